package com.ixdelor.aircleaner.mobile.utils;

import java.io.UnsupportedEncodingException;

/**
 * Checks and conversions of input and server strings.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    public static boolean checkLength(String str, int min, int max) {
        return str != null && str.length() >= min && str.length() <= max;
    }

    public static String replaceBlank(String str) {
        return str.replaceAll("\\s", "");
    }

    /** True for surrogate pairs (emoji outside the BMP) and the BMP symbol/dingbat blocks. */
    public static boolean hasEmoji(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) return true;
        }
        return false;
    }

    /** Keeps ASCII and writes other characters as %XX escapes of their UTF-8 bytes, for URLs. */
    public static String gbk2utf8(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x80) {
                sb.append(c);
                continue;
            }
            int end = i + Character.charCount(str.codePointAt(i));
            try {
                for (byte b : str.substring(i, end).getBytes("UTF-8")) sb.append(String.format("%%%02X", b & 0xFF));
            } catch (UnsupportedEncodingException e) {
                sb.append(str, i, end);
            }
            i = end - 1;
        }
        return sb.toString();
    }
}
