/*
 * Holds one hospital's display data in public fields filled by the constructor and serves as a row
 * for a multi-type adapter. getItemType always returns 1, so every Hospital shares one view type
 * whatever its data.
 */
package com.caldanor.nmg.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Hospital implements MultiItemEntity {
    public String address;
    public String content;
    public String imageUrl;
    public String name;
    public String tel;

    public Hospital(String name, String address, String tel, String content, String imageUrl) {
        this.address = address;
        this.name = name;
        this.tel = tel;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
