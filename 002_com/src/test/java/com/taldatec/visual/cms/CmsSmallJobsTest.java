/*
 * Checks the bulletin board, chart-case download, system settings, master-DB upgrade and a few
 * small endpoints against the running application. Bulletin tests upload attachments through
 * attach(), build real PDFs with pdf(), and read the board's table through JdbcTemplate. The
 * conversion queue test also calls the service's converImg directly. The static conversion queue
 * is shared state, so that test clears it before and after. Settings tests write files under the
 * working directory's config folder and delete them in finally blocks, so later tests start
 * without them. Requests that need a login share one session, and ids read from list answers feed
 * the later steps.
 */
package com.taldatec.visual.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.frame.admin.core.util.SysConfigUtil;
import com.jayway.jsonpath.JsonPath;
import com.taldatec.visual.cms.service.ScBulletinBoardService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Bulletin board (attachments, PDF pages to images, office files, previews), chart-case download,
 * system configuration, master-DB upgrade/import and the small endpoints.
 */
class CmsSmallJobsTest extends MainApplicationTestBase {

    /**
     * Port of the live server, so crossOrigin can be pointed back at this application.
     */
    @LocalServerPort
    int port;
    /**
     * Used to read and drop rows and tables directly, bypassing the controllers.
     */
    @Autowired
    JdbcTemplate jdbc;
    /**
     * Lets a test run converImg itself instead of waiting for whatever normally triggers it.
     */
    @Autowired
    ScBulletinBoardService bulletins;

    /**
     * Builds a PDF with the given page count, each page carrying one line of text in an embedded
     * TrueType font. The font file must exist at that path on the test machine. Each page's
     * content stream is closed before the next page starts and before save.
     */
    static byte[] pdf(int pages) throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType0Font.load(doc, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")), 24);
                    text.newLineAtOffset(72, 700);
                    text.showText("Notice page " + (i + 1));
                    text.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * The uuid goes in as both batchFileUUID and bizId; the answer's data.path is the stored
     * attachment's path, which the conversion calls take as input.
     */
    String attach(MockHttpSession s, String name, byte[] bytes, String uuid) throws Exception {
        String r = mvc.perform(multipart("/cms/scBulletinBoard/attachmentBulletin.json").file(new MockMultipartFile("file", name, "application/octet-stream", bytes))
                .session(s).param("batchFileUUID", uuid).param("bizType", "bulletin").param("bizId", uuid))
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString();
        return JsonPath.read(r, "$.data.path");
    }

    /** A PDF attachment with text (an embedded TrueType font) becomes one image per page; previews list those images. */
    @Test
    void bulletinPdfToImagesAndPreview() throws Exception {
        MockHttpSession s = login();
        String uuid = "u" + System.nanoTime();
        String path = attach(s, "notice.pdf", pdf(2), uuid);
        String r = mvc.perform(post("/cms/scBulletinBoard/allToImg.json").session(s).param("inPath", path).param("batchFileUUID", uuid))
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString();
        // The answer is a comma-separated string whose last part is the batch uuid.
        String files = JsonPath.read(r, "$.data");
        assertTrue(files.endsWith(uuid), files);
        String[] parts = files.split(",");
        // For two pages the test expects three parts: one image name per page plus the uuid, and
        // the preview below builds each image path as uuid/part.png.
        assertEquals(3, parts.length);

        String name = "b" + uuid;
        // The bulletin stores the converted list and the attachment path; its answer is not
        // checked, the list below finds it.
        mvc.perform(post("/cms/scBulletinBoard/add.json").session(s).param("bulletinName", name).param("bulletinType", "t" + uuid)
                .param("bulletinAnnexType", "pdf").param("attachmentFiles", files).param("attachmentPath", path));
        String id = JsonPath.read(mvc.perform(post("/cms/scBulletinBoard/list.json").session(s).param("bulletinName", name))
                .andReturn().getResponse().getContentAsString(), "$.data.list[0].id").toString();
        // Preview needs no session and returns one image path per page.
        mvc.perform(get("/cms/scBulletinBoard/preview.json").param("id", id))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0]").value(Matchers.endsWith(uuid + "/" + parts[0] + ".png")));
        mvc.perform(get("/cms/scBulletinBoard/preview.do").param("id", id)).andExpect(status().isOk());
        // The latest bulletin of a type for tenant 1 shows the same two images; an unknown type
        // answers a non-200 code.
        mvc.perform(get("/cms/scBulletinBoard/previewUpToDate.json").param("type", "t" + uuid).param("tenantId", "1"))
                .andExpect(jsonPath("$.data.length()").value(2));
        mvc.perform(get("/cms/scBulletinBoard/previewUpToDate.json").param("type", "none" + uuid).param("tenantId", "1"))
                .andExpect(jsonPath("$.code").value(Matchers.not("200")));
        mvc.perform(get("/cms/scBulletinBoard/previewSwiper.do").session(s).param("attachmentFiles", files)).andExpect(status().isOk());
    }

    /** Office files go through Windows COM (WPS), which Linux does not have: no images come out. */
    @Test
    void officeAttachmentNeedsWindows() throws Exception {
        MockHttpSession s = login();
        String uuid = "o" + System.nanoTime();
        // The bytes are not a real Word file; conversion fails before any content is read.
        String path = attach(s, "notice.docx", "not really word".getBytes(StandardCharsets.UTF_8), uuid);
        // The answer is marked unsuccessful and its message carries the name the test matches.
        mvc.perform(post("/cms/scBulletinBoard/allToImg.json").session(s).param("inPath", path).param("batchFileUUID", uuid))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value(Matchers.containsString("jacob")));
        // No PDF is left beside the attachment, under the same path with a .pdf extension.
        assertTrue(!new File(path.substring(0, path.lastIndexOf('.')) + ".pdf").exists());
    }

    /** A bulletin whose office file fails to convert is put back in the queue; the next one is still converted. */
    @Test
    void bulletinQueueGoesOnAfterAFailedConversion() throws Exception {
        MockHttpSession s = login();
        String uuid = "q" + System.nanoTime();
        String doc = attach(s, "notice.docx", "not really word".getBytes(StandardCharsets.UTF_8), uuid + "d");
        String pdf = attach(s, "notice.pdf", pdf(1), uuid + "p");
        // The queue is static and outlives a test, so it is emptied first and again in finally.
        ScBulletinBoardService.queue.clear();
        try {
            for (String[] b : new String[][]{{"d", doc}, {"p", pdf}}) {
                // Adding a bulletin with a file attachment puts it on the conversion queue; the
                // Word one goes in first, the PDF second.
                mvc.perform(post("/cms/scBulletinBoard/add.json").session(s).param("bulletinName", uuid + b[0]).param("tag", "new")
                        .param("bulletinAnnexType", "file").param("attachmentPath", b[1]).param("attachmentId", uuid + b[0]))
                        .andExpect(jsonPath("$.code").value("200"));
            }
            // The test expects the first run to fail on the Word bulletin and put it back at the
            // tail, and the second run to convert the PDF.
            bulletins.converImg();
            bulletins.converImg();
            // One page gives one image name followed by the batch id.
            assertEquals("0," + uuid + "p", jdbc.queryForObject("select attachment_files from sc_bulletin_board where bulletin_name = ?", String.class, uuid + "p"));
            // Only the failed bulletin is left, now at the head of the queue.
            assertEquals(uuid + "d", ScBulletinBoardService.queue.peek().getBulletinName());
        } finally {
            ScBulletinBoardService.queue.clear();
        }
    }

    /** A base component list is stored for the editor and leaves the portal settings as they were. */
    @Test
    void baseListKeepsThePortalSettings() throws Exception {
        MockHttpSession s = login();
        // The portal settings are captured as text before the upload to compare afterwards.
        String portal = String.valueOf(SysConfigUtil.getPortalCfg());
        File list = new File(System.getProperty("user.dir"), "config/baseList.setting");
        try {
            mvc.perform(post("/cms/syscfg/uploadBaseList.json").session(s).param("cfg", "[{\"name\":\"text\"}]")).andExpect(jsonPath("$.code").value("200"));
            mvc.perform(post("/cms/scScreen/baseList.json").session(s)).andExpect(jsonPath("$.data[0].name").value("text"));
            assertEquals(portal, String.valueOf(SysConfigUtil.getPortalCfg()));
        } finally {
            // The config folder delete only succeeds if the folder is empty, so other setting
            // files are left alone.
            list.delete();
            new File(System.getProperty("user.dir"), "config").delete();
        }
    }

    @Test
    void editorImageUpload() throws Exception {
        // The upload name carries a folder part, and the test expects the stored name to end with
        // just b.png.
        mvc.perform(multipart("/cms/scBulletinBoard/kcfinder.json").file(new MockMultipartFile("upload", "a/b.png", "image/png", new byte[]{1, 2})))
                .andExpect(jsonPath("$.uploaded").value(1))
                .andExpect(jsonPath("$.filename").value(Matchers.endsWith("b.png")));
        // the editor inserts images: a file of another type is not stored
        mvc.perform(multipart("/cms/scBulletinBoard/kcfinder.json").file(new MockMultipartFile("upload", "notes.txt", "text/plain", new byte[]{1, 2})))
                .andExpect(jsonPath("$.uploaded").value(0))
                .andExpect(jsonPath("$.filename").doesNotExist());
    }

    @Test
    void chartCaseDownload() throws Exception {
        MockHttpSession s = login();
        mvc.perform(post("/cms/pChartCase/add.json").session(s).param("remark", "tpl")).andExpect(jsonPath("$.code").value("200"));
        // The test expects the newest case to be first among caseType 1 rows.
        String id = JsonPath.read(mvc.perform(post("/cms/pChartCase/list.json").session(s).param("caseType", "1"))
                .andReturn().getResponse().getContentAsString(), "$.data.list[0].id").toString();
        // The template download needs no session and returns the case with its remark.
        mvc.perform(get("/tpl/center/down.json").param("id", id)).andExpect(jsonPath("$.data.remark").value("tpl"));
    }

    /** Settings saved to config/appcfg.setting are read back by view.json. */
    @Test
    void systemConfiguration() throws Exception {
        MockHttpSession s = login();
        File cfg = new File(System.getProperty("user.dir"), "config/appcfg.setting");
        try {
            // Settings are sent as a JSON object and written to the file deleted in finally.
            mvc.perform(post("/cms/syscfg/save.json").session(s).param("cfg", "{\"visual.test.key\":\"v1\"}")).andExpect(jsonPath("$.code").value("200"));
            mvc.perform(post("/cms/syscfg/view.json").session(s)).andExpect(jsonPath("$.data['visual.test.key']").value("v1"));
            mvc.perform(get("/cms/syscfg/index.do").session(s)).andExpect(status().isOk());
            mvc.perform(get("/cms/syscfg/skin.do").session(s)).andExpect(status().isOk());
            mvc.perform(get("/cms/syscfg/portal.do").session(s)).andExpect(status().isOk());
        } finally {
            cfg.delete();
            new File(System.getProperty("user.dir"), "config").delete();
            // View is called once more after the file and folder are removed; its answer is not
            // checked.
            mvc.perform(post("/cms/syscfg/view.json").session(s));
        }
    }

    /** An uploaded SQL file upgrades the master DB; the first-time import is refused once the DB exists. */
    @Test
    void masterDbUpgradeAndImport() throws Exception {
        MockHttpSession s = login();
        // A unique table name keeps the upgrade from colliding with tables of earlier runs.
        String t = "upg_" + System.nanoTime();
        byte[] sql = ("create table if not exists " + t + " (id int);").getBytes(StandardCharsets.UTF_8);
        // Upgrade runs the uploaded SQL against the master database and answers "success".
        mvc.perform(multipart("/cms/visualdb/upgrade.json").file(new MockMultipartFile("file", "u.sql", "text/plain", sql)).session(s))
                .andExpect(jsonPath("$.data").value("success"));
        // The count of zero shows the table now exists and is empty; it is dropped at once.
        assertEquals(0, jdbc.queryForObject("select count(*) from " + t, Integer.class));
        jdbc.execute("drop table " + t);
        // Import is refused with a non-200 code because the database already exists.
        mvc.perform(multipart("/cms/visualdb/import.json").file(new MockMultipartFile("file", "u.sql", "text/plain", sql)))
                .andExpect(jsonPath("$.code").value(Matchers.not("200")));
        mvc.perform(get("/cms/firstimport.do")).andExpect(status().isOk());
        mvc.perform(get("/cms/visualdb/upgrade.do").session(s)).andExpect(status().isOk());
    }

    @Test
    void smallEndpoints() throws Exception {
        // The script begins with a variable holding the client info, built from the User-Agent
        // header.
        mvc.perform(get("/client/infojs").header("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) Chrome/120.0"))
                .andExpect(content().string(Matchers.startsWith("var _clientInfo=")));
        mvc.perform(get("/client/info")).andExpect(content().string("getInfo({list:[]})"));
        // The proxy fetches __url from the live server and passes its body back unchanged.
        mvc.perform(get("/crossOrigin/data.json").param("__url", "http://127.0.0.1:" + port + "/client/info"))
                .andExpect(content().string("getInfo({list:[]})"));
        MockHttpSession s = login();
        mvc.perform(get("/cms/home/index.do").session(s)).andExpect(status().isOk());
        mvc.perform(get("/cms/info/r.do").session(s)).andExpect(status().isOk());
        // opType 1 selects the re.html view instead of the default one.
        mvc.perform(get("/cms/info/r.do").session(s).param("opType", "1"))
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.view().name("/cms/info/re.html"));
    }
}
