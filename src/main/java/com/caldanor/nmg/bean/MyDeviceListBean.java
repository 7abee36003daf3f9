/*
 * Describes one device entry as a flat set of fields with snake_case names, mirrored in getter and
 * setter names such as getBind_status. Flag and count values are ints, text values are Strings,
 * and function_info holds a list of FunctionInfoBean objects. The class only stores and returns
 * these values.
 */
package com.caldanor.nmg.bean;

import cn.jalvovio.lib.model.FunctionInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明 我的设备实体类
 */

public class MyDeviceListBean implements Serializable{

    /**
     * bind_status, isbind and ishot are ints rather than booleans, so callers compare them
     * numerically. Each is 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int bind_status;
    /**
     * device_sn, device_no and device_id are three separate Strings, and nothing links them.
     */
    private String device_sn;
    private int isbind;
    /**
     * Only stored here; nothing in this class sorts entries by it.
     */
    private int sort_no;
    private int link_type;
    private int type_id;
    private String des_url;
    private String device_des;
    private String device_no;
    private int ishot;
    private String device_name;
    private int bindnum;
    private String logo;
    private String device_id;
    /**
     * connect_type and connect_name are independent fields; nothing keeps the name in step with
     * the type.
     */
    private int connect_type;
    private String connect_name;
    /**
     * Declared as ArrayList rather than List, so setFunction_info accepts only ArrayList
     * instances. The list passed in is kept itself, not copied, and stays null until set.
     */
    private ArrayList<FunctionInfoBean> function_info;

    public int getBind_status() {
        return bind_status;
    }

    public int getBindnum() {
        return bindnum;
    }

    public String getConnect_name() {
        return connect_name;
    }

    public int getConnect_type() {
        return connect_type;
    }

    public String getDes_url() {
        return des_url;
    }

    public String getDevice_des() {
        return device_des;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_no() {
        return device_no;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public ArrayList<FunctionInfoBean> getFunction_info() {
        return function_info;
    }

    public int getIsbind() {
        return isbind;
    }

    public int getIshot() {
        return ishot;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getLogo() {
        return logo;
    }

    public int getSort_no() {
        return sort_no;
    }

    public int getType_id() {
        return type_id;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    public void setBindnum(int bindnum) {
        this.bindnum = bindnum;
    }

    public void setConnect_name(String connect_name) {
        this.connect_name = connect_name;
    }

    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }

    public void setDes_url(String des_url) {
        this.des_url = des_url;
    }

    public void setDevice_des(String device_des) {
        this.device_des = device_des;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setFunction_info(ArrayList<FunctionInfoBean> function_info) {
        this.function_info = function_info;
    }

    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSort_no(int sort_no) {
        this.sort_no = sort_no;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }


}
