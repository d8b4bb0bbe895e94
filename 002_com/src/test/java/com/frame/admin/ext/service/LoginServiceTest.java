package com.frame.admin.ext.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.pojo.UserLogin;
import com.frame.admin.ext.utils.SSOUtil;
import com.taldatec.visual.cms.MainApplicationTestBase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * loginService, mvc, login() and the ADMIN_CODE and ADMIN_PASSWORD constants come from
 * MainApplicationTestBase.
 */
class LoginServiceTest extends MainApplicationTestBase {
    @Autowired
    CorePlatformService platformService;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Binds a fresh request with its own session, so service code that reads the current request
     * sees this one. Each call replaces the previous binding.
     */
    private MockHttpServletRequest bind() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(new MockHttpSession());
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    @AfterEach
    void unbind() {
        // Clears the binding so the next test never finds this test's request or logged-in user.
        RequestContextHolder.resetRequestAttributes();
    }

    private UserLogin form(String password, String vcode) {
        UserLogin login = new UserLogin();
        login.setCode(ADMIN_CODE);
        login.setPassword(password);
        login.setVerificationCode(vcode);
        return login;
    }

    @Test
    void loginWithCaptchaAndPassword() {
        MockHttpServletRequest request = bind();
        // The captcha is stored as "x7Kp" and entered as "X7KP", so this passes only if the
        // captcha check ignores case.
        request.getSession().setAttribute("session_captcha_code", "x7Kp");
        assertEquals(ADMIN_CODE, loginService.login(form(ADMIN_PASSWORD, "X7KP")).getUser().getCode());
        assertEquals(ADMIN_CODE, platformService.getCurrentUser().getCode());
        assertEquals(1L, platformService.getCurrentOrgId());
        assertTrue(platformService.hasRole("TENANT_ADMIN"));
        assertEquals(1L, platformService.getBaseSession().getTenantId());
        loginService.logout(request);
        // After logout, getCurrentUser(false) gives null rather than throwing.
        assertNull(platformService.getCurrentUser(false));
    }

    @Test
    void captchaIsUsedOnceAndPasswordMustMatch() {
        MockHttpServletRequest request = bind();
        request.getSession().setAttribute("session_captcha_code", "abcd");
        // A wrong captcha fails with verification_code_expiration.
        PlatformException e = assertThrows(PlatformException.class, () -> loginService.login(form(ADMIN_PASSWORD, "abce")));
        assertEquals("verification_code_expiration", e.getMessage());
        // The right captcha now fails too, because the failed attempt used it up.
        assertThrows(PlatformException.class, () -> loginService.login(form(ADMIN_PASSWORD, "abcd")));
        // A fresh captcha is needed here so that only the password can be at fault.
        request.getSession().setAttribute("session_captcha_code", "abcd");
        assertEquals("用户名密码错", assertThrows(PlatformException.class, () -> loginService.login(form("wrong", "abcd"))).getMessage());
        assertNull(platformService.getCurrentUser(false));
    }

    @Test
    void ssoByJwtOfAnOpenApp() {
        // nanoTime keeps app_id unique when tests run again on the same database.
        String appId = "app" + System.nanoTime();
        jdbc.update("insert into c_open_app (app_id, app_secret, name, tenant_id) values (?, ?, 'test', 1)", appId, "s3cret");
        MockHttpServletRequest forged = bind();
        // The token is signed with "other" instead of the app's secret, so it must be refused and
        // no user is bound.
        forged.addHeader("jwttoken", SSOUtil.createToken(ADMIN_CODE, appId, "erp", "other"));
        assertFalse(loginService.loginJWTSSO(forged));
        assertNull(platformService.getCurrentUser(false));
        MockHttpServletRequest request = bind();
        request.setParameter("jwttoken", SSOUtil.createToken(ADMIN_CODE, appId, "erp", "s3cret"));
        assertTrue(loginService.loginJWTSSO(request));
        assertEquals(ADMIN_CODE, platformService.getCurrentUser().getCode());
    }

    @Test
    void ssoBySessionKey() {
        String key = "key" + System.nanoTime();
        // status 0 and del_flag 0 mark a live key for user 1 in tenant 1.
        jdbc.update("insert into c_session_key (sessionkey, client_type, status, del_flag, tenant_id, user_id) values (?, 'app', 0, 0, 1, 1)", key);
        MockHttpServletRequest request = bind();
        request.addHeader("sessionkey", key);
        request.addHeader("clientType", "app");
        request.addHeader("tenantId", "1");
        assertTrue(loginService.loginJWTSSO(request));
        assertEquals(ADMIN_CODE, platformService.getCurrentUser().getCode());
        MockHttpServletRequest unknown = bind();
        // An unknown key gives false, not an exception, even with a valid tenantId.
        unknown.addHeader("sessionkey", key + "x");
        unknown.addHeader("tenantId", "1");
        assertFalse(loginService.loginJWTSSO(unknown));
    }

    @Test
    void loginByUserCodeWritesTheAuditLog() {
        // The audit count is compared with its value before the call, so earlier rows from other
        // runs do not matter.
        Integer before = jdbc.queryForObject("select count(*) from core_audit where function_name = '用户登录CODE'", Integer.class);
        assertTrue(loginService.loginByUserCode(bind(), ADMIN_CODE));
        assertEquals(ADMIN_CODE, platformService.getCurrentUser().getCode());
        assertEquals(before + 1, jdbc.queryForObject("select count(*) from core_audit where function_name = '用户登录CODE'", Integer.class));
        // An unknown user code gives false rather than throwing.
        assertFalse(loginService.loginByUserCode(bind(), "nobody"));
    }

    @Test
    void captchaImageAndSessionList() throws Exception {
        MockHttpSession s = login();
        byte[] png = mvc.perform(get("/adminExt/vcode/captcha").session(s)).andReturn().getResponse().getContentAsByteArray();
        // A PNG file starts with byte 0x89 and then "PNG", so bytes 1 to 3 prove the captcha is an
        // image.
        assertEquals("PNG", new String(png, 1, 3));
        assertNotNull(s.getAttribute("session_captcha_code"));

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(s);
        request.addHeader("User-Agent", "junit");
        // Only the user code is set. The null password and captcha show that addSession does not
        // check them.
        loginService.addSession(request, form(null, null));
        mvc.perform(get("/adminExt/session/list.json").session(s))
                .andExpect(jsonPath("$.data[?(@.sessionId == '" + s.getId() + "')].userAgent").value("junit"));
        // Only the presence of a data field is checked, because the count depends on other
        // sessions.
        mvc.perform(get("/adminExt/session/count.json").session(s)).andExpect(content().string(org.hamcrest.Matchers.containsString("\"data\":")));
    }
}
