/*
 * Describes one upload package: it keeps the raw JSON and pulls versionCode, versionName, md5 and
 * downloadUrl out of it. It also tracks a local file path and can save the JSON and path to
 * SharedPreferences under keys built from the version code. Either init method stores the JSON and
 * then calls analyze, so the derived fields are only as current as the last analyze call. saveJson
 * writes keys that the index-based init reads back when it is given that version code as its
 * index, and the whole state can also cross components as a Parcelable.
 */
package cn.jalvovio.core.lib.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jalvovio.lib.model.UploadPackageBean;

import org.json.JSONObject;

/**
 * 提交包裹
 * <p/>
 */
public class UploadPackageBeanImpl implements UploadPackageBean {
    /**
     * 待提交的数据（json）
     */
    private String uploadJson;
    /**
     * 版本号
     */
    private int versionCode;
    /**
     * 版本名
     */
    private String versionName;
    /**
     * md5校验码
     */
    private String md5;

    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 下载地址
     */
    private String downloadUrl;
    private final String TAG = getClass().getSimpleName();

    public UploadPackageBeanImpl() {
    }

    @Override
    public void init(String uploadJson) {
        // The string is stored before parsing, so getUploadJson returns it even when analyze
        // cannot parse it.
        this.uploadJson = uploadJson;
        analyze(uploadJson);
    }

    @Override
    public void init(int index, SharedPreferences sharedPreferences) {
        // A missing entry falls back to an empty string, which does not parse as a JSON object, so
        // analyze then leaves the derived fields unchanged.
        uploadJson = sharedPreferences.getString("uploadJson_" + index, "");
        filePath = sharedPreferences.getString("uploadFile_" + index, "");
        analyze(uploadJson);
    }

    @Override
    public void analyze(String jsonString) {
        // Fields are assigned one at a time inside the try, so a missing key stops the rest: with
        // no md5 key, versionCode and versionName update while md5 and downloadUrl keep their
        // earlier values.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            versionCode = jsonObject.getInt("versionCode");
            versionName = jsonObject.getString("versionName");
            md5 = jsonObject.getString("md5");
            downloadUrl = jsonObject.getString("downloadUrl");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveJson(SharedPreferences sharedPreferences) {
        // Keys use the current versionCode, so version 12 writes uploadJson_12; if analyze never
        // succeeded, the field default of 0 is used.
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("uploadJson_" + versionCode, uploadJson).commit();
        }
        // A null or empty filePath is not written, so any earlier uploadFile_ entry for the same
        // version stays as it was; each put is committed separately and synchronously.
        if (sharedPreferences != null && !TextUtils.isEmpty(filePath)) {
            sharedPreferences.edit().putString("uploadFile_" + versionCode, filePath).commit();
        }
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getMd5() {
        // Returns the checksum in lowercase, or an empty string when it is null or empty, so
        // callers never get null and need not normalise case.
        if (!TextUtils.isEmpty(md5)) {
            return md5.toLowerCase();
        }

        return "";
    }

    @Override
    public String getUploadJson() {
        return uploadJson;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order uploadJson, versionCode, versionName, md5, downloadUrl, filePath;
        // the Parcel constructor reads them back in that exact order without calling analyze.
        dest.writeString(this.uploadJson);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.md5);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.filePath);
    }

    protected UploadPackageBeanImpl(Parcel in) {
        this.uploadJson = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.md5 = in.readString();
        this.downloadUrl = in.readString();
        this.filePath = in.readString();
    }

    public static final Parcelable.Creator<UploadPackageBeanImpl> CREATOR = new Parcelable.Creator<UploadPackageBeanImpl>() {
        @Override
        public UploadPackageBeanImpl createFromParcel(Parcel source) {
            return new UploadPackageBeanImpl(source);
        }

        @Override
        public UploadPackageBeanImpl[] newArray(int size) {
            return new UploadPackageBeanImpl[size];
        }
    };
}
