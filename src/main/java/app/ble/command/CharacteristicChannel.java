/*
 * Enables notifications on two characteristics of one GATT service once the connection callback
 * reports completion, then routes each notified value to one of two FrameListener fields.
 * onComplete queues both ENABLE_NOTIFY commands through the GattDeviceController, with the same
 * inner NotifyCallback as the listener for both. onResult supplies the listener for the
 * wrnNotifyUuid characteristic and onFailure the one for notifyUuid. While a listener is still
 * null, data for its characteristic is dropped, so both need to be set before values are expected.
 */
package app.ble.command;

import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.device2.BaseBleDevice;
import app.ble.device2.GattDeviceController;
import app.ble.protocol.FrameListener;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.CommandListener;
import com.android.mltcode.blecorelib.manager.ConnectionCallback2;

import java.util.UUID;

public class CharacteristicChannel implements ConnectionCallback2 {

    public static final UUID serviceUuid = UUID.fromString("C2E6FBA0-E966-1000-8000-BEF9C223DF6A");
    public static final UUID notifyUuid = UUID.fromString("C2E6FBA1-E966-1000-8000-BEF9C223DF6A");
    public static final UUID writeUuid = UUID.fromString("C2E6FBA2-E966-1000-8000-BEF9C223DF6A");
    public static final UUID wrnNotifyUuid =  UUID.fromString("C2E6FBA3-E966-1000-8000-BEF9C223DF6A");
    /**
     * Shared by both notify-enable commands, so one success handler sees values from both
     * characteristics and tells them apart by the command's characteristic UUID.
     */
    private NotifyCallback commandQueue = new NotifyCallback();
    private GattDeviceController frameParser;
    FrameListener dataListener = null;
    FrameListener wrnListener = null;

    public CharacteristicChannel(GattDeviceController frameParser) {
        this.frameParser = frameParser;
    }

    @Override
    public void onResult(FrameListener listener) {
        wrnListener = listener;

    }

    @Override
    public void onFailure(FrameListener listener) {
        dataListener = listener;
    }

    @Override
    public void onComplete() {
        //启动数据通知
        Command command = Command.obtain();
        command.serviceUuid = serviceUuid;
        command.characteristicUuid = notifyUuid;
        command.type = Command.CommandType.ENABLE_NOTIFY;
        command.description = "D3 enable notify";
        frameParser.writeCommandWithListener(commandQueue, command);

        // A new Command is obtained for the second characteristic because the first object has
        // already been handed to the controller.
        command =  Command.obtain();
        command.serviceUuid = serviceUuid;
        command.characteristicUuid = wrnNotifyUuid;
        command.type = Command.CommandType.ENABLE_NOTIFY;
        command.description = "D3 enable wrn notify";
        frameParser.writeCommandWithListener(commandQueue, command);
    }

    private final class NotifyCallback implements CommandListener {
        @Override
        public void success(BaseBleDevice baseControl, Command command, Object object) {
            //通知发送成功
            if (command == null) {
                return;
            }

            if (object == null) {
                return;
            }

            // Results that are not a characteristic are ignored, since the notified bytes are read
            // from the characteristic's value.
            if (!(object instanceof BluetoothGattCharacteristic)) {
                return;
            }

            //处理返回的数据
            if (command.characteristicUuid.equals(CharacteristicChannel.notifyUuid)) {
                if (dataListener != null) {
                    byte[] value = ((BluetoothGattCharacteristic) object).getValue();
                    // The whole array is passed with its length as the count, so the listener
                    // receives every byte of the notification.
                    dataListener.onBytes(value.length, value);
                }
            } else if(wrnNotifyUuid.equals(command.characteristicUuid)){
                if (wrnListener != null) {
                    byte[] value = ((BluetoothGattCharacteristic) object).getValue();
                    wrnListener.onBytes(value.length, value);
                }
            }
        }

        @Override
        public void error(BaseBleDevice baseControl, Command command, String message) {

        }

        @Override
        public boolean timeout(BaseBleDevice baseControl, Command command) {
            return false;
        }
    }
}
