// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served imsdk 5.1.62 needs its native library):
// a custom element (application data bytes plus a description shown in place of it).
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";
    private String ext = "";

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? "" : new String(ext, java.nio.charset.StandardCharsets.UTF_8);
    }

    public byte[] getExt() {
        return ext.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    TIMElem copy() {
        TIMCustomElem e = new TIMCustomElem();
        e.data = data.clone();
        e.desc = desc;
        e.ext = ext;
        return e;
    }
}
