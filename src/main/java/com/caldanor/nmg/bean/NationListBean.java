/*
 * Wraps the nation list reply. items holds id and name pairs. Both classes are Serializable, so a
 * list or a single entry can be put in an Intent or a Bundle.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * List of nations (ethnic groups) for the pickers; NationBean reuses ItemsBean for one entry.
 */
public class NationListBean implements Serializable {
    private int code;
    /**
     * Can be null as well as empty, so a caller that only checks size() fails when the key is
     * absent.
     */
    private List<ItemsBean> items;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static, so an entry has no link to the outer reply and can be serialized on its own; id is
     * kept as text.
     */
    public static class ItemsBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
