/*
 * Spring MVC controller for document records. Page endpoints return view templates under
 * /danalysis/daDoc, and JSON endpoints page, upload, save, update and delete records through
 * DaDocService. Every file endpoint works the same way: it resolves a CoreFile, fetches its bytes
 * with FileService.getFileItemById, sets an attachment Content-Disposition header and copies the
 * bytes to the servlet output stream. Upload, add and edit bind DaDoc from request parameters and
 * validate it with the ADD or UPDATE group.
 */
package com.taldatec.danalysis.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import com.taldatec.danalysis.entity.DaDoc;
import com.taldatec.danalysis.service.DaDocService;
import com.taldatec.danalysis.web.query.DaDocQuery;
import com.taldatec.visual.cms.entity.CCatalog;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriUtils;

@Controller
public class DaDocController {
    private final Logger log=LoggerFactory.getLogger(getClass());
    /**
     * Shared prefix for every mapping URL and every view path, so routes and templates stay in one
     * namespace.
     */
    private  static final String MODEL="/danalysis/daDoc";
    @Autowired	CorePlatformService platformService;
    @Autowired
    private DaDocService daDocService;
    @Autowired
    FileService fileService;

    @GetMapping(MODEL + "/index.do")
    @Function("danalysis.daDoc.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView mv = new ModelAndView(MODEL + "/index.html");
        // Only the fully qualified DaDocQuery class name goes to the view under "search"; no rows
        // are loaded here.
        mv.addObject("search", DaDocQuery.class.getName());
        return mv;
    }
    @GetMapping(MODEL + "/browsing.do")
    @Function("danalysis.daDoc.browsing")
    @ResponseBody
    public ModelAndView browsing() {
        ModelAndView mv = new ModelAndView(MODEL + "/browsing.html");
        mv.addObject("search", DaDocQuery.class.getName());
        return mv;
    }

    @GetMapping(MODEL + "/edit.do")
    @Function("danalysis.daDoc.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView mv = new ModelAndView(MODEL + "/edit.html");
        // The loaded record is passed to getDocFile so the edit page receives both the document
        // and its attached CoreFile.
        DaDoc daDoc = daDocService.queryDocById(id);
        mv.addObject("daDoc", daDoc);
        mv.addObject("file", this.daDocService.getDocFile(daDoc));
        return mv;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("danalysis.daDoc.add")
    @ResponseBody
    public ModelAndView add(CCatalog catalog) {
        ModelAndView mv = new ModelAndView(MODEL + "/add.html");

        // The catalog is bound from request parameters and handed to the page unchanged; nothing
        // is looked up.
        mv.addObject("catalog", catalog);
        return mv;
    }

    @PostMapping(MODEL + "/list.json")
    @Function("danalysis.daDoc.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DaDocQuery condtion) {
        // getPageQuery builds the paging object from the bound condition, and queryByCondition
        // fills that same object in place, which is why page itself is returned after the call.
        PageQuery page = condtion.getPageQuery();

        this.daDocService.queryByCondition(page);
        return JsonResult.success(page);
    }
    @PostMapping(MODEL + "/browsing.json")
    @Function("danalysis.daDoc.browsing")
    @ResponseBody
    public JsonResult<PageQuery> browsing(DaDocQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // Runs the same query as list.json; only the required function permission and the calling
        // page differ.
        this.daDocService.queryByCondition(page);
        return JsonResult.success(page);
    }
    @GetMapping(MODEL + "/download/{fileId}")
    @LoginCheck("danalysis.daDoc.download")
    public ModelAndView download(HttpServletResponse response, @PathVariable Long fileId) throws IOException {
        // only a file uploaded to a document (bizType "dadoc", bizId the document id) that is not deleted
        CoreFile file = fileService.getCoreFileById(fileId);
        // The checks are ordered so each one needs the previous to pass: a null file, then a
        // bizType other than "dadoc", then a missing owning document all give 404. For example,
        // bizId "42" looks up document 42. Long.valueOf throws NumberFormatException on a
        // non-numeric bizId.
        if (file == null || !"dadoc".equals(file.getBizType()) || this.daDocService.queryDocById(Long.valueOf(file.getBizId())) == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return null;
        }
        FileItem item = fileService.getFileItemById(fileId);
        // URLEncoder applies form encoding, so non-ASCII names fit in the header and spaces become
        // "+".
        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(item.getName(), "UTF-8"));
        // The bytes are written straight to the response, and returning null tells Spring there is
        // no view to render.
        item.copy(response.getOutputStream());
        return null;
    }

    @GetMapping(MODEL + "/down/{id}")
    @LoginCheck("danalysis.daDoc.downDoc")
    public ModelAndView downDoc(HttpServletResponse response, @PathVariable Long id) throws IOException {
        // Builds a DaDoc carrying only the id rather than loading the stored record, then asks
        // getDocFile for its file.
        DaDoc daDoc = new DaDoc();
        daDoc.setId(id);
        CoreFile file = this.daDocService.getDocFile(daDoc);
        FileItem item = fileService.getFileItemById(file.getId());
        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(item.getName(), "UTF-8"));
        item.copy(response.getOutputStream());
        return null;
    }
    @GetMapping(MODEL + "/view/{id}")
    @LoginCheck("danalysis.daDoc.viewDoc")
    public ModelAndView viewDoc(HttpServletResponse response, @PathVariable Long id) throws IOException {
        DaDoc daDoc = this.daDocService.queryDocById(id);
        CoreFile file = this.daDocService.getDocFile(daDoc);
        // Extension without the dot, e.g. "a.pdf" gives "pdf".
        String extName= FileUtil.extName(file.getName());
        // extensions shown in the browser, dot-delimited, e.g. ".pdf."
        String viewExtName=  this.platformService.getEnv().getProperty("file.extname.pdf",".pdf.");
        // Wrapping in dots makes the match exact and case-sensitive. ".pdf." is found in ".pdf."
        // and renders the view page. ".docx." is not found and falls through to download. ".df."
        // cannot match inside ".pdf.".
        if(viewExtName.indexOf("."+extName+".")>=0){
            ModelAndView mv=new ModelAndView(MODEL + "/view.html");
            // each segment encoded, as the page puts the path into the embed's URL (a name may hold "#", "%", "?")
            file.setPath(Arrays.stream(file.getPath().replaceAll("\\\\","/").split("/", -1))
                    .map(p -> UriUtils.encode(p, StandardCharsets.UTF_8)).collect(Collectors.joining("/")));
            mv.addObject("file", file);

            mv.addObject("daDoc", daDoc);
            return mv;
        }
        else{
            FileItem item = this.fileService.getFileItemById(file.getId());
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(item.getName(), "UTF-8"));
            item.copy(response.getOutputStream());
        }

        return null;
    }
    @RequestMapping(value = MODEL + "/upload.json")
    @Function("danalysis.daDoc.add")
    @ResponseBody
    public JsonResult<Object> upload(@RequestParam("file") MultipartFile file, HttpServletRequest request,
                                     @Validated(ValidateConfig.ADD.class) DaDoc daDoc) throws Exception {

        try {
            // The service builds the JsonResult itself. Any exception is turned into a fail result
            // carrying its message, so the client always receives JSON.
            return this.daDocService.upload(file, daDoc);
        } catch (Exception e) {
            e.printStackTrace();
            JsonResult retRes = JsonResult.fail(e.getMessage());
            return retRes;
        }
    }

    @PostMapping(MODEL + "/add.json")
    @Function("danalysis.daDoc.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DaDoc daDoc) {
        this.daDocService.save(daDoc);
        JsonResult<Object> jsonResult=new JsonResult<>();
        return JsonResult.success();
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("danalysis.daDoc.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DaDoc daDoc) {
        // Loads the stored record and copies only name and ext1 plus the audit fields (current
        // user id, current time). Any other field bound from the request is ignored.
        DaDoc updateDoc = this.daDocService.queryById(daDoc.getId());
        updateDoc.setName(daDoc.getName());
        updateDoc.setUpdateId(this.platformService.getCurrentUser().getId());
        updateDoc.setExt1(daDoc.getExt1());
        updateDoc.setUpdateTime(DateUtil.date());

        boolean success = this.daDocService.update(updateDoc);
        if (success) {
            JsonResult<Object> jsonResult=new JsonResult<>();
            return JsonResult.success();
        } else {
            // The failure message is returned when update reports false.
            return  JsonResult.failMessage("保存失败");
        }

    }
    @GetMapping(MODEL + "/view.json")
    @Function("danalysis.daDoc.query")
    @ResponseBody
    public JsonResult<DaDoc> queryInfo(Long id) {

        // Returns the record as stored, via queryById.
        DaDoc daDoc = this.daDocService.queryById(id);

        return JsonResult.success(daDoc);

    }
    @PostMapping(MODEL + "/delete.json")
    @Function("danalysis.daDoc.delete")
    @ResponseBody
    public JsonResult delete(String ids) {

        // Strips one trailing comma, e.g. "3,5," becomes "3,5", before str2longs turns the string
        // into [3, 5] for the batch delete.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }

        List<Long> idList = ConvertUtil.str2longs(ids);
        this.daDocService.batchDelDaDoc(idList);
        JsonResult<Object> jsonResult=new JsonResult<>();
        return JsonResult.success();
    }

}
