package com.frame.admin.ext.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.frame.admin.core.file.FileService;
import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * What a browser user meets around the endpoints: the start page and logout, the menu of each
 * area, errors as JSON, the session list, the upload endpoint, file URLs and the database time.
 */
class BrowserEntryTest extends MainApplicationTestBase {
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    org.springframework.core.env.Environment env;
    @Autowired
    FileService fileService;

    /** login.html's request, with the captcha the session holds. */
    MockHttpServletRequestBuilder loginForm(MockHttpSession s, String password) {
        // The captcha is set on every call because a login attempt uses it up.
        s.setAttribute("session_captcha_code", "abcd");
        return post("/cms/visual/login.json").session(s).param("code", ADMIN_CODE).param("password", password).param("verificationCode", "abcd");
    }

    @Test
    void startPageLoginHomeAndLogout() throws Exception {
        MockHttpSession s = new MockHttpSession();
        // Without a login, the start page is the login page, which posts to login.json.
        mvc.perform(get("/").session(s)).andExpect(content().string(Matchers.containsString("/cms/visual/login.json")));
        mvc.perform(loginForm(s, ADMIN_PASSWORD)).andExpect(jsonPath("$.success").value(true));
        // The same session is now logged in, so the start page redirects to home.
        mvc.perform(get("/").session(s)).andExpect(redirectedUrl("/cms/home/index.do"));
        mvc.perform(get("/cms/home/index.do").session(s)).andExpect(content().string(Matchers.containsString("/cms/visual/portaltree.json")));
        mvc.perform(get("/logout.do").session(s)).andExpect(redirectedUrl("/login.do"));
        // Logout must invalidate the session as well as redirect.
        assertTrue(s.isInvalid());
        // a page asked for without a login goes to the login page, a .json call answers 401
        mvc.perform(get("/crm/crmOrders/index.do")).andExpect(redirectedUrl("/login.do"));
        mvc.perform(post("/cms/visual/portaltree.json")).andExpect(status().isUnauthorized());
        mvc.perform(get("/login.do")).andExpect(content().string(Matchers.containsString("/adminExt/vcode/captcha")));
    }

    /** A page link other than .do asked for without a login goes to the login page; its ajax call and .json answer 401. */
    @Test
    void pageLinksWithoutLoginGoToTheLoginPage() throws Exception {
        // These paths do not end in .do but must still be guarded.
        for (String url : List.of("/danalysis/daDoc/view/1", "/danalysis/daDoc/down/1", "/data/dform/q/1")) {
            mvc.perform(get(url)).andExpect(redirectedUrl("/login.do"));
            // With X-Requested-With: XMLHttpRequest the request counts as ajax, so it gets a 401
            // instead of a redirect.
            mvc.perform(get(url).header("X-Requested-With", "XMLHttpRequest")).andExpect(status().isUnauthorized());
        }
        // The 401 body carries session_expiration in msg.
        mvc.perform(get("/danalysis/daDoc/view.json").param("id", "1"))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.msg").value("session_expiration"));
    }

    /** The administrator's menu has each area's pages, and each of them opens. */
    @Test
    void menuOfEachAreaOpens() throws Exception {
        MockHttpSession s = login();
        String tree = mvc.perform(get("/cms/visual/portaltree.json").session(s).param("t", "1")).andReturn().getResponse().getContentAsString();
        // The area codes and their order are asserted exactly, so adding, removing or reordering a
        // top-level area breaks this line.
        assertEquals(List.of("adminExt", "crm", "danalysis", "cms", "data"), JsonPath.read(tree, "$.data.children[*].code"));
        List<String> urls = JsonPath.read(tree, "$.data.children[*].children[*].url");
        assertTrue(urls.contains("/crm/crmOrders/index.do") && urls.contains("/data/portal/myshared.do"), urls.toString());
        for (String url : urls) {
            // Every menu link must answer 200 for the administrator. A new menu entry whose page
            // fails breaks this loop.
            mvc.perform(get(url).session(s)).andExpect(status().isOk());
        }
    }

    @Test
    void failedJsonRequestAnswersItsMessage() throws Exception {
        // A fresh session gives this attempt its own captcha. A wrong password answers success
        // false with the message in the JSON, not an HTTP error.
        mvc.perform(loginForm(new MockHttpSession(), "wrong"))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value("用户名密码错"));
        // A delete without an id must fail with some message. Its text is not fixed here.
        mvc.perform(post("/adminExt/cConfig/delete.json").session(login()))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").isNotEmpty());
    }

    /** A login through login.html's path is in the session list and the audit log. */
    @Test
    void loginJoinsSessionListAndLoginLog() throws Exception {
        // The function name '用户登录' is counted apart from '用户登录CODE' in LoginServiceTest.
        Integer before = jdbc.queryForObject("select count(*) from core_audit where function_name = '用户登录'", Integer.class);
        MockHttpSession s = new MockHttpSession();
        mvc.perform(loginForm(s, ADMIN_PASSWORD).header("User-Agent", "browser")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/adminExt/session/list.json").session(s))
                .andExpect(jsonPath("$.data[?(@.sessionId == '" + s.getId() + "')].username").value(ADMIN_CODE));
        assertEquals(before + 1, jdbc.queryForObject("select count(*) from core_audit where function_name = '用户登录'", Integer.class));
    }

    /**
     * Uploads as material for biz id 1 into the given batch. The original file name must come
     * back, and the stored path is returned.
     */
    String upload(MockHttpSession s, String batch, byte[] bytes) throws Exception {
        String r = mvc.perform(multipart("/core/file/uploadAttachment.json").file(new MockMultipartFile("file", "logo.png", "image/png", bytes))
                .session(s).param("batchFileUUID", batch).param("bizType", "material").param("bizId", "1"))
                .andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.data.name").value("logo.png"))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(r, "$.data.path");
    }

    @Test
    void uploadFillsTheFileBatch() throws Exception {
        // A unique batch keeps files from other runs out of the batch query.
        String batch = "b" + System.nanoTime();
        String path = upload(login(), batch, new byte[]{7, 8, 9});
        // The batch holds exactly the one uploaded file.
        assertEquals(List.of(path), fileService.queryByBatchId(batch).stream().map(i -> i.getPath()).toList());
        // Without a session the upload is refused with session_expiration.
        mvc.perform(multipart("/core/file/uploadAttachment.json").file(new MockMultipartFile("file", "x.png", "image/png", new byte[]{1})))
                .andExpect(jsonPath("$.msg").value("session_expiration"));
    }

    /** Uploads, bulletin editor files and /visual_static/ paths are served from where they are written. */
    @Test
    void fileUrlsServeWhatTheCodeWrote() throws Exception {
        byte[] bytes = "png bytes".getBytes(StandardCharsets.UTF_8);
        String path = upload(login(), "b" + System.nanoTime(), bytes);
        mvc.perform(get("/cms_static/" + path)).andExpect(content().bytes(bytes));
        // One stored path must be served under both the /cms_static/ and /visual_static/ prefixes.
        mvc.perform(get("/visual_static/" + path)).andExpect(content().bytes(bytes));
        // No session is sent: the editor upload and the URL it answers work without a login.
        String url = JsonPath.read(mvc.perform(multipart("/cms/scBulletinBoard/kcfinder.json").file(new MockMultipartFile("upload", "e.png", "image/png", bytes)))
                .andReturn().getResponse().getContentAsString(), "$.url");
        assertArrayEquals(bytes, mvc.perform(get(url)).andReturn().getResponse().getContentAsByteArray());
        // the materials' stock images, listed as /extimg/<path> of file.extimg.dir
        java.nio.file.Path stock = java.nio.file.Path.of(env.getProperty("file.extimg.dir"), "t" + System.nanoTime() + ".png");
        // The directory may not exist yet on a fresh machine.
        java.nio.file.Files.createDirectories(stock.getParent());
        java.nio.file.Files.write(stock, bytes);
        mvc.perform(get("/extimg/" + stock.getFileName())).andExpect(content().bytes(bytes));
    }

    /** Times of SQL now() are the Java clock's. */
    @Test
    void databaseTimeMatchesJavaTime() {
        long diff = jdbc.queryForObject("select now()", Timestamp.class).getTime() - System.currentTimeMillis();
        // The limit is 60,000 ms, one minute. A time-zone mismatch is at least half an hour, for
        // example 28,800,000 ms for eight hours, so it always fails.
        assertTrue(Math.abs(diff) < 60_000, "now() is " + diff + " ms off");
    }
}
