/*
 * Exercises the data-access controllers through MockMvc with a logged-in session. Applications are
 * created through apply(), which finds each one again by a unique title, and approvals are counted
 * through records(). Table grants for an application are added, listed, refused and removed per
 * schema, and the addItem result code tells a new grant from a repeated one or one covered by a
 * whole-schema grant. The document library test ties stored files to documents, so download by
 * file id works only while the document exists. Steps inside a test depend on ids read from
 * earlier answers and must keep their order.
 */
package com.taldatec.danalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.nio.charset.StandardCharsets;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Data-access governance: applications and their approval, table authorisation per schema, the
 * document library.
 */
class DanalysisJobsTest extends MainApplicationTestBase {

    /**
     * Base path shared by every application endpoint below.
     */
    private static final String APPLY = "/danalysis/daApplyInfo";

    /** Adds an application with a unique title and returns its id. */
    private String apply(MockHttpSession s) throws Exception {
        // A nanoTime title lets the list by title return only this application.
        String title = "apply" + System.nanoTime();
        mvc.perform(post(APPLY + "/add.json").session(s).param("title", title).param("applyDesc", "need data").param("expirationDate", "2027-01-31"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post(APPLY + "/list.json").session(s).param("title", title))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andReturn().getResponse().getContentAsString();
        // JsonPath yields the id as a number; toString gives the text form used in later
        // parameters.
        return JsonPath.read(list, "$.data.list[0].id").toString();
    }

    /**
     * Counts the approval records of one application by reading totalRow, which JsonPath returns
     * as a number unboxed to int.
     */
    private int records(MockHttpSession s, String applyId) throws Exception {
        String list = mvc.perform(post("/danalysis/daApprovalRecord/list.json").session(s).param("applyId", applyId))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(list, "$.data.totalRow");
    }

    @Test
    void applyThenApprove() throws Exception {
        MockHttpSession s = login();
        mvc.perform(get(APPLY + "/add.do").session(s)).andExpect(status().isOk());
        String id = apply(s);
        // The application is moved to status 1 by a plain edit before it is approved.
        mvc.perform(post(APPLY + "/edit.json").session(s).param("id", id).param("status", "1"))
                .andExpect(jsonPath("$.code").value("200"));
        // Approval sets status 2 and carries an opinion and a new expiration date.
        mvc.perform(post(APPLY + "/submitApproval.json").session(s).param("applyId", id).param("status", "2").param("opinion", "ok").param("expirationDate", "2027-02-28"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(APPLY + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.status").value(2));
        // One approval must leave exactly one approval record.
        assertEquals(1, records(s, id));
        // The limit of 1000 lets one page hold the approved list, so the id is found by plain text
        // match.
        mvc.perform(post(APPLY + "/listApproval.json").session(s).param("status", "2").param("limit", "1000"))
                .andExpect(content().string(Matchers.containsString("\"id\":" + id)));
        mvc.perform(get(APPLY + "/approval.do").session(s).param("id", id)).andExpect(status().isOk());
        mvc.perform(get(APPLY + "/viewDetail.do").session(s).param("id", id)).andExpect(status().isOk());
        mvc.perform(post(APPLY + "/delete.json").session(s).param("ids", id + ","))
                .andExpect(jsonPath("$.code").value("200"));
        // After delete, the id no longer appears anywhere in the full list.
        mvc.perform(post(APPLY + "/listAll.json").session(s).param("limit", "1000"))
                .andExpect(content().string(Matchers.not(Matchers.containsString("\"id\":" + id))));
    }

    /** The approval record is written only when the application's status changed; a resubmission with the record id updates that record. */
    @Test
    void approvalRecordFollowsTheStatusUpdate() throws Exception {
        MockHttpSession s = login();
        // The test expects no application with id 4242; the call still answers 200 but, with no
        // status changed, writes no record.
        mvc.perform(post(APPLY + "/submitApproval.json").session(s).param("applyId", "4242").param("status", "2"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(0, records(s, "4242"));

        String id = apply(s);
        // The first approval, with status 3, creates the record read back below.
        mvc.perform(post(APPLY + "/submitApproval.json").session(s).param("applyId", id).param("status", "3"));
        String list = mvc.perform(post("/danalysis/daApprovalRecord/list.json").session(s).param("applyId", id))
                .andReturn().getResponse().getContentAsString();
        String recordId = JsonPath.read(list, "$.data.list[0].id").toString();
        // Sending the record id makes this a resubmission: the record is updated to status 2, so
        // the count stays at one.
        mvc.perform(post(APPLY + "/submitApproval.json").session(s).param("id", recordId).param("applyId", id).param("status", "2"));
        assertEquals(1, records(s, id));
        mvc.perform(get("/danalysis/daApprovalRecord/view.json").session(s).param("id", recordId))
                .andExpect(jsonPath("$.data.status").value(2));
        // The application itself follows the record to status 2.
        mvc.perform(get(APPLY + "/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.status").value(2));
    }

    /** addItem answers 0 for a new grant, 1 for a table already granted, 2 once the whole schema ("*") is granted. */
    @Test
    void tableAuthorisation() throws Exception {
        MockHttpSession s = login();
        // A fresh application id means no grants exist yet for it.
        String applyId = String.valueOf(System.nanoTime());
        String a = "/danalysis/daAuthorize";
        // First grant of core_user in schema 7 answers code 0.
        mvc.perform(post(a + "/addItem.json").session(s).param("applyId", applyId).param("schemaId", "7").param("tableId", "core_user"))
                .andExpect(jsonPath("$.data.code").value(0));
        // The same table again answers code 1 and adds no row, as the count of one below confirms.
        mvc.perform(post(a + "/addItem.json").session(s).param("applyId", applyId).param("schemaId", "7").param("tableId", "core_user"))
                .andExpect(jsonPath("$.data.code").value(1));
        String auth = mvc.perform(post(a + "/authlist.json").session(s).param("applyId", applyId).param("schemaId", "7"))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andReturn().getResponse().getContentAsString();
        // The name filter core_ matches by prefix: the granted core_user is left out, the
        // ungranted core_role is offered.
        mvc.perform(post(a + "/unauthlist.json").session(s).param("applyId", applyId).param("schemaId", "7").param("tableName", "core_"))
                .andExpect(content().string(Matchers.not(Matchers.containsString("\"core_user\""))))
                .andExpect(content().string(Matchers.containsString("\"core_role\"")));
        // Removing the single grant clears the way for the whole-schema grant.
        mvc.perform(post(a + "/removeItem.json").session(s).param("id", JsonPath.read(auth, "$.data.list[0].id").toString()))
                .andExpect(jsonPath("$.code").value("200"));
        // A "*" table id grants the whole schema and is itself a new grant, so code 0.
        mvc.perform(post(a + "/addItem.json").session(s).param("applyId", applyId).param("schemaId", "7").param("tableId", "*"))
                .andExpect(jsonPath("$.data.code").value(0));
        // With "*" already granted, any single table answers code 2.
        mvc.perform(post(a + "/addItem.json").session(s).param("applyId", applyId).param("schemaId", "7").param("tableId", "core_role"))
                .andExpect(jsonPath("$.data.code").value(2));
        mvc.perform(post(a + "/schemalist.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(a + "/index.do").session(s)).andExpect(status().isOk());
    }

    /**
     * A schema added on the data-source screen is stored with del_flag 0, so the authorisation page lists it with the tables of
     * its own database to grant; the list of grants filters by table name.
     */
    @Test
    void schemaOfTheDataSourceScreenIsGranted() throws Exception {
        MockHttpSession s = login();
        String title = "schema" + System.nanoTime(), applyId = String.valueOf(System.nanoTime()), a = "/danalysis/daAuthorize";
        // The schema's id is read straight from the add answer.
        String schema = JsonPath.read(mvc.perform(post("/data/dDataSchema/add.json").session(s).param("title", title).param("dbType", "druid-mysql")
                .param("url", "jdbc:mysql://127.0.0.1:3306/information_schema").param("userName", "app").param("password", "app123"))
                .andReturn().getResponse().getContentAsString(), "$.data.id").toString();
        // The new schema must appear in the authorisation page's schema list.
        mvc.perform(post(a + "/schemalist.json").session(s)).andExpect(content().string(Matchers.containsString("\"title\":\"" + title + "\"")));
        // Ungranted tables come from the database the schema's connection points at, so its
        // COLUMNS table is listed.
        mvc.perform(post(a + "/unauthlist.json").session(s).param("applyId", applyId).param("schemaId", schema).param("tableName", "COLUMNS"))
                .andExpect(content().string(Matchers.containsString("\"COLUMNS\"")));
        // The grant is accepted with code 0 for a table name sent by the test.
        mvc.perform(post(a + "/addItem.json").session(s).param("applyId", applyId).param("schemaId", schema).param("tableId", "crm_orders"))
                .andExpect(jsonPath("$.data.code").value(0));
        // The grants list matches table names by part, so "orders" finds crm_orders while
        // "customer" finds nothing.
        mvc.perform(post(a + "/list.json").session(s).param("applyId", applyId).param("tableName", "orders"))
                .andExpect(jsonPath("$.data.totalRow").value(1));
        mvc.perform(post(a + "/list.json").session(s).param("applyId", applyId).param("tableName", "customer"))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    @Test
    void documentLibrary() throws Exception {
        MockHttpSession s = login();
        String d = "/danalysis/daDoc";
        String name = "law" + System.nanoTime();
        byte[] text = "article 1".getBytes(StandardCharsets.UTF_8);
        // The upload answers with the stored file's id, used for download by file.
        String fileId = JsonPath.read(mvc.perform(multipart(d + "/upload.json").file(new MockMultipartFile("file", "law.txt", "text/plain", text))
                        .session(s).param("name", name).param("ext1", "first"))
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString(), "$.data.id").toString();
        // a stored file that is no document's is not handed out by the document download
        String otherId = JsonPath.read(mvc.perform(multipart("/core/file/uploadAttachment.json").file(new MockMultipartFile("file", "other.txt", "text/plain", text))
                        .session(s).param("bizType", "other").param("bizId", "1"))
                .andReturn().getResponse().getContentAsString(), "$.data.id").toString();
        // Download by file id returns the stored bytes while a document holds that file.
        mvc.perform(get(d + "/download/" + fileId).session(s)).andExpect(content().bytes(text));
        mvc.perform(get(d + "/download/" + otherId).session(s)).andExpect(status().isNotFound());
        // Browsing by the unique name finds the one document.
        String list = mvc.perform(post(d + "/browsing.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.data.list[0].id").toString();
        // Both down and view take the document id, not the file id, and return the same bytes.
        mvc.perform(get(d + "/down/" + id).session(s)).andExpect(content().bytes(text));
        mvc.perform(get(d + "/view/" + id).session(s)).andExpect(content().bytes(text));
        mvc.perform(get(d + "/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        // Only ext1 changes; the name is repeated so the list below can filter on both.
        mvc.perform(post(d + "/edit.json").session(s).param("id", id).param("name", name).param("ext1", "second"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(d + "/list.json").session(s).param("ext1", "second").param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(1));
        // Delete takes the id without a trailing comma here.
        mvc.perform(post(d + "/delete.json").session(s).param("ids", id))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post(d + "/list.json").session(s).param("name", name)).andExpect(jsonPath("$.data.totalRow").value(0));
        // Once its document is deleted, the file is no longer handed out by id.
        mvc.perform(get(d + "/download/" + fileId).session(s)).andExpect(status().isNotFound());
    }
}
