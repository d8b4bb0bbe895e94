package com.taldatec.visual.cms;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The upkeep pages of the visual CMS (list with a filter, add, edit, view, delete through each
 * controller).
 */
class CmsUpkeepTest extends MainApplicationTestBase {

    /**
     * Turns alternating key/value arguments into request parameters. A trailing key with no value
     * is dropped, e.g. ("id","5","x") gives {id=[5]}.
     */
    private static LinkedMultiValueMap<String, String> params(String... kv) {
        LinkedMultiValueMap<String, String> m = new LinkedMultiValueMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.add(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * index page, add (filter=value plus extra), list by the filter, edit field to edited, view, delete;
     * returns the id.
     */
    private String crud(MockHttpSession s, String model, String filter, String value, String field, String edited,
                        boolean delete, String... extra) throws Exception {
        // Most tables are keyed by id.
        return crud("id", s, model, filter, value, field, edited, delete, extra);
    }

    /** The same, for a table whose key is the field key. */
    private String crud(String key, MockHttpSession s, String model, String filter, String value, String field, String edited,
                        boolean delete, String... extra) throws Exception {
        mvc.perform(get(model + "/index.do").session(s)).andExpect(status().isOk());
        mvc.perform(get(model + "/add.do").session(s).param("type", "plain")).andExpect(status().isOk());
        // field starts as "1" so the later edit to edited is a visible change. extra supplies any
        // other required columns.
        mvc.perform(post(model + "/add.json").session(s).param(filter, value).param(field, "1").params(params(extra)))
                .andExpect(jsonPath("$.code").value("200"));
        // totalRow must be exactly 1, so the filter value has to be unique in the table. Callers
        // pass unique() or a nanoTime number.
        String list = mvc.perform(post(model + "/list.json").session(s).param(filter, value))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.data.list[0]." + key).toString();
        // extra may carry the key, as devices and locations do. It is removed so edit.json sends
        // the key only once, with the listed value.
        LinkedMultiValueMap<String, String> again = params(extra);
        again.remove(key);
        mvc.perform(post(model + "/edit.json").session(s).param(key, id).param(filter, value).param(field, edited).params(again))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(model + "/view.json").session(s).param(key, id))
                .andExpect(jsonPath("$.data." + field).value(edited));
        mvc.perform(get(model + "/edit.do").session(s).param(key, id)).andExpect(status().isOk());
        if (delete) {
            // ids is a comma-separated list. A single id with a trailing comma must still be
            // accepted.
            mvc.perform(post(model + "/delete.json").session(s).param("ids", id + ","))
                    .andExpect(jsonPath("$.code").value("200"));
            mvc.perform(post(model + "/list.json").session(s).param(filter, value))
                    .andExpect(jsonPath("$.data.totalRow").value(0));
        }
        return id;
    }

    private static String unique() {
        // The letter prefix keeps the value a string for text columns. Numeric columns use plain
        // nanoTime instead.
        return "t" + System.nanoTime();
    }

    @Test
    void clientVersions() throws Exception {
        crud(login(), "/cms/scClientVersion", "name", unique(), "version", "1.0.2", true);
    }

    /** Current deliveries are keyed by the device id. */
    @Test
    void deliveryRecords() throws Exception {
        MockHttpSession s = login();
        String m = "/cms/scContentDelivery";
        String dev = unique();
        mvc.perform(get(m + "/index.do").session(s)).andExpect(status().isOk());
        // This table has no separate id. Add, list, edit, view and delete all address the row by
        // deviceid.
        mvc.perform(post(m + "/add.json").session(s).param("deviceid", dev).param("contentId", "c1").param("contentType", "0"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(m + "/list.json").session(s).param("deviceid", dev)).andExpect(jsonPath("$.data.totalRow").value(1));
        mvc.perform(post(m + "/edit.json").session(s).param("deviceid", dev).param("contentId", "c2"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(m + "/view.json").session(s).param("deviceid", dev)).andExpect(jsonPath("$.data.contentId").value("c2"));
        mvc.perform(get(m + "/edit.do").session(s).param("deviceid", dev)).andExpect(status().isOk());
        mvc.perform(post(m + "/delete.json").session(s).param("ids", dev + ",")).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(m + "/list.json").session(s).param("deviceid", dev)).andExpect(jsonPath("$.data.totalRow").value(0));
    }

    @Test
    void deliveryHistory() throws Exception {
        crud(login(), "/cms/scContentDeliveryHistory", "deviceid", unique(), "contentId", "c2", true);
    }

    @Test
    void devices() throws Exception {
        String id = unique();
        // The device's id is set to the same value as its name.
        crud(login(), "/cms/scDevice", "deviceName", id, "locationRemark", "hall", true, "id", id);
    }

    /** Location codes are numbers (delete parses them). */
    @Test
    void locations() throws Exception {
        // Digits only, because delete parses the ids as numbers.
        String id = String.valueOf(System.nanoTime());
        crud(login(), "/cms/scLocation", "name", "loc" + id, "remark", "east", true, "id", id);
    }

    /** The package list is a plain list (no paging); a package that holds materials is not deleted. */
    @Test
    void materialPackages() throws Exception {
        MockHttpSession s = login();
        String m = "/cms/scMaterialPackage";
        String name = unique();
        mvc.perform(get(m + "/index.do").session(s)).andExpect(status().isOk());
        mvc.perform(post(m + "/add.json").session(s).param("packageName", name).param("cid", "0"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post(m + "/list.json").session(s).param("packageName", name))
                .andExpect(jsonPath("$.data.length()").value(1)).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.data[0].id").toString();
        mvc.perform(post(m + "/edit.json").session(s).param("id", id).param("packageName", name).param("remark", "r2"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(m + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.remark").value("r2"));
        mvc.perform(get(m + "/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        String material = String.valueOf(System.nanoTime());
        // Links a material to the package. The response is not checked; only the refused delete
        // below depends on it.
        mvc.perform(post("/cms/scMaterialToPackage/add.json").session(s).param("materialId", material).param("packageId", id));
        // Refused while any material link points at the package.
        mvc.perform(post(m + "/delete.json").session(s).param("id", id)).andExpect(jsonPath("$.code").value(Matchers.not("200")));
        // Link rows are keyed by materialId, so the link is removed by the material value.
        mvc.perform(post("/cms/scMaterialToPackage/delete.json").session(s).param("ids", material));
        mvc.perform(post(m + "/delete.json").session(s).param("id", id)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(m + "/list.json").session(s).param("packageName", name)).andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void materialPackageClassifications() throws Exception {
        crud(login(), "/cms/scMaterialPackageClassification", "name", unique(), "sortNo", "2", true);
    }

    @Test
    void materialToDatavLinks() throws Exception {
        crud(login(), "/cms/scMaterialToDatav", "materialId", String.valueOf(System.nanoTime()), "datavId", "5", true);
    }

    @Test
    void materialToPackageLinks() throws Exception {
        // This link table uses materialId as its key in list, edit, view and delete.
        crud("materialId", login(), "/cms/scMaterialToPackage", "materialId", String.valueOf(System.nanoTime()), "packageId", "5", true);
    }

    @Test
    void playlists() throws Exception {
        crud(login(), "/cms/scPlaylist", "name", unique(), "remark", "r2", true);
    }

    @Test
    void playlistItems() throws Exception {
        crud(login(), "/cms/scPlaylistItem", "listId", String.valueOf(System.nanoTime()), "duration", "30", true);
    }

    @Test
    void propagateContents() throws Exception {
        crud(login(), "/cms/scPropagateContent", "name", unique(), "type", "notice", true);
    }

    @Test
    void visualGroups() throws Exception {
        crud(login(), "/cms/scVisualGroup", "name", unique(), "remark", "r2", true);
    }

    /** add.json stores a new template (caseType 1) with a blank name; the newest row comes first. */
    @Test
    void chartCases() throws Exception {
        MockHttpSession s = login();
        String m = "/cms/pChartCase";
        mvc.perform(get(m + "/index.do").session(s)).andExpect(status().isOk());
        // add.json takes no name. The new row is a template with caseType 1, found below as the
        // newest.
        mvc.perform(post(m + "/add.json").session(s).param("remark", "r1")).andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post(m + "/list.json").session(s).param("caseType", "1"))
                .andExpect(jsonPath("$.data.list[0].remark").value("r1")).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.data.list[0].id").toString();
        String name = unique();
        mvc.perform(post(m + "/edit.json").session(s).param("id", id).param("name", name).param("status", "1"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(m + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.name").value(name));
        // The template centre lists without a session and only shows the row once it has a name
        // and status 1.
        mvc.perform(post("/tpl/center/clist.json").param("name", name)).andExpect(jsonPath("$.data.totalRow").value(1));
        mvc.perform(post(m + "/delete.json").session(s).param("ids", id)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(m + "/list.json").session(s).param("name", name)).andExpect(jsonPath("$.data.totalRow").value(0));
    }

    @Test
    void catalogs() throws Exception {
        crud(login(), "/cms/cCatalog", "name", unique(), "sortNo", "3", true);
    }

    @Test
    void bulletins() throws Exception {
        crud(login(), "/cms/scBulletinBoard", "bulletinName", unique(), "tag", "news", true, "bulletinAnnexType", "text");
    }

    /** Share settings kept by screen (objType 0). */
    @Test
    void shareSettings() throws Exception {
        MockHttpSession s = login();
        String m = "/cms/scVisualShare";
        String obj = String.valueOf(System.nanoTime());
        mvc.perform(get(m + "/index.do").session(s)).andExpect(status().isOk());
        mvc.perform(post(m + "/add.json").session(s).param("objId", obj).param("objType", "0").param("status", "1"))
                .andExpect(jsonPath("$.code").value("200"));
        // Other share rows of objType 0 and status 1 may exist, so a large page is fetched and the
        // row is picked by objId.
        String list = mvc.perform(post(m + "/list.json").session(s).param("objType", "0").param("status", "1").param("limit", "1000"))
                .andReturn().getResponse().getContentAsString();
        // obj is all digits, so it goes into the JsonPath filter unquoted.
        String id = JsonPath.<java.util.List<Object>>read(list, "$.data.list[?(@.objId == " + obj + ")].id").get(0).toString();
        mvc.perform(post(m + "/edit.json").session(s).param("id", id).param("objId", obj).param("toPwd", "p2"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(m + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.toPwd").value("p2"));
        mvc.perform(post(m + "/delete.json").session(s).param("ids", id)).andExpect(jsonPath("$.code").value("200"));
    }

    @Test
    void contents() throws Exception {
        crud(login(), "/cms/scContent", "name", unique(), "remark", "r2", true);
    }
}
