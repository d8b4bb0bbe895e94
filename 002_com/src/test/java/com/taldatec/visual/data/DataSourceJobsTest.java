package com.taldatec.visual.data;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;
import com.taldatec.visual.cms.MainApplicationTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/**
 * Data sources of the file and HTTP API kinds with their previews, and file-list data sets made
 * from the pages of a PDF and the slides of a PPTX.
 */
class DataSourceJobsTest extends MainApplicationTestBase {

    /**
     * UTF-8 for the same reason as elsewhere: the expected Chinese labels must decode correctly.
     */
    private String postJson(MockHttpSession s, String url, String body) throws Exception {
        return mvc.perform(post(url).session(s).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void fileDataSource() throws Exception {
        MockHttpSession s = login();
        File dir = new File("target/test-files/static/dsrc");
        dir.mkdirs();
        Files.writeString(new File(dir, "stock.csv").toPath(), "item,qty\nbolt,40\n");
        // A unique title makes the list filter return only this run's data source.
        String title = "fileds" + System.nanoTime();
        String body = "{\"title\":\"" + title + "\",\"type\":\"csv\",\"fileType\":\"csv\",\"accessType\":0,\"path\":\"dsrc/stock.csv\",\"currSheet\":{\"i\":0,\"sr\":2}}";
        String id = JsonPath.read(postJson(s, "/data/dDataDsFile/add.json", body), "$.data.id").toString();
        mvc.perform(post("/data/dDataDs/list.json").session(s).param("title", title))
                .andExpect(jsonPath("$.data.list[0].type").value("csv"));
        // A CSV file yields one sheet, and its name is the fixed label loadFileInfo gives it.
        Assertions.assertEquals("当前文件", JsonPath.read(postJson(s, "/data/dDataDs/loadFileInfo.json", body), "$.data.sheets[0].n"));
        Assertions.assertEquals("bolt", JsonPath.read(postJson(s, "/data/dDataDs/previewData.json", body), "$.data.data[0].item"));
        // ids is a comma-separated list, and a trailing comma is accepted.
        mvc.perform(post("/data/dDataDs/delete.json").session(s).param("ids", id + ","));
        mvc.perform(post("/data/dDataDs/list.json").session(s).param("title", title)).andExpect(jsonPath("$.data.totalRow").value(0));
        // Delete only hides the row from the list; restore brings back the same id.
        mvc.perform(post("/data/dDataDs/restore.json").session(s).param("id", id));
        mvc.perform(post("/data/dDataDs/list.json").session(s).param("title", title)).andExpect(jsonPath("$.data.totalRow").value(1));
    }

    @Test
    void apiDataSourceAgainstLocalServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", ex -> {
            // No Content-Type is sent here, yet respJsonPath still picks the rows.
            byte[] b = "{\"data\":[{\"k\":\"v1\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            MockHttpSession s = login();
            String body = "{\"title\":\"api\",\"type\":\"api\",\"reqUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/api\","
                    + "\"reqMethod\":\"GET\",\"reqContentCharset\":\"UTF-8\",\"respJsonPath\":\"$.data\"}";
            String id = JsonPath.read(postJson(s, "/data/dDataDsHttp/add.json", body), "$.data.id").toString();
            // The view is looked up by dsId and shows the stored respJsonPath.
            mvc.perform(get("/data/dDataDsHttp/view.json").session(s).param("dsId", id)).andExpect(jsonPath("$.data.respJsonPath").value("$.data"));
            // previewDataApi works from the body it is given, not from the row saved above.
            Assertions.assertEquals("v1", JsonPath.read(postJson(s, "/data/dDataDs/previewDataApi.json", body), "$.data.data[0].k"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void fileListFromPdfPagesAndSlides() throws Exception {
        MockHttpSession s = login();
        // A new directory per run keeps the files apart from those of earlier runs.
        File dir = new File("target/test-files/static/fl" + System.nanoTime());
        dir.mkdirs();
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(new File(dir, "doc.pdf"));
        }
        try (XMLSlideShow ppt = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(new File(dir, "deck.pptx"))) {
            ppt.createSlide();
            ppt.write(out);
        }
        String pdfList = postJson(s, "/data/dDataSetFilelist/loadFileInfo.json", "{\"accessType\":0,\"path\":\"" + dir.getName() + "/doc.pdf\"}");
        // Each of the two blank PDF pages becomes one entry.
        Assertions.assertEquals(2, ((List<?>) JsonPath.read(pdfList, "$.data.list")).size(), pdfList);
        String pptList = postJson(s, "/data/dDataSetFilelist/loadFileInfo.json", "{\"accessType\":0,\"path\":\"" + dir.getName() + "/deck.pptx\"}");
        Assertions.assertEquals(1, ((List<?>) JsonPath.read(pptList, "$.data.list")).size(), pptList);
        // A path above the file root gives this message under the top-level msg.
        Assertions.assertEquals("请先上传文件", JsonPath.read(postJson(s, "/data/dDataSetFilelist/loadFileInfo.json",
                "{\"accessType\":0,\"path\":\"../../pom.xml\"}"), "$.msg"));
    }

    /** Pages given positions in the file descriptions come first, in their order; the others follow. */
    @Test
    void fileListPositionsFromTheDescriptions() throws Exception {
        File dir = new File("target/test-files/static/fs" + System.nanoTime());
        dir.mkdirs();
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                pdf.addPage(new PDPage());
            }
            pdf.save(new File(dir, "doc.pdf"));
        }
        // The descriptions rank page_3.png before page_1.png. page_2.png has no entry and follows
        // in ascending name order.
        String list = postJson(login(), "/data/dDataSetFilelist/loadFileInfo.json", "{\"accessType\":0,\"path\":\"" + dir.getName() + "/doc.pdf\","
                + "\"orderf\":\"n\",\"ordertype\":\"a\",\"fileDesc\":\"[{\\\"n\\\":\\\"page_1.png\\\",\\\"s\\\":2},{\\\"n\\\":\\\"page_3.png\\\",\\\"s\\\":1}]\"}");
        Assertions.assertEquals(List.of("page_3.png", "page_1.png", "page_2.png"), JsonPath.read(list, "$.data.list[*].n"), list);
    }
}
