/*
 * Runs one device data sync at a time through a single shared instance. start first asks the
 * device for its activity counts, then builds a queue of tasks whose shares add up to 100 and runs
 * them in order, each task's success starting the next. The progress sent to the caller is the sum
 * of the shares already finished plus the running task's share scaled by its own percent. An
 * overall timeout and a 5-second count timeout both end in release, which stops both timers and
 * resets the shared state for the next start.
 */
package com.solmeza.multi.sync.progress;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.TimeOutTaskManager;

import java.util.LinkedList;

public class SyncAllDataProgressManager {

	private static final SyncAllDataProgressManager manager = new SyncAllDataProgressManager();

	/**
	 * Tasks still waiting to run; doNextSyncTask polls from the head, so they run in the order
	 * initSyncTask adds them.
	 */
	private LinkedList<SyncTask> mSyncTaskLinkedList = new LinkedList<SyncTask>();
	private ISyncProgressListener mSyncProgressListener;
	private boolean mIsSyncing = false;
	/**
	 * Sum of the shares of the tasks already finished, the base that onProgress adds the current
	 * task's scaled progress to.
	 */
	private int mTotalProgress = 0;
	private SyncTask mCurrentSyncTask = null;

	/**
	 * Not cleared by release, so a null count reply reuses the value from an earlier run, and on
	 * the first run leaves it null.
	 */
	private GetActivityCount mActivityCount;

	private final static long DEFAULT_TIMEOUT_SECOND = 20;

	private int mGetActivityCountTimeoutTaskId = -1;
	private int mAllTaskTimeoutId = -1;

	public static SyncAllDataProgressManager getManager() {
		return manager;
	}

	/**
	 * Config gets 10 and health 70, leaving 20; activity and GPS tasks take 5 each only if the
	 * firmware supports the time line and their counts are positive. The leftover is never below
	 * 10, so health always absorbs it and the shares total 100: with both counts positive the
	 * split is 10/80/5/5, with neither it is 10/90.
	 */
	private void initSyncTask() {
		SyncTask syncConfigTask = new SyncConfigTask();
		syncConfigTask.setProportion(10);
		mSyncTaskLinkedList.add(syncConfigTask);
		
		SyncTask syncHealthTask = new SyncHealthTask();
		syncHealthTask.setProportion(70);
		mSyncTaskLinkedList.add(syncHealthTask);

		int surplusProportion = 20;
		if (SyncTaskUtils.isSupportTimeLine()) {
			// only support time line firmware use follow tasks
			if (mActivityCount != null) {
				if (mActivityCount.getCount() > 0) {
					SyncTask syncActivityTask = new SyncMultiActivityTask();
					syncActivityTask.setProportion(5);
					surplusProportion -= 5;
					mSyncTaskLinkedList.add(syncActivityTask);
				}

				if (mActivityCount.getGps_count() > 0) {
					SyncTask syncGpsTask = new SyncGpsTask();
					syncGpsTask.setProportion(5);
					surplusProportion -= 5;
					mSyncTaskLinkedList.add(syncGpsTask);
				}
			}
		}
		
		if (surplusProportion > 0) {
			// the health sync takes the surplus proportion
			syncHealthTask.setProportion(syncHealthTask.getProportion() + surplusProportion);
		}
	}

	/**
	 * An empty queue means every task has succeeded. Setting the listener before start matters,
	 * because SyncConfigTask reports progress inside its start.
	 */
	private void doNextSyncTask() {
		if (mSyncTaskLinkedList.size() == 0) {
			// sync all task finish
			syncedSuccess();
			return;
		}

		SyncTask syncTask = mSyncTaskLinkedList.poll();
		mCurrentSyncTask = syncTask;
		syncTask.setStateChangeListener(new TaskStateChangeListener(syncTask));
		syncTask.start();
	}

	private void startGetActivityCount() {
		ProtocolUtils.getInstance().setIActivityCallBack(mGetActivityCountCallBack);
		ProtocolUtils.getInstance().setGetActivityCount();

		mGetActivityCountTimeoutTaskId = TimeOutTaskManager.startTask(new TimeOutTaskManager.ITimeOut() {

			@Override
			public void onTimeOut() {
				getActivityCountFailed();
			}
		}, 5 * 1000);
	}

	private void getActivityCountFailed() {
		syncedFailed();
		ProtocolUtils.getInstance().removeIActivityCallBack(mGetActivityCountCallBack);
	}

	/**
	 * A reply that arrives after a timeout or cancel has cleared mIsSyncing is dropped. The count
	 * callback is removed before the tasks are built, because SyncMultiActivityTask registers its
	 * own activity callback later.
	 */
	private void getActivityCountSuccess(GetActivityCount count) {
		if (mIsSyncing == false) {
			return;
		}

		TimeOutTaskManager.stopTask(mGetActivityCountTimeoutTaskId);

		if (count != null) {
			mActivityCount = count;
		}

		ProtocolUtils.getInstance().removeIActivityCallBack(mGetActivityCountCallBack);
		initSyncTask();
		doNextSyncTask();
	}

	private IActivityCallBack mGetActivityCountCallBack = new IActivityCallBack() {

		@Override
		public void syncingActivityDataReply(SportData data) {
		}

		@Override
		public void syncActivityProcessBarReply(int progress) {
		}

		@Override
		public void syncActivityDataTimeOutReply() {
		}

		@Override
		public void syncActivityDataCompleteReply() {
		}

		@Override
		public void getActivityCountReply(GetActivityCount count) {
			getActivityCountSuccess(count);
		}
	};

	private void syncedSuccess() {
		if (mSyncProgressListener != null) {
			mSyncProgressListener.onSuccess();
		}
		release();
	}
	
	private void syncedFailed() {
    	if (mSyncProgressListener != null) {
    		mSyncProgressListener.onFailed();
    	}
    	release();
    }
	
	private void syncedTimeout() {
	    if (mSyncProgressListener != null) {
	    	mSyncProgressListener.onFailed();
	    }
	    release();
	}
	
	/**
	 * Dropping the listener means later callbacks from a task that is still running report
	 * nothing, and clearing mCurrentSyncTask makes that task's onSuccess return without advancing.
	 */
	private void release() {
		TimeOutTaskManager.stopTask(mAllTaskTimeoutId);
		TimeOutTaskManager.stopTask(mGetActivityCountTimeoutTaskId);
		
		mSyncTaskLinkedList.clear();
		mIsSyncing = false;
		mTotalProgress = 0;
		mCurrentSyncTask = null;
		mSyncProgressListener = null;
	}

	public boolean start(ISyncProgressListener syncProgressListener) {
		return start(syncProgressListener, DEFAULT_TIMEOUT_SECOND);
	}

	/**
	 * The listener must not be null because onStart is called on it directly. A call made while a
	 * sync is running returns false and changes nothing. The overall timeout covers the count
	 * request and every task, for example 20 seconds, which is 20000 ms.
	 */
	public boolean start(ISyncProgressListener syncProgressListener, long timeOutSecond) {
		if (mIsSyncing) {
			// is syncing now 
			return false;
		}

		mSyncProgressListener = syncProgressListener;

		mIsSyncing = true;
		mSyncProgressListener.onStart();

		// get activity count
		startGetActivityCount();
		mAllTaskTimeoutId = TimeOutTaskManager.startTask(new TimeOutTaskManager.ITimeOut() {

            @Override
            public void onTimeOut() {
                syncedTimeout();
            }
        }, timeOutSecond * 1000);
		return true;
	}

	/**
	 * Always returns true; the running task's device callbacks stay registered.
	 */
	public boolean cancel() {
		release();
		return true;
	}

	private class TaskStateChangeListener implements ITaskStateChangeListener {

		private SyncTask syncTask;

		public TaskStateChangeListener(SyncTask task) {
			syncTask = task;
		}

		@Override
		public void onProgress(int progress) {
			// Scales the task's own 0-100 progress by its share and truncates, so health at 50
			// with share 80 gives 40, shown as 50 once config's 10 is finished.
			int realProgress = (int) (progress * syncTask.getProportion() / 100.0);

			if (mSyncProgressListener != null) {
				mSyncProgressListener.onProgress(mTotalProgress + realProgress);
			}
		}

		@Override
		public void onSuccess() {
			// Ignores a success from a task that is no longer current, for example after release.
			if (syncTask != mCurrentSyncTask) {
				return;
			}
			mTotalProgress += syncTask.getProportion();
			doNextSyncTask();
		}

		@Override
		public void onFailed() {
		}

	}
}
