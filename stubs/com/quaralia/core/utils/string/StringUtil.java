// Stand-in for the maker's core library (StringUtil): blank checks.
package com.quaralia.core.utils.string;

public class StringUtil {

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
