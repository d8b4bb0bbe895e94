package com.frame.admin.ext.utils;

/**
 * The share code of an id: the id in base 32 over letters and digits (no 0, 1, I, O), left-padded to 6 characters.
 */
public class ShareCodeUtil {
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int LEN = 6;

    public static String toSerialCode(Long id) {
        StringBuilder sb = new StringBuilder();
        // A null id throws on unboxing.
        long n = id;
        do {
            // Digits come out least significant first; the reverse at the end puts them in order.
            // For id 33 the digits are "33", padding gives "332222", and the reverse gives
            // "222233". Larger ids may exceed 6 characters.
            sb.append(CHARS[(int) (n % CHARS.length)]);
            n /= CHARS.length;
        } while (n > 0);
        while (sb.length() < LEN) {
            sb.append(CHARS[0]);
        }
        return sb.reverse().toString();
    }
}
