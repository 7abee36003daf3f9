package com.alvalin.protocal.sport.record;

/**
 * Counted sport record for type 8 (jumping jack).
 */
public class CountedRecordVariantB extends CountedSportRecord {
}
