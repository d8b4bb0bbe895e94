package com.frame.admin.ext.config;

import cn.hutool.json.JSONUtil;

import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Web setup: the login check of @Function/@LoginCheck handlers (401 with a JSON result when
 * nobody is logged in), the locale (request parameter "lang"), and the static files of
 * file.static.root under /${file.static.dir}/.
 */
@Configuration
public class MVCConf implements WebMvcConfigurer {
    @Autowired
    CorePlatformService corePlatformService;

    @Bean
    public LocaleResolver localeResolver() {
        return new SessionLocaleResolver();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                if (!(handler instanceof HandlerMethod)) {
                    return true;
                }
                HandlerMethod hm = (HandlerMethod) handler;
                if ((hm.hasMethodAnnotation(Function.class) || hm.hasMethodAnnotation(LoginCheck.class))
                        && corePlatformService.getCurrentUser(false) == null) {
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    response.setContentType("application/json;charset=UTF-8");
                    response.getOutputStream().write(JSONUtil.toJsonStr(JsonResult.failMessage("session_expiration")).getBytes(StandardCharsets.UTF_8));
                    return false;
                }
                return true;
            }
        });
        CustomLocaleChangeInterceptor locale = new CustomLocaleChangeInterceptor(this);
        locale.setParamName("lang");
        registry.addInterceptor(locale);
        registry.addInterceptor(new StaticResourceAuthInterceptor(this));
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        String dir = corePlatformService.getEnv().getProperty(Constant.keyStaticFileDir, Constant.valStaticFileDirDefault);
        String root = corePlatformService.getEnv().getProperty(Constant.keyStaticFileRoot);
        if (root != null) {
            registry.addResourceHandler("/" + dir + "/**").addResourceLocations("file:" + root + "/");
        }
    }
}
