package com.frame.admin.core.util;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.frame.admin.core.gen.M;

/**
 * Joins name pieces, builds query strings, and names this machine.
 */
public class UrlUtil {

    /** The pieces joined in order: {"a","k"} gives "ak". */
    public static String getPName(String... pieces) {
        // A null array gives ""; a null piece becomes the text "null".
        return pieces == null ? "" : String.join("", pieces);
    }

    /**
     * Default pieces (unicode-escaped) of the login title (a), system name (b), version name (c),
     * copyright (d) and link (e); this build ships none, so each is empty.
     */
    public static HashMap<String, String[]> a() {
        HashMap<String, String[]> ret = new HashMap<>();
        for (String k : new String[]{"a", "b", "c", "d", "e"}) {
            ret.put(k, new String[0]);
        }
        return ret;
    }

    /** key=value pairs joined with "&", values URL-encoded in enc. */
    public static String generateParams(Map<String, Object> params, String enc) {
        // Entries follow the map's iteration order. Keys are not encoded, a null value becomes
        // "null", and an unknown enc throws.
        return params.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), Charset.forName(enc)))
                .collect(Collectors.joining("&"));
    }

    /** This machine's MAC address as M.get() found it. */
    public static String getSMStr() {
        return M.macWithDash;
    }
}
