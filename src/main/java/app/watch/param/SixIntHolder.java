/*
 * Carries six ints fixed at construction and read back through getters named only by position; no
 * slot has a meaning here, so callers must agree on the order.
 */
package app.watch.param;

public class SixIntHolder {
    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;
    private int sixth;
    /**
     * Arguments fill first through sixth in order, and each getter returns its value unchanged.
     */
    public SixIntHolder(int first,int second,int third,int fourth,int fifth,int sixth){
        this.first=first;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
        this.fifth=fifth;
        this.sixth=sixth;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    public int getFifth() {
        return fifth;
    }

    public int getSecond() {
        return second;
    }

    public int getSixth() {
        return sixth;
    }

    public int getFirst() {
        return first;
    }
}
