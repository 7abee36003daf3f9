// Stand-in for parser.thermometer.TherHandleImpl (the Briririo thermometer protocol handler, vendor code not in the
// tree; the vendor decodes in its native "thersdk" library, which does not load here). It decodes the frames below
// in Java and reports them through IParseBack with the result codes the adapter handles.
// Frames (hex, little endian, time = yy MM dd hh mm ss with yy = year - 2000):
//   01 dtype dId(4) dStatus dVer dElec      device hello      -> 20001 TherConnectBean, parse = time sync command
//   02 tL tH time(6)                        live temperature  -> 21002 TherRealTimeBean, parse = ack "8200"
//   03 n  n x (tL tH time(6))               history           -> 21003 TherHistoryBean,  parse = ack "8300"
//   04 status                               setting reply     -> 21004 CommonSetBean (ok when status 00)
// t is in hundredths of a degree; anything else gives 10001 with a message.
package parser.thermometer;

import com.briririo.blesdk.business.bean.CommonSetBean;
import com.briririo.blesdk.business.bean.TempBean;
import com.briririo.blesdk.business.bean.TherConnectBean;
import com.briririo.blesdk.business.bean.TherHistoryBean;
import com.briririo.blesdk.business.bean.TherRealTimeBean;
import com.briririo.blesdk.business.interf.IParseBack;
import com.briririo.blesdk.business.interf.TherHandle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TherHandleImpl implements TherHandle {
    private IParseBack callback;

    @Override
    public void initIParseBack(IParseBack callback) {
        this.callback = callback;
    }

    @Override
    public void parseFromBle(String hexData) {
        byte[] d = toBytes(hexData);
        if (d == null || d.length == 0) {
            notifyParse(10001, "invalid data: " + hexData);
            return;
        }
        switch (d[0]) {
            case 0x01:
                if (d.length < 9) {
                    break;
                }
                TherConnectBean connect = new TherConnectBean();
                connect.setDtype(hex(d, 1, 1));
                connect.setdId(hex(d, 2, 4));
                connect.setdStatus(hex(d, 6, 1));
                connect.setdVer(hex(d, 7, 1));
                connect.setdElec(String.valueOf(d[8] & 0xff));
                connect.setParse(requestTimeSync());
                notifyParse(20001, connect);
                return;
            case 0x02:
                if (d.length < 9) {
                    break;
                }
                TherRealTimeBean real = new TherRealTimeBean();
                real.setTempObj(temp(d, 1));
                real.setParse("8200");
                notifyParse(21002, real);
                return;
            case 0x03:
                if (d.length < 2 || d.length < 2 + (d[1] & 0xff) * 8) {
                    break;
                }
                List<TempBean> list = new ArrayList<>();
                for (int i = 0; i < (d[1] & 0xff); i++) {
                    list.add(temp(d, 2 + i * 8));
                }
                TherHistoryBean history = new TherHistoryBean();
                history.setTempList(list);
                history.setParse("8300");
                notifyParse(21003, history);
                return;
            case 0x04:
                if (d.length < 2) {
                    break;
                }
                CommonSetBean set = new CommonSetBean();
                set.setParse(hexData);
                set.setOk(d[1] == 0);
                notifyParse(21004, set);
                return;
            default:
                break;
        }
        notifyParse(10001, "invalid data: " + hexData);
    }

    // 修改报警提示音模式，"0" 传 00，其余传 FF
    @Override
    public String encodeAlert(String mode) {
        return "84" + ("0".equals(mode) ? "00" : "ff");
    }

    // 同步时间: 81 yy MM dd hh mm ss
    @Override
    public String requestTimeSync() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, "81%02x%02x%02x%02x%02x%02x", c.get(Calendar.YEAR) - 2000,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    private void notifyParse(int type, Object result) {
        if (callback != null) {
            callback.parseResp(type, result);
        }
    }

    private static TempBean temp(byte[] d, int p) {
        int raw = (d[p] & 0xff) | ((d[p + 1] & 0xff) << 8);
        String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + (d[p + 2] & 0xff),
                d[p + 3] & 0xff, d[p + 4] & 0xff, d[p + 5] & 0xff, d[p + 6] & 0xff, d[p + 7] & 0xff);
        return new TempBean(Math.round(raw / 10f) / 10f, time);
    }

    private static String hex(byte[] d, int p, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = p; i < p + n; i++) {
            sb.append(String.format("%02x", d[i]));
        }
        return sb.toString();
    }

    /** The bytes of a hex string; null for an odd length or a non-hex digit (the scale handler uses it too). */
    public static byte[] toBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            b[i] = (byte) ((hi << 4) | lo);
        }
        return b;
    }
}
