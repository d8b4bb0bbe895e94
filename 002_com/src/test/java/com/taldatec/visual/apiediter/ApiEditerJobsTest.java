package com.taldatec.visual.apiediter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.taldatec.visual.cms.MainApplicationTestBase;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.ssssssss.magicapi.core.model.ApiInfo;
import org.ssssssss.magicapi.core.model.Group;
import org.ssssssss.magicapi.core.model.Option;
import org.ssssssss.magicapi.core.service.MagicResourceService;
import org.ssssssss.magicapi.utils.ScriptManager;
import org.ssssssss.script.MagicScriptContext;

/**
 * The magic-api side of the screens: the script functions reading Excel files (FileFunc) and pushing
 * to screens (RobotFunc), run as magic-script, and the request interceptor on an API saved in the
 * magic-api store (removed afterwards).
 */
class ApiEditerJobsTest extends MainApplicationTestBase {

    @LocalServerPort
    int port;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    MagicResourceService magicResourceService;

    /**
     * Builds a fresh context for each call from name/value pairs, so ("p", path) sets the variable
     * p. The i + 1 bound ignores a trailing element that has no value.
     */
    static Object script(String script, Object... kv) {
        MagicScriptContext ctx = new MagicScriptContext();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            ctx.set((String) kv[i], kv[i + 1]);
        }
        return ScriptManager.executeScript(script, ctx);
    }

    @Test
    void readExcelRangesAndRows(@TempDir File dir) {
        // @TempDir removes the workbook after the test, so nothing is left for later runs.
        File xlsx = new File(dir, "a.xlsx");
        try (ExcelWriter w = ExcelUtil.getWriter(xlsx, "data")) {
            w.write(List.of(List.of("name", "qty", "price"), List.of("a", 1, 10), List.of("b", 2, 20), List.of("c", 3, 30)));
        }
        // The expected maps are keyed by the header names of row 1 and hold only columns A and B
        // of rows 2 and 3. Numbers come back as doubles, so 1 reads as 1.0.
        List<?> range = (List<?>) script("return readExcel(p, 'data', 1, 'A2:B3', 0)", "p", xlsx.getPath());
        assertEquals("[{name=a, qty=1.0}, {name=b, qty=2.0}]", range.toString());
        // With -1 and no range, the header row is read as data. Row 3 is the last data row, 'c',
        // keyed 1, 2 and 3.
        List<?> rows = (List<?>) script("return readExcel(p, 'data', -1, null, 0)", "p", xlsx.getPath());
        assertEquals(4, rows.size(), "-1: every row, the header too, keyed by column number");
        assertEquals("{1=c, 2=3.0, 3=30.0}", rows.get(3).toString());
    }

    @Test
    void pushDataToAScreenGroup() throws Exception {
        // nanoTime keeps the screen id and its group name unique across runs against the same
        // database.
        String screen = String.valueOf(System.nanoTime());
        String group = "g" + screen;
        jdbc.update("insert into sc_screen (id, name, del_flag, vgroup_ids) values (?, 'robot', 0, ?)", screen, group);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Session ws = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                session.addMessageHandler(String.class, (MessageHandler.Whole<String>) got::add);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://127.0.0.1:" + port + "/visual/" + screen + "/t"));
        try {
            // The welcome message shows the socket is registered; a push sent before it could be
            // missed.
            assertTrue(got.poll(10, TimeUnit.SECONDS).contains("welcome"));
            Thread.sleep(500); // onOpen may still replay the robot's last message
            // The result is 1 because exactly one screen, the one inserted above, carries this
            // group.
            assertEquals(1, script("return pushData2Group('{\"v\":1}', g)", "g", group));
            assertEquals("{\"v\":1}", got.poll(10, TimeUnit.SECONDS));
            // The group is cleared in the table, yet the next push still reaches the screen and
            // counts 1.
            jdbc.update("update sc_screen set vgroup_ids = null where id = ?", screen);
            assertEquals(1, script("return pushData2Group('{\"v\":2}', g)", "g", group), "the group's screens are cached");
            assertEquals("{\"v\":2}", got.poll(10, TimeUnit.SECONDS));
            // With false as the third argument the call returns null, and nothing further is read
            // from the socket.
            assertEquals(null, script("return pushData2Group('x', g, false)", "g", group));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the socket open.
            ws.close();
        }
    }

    @Test
    void sharedApisNeedAPermission() throws Exception {
        Group group = new Group(null, "interceptor");
        group.setType("api");
        group.setParentId("0");
        // The path is made unique so the group's APIs do not clash with groups left by earlier
        // runs.
        group.setPath("t8" + System.nanoTime());
        magicResourceService.saveGroup(group);
        try {
            for (String api : List.of("open", "shared")) {
                ApiInfo info = new ApiInfo();
                info.setGroupId(group.getId());
                info.setName(api);
                info.setPath(api);
                info.setMethod("GET");
                info.setScript("return 'ok'");
                if (api.equals("shared")) {
                    // Only the shared API carries the data_visual_share option; the open one has
                    // none.
                    info.setOption(List.of(new Option("data_visual_share", "1")));
                }
                magicResourceService.saveFile(info);
            }
            String base = "/onlineapi/" + group.getPath() + "/";
            mvc.perform(get(base + "open")).andExpect(jsonPath("$.data").value("ok"));
            // Without a session the shared API answers code 40001 instead of 'ok'; the same call
            // with login() returns the script's result.
            mvc.perform(get(base + "shared")).andExpect(jsonPath("$.code").value("40001"));
            mvc.perform(get(base + "shared").session(login())).andExpect(jsonPath("$.data").value("ok"));
        } finally {
            // Deleting the group in finally removes it from the magic-api store even when an
            // assertion fails.
            magicResourceService.delete(group.getId());
        }
    }
}
