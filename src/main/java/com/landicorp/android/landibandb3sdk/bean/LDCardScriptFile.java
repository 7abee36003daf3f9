/*
 * Parses a prepaid card script file from the band's bytes into its name, version and body, and
 * passes the result between Android components as a Parcelable. On an object made with the no-arg
 * constructor the fields stay null until generateFromLandiBytes is called.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A prepaid card script file: name length, main name (ASCII), version length, version (ASCII), then the script body.
 */
public class LDCardScriptFile implements Parcelable {
    private String mainName;
    private String version;
    private byte[] script;

    public LDCardScriptFile() {
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte[] getScript() {
        return script;
    }

    public void setScript(byte[] script) {
        this.script = script;
    }

    /** Throws on null or malformed data. */
    public void generateFromLandiBytes(byte[] bts) {
        if (bts == null || bts.length < 2) {
            throw new IllegalArgumentException("bad card script file");
        }
        // Lengths are read unsigned; the version length byte sits right after the name, at offset
        // 1 + nameLen.
        int nameLen = bts[0] & 0xFF;
        int verLen = bts[1 + nameLen] & 0xFF;
        int bodyStart = 2 + nameLen + verLen;
        // A body start equal to the array length is accepted and leaves an empty script.
        if (bodyStart > bts.length) {
            throw new IllegalArgumentException("bad card script file");
        }
        // Name and version are decoded with the platform default charset and trimmed, so space
        // padding is removed; for example 03 'A' 'B' 'C' 02 '1' '0' followed by body bytes gives
        // "ABC", "10" and a body starting at offset 7.
        mainName = new String(bts, 1, nameLen).trim();
        version = new String(bts, 2 + nameLen, verLen).trim();
        script = new byte[bts.length - bodyStart];
        System.arraycopy(bts, bodyStart, script, 0, script.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three back in the same order.
        dest.writeString(mainName);
        dest.writeString(version);
        dest.writeByteArray(script);
    }

    protected LDCardScriptFile(Parcel in) {
        mainName = in.readString();
        version = in.readString();
        script = in.createByteArray();
    }

    public static final Creator<LDCardScriptFile> CREATOR = new Creator<LDCardScriptFile>() {
        @Override
        public LDCardScriptFile createFromParcel(Parcel source) {
            return new LDCardScriptFile(source);
        }

        @Override
        public LDCardScriptFile[] newArray(int size) {
            return new LDCardScriptFile[size];
        }
    };
}
