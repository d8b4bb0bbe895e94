package com.taldatec.visual.cms;

import com.frame.admin.ext.pojo.UserLogin;
import com.frame.admin.ext.service.LoginService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Base of the tests that start MainApplication's context against the local MariaDB (database
 * visual, see .ci/services): the same component scan and settings as MainApplication, less the
 * licence-check components (RunLogStart, RunLog, DeviceStatusTask, WdataVisualRun), so the tests
 * begin behind the check. Files go to target/test-files. login() gives a session of the seeded
 * administrator.
 */
@SpringBootTest(classes = MainApplicationTestBase.TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"file.static.root=${user.dir}/target/test-files/static"})
@AutoConfigureMockMvc
public abstract class MainApplicationTestBase {

    // MainApplication itself is excluded by the last pattern, so only this class configures the
    // context and the excluded components cannot come back in through another scan.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableScheduling
    @EnableCaching
    @ComponentScan(basePackages = {"com.taldatec.visual.apiediter.config", "com.frame", "com.taldatec.visual", "com.taldatec.danalysis", "com.taldatec.crm"},
            excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX, pattern = {
                    "com\\.frame\\.app\\.RunLog.*", "com\\.taldatec\\.visual\\.cms\\.task\\.DeviceStatusTask",
                    "com\\.taldatec\\.visual\\.data\\.ws\\.WdataVisualRun", "com\\.taldatec\\.visual\\.cms\\.MainApplication"}))
    public static class TestApplication {
    }

    // Credentials of the seeded administrator; login() fails if the database seed uses others.
    public static final String ADMIN_CODE = "admin";
    public static final String ADMIN_PASSWORD = "admin@123";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected LoginService loginService;

    /** Logs the seeded administrator in through LoginService.login (captcha answered) and returns the session. */
    protected MockHttpSession login() {
        // LoginService.login receives only the UserLogin, so the request, its session and the
        // stored captcha reach it through RequestContextHolder.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(new MockHttpSession());
        // The stored captcha must equal the answer set on the UserLogin below, or the login is
        // refused.
        request.getSession().setAttribute("session_captcha_code", "abcd");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            UserLogin login = new UserLogin();
            login.setCode(ADMIN_CODE);
            login.setPassword(ADMIN_PASSWORD);
            login.setVerificationCode("abcd");
            loginService.login(login);
            // The returned session holds whatever login stored in it; tests pass it to MockMvc
            // with .session(s) to act as the administrator.
            return (MockHttpSession) request.getSession();
        } finally {
            // Resetting in finally unbinds the request from this thread even when login throws, so
            // later calls on the thread do not see it.
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
