/*
 * Form validators that return true when a value is unacceptable, with null or empty always
 * counting as invalid.
 */
package com.sylator.accompany.utils;

import java.util.regex.Pattern;

public class DataInvalidCheck {

    public static boolean isUserNameInvalid(String name){
        return (name == null || "".equals(name));
    }

    public static boolean isSdfInvalid(String sdf){
        return (sdf == null || "".equals(sdf));
    }

    public static boolean isAgeInvalid(String num){
        if(num == null || "".equals(num)){
            return true;
        }
        String pattern = "[0-9]*";
        Pattern pt = Pattern.compile(pattern);
        if(!pt.matcher(num).matches()){
            return true;
        }

        // Leading zeros are refused, which also rules out "0", so together with the cap below
        // valid ages are 1 to 100.
        if(num.startsWith("0")){
            return true;
        }
        if(NumberUtils.StrToInt(num) > 100){//年龄最大不能超过100
            return true;
        }
        return false;
    }

    public static boolean isMobileInvalid(String num){
        if(num == null || "".equals(num)){
            return true;
        }
        String pattern = "[0-9]*";
        Pattern pt = Pattern.compile(pattern);
        if(!pt.matcher(num).matches()){
            return true;
        }

        // A mobile number must be exactly 11 digits starting with 1; a 10-digit value starting
        // with 1 still fails on length.
        if(!num.startsWith("1")){
            return true;
        }
        if(num.length() != 11){
            return true;
        }
        return false;
    }

    public static boolean isVerifyNumberInvalid(String num){
        if(num == null || "".equals(num)){
            return true;
        }
        String pattern = "[0-9]*";
        Pattern pt = Pattern.compile(pattern);
        if(!pt.matcher(num).matches()){
            return true;
        }
        // The verification code must be exactly six digits; leading zeros are allowed here.
        if(num.length() != 6){
            return true;
        }
        return false;
    }
}
