package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson2.JSONObject;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.data.service.DDataSetService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/**
 * Data sets of each kind through their controllers: CSV text and JSON text (with parameters and
 * the public input endpoint), an Excel file, and HTTP against a local stand-in server started here.
 */
class DataSetJobsTest extends MainApplicationTestBase {

    @Autowired
    DDataSetService dDataSetService;
    // stored data sets are read through their kind's service here: DDataSetService.previewDataSetData
    // also applies the installation's integrity check, whose state other tests of this JVM change
    @Autowired
    com.taldatec.visual.data.service.DDataSetCsvTxtService csvTxtService;
    @Autowired
    com.taldatec.visual.data.service.DDataSetJsonTxtService jsonTxtService;

    /** The saved data set as DDataSetService.previewDataSetData hands it on (read from the designer, _from 0). */
    private com.taldatec.visual.data.entity.DDataSet stored(Long id) {
        com.taldatec.visual.data.entity.DDataSet ds = dDataSetService.queryById(id);
        ds.set("_from", 0);
        return ds;
    }

    /**
     * The body is read as UTF-8 because the Chinese messages compared below would not match if the
     * response were decoded with a default charset.
     */
    private String postJson(MockHttpSession s, String url, String body) throws Exception {
        return mvc.perform(post(url).session(s).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** CSV data set: its parameter default fills ${n}, a value given at preview time replaces it; a number attribute converts the column. */
    @Test
    void csvTextWithParameters() throws Exception {
        MockHttpSession s = login();
        // With startRow 1 the first text line is the header, so the two data rows come out keyed
        // by name and v.
        String body = "{\"name\":\"csv\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"name,v\\na,${n}\\nb,3\","
                + "\"dataSetParams\":[{\"name\":\"n\",\"defaultValue\":\"7\"}]}";
        String ret = postJson(s, "/data/dDataSetCsvTxt/add.json", body);
        Long id = Long.valueOf(JsonPath.read(ret, "$.data.id").toString());
        // The same body with cfgAttr added in front of name. The number attribute turns the
        // default "7" in column v into 7.0, which JsonPath returns as a Double.
        String preview = postJson(s, "/data/dDataSetCsvTxt/previewData.json", body.replace("{\"name\"", "{\"cfgAttr\":\"[{\\\"field\\\":\\\"v\\\",\\\"valueType\\\":\\\"number\\\"}]\",\"name\""));
        Assertions.assertEquals(7.0, (Double) JsonPath.read(preview, "$.data[0].v"), preview);
        // Without cfgAttr the values stay strings, so the second row still holds "3".
        Assertions.assertEquals("3", JsonPath.read(postJson(s, "/data/dDataSetCsvTxt/previewData.json", body), "$.data[1].v"));
        // Previewing the saved row with n=9 replaces the default 7. The row count shows the
        // parameter does not change how many rows there are.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) csvTxtService.previewData(stored(id), Map.of("n", "9"));
        Assertions.assertEquals("9", rows.get(0).get("v"));
        Assertions.assertEquals(2, rows.size());
        // The parameters sent with add.json are stored with the data set, and their default is
        // kept as text.
        Assertions.assertEquals("7", JsonPath.read(mvc.perform(post("/data/dDataSetParam/list.json").session(s).param("dsId", String.valueOf(id)))
                .andReturn().getResponse().getContentAsString(), "$.data.list[0].defaultValue"));
    }

    /** JSON rows that are arrays: each attribute formats the column its field names, also in a one-cell row. */
    @Test
    void jsonTextArrayRowsFormatted() throws Exception {
        // The attribute's field "0" names the first position of each array row. The only row has a
        // single cell, which still gets converted.
        String preview = postJson(login(), "/data/dDataSetJsonTxt/previewData.json", "{\"name\":\"arr\",\"type\":\"json_txt\",\"txt\":\"[[\\\"1.5\\\"]]\","
                + "\"cfgAttr\":\"[{\\\"field\\\":\\\"0\\\",\\\"valueType\\\":\\\"number\\\"}]\"}");
        Assertions.assertEquals(1.5, (Double) JsonPath.read(preview, "$.data[0][0]"), preview);
    }

    /** Sheet data set: rows keyed by the header row's titles; an empty header cell leaves the later columns in place. */
    @Test
    void jsonSheetWithAnEmptyHeaderCell() throws Exception {
        JSONObject po = new JSONObject();
        po.put("name", "sheet");
        po.put("type", "json_excel");
        po.put("startRow", 1);
        // The header row has a null in its middle cell. The expected map has no entry for that
        // column, and "3" stays under n instead of moving left.
        po.put("txt", "[[{\"v\":\"city\"},null,{\"v\":\"n\"}],[{\"m\":\"Lyon\"},{\"m\":\"x\"},{\"m\":\"3\"}]]");
        String preview = postJson(login(), "/data/dDataSetJsonTxt/previewData.json", po.toJSONString());
        Assertions.assertEquals(List.of(Map.of("city", "Lyon", "n", "3")), JsonPath.read(preview, "$.data"), preview);
    }

    /** magic-api functions of data sets: rewrite a CSV data set, then load it into the ETL cache. */
    @Test
    void magicApiDataSetFunctions() throws Exception {
        MockHttpSession s = login();
        // The data set starts with two rows, a and b, under the header k.
        String ret = postJson(s, "/data/dDataSetCsvTxt/add.json", "{\"name\":\"etl\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"k\\na\\nb\"}");
        Long id = Long.valueOf(JsonPath.read(ret, "$.data.id").toString());
        org.ssssssss.script.MagicScriptContext ctx = new org.ssssssss.script.MagicScriptContext();
        ctx.set("id", id);
        // In the script literal, \n is a line break, so the new text is the header k and one row
        // z. The script's return value is not checked, only the cache entry.
        org.ssssssss.magicapi.utils.ScriptManager.executeScript("writeDataSetData(id, 'k\\nz'); return loadDataSetData2EtlCache(id, {})", ctx);
        Assertions.assertNotNull(com.taldatec.visual.data.utils.DataSetUtils.getDataSetEtlCache(String.valueOf(id)));
        // A single row means writeDataSetData replaced the rows a and b instead of appending to
        // them.
        Assertions.assertEquals("[{k=z}]", csvTxtService.previewData(stored(id), Map.of()).toString());
        // Writing the data also sets the data set's data time.
        Assertions.assertNotNull(stored(id).getDataTime());
    }

    /** The public input endpoint changes the text only with the data set's token. */
    @Test
    void jsonTextAndPublicInput() throws Exception {
        MockHttpSession s = login();
        String ret = postJson(s, "/data/dDataSetJsonTxt/add.json",
                "{\"name\":\"json\",\"type\":\"json_txt\",\"inputToken\":\"tok1\",\"txt\":\"[{\\\"a\\\":1}]\"}");
        // Kept as text so it can be put unquoted into the JSON body below.
        String id = JsonPath.read(ret, "$.data.id").toString();
        String update = "{\"id\":" + id + ",\"txt\":\"[{\\\"a\\\":2},{\\\"a\\\":3}]\"}";
        // A fresh session has no login, so only the token in the path can allow the write. A wrong
        // token is refused with this message.
        Assertions.assertEquals("您没有权限编辑数据", JsonPath.read(postJson(new MockHttpSession(), "/data/dDataSetJsonTxt/saveInputData/wrong.json", update), "$.msg"));
        // The code comes back as the string "200", not a number.
        Assertions.assertEquals("200", JsonPath.read(postJson(new MockHttpSession(), "/data/dDataSetJsonTxt/saveInputData/tok1.json", update), "$.code"));
        Object rows = jsonTxtService.previewData(stored(Long.valueOf(id)), Map.of());
        // Two rows show the text sent through the token endpoint replaced the original single row.
        Assertions.assertEquals(2, ((List<?>) rows).size());
    }

    /** File data sets: the sheets of an Excel file, the rows of a CSV file, and no path outside the file root. */
    @Test
    void files() throws Exception {
        MockHttpSession s = login();
        // The file paths in the request bodies are relative to target/test-files/static, so
        // ds/sales.xlsx points at this directory.
        File dir = new File("target/test-files/static/ds");
        dir.mkdirs();
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, "sales.xlsx"))) {
            wb.createSheet("sales").createRow(0).createCell(0).setCellValue("city");
            wb.getSheet("sales").createRow(1).createCell(0).setCellValue("Paris");
            // The empty second sheet is still listed, and sheets keep their workbook order.
            wb.createSheet("costs");
            wb.write(out);
        }
        // Files.writeString writes UTF-8.
        java.nio.file.Files.writeString(new File(dir, "sales.csv").toPath(), "city,amount\nLyon,12\n");
        String xls = "{\"name\":\"xls\",\"type\":\"file\",\"accessType\":0,\"path\":\"ds/sales.xlsx\"}";
        Assertions.assertEquals(List.of("sales", "costs"), JsonPath.read(postJson(s, "/data/dDataSetFile/loadFileInfo.json", xls), "$.data.sheets[*].n"));
        Assertions.assertEquals("Paris", JsonPath.read(postJson(s, "/data/dDataSetFile/previewData.json",
                xls.replace("}", ",\"fileType\":\"excel\",\"currSheet\":{\"i\":0,\"cr\":1}}")), "$.data.data[0].city"));
        String csv = "{\"name\":\"csv\",\"type\":\"file\",\"fileType\":\"csv\",\"accessType\":0,\"path\":\"ds/sales.csv\",\"currSheet\":{\"i\":0,\"sr\":2}}";
        Assertions.assertEquals("Lyon", JsonPath.read(postJson(s, "/data/dDataSetFile/previewData.json", csv), "$.data.data[0].city"));
        // Going above the file root is refused. This endpoint reports the error under
        // data.data.msg, not under the top-level msg.
        Assertions.assertEquals("文件路径不合法", JsonPath.read(postJson(s, "/data/dDataSetFile/previewData.json",
                csv.replace("ds/sales.csv", "../../pom.xml")), "$.data.data.msg"));
    }

    /** HTTP data set: ${city} goes into the url of the local stand-in, the JSON path picks the rows. */
    @Test
    void httpAgainstLocalServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into reqUrl below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rows", ex -> {
            // The handler echoes the query string, so the test can see the URL after ${city} was
            // rendered.
            byte[] b = ("{\"rows\":[{\"q\":\"" + ex.getRequestURI().getQuery() + "\"}]}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed is the byte count, so the body is sent with a fixed length.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            MockHttpSession s = login();
            JSONObject po = new JSONObject();
            po.put("name", "http");
            po.put("type", "http");
            po.put("reqUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/rows?city=${city}");
            po.put("reqMethod", "GET");
            po.put("reqContentCharset", "UTF-8");
            po.put("respJsonPath", "$.rows");
            po.put("dataSetParams", List.of(Map.of("name", "city", "defaultValue", "Lyon")));
            String preview = postJson(s, "/data/dDataSetHttp/previewData.json", po.toJSONString());
            Assertions.assertEquals("city=Lyon", JsonPath.read(preview, "$.data[0].q"), preview);
            // Preview does not save anything, so the same body is added separately here.
            mvc.perform(post("/data/dDataSetHttp/add.json").session(s).contentType(MediaType.APPLICATION_JSON).content(po.toJSONString()))
                    .andExpect(jsonPath("$.data.id", Matchers.notNullValue()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails. 0 means no wait for
            // open exchanges.
            server.stop(0);
        }
    }
}
