/*
 * Turns a fraction string into percentage text.
 */
package com.synotia.gyuto.utils;

import java.text.DecimalFormat;

public class RateUtils {
    public static String formatPeak(String peak) {
        // For example, "0.5" gives "50" and "0.1234" gives "12.34".
        double percentage = Double.parseDouble(peak)*100;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(percentage);
    }
}
