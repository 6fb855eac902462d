/*
 * Converts between text and backslash-u escapes with four hex digits. encodeUnicode escapes each
 * char in the ranges isEmojiCodePoint accepts, and decodeUnicode turns such escapes back into
 * chars while leaving all other text as it is.
 */
package com.jalbevex.sime.util;

import android.text.TextUtils;

public class StringUtils {
    public static String decodeUnicode(String str) {
        String messageContent = "";
        if (TextUtils.isEmpty(str)) {
            messageContent = "";
        } else {
            StringBuffer sb = new StringBuffer();
            int len = str.length();
            char ch;
            for (int i = 0; i < len; ++i) {
                ch = str.charAt(i);
                if (ch == '\\') {
                    // An escape needs six chars: the backslash, u or U, and four hex digits, and i
                    // < len - 5 checks that they all fit. A backslash followed by u and 0041
                    // becomes A, and i then skips the five chars consumed; if the four chars are
                    // not hex, only the backslash is written and the rest is copied on later
                    // passes.
                    if (i < (len - 5) && (str.charAt(i + 1) == 'u' || str.charAt(i + 1) == 'U')) {
                        int dch = 0;
                        try {
                            dch = Integer.parseInt(str.substring(i + 2, i + 6), 16);
                            sb.append((char) dch);
                            i += 5;
                        } catch (NumberFormatException e) {
                            sb.append(str.charAt(i));
                        }
                    } else {
                        sb.append(str.charAt(i));
                    }
                } else {
                    sb.append(str.charAt(i));
                }
            }
            messageContent = sb.toString();
        }
        return messageContent;
    }

    /**
     * emoji表情判断
     */
    public static boolean isEmojiCodePoint(int codePoint) {
        // Every supplementary code point at 0x10000 or above counts, as do the surrogate range
        // 0xD800 to 0xDFFF and the private-use block 0xE000 to 0xF8FF; every listed BMP range
        // starts at 0x2000 or higher.
        if ((codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号与符号字体
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || (codePoint >= 0x2000 && codePoint <= 0x200F)
                || (codePoint >= 0x2028 && codePoint <= 0x202F)
                || codePoint == 0x205F
                || (codePoint >= 0x2065 && codePoint <= 0x206F)
                /* 标点符号占用区域 */
                || (codePoint >= 0x2100 && codePoint <= 0x214F)
                /* 字母符号 */
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2900 && codePoint <= 0x297F)
                || (codePoint >= 0x3200 && codePoint <= 0x32FF)
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)
                || (codePoint >= 0xE000 && codePoint <= 0xF8FF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint >= 0x10000) {//其他特殊符号
            return true;
        }
        return false;

    }

    public static String encodeUnicode(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            int code = str.codePointAt(i);// 取指定位置的码点
            if (isEmojiCodePoint(code)) {
                // Integer.toHexString adds no zero padding, but every BMP value matched is at
                // least 0x2000 and so already has four digits, which is what decodeUnicode reads.
                // A code point above 0xFFFF matches at its high surrogate through codePointAt and
                // again at its low surrogate, so it is written as two escapes that decode back to
                // the same pair.
                sb.append("\\u" + Integer.toHexString(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
