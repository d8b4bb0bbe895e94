package com.frame.admin.ext.web;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class CConfigControllerTest extends MainApplicationTestBase {

    @Test
    void addListEditViewDelete() throws Exception {
        MockHttpSession s = login();
        // The nanoTime suffix keeps the code unique across runs on the same database, so the list
        // filtered by code finds exactly this row.
        String code = "test.cfg." + System.nanoTime();
        mvc.perform(post("/adminExt/cConfig/add.json").session(s).param("code", code).param("name", "n1").param("cfgValue", "v1"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/adminExt/cConfig/list.json").session(s).param("code", code))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andExpect(jsonPath("$.data.list[0].tenantId").value(1))
                .andReturn().getResponse().getContentAsString();
        Integer id = JsonPath.read(list, "$.data.list[0].id");
        mvc.perform(post("/adminExt/cConfig/edit.json").session(s).param("id", id.toString()).param("code", code).param("cfgValue", "v2"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/adminExt/cConfig/view.json").session(s).param("id", id.toString()))
                .andExpect(jsonPath("$.data.cfgValue").value("v2"));
        mvc.perform(get("/adminExt/cConfig/edit.do").session(s).param("id", id.toString()))
                .andExpect(content().string(containsString("value=\"" + code + "\"")));
        // Delete takes a comma-separated id list; a trailing comma is accepted.
        mvc.perform(post("/adminExt/cConfig/delete.json").session(s).param("ids", id + ","))
                .andExpect(jsonPath("$.code").value("200"));
        // A deleted id makes view answer without data rather than with an error.
        mvc.perform(get("/adminExt/cConfig/view.json").session(s).param("id", id.toString()))
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void needsLogin() throws Exception {
        // Without a session the list answers 401.
        mvc.perform(post("/adminExt/cConfig/list.json")).andExpect(status().isUnauthorized());
    }
}
