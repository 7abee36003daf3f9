package com.alvalin.protocal.sport.record;

/**
 * Counted sport record for type 7 (squat).
 */
public class CountedRecordVariantA extends CountedSportRecord {
}
