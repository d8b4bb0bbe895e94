package com.frame.admin.ext.utils;

import cn.hutool.core.net.NetUtil;
import cn.hutool.extra.servlet.ServletUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Client IP of a request, and the IP whitelist check.
 */
public class IpUtils {

    /** The client IP, proxy headers first; the IPv6 loopback is given as 127.0.0.1. */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = ServletUtil.getClientIP(request);
        return "0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip;
    }

    /**
     * True when the whitelist is blank, or when ip matches one of its entries (separated by ",",
     * ";" or white space): an address, a pattern with * (192.168.1.*), * alone (every address) or a CIDR block (10.0.0.0/8).
     */
    public static boolean checkWhiteIplist(String ip, String whitelist) {
        if (StringUtils.isBlank(whitelist)) {
            return true;
        }
        if (StringUtils.isBlank(ip)) {
            return false;
        }
        // Runs of separators split as one, but a leading separator still yields an empty first
        // entry, which is skipped below.
        for (String entry : whitelist.split("[,;\\s]+")) {
            if (entry.isEmpty()) {
                continue;
            }
            if ("*".equals(entry)) {
                return true;
            }
            // Only an entry with "/" is read as a CIDR block; every other entry goes through the
            // pattern match.
            if (entry.contains("/")) {
                if (NetUtil.isInRange(ip, entry)) {
                    return true;
                }
            } else if (ip.matches(entry.replace(".", "\\.").replace("*", "\\d{1,3}"))) {
                return true;
            }
        }
        return false;
    }
}
