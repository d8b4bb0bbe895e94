package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.json.JSONUtil;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.data.entity.DFormShare;
import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormSharePo;
import com.taldatec.visual.data.service.DFormShareService;
import com.taldatec.visual.data.service.DFormTableDescService;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * Online forms through magic-api against the local MariaDB: rows saved, listed, updated, audited
 * and deleted in a user table, and the share rules (closed form, open form, share password);
 * a form defined, shared, exported and imported through the form designer's routes.
 */
class DFormJobsTest extends MainApplicationTestBase {

    /**
     * Creates the user table and reads rows back directly, so results are checked in the database
     * and not only through the routes.
     */
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    DFormTableDescService dFormTableDescService;
    @Autowired
    DFormShareService dFormShareService;

    /**
     * Id of the form saved before each test; every route below takes it in its path.
     */
    Long formId;

    /**
     * Runs before every test. The table is kept between tests and runs, so each test gets a new
     * form and filters its checks by form_id.
     */
    @BeforeEach
    void form() {
        // Besides name and amount, the table has the bookkeeping columns the routes fill and the
        // tests read: form_id, creator, org, times, del_flag and audit_status.
        jdbc.execute("create table if not exists udf_dform_test (id bigint primary key, form_id bigint, create_id bigint, org_id bigint,"
                + " create_time datetime, update_id bigint, update_time datetime, del_flag int, audit_status int, name varchar(64), amount int)");
        DFormTableDesc desc = new DFormTableDesc();
        desc.setName("form" + System.nanoTime());
        desc.setTableName("udf_dform_test");
        desc.setCreateId(1L);
        // Declares the two user fields. Entries send every value as a string, and amount is read
        // back as an int.
        desc.setFieldDesc("[{\"prop\":\"name\",\"enabled\":\"true\",\"dType\":\"String\"},{\"prop\":\"amount\",\"enabled\":\"true\",\"dType\":\"Integer\"}]");
        dFormTableDescService.save(desc);
        // save sets the generated id on the entity, which is why it is read only after the call.
        formId = desc.getId();
    }

    /**
     * Shares the form with the given open and password switches. The share password is fixed, and
     * shareRules submits the same one. ext1Status 1 is what lets entries be saved at all: without
     * a share, save answers with the refusal for an unshared form.
     */
    private void share(int openStatus, int pwdStatus) {
        DFormSharePo po = new DFormSharePo();
        po.setObjId(formId);
        po.setExt1Status(1);
        po.setOpenStatus(openStatus);
        po.setPwdStatus(pwdStatus);
        po.setToPwd("s3cret");
        dFormShareService.saveDFormShare(po, new DFormShare());
    }

    /**
     * Posts kv as alternating names and values in the given session. An odd last element is
     * dropped, since the loop needs i + 1 < length. The body is decoded as UTF-8 because the
     * messages compared are Chinese.
     */
    private String call(MockHttpSession s, String url, String... kv) throws Exception {
        var req = post(url).session(s);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            req.param(kv[i], kv[i + 1]);
        }
        return mvc.perform(req).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void rowsSavedListedUpdatedAuditedDeleted() throws Exception {
        share(0, 0);
        MockHttpSession s = login();
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/save/" + formId + ".json", "data", "{\"name\":\"a\",\"amount\":\"5\"}"), "$.code"));
        String list = call(s, "/data/dform/dlist/" + formId + ".json", "query", "[{\"prop\":\"name\",\"mode\":\"=\",\"value\":\"a\"}]", "page", "1", "limit", "10");
        Assertions.assertEquals(5, (Integer) JsonPath.read(list, "$.data.list[0].amount"), list);
        // The row id comes from the listing, and all later calls address that row.
        String row = JsonPath.read(list, "$.data.list[0].id").toString();
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/update/" + formId + "/" + row + ".json", "data", "{\"amount\":\"6\"}"), "$.code"));
        Assertions.assertEquals(6, jdbc.queryForObject("select amount from udf_dform_test where id = ?", Integer.class, Long.valueOf(row)));
        // After the audit the unfiltered list is empty, so audited rows drop out of dlist.
        call(s, "/data/dform/audit/effective/" + formId + "/" + row + ".json");
        Assertions.assertEquals(0, (Integer) JsonPath.read(call(s, "/data/dform/dlist/" + formId + ".json", "query", "[]", "page", "1", "limit", "10"), "$.data.total"));
        // Delete is soft: the row stays, with del_flag 1.
        call(s, "/data/dform/delete/" + formId + "/" + row + ".json");
        Assertions.assertEquals(1, jdbc.queryForObject("select del_flag from udf_dform_test where id = ?", Integer.class, Long.valueOf(row)));
    }

    /** An entry of a form on the built-in table (d_form_table_data) audited and edited: both stamp its editor and time. */
    @Test
    void builtInTableEntryAuditedAndEdited() throws Exception {
        // Points the new form at the built-in table with an empty field list.
        jdbc.update("update d_form_table_desc set table_name = 'd_form_table_data', field_desc = '[]' where id = ?", formId);
        share(0, 0);
        MockHttpSession s = login();
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/save/" + formId + ".json", "data", "{}"), "$.code"));
        // queryForObject needs exactly one row. The form is new, so only the entry saved above
        // matches.
        Long row = jdbc.queryForObject("select id from d_form_table_data where form_id = ?", Long.class, formId);
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/audit/effective/" + formId + "/" + row + ".json"), "$.code"));
        // org_id is not in the empty field list, yet the update stores it.
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/update/" + formId + "/" + row + ".json", "data", "{\"org_id\":\"7\"}"), "$.code"));
        // One query checks the new value, the audit status set above and that an editor was
        // stamped.
        Assertions.assertEquals(7, jdbc.queryForObject("select org_id from d_form_table_data where id = ? and audit_status = 1 and update_id is not null", Integer.class, row));
    }

    /** Excel export of the rows, and a CSV import through the preview and the column mapping. */
    @Test
    void exportAndImport() throws Exception {
        share(0, 0);
        MockHttpSession s = login();
        call(s, "/data/dform/save/" + formId + ".json", "data", "{\"name\":\"e\",\"amount\":\"2\"}");
        Assertions.assertTrue(JsonPath.read(call(s, "/data/dform/dexport/" + formId + ".json"), "$.data").toString().endsWith(".xls"));
        // The preview and the import resolve "form/rows.csv" under this directory.
        java.io.File dir = new java.io.File("target/test-files/static/form");
        dir.mkdirs();
        java.nio.file.Files.writeString(new java.io.File(dir, "rows.csv").toPath(), "name,amount\nimp,9\n");
        Assertions.assertEquals("imp", JsonPath.read(call(s, "/data/dform/imp/preview.json", "filePath", "form/rows.csv"), "$.data[0].name"));
        String body = "{\"id\":" + formId + ",\"filePath\":\"form/rows.csv\",\"importType\":\"0\",\"cfgs\":["
                + "{\"excelFieldName\":\"name\",\"prop\":\"name\",\"dType\":\"String\"},{\"excelFieldName\":\"amount\",\"prop\":\"amount\",\"dType\":\"Integer\"}]}";
        // This route takes a JSON body, so it is posted here rather than through call().
        mvc.perform(post("/data/dform/dimport/" + formId + ".json").session(s).contentType(org.springframework.http.MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value("200"));
        Assertions.assertEquals(9, jdbc.queryForObject("select amount from udf_dform_test where form_id = ? and name = 'imp'", Integer.class, formId));
    }

    /**
     * A form defined through its pages' routes on a table of the local MariaDB: added, its fields
     * set, shared, an entry submitted and found by a filter; its definition exported, deleted and
     * imported back.
     */
    @Test
    void formDefinedSharedFilledFilteredListed() throws Exception {
        MockHttpSession s = login();
        String name = "defined" + System.nanoTime();
        String id = JsonPath.read(call(s, "/data/dFormTableDesc/add.json", "name", name, "schemaKey", "-", "tableName", "udf_dform_test"), "$.data.id").toString();
        // name is marked for queries. After the round trip through export and import this exact
        // text is compared, so its spacing and order matter.
        String fields = "[{\"prop\":\"name\",\"fdesc\":\"名称\",\"enabled\":\"true\",\"query\":\"true\",\"result\":\"true\"},"
                + "{\"prop\":\"amount\",\"fdesc\":\"数量\",\"enabled\":\"true\",\"result\":\"true\"}]";
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dFormTableDesc/edit.json", "id", id, "fieldDesc", fields), "$.code"));
        Assertions.assertEquals(name, JsonPath.read(call(s, "/data/dform/formlist.json", "name", name), "$.data.list[0].name"));
        String entry = "{\"name\":\"" + name + "\",\"amount\":\"3\"}";
        // not shared yet: not even its creator may fill it in
        Assertions.assertEquals("停止填报！", JsonPath.read(call(s, "/data/dform/save/" + id + ".json", "data", entry), "$.msg"));
        // Sharing with ext1Status 1 is what turns the refusal above into code 200 below.
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dFormTableDesc/share.json", "objId", id, "ext1Status", "1"), "$.code"));
        Assertions.assertTrue(mvc.perform(get("/data/dform/i/" + id).session(s)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8).contains("数量"));
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/save/" + id + ".json", "data", entry), "$.code"));
        call(s, "/data/dform/save/" + id + ".json", "data", "{\"name\":\"other\",\"amount\":\"4\"}");
        String list = call(s, "/data/dform/dlist/" + id + ".json", "query", "[{\"prop\":\"name\",\"mode\":\"=\",\"value\":\"" + name + "\"}]", "page", "1", "limit", "10");
        // List.of(3): exactly one match, the entry with amount 3.
        Assertions.assertEquals(List.of(3), JsonPath.read(list, "$.data.list[*].amount"), list);

        String export = JSONUtil.parseObj(call(s, "/data/dFormTableDesc/export.json", "ids", id)).getStr("data");
        call(s, "/data/dform/delete.json", "ids", id);
        Assertions.assertEquals(0, (Integer) JsonPath.read(call(s, "/data/dform/formlist.json", "name", name), "$.data.totalRow"));
        // Import brings the form back under its old id: queryById with that id finds it.
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dFormTableDesc/import.json", "content", export), "$.code"));
        Assertions.assertEquals(fields, dFormTableDescService.queryById(Long.valueOf(id)).getFieldDesc());
        Assertions.assertEquals(1, (Integer) JsonPath.read(call(s, "/data/dform/formlist.json", "name", name), "$.data.totalRow"));
    }

    @Test
    void shareRules() throws Exception {
        MockHttpSession anon = new MockHttpSession();
        String data = "{\"name\":\"anon\",\"amount\":\"1\"}";
        Assertions.assertEquals("停止填报！", JsonPath.read(call(anon, "/data/dform/save/" + formId + ".json", "data", data), "$.msg"));
        // Password required: the refusal changes from the unshared-form message to another one.
        share(0, 1);
        Assertions.assertEquals("异常访问！", JsonPath.read(call(anon, "/data/dform/save/" + formId + ".json", "data", data), "$.msg"));
        // A wrong password answers 40001. After the right one, a save in the same session
        // succeeds.
        Assertions.assertEquals("40001", JsonPath.read(call(anon, "/data/dform/pwd/" + formId + ".json", "pwd", "wrong"), "$.code"));
        Assertions.assertEquals("200", JsonPath.read(call(anon, "/data/dform/pwd/" + formId + ".json", "pwd", "s3cret"), "$.code"));
        Assertions.assertEquals("200", JsonPath.read(call(anon, "/data/dform/save/" + formId + ".json", "data", data), "$.code"));
        // Open and without a password: even a brand new session may save.
        share(1, 0);
        Assertions.assertEquals("200", JsonPath.read(call(new MockHttpSession(), "/data/dform/save/" + formId + ".json", "data", data), "$.code"));
        // Two rows, from the two successful saves; the refused saves stored nothing.
        Assertions.assertEquals(2, jdbc.queryForObject("select count(*) from udf_dform_test where form_id = ?", Integer.class, formId));
    }

    @Test
    void userTablesAndDictionarySources() throws Exception {
        MockHttpSession s = login();
        mvc.perform(post("/data/dform/udtables.json").session(s))
                .andExpect(jsonPath("$.data[*].name", Matchers.hasItems("d_form_table_data", "udf_dform_test")));
        // type 2 with name form lists forms as a dictionary source, the new one among them.
        mvc.perform(post("/data/dform/dictDs.json").session(s).param("type", "2").param("name", "form"))
                .andExpect(jsonPath("$.data.list[*].id", Matchers.hasItem(formId)));
    }
}
