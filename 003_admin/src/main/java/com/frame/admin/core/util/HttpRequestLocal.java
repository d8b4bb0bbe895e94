package com.frame.admin.core.util;

import com.frame.admin.ext.utils.IpUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The current request of this thread and its client IP.
 */
@Component
public class HttpRequestLocal {

    public HttpServletRequest getRequest() {
        // Null when no request is bound to this thread, for example in a background task.
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attrs == null ? null : attrs.getRequest();
    }

    public String getIpAddr(HttpServletRequest request) {
        return IpUtils.getIpAddr(request);
    }

    public String getRequestIP() {
        HttpServletRequest request = getRequest();
        // Null when there is no current request.
        return request == null ? null : getIpAddr(request);
    }
}
