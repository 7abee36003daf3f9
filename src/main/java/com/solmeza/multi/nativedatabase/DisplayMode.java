/*
 * Plain holder for one display-mode setting: a long key dId and an int mode, both public and also
 * exposed through getters and setters.
 */
package com.solmeza.multi.nativedatabase;

public class DisplayMode
{
    public long dId;
    public int mode;

    public DisplayMode() {
    }


    public long getDId() {
        return dId;
    }
    public int getMode() {
        return mode;
    }


    public void setDId(long dId) {
        this.dId = dId;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public String toString() {
        return "DisplayMode [dId=" + dId + ", mode=" + mode + "]";
    } 

 
/**
 * The key-only form leaves mode at 0.
 */
public DisplayMode(long dId) {
this.dId = dId;
}
 
public DisplayMode(long dId, int mode) {
this.dId = dId;
this.mode = mode;

}
}
