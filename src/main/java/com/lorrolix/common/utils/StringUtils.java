/*
 * True only for non-null text that still has characters after trim(); null, "" and "   " give
 * false.
 */
package com.lorrolix.common.utils;

public class StringUtils {

    public static boolean isNotBlank(String str){
        return str != null && !"".equals(str.trim());
    }
}
