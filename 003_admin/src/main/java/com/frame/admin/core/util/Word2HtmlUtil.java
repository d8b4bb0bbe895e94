package com.frame.admin.core.util;

import org.springframework.core.env.Environment;

/**
 * Hooks of the locale interceptor; getHtmlText true would keep the locale from changing by request.
 */
public class Word2HtmlUtil {

    public static String getHtmlTxt(Object src) {
        // null gives "" rather than "null".
        return src == null ? "" : String.valueOf(src);
    }

    public static boolean getHtmlText(Environment env) {
        // Always false; env is not read.
        return false;
    }
}
