package cn.jalvovio.core.lib.threadpool;

/**
 * A task for the SDK's thread pools; pools queue tasks by priority (higher first, then in the
 * order they were made).
 */
public abstract class BasePriorityTask implements Runnable, Comparable<BasePriorityTask> {

    private static long sequenceCounter = 0;

    protected int priority = 0;
    private final long sequence;

    public BasePriorityTask() {
        // sequenceCounter is a plain static long, so the class lock keeps two tasks made at the
        // same moment from getting the same sequence.
        synchronized (BasePriorityTask.class) {
            sequence = sequenceCounter++;
        }
    }

    public BasePriorityTask(int priority) {
        this();
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(BasePriorityTask other) {
        if (priority != other.priority) {
            // Subtracting this priority from the other's sorts higher priority first. For example,
            // 5 against 1 gives -4, so the priority-5 task goes ahead.
            return other.priority - priority;
        }
        // At equal priority, the task made earlier runs first.
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}
