/*
 * Drives the CRM controllers through MockMvc with a logged-in session and checks the JSON each
 * step returns. Most models go through the shared crud helper, which finds its row again by
 * listing with a value no earlier run can have written. Order products and the WeCom contacts need
 * their own steps. For contacts, the role-to-WeCom mapping for role 1 is saved first, because the
 * contact list depends on it. Each test's steps must run in order, since later calls reuse the id
 * read from an earlier list.
 */
package com.taldatec.crm;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The CRM jobs through their controllers: each standard page (list with a filter, add, edit, view,
 * delete), the WeCom contact info page and the role-WeCom mapping.
 */
class CrmJobsTest extends MainApplicationTestBase {

    /** add, list filtered by the given field, edit, view, delete; returns nothing, fails on any step. */
    private void crud(MockHttpSession s, String model, String filter, String value, String field, String edited, String... extra) throws Exception {
        // The index page is fetched first only to prove the session may open this model's screen.
        mvc.perform(get(model + "/index.do").session(s)).andExpect(status().isOk());
        // The filter value travels with the add so the new row can be found again; the edited
        // field starts at "v1", so a later read of the edited value proves the edit took hold.
        mvc.perform(post(model + "/add.json").session(s).param(filter, value).param(field, "v1").params(params(extra)))
                .andExpect(jsonPath("$.code").value("200"));
        // Exactly one row must match, so the filter value must be new to the table; callers pass
        // unique() or a nanoTime string for this reason.
        String list = mvc.perform(post(model + "/list.json").session(s).param(filter, value))
                .andExpect(jsonPath("$.data.totalRow").value(1))
                .andReturn().getResponse().getContentAsString();
        // JsonPath yields the id as a number, so toString gives the plain text form the later
        // request parameters need.
        String id = JsonPath.read(list, "$.data.list[0].id").toString();
        // The filter value is sent again with the edit, which keeps the row findable by the final
        // list.
        mvc.perform(post(model + "/edit.json").session(s).param("id", id).param(filter, value).param(field, edited))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get(model + "/view.json").session(s).param("id", id))
                .andExpect(jsonPath("$.data." + field).value(edited));
        mvc.perform(get(model + "/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        // Delete takes a comma-separated id list; a single id is sent as "id," in that form.
        mvc.perform(post(model + "/delete.json").session(s).param("ids", id + ","))
                .andExpect(jsonPath("$.code").value("200"));
        // A count of zero under the same filter proves the row is gone, not just hidden from the
        // view.
        mvc.perform(post(model + "/list.json").session(s).param(filter, value))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    /**
     * Turns alternating key and value arguments into request parameters; with an odd count the
     * last key is dropped, e.g. ("a","1","b") adds only a=1.
     */
    private static org.springframework.util.LinkedMultiValueMap<String, String> params(String... kv) {
        org.springframework.util.LinkedMultiValueMap<String, String> m = new org.springframework.util.LinkedMultiValueMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.add(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String unique() {
        // The nanoTime suffix makes values differ from run to run, so rows left behind by earlier
        // runs never match a filter.
        return "t" + System.nanoTime();
    }

    @Test
    void customers() throws Exception {
        crud(login(), "/crm/crmCustomerInfo", "name", unique(), "remark", "r2");
    }

    @Test
    void products() throws Exception {
        crud(login(), "/crm/crmProduct", "name", unique(), "remark", "r2");
    }

    @Test
    void orders() throws Exception {
        // Orders are found by productName; platform and payTime come in as extra pairs.
        crud(login(), "/crm/crmOrders", "productName", unique(), "platform", "shop", "payTime", "2024-05-01");
    }

    /** Order products are keyed by the product id (pId): view.json and the list filter both take it; the lines of an order are listed by its orderId. */
    @Test
    void orderProducts() throws Exception {
        MockHttpSession s = login();
        // The order id is fresh, so listing by it sees only the two lines added below.
        String name = unique(), order = String.valueOf(System.nanoTime());
        mvc.perform(post("/crm/crmOrdersProd/add.json").session(s).param("name", name).param("quantity", "2").param("orderId", order))
                .andExpect(jsonPath("$.code").value("200"));
        // This second line's answer is not checked; it exists so the list has two rows, and the
        // test expects the first-added line at index 1.
        mvc.perform(post("/crm/crmOrdersProd/add.json").session(s).param("name", unique()).param("orderId", order));
        String list = mvc.perform(post("/crm/crmOrdersProd/list.json").session(s).param("orderId", order))
                .andExpect(jsonPath("$.data.totalRow").value(2))
                .andExpect(jsonPath("$.data.list[1].name").value(name))
                .andReturn().getResponse().getContentAsString();
        String pid = JsonPath.read(list, "$.data.list[1].pId").toString();
        // The list filter takes the product id under PId, and the test expects it to select
        // exactly the one line.
        mvc.perform(post("/crm/crmOrdersProd/list.json").session(s).param("PId", pid))
                .andExpect(jsonPath("$.data.totalRow").value(1));
        // Edit identifies the line by pId, not id, and changes quantity from 2 to 3.
        mvc.perform(post("/crm/crmOrdersProd/edit.json").session(s).param("pId", pid).param("name", name).param("quantity", "3"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/crm/crmOrdersProd/view.json").session(s).param("pId", pid))
                .andExpect(jsonPath("$.data.quantity").value(3));
        mvc.perform(post("/crm/crmOrdersProd/delete.json").session(s).param("ids", pid))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/crm/crmOrdersProd/list.json").session(s).param("PId", pid))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    @Test
    void weightRecords() throws Exception {
        // Weight records are found by cId; weight is the field edited to "61.5", and targetTime is
        // an extra pair.
        crud(login(), "/crm/crmCustomerWeightR", "cId", String.valueOf(System.nanoTime()), "weight", "61.5", "targetTime", "2024-06-01");
    }

    /** The list shows only contacts of the WeCom bodies mapped to the user's roles (role 1 of the administrator). */
    @Test
    void wecomContacts() throws Exception {
        MockHttpSession s = login();
        // Role 1 is mapped to "1.5"; body 1 must fall under this mapping for the crud run below to
        // find its contact, and body 9 must not.
        mvc.perform(post("/crm/crmRoleWecom/edit.json").session(s).param("id", "1").param("wecoms", "1.5"))
                .andExpect(jsonPath("$.code").value("200"));
        // The contact is added under body 1, so the list inside crud counts it.
        crud(s, "/crm/crmCustomerVx", "name", unique(), "remark", "r2", "wecom", "1", "addTime", "2024-03-01");
        String other = unique();
        mvc.perform(post("/crm/crmCustomerVx/add.json").session(s).param("name", other).param("wecom", "9"));
        // The body-9 contact was stored but is filtered out of the list, so the count is zero.
        mvc.perform(post("/crm/crmCustomerVx/list.json").session(s).param("name", other))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    /** A user whose roles are mapped to no WeCom body sees no contacts. */
    @Test
    void wecomContactsOfNoBody() throws Exception {
        MockHttpSession s = login();
        // An empty wecoms value leaves role 1 mapped to no body, so even a body-1 contact stays
        // out of the list.
        mvc.perform(post("/crm/crmRoleWecom/edit.json").session(s).param("id", "1").param("wecoms", ""))
                .andExpect(jsonPath("$.code").value("200"));
        String name = unique();
        mvc.perform(post("/crm/crmCustomerVx/add.json").session(s).param("name", name).param("wecom", "1"));
        mvc.perform(post("/crm/crmCustomerVx/list.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(0));
    }

    /** The contact's info page finds it by WeCom user id and body, and opens its customer record (created on first view). */
    @Test
    void wecomContactInfoPage() throws Exception {
        MockHttpSession s = login();
        String ext = unique();
        // The contact's userid is the logged-in administrator's code; the test ties this to
        // crmFollowUserFlag being true.
        mvc.perform(post("/crm/crmCustomerVx/add.json").session(s).param("name", ext).param("externalUserid", ext)
                .param("userid", ADMIN_CODE).param("wecom", "1").param("gender", "2"));
        // The page looks the contact up by its external id, sent as userId, together with the
        // body.
        mvc.perform(get("/crm/crmCustomerVx/editInfo.do").session(s).param("userId", ext).param("wecom", "1"))
                .andExpect(status().isOk())
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.model().attribute("crmFollowUserFlag", true))
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.model()
                        .attribute("crmCustomerVx", Matchers.hasProperty("externalUserid", Matchers.is(ext))));
        // Only the 200 answer is checked, after the info page has run.
        mvc.perform(post("/crm/crmCustomerInfo/list.json").session(s).param("limit", "1000"))
                .andExpect(jsonPath("$.code").value("200"));
    }

    @Test
    void roleWecomMapping() throws Exception {
        MockHttpSession s = login();
        mvc.perform(get("/crm/crmRoleWecom/index.do").session(s)).andExpect(status().isOk());
        mvc.perform(get("/crm/crmRoleWecom/edit.do").session(s).param("id", "1")).andExpect(status().isOk());
        // The names are saved alongside wecoms; view.json must return wecoms exactly as sent.
        mvc.perform(post("/crm/crmRoleWecom/edit.json").session(s).param("id", "1").param("wecoms", "1.3").param("wecomNames", "root.x"))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(get("/crm/crmRoleWecom/view.json").session(s).param("id", "1"))
                .andExpect(jsonPath("$.data.wecoms").value("1.3"));
        mvc.perform(post("/crm/crmRoleWecom/list.json").session(s).param("code", "TENANT_ADMIN"))
                .andExpect(jsonPath("$.code").value("200"));
        // The test expects the first body in the list to be named root.
        mvc.perform(post("/crm/crmRoleWecom/wecomlist.json").session(s))
                .andExpect(jsonPath("$.data[0].name").value("root"));
    }

    @Test
    void editWithoutIdIsRefused() throws Exception {
        // An edit with no id is answered 400 instead of inserting a row.
        mvc.perform(post("/crm/crmProduct/edit.json").session(login()).param("name", "x"))
                .andExpect(status().isBadRequest());
    }
}
