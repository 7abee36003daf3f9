/*
 * Describes one image folder: a full image path, the folder path and name, a list of PhotoInfo
 * entries, a checked flag and an integer image id. Fields are reached only through getters and
 * setters, which store and return values without checks.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumInfo implements Serializable {

    private String path_absolute;//图片的路径和图片的名称
    private String path_file;//图片所在文件夹的路径
    private String name_album;//图片所在文件夹的名称
    /**
     * setList keeps the caller's list reference itself, so later changes to that list show through
     * getList; null until set.
     */
    private ArrayList<PhotoInfo> list;
    /**
     * Starts false until setCheck(true) is called.
     */
    private boolean isCheck;
    /**
     * Stays 0 when never set.
     */
    private int image_id;

    public int getImage_id() {
        return image_id;
    }

    public ArrayList<PhotoInfo> getList() {
        return list;
    }

    public String getName_album() {
        return name_album;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public String getPath_file() {
        return path_file;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public void setList(ArrayList<PhotoInfo> list) {
        this.list = list;
    }

    public void setName_album(String name_album) {
        this.name_album = name_album;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public void setPath_file(String path_file) {
        this.path_file = path_file;
    }
}
