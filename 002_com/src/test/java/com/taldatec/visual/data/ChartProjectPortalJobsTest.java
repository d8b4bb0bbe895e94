package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.nio.charset.StandardCharsets;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/** Charts with their data sets and types, projects with their tree and navigation, the data portal. */
class ChartProjectPortalJobsTest extends MainApplicationTestBase {

    private String csvDataSet(MockHttpSession s, String name) throws Exception {
        // The CSV "a\n1" with startRow 1 has header a and one data row; the area parameter
        // defaults to "north", which chartList later shows as _params.area.
        String ret = mvc.perform(post("/data/dDataSetCsvTxt/add.json").session(s).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"" + name + "\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"a\\n1\","
                                + "\"dataSetParams\":[{\"name\":\"area\",\"defaultValue\":\"north\"}]}"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.read(ret, "$.data.id").toString();
    }

    @Test
    void chartsWithDataSetsAndTypes() throws Exception {
        MockHttpSession s = login();
        String code = "bar" + System.nanoTime();
        // The unique chart type code is then used as the chart type, and chartList shows its name
        // "Bar" as typeName.
        mvc.perform(post("/data/dDataChartType/add.json").session(s).param("name", "Bar").param("code", code).param("renderFun", "function(o){return o;}"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/dDataChartType/dictList.json").session(s).param("code", code))
                .andExpect(jsonPath("$.code").value("200"));
        String dsId = csvDataSet(s, "chartds");
        String name = "chart" + System.nanoTime();
        // dsList[0].* binds the first entry of the chart's data set list.
        String ret = mvc.perform(post("/data/dDataChart/add.json").session(s).param("name", name).param("type", code)
                        .param("dsList[0].dsId", dsId).param("dsList[0].config", "{}"))
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(ret, "$.data.id").toString();
        mvc.perform(post("/data/dDataChart/chartList.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.list[0].typeName").value("Bar"))
                .andExpect(jsonPath("$.data.list[0]._params.area").value("north"));
        mvc.perform(post("/data/dDataChart/chartDsList.json").session(s).param("id", id))
                .andExpect(jsonPath("$.data[0].name").value("chartds"));
        mvc.perform(get("/data/dDataChart/view.json").session(s).param("id", id))
                .andExpect(jsonPath("$.data.name").value(name));
        mvc.perform(post("/data/dDataChart/delete.json").session(s).param("ids", id + ","))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/dDataChart/list.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    @Test
    void projectTreeAndNavigation() throws Exception {
        MockHttpSession s = login();
        String name = "project" + System.nanoTime();
        mvc.perform(post("/data/dDataProject/add.json").session(s).param("name", name)).andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/data/dDataProject/list.json").session(s).param("name", name))
                .andReturn().getResponse().getContentAsString();
        String pid = JsonPath.read(list, "$.data.list[0].id").toString();
        // A new project's tree has these four root nodes in this order.
        mvc.perform(post("/data/dDataProjectRelated/listTree.json").session(s).param("id", pid).param("projectId", pid).param("type", "project"))
                .andExpect(jsonPath("$.data[*].type", Matchers.contains("schema_node", "set_node", "screen_node", "package_node")));
        String schemaTitle = "pschema" + System.nanoTime();
        // The schema answer is not checked; the schema_node lookup below fails if it was not
        // added.
        mvc.perform(post("/data/dDataSchema/add.json").session(s).param("title", schemaTitle).param("dbType", "druid-mysql")
                .param("url", DataSchemaJobsTest.URL).param("userName", "app").param("password", "app123").param("projectId", pid));
        mvc.perform(post("/data/dDataProjectRelated/listTree.json").session(s).param("id", "1").param("projectId", pid).param("type", "schema_node"))
                .andExpect(jsonPath("$.data[0].name").value(schemaTitle));
        // checked=on adds the package to the project; the answer data is the text shown.
        mvc.perform(post("/data/dDataProjectRelated/checkToProject.json").session(s).param("projectId", pid).param("packageId", "77").param("checked", "on").param("type", "package"))
                .andExpect(jsonPath("$.data").value("加入项目"));
        mvc.perform(post("/data/dDataProjectRelated/list.json").session(s).param("projectId", pid).param("type", "package"))
                .andExpect(jsonPath("$.data.totalRow").value(1));
        // The same call without checked removes the package again, so the list goes back to 0.
        mvc.perform(post("/data/dDataProjectRelated/checkToProject.json").session(s).param("projectId", pid).param("packageId", "77"));
        mvc.perform(post("/data/dDataProjectRelated/list.json").session(s).param("projectId", pid).param("type", "package"))
                .andExpect(jsonPath("$.data.totalRow").value(0));
        // pid 0 makes the navigation entry top-level.
        mvc.perform(post("/data/dDataProjectNav/add.json").session(s).param("name", "nav1").param("projectId", pid).param("pid", "0").param("url", "/x"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/dDataProjectNav/list.json").session(s).param("projectId", pid))
                .andExpect(jsonPath("$.data.list[0].name").value("nav1"));
        mvc.perform(get("/data/dDataProject/view.do").session(s).param("id", pid)).andExpect(status().isOk());
    }

    @Test
    void portal() throws Exception {
        MockHttpSession s = login();
        // Portal lists only need to answer code 200 for the administrator, and the page to render.
        mvc.perform(post("/data/portal/sharedwithme.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/portal/publicsharing.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/portal/reportcatalog.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/data/portal/myshared.do").session(s)).andExpect(status().isOk());
    }
}
