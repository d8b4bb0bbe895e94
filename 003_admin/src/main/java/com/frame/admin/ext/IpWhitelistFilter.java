/*
 * Servlet filter that resolves the client IP and decides whether that IP passes the whitelist from
 * the app.ipwhitelist property. It remembers the decision per IP in the cache, so later requests
 * from the same IP skip the check. Allowed requests continue down the filter chain. Others get a
 * 403 whose body is the configured message.
 */
package com.frame.admin.ext;

import cn.hutool.cache.Cache;
import cn.hutool.cache.CacheUtil;

import com.frame.admin.ext.utils.IpUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Rejects requests whose client IP is not on the configured whitelist.
 */
@Component
public class IpWhitelistFilter implements Filter {
    /**
     * Whitelist check result per IP, cached for one hour.
     */
    private Cache<String, String> flagCache = CacheUtil.newLFUCache(1000, 1000 * 60 * 60);
    private Environment env;

    /**
     * The Environment supplies both the whitelist and the rejection message. Both are read again
     * on every request.
     */
    public IpWhitelistFilter(Environment env) {
        this.env = env;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String ip = IpUtils.getIpAddr(httpRequest);
        String ipWhitelist = "";
        String whitelistMsg = "";
        boolean flag = false;
        // With no Environment, both the whitelist and the message stay empty strings. What an
        // empty whitelist allows is decided by IpUtils.checkWhiteIplist.
        if (null != env) {
            ipWhitelist = env.getProperty("app.ipwhitelist", "");
            whitelistMsg = env.getProperty("app.ipwhitelist.msg", "The world of data visualization");
        }
        // Cached values are the strings true or false. A miss (null) or any other value falls
        // through to a fresh check, whose result is then stored. The key is the IP alone, so an
        // edited app.ipwhitelist only takes effect for an IP once its entry expires or is evicted.
        String flagStr = flagCache.get(ip);
        if (!"true".equalsIgnoreCase(flagStr) && !"false".equalsIgnoreCase(flagStr)) {
            flag = IpUtils.checkWhiteIplist(ip, ipWhitelist);
            flagCache.put(ip, String.valueOf(flag));
        } else {
            flag = Boolean.valueOf(flagStr);
        }

        if (flag) {
            chain.doFilter(request, response);
        } else {
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            httpResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
            // A rejected request is not passed on, so nothing later in the chain runs for it.
            httpResponse.getWriter().write(whitelistMsg);
        }
    }

    @Override
    public void destroy() {
    }

}
