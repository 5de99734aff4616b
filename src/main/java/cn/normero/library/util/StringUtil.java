package cn.normero.library.util;

/**
 * Text helpers for request parameters and headers.
 */
public class StringUtil {

    /**
     * "sim_state" gives "simState": each '_' is dropped and the letter after it is upper-cased.
     */
    public static String camelCaseName(String name) {
        if (name == null || name.indexOf('_') < 0) {
            return name;
        }
        StringBuilder builder = new StringBuilder(name.length());
        boolean upper = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_') {
                upper = builder.length() > 0;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }

    /**
     * Keeps only the characters an HTTP header value may hold: printable ASCII and tab.
     */
    public static String stripIllegalChars(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c >= 0x20 && c < 0x7f)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
