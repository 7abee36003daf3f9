/*
 * Carries code, result and remark strings plus a list of FiremareModBean entries, exposed through
 * plain getters and setters with no logic.
 */
package com.cysavia.band.model;

import java.io.Serializable;
import java.util.List;

public class MultFiremareVersionInfo implements Serializable
{
    private static final long serialVersionUID = -8664871017868295705L;
    private String code;
    private String result;
    private String remark;
    /**
     * Serializing this object also writes the list and every element in it, so both the list
     * implementation and FiremareModBean must be serializable or writeObject throws
     * NotSerializableException.
     */
    private List<FiremareModBean> info;

    public String getCode()
    {
        return code;
    }

    public List<FiremareModBean> getInfo()
    {
        return info;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getResult()
    {
        return result;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getInfo.
     */
    public void setInfo(List<FiremareModBean> info)
    {
        this.info = info;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
