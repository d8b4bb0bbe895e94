package com.taldatec.visual.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The visual screen editor: screens saved, loaded, copied, exported/imported, released and shared,
 * and the permission check of the view page.
 */
class ScreenEditorTest extends MainApplicationTestBase {

    /**
     * Base path of the screen controller; requests that spell out "/cms/scScreen/…" in full reach
     * the same controller.
     */
    static final String S = "/cms/scScreen";
    /**
     * Compared as an exact string with what loadVisual.json returns, so any change of spacing or
     * key order here changes every expectation that uses it.
     */
    static final String COMPONENT = "[{\"name\":\"text\",\"top\":1}]";

    String addScreen(MockHttpSession s, String name) throws Exception {
        return addScreen(mvc, s, name);
    }

    /** Adds a screen named name in group 0 and returns its id. */
    String addScreen(org.springframework.test.web.servlet.MockMvc mvc, MockHttpSession s, String name) throws Exception {
        mvc.perform(post(S + "/add.json").session(s).param("name", name).param("groupId", "0").param("type", "chudyeditor")
                        .param("width", "1920").param("height", "1080"))
                .andExpect(jsonPath("$.code").value("200"));
        // The lookup asserts exactly one match, so callers must pass a unique name; every test
        // appends System.nanoTime() for that.
        String list = mvc.perform(post(S + "/list.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(1)).andReturn().getResponse().getContentAsString();
        // The id is turned into a string because it is only ever sent back as a request parameter
        // or spliced into JSON.
        return JsonPath.read(list, "$.data.list[0].id").toString();
    }

    void save(MockHttpSession s, String id, String component) throws Exception {
        // config.component must be a JSON string inside the JSON body. The inner quotes are
        // escaped, and replaceAll("^", ...) adds only the opening quote; the literal after it
        // closes the string. For example, [{"a":1}] becomes "[{\"a\":1}]".
        String body = "{\"visual\":{\"id\":" + id + ",\"backgroundUrl\":\"\"},\"config\":{\"detail\":\"{\\\"width\\\":1920}\",\"component\":"
                + JsonPath.parse(component).jsonString().replace("\"", "\\\"").replaceAll("^", "\"") + "\",\"groupId\":0}}";
        mvc.perform(post("/cms/scScreen/saveVisual.json").session(s).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value("200"));
    }

    /** The component JSON of a loadVisual answer; an unlicensed installation appends its notice after "@@@". */
    String component(String json) {
        String c = JsonPath.read(json, "$.data.config.component");
        // Everything from the first "@@@" on is dropped; without a marker the whole string is
        // kept. For example, "[..]@@@note" gives "[..]".
        return c.contains("@@@") ? c.substring(0, c.indexOf("@@@")) : c;
    }

    @Test
    void saveLoadHistoryCopyRelease() throws Exception {
        MockHttpSession s = login();
        mvc.perform(get(S + "/index.do").session(s)).andExpect(status().isOk());
        String name = "screen" + System.nanoTime();
        String id = addScreen(s, name);
        mvc.perform(get(S + "/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        save(s, id, COMPONENT);
        String loaded = mvc.perform(get("/cms/scScreen/loadVisual.json").session(s).param("id", id))
                .andExpect(jsonPath("$.data.visual.title").value(name)).andReturn().getResponse().getContentAsString();
        assertEquals(COMPONENT, component(loaded));
        String history = mvc.perform(post("/cms/scScreen/historyList.json").session(s).param("id", id).param("groupId", "0"))
                .andReturn().getResponse().getContentAsString();
        // Only at least one entry is required, because the save above is the only one this test
        // makes.
        assertTrue(JsonPath.<List<?>>read(history, "$.data").size() >= 1);

        // The copy needs its own name; the "c" suffix keeps the lookup below to a single row.
        mvc.perform(post(S + "/copy.json").session(s).param("id", id).param("name", name + "c").param("groupId", "0"))
                .andExpect(jsonPath("$.code").value("200"));
        String copy = mvc.perform(post(S + "/list.json").session(s).param("name", name + "c"))
                .andExpect(jsonPath("$.data.totalRow").value(1)).andReturn().getResponse().getContentAsString();
        String copyId = JsonPath.read(copy, "$.data.list[0].id").toString();
        assertEquals(COMPONENT, component(mvc.perform(get("/cms/scScreen/loadVisual.json").session(s).param("id", copyId))
                .andReturn().getResponse().getContentAsString()));

        mvc.perform(post(S + "/release.json").session(s).param("id", id)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(S + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.status").value(1));
        mvc.perform(post(S + "/restore.json").session(s).param("id", id)).andExpect(jsonPath("$.code").value("200"));
        // Ids are one comma-separated list. The copy's name starts with name, so deleting it too
        // lets the count of 0 below hold whether or not list.json matches names partially.
        mvc.perform(post(S + "/delete.json").session(s).param("ids", id + "," + copyId)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(S + "/list.json").session(s).param("name", name)).andExpect(jsonPath("$.data.totalRow").value(0));
    }

    /** A thumbnail uploaded without the optional _visualType is stored for the screen. */
    @Test
    void thumbnailWithoutVisualType() throws Exception {
        MockHttpSession s = login();
        String id = addScreen(s, "thumb" + System.nanoTime());
        // The two bytes are never read as an image; only the stored name, ending in
        // {id}/thumbnail.jpg, is checked.
        mvc.perform(multipart(S + "/putThumbnail.json").file(new MockMultipartFile("file", "t.jpg", "image/jpeg", new byte[]{1, 2}))
                        .session(s).param("id", id))
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.name").value(Matchers.endsWith(id + "/thumbnail.jpg")));
    }

    /** A second screen of the same name in the same group is refused. */
    @Test
    void duplicateNameRefused() throws Exception {
        MockHttpSession s = login();
        String name = "dup" + System.nanoTime();
        addScreen(s, name);
        // Any code other than 200 counts as the refusal.
        mvc.perform(post(S + "/add.json").session(s).param("name", name).param("groupId", "0").param("type", "chudyeditor"))
                .andExpect(jsonPath("$.code").value(Matchers.not("200")));
    }

    /** A screen exported to a .dv package comes back through import.json after it was deleted. */
    @Test
    void exportThenImport() throws Exception {
        MockHttpSession s = login();
        String name = "exp" + System.nanoTime();
        String id = addScreen(s, name);
        save(s, id, COMPONENT);
        byte[] zip = mvc.perform(get("/cms/scScreen/export.json").session(s).param("ids", id))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        assertTrue(zip.length > 0);
        // The delete's answer is not checked; the screen only needs to be gone before the import.
        mvc.perform(post(S + "/delete.json").session(s).param("ids", id));
        mvc.perform(multipart("/cms/scScreen/import.json").file(new MockMultipartFile("file", "x.dv", "application/zip", zip))
                        .session(s).param("importMode", "1"))
                .andExpect(jsonPath("$.code").value("200"));
        // Looked up by the exported id, so the import must keep the screen's original id.
        mvc.perform(get(S + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.name").value(name));
    }

    /**
     * The view page (Referer …/view/{id}) of a screen in group 0 for a visitor who is not its creator:
     * refused without a share setting, allowed when open, and behind the password until checkVisual.json accepts it.
     */
    @Test
    void sharePermission() throws Exception {
        MockHttpSession s = login();
        String id = addScreen(s, "share" + System.nanoTime());
        save(s, id, COMPONENT);
        // loadVisual.json checks access from this Referer form, …/view/{id}. The visitor gets a
        // fresh session with no login.
        String referer = "http://localhost/taldatec_visual/view/" + id;

        MockHttpSession visitor = new MockHttpSession();
        String refused = mvc.perform(get("/cms/scScreen/loadVisual.json").session(visitor).header("referer", referer).param("id", id))
                .andReturn().getResponse().getContentAsString();
        // Only proves the component is withheld; the content of the refusal is not pinned down.
        assertNotEquals(COMPONENT, component(refused));

        mvc.perform(post(S + "/share.json").session(s).param("objId", id).param("openStatus", "1"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(COMPONENT, component(mvc.perform(get("/cms/scScreen/loadVisual.json").session(visitor)
                .header("referer", referer).param("id", id)).andReturn().getResponse().getContentAsString()));

        mvc.perform(post(S + "/share.json").session(s).param("objId", id).param("id", id).param("openStatus", "0")
                .param("pwdStatus", "1").param("toPwd", "secret"));
        assertNotEquals(COMPONENT, component(mvc.perform(get("/cms/scScreen/loadVisual.json").session(visitor)
                .header("referer", referer).param("id", id)).andReturn().getResponse().getContentAsString()));
        // A wrong password answers 40001. The right one is then remembered in the visitor's
        // session, because the next load with that session succeeds.
        mvc.perform(post("/cms/scScreen/checkVisual.json").session(visitor).param("id", id).param("pwd", "wrong"))
                .andExpect(jsonPath("$.code").value("40001"));
        mvc.perform(post("/cms/scScreen/checkVisual.json").session(visitor).param("id", id).param("pwd", "secret"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(COMPONENT, component(mvc.perform(get("/cms/scScreen/loadVisual.json").session(visitor)
                .header("referer", referer).param("id", id)).andReturn().getResponse().getContentAsString()));

        // This setting is checked with a brand-new session, so the password accepted above cannot
        // count for it.
        mvc.perform(post(S + "/share.json").session(s).param("objId", id).param("id", id).param("pwdStatus", "0")
                .param("loginStatus", "1"));
        assertNotEquals(COMPONENT, component(mvc.perform(get("/cms/scScreen/loadVisual.json").session(new MockHttpSession())
                .header("referer", referer).param("id", id)).andReturn().getResponse().getContentAsString()));
        mvc.perform(post(S + "/shareList.json").session(s).param("objId", id)).andExpect(jsonPath("$.code").value("200"));
    }

    @Test
    void shortUrlAndViewPages() throws Exception {
        MockHttpSession s = login();
        String id = addScreen(s, "short" + System.nanoTime());
        // The short code of the screen is read from ext3.
        String code = JsonPath.read(mvc.perform(get(S + "/view.json").session(s).param("id", id))
                .andReturn().getResponse().getContentAsString(), "$.data.ext3");
        // Neither short-URL route is given a session, so both must work without a login.
        mvc.perform(get("/dv/" + code)).andExpect(status().is3xxRedirection())
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl("/taldatec_visual/view/" + id));
        mvc.perform(get("/v/" + code)).andExpect(status().isOk())
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.model().attribute("viewUrl", "/taldatec_visual/view/" + id));
        mvc.perform(get("/taldatec_visual/view/" + id)).andExpect(status().isOk());
        mvc.perform(get("/datav/build/" + id).session(s)).andExpect(status().isOk());
    }
}
