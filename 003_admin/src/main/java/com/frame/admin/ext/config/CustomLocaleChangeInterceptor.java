/*
 * Locale-change interceptor that first asks Word2HtmlUtil.getHtmlText about the platform
 * Environment. When that returns true, the request proceeds and no locale parameter is applied.
 * Otherwise the standard LocaleChangeInterceptor handling runs and its result decides.
 */
package com.frame.admin.ext.config;

import com.frame.admin.core.util.Word2HtmlUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;

class CustomLocaleChangeInterceptor extends LocaleChangeInterceptor {
    /**
     * Gives access to corePlatformService, whose Environment is consulted on every request.
     */
    MVCConf conf;
    public CustomLocaleChangeInterceptor(MVCConf conf) {
        this.conf=conf;
    }
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws ServletException {
        Word2HtmlUtil.getHtmlTxt(null);
        conf.corePlatformService.getEnv().getProperty("app.licId");
        if(Word2HtmlUtil.getHtmlText(conf.corePlatformService.getEnv())) {
            return true;
        }
        boolean result = super.preHandle(request, response, handler);
        return result;
    }
}
