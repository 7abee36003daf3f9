// Stand-in for parser.scale.BleHandleImpl (the Briririo "JustFit" body-fat scale protocol handler, vendor code not
// in the tree). It decodes the frames below and reports them through IParseBack with the result codes the adapter
// handles; body composition comes, as in the vendor SDK, from the measure service (ServerConfig.serverHost +
// MeasurePaths.measurePath) through HttpTask.
// Frames (hex, little endian):
//   10                         scale awake       -> 20001 user command "10" hh aa gg (height cm, age, gender)
//   11 status                  fat/unit reply    -> 20003 status ("00" = ok)
//   12 wL wH                   live weight       -> 30001 Float weight in 0.5 kg units (jin)
//   13 wL wH iL iH             locked weight(0.1 kg) and impedance (ohm)
//                                                -> 20002 ack "9300"; weight only: 30001; with fat: server -> 30002
// Anything else gives 10001.
package parser.scale;

import android.content.Context;

import com.briririo.blesdk.business.bean.HttpRequest;
import com.briririo.blesdk.business.bean.HttpResponse;
import com.briririo.blesdk.business.bean.MeasureResp;
import com.briririo.blesdk.business.bean.RequestData;
import com.briririo.blesdk.business.interf.IHandle;
import com.briririo.blesdk.business.interf.IParseBack;
import com.briririo.blesdk.common.Md5Util;
import com.briririo.blesdk.common.MeasurePaths;
import com.briririo.blesdk.common.ServerConfig;
import com.briririo.blesdk.framework.HttpTask;
import com.briririo.blesdk.framework.IHttpTaskCallBack;
import com.briririo.blesdk.framework.json.GSONUtil;

import parser.thermometer.TherHandleImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BleHandleImpl implements IHandle {
    private IParseBack callback;
    private Context context;
    private RequestData requestData = new RequestData();
    private String fat = "1";
    private String unit = "0";

    @Override
    public IHandle init(String fat, String unit) {
        this.fat = fat;
        this.unit = unit;
        return this;
    }

    @Override
    public void initData(Context context, RequestData requestData) {
        this.context = context;
        if (requestData != null) {
            this.requestData = requestData;
        }
    }

    @Override
    public void initIParseBack(IParseBack callback) {
        this.callback = callback;
    }

    @Override
    public String parseFatAndUnit(String fat, String unit) {
        this.fat = fat;
        this.unit = unit;
        return String.format(Locale.US, "11%02x%02x", parseInt(fat), parseInt(unit));
    }

    @Override
    public void parseFromBle(String hexData) {
        byte[] d = TherHandleImpl.toBytes(hexData);
        if (d == null || d.length == 0) {
            notifyParse(10001, "invalid data: " + hexData);
            return;
        }
        switch (d[0]) {
            case 0x10:
                notifyParse(20001, String.format(Locale.US, "10%02x%02x%02x", parseInt(requestData.getHeight()) & 0xff,
                        parseInt(requestData.getAge()) & 0xff, parseInt(requestData.getGender()) & 0xff));
                return;
            case 0x11:
                if (d.length >= 2) {
                    notifyParse(20003, String.format("%02x", d[1]));
                    return;
                }
                break;
            case 0x12:
                if (d.length >= 3) {
                    notifyParse(30001, u16(d, 1) / 10f);
                    return;
                }
                break;
            case 0x13:
                if (d.length >= 5) {
                    notifyParse(20002, "9300");
                    float kg = u16(d, 1) / 10f;
                    if (!"1".equals(fat)) {
                        notifyParse(30001, kg * 2);
                    } else {
                        requestMeasure(kg, u16(d, 3));
                    }
                    return;
                }
                break;
            default:
                break;
        }
        notifyParse(10001, "invalid data: " + hexData);
    }

    private void requestMeasure(float kg, int impedance) {
        requestData.setWeight(String.format(Locale.US, "%.1f", kg));
        requestData.setBia(String.valueOf(impedance));
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userid", requestData.getUserid());
        body.put("height", requestData.getHeight());
        body.put("age", requestData.getAge());
        body.put("gender", requestData.getGender());
        body.put("mac", requestData.getMac());
        body.put("weight", requestData.getWeight());
        body.put("bia", requestData.getBia());
        body.put("sign", Md5Util.md5(requestData.getMac() + requestData.getWeight() + requestData.getBia()));
        HttpRequest request = new HttpRequest();
        String host = ServerConfig.serverHost;
        request.setUrl((host.startsWith("http") ? host : "https://" + host) + MeasurePaths.measurePath);
        request.setBody(formEncode(body));
        new HttpTask(new IHttpTaskCallBack() {
            @Override
            public void requestReturned(HttpResponse response) {
                if (response == null || response.getResultData() == null) {
                    notifyParse(10001, response == null ? "measure request failed" : response.getMessage());
                    return;
                }
                MeasureResp resp = GSONUtil.gson().fromJson(GSONUtil.gson().toJson(response.getResultData()), MeasureResp.class);
                resp.setCode(response.getCode());
                resp.setMessage(response.getMessage());
                notifyParse(30002, resp);
            }
        }, MeasureResp.class).execute(request);
    }

    private void notifyParse(int type, Object result) {
        if (callback != null) {
            callback.parseResp(type, result);
        }
    }

    private static String formEncode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    private static int u16(byte[] d, int p) {
        return (d[p] & 0xff) | ((d[p + 1] & 0xff) << 8);
    }

    private static int parseInt(String s) {
        try {
            return (int) Float.parseFloat(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
