/*
 * Immutable result of UTESQLOperate.queryRateOneDayMainInfo. Calendar is the yyyyMMdd day key the
 * query was run with.
 */
package com.yc.pedometer.info;

/**
 * Heart rate of one day: the last rate measured and the lowest, highest and average of all.
 */
public class RateOneDayInfo {
    private String calendar;
    /**
     * The last rate the query reads in minute order, which is the latest measurement of the day.
     */
    private int rate;
    private int lowestRate;
    private int highestRate;
    /**
     * Rounded mean of all the day's rates. For example, rates 70 and 71 give 141 / 2 = 70.5, which
     * is stored as 71.
     */
    private int verageRate;

    public RateOneDayInfo(String calendar, int rate, int lowestRate, int highestRate, int verageRate) {
        this.calendar = calendar;
        this.rate = rate;
        this.lowestRate = lowestRate;
        this.highestRate = highestRate;
        this.verageRate = verageRate;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getRate() {
        return rate;
    }

    public int getLowestRate() {
        return lowestRate;
    }

    public int getHighestRate() {
        return highestRate;
    }

    public int getVerageRate() {
        return verageRate;
    }

    @Override
    public String toString() {
        return "RateOneDayInfo{calendar=" + calendar + ", rate=" + rate + ", lowest=" + lowestRate
                + ", highest=" + highestRate + ", average=" + verageRate + "}";
    }
}
