package com.frame.admin.core.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Comma-separated id lists ("3,5") to lists.
 */
public class ConvertUtil {

    public static List<Long> str2longs(String str) {
        List<Long> ret = new ArrayList<>();
        for (String s : str2strings(str)) {
            // Any piece that is not a whole number throws NumberFormatException.
            ret.add(Long.valueOf(s));
        }
        return ret;
    }

    public static List<String> str2strings(String str) {
        List<String> ret = new ArrayList<>();
        // null gives an empty list. Pieces are trimmed and blank ones dropped, so " 3, ,5" gives
        // [3, 5].
        for (String s : StringUtils.split(StringUtils.defaultString(str), ',')) {
            if (StringUtils.isNotBlank(s)) {
                ret.add(s.trim());
            }
        }
        return ret;
    }
}
