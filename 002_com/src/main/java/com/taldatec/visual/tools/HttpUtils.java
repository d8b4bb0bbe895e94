package com.taldatec.visual.tools;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求类型判断
 */
public class HttpUtils {

    /**
     * 带 X-Requested-With: XMLHttpRequest 头的请求为 ajax 请求
     */
    public static boolean isAjaxRequest(HttpServletRequest request) {
        // A missing header gives null, which equalsIgnoreCase treats as false.
        return "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"));
    }
}
