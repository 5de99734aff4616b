package cn.ralvidor.gamesdk.utils.text;

/**
 * String checks shared by the utils.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null becomes "".
     */
    public static String ensureNotNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is above "1.9" and "1.0" equals
     * "1". A part that is no number counts as 0, and null counts as the lowest version.
     *
     * @return negative, 0 or positive as ver1 is below, equal to or above ver2
     */
    public static int versionCompare(String ver1, String ver2) {
        if (ver1 == null || ver2 == null) {
            return ver1 == ver2 ? 0 : (ver1 == null ? -1 : 1);
        }
        String[] parts1 = ver1.split("\\.");
        String[] parts2 = ver2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            long v1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            long v2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
