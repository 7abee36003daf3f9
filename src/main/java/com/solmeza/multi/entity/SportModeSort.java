package com.solmeza.multi.entity;

/**
 * Order of the sport modes on the watch, sent with JSON_SET_SPORT_MODE_SORT.
 */
public class SportModeSort {
}
