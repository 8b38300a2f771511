package com.obmetro.sdk.utils;

/**
 * The 18-character resident ID number: 17 digits and a check character (0-9 or X).
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    /**
     * True when the number has 17 digits and the check character that their weighted sum gives.
     */
    public static boolean isValidIdCardNum(String idCardNum) {
        if (idCardNum == null || idCardNum.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCardNum.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCardNum.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
    }
}
