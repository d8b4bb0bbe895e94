package com.taldatec.visual.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.img.ImgUtil;

import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.jayway.jsonpath.JsonPath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.mock.web.MockHttpSession;

/**
 * The material library: materials made from an uploaded file batch (themes, colours, catalog,
 * package), lists and trees, colours and themes, classification rules, thumbnails, the external
 * image folder, and the catalog trees (generic, data set "dsc", material "mc").
 */
class MaterialJobsTest extends MainApplicationTestBase {

    @Autowired
    FileService fileService;
    @Autowired
    Environment env;

    /**
     * A black RGB image of w by h pixels as PNG bytes; only its size matters to the tests.
     */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImgUtil.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Stores a file in the batch through FileService, as an upload does. */
    void upload(String batch, String name, byte[] bytes) throws Exception {
        // The batch id and bizType "scmaterial" tie the file to the batch that scMaterial/add.json
        // reads as attachmentId.
        CoreFile f = new CoreFile();
        f.setName(name);
        f.setFileBatchId(batch);
        f.setBizType("scmaterial");
        FileItem item = fileService.createFileItem(f, null);
        // try-with-resources closes the stream, so the file is complete before any request reads
        // it.
        try (OutputStream os = item.openOutpuStream()) {
            os.write(bytes);
        }
    }

    /**
     * Adds a catalog through the given add endpoint and finds its id by name; list[0] is only this
     * catalog when the name is unique, hence the nanoTime suffixes of the callers.
     */
    String catalog(MockHttpSession s, String path, String name, String pid, String bizType) throws Exception {
        mvc.perform(post("/cms/cCatalog/" + path).session(s).param("name", name).param("pid", pid).param("bizType", bizType))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mvc.perform(post("/cms/cCatalog/list.json").session(s).param("name", name))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(list, "$.data.list[0].id").toString();
    }

    /** Every file of the batch becomes a material with the themes and colours after the first (blank) entry. */
    @Test
    void materialsFromAnUploadedBatch() throws Exception {
        MockHttpSession s = login();
        // The nanoTime suffix keeps names unique in the shared database, so the name filters below
        // match only the rows of this run.
        String batch = "b" + System.nanoTime();
        upload(batch, "a.png", png(10, 10));
        upload(batch, "b.png", png(10, 10));
        String cat = catalog(s, "add3.json", "mc" + batch, "0", "3");
        String name = "m" + batch;
        // The blank first entries of themeArray and colorArray are skipped; "dark" and "red" are
        // stored.
        mvc.perform(post("/cms/scMaterial/add.json").session(s).param("attachmentId", batch).param("name", name).param("type", "img")
                        .param("themeArray", "", "dark").param("colorArray", "", "red").param("cId", cat))
                .andExpect(jsonPath("$.code").value("200"));
        // Two uploaded files give two materials, so totalRow is 2.
        String list = mvc.perform(post("/cms/scMaterial/list.json").session(s).param("name", name))
                .andExpect(jsonPath("$.data.totalRow").value(2))
                .andExpect(jsonPath("$.data.list[0].thumb").value(Matchers.startsWith("/cms/scMaterial/thumb/")))
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.data.list[0].id").toString();
        mvc.perform(post("/cms/scMaterial/list.json").session(s).param("cId", cat)).andExpect(jsonPath("$.data.totalRow").value(2));
        // The same theme and colour filters given at add time still match both materials.
        mvc.perform(post("/cms/scMaterial/list.json").session(s).param("name", name).param("themeArray", "", "dark").param("colorArray", "", "red"))
                .andExpect(jsonPath("$.data.totalRow").value(2));
        // A colour neither material has matches none.
        mvc.perform(post("/cms/scMaterial/list.json").session(s).param("name", name).param("colorArray", "", "blue"))
                .andExpect(jsonPath("$.data.totalRow").value(0));
        mvc.perform(post("/cms/scMaterial/findList.json").session(s).param("name", name)).andExpect(jsonPath("$.data.totalRow").value(2));
        mvc.perform(post("/cms/scMaterial/findTreeList.json").session(s)).andExpect(content().string(Matchers.containsString("mc" + batch)));
        mvc.perform(get("/cms/scMaterial/edit.do").session(s).param("id", id)).andExpect(status().isOk());
        mvc.perform(get("/cms/scMaterial/view.json").session(s).param("id", id)).andExpect(jsonPath("$.data.name").value(name));

        String other = catalog(s, "add3.json", "mc2" + batch, "0", "3");
        // Only one of the two materials is classified into the second catalog, so it lists 1; ids
        // takes a comma-separated list, here with a trailing comma.
        mvc.perform(post("/cms/scMaterial/add2classify.json").session(s).param("ids", id + ",").param("classify", other))
                .andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/scMaterial/list.json").session(s).param("cId", other)).andExpect(jsonPath("$.data.totalRow").value(1));
        // Deleting one of the two materials leaves one under the name.
        mvc.perform(post("/cms/scMaterial/delete.json").session(s).param("ids", id)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/scMaterial/list.json").session(s).param("name", name)).andExpect(jsonPath("$.data.totalRow").value(1));
    }

    /** Thumbnails fit in 300x300 keeping the aspect ratio; a path leaving the static folder gets nothing. */
    @Test
    void thumbnails() throws Exception {
        String rel = "scmaterial/t" + System.nanoTime() + ".png";
        FileUtil.writeBytes(png(600, 400), new File(env.getProperty("file.static.root"), rel));
        // The thumbnail URL carries the path relative to the static root in URL-safe Base64; no
        // session is sent.
        byte[] thumb = mvc.perform(get("/cms/scMaterial/thumb/" + Base64.encodeUrlSafe(rel))).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        BufferedImage img = ImgUtil.read(new ByteArrayInputStream(thumb));
        // 600x400 fitted into 300x300 keeps the ratio: the factor is 0.5, giving 300x200.
        assertEquals(300, img.getWidth());
        assertEquals(200, img.getHeight());
        // "../x.png" leaves the static folder, so the answer body is empty.
        assertEquals(0, mvc.perform(get("/cms/scMaterial/thumb/" + Base64.encodeUrlSafe("../x.png")))
                .andReturn().getResponse().getContentAsByteArray().length);
        // clearthumb deletes the cached thumbnail under thumb/ plus the same relative path, which
        // the next line checks.
        mvc.perform(post("/cms/scMaterial/clearthumb.json").session(login()).param("fname", rel)).andExpect(jsonPath("$.code").value("200"));
        assertTrue(!new File(env.getProperty("file.static.root"), "thumb/" + rel).exists());
    }

    @Test
    void externalImages() throws Exception {
        MockHttpSession s = login();
        String name = "e" + System.nanoTime() + ".png";
        // file.extimg.dir must be set in the test configuration; the image goes into its bg
        // subfolder, which the tree must then list.
        FileUtil.writeBytes(png(4, 4), new File(env.getProperty("file.extimg.dir"), "bg/" + name));
        // The cache is cleared first so the listing sees the file just written.
        mvc.perform(post("/cms/scMaterial/clearTaldatecFileCache.json").session(s)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/scMaterial/findTaldatecImgList.json").session(s)).andExpect(content().string(Matchers.containsString(name)));
        mvc.perform(post("/cms/scMaterial/findTaldatecImgsTree.json").session(s)).andExpect(content().string(Matchers.containsString("bg")));
    }

    @Test
    void coloursAndThemes() throws Exception {
        MockHttpSession s = login();
        // Colours and themes share the same add page and add.json flow.
        for (String m : new String[]{"/cms/scMaterialColor", "/cms/scMaterialTheme"}) {
            String material = String.valueOf(System.nanoTime());
            mvc.perform(get(m + "/add.do").session(s)).andExpect(status().isOk());
            mvc.perform(post(m + "/add.json").session(s).param("materialId", material).param("type", "red"))
                    .andExpect(jsonPath("$.code").value("200"));
        }
    }

    /** A classification with children, or with packages, is not deleted. */
    @Test
    void packageClassificationRules() throws Exception {
        MockHttpSession s = login();
        String c = "/cms/scMaterialPackageClassification";
        String name = "pc" + System.nanoTime();
        // The add answers are not checked; the list lookups that follow fail if an add did not
        // happen.
        mvc.perform(post(c + "/add.json").session(s).param("name", name).param("pid", "0"));
        String parent = JsonPath.read(mvc.perform(post(c + "/list.json").session(s).param("name", name))
                .andReturn().getResponse().getContentAsString(), "$.data.list[0].id").toString();
        mvc.perform(post(c + "/add.json").session(s).param("name", name + "c").param("pid", parent));
        mvc.perform(post(c + "/listTree.json").session(s).param("id", parent)).andExpect(jsonPath("$.data[0].name").value(name + "c"));
        // The parent has a child, so it is not deleted.
        mvc.perform(post(c + "/deleted.json").session(s).param("id", parent)).andExpect(jsonPath("$.code").value(Matchers.not("200")));
        String child = JsonPath.read(mvc.perform(post(c + "/list.json").session(s).param("name", name + "c"))
                .andReturn().getResponse().getContentAsString(), "$.data.list[0].id").toString();
        mvc.perform(post("/cms/scMaterialPackage/add.json").session(s).param("packageName", "p" + name).param("cid", child));
        // The child now holds a package, so it is not deleted either.
        mvc.perform(post(c + "/deleted.json").session(s).param("id", child)).andExpect(jsonPath("$.code").value(Matchers.not("200")));
        // The parent is still refused because its child was kept.
        mvc.perform(post(c + "/deleted.json").session(s).param("id", parent)).andExpect(jsonPath("$.code").value(Matchers.not("200")));
    }

    /** Each catalog keeps the path of ids from its root ("seq"); the three trees list their own kind. */
    @Test
    void catalogTrees() throws Exception {
        MockHttpSession s = login();
        String n = "c" + System.nanoTime();
        // bizType "1" is the generic tree; add2.json with "2" makes a dsc catalog and add3.json
        // with "3" an mc catalog.
        String root = catalog(s, "add.json", n, "0", "1");
        String child = catalog(s, "add.json", n + "k", root, "1");
        // seq is the id path from the root framed by dots: root 5 and child 9 give ".5.9.".
        mvc.perform(get("/cms/cCatalog/view.json").session(s).param("id", child)).andExpect(jsonPath("$.data.seq").value("." + root + "." + child + "."));
        mvc.perform(post("/cms/cCatalog/listTree.json").session(s).param("id", root).param("bizType", "1"))
                .andExpect(jsonPath("$.data[0].name").value(n + "k"));
        String dsc = catalog(s, "add2.json", n + "d", "0", "2");
        // Matching the quoted name keeps the check from hitting n+"d" or n+"k", which both begin
        // with n.
        mvc.perform(post("/cms/cCatalog/listDsc.json").session(s)).andExpect(content().string(Matchers.containsString(n + "d")))
                .andExpect(content().string(Matchers.not(Matchers.containsString("\"" + n + "\""))));
        String mc = catalog(s, "add3.json", n + "m", "0", "3");
        mvc.perform(post("/cms/cCatalog/listMc.json").session(s)).andExpect(content().string(Matchers.containsString(n + "m")));
        mvc.perform(get("/cms/cCatalog/editdsc.do").session(s).param("id", dsc)).andExpect(status().isOk());
        mvc.perform(get("/cms/cCatalog/editmc.do").session(s).param("id", mc)).andExpect(status().isOk());
        mvc.perform(post("/cms/cCatalog/delete3.json").session(s).param("ids", mc)).andExpect(jsonPath("$.code").value("200"));
        mvc.perform(post("/cms/cCatalog/listMc.json").session(s)).andExpect(content().string(Matchers.not(Matchers.containsString(n + "m"))));
    }
}
