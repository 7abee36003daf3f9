/*
 * Turns device replies, either JSON strings or objects built elsewhere, into calls on the
 * listeners registered with Protocol and ProtocolUtils. Most reply methods parse or prepare data
 * on the calling thread, then post a Runnable to mHandler so the listeners run on that handler's
 * thread. getLiveDataReply(String) and setMusicOnoffReply instead notify at once on the caller's
 * thread. Device info, function tables and live data are stored through ProtocolUtils before any
 * listener receives them. Integer status codes become booleans through getCmdtReplyResult, and one
 * lazily created instance is shared through getInstance.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.DeviceChangedPara;
import com.solmeza.multi.entity.HIDInfoReply;
import com.solmeza.multi.entity.ShortcutReply;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetHidInfoCallback;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.jsonprotocol.GetLiveDataReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DeviceSummarySoftVersionInfo;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;

import ble.frame.core.FrameUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonPresenter extends BaseRunnable {
	/**
	 * Set lazily by getInstance under the class lock and null until the first call.
	 */
	private static CommonPresenter instance;

	/**
	 * 获取已经注册的ProtocalCallBack
	 */
	private CopyOnWriteArrayList<ProtocalCallBack> getCallBacks() {
		// Read fresh on each call rather than cached, so listeners registered later through
		// Protocol are seen. Being a CopyOnWriteArrayList, each loop below walks a snapshot, so a
		// listener may add or remove listeners during dispatch without a
		// ConcurrentModificationException.
		return Protocol.getInstance().getProtocalCallBack();
	}

	/**
	 * 获取已经注册的IExFunctionCallBack
	 */
	private CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks() {
		// Extended-function listeners come from ProtocolUtils, not Protocol, and only
		// getScreenBrightnessReply reads them.
		return ProtocolUtils.getInstance().getExFunctionCallBacks();
	}

	/**
	 * 获取已经注册的IWatchDialCallBack
	 */
	private IWatchDialCallBack getIWatchDialCallBack() {
		// Watch dial, shortcut and HID info each have a single listener slot rather than a list,
		// so the replies that use these getters call at most one listener and skip the call when
		// it is null.
		return Protocol.getInstance().getIWatchDialCallBack();
	}

	/**
	 * 获取已经注册的IShortCutCallBack
	 */
	private IShortCutCallBack getIShortCutCallBack() {
		return Protocol.getInstance().getIShortCutCallBack();
	}

	/**
	 * 获取已经注册的IGetHidInfoCallback
	 */
	private IGetHidInfoCallback getIGetHidInfoCallback() {
		return Protocol.getInstance().getIGetHidInfoCallback();
	}

	private CommonPresenter() {
	}

	/**
	 * synchronized makes the null check and the creation one step, so concurrent first calls still
	 * end with one instance.
	 */
	public static synchronized CommonPresenter getInstance() {
		if (instance == null) {
			instance = new CommonPresenter();
		}
		return instance;
	}

	public void bloodPressedCalibrationReply(final String data) {
		// A null or empty string yields a null reply object, which is still delivered to every
		// listener, so listeners must accept null.
		final BPCalibrationReply finalReplyData = TextUtils.isEmpty(data) ? null
				: GsonUtil.analysisJsonToObject(data, BPCalibrationReply.class);
		// Parsing runs on the caller's thread; only the listener loop is posted to mHandler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.bloodPressedCalibration(finalReplyData);
					}
				}
			}
		});
	}

	public void bloodPressedMeasureReply(final String data) {
		// Uses the same null-on-empty rule as the calibration reply.
		final BPMeasureReply finalReplyData = TextUtils.isEmpty(data) ? null
				: GsonUtil.analysisJsonToObject(data, BPMeasureReply.class);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.bloodPressedMeasureReply(finalReplyData);
					}
				}
			}
		});
	}

	public void deviceParaChanged(String data) {
		final DeviceChangedPara para = GsonUtil.analysisJsonToObject(data,
				DeviceChangedPara.class);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.onDeviceParaChanged(para);
					}
				}
			}
		});
	}

	public void functionTableReply(String data) {
		// Empty input returns without storing anything or notifying any listener.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		final FunctionInfos functable = GsonUtil.analysisJsonToObject(data,
				FunctionInfos.class);
		// notice is recomputed: reset to false, then set true if any one of the eight notification
		// flags is true. The else-if chain stops at the first true flag; with email false and QQ
		// true it stops at the QQ branch and reads no later flags, which gives the same result as
		// OR-ing them all.
		functable.setNotice(false);
		if (functable.getNoticeEmail()) {
			functable.setNotice(true);
		} else if (functable.getNoticeFacebook()) {
			functable.setNotice(true);
		} else if (functable.getNoticeQQ()) {
			functable.setNotice(true);
		} else if (functable.getNoticeSinaWeibo()) {
			functable.setNotice(true);
		} else if (functable.getNoticeTwitter()) {
			functable.setNotice(true);
		} else if (functable.getNoticeWeixin()) {
			functable.setNotice(true);
		} else if (functable.getWhatsapp()) {
			functable.setNotice(true);
		} else if (functable.getMessengre()) {
			functable.setNotice(true);
		}
		// Stored before the post, so the table is already held by ProtocolUtils when listeners
		// receive it.
		ProtocolUtils.getInstance().addFunctionInfos(functable);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.onFuncTable(functable);
					}
				}
			}
		});
	}

	/**
	 * Applies the same steps as the String overload to an object that is already parsed, changing
	 * it in place.
	 */
	public void getDeviceInfoReply(final BasicInfos basicInfos) {

		// The receive time, and the bound address and name from BleSharedPreferences, are set on
		// the reply before it is stored, so the stored record carries the saved values rather than
		// any the reply held.
		basicInfos.setSysTime(System.currentTimeMillis());
		basicInfos.setMacAddress(BleSharedPreferences.getInstance()
				.getBindDeviceAddr());
		basicInfos.setBasicName(BleSharedPreferences.getInstance()
				.getDeviceName());
		// Storing comes before the patch and reboot checks and before listeners run.
		ProtocolUtils.getInstance().addBasicInfos(basicInfos);

		// device 580 with firmware 10 needs patch 1
		if (basicInfos.deivceId == 580
				&& basicInfos.firmwareVersion == 10) {
			Protocol.getInstance().SetPatch(1, true);
		}

		// Only a reboot value of exactly 1 sets the FrameUtil flag; other values leave it as it
		// was, and nothing here clears it.
		if (basicInfos.reboot == 1) {
			FrameUtil.getInstance().setReboot(true);
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.onDeviceInfo(basicInfos);
					}
				}
			}
		});
	}

	/**
	 * Empty input returns early with nothing stored; otherwise the parsed object goes through the
	 * same steps as the BasicInfos overload.
	 */
	public void getDeviceInfoReply(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		final BasicInfos basicInfos = GsonUtil.analysisJsonToObject(data,
				BasicInfos.class);
		basicInfos.setSysTime(System.currentTimeMillis());
		basicInfos.setMacAddress(BleSharedPreferences.getInstance()
				.getBindDeviceAddr());
		basicInfos.setBasicName(BleSharedPreferences.getInstance()
				.getDeviceName());
		ProtocolUtils.getInstance().addBasicInfos(basicInfos);

		// device 580 with firmware 10 needs patch 1
		if (basicInfos.deivceId == 580
				&& basicInfos.firmwareVersion == 10) {
			Protocol.getInstance().SetPatch(1, true);
		}

		if (basicInfos.reboot == 1) {
			FrameUtil.getInstance().setReboot(true);
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.onDeviceInfo(basicInfos);
					}
				}
			}
		});
	}

	public void getHidInfoReply(String data) {
		// Uses the same null-on-empty rule as the other JSON replies, with the single HID listener
		// as the only receiver.
		final HIDInfoReply finalReplyData = TextUtils.isEmpty(data) ? null
				: GsonUtil.analysisJsonToObject(data, HIDInfoReply.class);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getIGetHidInfoCallback() != null) {
					getIGetHidInfoCallback().getHidInfo(finalReplyData);
				}
			}
		});
	}

	public void getLiveDataReply(String data) {
		// Empty input still notifies every listener, with null, and stores nothing. This path and
		// the parsed path both call listeners directly on the caller's thread, not through
		// mHandler.
		if (TextUtils.isEmpty(data)) {
			if (getCallBacks() != null) {
				for (ProtocalCallBack callBack : getCallBacks()) {
					callBack.onLiveData(null);
				}
			}
			return;
		}
		GetLiveDataReply sportData = GsonUtil.analysisJsonToObject(data,
				GetLiveDataReply.class);
		// Only heart rate, active time, calories, distance and step count are copied into a new
		// RealTimeHealthData. It is tagged with the bound id from ProtocolUtils before being
		// stored and sent.
		final RealTimeHealthData realTimeHealthData = new RealTimeHealthData();
		realTimeHealthData.heartRate = sportData.heartRate;
		realTimeHealthData.totalActiveTime = sportData.totalActiveTime;
		realTimeHealthData.totalCalories = sportData.totalCalories;
		realTimeHealthData.totalDistances = sportData.totalDistances;
		realTimeHealthData.totalStep = sportData.totalStep;
		realTimeHealthData.setDId(ProtocolUtils.getInstance().getBindId());
		ProtocolUtils.getInstance().addRealTimeHealthData(realTimeHealthData);
		if (getCallBacks() != null) {
			for (ProtocalCallBack callBack : getCallBacks()) {
				callBack.onLiveData(realTimeHealthData);
			}
		}
	}

	/**
	 * Unlike the String overload, tagging with the bind id, storing and notifying all happen
	 * inside the posted Runnable, so the bind id is read when the handler runs it, not at call
	 * time.
	 */
	public void getLiveDataReply(final RealTimeHealthData realTimeHealthData) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				realTimeHealthData.setDId(ProtocolUtils.getInstance()
						.getBindId());
				ProtocolUtils.getInstance().addRealTimeHealthData(
						realTimeHealthData);
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.onLiveData(realTimeHealthData);
					}
				}
			}
		});
	}

	/**
	 * Success depends only on whether ByteDataConvertUtil gives an empty hex string for addr.
	 * Listeners get false in that case and true otherwise, and never receive the address bytes.
	 */
	public void getMacAddressReply(final byte[] addr) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(ByteDataConvertUtil
						.bytesToHexString(addr))) {
					if (getCallBacks() != null) {
						for (Iterator<ProtocalCallBack> iterator = getCallBacks()
								.iterator(); iterator.hasNext();) {
							ProtocalCallBack callBack = iterator.next();
							callBack.getMacAddressReply(false);
						}
					}
					return;
				}
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator2 = getCallBacks()
							.iterator(); iterator2.hasNext();) {
						ProtocalCallBack callBack2 = iterator2.next();
						callBack2.getMacAddressReply(true);
					}
				}
			}
		});
	}

	public void getMacAddressReply(String data, final int err) {
		// data is only checked for emptiness and is neither parsed nor forwarded; an empty string
		// returns without notifying, otherwise listeners get the boolean form of err.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.getMacAddressReply(getCmdtReplyResult(err));
					}
				}
			}
		});
	}

	public void getScreenBrightnessReply(final int err) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// err goes to the extended-function listeners as the raw int, without passing
				// through getCmdtReplyResult.
				if (getExFunctionCallBacks() != null) {
					for (Iterator<IExFunctionCallBack> iterator = getExFunctionCallBacks()
							.iterator(); iterator.hasNext();) {
						IExFunctionCallBack callBack = iterator.next();
						callBack.setScreenBrightnessReply(err);
					}
				}
			}
		});
	}

	public void getVersionInfoReply(String data) {
		final DeviceSummarySoftVersionInfo info = GsonUtil
				.analysisJsonToObject(data,
						DeviceSummarySoftVersionInfo.class);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.getDeviceSummarySoftInfo(info);
					}
				}
			}
		});
	}

	/**
	 * 设置时钟回应
	 * 
	 * @param err
	 *            0 表示成功
	 */
	public void setClockReply(final int err) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.setClockReply(getCmdtReplyResult(err));
					}
				}
			}
		});
	}

	public void setHandModeReply(final int err) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.setHandModeReply(getCmdtReplyResult(err));
					}
				}
			}
		});
	}

	public void setShortCutReply(String data) {
		final ShortcutReply finalReplyData = TextUtils.isEmpty(data) ? null
				: GsonUtil.analysisJsonToObject(data, ShortcutReply.class);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getIShortCutCallBack() != null) {
					getIShortCutCallBack().shortCutCallBack(finalReplyData);
				}
			}
		});
	}

	public void setSportGoalReply(final int err) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.setSportGoalReply(getCmdtReplyResult(err));
					}
				}
			}
		});
	}

	public void setUpHandGestrueReply(final int err) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.setUpHandGestrueReply(getCmdtReplyResult(err));
					}
				}
			}
		});
	}

	public void setUserInfoReply(final int err) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.setUserInfoReply(getCmdtReplyResult(err));
					}
				}
			}
		});
	}

	public void setWatchDialReply(final int err) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getIWatchDialCallBack() != null) {
					// err reaches the single watch dial listener as the raw int rather than
					// through getCmdtReplyResult.
					getIWatchDialCallBack().watchDialCallBack(err);
				}
			}
		});
	}

	public void setAlarmProgressReply(int err) {

	}

	public void setAlarmReply(int err) {

	}

	public void setAlarmSyncCompleteReply(int err) {

	}

	public void setAntiLostReply(int err) {

	}

	public void setFindPhoneReply(int err) {

	}

	public void setMusicStopReply(int err) {

	}

	/**
	 * Maps a device status code to a boolean: 0 gives true and every other value, such as 1 or -1,
	 * gives false.
	 */
	private boolean getCmdtReplyResult(int err) {
		if (err == 0) {
			return true;
		}
		return false;
	}

	public void setUnitReply(int err) {

	}

	public void setPhotoStartReply(int err) {

	}

	public void setPhotoStopReply(int err) {

	}

	public void setMusicStartReply(int err) {

	}

	public void setSportModeReply(int err) {

	}

	public void setMusicOnoffReply(int err) {
		// Runs listeners directly on the caller's thread; no Runnable is posted here.
		if (getCallBacks() != null) {
			for (ProtocalCallBack callBack : getCallBacks()) {
				callBack.setMusicOnoffReply(getCmdtReplyResult(err));
			}
		}

	}

	public void setDisplayModeReply(int err) {

	}

	public void functionTableReply(final FunctionInfos functable) {
		// Uses the same notice computation, storage and posting as functionTableReply(String),
		// applied in place to the object passed in.
		functable.setNotice(false);
		if (functable.getNoticeEmail()) {
			functable.setNotice(true);
		} else if (functable.getNoticeFacebook()) {
			functable.setNotice(true);
		} else if (functable.getNoticeQQ()) {
			functable.setNotice(true);
		} else if (functable.getNoticeSinaWeibo()) {
			functable.setNotice(true);
		} else if (functable.getNoticeTwitter()) {
			functable.setNotice(true);
		} else if (functable.getNoticeWeixin()) {
			functable.setNotice(true);
		} else if (functable.getWhatsapp()) {
			functable.setNotice(true);
		} else if (functable.getMessengre()) {
			functable.setNotice(true);
		}
		ProtocolUtils.getInstance().addFunctionInfos(functable);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (getCallBacks() != null) {
					for (Iterator<ProtocalCallBack> iterator = getCallBacks()
							.iterator(); iterator.hasNext();) {
						ProtocalCallBack callBack = iterator.next();
						callBack.onFuncTable(functable);
					}
				}
			}
		});
	}

	public void setLongSitReply(int err) {

	}

	public void setHeartRateModeReply(int err) {

	}

	public void setDoNotDisturbReply(int err) {

	}

	public void setHeartRateIntervalReply(int err) {

	}

}
