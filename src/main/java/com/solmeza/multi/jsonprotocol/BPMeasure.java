package com.solmeza.multi.jsonprotocol;

/**
 * Blood pressure measurement command: flag 1 start, 2 query the result, 3 stop.
 */
public class BPMeasure {
    /**
     * Only 1, 2 and 3 have a meaning, and nothing rejects other values. The no-arg constructor
     * leaves 0, which is none of them.
     */
    public int flag;

    public BPMeasure() {
    }

    public BPMeasure(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "BPMeasure [flag=" + flag + "]";
    }
}
