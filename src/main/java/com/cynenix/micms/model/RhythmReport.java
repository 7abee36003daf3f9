/*
 * Holds one rhythm report: a rhythm type code, a free-text note and a StatusFlags object. The note
 * can be set but has no getter here.
 */
package com.cynenix.micms.model;

public class RhythmReport {
    private int rhythmType;
    private String note;
    private StatusFlags flags;


    public int getRhythmType() {
        return rhythmType;
    }

    public StatusFlags getFlags() {
        return flags;
    }

    public void setRhythmType(int rhythmType) {
        this.rhythmType = rhythmType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFlags(StatusFlags flags) {
        this.flags = flags;
    }
}
