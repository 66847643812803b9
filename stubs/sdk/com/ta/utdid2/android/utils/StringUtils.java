// Stand-in for the utdid library's StringUtils (not served by any registry).
package com.ta.utdid2.android.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
