/*
 * Drives a request/response exchange with a blood-pressure device. Each incoming chunk goes to the
 * pack manager's arrangeMessage together with the current state mType, and the returned code
 * decides which command goes back out on the stream. mType starts at 0 and moves forward on each
 * handshake reply (0→3, 3→1 or 7, 1→2→5, 7→8→5, 9→5), so one instance must see the device's
 * replies in order. When a pressure packet arrives, the stored readings are decoded and the last
 * one is reported to the callback as JSON, then a reply and a delete command are sent. m_buf is
 * static and replaced by every constructor, so all instances share the newest vector.
 */
package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.contec.jar.contec08a.DeviceCommand;
import com.contec.jar.contec08a.DevicePackManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MtBuf {
	public static Vector<Integer> m_buf;
	public static final int e_pack_oxygen_back = 0x47;// 获取血氧数据的包的命令值
	public static final int e_pack_pressure_back = 0x46; // 获取血压数据的包的命令值
	public static final int e_pack_hand_back = 0x48; // 握手命令的包的命令值
	DevicePackManager mPackManager = new DevicePackManager();
	private int mType = 0;// 记录数据的处理状态,0为刚校对完时间的状态
	private static final String TAG = "com.testBlueTooth.Mtbuf";
	private static final boolean D = true;

	private DataCallBack mDataCallBack;
	private DeviceData mDeviceData;

	public MtBuf() {
		m_buf = new Vector<Integer>();
	}

	public synchronized int Count() {
		return m_buf.size();
	}

	public void setmDataCallBack(DataCallBack dataCallBack) {
		this.mDataCallBack = dataCallBack;
	}

	/**
	 * Synchronized, so the mType change and the writes for one chunk finish before another call on
	 * this instance starts; the 300 ms sleeps below run while the lock is held.
	 */
	public synchronized void write(byte[] outbuf, int inlen, OutputStream mmOutStream) throws Exception {
		// Return codes with no case below fall to default, and nothing is sent for that chunk.
		int rc = mPackManager.arrangeMessage(outbuf, inlen, mType);
		String str = "数据类型" + mType;

		switch (rc) {
		case 0x30:// 发送校时命令
			mmOutStream.write(DeviceCommand.Correct_Time());
			break;
		case 0x40:// 发送握手请求
			mmOutStream.write(DeviceCommand.REQUEST_HANDSHAKE());
			break;
		case e_pack_hand_back:
			// A handshake reply means something different in each state; the state both picks the
			// command to send and is advanced before the write.
			switch (mType) {
			case 0:
				mType = 3;
				mmOutStream.write(DeviceCommand.correct_time_notice);
				break;
			case 1:
				mType = 2;
				mmOutStream.write(DeviceCommand.REQUEST_OXYGEN());// 获取血氧的数据的命令
				break;
			case 2:
				mType = 5;
				mmOutStream.write(DeviceCommand.DELETE_OXYGEN());// 删除血氧数据的命令
				break;
			case 3:
				mType = 1;
				// 根据用户标志决定下一个处理状态
				if (DevicePackManager.Flag_User == 0x11) {
					// A Flag_User value of 0x11 sends the next handshake reply to state 7, which
					// requests oxygen data (state 8) and then deletes it (state 5); any other
					// value takes the state 1 path.
					mType = 7;
				} else {
					mType = 1;
				}
				mmOutStream.write(DeviceCommand.REQUEST_BLOOD_PRESSURE());// 获取血压数据的命令
				break;
			case 7:
				mType = 8;
				mmOutStream.write(DeviceCommand.REQUEST_OXYGEN());
				break;
			case 8:
				mType = 5;
				mmOutStream.write(DeviceCommand.DELETE_OXYGEN());
				break;
			case 9:
				mType = 5;
				mmOutStream.write(DeviceCommand.DELETE_BP());
				break;
			default:
				break;
			}
			break;
		case e_pack_pressure_back:
			try {
				// Gives the pack manager time before its parsed blood list is read; an interrupt
				// is only printed and the method carries on.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Each entry needs at least 11 bytes: systolic high and low bytes, diastolic, heart
			// rate, a warning byte, then year offset, month, day, hour, minute and second.
			ArrayList<byte[]> Press_DataList = mPackManager.mDeviceData.mData_blood;
			int sizeList = Press_DataList.size();
			DeviceData mDeviceData = new DeviceData(null);
			for (int i = 0; i < sizeList; i++) {
				byte[] b = Press_DataList.get(i);
				int diyadata = b[2] & 0xFF;// 低压
				// b[0] is the high byte and b[1] the low byte; each is masked to 0..255 before
				// they are joined.
				int gaoyadata = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);// 高压
				int xinlvdata = (b[3]) & 0xFF;// 心率
				byte warningValue = b[4];// 警告值
				StringBuilder sb = new StringBuilder();
				// The year byte is an offset that is added to 2000.
				sb.append((b[5] & 0xFF) + 2000).append("年");
				sb.append((b[6] & 0xFF)).append("月").append((b[7] & 0xFF)).append("日");
				sb.append((b[8] & 0xFF)).append("时").append((b[9] & 0xFF)).append("分").append((b[10] & 0xFF)).append("秒");
				// Only the last entry of the list is turned into JSON and sent to the callback;
				// earlier entries are decoded but not reported.
				if (sizeList - 1 == i) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("deviceType", 3);
						jsonObject.put("gaoya", gaoyadata);
						jsonObject.put("diya", diyadata);
						jsonObject.put("xinlv", xinlvdata);
						
						BleLog.e(TAG, "onResultDataChanged " + jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// With no callback set, the reading is only logged.
					if (mDataCallBack != null)
						mDataCallBack.getData(jsonObject.toString());

				}

			}
			// Both outcomes send the reply command, wait 300 ms, then send the delete command.
			if (sizeList == 0) {
				mmOutStream.write(DeviceCommand.REPLAY_CONTEC08A());
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mmOutStream.write(DeviceCommand.DELETE_BP());
			} else {
				mmOutStream.write(DeviceCommand.REPLAY_CONTEC08A());
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mmOutStream.write(DeviceCommand.DELETE_BP());
			}
			break;
		default:
			break;
		}
	}

}
