package gov.valbenix.iam.comm;

import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * True when the whole of s matches regex.
     */
    public static boolean regExForStr(String regex, String s) {
        return Pattern.matches(regex, s);
    }
}
