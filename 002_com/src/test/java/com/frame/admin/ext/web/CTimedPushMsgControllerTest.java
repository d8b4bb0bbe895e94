package com.frame.admin.ext.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.data.task.MsgScheduler;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Timed push messages. Mail goes to the SMTP server of .ci/services.d/frame.sh (127.0.0.1:2525,
 * maildir /var/tmp/ci-services/frame-mail); robot webhooks go to a robot stand-in started here.
 */
class CTimedPushMsgControllerTest extends MainApplicationTestBase {

    @Test
    void upkeepSchedulesAndStops() throws Exception {
        MockHttpSession s = login();
        String title = "t" + System.nanoTime();
        // edit.json without an id adds a record. The trailing ";" of the crontab is stripped
        // before scheduling, as the check on the scheduled task's crontab shows.
        mvc.perform(post("/adminExt/cTimedPushMsg/edit.json").session(s).param("title", title).param("sendMode", "1")
                .param("status", "1").param("crontab", "0 0 1 * * ?;").param("receiver", "a@example.test"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/adminExt/cTimedPushMsg/list.json").session(s).param("title", title))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andReturn().getResponse().getContentAsString();
        // The scheduler maps are keyed by the id as a string, so the Integer read from JSON is
        // converted.
        String id = String.valueOf((Integer) JsonPath.read(list, "$.data.list[0].id"));
        assertTrue(MsgScheduler.runTasks.containsKey(id), "status 1 is scheduled");
        assertEquals("0 0 1 * * ?", MsgScheduler.tasks.get(id).getCrontab());

        // This edit sends no receiver, yet edit.do still shows the stored one, so an edit keeps
        // fields it does not send.
        mvc.perform(post("/adminExt/cTimedPushMsg/edit.json").session(s).param("id", id).param("title", title).param("sendMode", "1")
                .param("status", "0").param("crontab", "0 0 2 * * ?;"))
                .andExpect(jsonPath("$.code").value("200"));
        assertFalse(MsgScheduler.runTasks.containsKey(id), "status 0 stops it");
        mvc.perform(get("/adminExt/cTimedPushMsg/edit.do").session(s).param("id", id))
                .andExpect(content().string(containsString("name=\"receiver\" value=\"a@example.test\"")));
        mvc.perform(get("/adminExt/cTimedPushMsg/view.json").session(s).param("id", id))
                .andExpect(jsonPath("$.data.status").value(0)).andExpect(jsonPath("$.data.updateName").value("管理员"));

        mvc.perform(post("/adminExt/cTimedPushMsg/edit.json").session(s).param("id", id).param("title", title).param("sendMode", "1")
                .param("status", "1").param("crontab", "0 0 3 * * ?;"))
                .andExpect(jsonPath("$.code").value("200"));
        assertTrue(MsgScheduler.runTasks.containsKey(id));
        mvc.perform(post("/adminExt/cTimedPushMsg/delete.json").session(s).param("ids", id + ","))
                .andExpect(jsonPath("$.code").value("200"));
        assertFalse(MsgScheduler.runTasks.containsKey(id));
        mvc.perform(get("/adminExt/cTimedPushMsg/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void testSendMail() throws Exception {
        // The mail settings file resolves against the working directory. It is written only when
        // absent and removed in finally only if this test wrote it, so an existing configuration
        // survives.
        File cfg = new File(System.getProperty("user.dir"), "config/mail.setting");
        boolean had = cfg.exists();
        if (!had) {
            FileUtil.writeUtf8String("host = 127.0.0.1\nport = 2525\nfrom = frame@localhost\nauth = false\n", cfg);
        }
        try {
            // ${DATE} in the title is expanded on sending, so the mail is found by the nanoTime
            // subject prefix.
            String subject = "push" + System.nanoTime();
            mvc.perform(post("/adminExt/cTimedPushMsg/testSend.json").session(login()).param("sendMode", "1")
                    .param("receiver", "ops@example.test").param("title", subject + " ${DATE}").param("contentTpl", "<p>week ${WEEK_NUM}</p>"))
                    .andExpect(jsonPath("$.code").value("200"));
            // Received mails land in the maildir's "new" directory. listFiles answers null when
            // the directory does not exist, hence the null check.
            File[] mails = new File("/var/tmp/ci-services/frame-mail/new").listFiles();
            assertTrue(mails != null && List.of(mails).stream().anyMatch(f -> FileUtil.readUtf8String(f).contains(subject)), "mail received");
        } finally {
            if (!had) {
                FileUtil.del(cfg);
            }
        }
    }

    @Test
    void testSendRobots() throws Exception {
        // The handler runs on the server's threads while the test thread reads, so the list must
        // be thread-safe.
        List<JSONObject> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; it is read back when the URL is built.
        HttpServer robot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        robot.createContext("/robot/send", ex -> {
            received.add(JSONUtil.parseObj(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            // The stub answers every post with a success reply in the robot's JSON format.
            byte[] ok = "{\"errcode\":0,\"errmsg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        robot.start();
        try {
            String url = "http://127.0.0.1:" + robot.getAddress().getPort() + "/robot/send";
            MockHttpSession s = login();
            mvc.perform(post("/adminExt/cTimedPushMsg/testSend.json").session(s).param("sendMode", "2").param("webhook", url)
                    .param("title", "daily").param("contentTpl", "today ${DATE}")).andExpect(jsonPath("$.code").value("200"));
            mvc.perform(post("/adminExt/cTimedPushMsg/testSend.json").session(s).param("sendMode", "3").param("webhook", url)
                    .param("contentTpl", "wecom")).andExpect(jsonPath("$.code").value("200"));
            // The first capture is sendMode 2, which sends markdown.title and markdown.text. The
            // second is sendMode 3, which puts the text in markdown.content.
            assertEquals("daily", received.get(0).getByPath("markdown.title"));
            // ${DATE} expands to a yyyy-MM-dd date.
            assertTrue(received.get(0).getByPath("markdown.text", String.class).matches("today \\d{4}-\\d{2}-\\d{2}"));
            assertEquals("wecom", received.get(1).getByPath("markdown.content"));
        } finally {
            // stop(0) closes the stub at once without waiting for exchanges.
            robot.stop(0);
        }
    }
}
