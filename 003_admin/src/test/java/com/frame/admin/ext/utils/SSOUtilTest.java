package com.frame.admin.ext.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.jwt.JWTUtil;

import com.frame.admin.ext.pojo.JWTPayloadInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SSOUtilTest {

    @Test
    void tokenVerifiesOnlyWithItsSecretAndBeforeExpiry() {
        String token = SSOUtil.createToken("admin", "app1", "erp", "s3cret");
        JWTPayloadInfo info = SSOUtil.getJWTPayloadInfo(token);
        assertEquals("admin", info.getCode());
        assertEquals("app1", info.getAppId());
        assertEquals("erp", info.getFrom());
        assertTrue(SSOUtil.verifyJWT(token, "s3cret"));
        // The same token fails with any other secret.
        assertFalse(SSOUtil.verifyJWT(token, "other"));

        // exp is in seconds; this one lies 60 seconds in the past.
        long past = DateUtil.date().getTime() / 1000 - 60;
        // The token is signed with the right secret, so only the expiry can make it fail.
        String expired = JWTUtil.createToken(Map.of("code", "admin", "appId", "app1", "exp", past), "s3cret".getBytes(StandardCharsets.UTF_8));
        assertFalse(SSOUtil.verifyJWT(expired, "s3cret"));
    }

    @Test
    void unparsableTokenGivesEmptyInfo() {
        // An unparsable token gives an info object with a null code, not an exception.
        assertEquals(null, SSOUtil.getJWTPayloadInfo("not-a-token").getCode());
    }
}
