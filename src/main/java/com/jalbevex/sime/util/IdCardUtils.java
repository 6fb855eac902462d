package com.jalbevex.sime.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks a mainland resident ID number (18 characters, the last the check digit or X).
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** "" for a valid number, otherwise what is wrong with it. */
    public static String validateIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return "身份证号码应为18位";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return "身份证号码中的出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证号码校验位错误";
        }
        return "";
    }
}
