package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.json.JSONUtil;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/**
 * JDBC data sources (schemas) against the local MariaDB as the user's database: upkeep,
 * connection test, table and column lists, analysis queries with paging, the table permission
 * check, SQL logging and the Excel export.
 */
class DataSchemaJobsTest extends MainApplicationTestBase {

    @org.springframework.beans.factory.annotation.Autowired
    org.springframework.jdbc.core.JdbcTemplate jdbc;

    /**
     * The app's own MariaDB database, reached through the MySQL driver, so core_user and
     * core_user_role already exist there.
     */
    static final String URL = "jdbc:mysql://127.0.0.1:3306/visual?useUnicode=true&characterEncoding=utf8";

    /**
     * Static so DataSetApiJobsTest can create its schemas the same way.
     */
    static String addSchema(org.springframework.test.web.servlet.MockMvc mvc, MockHttpSession s, String title) throws Exception {
        String ret = mvc.perform(post("/data/dDataSchema/add.json").session(s).param("title", title).param("dbType", "druid-mysql")
                        .param("url", URL).param("userName", "app").param("password", "app123"))
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString();
        return JsonPath.read(ret, "$.data.id").toString();
    }

    @Test
    void schemaUpkeepTablesAndColumns() throws Exception {
        MockHttpSession s = login();
        String title = "schema" + System.nanoTime();
        // The connection is tested with the same credentials before anything is stored.
        mvc.perform(post("/data/dDataSchema/testConn.json").session(s).param("dbType", "druid-mysql").param("url", URL)
                .param("userName", "app").param("password", "app123")).andExpect(jsonPath("$.code").value("200"));
        String id = addSchema(mvc, s, title);
        mvc.perform(post("/data/dDataSchema/list.json").session(s).param("title", title))
                .andExpect(jsonPath("$.data.totalRow").value(1));
        // Adding a schema also creates a data-source entry of type sql with the same title.
        mvc.perform(post("/data/dDataDs/list.json").session(s).param("title", title))
                .andExpect(jsonPath("$.data.list[0].type").value("sql"));
        mvc.perform(post("/data/dDataSchema/getAllTables.json").session(s).param("id", id).param("dbType", "druid-mysql")
                        .param("url", URL).param("userName", "app").param("password", "app123").param("name", "core_user"))
                .andExpect(jsonPath("$.data[*].tableName", Matchers.hasItem("core_user")));
        mvc.perform(post("/data/dDataSchema/getColumnsByTable.json").session(s).param("id", id).param("dbType", "druid-mysql")
                        .param("url", URL).param("userName", "app").param("password", "app123").param("tableName", "core_user"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/data/dDataSchema/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        // The trailing comma in ids must be accepted.
        mvc.perform(post("/data/dDataSchema/delete.json").session(s).param("ids", id + ","))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/data/dDataSchema/list.json").session(s).param("title", title))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    /** Paging defaults (page 1, limit 20 when missing or not positive), the table permission check (authorised, refused, expired) and the SQL log. */
    @Test
    void analysisQueryPagingPermissionAndLog() throws Exception {
        MockHttpSession s = login();
        String id = addSchema(mvc, s, "analysis" + System.nanoTime());
        String sql = "select id, code from core_user";
        // showPermission false skips the table check. limit 0 and the missing page must come back
        // as limit 20 and page 1.
        mvc.perform(post("/data/dDataSchema/analysisQuery.json").session(s).param("sql", sql).param("schemaId", id)
                        .param("showPermission", "false").param("pageOn", "true").param("totalOn", "true").param("limit", "0"))
                .andExpect(jsonPath("$.data.page.page").value(1))
                .andExpect(jsonPath("$.data.page.limit").value(20))
                .andExpect(jsonPath("$.data.page.total").value(Matchers.greaterThanOrEqualTo(1)))
                .andExpect(jsonPath("$.data.data[0].code").exists());
        // no authorised application for core_user: refused, and the refusal is logged
        mvc.perform(post("/data/dDataSchema/analysisQuery.json").session(s).param("sql", sql).param("schemaId", id)
                        .param("pageOn", "true"))
                .andExpect(jsonPath("$.data.code").value("403"))
                .andExpect(jsonPath("$.data.data").doesNotExist());
        // an approved, unexpired application authorising core_user opens it
        long apply = System.nanoTime();
        // One nanoTime value is the id of both rows and links them. The approval, with status 1,
        // runs until a day from now.
        jdbc.update("insert into da_apply_info (id, apply_user_id, status, expiration_date, del_flag) values (?, 1, 1, date_add(now(), interval 1 day), 0)", apply);
        // table_id holds the table name, not a number, and schema_id ties the grant to this schema
        // only.
        jdbc.update("insert into da_authorize (id, apply_id, schema_id, table_id, del_flag) values (?, ?, ?, 'core_user', 0)", apply, apply, Long.valueOf(id));
        mvc.perform(post("/data/dDataSchema/analysisQuery.json").session(s).param("sql", sql).param("schemaId", id).param("pageOn", "true"))
                .andExpect(jsonPath("$.data.data[0].code").exists());
        // Moving the expiry into the past must close the table again, so the expiry is checked on
        // each query.
        jdbc.update("update da_apply_info set expiration_date = date_sub(now(), interval 1 day) where id = ?", apply);
        mvc.perform(post("/data/dDataSchema/analysisQuery.json").session(s).param("sql", sql).param("schemaId", id).param("pageOn", "true"))
                .andExpect(jsonPath("$.data.code").value("403"));
        // The log must hold both outcomes from above, allowed and refused.
        mvc.perform(post("/data/daSqlLog/list.json").session(s).param("schemaId", id))
                .andExpect(jsonPath("$.data.list[*].permission", Matchers.hasItems("check:true", "check:false")));
        // duplicate-value builder over one table
        mvc.perform(post("/data/dDataSchema/analysisQuery0.json").session(s).contentType(org.springframework.http.MediaType.APPLICATION_JSON)
                        .content("{\"schemaId\":" + id + ",\"qType\":1,\"resultType\":\"1\",\"tableName\":\"core_user_role\",\"duFields\":\"role_id\","
                                + "\"showPermission\":false,\"page\":{\"pageOn\":false}}"))
                .andExpect(jsonPath("$.data.data").isArray());
        mvc.perform(post("/data/dDataSchema/analysisExport.json").session(s).param("sql", sql).param("schemaId", id))
                .andExpect(status().isOk())
                .andExpect(header().string("Content-Disposition", Matchers.containsString(".xlsx")));
        // a page limit below 5000 still exports every page
        byte[] xlsx = mvc.perform(post("/data/dDataSchema/analysisExport.json").session(s).param("schemaId", id).param("limit", "2")
                        .param("sql", "select n from (select 1 n union all select 2 union all select 3) t"))
                .andReturn().getResponse().getContentAsByteArray();
        // getLastRowNum is zero-based: 3 means a header row plus all three data rows, although the
        // limit of 2 splits them over two pages.
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.ByteArrayInputStream(xlsx))) {
            org.junit.jupiter.api.Assertions.assertEquals(3, wb.getSheetAt(0).getLastRowNum());
        }
    }

    /** The join builder: two tables joined on the given fields, the where filters of the form, a count grouped by a field. */
    @Test
    void analysisJoinBuilder() throws Exception {
        MockHttpSession s = login();
        String id = addSchema(mvc, s, "join" + System.nanoTime());
        String join = JSONUtil.toJsonStr(List.of(Map.of("f1", "core_user.id", "fo", "=", "f2", "core_user_role.user_id")));
        // The body is copied into a HashMap because Map.of is immutable and the grouping fields
        // are put in later.
        Map<String, Object> body = new HashMap<>(Map.of("schemaId", Long.valueOf(id), "qType", 1, "showPermission", false, "page", Map.of("pageOn", false),
                "tableName", JSONUtil.toJsonStr(List.of(Map.of("tbname", "core_user"), Map.of("tbname", "core_user_role", "jointype", "i", "joinfield", join))),
                "whereString", JSONUtil.toJsonStr(List.of(Map.of("field", "core_user.code", "op", "=", "value", "admin")))));
        // Filtering on the user with code admin leaves one joined row; its role_id must be 1.
        mvc.perform(post("/data/dDataSchema/analysisSearch.json").session(s).contentType(MediaType.APPLICATION_JSON).content(JSONUtil.toJsonStr(body)))
                .andExpect(jsonPath("$.data.data.length()").value(1))
                .andExpect(jsonPath("$.data.data[0]['core_user_role.role_id']").value(1));
        // The count column is named by a fixed prefix followed by the counted field.
        body.put("gFieldStr", JSONUtil.toJsonStr(List.of(Map.of("groupf", "core_user.code"))));
        body.put("cFieldStr", JSONUtil.toJsonStr(List.of(Map.of("countm", "c", "countf", "core_user_role.id"))));
        mvc.perform(post("/data/dDataSchema/analysisSearch.json").session(s).contentType(MediaType.APPLICATION_JSON).content(JSONUtil.toJsonStr(body)))
                .andExpect(jsonPath("$.data.data[0]['计数：core_user_role.id']").value(1));
    }
}
