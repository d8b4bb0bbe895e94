package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/** Map (GeoJSON) data and the push-robot settings of data sets. The outside map host is not called. */
class MapRobotJobsTest extends MainApplicationTestBase {

    /**
     * Maps are added with form parameters, not a JSON body. The id is found again by the unique
     * code, so list[0] is the map just added.
     */
    private String addMap(MockHttpSession s, String code, String feature) throws Exception {
        mvc.perform(post("/data/scMapdata/add.json").session(s).param("code", code).param("name", code)
                        .param("data", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"name\":\"" + feature + "\"}}]}"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/data/scMapdata/list.json").session(s).param("code", code)).andReturn().getResponse().getContentAsString();
        return JsonPath.read(list, "$.data.list[0].id").toString();
    }

    @Test
    void mapDataByIdsCodeAndStaticFiles() throws Exception {
        MockHttpSession s = login();
        // The codes used are code+"1" and code+"2". mapList with the bare code returns both, so
        // that filter matches by prefix.
        String code = String.valueOf(System.nanoTime());
        String a = addMap(s, code + "1", "North");
        String b = addMap(s, code + "2", "South");
        mvc.perform(get("/data/scMapdata/mapData.json").session(s).param("code", code + "1"))
                .andExpect(content().string(Matchers.containsString("North")));
        // An unknown code returns an empty JSON object, not an error.
        mvc.perform(get("/data/scMapdata/mapData.json").session(s).param("code", code + "none"))
                .andExpect(content().string("{}"));
        // Several ids are merged into one collection holding the features of both maps.
        String merged = mvc.perform(get("/data/scMapdata/mapData.json").session(s).param("ids", a + "," + b))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        Assertions.assertEquals(2, ((java.util.List<?>) JsonPath.read(merged, "$.features")).size(), merged);
        mvc.perform(post("/data/scMapdata/mapList.json").session(s).param("code", code))
                .andExpect(jsonPath("$.data.records.length()").value(2));
        mvc.perform(post("/data/scMapdata/staticBatch.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        // staticBatch writes each map as <code>.geojson under map_geojson in the static root.
        Assertions.assertTrue(new File("target/test-files/static/map_geojson/" + code + "1.geojson").exists());
        mvc.perform(get("/data/scMapdata/edit.do").session(s).param("id", a)).andExpect(status().isOk());
    }

    @Test
    void robotSettingsOfDataSets() throws Exception {
        MockHttpSession s = login();
        String ret = mvc.perform(post("/data/dDataSetCsvTxt/add.json").session(s).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"robotds\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"a\\n1\"}")).andReturn().getResponse().getContentAsString();
        String dsId = JsonPath.read(ret, "$.data.id").toString();
        // listByObjType with the same 3 lists this setting under the data set's name.
        mvc.perform(post("/data/dRobotWebhook/saveRobotSetD.json").session(s).param("objId", dsId).param("objType", "3")
                        .param("token", "t0k").param("status", "1").param("ipTable", "127.0.0.1"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/dRobotWebhook/listByObjType.json").session(s).param("objType", "3"))
                .andExpect(jsonPath("$.data.list[*].objName", Matchers.hasItem("robotds")));
        // The settings record shares the data set's id. This save sends only status, and the view
        // below shows the token is kept.
        mvc.perform(post("/data/dRobotWebhook/saveRobotSetD.json").session(s).param("id", dsId).param("objId", dsId).param("status", "0"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/data/dRobotWebhook/view.json").session(s).param("id", dsId))
                .andExpect(jsonPath("$.data.status").value(0))
                .andExpect(jsonPath("$.data.token").value("t0k"));
        mvc.perform(get("/data/dRobotWebhook/robotSetD.do").session(s).param("id", dsId)).andExpect(status().isOk());
    }
}
