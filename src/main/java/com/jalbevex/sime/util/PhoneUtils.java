package com.jalbevex.sime.util;

/**
 * Format checks of the sign-in forms: a mainland mobile number is 11 digits starting with 1; a
 * password is 6 to 16 letters or digits.
 */
public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isPhoneValid(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    public static boolean isPasswordValid(String password) {
        return isValidPassword(password);
    }
}
