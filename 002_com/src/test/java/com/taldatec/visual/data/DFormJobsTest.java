package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.data.entity.DFormShare;
import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormSharePo;
import com.taldatec.visual.data.service.DFormShareService;
import com.taldatec.visual.data.service.DFormTableDescService;

import java.nio.charset.StandardCharsets;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * Online forms through magic-api against the local MariaDB: rows saved, listed, updated, audited
 * and deleted in a user table, and the share rules (closed form, open form, share password).
 * The form definition and its share row are written through the services, as the form designer
 * would.
 */
class DFormJobsTest extends MainApplicationTestBase {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    DFormTableDescService dFormTableDescService;
    @Autowired
    DFormShareService dFormShareService;

    Long formId;

    @BeforeEach
    void form() {
        jdbc.execute("create table if not exists udf_dform_test (id bigint primary key, form_id bigint, create_id bigint, org_id bigint,"
                + " create_time datetime, update_id bigint, update_time datetime, del_flag int, audit_status int, name varchar(64), amount int)");
        DFormTableDesc desc = new DFormTableDesc();
        desc.setName("form" + System.nanoTime());
        desc.setTableName("udf_dform_test");
        desc.setCreateId(1L);
        desc.setFieldDesc("[{\"prop\":\"name\",\"enabled\":\"true\",\"dType\":\"String\"},{\"prop\":\"amount\",\"enabled\":\"true\",\"dType\":\"Integer\"}]");
        dFormTableDescService.save(desc);
        formId = desc.getId();
    }

    private void share(int openStatus, int pwdStatus) {
        DFormSharePo po = new DFormSharePo();
        po.setObjId(formId);
        po.setExt1Status(1);
        po.setOpenStatus(openStatus);
        po.setPwdStatus(pwdStatus);
        po.setToPwd("s3cret");
        dFormShareService.saveDFormShare(po, new DFormShare());
    }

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
        String row = JsonPath.read(list, "$.data.list[0].id").toString();
        Assertions.assertEquals("200", JsonPath.read(call(s, "/data/dform/update/" + formId + "/" + row + ".json", "data", "{\"amount\":\"6\"}"), "$.code"));
        Assertions.assertEquals(6, jdbc.queryForObject("select amount from udf_dform_test where id = ?", Integer.class, Long.valueOf(row)));
        call(s, "/data/dform/audit/effective/" + formId + "/" + row + ".json");
        Assertions.assertEquals(0, (Integer) JsonPath.read(call(s, "/data/dform/dlist/" + formId + ".json", "query", "[]", "page", "1", "limit", "10"), "$.data.total"));
        call(s, "/data/dform/delete/" + formId + "/" + row + ".json");
        Assertions.assertEquals(1, jdbc.queryForObject("select del_flag from udf_dform_test where id = ?", Integer.class, Long.valueOf(row)));
    }

    /** Excel export of the rows, and a CSV import through the preview and the column mapping. */
    @Test
    void exportAndImport() throws Exception {
        share(0, 0);
        MockHttpSession s = login();
        call(s, "/data/dform/save/" + formId + ".json", "data", "{\"name\":\"e\",\"amount\":\"2\"}");
        Assertions.assertTrue(JsonPath.read(call(s, "/data/dform/dexport/" + formId + ".json"), "$.data").toString().endsWith(".xls"));
        java.io.File dir = new java.io.File("target/test-files/static/form");
        dir.mkdirs();
        java.nio.file.Files.writeString(new java.io.File(dir, "rows.csv").toPath(), "name,amount\nimp,9\n");
        Assertions.assertEquals("imp", JsonPath.read(call(s, "/data/dform/imp/preview.json", "filePath", "form/rows.csv"), "$.data[0].name"));
        String body = "{\"id\":" + formId + ",\"filePath\":\"form/rows.csv\",\"importType\":\"0\",\"cfgs\":["
                + "{\"excelFieldName\":\"name\",\"prop\":\"name\",\"dType\":\"String\"},{\"excelFieldName\":\"amount\",\"prop\":\"amount\",\"dType\":\"Integer\"}]}";
        mvc.perform(post("/data/dform/dimport/" + formId + ".json").session(s).contentType(org.springframework.http.MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value("200"));
        Assertions.assertEquals(9, jdbc.queryForObject("select amount from udf_dform_test where form_id = ? and name = 'imp'", Integer.class, formId));
    }

    @Test
    void shareRules() throws Exception {
        MockHttpSession anon = new MockHttpSession();
        String data = "{\"name\":\"anon\",\"amount\":\"1\"}";
        Assertions.assertEquals("停止填报！", JsonPath.read(call(anon, "/data/dform/save/" + formId + ".json", "data", data), "$.msg"));
        share(0, 1);
        Assertions.assertEquals("异常访问！", JsonPath.read(call(anon, "/data/dform/save/" + formId + ".json", "data", data), "$.msg"));
        Assertions.assertEquals("40001", JsonPath.read(call(anon, "/data/dform/pwd/" + formId + ".json", "pwd", "wrong"), "$.code"));
        Assertions.assertEquals("200", JsonPath.read(call(anon, "/data/dform/pwd/" + formId + ".json", "pwd", "s3cret"), "$.code"));
        Assertions.assertEquals("200", JsonPath.read(call(anon, "/data/dform/save/" + formId + ".json", "data", data), "$.code"));
        share(1, 0);
        Assertions.assertEquals("200", JsonPath.read(call(new MockHttpSession(), "/data/dform/save/" + formId + ".json", "data", data), "$.code"));
        Assertions.assertEquals(2, jdbc.queryForObject("select count(*) from udf_dform_test where form_id = ?", Integer.class, formId));
    }

    @Test
    void userTablesAndDictionarySources() throws Exception {
        MockHttpSession s = login();
        mvc.perform(post("/data/dform/udtables.json").session(s))
                .andExpect(jsonPath("$.data[*].name", Matchers.hasItems("d_form_table_data", "udf_dform_test")));
        mvc.perform(post("/data/dform/dictDs.json").session(s).param("type", "2").param("name", "form"))
                .andExpect(jsonPath("$.data.list[*].id", Matchers.hasItem(formId)));
    }
}
