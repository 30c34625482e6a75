package gov.valbenix.iam.comm;

public class StringUtils {
    /**
     * True for null and for the empty string; a string of spaces is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
