// Stand-in for the maker's core library (Base64Util): decodes through java.util.Base64.
package com.quaralia.core.utils.code;

import java.util.Base64;

public class Base64Util {

    public static byte[] decodeBuffer(String text) {
        return Base64.getDecoder().decode(text.trim());
    }
}
