/*
 * Trims notification phone numbers, titles and contents to a byte budget before they are sent to a
 * device. Each public method asks isCanShow128Byte once to pick the larger or smaller limit.
 * getTargetText then grows a prefix one character at a time until its encoded length would pass
 * that limit.
 */
package com.solmeza.multi.util;

import android.text.TextUtils;

import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

/**
 * @ClassName: DeviceMessageNoticeUtil.java
 * @Description: 按设备支持的字节长度截取通知的标题、内容和号码
 */

public class DeviceMessageNoticeUtil {

    public static String getPhoneNumber(String phone) {
        if (isCanShow128Byte()) {
            // 128 / 4 gives a 32-byte limit, twice the 16 bytes used otherwise.
            return getTargetText(128 / 4, phone);
        } else
            return getTargetText(16, phone);
    }

    public static String getTitle(String title) {
        if (isCanShow128Byte()) {  // 支持128字节
            return getTargetText(64, title);
        } else {
            return getTargetText(32, title);
        }
    }

    public static String getContent(String content) {
        if (isCanShow128Byte()) {
            return getTargetText(128, content);
        } else {
            return getTargetText(64, content);
        }
    }

    /**
     * 截取不超过 maxByteLength 个 UTF-8 字节的前缀
     */
    private static String getTargetText(int maxByteLength, String text) {
        // A non-positive limit skips trimming, but the callers here always pass positive limits.
        if (maxByteLength <= 0) return text;

        if (TextUtils.isEmpty(text))
            return "";

        String targetText = "";
        int i = 0;
        while (i < text.length()) {
            targetText += text.substring(i, i + 1);
            byte[] targetByte = ByteDataConvertUtil.StringToByte(targetText, "UTF-8");
            // If encoding fails, the prefix built so far is returned, including the character just
            // added.
            if (null == targetByte) {
                break;
            }
            // Example: with limit 32 and characters that each encode to 3 bytes, the 11th
            // character makes 33 bytes, so the first 10 characters are kept.
            if (targetByte.length > maxByteLength) {
                targetText = targetText.substring(0, i);
                break;
            }

            i++;

        }

        return targetText;
    }

    private static boolean isCanShow128Byte() {
        FunctionInfos funtionInfo = ProtocolUtils.getInstance().getFunctionInfosByDb();
        // When no function info is stored, the smaller limits apply.
        if (funtionInfo == null) return false;
        return funtionInfo.ex_noitice_128byte;
    }
}
