package com.frame.admin.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.frame.admin.ext.utils.IpUtils;

import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class IpWhitelistFilterTest {

    /**
     * Only the remote address is set, with no proxy header, so the filter sees that address as the
     * client IP.
     */
    private MockHttpServletResponse call(IpWhitelistFilter filter, String ip, MockFilterChain chain) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setRemoteAddr(ip);
        MockHttpServletResponse resp = new MockHttpServletResponse();
        filter.doFilter(req, resp, chain);
        return resp;
    }

    @Test
    void refusesAnIpOffTheWhitelist() throws Exception {
        // The whitelist mixes a plain address and a * pattern, separated by a comma.
        MockEnvironment env = new MockEnvironment().withProperty("app.ipwhitelist", "10.1.2.3,192.168.1.*").withProperty("app.ipwhitelist.msg", "no");
        IpWhitelistFilter filter = new IpWhitelistFilter(env);
        MockFilterChain passed = new MockFilterChain();
        assertEquals(200, call(filter, "192.168.1.77", passed).getStatus());
        assertNotNull(passed.getRequest());
        MockFilterChain refused = new MockFilterChain();
        MockHttpServletResponse resp = call(filter, "192.168.2.77", refused);
        assertEquals(403, resp.getStatus());
        assertEquals("no", resp.getContentAsString());
        // A refused request never reaches the chain.
        assertNull(refused.getRequest());
    }

    @Test
    void whitelistMatch() {
        // A blank whitelist admits every address.
        assertTrue(IpUtils.checkWhiteIplist("8.8.8.8", ""));
        assertTrue(IpUtils.checkWhiteIplist("10.1.2.3", "10.1.2.3; 10.9.9.9"));
        // An address that is only a prefix of another does not match it.
        assertFalse(IpUtils.checkWhiteIplist("10.1.2.30", "10.1.2.3"));
        // A newline separates entries like a comma, and the second entry is a CIDR block.
        assertTrue(IpUtils.checkWhiteIplist("10.20.30.40", "172.16.0.1\n10.0.0.0/8"));
        assertFalse(IpUtils.checkWhiteIplist("11.0.0.1", "10.0.0.0/8"));
        // A null IP is refused once a whitelist is set.
        assertFalse(IpUtils.checkWhiteIplist(null, "10.0.0.0/8"));
    }

    @Test
    void clientIpComesFromTheProxyHeader() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setRemoteAddr("0:0:0:0:0:0:0:1");
        assertEquals("127.0.0.1", IpUtils.getIpAddr(req));
        // With X-Forwarded-For present, its first address is taken over the remote address.
        req.addHeader("X-Forwarded-For", "10.0.0.9, 10.0.0.1");
        assertEquals("10.0.0.9", IpUtils.getIpAddr(req));
    }
}
