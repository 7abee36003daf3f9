/*
 * Holds the relative path of the measurement endpoint as a mutable static string.
 */
package com.briririo.blesdk.common;

public class MeasurePaths {

    public static String measurePath = "/sdkjustfitmeasure/measure";
}
