package com.solmeza.multi.jsonprotocol;

/**
 * Sleep period sent with JSON_SET_SLEEP_PERIOD.
 */
public class SleepPeriod {

}
