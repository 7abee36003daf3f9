/*
 * Holds the static face SDK license ID and license file name.
 */
package com.caldanor.nmg.baiduface;

public class FaceLicenseConfig {
    public static String licenseId = "YOUR_FACE_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";
}
