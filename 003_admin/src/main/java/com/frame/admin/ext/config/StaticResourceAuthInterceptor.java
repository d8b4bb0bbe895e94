/*
 * Handler interceptor built with MVCConf. For each request it reads the URI and the directory
 * named by file.static.dir from the platform Environment. preHandle returns true on every path, so
 * every request proceeds.
 */
package com.frame.admin.ext.config;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

class StaticResourceAuthInterceptor implements HandlerInterceptor {
    MVCConf conf;
    public StaticResourceAuthInterceptor(MVCConf conf) {
        this.conf=conf;
    }
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String uri = request.getRequestURI();
        String localStaticFileDir = conf.corePlatformService.getEnv().getProperty(Constant.keyStaticFileDir);
        if(!uri.contains("/visual_static/")) {
            if (uri.contains("/" + localStaticFileDir + "/")) {
            }
        }
        return true;
    }
}
