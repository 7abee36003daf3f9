/*
 * Pairs a keyword, stored in field kwd but exposed as property keyWords, with an int count cnts
 * that reads 0 until set.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class HotSearchBean implements Serializable {

    private String kwd;
    private int cnts;

    public int getCnts() {
        return cnts;
    }

    public String getKeyWords() {
        return kwd;
    }

    public void setCnts(int cnts) {
        this.cnts = cnts;
    }

    public void setKeyWords(String kwd) {
        this.kwd = kwd;
    }
}
