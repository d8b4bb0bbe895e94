package com.taldatec.visual.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.service.ScDeviceService;
import com.taldatec.visual.data.ws.WebSocketServer;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * Screen devices: the device websocket (/client/{id}/{token}: registration, heartbeat, replay of the
 * last delivery, pushed events), the browser websocket (/visual/{id}/{token}), content broadcast,
 * device upkeep and the offline sweep of the device status task.
 */
class DeviceJobsTest extends MainApplicationTestBase {

    @LocalServerPort
    int port;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    ScDeviceService scDeviceService;

    /** A websocket client that queues every text message it gets. */
    static class Client extends Endpoint {
        /**
         * Messages arrive on the container's thread. The blocking queue hands them to the test
         * thread in arrival order.
         */
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();
        /**
         * Written on the container's thread and polled from the test thread, hence volatile.
         */
        volatile CloseReason closed;
        Session session;

        @Override
        public void onOpen(Session session, EndpointConfig config) {
            this.session = session;
            // The cast picks the whole-message overload of addMessageHandler. Without it the
            // method reference would be ambiguous.
            session.addMessageHandler(String.class, (MessageHandler.Whole<String>) got::add);
        }

        @Override
        public void onClose(Session session, CloseReason reason) {
            closed = reason;
        }

        String next() throws InterruptedException {
            // Waits at most 10 s. A timeout fails the test rather than returning null.
            String m = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(m, "no message");
            return m;
        }

        /** The next message whose pushtype is type. */
        String next(String type) throws InterruptedException {
            // Skips messages of other pushtypes until a match. If none comes, next() fails after
            // 10 s. The match is a substring test on the raw JSON, so it relies on no space after
            // the colon.
            while (true) {
                String m = next();
                if (m.contains("\"pushtype\":\"" + type + "\"")) {
                    return m;
                }
            }
        }

        void send(String text) throws Exception {
            session.getBasicRemote().sendText(text);
        }
    }

    Client connect(String path) throws Exception {
        Client c = new Client();
        ContainerProvider.getWebSocketContainer().connectToServer(c, ClientEndpointConfig.Builder.create().build(),
                URI.create("ws://127.0.0.1:" + port + path));
        return c;
    }

    void register(Client c, String dev) throws Exception {
        // data is itself a JSON string inside the JSON message, hence the double escaping. Width
        // and height 1920/1080 come back as screenResolution "1920x1080".
        c.send("{\"msgtype\":\"reg\",\"data\":\"{\\\"deviceid\\\":\\\"" + dev + "\\\",\\\"name\\\":\\\"hall\\\",\\\"ip\\\":\\\"127.0.0.1\\\","
                + "\\\"platform\\\":\\\"linux\\\",\\\"width\\\":1920,\\\"height\\\":1080}\"}");
    }

    Integer online(String dev) {
        return jdbc.queryForObject("select online_status from sc_device where id = ?", Integer.class, dev);
    }

    @Test
    void deviceRegistersBeatsAndGetsItsContent() throws Exception {
        MockHttpSession s = login();
        String dev = "dev" + System.nanoTime();
        // The last path segment is checked as the connect password. wrongDevicePasswordIsRefused
        // shows another value is turned away.
        Client c = connect("/client/" + dev + "/CHANGE_ME");
        assertTrue(c.next().contains("welcome"));
        register(c, dev);
        assertEquals(dev, JsonPath.read(c.next("regack"), "$.data.id"));
        // Nothing has been delivered to this device yet, so the content list is empty.
        assertEquals("[]", JsonPath.read(c.next("screens"), "$.contentlist").toString());
        mvc.perform(get("/cms/scDevice/view.json").session(s).param("id", dev))
                .andExpect(jsonPath("$.data.screenResolution").value("1920x1080"));

        // Forced to 0 so that only the heartbeat can set it back to 1.
        jdbc.update("update sc_device set online_status = 0 where id = ?", dev);
        c.send("<#heartbeat#>");
        // The status is written asynchronously. This polls for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && online(dev) != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, online(dev));

        mvc.perform(post("/cms/scDevice/pushEvent.json").session(s).param("id", dev).param("event", "SCREENSHOT"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals("SCREENSHOT", JsonPath.read(c.next("event"), "$.data.eventkey"));

        String screen = new ScreenEditorTest().addScreen(mvc, s, "bc" + System.nanoTime());
        // The list is comma-separated. The trailing comma must be accepted.
        mvc.perform(post("/cms/scContent/broadcast.json").session(s).param("id", screen).param("devids", dev + ","));
        mvc.perform(get("/cms/scContent/queryContentByDeviceId.json").session(s).param("deviceid", dev))
                .andExpect(jsonPath("$.data.delivery.contentId").value(screen));
        mvc.perform(get("/cms/scDevice/broadcast.do").session(s)).andExpect(status().isOk());
        mvc.perform(post("/cms/scDevice/broadcastList.json").session(s).param("deviceName", "hall").param("limit", "1000"))
                .andExpect(jsonPath("$.code").value("200"));

        c.session.close();
        // Closing the socket sets the device offline. This polls for up to 5 s.
        for (int i = 0; i < 50 && online(dev) != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, online(dev));
        Client again = connect("/client/" + dev + "/CHANGE_ME");
        register(again, dev);
        // On registering again, the last delivery is replayed as the screens message.
        assertEquals(screen, JsonPath.read(again.next("screens"), "$.contentlist[0].id"));
        again.session.close();
    }

    /** A playlist of two screens goes to a device, which gets it replayed on registration; clearing moves it to history. */
    @Test
    void playlistBroadcastAndClear() throws Exception {
        MockHttpSession s = login();
        ScreenEditorTest screens = new ScreenEditorTest();
        String a = screens.addScreen(mvc, s, "pa" + System.nanoTime());
        String b = screens.addScreen(mvc, s, "pb" + System.nanoTime());
        String name = "list" + System.nanoTime();
        mvc.perform(post("/cms/scPlaylist/add.json").session(s).param("name", name)
                        .param("scPlaylistItemList[0].SId", a).param("scPlaylistItemList[0].duration", "10")
                        .param("scPlaylistItemList[1].SId", b).param("scPlaylistItemList[1].duration", "20"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/cms/scPlaylist/list.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(1)).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.data.list[0].id").toString();
        mvc.perform(get("/cms/scPlaylist/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        mvc.perform(post("/cms/scPlaylistItem/list.json").session(s).param("listId", id)).andExpect(jsonPath("$.data.totalRow").value(2));

        String dev = "pl" + System.nanoTime();
        // Broadcast happens before the device ever connects. The delivery is stored and replayed
        // when it registers.
        mvc.perform(post("/cms/scPlaylist/broadcast.json").session(s).param("id", id).param("devids", dev));
        Client c = connect("/client/" + dev + "/CHANGE_ME");
        register(c, dev);
        String screensMsg = c.next("screens");
        assertEquals(a, JsonPath.read(screensMsg, "$.contentlist[0].id"));
        // Item order and durations follow the indexed scPlaylistItemList parameters, so item 1 has
        // 20.
        assertEquals(20, (Integer) JsonPath.read(screensMsg, "$.contentlist[1].duration"));
        c.session.close();

        // Clearing removes the current delivery and leaves exactly one history row for the device.
        mvc.perform(post("/cms/scPlaylist/broadcastClear.json").session(s).param("devids", dev)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/cms/scContent/queryContentByDeviceId.json").session(s).param("deviceid", dev))
                .andExpect(jsonPath("$.data.delivery").doesNotExist());
        mvc.perform(post("/cms/scContentDeliveryHistory/list.json").session(s).param("deviceid", dev))
                .andExpect(jsonPath("$.data.totalRow").value(1));
        mvc.perform(get("/cms/scPlaylist/pushHistory.do").session(s).param("deviceid", dev)).andExpect(status().isOk());
    }

    /** A device with the wrong connect password is told to reconnect and is not registered. */
    @Test
    void wrongDevicePasswordIsRefused() throws Exception {
        Client c = connect("/client/bad" + System.nanoTime() + "/nope");
        // With a bad password the first message is "@exitreconn", not the welcome, and the server
        // then closes the socket.
        assertEquals("@exitreconn", c.next());
        for (int i = 0; i < 50 && c.closed == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(c.closed);
    }

    @Test
    void visualScreenSocket() throws Exception {
        String id = String.valueOf(System.nanoTime());
        Client c = connect("/visual/" + id + "/t");
        assertTrue(c.next().contains("welcome"));
        Thread.sleep(500); // onOpen may still be on the socket (it also replays the robot's last message)
        // Pushes straight to the browser socket registered under this id.
        WebSocketServer.sendInfo("{\"data\":1}", id);
        assertEquals("{\"data\":1}", c.next());
        c.session.close();
    }

    /** The status task's sweep sets devices silent for longer than the timeout offline, and only those. */
    @Test
    void offlineSweep() {
        String quiet = "quiet" + System.nanoTime();
        String busy = "busy" + System.nanoTime();
        long now = System.currentTimeMillis();
        // quiet was last updated 600 000 ms ago and busy just now. With a timeout of 300, only
        // quiet may be swept.
        jdbc.update("insert into sc_device (id, online_status, update_time, del_flag) values (?, 1, ?, 0)", quiet, new java.util.Date(now - 600_000));
        jdbc.update("insert into sc_device (id, online_status, update_time, del_flag) values (?, 1, ?, 0)", busy, new java.util.Date(now));
        scDeviceService.updateBatchDeviceOfflineStatus(300);
        assertEquals(0, online(quiet));
        assertEquals(1, online(busy));
    }
}
