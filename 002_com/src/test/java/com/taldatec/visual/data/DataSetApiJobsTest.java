package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.cms.service.ScContentService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The data-set controller (/data/dDataSet): a SQL data set with a parameter saved, previewed,
 * edited and read through the API the screens call; a CSV data set edited (the data set's update
 * SQL) and a chart over it whose options come through api/chart/{id}.json; and the magic-api
 * editor for the logged-in user, its store under the file root and its APIs under /onlineapi.
 */
class DataSetApiJobsTest extends MainApplicationTestBase {

    @Autowired
    JdbcTemplate jdbc;
    @Value("${file.local.root}")
    String fileRoot;

    /**
     * A null json sends no body, and a null session sends the request with no login. The body is
     * decoded as UTF-8 because some answers hold non-ASCII values.
     */
    private String send(MockHttpSession s, MockHttpServletRequestBuilder req, String json) throws Exception {
        if (json != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(json);
        }
        return mvc.perform(s == null ? req : req.session(s)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Data previews are emptied for a minute once the device task's integrity check has flagged
     * this installation (DeviceJobsTest runs that task): the data API is read after the flag expired.
     */
    private static void afterIntegrityFlag() throws InterruptedException {
        // The wait is capped at 140 × 500 ms = 70 s. After that the test carries on even if the
        // flag is still set.
        for (int i = 0; i < 140 && !ScContentService.ti.isEmpty(); i++) {
            Thread.sleep(500);
            ScContentService.ti.prune();
        }
    }

    @Test
    void sqlDataSetWithAParameterThroughTheScreensApi() throws Exception {
        MockHttpSession s = login();
        String schema = DataSchemaJobsTest.addSchema(mvc, s, "sqlds" + System.nanoTime());
        String name = "users" + System.nanoTime();
        // ${code} sits inside quotes in the SQL; without a request value the default, admin, fills
        // it.
        String body = "{\"name\":\"" + name + "\",\"type\":\"sql\",\"schemaId\":" + schema + ",\"sqlText\":\"select code from core_user where code = '${code}'\","
                + "\"dataSetParams\":[{\"name\":\"code\",\"defaultValue\":\"admin\"}]}";
        // The preview runs before the data set is saved and uses the parameter's default.
        Assertions.assertEquals("admin", JsonPath.read(send(s, post("/data/dDataSet/previewData.json"), body), "$.data[0].code"));
        String id = JsonPath.read(send(s, post("/data/dDataSet/add.json"), body), "$.data.id").toString();
        // The schema is stored in d_data_set_sql, keyed by the data set's id.
        Assertions.assertEquals(Long.valueOf(schema), jdbc.queryForObject("select schema_id from d_data_set_sql where ds_id = ?", Long.class, Long.valueOf(id)));

        afterIntegrityFlag();
        Assertions.assertEquals("admin", JsonPath.read(send(s, get("/data/dDataSet/api/" + id + ".json"), null), "$.data[0].code"));
        // A code given in the query overrides the default; an unmatched code yields an empty list,
        // not an error.
        Assertions.assertEquals(List.of(), JsonPath.read(send(s, get("/data/dDataSet/api/" + id + ".json").param("code", "nobody"), null), "$.data"));
        // A POST can also pass the parameter in a JSON body.
        Assertions.assertEquals("admin", JsonPath.read(send(s, post("/data/dDataSet/api/" + id + ".json"), "{\"code\":\"admin\"}"), "$.data[0].code"));
        Assertions.assertEquals(List.of(), JsonPath.read(send(s, post("/data/dDataSet/api/" + id + ".json").param("code", "nobody"), null), "$.data"));
        // Without a session the data API answers 40001.
        Assertions.assertEquals("40001", JsonPath.read(send(null, get("/data/dDataSet/api/" + id + ".json"), null), "$.code"));

        // The add body is reused: the id is inserted as the first key, and "select code" becomes
        // "select name".
        send(s, post("/data/dDataSet/edit.json"), body.replace("{\"name\"", "{\"id\":" + id + ",\"name\"").replace("select code", "select name"));
        // Compared with the name stored for the user whose code is admin.
        Assertions.assertEquals("管理员", JsonPath.read(send(s, get("/data/dDataSet/api/" + id + ".json"), null), "$.data[0].name"));
        Assertions.assertEquals(1, (Integer) JsonPath.read(send(s, post("/data/dDataSet/list.json").param("name", name).param("type", "sql"), null), "$.data.totalRow"));
        send(s, post("/data/dDataSet/delete.json").param("ids", id + ","), null);
        Assertions.assertEquals(0, (Integer) JsonPath.read(send(s, post("/data/dDataSet/list.json").param("name", name), null), "$.data.totalRow"));
    }

    @Test
    void csvDataSetEditedAndAChartOverIt() throws Exception {
        MockHttpSession s = login();
        // startRow 1 makes "city" the header, leaving a single data row.
        String id = JsonPath.read(send(s, post("/data/dDataSetCsvTxt/add.json"), "{\"name\":\"csv\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"city\\nLyon\"}"),
                "$.data.id").toString();
        // The edit adds a second row, so the chart below must see 2.
        String edited = send(s, post("/data/dDataSetCsvTxt/edit.json"),
                "{\"id\":" + id + ",\"dsId\":" + id + ",\"name\":\"cities\",\"remark\":\"\",\"startRow\":1,\"txt\":\"city\\nLyon\\nNice\",\"respDataSql\":\"\"}");
        Assertions.assertEquals("200", JsonPath.read(edited, "$.code"), edited);
        Assertions.assertEquals("cities", jdbc.queryForObject("select name from d_data_set where id = ?", String.class, Long.valueOf(id)));

        String code = "rows" + System.nanoTime();
        // renderFun receives the data sets as a JSON string. a[0] is the first set, and the
        // function returns its row count and name.
        send(s, post("/data/dDataChartType/add.json").param("name", "rows").param("code", code)
                .param("renderFun", "function renderChartOptions(p) { var a = JSON.parse(p); return {rows: a[0].data.length, ds: a[0].dsName}; }"), null);
        String chart = JsonPath.read(send(s, post("/data/dDataChart/add.json").param("name", "chart").param("type", code)
                .param("dsList[0].dsId", id).param("dsList[0].config", "{}"), null), "$.data.id").toString();
        afterIntegrityFlag();
        // An empty JSON object is sent as the body, so the chart runs with no parameters.
        String options = send(s, post("/data/dDataSet/api/chart/" + chart + ".json"), "{}");
        Assertions.assertEquals(2, (Integer) JsonPath.read(options, "$.data.result.rows"), options);
        Assertions.assertEquals("cities", JsonPath.read(options, "$.data.result.ds"));
        Assertions.assertEquals("40001", JsonPath.read(send(null, get("/data/dDataSet/api/chart/" + chart + ".json"), null), "$.code"));
    }

    /** A union data set saved as its page sends it (the chosen data sets as dsList) answers both sets' rows through the API. */
    @Test
    void unionDataSetThroughTheScreensApi() throws Exception {
        MockHttpSession s = login();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = JsonPath.read(send(s, post("/data/dDataSetCsvTxt/add.json"), "{\"name\":\"c" + i + "\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"city\\nC" + i + "\"}"),
                    "$.data.id").toString();
        }
        // respDataSql lists the aliases. Each alias answers its own array of rows, and
        // $.data[*][0] takes the first row of each.
        String body = "{\"name\":\"union\",\"type\":\"dataset_union\",\"respDataSql\":\"[a, b]\",\"dsList\":[{\"id\":" + ids[0] + ",\"aliasName\":\"a\",\"si\":0},"
                + "{\"id\":" + ids[1] + ",\"aliasName\":\"b\",\"si\":0}]}";
        String id = JsonPath.read(send(s, post("/data/dDataSet/add.json"), body), "$.data.id").toString();
        afterIntegrityFlag();
        String rows = send(s, get("/data/dDataSet/api/" + id + ".json"), null);
        Assertions.assertEquals(List.of("C0", "C1"), JsonPath.read(rows, "$.data[*][0].city"), rows);
    }

    @Test
    void magicApiEditorForTheLoggedInUser() throws Exception {
        String folder = "{\"name\":\"w32\",\"path\":\"p" + System.nanoTime() + "\",\"type\":\"api\",\"parentId\":\"0\"}";
        // Without a login the editor refuses with -10.
        Assertions.assertEquals(-10, (Integer) JsonPath.read(send(null, post("/magic/web/resource/folder/save"), folder), "$.code"));
        MockHttpSession s = login();
        String group = JsonPath.read(send(s, post("/magic/web/resource/folder/save"), folder), "$.data");
        try {
            String api = "{\"groupId\":\"" + group + "\",\"name\":\"hello\",\"path\":\"hello\",\"method\":\"GET\",\"script\":\"return 'hi ' + name\"}";
            // The editor reports success as 1, not 200.
            Assertions.assertEquals(1, (Integer) JsonPath.read(send(s, post("/magic/web/resource/file/api/save"), api), "$.code"));
            // The public address is /onlineapi, then the folder path, then the API path.
            String path = "/onlineapi/" + JsonPath.read(folder, "$.path") + "/hello";
            // The API is called without a session, so it must be reachable without a login.
            Assertions.assertEquals("hi w32", JsonPath.read(send(null, get(path).param("name", "w32"), null), "$.data"));
            Assertions.assertTrue(JsonPath.<List<String>>read(send(s, post("/data/dDataSet/apiList.json"), null), "$.data[*].path").contains(path));
            // The script must be stored as a file under the file root; files that cannot be read
            // count as no match.
            try (Stream<java.nio.file.Path> files = Files.walk(new File(fileRoot, "magic-api").toPath())) {
                Assertions.assertTrue(files.filter(Files::isRegularFile).anyMatch(f -> {
                    try {
                        return Files.readString(f).contains("return 'hi ' + name");
                    } catch (java.io.IOException e) {
                        return false;
                    }
                }));
            }
            Assertions.assertTrue(send(s, get("/magic/web/index.html"), null).contains("magic-api"));
        } finally {
            // Deleting the folder in finally removes it even when an assertion above fails.
            send(s, post("/magic/web/resource/delete").param("id", group), null);
        }
    }
}
