package com.taldatec.visual.cms;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Locations with default content, propagate content from form templates, visual groups, sharing to
 * users and roles, and the editor session API (/cms/visual/*).
 */
class CmsContentJobsTest extends MainApplicationTestBase {

    @Test
    void locationDefaultContent() throws Exception {
        MockHttpSession s = login();
        // nanoTime gives an id and a name that repeated runs do not collide on.
        String id = String.valueOf(System.nanoTime());
        mvc.perform(post("/cms/scLocation/add.json").session(s).param("id", id).param("name", "hall" + id))
                .andExpect(jsonPath("$.code").value("200"));
        // locArray is a JSON array of {id, name}. Only the new location is listed, so only it gets
        // content 42.
        mvc.perform(post("/cms/scLocation/setDefaultContent.json").session(s).param("contentId", "42").param("contentName", "welcome")
                        .param("contentType", "0").param("locArray", "[{\"id\":\"" + id + "\",\"name\":\"hall\"}]"))
                .andExpect(jsonPath("$.code").value("200"));
        // The id together with isHaveContent=1 narrows the list to this location, hence exactly
        // one row.
        mvc.perform(post("/cms/scLocation/list.json").session(s).param("id", id).param("isHaveContent", "1"))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andExpect(jsonPath("$.data.list[0].contentName").value("welcome"));
        // No expectation is set; this request only has to go through.
        mvc.perform(post("/cms/scLocationContent/list.json").session(s).param("name", "hall"));
    }

    /** Content added here lands in group 1; its edit page shows the template's form filled with the stored values. */
    @Test
    void propagateContentFromTemplate() throws Exception {
        MockHttpSession s = login();
        // A unique type means the list filtered by type sees only this test's content.
        String type = "notice" + System.nanoTime();
        String form = "{\"formItems\":[{\"fieldName\":\"title\",\"label\":\"Title\"}]}";
        // groupId 0 is posted, yet the list below looks in group 1 and finds the single item.
        mvc.perform(post("/cms/scPropagateContent/add.json").session(s).param("name", "c1").param("type", type).param("groupId", "0")
                        .param("formConfig", form).param("content", "{\"formItems\":[{\"fieldName\":\"title\",\"value\":\"Hello\"}]}"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/cms/scPropagateContent/list.json").session(s).param("type", type).param("groupId", "1"))
                .andExpect(jsonPath("$.data.totalRow").value(1)).andReturn().getResponse().getContentAsString();
        // The id is taken from the list reply, since the add reply is not read.
        String id = JsonPath.read(list, "$.data.list[0].id").toString();
        // The model's formConfig must hold the template's items with "Hello" filled in from the
        // stored content.
        mvc.perform(get("/cms/scPropagateContent/edit.do").session(s).param("id", id)).andExpect(status().isOk())
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.model()
                        .attribute("formConfig", Matchers.hasProperty("formItems", Matchers.hasItem(Matchers.hasProperty("value", Matchers.is("Hello"))))));
        mvc.perform(get("/cms/scPropagateContent/add.do").session(s).param("type", type)).andExpect(status().isOk());
        mvc.perform(get("/cms/scPropagateContent/list.do").session(s).param("type", type)).andExpect(status().isOk());
    }

    @Test
    void visualGroupsSelectList() throws Exception {
        MockHttpSession s = login();
        String name = "grp" + System.nanoTime();
        mvc.perform(post("/cms/scVisualGroup/add.json").session(s).param("name", name)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/scVisualGroup/selectList.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.list[0].name").value(name));
    }

    /** Users and roles picked for a screen's share list; shareList shows the users. */
    @Test
    void shareToUsersAndRoles() throws Exception {
        MockHttpSession s = login();
        // Reuses ScreenEditorTest's helper with this test's mvc and session to create a screen to
        // share.
        String id = new ScreenEditorTest().addScreen(mvc, s, "sh" + System.nanoTime());
        mvc.perform(post("/cms/org/userList.json").session(s).param("utype", "1").param("code", "admin"))
                .andExpect(jsonPath("$.data.list[0].code").value("admin"));
        // The same endpoint is queried by user code with utype 1 and by the role code TENANT_ADMIN
        // with utype 3.
        mvc.perform(post("/cms/org/userList.json").session(s).param("utype", "3").param("code", "TENANT_ADMIN"))
                .andExpect(jsonPath("$.data.list[0].name").value("管理员"));
        // UType 1 matches the user query above. This single share item is what list.json counts as
        // one.
        mvc.perform(post("/cms/scVisualShareItem/add.json").session(s).param("SId", id).param("UId", "1").param("UType", "1"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/scScreen/shareList.json").session(s).param("objId", id))
                .andExpect(jsonPath("$.data.list[0].uName").value(Matchers.notNullValue()));
        mvc.perform(post("/cms/scVisualShareItem/list.json").session(s).param("objId", id)).andExpect(jsonPath("$.data.totalRow").value(1));
        mvc.perform(get("/cms/scScreen/share.do").session(s).param("id", id)).andExpect(status().isOk());
    }

    @Test
    void editorSessionApi() throws Exception {
        // A fresh session is used instead of login(), so the login endpoint itself runs. The
        // captcha attribute holds the same value sent as verificationCode.
        MockHttpSession s = new MockHttpSession();
        s.setAttribute("session_captcha_code", "abcd");
        mvc.perform(post("/cms/visual/login.json").session(s).param("code", ADMIN_CODE).param("password", ADMIN_PASSWORD)
                .param("verificationCode", "abcd")).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/visual/userInfo.json").session(s)).andExpect(jsonPath("$.data.code").value(ADMIN_CODE))
                .andExpect(jsonPath("$.data.orgName").value("root"));
        mvc.perform(post("/cms/visual/portaltree.json").session(s).param("t", "1")).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/visual/lang.json").session(s).header("Accept-Language", "zh-CN")).andExpect(status().isOk());
        // After logout, userInfo on the same session has no code but still carries an "ip" field.
        mvc.perform(post("/cms/visual/logout.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/visual/userInfo.json").session(s)).andExpect(jsonPath("$.data.code").doesNotExist())
                .andExpect(content().string(Matchers.containsString("\"ip\"")));
    }
}
