/* Stand-in for the NIM UI kit's StringUtil (stubs/). */
package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }
}
