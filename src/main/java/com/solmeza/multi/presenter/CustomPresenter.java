/*
 * Parses JSON replies into IBeaconGetHead, IBeaconGetUUID or IBeaconRetCode objects and hands each
 * result to every CommissionCallBack registered with Protocol. No handler is used, so listeners
 * run on the caller's thread in list order. One lazily created instance is shared through
 * getInstance.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.util.GsonUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class CustomPresenter {
	private static CustomPresenter instance;

	/**
	 * 获取已经注册的CommissionCallBack
	 */
	private CopyOnWriteArrayList<CommissionCallBack> getCallBacks() {
		// Fetched on each call; as a CopyOnWriteArrayList it lets each loop walk a snapshot of the
		// listeners.
		return Protocol.getInstance().getCommissionCallBack();
	}

	private CustomPresenter() {
	}

	public static synchronized CustomPresenter getInstance() {
		if (instance == null) {
			instance = new CustomPresenter();
		}
		return instance;
	}

	/**
	 * 获取head回应
	 */
	public void getHeadReply(String data) {
		// No empty check comes before parsing, so whatever analysisJsonToObject returns is passed
		// to every listener as is.
		final IBeaconGetHead iBeaconHead = GsonUtil.analysisJsonToObject(data,
				IBeaconGetHead.class);
		if (getCallBacks() != null) {
			for (CommissionCallBack callBack : getCallBacks()) {
				callBack.onGetHead(iBeaconHead);
			}
		}
	}

	/**
	 * 获取uuid回应
	 */
	public void getUuidReply(String data) {
		final IBeaconGetUUID iBeaconUuid = GsonUtil.analysisJsonToObject(data,
				IBeaconGetUUID.class);
		if (getCallBacks() != null) {
			for (CommissionCallBack callBack : getCallBacks()) {
				callBack.onGetUuid(iBeaconUuid);
			}
		}
	}

	/**
	 * 写入head回应
	 */
	public void writeHeadReply(String data) {
		// All three write replies parse into the same IBeaconRetCode type and differ only in which
		// listener method receives it.
		final IBeaconRetCode iBeaconHead = GsonUtil.analysisJsonToObject(data,
				IBeaconRetCode.class);
		if (getCallBacks() != null) {
			for (CommissionCallBack callBack : getCallBacks()) {
				callBack.onWriteHead(iBeaconHead);
			}
		}
	}

	/**
	 * 写入uuid回应
	 */
	public void writeUuidReply(String data) {
		final IBeaconRetCode iBeaconUuid = GsonUtil.analysisJsonToObject(data,
				IBeaconRetCode.class);
		if (getCallBacks() != null) {
			for (CommissionCallBack callBack : getCallBacks()) {
				callBack.onWriteUuid(iBeaconUuid);
			}
		}
	}

	/**
	 * 写入password回应
	 */
	public void writePasswordReply(String data) {
		final IBeaconRetCode iBeaconUuid = GsonUtil.analysisJsonToObject(data,
				IBeaconRetCode.class);
		if (getCallBacks() != null) {
			for (CommissionCallBack callBack : getCallBacks()) {
				callBack.onWritePassWord(iBeaconUuid);
			}
		}
	}

}
