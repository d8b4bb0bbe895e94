package com.frame.admin.ext.config;

import cn.hutool.json.JSONUtil;

import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.util.NestedServletException;

/**
 * Web setup: the login check of @Function/@LoginCheck handlers (when nobody is logged in, a page
 * (.do, or a browser's request other than .json without X-Requested-With) goes to /login.do, other
 * requests answer 401 with a JSON result), the locale (request
 * parameter "lang"), the error of a failed .json request
 * as JsonResult.failMessage(message), and the files of file.static.root (and file.local.root)
 * under /${file.static.dir}/ and /visual_static/, and the stock images under /extimg/.
 */
@Configuration
public class MVCConf implements WebMvcConfigurer {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    CorePlatformService corePlatformService;

    @Bean
    public LocaleResolver localeResolver() {
        // The locale chosen with "lang" is kept in the session, so it holds for later requests
        // without the parameter.
        return new SessionLocaleResolver();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                // Handlers that aren't controller methods, such as resource handlers, are not
                // checked here.
                if (!(handler instanceof HandlerMethod)) {
                    return true;
                }
                HandlerMethod hm = (HandlerMethod) handler;
                // A login is needed only for methods with @Function or @LoginCheck. Other handlers
                // run even when nobody is logged in.
                if ((hm.hasMethodAnnotation(Function.class) || hm.hasMethodAnnotation(LoginCheck.class))
                        && corePlatformService.getCurrentUser(false) == null) {
                    String uri = request.getRequestURI(); // a page goes to the login page
                    // && binds tighter than ||. A .do request is always redirected. Any other
                    // request is redirected only when it isn't .json and has no X-Requested-With
                    // header, so .json and ajax calls get the 401 instead.
                    if (uri.endsWith(".do") || !uri.endsWith(".json") && request.getHeader("X-Requested-With") == null) {
                        response.sendRedirect("/login.do");
                        return false;
                    }
                    // The front end can tell an expired session by status 401 and the msg
                    // "session_expiration".
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    response.setContentType("application/json;charset=UTF-8");
                    response.getOutputStream().write(JSONUtil.toJsonStr(JsonResult.failMessage("session_expiration")).getBytes(StandardCharsets.UTF_8));
                    // Returning false ends the chain: neither the handler nor the later
                    // interceptors run.
                    return false;
                }
                return true;
            }
        });
        // Interceptors run in the order added. The login check comes first, so a rejected request
        // never reaches the locale change or the static-resource check.
        CustomLocaleChangeInterceptor locale = new CustomLocaleChangeInterceptor(this);
        locale.setParamName("lang");
        registry.addInterceptor(locale);
        registry.addInterceptor(new StaticResourceAuthInterceptor(this));
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The directory name falls back to its default when unset, and the public path changes
        // with it.
        String dir = corePlatformService.getEnv().getProperty(Constant.keyStaticFileDir, Constant.valStaticFileDirDefault);
        String root = corePlatformService.getEnv().getProperty(Constant.keyStaticFileRoot);
        String local = corePlatformService.getEnv().getProperty(Constant.keyFileLocalRoot, root);
        // Without a static root, none of the three mappings is registered.
        if (root != null) {
            // Locations are searched in order, so a file in root hides a file of the same path in
            // local.
            registry.addResourceHandler("/" + dir + "/**").addResourceLocations("file:" + root + "/", "file:" + local + "/");
            registry.addResourceHandler("/visual_static/**").addResourceLocations("file:" + root + "/");
            // the stock images of the materials (file.extimg.dir), addressed /extimg/<path> (ScMaterialService)
            registry.addResourceHandler("/extimg/**").addResourceLocations("file:" + corePlatformService.getEnv().getProperty("file.extimg.dir", root + "/extimg") + "/");
        }
    }

    /** After Spring's own resolvers: a .json request that failed answers its message as JSON. */
    @Override
    public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
        resolvers.add((request, response, handler, ex) -> {
            // Returning null leaves non-.json requests, and responses already sent, to the other
            // resolvers.
            if (!request.getRequestURI().endsWith(".json") || response.isCommitted()) {
                return null;
            }
            // Unwraps one level, so the message is the handler's own and not the servlet
            // wrapper's.
            Throwable e = ex instanceof NestedServletException && ex.getCause() != null ? ex.getCause() : ex;
            // A PlatformException is logged as one info line. Anything else is logged as a warning
            // with its stack trace.
            if (e instanceof PlatformException) {
                log.info("{}: {}", request.getRequestURI(), e.getMessage());
            } else {
                log.warn(request.getRequestURI(), e);
            }
            try {
                response.setContentType("application/json;charset=UTF-8");
                // An exception without a message reports its toString, which at least names its
                // class.
                response.getOutputStream().write(JSONUtil.toJsonStr(JsonResult.failMessage(e.getMessage() == null ? e.toString() : e.getMessage()))
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException io) {
                // If the body can't be written, returning null leaves the error to the next
                // resolver.
                return null;
            }
            // An empty ModelAndView marks the error handled without rendering a view. The status
            // is not set here.
            return new ModelAndView();
        });
    }
}
