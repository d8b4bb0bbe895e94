package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.data.entity.DFormShare;
import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormSharePo;
import com.taldatec.visual.data.service.DFormShareService;
import com.taldatec.visual.data.service.DFormTableDescService;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Every page under templates/data, rendered for the administrator through its route: it includes
 * the shared script and names the endpoint of its list or form, and that endpoint answers.
 */
class DataPagesTest extends MainApplicationTestBase {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    DFormTableDescService dFormTableDescService;
    @Autowired
    DFormShareService dFormShareService;

    /**
     * Session set by the single test at its start; call() and id() attach it to every request.
     */
    private MockHttpSession s;

    /** GET when url starts with "GET ", else POST with a JSON body ("{...}") or form parameters ("a=1&b=2"). */
    private MockHttpServletResponse call(String url, String body) throws Exception {
        // A leading "GET " (four characters) is cut off to leave the path.
        MockHttpServletRequestBuilder req = url.startsWith("GET ") ? get(url.substring(4)) : post(url);
        // A body starting with "{" goes as JSON. Any other body is split on "&" and each piece at
        // its first "=", so values may hold "=" (as in data={...} or a query's mode) but never
        // "&". A piece without "=" makes indexOf return -1, and substring then throws.
        if (body != null && body.startsWith("{")) {
            req.contentType(MediaType.APPLICATION_JSON).content(body);
        } else if (body != null) {
            for (String kv : body.split("&")) {
                // Values go in as given, without URL decoding, so JSON with quotes and brackets
                // reaches the controller unchanged.
                req.param(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
        }
        MockHttpServletResponse r = mvc.perform(req.session(s)).andReturn().getResponse();
        // Makes getContentAsString() with no charset, as id() uses it, decode the body as UTF-8.
        r.setCharacterEncoding("UTF-8");
        return r;
    }

    /**
     * Runs a setup step that must answer a JSON object, and returns one value from it as a string.
     * A failure shows the route and the body.
     */
    private String id(String url, String body, String path) throws Exception {
        String ret = call(url, body).getContentAsString();
        Assertions.assertTrue(ret.startsWith("{"), url + " " + ret);
        return JsonPath.read(ret, path).toString();
    }

    @Test
    void everyDataPageNamesItsEndpointWhichAnswers() throws Exception {
        s = login();
        // One suffix for every name and code below, so that lookups by name or code and list[0]
        // hit the record just made and not one left by an earlier run.
        String n = String.valueOf(System.nanoTime());
        String schema = DataSchemaJobsTest.addSchema(mvc, s, "pages" + n);
        // CSV data set with one parameter k. Its id is reused for the chart, the project link, the
        // attribute, the parameter lookup and the robot.
        String csv = id("/data/dDataSetCsvTxt/add.json", "{\"name\":\"p" + n + "\",\"type\":\"csv_txt\",\"startRow\":1,\"txt\":\"a\\n1\","
                + "\"dataSetParams\":[{\"name\":\"k\",\"defaultValue\":\"1\"}]}", "$.data.id");
        // Data sets of three other types, each for an edit page row of its own.
        String generic = id("/data/dDataSet/add.json", "{\"name\":\"g" + n + "\",\"type\":\"csv\"}", "$.data.id");
        String dsTable = id("/data/dDataSet/add.json", "{\"name\":\"t" + n + "\",\"type\":\"dstable\"}", "$.data.id");
        String excel = id("/data/dDataSet/add.json", "{\"name\":\"x" + n + "\",\"type\":\"excel\"}", "$.data.id");
        String fileList = id("/data/dDataSetFilelist/add.json", "{\"name\":\"f" + n + "\",\"type\":\"filelist\",\"accessType\":0}", "$.data.id");
        String code = "t" + n;
        call("/data/dDataChartType/add.json", "name=type&code=" + code);
        // Read back through the list filtered by the unique code, as the project, nav, related,
        // attribute, log, map and source ids are below.
        String chartType = id("/data/dDataChartType/list.json", "code=" + code, "$.data.list[0].id");
        // The dsList[0] parameters bind the CSV set as the chart's first source; type is the code
        // of the chart type just added.
        String chart = id("/data/dDataChart/add.json", "name=chart&type=" + code + "&dsList[0].dsId=" + csv + "&dsList[0].config={}", "$.data.id");
        call("/data/dDataProject/add.json", "name=p" + n);
        String project = id("/data/dDataProject/list.json", "name=p" + n, "$.data.list[0].id");
        call("/data/dDataProjectNav/add.json", "name=nav&pid=0&projectId=" + project);
        String nav = id("/data/dDataProjectNav/list.json", "projectId=" + project, "$.data.list[0].id");
        call("/data/dDataProjectRelated/add.json", "projectId=" + project + "&type=set&tId=" + csv);
        String related = id("/data/dDataProjectRelated/list.json", "projectId=" + project + "&type=set", "$.data.list[0].id");
        call("/data/dDataSetAttr/add.json", "dsId=" + csv + "&field=a");
        String attr = id("/data/dDataSetAttr/list.json", "dsId=" + csv, "$.data.list[0].id");
        // The parameter k declared with the CSV set is its only one, so list[0] is it.
        String param = id("/data/dDataSetParam/list.json", "dsId=" + csv, "$.data.list[0].id");
        // Gives the CSV set a robot record, which the robot add, edit and set rows below read by
        // the CSV id.
        call("/data/dRobotWebhook/saveRobotSetD.json", "objId=" + csv + "&objType=2&token=t");
        call("/data/daSqlLog/add.json", "schemaId=" + schema + "&sqlText=select 1");
        String log = id("/data/daSqlLog/list.json", "schemaId=" + schema, "$.data.list[0].id");
        call("/data/scMapdata/add.json", "code=m" + n + "&name=map&data={\"type\":\"FeatureCollection\",\"features\":[]}");
        String map = id("/data/scMapdata/list.json", "code=m" + n, "$.data.list[0].id");
        call("/data/dDataDs/add.json", "title=d" + n + "&type=api");
        String ds = id("/data/dDataDs/list.json", "title=d" + n, "$.data.list[0].id");
        // an online form over a user table, open to everyone, with a row of the administrator's and one of another user's
        jdbc.execute("create table if not exists udf_pages_test (id bigint primary key, form_id bigint, create_id bigint, org_id bigint,"
                + " create_time datetime, update_id bigint, update_time datetime, del_flag int, audit_status int, name varchar(64))");
        DFormTableDesc desc = new DFormTableDesc();
        desc.setName("form" + n);
        desc.setTableName("udf_pages_test");
        desc.setCreateId(1L);
        desc.setFieldDesc("[{\"prop\":\"name\",\"fdesc\":\"名称\",\"enabled\":\"true\",\"dType\":\"String\",\"query\":\"true\",\"result\":\"true\"}]");
        dFormTableDescService.save(desc);
        String form = String.valueOf(desc.getId());
        DFormSharePo share = new DFormSharePo();
        share.setObjId(desc.getId());
        share.setExt1Status(1);
        share.setOpenStatus(1);
        share.setPwdStatus(0);
        dFormShareService.saveDFormShare(share, new DFormShare());
        // Saved in the administrator's session, so this is the row the u/ page updates.
        call("/data/dform/save/" + form + ".json", "data={\"name\":\"mine\"}");
        // Only one row of this form exists yet, so list[0] is it.
        String row = id("/data/dform/dlist/" + form + ".json", "query=[]&page=1&limit=10", "$.data.list[0].id");
        // nanoTime serves as the primary key. create_id 999 makes the row another user's, and the
        // uc/ row expects refusal text for it.
        jdbc.update("insert into udf_pages_test (id, form_id, create_id, del_flag, audit_status, name) values (?, ?, 999, 0, 1, 'other')", System.nanoTime(), desc.getId());
        String other = jdbc.queryForObject("select id from udf_pages_test where form_id = ? and create_id = 999", String.class, desc.getId());
        // Connection parameters reused by the schema add and edit rows.
        String conn = "dbType=druid-mysql&url=jdbc:mysql://127.0.0.1:3306/visual&userName=app&password=app123";
        // A union over the CSV set under alias a, the name respDataSql refers to.
        String union = "{\"type\":\"dataset_union\",\"ext1\":\"[]\",\"dsList\":[{\"id\":" + csv + ",\"aliasName\":\"a\",\"si\":0}],\"respDataSql\":\"a\"}";

        // page, what the page names, the endpoint called, its body; the endpoint answers code 200 unless a 5th element says otherwise
        String[][] pages = {
                {"/data/dDataSet/index.do", "list.json", "/data/dDataSet/list.json", null},
                {"/data/dDataSet/add.do", "add.do?type=sql", "GET /data/dDataSet/add.do?type=sql", null},
                {"/data/dDataSet/edit.do?id=" + generic, "/data/dDataSet/edit.json", "/data/dDataSet/edit.json", "{\"id\":" + generic + ",\"name\":\"g2\"}"},
                {"/data/dDataSet/edit.do?id=" + dsTable, "/data/dDataSet/edit.json", "/data/dDataSet/stat.json", null},
                {"/data/dDataSet/edit.do?id=" + excel, "/data/dDataSet/edit.json", "/data/dDataSet/export.json", "ids=" + csv},
                {"/data/dDataSet/add.do?type=dataset_union", "/data/dDataSet/previewData.json", "/data/dDataSet/previewData.json", union},
                {"/data/dDataSet/add.do?type=sql", "/data/dDataSet/previewData.json", "/data/dDataSet/previewData.json",
                        "{\"type\":\"sql\",\"schemaId\":" + schema + ",\"sqlText\":\"select code from core_user\"}"},
                {"/data/dDataSet/edit.do?id=" + csv, "/data/dDataSetCsvTxt/previewData.json", "/data/dDataSetCsvTxt/previewData.json", "{\"startRow\":1,\"txt\":\"a\\n1\"}"},
                {"/data/dDataSet/add.do?type=json_txt", "/data/dDataSetJsonTxt/previewData.json", "/data/dDataSetJsonTxt/previewData.json", "{\"txt\":\"[{\\\"a\\\":1}]\"}"},
                {"/data/dDataSet/add.do?type=http", "/data/dDataSet/apiList.json", "/data/dDataSet/apiList.json", null},
                {"/data/dDataSet/add.do?type=file", "/data/dDataSet/fileList.json", "/data/dDataSet/fileList.json", null},
                {"/data/dDataSetFilelist/index.do", "list.json", "/data/dDataSetFilelist/list.json", null},
                {"/data/dDataSetFilelist/add.do", "/data/dDataSetFilelist/", "GET /data/dDataSetFilelist/view.json?dsId=" + fileList, null},
                {"/data/dDataSetFilelist/edit.do?dsId=" + fileList, "loadFileInfo.json", "/data/dDataSetFilelist/edit.json",
                        "{\"id\":" + fileList + ",\"dsId\":" + fileList + ",\"name\":\"f2\",\"accessType\":0}"},
                {"/data/dDataSchema/index.do", "list.json", "/data/dDataSchema/list.json", null},
                {"/data/dDataSchema/add.do", "testConn.json", "/data/dDataSchema/testConn.json",
                        conn},
                {"/data/dDataSchema/edit.do?id=" + schema, "edit.json", "/data/dDataSchema/edit.json", "id=" + schema + "&title=s2&" + conn},
                {"/data/dDataSchema/view.do?id=" + schema, "getAllTables.json", "/data/dDataSchema/getAllTables.json", "id=" + schema + "&name=core_user"},
                {"/data/dDataSchema/analysis.do?id=" + schema, "analysisQuery.json", "/data/dDataSchema/analysisQuery.json",
                        "sql=select 1&schemaId=" + schema + "&showPermission=false"},
                {"/data/dDataSchema/analysis0.do?id=" + schema, "getAllPermissionTables.json", "/data/dDataSchema/getAllPermissionTables.json", "id=" + schema},
                {"/data/dDataSchema/analysis01.do?id=" + schema, "analysisQuery0.json", "/data/dDataSchema/analysisQuery0.json",
                        "{\"schemaId\":" + schema + ",\"qType\":1,\"resultType\":\"1\",\"tableName\":\"core_user\",\"duFields\":\"code\",\"showPermission\":false,\"page\":{\"pageOn\":false}}"},
                {"/data/dDataSchema/analysisSearch.do?id=" + schema, "getWhere.json", "/data/dDataSchema/getWhere.json", "where=[]"},
                {"/data/dDataSchema/analysisTable.do?id=" + schema + "&tableName=core_user", "getColumnsByTable.json",
                        "/data/dDataSchema/getColumnsByTable.json", "id=" + schema + "&tableName=core_user"},
                {"/cms/firstimport.do", "/cms/visualdb/import.json", null, null},
                {"/cms/visualdb/upgrade.do", "upgrade.json", null, null},
                {"/data/dDataDs/index.do", "list.json", "/data/dDataDs/list.json", null},
                {"/data/dDataDs/add.do", "add.json", "/data/dDataDs/add.json", "title=d2&type=api"},
                {"/data/dDataDs/edit.do?id=" + ds, "edit.json", "/data/dDataDs/edit.json", "id=" + ds + "&title=d3"},
                {"/data/dDataDs/addCsv.do?t=csv", "/data/dDataDs/loadFileInfo.json", "/data/dDataDsFile/add.json",
                        "{\"title\":\"c" + n + "\",\"type\":\"csv\",\"fileType\":\"csv\",\"accessType\":0,\"path\":\"none.csv\"}"},
                {"/data/dDataDs/addApi.do", "/data/dDataDs/previewDataApi.json", "/data/dDataDsHttp/add.json",
                        "{\"title\":\"h" + n + "\",\"type\":\"api\",\"reqUrl\":\"http://127.0.0.1:9/\",\"reqMethod\":\"GET\"}"},
                {"/data/dDataChart/index.do", "list.json", "/data/dDataChart/list.json", null},
                {"/data/dDataChart/edit.do?id=" + chart, "chartDsList.json", "/data/dDataChart/chartDsList.json", "id=" + chart},
                {"/data/dDataChartType/index.do", "list.json", "/data/dDataChartType/list.json", null},
                {"/data/dDataChartType/edit.do?id=" + chartType, "edit.json", "/data/dDataChartType/edit.json", "id=" + chartType + "&name=type2&code=" + code},
                {"/data/dDataChartDs/index.do", "list.json", "/data/dDataChartDs/list.json", "chartId=" + chart},
                {"/data/dDataChartDs/add.do", "add.json", "/data/dDataChartDs/add.json", "chartId=" + chart + "&dsId=" + generic + "&config={}"},
                {"/data/dDataChartDs/edit.do?chartId=" + chart + "&dsId=" + csv, "name=\"dsId\" value=\"" + csv + "\"", "/data/dDataChartDs/edit.json",
                        "chartId=" + chart + "&dsId=" + csv + "&config={}&displayName=d"},
                {"/data/dDataProject/index.do", "list.json", "/data/dDataProject/list.json", null},
                {"/data/dDataProject/add.do", "add.json", "/data/dDataProject/view.json", "id=" + project},
                {"/data/dDataProject/edit.do?id=" + project, "edit.json", "/data/dDataProject/edit.json", "id=" + project + "&name=p2"},
                {"/data/dDataProject/view.do?id=" + project, "listTree.json", "/data/dDataProjectRelated/listTree.json", "id=" + project + "&projectId=" + project + "&type=project"},
                {"/data/dDataProjectNav/index.do", "list.json", "/data/dDataProjectNav/list.json", null},
                {"/data/dDataProjectNav/add.do", "add.json", "/data/dDataProjectNav/add.json", "name=nav2&pid=0&projectId=" + project},
                {"/data/dDataProjectNav/edit.do?id=" + nav, "edit.json", "/data/dDataProjectNav/edit.json", "id=" + nav + "&name=nav3"},
                {"/data/dDataProjectRelated/index.do?projectId=" + project, "checkToProject.json", "/data/dDataProjectRelated/list.json", "projectId=" + project},
                {"/data/dDataProjectRelated/add.do", "add.json", "GET /data/dDataProjectRelated/view.json?id=" + related, null},
                {"/data/dDataProjectRelated/edit.do?id=" + related, "edit.json", "/data/dDataProjectRelated/edit.json", "id=" + related + "&sortNo=2"},
                {"/data/dDataSetAttr/index.do", "list.json", "/data/dDataSetAttr/list.json", null},
                {"/data/dDataSetAttr/add.do", "add.json", "/data/dDataSetAttr/add.json", "dsId=" + csv + "&field=b"},
                {"/data/dDataSetAttr/edit.do?dsId=" + attr, "edit.json", "/data/dDataSetAttr/edit.json", "id=" + attr + "&title=A"},
                {"/data/dDataSetParam/index.do", "list.json", "/data/dDataSetParam/list.json", null},
                {"/data/dDataSetParam/add.do", "add.json", "/data/dDataSetParam/add.json", "dsId=" + csv + "&name=j"},
                {"/data/dDataSetParam/edit.do?name=" + param, "edit.json", "/data/dDataSetParam/edit.json", "id=" + param + "&defaultValue=2"},
                {"/data/dRobotWebhook/index.do", "list.json", "/data/dRobotWebhook/listByObjType.json", "objType=3"},
                {"/data/dRobotWebhook/add.do", "saveRobotSetV.json", "GET /data/dRobotWebhook/view.json?id=" + csv, null},
                {"/data/dRobotWebhook/edit.do?id=" + csv, "edit.json", "/data/dRobotWebhook/edit.json", "id=" + csv + "&status=1"},
                {"/data/dRobotWebhook/robotSetD.do?id=" + csv, "view.json", "/data/dRobotWebhook/saveRobotSetD.json", "id=" + csv + "&objId=" + csv + "&status=0"},
                {"/data/daSqlLog/index.do", "list.json", "/data/daSqlLog/list.json", null},
                {"/data/daSqlLog/add.do", "add.json", "/data/daSqlLog/add.json", "schemaId=" + schema + "&sqlText=select 2"},
                {"/data/daSqlLog/edit.do?id=" + log, "edit.json", "/data/daSqlLog/edit.json", "id=" + log + "&ext1=x"},
                {"/data/scMapdata/index.do", "mapList.json", "/data/scMapdata/mapList.json", "code=m" + n},
                {"/data/scMapdata/add.do", "add.json", "/data/scMapdata/list.json", null},
                {"/data/scMapdata/edit.do?id=" + map, "edit.json", "/data/scMapdata/edit.json", "id=" + map + "&name=map2"},
                {"/data/portal/myshared.do", "selectList.json", "/data/portal/selectList.json", null},
                {"/data/portal/sharedwithme.do", "reportcatalog.json", "/data/portal/sharedwithme.json", null},
                {"/data/dform/dataindex.do", "formlist.json", "/data/dform/formlist.json", null},
                {"/data/dform/dataindex.do", "/data/dFormTableDesc/export.json", "/data/dFormTableDesc/export.json", "ids=" + form},
                {"/data/dform/mydata.do", "mydataform.json", "/data/dform/mydataform.json", null},
                {"/data/dform/fieldCfg.do?id=" + form, "udtableCols.json", "/data/dform/udtableCols.json", "tableName=udf_pages_test&dsKey=-"},
                {"/data/dform/fieldCfg.do?id=" + form, "/data/dFormTableDesc/edit.json", "/data/dFormTableDesc/edit.json", "id=" + form + "&fieldDesc=" + desc.getFieldDesc()},
                {"/data/dFormTableDesc/add.do", "add.json", "/data/dFormTableDesc/add.json", "name=f" + n + "&schemaKey=-&tableName=udf_pages_test"},
                {"/data/dFormTableDesc/edit.do?id=" + form, "edit.json", "/data/dFormTableDesc/edit.json", "id=" + form + "&remark=r"},
                {"/data/dFormTableDesc/share.do?id=" + form, "shareList.json", "/data/dFormTableDesc/shareList.json", "objId=" + form},
                {"/data/dFormTableDesc/share.do?id=" + form, "shareItemAdd.json", "/data/dFormTableDesc/shareItemAdd.json", "SId=" + form + "&UId=1&UType=1"},
                {"/data/dform/release.do?id=" + form, "i/" + form, "GET /data/dform/i/" + form, null},
                {"/data/dform/i/" + form, "../save/", "/data/dform/save/" + form + ".json", "data={\"name\":\"in\"}"},
                {"/data/dform/v/" + form, "../save1/", "/data/dform/save1/" + form + ".json", "data={\"name\":\"v\"}"},
                {"/data/dform/q/" + form, "../dlist/", "/data/dform/dlist/" + form + ".json", "query=[{\"prop\":\"name\",\"mode\":\"=\",\"value\":\"mine\"}]&page=1&limit=10"},
                {"/data/dform/myquery/" + form, "../mdlist/", "/data/dform/mdlist/" + form + ".json", "query=[]&page=1&limit=10"},
                {"/data/dform/u/" + form + "/" + row, "/update/" + form + "/" + row + ".json", "/data/dform/update/" + form + "/" + row + ".json", "data={\"name\":\"mine2\"}"},
                {"/data/dform/uc/" + form + "/" + other, "只能修改", null, null},
                {"/data/dform/detail/" + form + "/" + row, "mine2", null, null},
                {"/data/dform/imp/" + form, "../imp/sheet.json", "/data/dform/imp/preview.json", null, "500"},
                {"/data/dform/i/1", "表单不存在", null, null},
        };
        // Rows run in table order, and some rely on earlier ones. The detail page shows mine2 only
        // after the u/ row's update, and the i/ and v/ rows add entries to the form shared above.
        for (String[] p : pages) {
            // Every page is fetched by GET and must answer 200 with the shared script, the p[1]
            // text and an element with id msg, the last rows included.
            MockHttpServletResponse page = call("GET " + p[0], null);
            String html = page.getContentAsString(StandardCharsets.UTF_8);
            Assertions.assertEquals(200, page.getStatus(), p[0]);
            // p[1] is a plain substring test, so it may be a relative route such as list.json, an
            // attribute fragment or a message the page shows.
            Assertions.assertTrue(html.contains("<script src=\"/page.js\"></script>") && html.contains(p[1]) && html.contains("id=\"msg\""), p[0] + " names " + p[1] + ":\n" + html);
            // A null endpoint checks the page alone.
            if (p[2] != null) {
                MockHttpServletResponse r = call(p[2], p[3]);
                String ret = r.getContentAsString(StandardCharsets.UTF_8);
                // Only routes with .json answer JSON; a page route such as i/ is judged by its
                // status.
                if (!p[2].contains(".json")) {
                    Assertions.assertEquals(200, r.getStatus(), p[2]);
                } else {
                    Assertions.assertTrue(ret.startsWith("{"), p[2] + " " + ret);
                    // The code is compared as a string: "200" unless a fifth element is given, as
                    // for the import preview called without a file path, which must answer "500".
                    Assertions.assertEquals(p.length > 4 ? p[4] : "200", JsonPath.read(ret, "$.code"), p[2] + " " + ret);
                }
            }
        }
        // the two upload pages of the master database: an initialised database is not initialised again
        MockMultipartFile sql = new MockMultipartFile("file", "up.sql", "text/plain", "select 1;".getBytes(StandardCharsets.UTF_8));
        // The same one-statement script goes to both upload routes as the multipart part named
        // file.
        Assertions.assertEquals("success", JsonPath.read(mvc.perform(multipart("/cms/visualdb/upgrade.json").file(sql).session(s))
                .andReturn().getResponse().getContentAsString(), "$.data"));
        Assertions.assertEquals("500", JsonPath.read(mvc.perform(multipart("/cms/visualdb/import.json").file(sql).session(s))
                .andReturn().getResponse().getContentAsString(), "$.code"));
    }
}
