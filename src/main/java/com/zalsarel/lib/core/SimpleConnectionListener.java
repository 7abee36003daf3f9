/*
 * No-op implementation of every ConnectionCallback event, so a listener can subclass it and
 * override only the events it needs.
 */
package com.zalsarel.lib.core;

import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;

/**
 * ConnectionCallback with empty methods; override the events needed.
 */
public class SimpleConnectionListener implements ConnectionCallback {

	@Override
	public void onConnecting(ResponseCommandType commandType) {
	}

	/**
	 * Left empty, a failure is silently ignored, so a subclass that must react to errors has to
	 * override this.
	 */
	@Override
	public void onConnectError(int errorCode) {
	}

	@Override
	public void onRequestCompletely() {
	}

	@Override
	public void onReadVersionData(VersionPowerInfo versionInfo) {
	}

	@Override
	public void onReadHistoryData(HistoryRecord historyRecord) {
	}

	@Override
	public void onReadScaleLog(ScaleLogEntity scaleLog) {
	}
}
