/*
 * Holds process-wide mutable static settings: a mute flag, a debug flag and a 30000 default timer
 * value.
 */
package com.taltator.chakrameditation.constant;

public class AppConstants {
    public static boolean isMute = false;
    public static boolean isDebug;
    public static int defaultTimerTime = 30 * 1000;

    public static void setIsMute(boolean isMute) {
        AppConstants.isMute = isMute;
    }
}
