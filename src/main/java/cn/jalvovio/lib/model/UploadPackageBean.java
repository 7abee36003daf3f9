/*
 * Declares two init overloads, one taking a JSON string and one taking an index with
 * SharedPreferences. It also declares analyze of a JSON string and saveJson into
 * SharedPreferences. Of the getters, only filePath has a setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import android.content.SharedPreferences;

/**
 * Public view of UploadPackageBean (see UploadPackageBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface UploadPackageBean extends Parcelable {

    void init(String uploadJson);

    void init(int index, SharedPreferences sharedPreferences);

    void analyze(String jsonString);

    void saveJson(SharedPreferences sharedPreferences);

    String getDownloadUrl();

    String getFilePath();

    String getMd5();

    String getUploadJson();

    int getVersionCode();

    String getVersionName();

    void setFilePath(String filePath);
}
