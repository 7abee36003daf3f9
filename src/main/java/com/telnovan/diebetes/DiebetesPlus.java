/*
 * Holds one Bluetooth LE glucose-meter connection and reads its stored records synchronously.
 * readData blocks its caller: it reads the serial number and waits on readPropertyCondition, turns
 * on notifications for the data characteristic, writes a start command, then waits on datasReady
 * for up to maxWaitTime seconds. Within this class only close signals datasReady, so results and
 * errors arrive through the public locks and conditions, addData, setExceptionCode,
 * setErrorMessage and setPreStatus. A read ends normally only when preStatus reaches
 * READING_FINISHED. close releases the connection, wakes a blocked reader and clears the per-read
 * state.
 */
package com.telnovan.diebetes;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.telnovan.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DiebetesPlus {
	private BluetoothGatt gatt;
	private int count;// 总共数据量
	/**
	 * Records collected through addData; readData returns this list, and close replaces it with a
	 * new one instead of clearing it.
	 */
	private List datas = new ArrayList<DiebetesPlusData>();
	public static final UUID DIEBETES_PLUS_SN_UUID = UUID.fromString("186bb418-5351-48b5-bf6d-2167639bc867");// 获取SN号的特征
	private String sn;
	private BluetoothGattCharacteristic writeCharacteristic;// 写命令
	public final Lock lock = new ReentrantLock();
	public final Condition datasReady = lock.newCondition();// 获取到所有数据
	public final Condition scanReady = lock.newCondition();
	private Listener listener;
	private String errorMessage=null;// 异常的描述消息
	private DiebetesServiceExceptionCode exceptionCode=null;// 异常类型
	private Status preStatus;// 过去的状态信息
	private DiebetesPlusService service;
	private AtomicBoolean isReading = new AtomicBoolean(false);
	private int maxWaitTime=120;// 读取数据最长等待时间 秒
	public AtomicInteger countNum = new AtomicInteger(0);// 用于记录读取数目
	public final  Lock readPropertyLock = new ReentrantLock();
	public final Condition readPropertyCondition = readPropertyLock.newCondition();// 获取属性信息时停止等待
	public AtomicBoolean isClosing = new AtomicBoolean(false);
	public volatile boolean isConnected = false;// 连接状态
	/**
	 * Set to 1 after a complete read, so later readData calls skip the device exchange and return
	 * the same records.
	 */
	private volatile int dataLoaded = 0;// 数据是否加载
	/*构造函数*/
	public DiebetesPlus(DiebetesPlusService service){
		super();
		this.service = service;
	}
	public DiebetesPlus(BluetoothGatt gatt,DiebetesPlusService service) {
		super();
		this.gatt = gatt;
		this.service = service;
	}
	/** 为上层提供的接口 */
	public void onProgress(Listener listener) {
		this.listener = listener;
	}
	/**
	 * 添加一条读取到的数据
	 */
	public void addData(DiebetesPlusData data){
		datas.add(data);
	}
	/**
	 * 打印解析帧
	 * 
	 * @param data
	 * @return
	 */
	private static String bytesToHex(byte[] data) {
		// Each byte becomes two lowercase hex digits, for example {0x0A, (byte) 0xFF} gives
		// "0aff"; null gives "-".
		if (data == null)
			return "-";
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
	/**
	 * Exceptions thrown by the listener are swallowed. preStatus advances here only while a
	 * listener is set; otherwise setPreStatus is the only way to set it.
	 */
	private static void notifyProgress(DiebetesPlus device,Status status) {
		try {
			if (device.getListener() != null) {
				device.getListener().onProgress(device.getPreStatus(), status);
			
			    device.setPreStatus(status);
			}
		} catch (Exception e) {
		}
	}
	public void close(){
        // Runs before the isClosing guard, so it runs on every call, including concurrent ones.
        service.closeOldConnectedDevices();
    // 防止多线程进入,使用boolean值仅有一个线程对block进行set值
    if (isClosing.getAndSet(true))
        return;
    
			try {
				// 释放GATT连接
				if (gatt != null) {
					gatt.close();
					
				}
				
				service.getTryCloseBlueTooth().set(true);
				// 释放读取信号,避免死锁
				try {
					lock.lock();
					 // Wakes a readData blocked on datasReady, so it ends instead of waiting out
					 // maxWaitTime.
					 datasReady.signalAll();
				} finally {
					lock.unlock(); // 确保锁始终释放，避免死锁
			
				}
				
				// 重置相关属性?如果仍要保持该实例或重新使用
				datas = new ArrayList<DiebetesPlusData>();
				errorMessage=null;
				exceptionCode=null;
				listener=null;// 移除进度监听器，防止后续触发回调
				preStatus=null;
				writeCharacteristic=null;
				sn=null;
				dataLoaded = 0;
				isReading.set(false);
			
				
				gatt=null;
				countNum.set(0);
			} finally {
				// 释放连接状态锁
				isClosing.set(false);
				
			}
	}
	public List readData() throws DiebetesPlusException {
		if (gatt == null) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "读取异常,连接为空,重新scan获取DiebetesPlus实例");
		}
		// Only one read may run at a time; the flag is cleared in finally whatever the outcome.
		if (isReading.getAndSet(true)) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.IS_ALREADY_READING, "已经正在读取中,请close后重试");
		}
		try {
			this.lock.lock();
			if(dataLoaded == 0){
				// 获取血糖仪业务服务
				BluetoothGattService bgs = gatt.getService(DiebetesPlusService.SERVICE_UUID);
				if (bgs == null) {
					throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "读取血糖仪过程中出现异常,血糖仪6ed025d2-622e-4b18-a14c-12999af2e0a0无法获取数据");
				}
				BluetoothGattCharacteristic sn;
                try {
                    // The lock is held from before the read request until await, so a signal sent
                    // under this lock cannot come before the wait starts. After 5 s the serial
                    // number becomes "-".
                    readPropertyLock.lock();
                    // 读取SN号,阻塞等待结果
                    sn = bgs.getCharacteristic(DIEBETES_PLUS_SN_UUID);
                    gatt.readCharacteristic(sn);
                    if (!readPropertyCondition.await(5, TimeUnit.SECONDS)) {
                        this.sn = "-";
                    } else {
                        this.sn = "" + bytesToHex(sn.getValue());
                    }
                } finally {
                    readPropertyLock.unlock();
                }

				// 开启数据通知
				BluetoothGattCharacteristic a = bgs.getCharacteristic(DiebetesPlusService.DATA_UUID);

				gatt.setCharacteristicNotification(a, true);
				// This is the standard Client Characteristic Configuration descriptor; writing
				// ENABLE_NOTIFICATION_VALUE to it asks the meter to send data notifications.
				BluetoothGattDescriptor cccd = a.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				if (cccd != null) {
					cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(cccd);
				}
				a.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				// 写入特征(b22e4c83-3fe0-4ba4-be15-cafeb00fda79),写入命令0x05开始读取数据
				writeCharacteristic = bgs.getCharacteristic(UUID.fromString("b22e4c83-3fe0-4ba4-be15-cafeb00fda79"));
				// 写数据到characteristic广播出去
				if (writeCharacteristic != null) {
					writeCharacteristic.setValue(new byte[] { 0x05 });
					// Refused while the descriptor write above is still pending, so it is retried
					// for up to 5 s.
					for (int i = 0; i < 50 && !gatt.writeCharacteristic(writeCharacteristic); i++) {
						Thread.sleep(100);
					}
				}
				// 读取时等待
				boolean success = datasReady.await(maxWaitTime, TimeUnit.SECONDS);// 检测是否超过等待时间
				DiebetesServiceExceptionCode code = exceptionCode;
				// 读取时出现问题
				if (code != null) {
					// 调试信息
					String message = "读取数据出现异常:" + exceptionCode.toString();
					throw new DiebetesPlusException(exceptionCode, errorMessage);
				}
				if (!success) {
					throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_DATA_TOO_LONG, "读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
				}
				// 打断时候直接丢出异常
				if (code != null) {
					throw new DiebetesPlusException(exceptionCode, errorMessage);
				}
				// 未读取完成则视为被打断
				if (preStatus == null || preStatus.getDiebetesPlusStatus() != DiebetesPlusStatus.READING_FINISHED) {
					throw new DiebetesPlusException(DiebetesServiceExceptionCode.READING_INTERUPTTED, "读取被打断");
				}
				dataLoaded = 1;
			}
		} catch (InterruptedException e) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
		} catch (DiebetesPlusException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is wrapped with UNEXPECTED_EXCEPTION, and the cause is kept.
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.UNEXPECTED_EXCEPTION, "未知系统异常", e);
		} finally {
			lock.unlock();// 只能执行一次
			isReading.set(false);
		}
		Status status = new Status(DiebetesPlusStatus.DONE);
		// 沿用最后状态的进度
		if (preStatus != null) {
			// The final DONE status keeps the last current and total values, so the progress
			// reported to the listener does not jump back.
			status.setCurrent(preStatus.getCurrent());
			status.setTotal(preStatus.getTotal());
		}
		// 进度提示
		this.notifyProgress(this, status);

		// 调试信息
		String debugInfo = "" + Constants.debugLogEnabled;
		service.writeLog();
		return datas;
	}

	public String getSn() {
		return sn;
	};

	public void setSn(String sn) {
		this.sn = sn;
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}
	/**
	 * Closes the previous connection before replacing it.
	 */
	public synchronized void setGatt(BluetoothGatt gatt) {
		// 如果之前作了readData操作,应该重新创建
		if(this.gatt!=null){
			this.gatt.close();
		}
		this.gatt = gatt;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public DiebetesServiceExceptionCode getExceptionCode() {
		return exceptionCode;
	}
	public void setExceptionCode(DiebetesServiceExceptionCode exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	public Listener getListener() {
		return listener;
	}
	public Status getPreStatus() {
		return preStatus;
	}
	public void setPreStatus(Status preStatus) {
		this.preStatus = preStatus;
	}
	public BluetoothGattCharacteristic getWriteCharacteristic() {
		return writeCharacteristic;
	}
	public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
		this.writeCharacteristic = writeCharacteristic;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public void setIsReading(AtomicBoolean isReading) {
		this.isReading = isReading;
	}
	public AtomicBoolean getIsReading() {
		return isReading;
	}
	public String getMac() {
		return service.getMac();
	}
	public String getModel() {
		return service.getModel();
	}
	public int getMAX_WAIT_TIME() {
		return maxWaitTime;
	}
	public void setMAX_WAIT_TIME(int mAX_WAIT_TIME) {
		this.maxWaitTime = mAX_WAIT_TIME;
	}
	public  void setListener(Listener listener) {
		this.listener = listener;
	}
	/**
	 * 获取血糖仪SDK版本
	 * 
	 * @return
	 */
	public String getVersion() {
		return "1.3.2";
	}
	
	
	
}
