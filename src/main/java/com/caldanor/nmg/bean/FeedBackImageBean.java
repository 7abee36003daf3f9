package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * One picture tile of an upload grid. The server fills fileId (and picUrl); the
 * placeholder tile that opens the picker has add set to true.
 */
public class FeedBackImageBean implements Serializable {
    /**
     * Null on the add tile.
     */
    private String fileId;
    private String picUrl;
    /** Local flag only: marks the "add picture" tile. */
    private boolean add;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Defaults to false, so beans built from server data are picture tiles.
     */
    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
