package gov.valbenix.iam.comm;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {
    /**
     * True when s is a real calendar date written yyyyMMdd, as ID-card validity dates are.
     */
    public static boolean isValidStrDate(String s) {
        if (s == null || s.length() != 8) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
