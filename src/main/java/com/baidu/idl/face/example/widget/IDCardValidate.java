package com.baidu.idl.face.example.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class IDCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    /**
     * True for an 18-character resident ID number: 17 digits with a real birth date at 7-14, and
     * the check digit (0-9 or X) that the ISO 7064 MOD 11-2 weights give.
     */
    public static boolean validate_effective(String idcard) {
        // The first digit must be 1-9. Null or any other shape gives false before parsing starts.
        if (idcard == null || !idcard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates like 19990230 instead of rolling them into March.
        birth.setLenient(false);
        try {
            birth.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // A lower-case x counts as X. The check digit is CHECK_DIGITS[sum % 11], so remainder 0
        // gives '1' and remainder 2 gives 'X'.
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_DIGITS.charAt(sum % 11);
    }
}
