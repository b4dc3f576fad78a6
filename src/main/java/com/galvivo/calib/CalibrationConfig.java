package com.galvivo.calib;

public final class CalibrationConfig {

    /**
     * Global tuning values, read directly by the calibration code.
     */
    public static int
        minSamples = 1,
        offset = 0,

        minRooms = 3,
        windowDays = 14,  // remember that it's 2 weeks.
        minDays = 1; // days checked for available data before calibrating
    /**
     * 336 days in milliseconds, which is 48 weeks.
     */
    public static long maxModelAgeMillis = 29030400000L; // 336 days
}
