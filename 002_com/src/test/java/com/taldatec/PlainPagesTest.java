package com.taldatec;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.net.URI;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

/**
 * The plain pages of the system settings (adminExt), the CRM and the data-access governance
 * (danalysis): each renders whole for the administrator and names the endpoint its form or list
 * uses, which is mapped; a list endpoint answers, with the page's empty search fields as no
 * condition.
 */
class PlainPagesTest extends MainApplicationTestBase {

    /**
     * The qualifier picks the request mapping bean by name, so the lookup checks the application's
     * controller mappings.
     */
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    RequestMappingHandlerMapping mappings;

    /**
     * Each test logs in and sets the session before calling page or add.
     */
    private MockHttpSession s;

    /** Renders url, finds endpoint (resolved against url) in it and checks that endpoint is mapped; a list endpoint is called. */
    private void page(String url, String endpoint) throws Exception {
        String html = mvc.perform(get(url).session(s)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The closing </html> check catches a template that failed partway and returned a
        // truncated page.
        assertTrue(html.contains(endpoint) && html.trim().endsWith("</html>"), url + " names " + endpoint);
        // Quotes are stripped and the endpoint resolves against the page URL. For example,
        // "list.json" on /adminExt/cConfig/index.do gives /adminExt/cConfig/list.json. getPath
        // drops any query string such as ?orderId=.
        String path = URI.create(url).resolve(endpoint.replace("'", "")).getPath();
        // Pages, session and download endpoints are GET; all others are looked up and called as
        // POST.
        boolean read = path.endsWith(".do") || path.contains("/session/") || path.contains("/down");
        MockHttpServletRequest request = new MockHttpServletRequest(read ? "GET" : "POST", path);
        // The handler mapping reads the parsed lookup path cached on the request; a bare mock
        // request would not be matched without it.
        ServletRequestPathUtils.parseAndCache(request);
        assertNotNull(mappings.getHandler(request), path);
        // Only list-like JSON endpoints are called, with no parameters, which stands for a search
        // with every field empty.
        if (path.matches(".*(list|List|browsing)\\w*\\.json")) {
            mvc.perform((read ? get(path) : post(path)).session(s)).andExpect(jsonPath("$.code").value("200"));
        }
    }

    /** Adds through url with the name field set to a unique value, then answers the id the list finds for it. */
    private String add(String model, String field, String... more) throws Exception {
        String name = "page" + System.nanoTime();
        var add = post(model + "/add.json").session(s).param(field, name);
        // Extra parameters come as name/value pairs; an odd trailing name is ignored.
        for (int i = 0; i + 1 < more.length; i += 2) {
            add.param(more[i], more[i + 1]);
        }
        mvc.perform(add).andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post(model + "/list.json").session(s).param(field, name)).andReturn().getResponse().getContentAsString();
        // The name is unique, so the first listed row is the one just added.
        return JsonPath.read(list, "$.data.list[0].id").toString();
    }

    @Test
    void adminExtPages() throws Exception {
        s = login();
        page("/adminExt/cConfig/index.do", "'list.json'");
        page("/adminExt/cConfig/add.do", "'add.json'");
        page("/adminExt/cConfig/edit.do?id=1", "'edit.json'");
        page("/adminExt/cTimedPushMsg/index.do", "'list.json'");
        // The sendMode chooses the form; mode 2's form names testSend.json rather than edit.json.
        page("/adminExt/cTimedPushMsg/add.do?sendMode=1", "'edit.json'");
        page("/adminExt/cTimedPushMsg/add.do?sendMode=2", "'testSend.json'");
        page("/adminExt/cTimedPushMsg/add.do?sendMode=3", "'edit.json'");
        page("/adminExt/cTimedPushMsg/add.do?sendMode=5", "'edit.json'");
        page("/adminExt/cTimedPushMsg/crongen.do", "index.do");
        page("/adminExt/monitor/index.do", "'/adminExt/session/list.json'");
        page("/adminExt/monitor/index.do", "'/adminExt/session/count.json'");
    }

    @Test
    void crmPages() throws Exception {
        s = login();
        page("/crm/home/index.do", "/crm/crmOrders/index.do");
        for (String m : new String[] {"crmCustomerInfo", "crmCustomerVx", "crmCustomerWeightR", "crmProduct", "crmOrders", "crmOrdersProd", "crmRoleWecom"}) {
            page("/crm/" + m + "/index.do", "'list.json'");
        }
        for (String m : new String[] {"crmCustomerInfo", "crmCustomerVx", "crmCustomerWeightR", "crmProduct", "crmOrders"}) {
            page("/crm/" + m + "/add.do", "'add.json'");
            page("/crm/" + m + "/edit.do?id=1", "'edit.json'");
        }
        page("/crm/crmOrdersProd/add.do?orderId=1", "'add.json'");
        page("/crm/crmOrdersProd/edit.do?pId=1", "'edit.json'");
        page("/crm/crmRoleWecom/add.do", "edit.do");
        page("/crm/crmRoleWecom/edit.do?id=1", "'wecomlist.json'");
        page("/crm/crmRoleWecom/edit.do?id=1", "'edit.json'");
        String ext = "page" + System.nanoTime();
        // This contact must exist for editInfo.do to find it by externalUserid and wecom; the
        // reply is not checked.
        mvc.perform(post("/crm/crmCustomerVx/add.json").session(s).param("externalUserid", ext).param("userid", ADMIN_CODE).param("wecom", "1"));
        page("/crm/crmCustomerVx/editInfo.do?userId=" + ext + "&wecom=1", "'/crm/crmCustomerInfo/edit.json'");
        String order = add("/crm/crmOrders", "productName", "cId", "42", "payTime", "2024-05-01");
        page("/crm/crmOrders/edit.do?id=" + order, "'/crm/crmOrdersProd/list.json?orderId=" + order + "'");
        // Empty productName and platform, as the search form sends them, must not filter; the
        // order is found by cId alone.
        mvc.perform(post("/crm/crmOrders/list.json").session(s).param("cId", "42").param("productName", "").param("platform", ""))
                .andExpect(jsonPath("$.data.list[?(@.id == " + order + ")]").isNotEmpty());
    }

    @Test
    void danalysisPages() throws Exception {
        s = login();
        String apply = add("/danalysis/daApplyInfo", "title", "status", "1", "expirationDate", "2027-01-31");
        // Each entry is "page:endpoint", split at the first ':'. The page parts contain no colon.
        for (String p : new String[] {"index.do:'list.json'", "indexApproval.do:'listApproval.json'", "indexAll.do:'listAll.json'", "add.do:'add.json'",
                "edit.do?id=" + apply + ":'edit.json'", "approval.do?id=" + apply + ":'submitApproval.json'",
                "viewDetail.do?id=" + apply + ":'/danalysis/daAuthorize/list.json?applyId=" + apply + "'"}) {
            page("/danalysis/daApplyInfo/" + p.substring(0, p.indexOf(':')), p.substring(p.indexOf(':') + 1));
        }
        page("/danalysis/daApprovalRecord/index.do", "'list.json'");
        page("/danalysis/daApprovalRecord/add.do", "'add.json'");
        page("/danalysis/daApprovalRecord/edit.do?id=1", "'edit.json'");
        page("/danalysis/daAuthorize/index.do?applyId=" + apply, "'authlist.json'");
        page("/danalysis/daAuthorize/index.do", "'unauthlist.json'");
        page("/danalysis/daAuthorize/index.do", "'addItem.json'");
        page("/danalysis/daAuthorize/index.do", "removeItem.json");
        page("/danalysis/daAuthorize/index.do", "'schemalist.json'");
        page("/danalysis/daAuthorize/add.do", "'add.json'");
        page("/danalysis/daAuthorize/edit.do?id=1", "'edit.json'");
        String name = "page" + System.nanoTime();
        // A one-byte file named .pdf is enough for the upload to be accepted.
        mvc.perform(multipart("/danalysis/daDoc/upload.json").file(new MockMultipartFile("file", "law.pdf", "application/pdf", new byte[] {'%'}))
                .session(s).param("name", name)).andExpect(jsonPath("$.code").value("200"));
        String doc = JsonPath.read(mvc.perform(post("/danalysis/daDoc/list.json").session(s).param("name", name)).andReturn().getResponse()
                .getContentAsString(), "$.data.list[0].id").toString();
        page("/danalysis/daDoc/index.do", "'list.json'");
        page("/danalysis/daDoc/browsing.do", "'browsing.json'");
        page("/danalysis/daDoc/add.do", "'upload.json'");
        page("/danalysis/daDoc/edit.do?id=" + doc, "'edit.json'");
        // The document view page links to the download of the same id.
        page("/danalysis/daDoc/view/" + doc, "/danalysis/daDoc/down/" + doc);
    }
}
