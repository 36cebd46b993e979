/*
 * Turns strings into int, float, double or long, with empty, null or the text "null" (in any
 * letter case) read as zero. Any other text that does not parse throws NumberFormatException to
 * the caller.
 */
package com.sylator.accompany.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * String×ªint
     * @param sValue String
     * @return int
     */
    public static int StrToInt(String sValue){
        String sDefaultVal = "0";
        // Because "".equalsIgnoreCase(null) is false, a null value safely reaches the last check;
        // "NULL" and "Null" also become "0".
        if("".equalsIgnoreCase(sValue) || "null".equalsIgnoreCase(sValue) || sValue == null){
            sValue = sDefaultVal;
        }
        // Text such as "12.5" or " 7" is not a valid int and throws NumberFormatException.
        return Integer.parseInt(sValue);
    }

    /**
     * String×ªfloat
     * @param sValue String
     * @return float
     */
    public static float StrToFloat(String sValue){
        String sDefaultVal = "0.00";
        if("".equalsIgnoreCase(sValue) || "null".equalsIgnoreCase(sValue) || sValue == null){
            sValue = sDefaultVal;
        }
        return Float.parseFloat(sValue);
    }

    /**
     * String×ªfloat
     * @param sValue String
     * @return String
     */
    public static String StrToFloat2Decimal(String sValue){
        String sDefaultVal = "0.00";
        if("".equalsIgnoreCase(sValue) || "null".equalsIgnoreCase(sValue) || sValue == null){
            // Empty input returns the text "0.00" directly without formatting.
            return sDefaultVal;
        }
        // The default-locale pattern groups digits, so under a locale that groups with commas
        // "1234.5" becomes "1,234.50".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        // The value passes through float first, so long inputs lose precision before rounding to
        // two decimals.
        return df.format(Float.parseFloat(sValue));

    }

    /**
     * String×ªdouble
     * @param sValue String
     * @return double
     */
    public static double StrToDouble(String sValue){
        String sDefalutVal = "0.00";
        if("".equalsIgnoreCase(sValue) || "null".equalsIgnoreCase(sValue) || sValue == null){
            sValue = sDefalutVal;
        }
        return Double.parseDouble(sValue);
    }

    /**
     * String×ªlong
     * @param sValue String
     * @return long
     */
    public static long StrToLong(String sValue){
        String sDefalutVal = "0";
        if("".equalsIgnoreCase(sValue) || "null".equalsIgnoreCase(sValue) || sValue == null){
            sValue = sDefalutVal;
        }
        return Long.parseLong(sValue);
    }

}
