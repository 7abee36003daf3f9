/*
 * Each new instance takes the next value of a static counter that starts at 1, numbering instances
 * in creation order.
 */
package cn.galvilio.icdevicemanager.event;

public class SequenceCounter {

    private static final Integer LOCK = 1;

    private static Integer counter = LOCK;
    public Integer value;

    public SequenceCounter() {
        synchronized (LOCK) {
            value = counter;
            counter++;
        }
    }

}
