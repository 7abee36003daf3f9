/*
 * Decodes the device's notification-support reply into a SocialMsgFunctionData with one status per
 * channel, passes it to the listener, and stores it through PreferenceWriter using the inherited
 * context. onResponse sets the listener before calling onReceive, which uses it without a null
 * check.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EFunctionStatus;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.SocialMsgSupportListener;
import app.ble.model.data.SocialMsgFunctionData;
import app.prefs.PreferenceWriter;

/**
 * @des 社交短信支持与否
 */
public class SocialMsgOperate extends BleOperation {
    SocialMsgSupportListener socialListener;

    /**
     * 0 is unsupported, 1 is on and 2 is off; any other value is treated as unsupported.
     */
    private EFunctionStatus toFunctionStatus(byte value) {
        if (value == 0) return EFunctionStatus.UNSUPPORT;
        if (value == 1) return EFunctionStatus.SUPPORT_OPEN;
        if (value == 2) return EFunctionStatus.SUPPORT_CLOSE;
        return EFunctionStatus.UNSUPPORT;
    }


    private SocialMsgFunctionData parseSocialMsg(byte[] datas) {
        SocialMsgFunctionData data = new SocialMsgFunctionData();
        // Replies under 20 bytes give the default, unfilled data, because the last channel is read
        // from byte 19.
        if (datas.length < 20) {
            return data;
        }
        EFunctionStatus phone, sms, wechat, qq, sina, facebook, twitter, flickr, linkedin,
                whatsapp, line, instagram, snapchat, skype, gmail, other;

        // Bytes 2–16 map in order to phone, SMS and the listed apps; bytes 17 and 18 are not read,
        // and byte 19 is the other channel.
        byte phoneStatus = datas[2];
        byte smsStatus = datas[3];
        byte wechatStatus = datas[4];
        byte qqStatus = datas[5];
        byte sinaStatus = datas[6];
        byte facebookStatus = datas[7];
        byte twitterStatus = datas[8];
        byte flickrStatus = datas[9];
        byte linkedinStatus = datas[10];
        byte whatsappStatus = datas[11];
        byte lineStatus = datas[12];
        byte instagramStatus = datas[13];
        byte snapchatStatus = datas[14];
        byte skypeStatus = datas[15];
        byte gmailStatus = datas[16];
        byte otherStatus = datas[19];

        // Phone and SMS never come out as unsupported: 1 is on, and every other value, including
        // 0, is off.
        if (phoneStatus == 1) {
            phone = EFunctionStatus.SUPPORT_OPEN;
        } else if (phoneStatus == 2) phone = EFunctionStatus.SUPPORT_CLOSE;
        else phone = EFunctionStatus.SUPPORT_CLOSE;

        if (smsStatus == 1) {
            sms = EFunctionStatus.SUPPORT_OPEN;
        } else if (smsStatus == 2) sms = EFunctionStatus.SUPPORT_CLOSE;
        else sms = EFunctionStatus.SUPPORT_CLOSE;

        wechat = toFunctionStatus(wechatStatus);
        qq = toFunctionStatus(qqStatus);
        sina = toFunctionStatus(sinaStatus);
        facebook = toFunctionStatus(facebookStatus);
        twitter = toFunctionStatus(twitterStatus);
        flickr = toFunctionStatus(flickrStatus);
        linkedin = toFunctionStatus(linkedinStatus);
        whatsapp = toFunctionStatus(whatsappStatus);
        line = toFunctionStatus(lineStatus);
        instagram = toFunctionStatus(instagramStatus);
        snapchat = toFunctionStatus(snapchatStatus);
        skype = toFunctionStatus(skypeStatus);
        gmail = toFunctionStatus(gmailStatus);
        other = toFunctionStatus(otherStatus);

        data.setPhone(phone);
        data.setMessage(sms);
        data.setWechat(wechat);
        data.setQq(qq);
        data.setSina(sina);
        data.setFacebook(facebook);
        data.setTwitter(twitter);
        data.setFlickr(flickr);
        data.setLinkedin(linkedin);
        data.setWhatsapp(whatsapp);
        data.setLine(line);
        data.setInstagram(instagram);
        data.setSnapchat(snapchat);
        data.setSkype(skype);
        data.setGmail(gmail);
        data.setOther(other);
        return data;
    }

    byte msgVersion = 1;

    @Override
    public void onReceive(byte[] valueByte) {
        SocialMsgFunctionData data = parseSocialMsg(valueByte);
        socialListener.onSocialMsgSupportDataChange(data);
        // Saving happens after the listener call, so an exception thrown by the listener would
        // skip it.
        PreferenceWriter.getInstance(context).saveMessageSettings(data);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener callback) {
        // The callback must be a SocialMsgSupportListener, and it stays stored for later onReceive
        // calls.
        socialListener = (SocialMsgSupportListener) callback;
        onReceive(value);
    }
}
