/*
 * Routes a parsed frame to a handler method of this class, chosen by reflection from the frame's
 * command byte.
 */
package app.ble.protocol;

import app.ble.device2.BaseBleDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommandDispatcher {

    private BaseBleDevice responder;
    private final String tag = "WristbandParser";

    public CommandDispatcher() {
    }

    //通过反射，调用CommandDispatcher类里的名字为"receive0x+CMD的十六进制"的方法
    public void dispatch(ParsedFrame frame) {
        try {
            // Masking gives 0 to 255 and padding makes two uppercase digits, so cmd 0x0A looks up
            // receive0x0A and (byte)0xB3 looks up receive0xB3.
            String cmdHex = Integer.toHexString(frame.getCmd()&0XFF);
            cmdHex = cmdHex.toUpperCase();
            if (cmdHex.length() == 1) {
                cmdHex = "0" + cmdHex;
            }
            // The handler must be declared with parameters (byte, byte, byte[]) and receives the
            // command, the ack flag and the payload; an absent handler or one that throws is only
            // logged.
            Method method = CommandDispatcher.class.getDeclaredMethod("receive0x" + cmdHex, byte.class, byte.class, byte[].class);
            method.invoke(this, frame.getCmd(), frame.getFlag(), frame.getPayload());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setResponder(BaseBleDevice responder) {
        this.responder = responder;
    }
}
