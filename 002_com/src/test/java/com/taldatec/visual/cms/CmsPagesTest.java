package com.taldatec.visual.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

import cn.hutool.core.io.FileUtil;

/**
 * The plain pages of the visual CMS (templates/cms, datav, eg_screen_editer, taldatec_visual): each renders whole for
 * the administrator, every .json and .do address it names is a route, and the list it shows answers; a playlist's
 * start date and the screen's view address reach the device; the editor's strings come from the i18n/designer bundle.
 */
class CmsPagesTest extends MainApplicationTestBase {

    /**
     * Picks quoted paths of word characters and slashes that end in .json or .do. Paths with query
     * strings or template expressions are not matched.
     */
    static final Pattern ROUTE = Pattern.compile("['\"]([\\w/]+\\.(?:json|do))");
    /**
     * Matches listPage($('id'), 'url' and listPage(null, 'url'. Group 1 is the list's endpoint.
     */
    static final Pattern LIST = Pattern.compile("listPage\\((?:\\$\\('\\w+'\\)|null), '([^']+)'");

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    RequestMappingHandlerMapping mappings;
    @LocalServerPort
    int port;

    /**
     * A path counts as routed if a handler maps it for POST or for GET. The mapping reads the
     * parsed path cached on the request, so parseAndCache must come before getHandler.
     */
    boolean routed(String path) throws Exception {
        for (String method : new String[]{"POST", "GET"}) {
            MockHttpServletRequest r = new MockHttpServletRequest(method, path);
            ServletRequestPathUtils.parseAndCache(r);
            try {
                if (mappings.getHandler(r) != null) {
                    return true;
                }
            } catch (HttpRequestMethodNotSupportedException e) {
                // the other method
            }
        }
        return false;
    }

    String page(MockHttpSession s, String url) throws Exception {
        // Decoding as UTF-8 keeps the Chinese text intact. A page that fails mid-render comes back
        // cut off, which the closing </html> check catches.
        String html = mvc.perform(get(url).session(s)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertTrue(html.trim().endsWith("</html>"), url + " not rendered whole:\n" + html);
        return html;
    }

    @Test
    void eachPageRendersWithRoutedEndpointsAndItsListAnswers() throws Exception {
        MockHttpSession s = login();
        // The single value n is the id of every seeded row, so the edit and preview pages below
        // find them.
        long n = System.nanoTime();
        String screen = new ScreenEditorTest().addScreen(mvc, s, "pg" + n);
        // The screen's ext3 forms its /v/ address in the page list.
        String ext3 = JsonPath.read(mvc.perform(get("/cms/scScreen/view.json").session(s).param("id", screen))
                .andReturn().getResponse().getContentAsString(), "$.data.ext3");
        jdbc.update("insert into sc_screen (id, name, type, jsondata, group_id, status, tenant_id, del_flag) values (?, ?, 'link', '{\"opurl\":\"http://127.0.0.1/\"}', 0, 1, 1, 0)", n, "link" + n);
        jdbc.update("insert into c_catalog (id, pid, name, seq, biz_type, tenant_id, del_flag) values (?, 0, 'c', ?, 3, 1, 0)", n, "." + n + ".");
        jdbc.update("insert into p_chart_case (id, name, case_type, status, tenant_id, del_flag) values (?, 'case', 1, 0, 1, 0)", n);
        // The three bulletins, pdf, ckeditor and xlsx, get ids n, n + 1 and n + 2, so preview.do
        // renders each attachment type.
        jdbc.update("insert into sc_bulletin_board (id, bulletin_name, bulletin_annex_type, attachment_files, tenant_id, del_flag) values (?, 'b', 'pdf', 'p1,u1', 1, 0), (?, 'e', 'ckeditor', null, 1, 0), (?, 'x', 'xlsx', 'a.xlsx', 1, 0)", n, n + 1, n + 2);
        // The remainder keeps the id within int range, for example 123456789012345 becomes
        // 789012345. The edit URL uses the same value.
        jdbc.update("insert into sc_client_version (id, name, version) values (?, 'client', '1.0')", n % 1000000000);
        // Deliveries are keyed by device id "d" + n, which is why their edit page is addressed by
        // deviceid.
        jdbc.update("insert into sc_content_delivery (deviceid, content_id, content_type, delivery_time, tenant_id) values (?, ?, 0, now(), 1)", "d" + n, screen);
        jdbc.update("insert into sc_content_delivery_history (id, deviceid, content_id, content_type, tenant_id) values (?, ?, ?, 0, 1)", n, "d" + n, screen);
        jdbc.update("insert into sc_device (id, device_name, tenant_id, del_flag) values (?, 'hall', 1, 0)", "d" + n);
        jdbc.update("insert into sc_location (id, name, tenant_id, del_flag) values (?, 'hall', 1, 0)", String.valueOf(n));
        jdbc.update("insert into sc_material (id, name, type, theme, color, tenant_id, del_flag) values (?, 'font', 'font', ',dark,', ',red,', 1, 0)", n);
        jdbc.update("insert into sc_material_color (id, material_id, type) values (?, ?, 'red')", n, n);
        jdbc.update("insert into sc_material_theme (id, material_id, type) values (?, ?, 'dark')", n, n);
        jdbc.update("insert into sc_material_package (id, cid, package_name, tenant_id, del_flag) values (?, 0, 'pack', 1, 0)", n);
        jdbc.update("insert into sc_material_package_classification (id, pid, name, tenant_id, del_flag) values (?, 0, 'class', 1, 0)", n);
        jdbc.update("insert into sc_material_to_datav (id, material_id, datav_id) values (?, ?, ?)", n, n, screen);
        jdbc.update("insert into sc_material_to_package (material_id, package_id) values (?, ?)", n, n);
        jdbc.update("insert into sc_playlist (id, name, tenant_id, del_flag) values (?, 'list', 1, 0)", n);
        jdbc.update("insert into sc_playlist_item (id, list_id, s_id, duration, start_date, del_flag) values (?, ?, ?, 10, '2030-01-02', 0)", n, n, screen);
        // The template "editerv2-" + screen ties the propagate content to the seeded screen.
        jdbc.update("insert into sc_propagate_content (id, name, type, group_id, template, form_config, content, tenant_id, del_flag) values (?, 'p', ?, 1, ?, ?, ?, 1, 0)",
                n, "t" + n, "editerv2-" + screen, "{\"formItems\":[{\"fieldName\":\"title\",\"label\":\"标题\"}]}", "{\"formItems\":[{\"fieldName\":\"title\",\"value\":\"Hi\"}]}");
        jdbc.update("insert into sc_visual_group (id, name, pid, tenant_id, del_flag) values (?, 'group', 0, 1, 0)", n);

        List<String> pages = new ArrayList<>(List.of("/cms/cCatalog/index.do", "/cms/cCatalog/add.do", "/cms/cCatalog/adddsc.do", "/cms/cCatalog/addmc.do",
                "/cms/cCatalog/edit.do?id=" + n, "/cms/cCatalog/editdsc.do?id=" + n, "/cms/cCatalog/editmc.do?id=" + n,
                "/cms/info/r.do", "/cms/info/r.do?opType=1", "/cms/pChartCase/index.do", "/cms/pChartCase/add.do", "/cms/pChartCase/edit.do?id=" + n,
                "/cms/scBulletinBoard/index.do", "/cms/scBulletinBoard/add.do?type=file", "/cms/scBulletinBoard/add.do?type=s_editor",
                "/cms/scBulletinBoard/edit.do?id=" + n, "/cms/scBulletinBoard/edit.do?id=" + (n + 1), "/cms/scBulletinBoard/preview.do?id=" + n,
                "/cms/scBulletinBoard/preview.do?id=" + (n + 1), "/cms/scBulletinBoard/preview.do?id=" + (n + 2), "/cms/scBulletinBoard/previewSwiper.do?attachmentFiles=p1,u1",
                "/cms/scClientVersion/index.do", "/cms/scClientVersion/add.do", "/cms/scClientVersion/edit.do?id=" + n % 1000000000,
                "/cms/scContent/index.do", "/cms/scContent/add.do", "/cms/scContent/edit.do?id=" + n, "/cms/scContent/contentList.do",
                "/cms/scContentDelivery/index.do", "/cms/scContentDelivery/add.do", "/cms/scContentDelivery/edit.do?deviceid=d" + n,
                "/cms/scContentDeliveryHistory/index.do", "/cms/scContentDeliveryHistory/add.do", "/cms/scContentDeliveryHistory/edit.do?id=" + n,
                "/cms/scDevice/index.do", "/cms/scDevice/add.do", "/cms/scDevice/edit.do?id=d" + n, "/cms/scDevice/broadcast.do",
                "/cms/scLocation/index.do", "/cms/scLocation/add.do", "/cms/scLocation/edit.do?id=" + n,
                "/cms/scMaterial/index.do", "/cms/scMaterial/add.do", "/cms/scMaterial/edit.do?id=" + n, "/cms/scMaterial/viewfont.do?id=" + n,
                "/cms/scMaterial/selectMaterial.do", "/cms/scMaterialColor/add.do", "/cms/scMaterialColor/edit.do?id=" + n,
                "/cms/scMaterialTheme/add.do", "/cms/scMaterialTheme/edit.do?id=" + n, "/cms/scMaterialPackage/index.do", "/cms/scMaterialPackage/add.do",
                "/cms/scMaterialPackage/edit.do?id=" + n, "/cms/scMaterialPackageClassification/index.do", "/cms/scMaterialPackageClassification/add.do",
                "/cms/scMaterialPackageClassification/edit.do?id=" + n, "/cms/scMaterialToDatav/index.do", "/cms/scMaterialToDatav/add.do",
                "/cms/scMaterialToDatav/edit.do?id=" + n, "/cms/scMaterialToPackage/index.do", "/cms/scMaterialToPackage/add.do",
                "/cms/scMaterialToPackage/edit.do?materialId=" + n, "/cms/scPlaylist/index.do", "/cms/scPlaylist/add.do", "/cms/scPlaylist/edit.do?id=" + n,
                "/cms/scPlaylist/pushHistory.do?deviceid=d" + n, "/cms/scPlaylist/selectPlayList.do", "/cms/scPlaylistItem/index.do",
                "/cms/scPlaylistItem/add.do", "/cms/scPlaylistItem/edit.do?id=" + n, "/cms/scPropagateContent/index.do?type=t" + n,
                "/cms/scPropagateContent/add.do?type=t" + n, "/cms/scPropagateContent/list.do?type=t" + n, "/cms/scPropagateContent/edit.do?id=" + n,
                "/cms/scScreen/index.do", "/cms/scScreen/add.do", "/cms/scScreen/edit.do?id=" + screen, "/cms/scScreen/copy.do?id=" + screen,
                "/cms/scScreen/history.do?id=" + screen, "/cms/scScreen/import.do", "/cms/scScreen/selectList.do", "/cms/scScreen/share.do?id=" + screen,
                "/v/" + ext3, "/cms/scScreen/egbuild.do", "/cms/scVisualGroup/index.do", "/cms/scVisualGroup/add.do", "/cms/scVisualGroup/edit.do?id=" + n,
                "/cms/scVisualShare/index.do", "/cms/scVisualShareItem/index.do", "/cms/syscfg/index.do", "/cms/syscfg/skin.do", "/cms/syscfg/mail.do",
                "/cms/syscfg/portal.do", "/cms/syscfg/r.do", "/cms/syscfg/r.do?opType=1",
                "/taldatec_visual/build/" + screen, "/taldatec_visual/view/" + screen, "/datav/build/" + screen, "/datav/view/" + screen));
        // config/e.info under the working directory is overwritten for the run. Its previous
        // content is kept in had and restored in finally. If there was none, the file is deleted,
        // and then its folder, which File.delete removes only when empty.
        File info = new File(System.getProperty("user.dir"), "config/e.info");
        String had = info.exists() ? FileUtil.readUtf8String(info) : null;
        try {
            FileUtil.writeUtf8String("{\"id\":" + n + ",\"name\":\"reg\"}", info);
            int lists = 0;
            for (String url : pages) {
                String html = page(s, url);
                // The query is dropped and base keeps the path up to the last slash. So
                // "list.json" on /cms/scLocation/index.do resolves to /cms/scLocation/list.json.
                String path = url.replaceAll("\\?.*", ""), base = path.substring(0, path.lastIndexOf('/') + 1);
                Matcher m = ROUTE.matcher(html);
                while (m.find()) {
                    String route = m.group(1).startsWith("/") ? m.group(1) : base + m.group(1);
                    assertTrue(routed(route), url + " names " + route + ", which is no route");
                }
                Matcher list = LIST.matcher(html);
                // Only the first listPage call on a page is posted, with no parameters, and it
                // must answer code 200.
                if (list.find()) {
                    String endpoint = list.group(1).startsWith("/") ? list.group(1) : base + list.group(1);
                    mvc.perform(post(endpoint).session(s)).andExpect(jsonPath("$.code").value("200"));
                    lists++;
                }
            }
            // 29 of the pages carry a listPage call; adding or removing a list page changes this
            // count.
            assertEquals(29, lists);
        } finally {
            if (had != null) {
                FileUtil.writeUtf8String(had, info);
            } else {
                info.delete();
                info.getParentFile().delete();
            }
        }
    }

    /**
     * A playlist item's start date posted as yyyy-MM-dd (the form the edit page prints it in) is saved, shown again
     * and replayed to a device with the screen's full view address.
     */
    @Test
    void playlistStartDateAndViewAddressReachTheDevice() throws Exception {
        MockHttpSession s = login();
        String screen = new ScreenEditorTest().addScreen(mvc, s, "ds" + System.nanoTime());
        String name = "dl" + System.nanoTime();
        // The indexed parameters bind to the playlist's item list. Item 0 points at the new
        // screen.
        mvc.perform(post("/cms/scPlaylist/add.json").session(s).param("name", name).param("scPlaylistItemList[0].SId", screen)
                .param("scPlaylistItemList[0].duration", "15").param("scPlaylistItemList[0].startDate", "2030-01-02")
                .param("scPlaylistItemList[0].startTime", "08:30")).andExpect(jsonPath("$.code").value("200"));
        // The id is found through the list by the unique name.
        String id = JsonPath.read(mvc.perform(post("/cms/scPlaylist/list.json").session(s).param("name", name))
                .andReturn().getResponse().getContentAsString(), "$.data.list[0].id").toString();
        // A date input accepts its value only as yyyy-MM-dd, so the saved date must print back in
        // exactly that form.
        assertTrue(page(s, "/cms/scPlaylist/edit.do?id=" + id).contains("name=\"scPlaylistItemList[0].startDate\" type=\"date\" value=\"2030-01-02\""));
        // The edit posts the date back in the same form it was printed in and must be accepted.
        mvc.perform(post("/cms/scPlaylist/edit.json").session(s).param("id", id).param("name", name).param("scPlaylistItemList[0].SId", screen)
                .param("scPlaylistItemList[0].startDate", "2030-01-02")).andExpect(jsonPath("$.code").value("200"));

        String dev = "dd" + System.nanoTime();
        // The broadcast is sent before the device connects; the device receives the list after it
        // registers.
        mvc.perform(post("/cms/scPlaylist/broadcast.json").session(s).param("id", id).param("devids", dev)).andExpect(jsonPath("$.code").value("200"));
        DeviceJobsTest.Client c = new DeviceJobsTest.Client();
        ContainerProvider.getWebSocketContainer().connectToServer(c, ClientEndpointConfig.Builder.create().build(),
                URI.create("ws://127.0.0.1:" + port + "/client/" + dev + "/CHANGE_ME"));
        new DeviceJobsTest().register(c, dev);
        Map<String, Object> item = JsonPath.read(c.next("screens"), "$.contentlist[0]");
        c.session.close();
        assertEquals("2030-01-02", item.get("startdate"));
        // The address must be absolute, with host and port, and end in the screen's view path. A
        // bare path would not resolve on the device.
        assertTrue(String.valueOf(item.get("url")).matches("http://127\\.0\\.0\\.1:\\d+/taldatec_visual/view/" + screen), String.valueOf(item.get("url")));
        assertTrue(String.valueOf(item.get("thumbnail")).matches("http://127\\.0\\.0\\.1:\\d+/cms_static/visual_data/.+"), String.valueOf(item.get("thumbnail")));
    }

    /** Every string the editor stand-in shows (data-k) is a key of the i18n/designer bundle that lang.json serves. */
    @Test
    void editorStringsComeFromTheDesignerBundle() throws Exception {
        MockHttpSession s = login();
        // Builds on page 1; every data-k attribute is looked up under $.data of lang.json.
        // JsonPath.read throws on a missing key, so the test fails on any unknown string.
        String html = page(s, "/taldatec_visual/build/1");
        String lang = mvc.perform(get("/cms/visual/lang.json").session(s)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("data-k=\"(\\w+)\"").matcher(html);
        int keys = 0;
        while (m.find()) {
            assertNotNull(JsonPath.read(lang, "$.data." + m.group(1)), m.group(1));
            keys++;
        }
        // Requiring more than 10 keys catches a pattern or page change that matches nothing and
        // would pass vacuously.
        assertTrue(keys > 10);
    }
}
