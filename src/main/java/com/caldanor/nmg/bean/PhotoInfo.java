package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * A picture found by the album picker. isChecked and num are public and are changed
 * directly by the picker screens; num is the 1-based selection order (0 when unselected).
 */
public class PhotoInfo implements Serializable {
    private String path_absolute;

    public String getPath_absolute() {
        return path_absolute;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    /**
     * A deserialized copy is a separate object, so changes to it do not reach the original list
     * entries.
     */
    public boolean isChecked;

    /**
     * Keep this consistent with isChecked. 0 means unselected, and selected photos count from 1.
     */
    public int num;
}
