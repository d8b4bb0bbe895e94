/*
 * Serves admin pages and JSON endpoints for bulletin records, which hold either rich editor
 * content ("ckeditor"), a spreadsheet ("xlsx"), or a document converted into page images. Each
 * request reads or writes through ScBulletinBoardService, with audit fields taken from the
 * platform session. Preview endpoints turn the stored attachmentFiles value into URLs under
 * configured base and image directories. Uploads go in order: attachmentBulletin stores the file
 * and returns its local path, allToImg converts that path, and kcfinder separately stores images
 * inserted by the editor.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.crypto.SecureUtil;

import com.taldatec.visual.cms.entity.ScBulletinBoard;
import com.taldatec.visual.cms.service.ScBulletinBoardService;
import com.taldatec.visual.cms.web.query.ScBulletinBoardQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.FileUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScBulletinBoardController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Used both as the URL prefix of every mapping and as the folder of the returned templates.
     */
    private final static String MODEL = "/cms/scBulletinBoard";
    /** Extensions, dot-delimited, of the images the editor upload stores. */
    private final static String EDITOR_IMAGE_EXT_NAMES = ".jpg.jpeg.png.gif.bmp.webp.";
    @Autowired
    CorePlatformService platformService;
    @Autowired
    private ScBulletinBoardService scBulletinBoardService;
    @Autowired
    Environment env;
    @Autowired
    FileService fileService;

    @GetMapping(value = MODEL + "/index.do")
    @Function("cms.scBulletinBoard.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", ScBulletinBoardQuery.class.getName());
        // Gives the page the public base URL joined with the module path, from the
        // visual.publicize.view.baseurl property.
        view.addObject("s_url", env.getProperty("visual.publicize.view.baseurl") + MODEL);
        return view;
    }

    /**
     * 公告表 编辑页面跳转
     *
     * @param id
     * @return
     */
    @GetMapping(value = MODEL + "/edit.do")
    @Function("cms.scBulletinBoard.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        String url = MODEL + "/edit.html";
        ScBulletinBoard scBulletinBoard = scBulletinBoardService.queryById(id);
        // Records typed "ckeditor" open the editor template; every other attachment type shares
        // the plain edit page.
        if (scBulletinBoard.getBulletinAnnexType().equals("ckeditor")) {
            url = MODEL + "/edit_editor.html";
        }
        ModelAndView view = new ModelAndView(url);
        view.addObject("scBulletinBoard", scBulletinBoard);
        return view;
    }

    /**
     * 信息发布
     * 跳转新增页面
     *
     * @return
     */
    @GetMapping(value = MODEL + "/add.do")
    @Function("cms.scBulletinBoard.add")
    @ResponseBody
    public ModelAndView add(String type) {
        String url = MODEL + "/add.html";
        // Only the exact value "s_editor" selects the editor form; any other value gets the
        // attachment upload form.
        if (type.equals("s_editor")) {
            url = MODEL + "/add_editor.html";
        }
        ModelAndView view = new ModelAndView(url);
        return view;
    }

    /**
     * 信息发布 预览
     *
     * @param id
     * @return
     */
    @GetMapping(value = MODEL + "/preview.do")
    @ResponseBody
    public ModelAndView preview(Long id) {
        ScBulletinBoard scBulletinBoard = scBulletinBoardService.queryById(id);
        ModelAndView view;
        // Three cases: editor content is passed as is, a spreadsheet becomes a single file URL,
        // and anything else becomes a list of page image URLs.
        if (scBulletinBoard.getBulletinAnnexType().equals("ckeditor")) {
            view = new ModelAndView(MODEL + "/preview_editor.html");
            view.addObject("res", scBulletinBoard);
        } else {
            String rootPath = env.getProperty("file.bulletin.img.dir") + "/";
            // Builds baseurl/imgdir/, the prefix to which the attachment name or the image folder
            // is appended.
            String file = env.getProperty("file.bulletin.baseurl") + "/" + rootPath;
            if (scBulletinBoard.getBulletinAnnexType().equals("xlsx")) {
                view = new ModelAndView(MODEL + "/xlsx_index.html");
                file += scBulletinBoard.getAttachmentFiles();
                view.addObject("file", file);
            } else {
                view = new ModelAndView(MODEL + "/preview.html");
                List<String> res = new ArrayList<>();
                if (!StringUtils.isEmpty(scBulletinBoard.getAttachmentFiles())) {
                    // The last comma-separated element names the image folder and the earlier ones
                    // name pages; for "p1,p2,abc" the list is baseurl/imgdir/abc/p1.png and
                    // baseurl/imgdir/abc/p2.png.
                    String[] rs = scBulletinBoard.getAttachmentFiles().split(",");
                    String uuid = rs[rs.length - 1];
                    file += uuid + "/";
                    // A value with a single element yields the folder only and an empty image
                    // list.
                    for (int i = 0; i < rs.length - 1; i++) {
                        String f = file + rs[i] + ".png";
                        res.add(f);
                    }
                    view.addObject("msg", "");
                } else {
                    // An empty attachmentFiles value is shown as a conversion still in progress,
                    // with an empty list.
                    view.addObject("msg", "文件正在转换中，请稍后再试");
                }
                view.addObject("res", res);
            }
        }
        return view;
    }

    @GetMapping(value = MODEL + "/previewSwiper.do")
    @Function("cms.scBulletinBoard.query")
    @ResponseBody
    public ModelAndView previewSwiper(String attachmentFiles) {
        ModelAndView view = new ModelAndView(MODEL + "/preview.html");
        // Builds the same page URL list as preview, but from a value passed by the caller and
        // joined with the platform file separator; when the value is empty the view gets no "res"
        // object.
        if (!StringUtils.isEmpty(attachmentFiles)) {
            String[] rs = attachmentFiles.split(",");
            String uuid = rs[rs.length - 1];
            List<String> res = new ArrayList<>();
            String rootPath = env.getProperty("file.bulletin.img.dir") + File.separator;
            String file = env.getProperty("file.bulletin.baseurl") + File.separator + rootPath + uuid + File.separator;
            for (int i = 0; i < rs.length - 1; i++) {
                String f = file + rs[i] + ".png";
                res.add(f);
            }
            view.addObject("res", res);
        }
        return view;
    }

    /**
     * 公告表 查询
     *
     * @param condtion
     * @return
     */
    @PostMapping(value = MODEL + "/list.json")
    @Function("cms.scBulletinBoard.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScBulletinBoardQuery condtion) {
        // The service fills the PageQuery with results, so the same object is returned to the
        // caller.
        PageQuery page = condtion.getPageQuery();
        scBulletinBoardService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 公告表 新增表单提交
     *
     * @param scBulletinBoard
     * @return
     */
    @PostMapping(value = MODEL + "/add.json")
    @Function("cms.scBulletinBoard.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) ScBulletinBoard scBulletinBoard) throws InterruptedException {
        // Creator, time and tenant come from the session, so values with those names in the
        // submitted form do not survive.
        BaseSessionResultQuery q = platformService.getBaseSession();
        scBulletinBoard.setCreateId(q.getUserId());
        scBulletinBoard.setCreateName(q.getUserName());
        scBulletinBoard.setCreateTime(new Date());
        scBulletinBoard.setTenantId(q.getTenantId());
        scBulletinBoardService.save2(scBulletinBoard);
        // Only records tagged "new" are handed to the service queue after saving.
        if ("new".equals(scBulletinBoard.getTag())) {
            scBulletinBoardService.setQueue(scBulletinBoard);
        }
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 公告表 编辑表单提交
     *
     * @param scBulletinBoard
     * @return
     */
    @PostMapping(value = MODEL + "/edit.json")
    @Function("cms.scBulletinBoard.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScBulletinBoard scBulletinBoard) throws InterruptedException {
        // Update audit fields and tenant are likewise overwritten from the session before saving.
        BaseSessionResultQuery q = platformService.getBaseSession();
        scBulletinBoard.setUpdateId(q.getUserId());
        scBulletinBoard.setUpdateName(q.getUserName());
        scBulletinBoard.setUpdateTime(new Date());
        scBulletinBoard.setTenantId(q.getTenantId());
        boolean success = scBulletinBoardService.update(scBulletinBoard);
        // The record is queued when tagged "new" whatever the update returned, so the queue step
        // runs even when the reply is a failure.
        if ("new".equals(scBulletinBoard.getTag())) {
            scBulletinBoardService.setQueue(scBulletinBoard);
        }
        if (success) {
            JsonResult r = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 公告表 查询指定记录
     *
     * @param id
     * @return
     */
    @GetMapping(value = MODEL + "/view.json")
    @Function("cms.scBulletinBoard.query")
    @ResponseBody
    public JsonResult<ScBulletinBoard> queryInfo(Long id) {
        ScBulletinBoard scBulletinBoard = scBulletinBoardService.queryById(id);
        return JsonResult.success(scBulletinBoard);
    }

    /**
     * 公告表 删除指定记录
     *
     * @param ids
     * @return
     */
    @PostMapping(value = MODEL + "/delete.json")
    @Function("cms.scBulletinBoard.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Removes one trailing comma before parsing, so "3,5," becomes "3,5" and is converted to
        // the ids 3 and 5.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        scBulletinBoardService.batchDelScBulletinBoard(idList);
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }


    @GetMapping(value = MODEL + "/preview.json")
    @ResponseBody
    public JsonResult previewJson(Long id) {
        ScBulletinBoard scBulletinBoard = scBulletinBoardService.queryById(id);
        // Mirrors preview but returns data instead of a page: the record for editor content, a
        // single URL string for spreadsheets, otherwise a list of image URLs.
        if (scBulletinBoard.getBulletinAnnexType().equals("ckeditor")) {
            return JsonResult.success(scBulletinBoard);
        } else {
            String rootPath = env.getProperty("file.bulletin.img.dir") + "/";
            String file = env.getProperty("file.bulletin.baseurl") + "/";
            if (scBulletinBoard.getBulletinAnnexType().equals("xlsx")) {
                return JsonResult.success(file + rootPath + scBulletinBoard.getAttachmentFiles());
            }
            List<String> res = new ArrayList<>();
            return this.getJsonResult(scBulletinBoard, rootPath, file, res);
        }

    }

    /**
     * Serves the record the service picks for a type within a tenant, failing with a message when
     * none is found; the rest matches previewJson.
     */
    @GetMapping(value = MODEL + "/previewUpToDate.json")
    @ResponseBody
    public JsonResult previewUpToDate(String type, Long tenantId) {
        ScBulletinBoard scBulletinBoard = scBulletinBoardService.queryByType(type, tenantId);
        if (scBulletinBoard == null) {
            return JsonResult.failMessage("未找到相关数据");
        }
        if (scBulletinBoard.getBulletinAnnexType().equals("ckeditor")) {
            return JsonResult.success(scBulletinBoard);
        } else {
            String rootPath = env.getProperty("file.bulletin.img.dir") + "/";
            String file = env.getProperty("file.bulletin.baseurl") + "/";
            if (scBulletinBoard.getBulletinAnnexType().equals("xlsx")) {
                return JsonResult.success(file + rootPath + scBulletinBoard.getAttachmentFiles());
            }
            List<String> res = new ArrayList<>();
            return this.getJsonResult(scBulletinBoard, rootPath, file, res);
        }
    }

    /**
     * Appends the folder (last comma-separated element) to the base and adds one ".png" URL per
     * earlier element to res; an empty attachmentFiles value returns an empty list. For "a,b,x"
     * with base "B/" and rootPath "img/" the list is B/img/x/a.png and B/img/x/b.png.
     */
    private JsonResult getJsonResult(ScBulletinBoard scBulletinBoard, String rootPath, String file, List<String> res) {
        if (!StringUtils.isEmpty(scBulletinBoard.getAttachmentFiles())) {
            String[] rs = scBulletinBoard.getAttachmentFiles().split(",");
            String uuid = rs[rs.length - 1];
            file += rootPath + uuid + "/";
            for (int i = 0; i < rs.length - 1; i++) {
                String f = file + rs[i] + ".png";
                res.add(f);
            }
        }
        return JsonResult.success(res);
    }

    /**
     * 公告表 附件处理
     *
     * @param file
     * @param batchFileUUID
     * @param bizType
     * @param bizId
     * @return
     */
    @PostMapping(value = MODEL + "/attachmentBulletin.json")
    @ResponseBody
    public JsonResult attachmentBulletin(@RequestParam("file") MultipartFile file, String batchFileUUID, String bizType, String bizId) throws IOException {
        // An empty upload is refused before any record or file is created.
        if (file.isEmpty()) {
            return JsonResult.fail();
        }
        BaseSessionResultQuery q = platformService.getBaseSession();
        CoreFile coreFile = new CoreFile();
        coreFile.setBizId(bizId);
        coreFile.setBizType(bizType);
        coreFile.setUserId(q.getUserId());
        coreFile.setOrgId(q.getOrgId());
        coreFile.setName(file.getOriginalFilename());
        coreFile.setFileSize(file.getSize());
        coreFile.setContentType(file.getContentType());
        // The upload is read twice, once here to compute its MD5 and again below to copy its
        // bytes.
        coreFile.setFileMd5(SecureUtil.md5(file.getInputStream()));
        coreFile.setFileBatchId(batchFileUUID);
        String noPathUUIDBizType = platformService.getEnv().getProperty("file.upload.noPathUUIDBizType");
        // The property is a dot-delimited list of biz types, so the type is wrapped in dots to
        // match whole entries; a match marks the record with pathuuid "false".
        if (noPathUUIDBizType.contains("." + bizType + ".")) {
            coreFile.set("pathuuid", "false");
        }
        // The file service decides the storage path; the stream it opens receives the uploaded
        // bytes.
        FileItem fileItem = fileService.createFileItem(coreFile, null);
        OutputStream os = fileItem.openOutpuStream();
        FileUtil.copy(file.getInputStream(), os);
        // The returned path is prefixed with the local file root, the same form allToImg accepts
        // as inPath.
        String inPath = env.getProperty(Constant.keyFileLocalRoot) + File.separator + fileItem.getPath();
        fileItem.setPath(inPath);
        return JsonResult.success(fileItem);
    }


    @PostMapping(value = MODEL + "/allToImg.json")
    @ResponseBody
    public JsonResult<String> allToImg(String inPath, String batchFileUUID) {
        // Both paths are made absolute and normalized, so "../" steps are collapsed before the
        // prefix test, and Path.startsWith compares whole name elements, so a sibling such as root
        // + "X" does not match.
        Path root = Paths.get(env.getProperty(Constant.keyFileLocalRoot)).toAbsolutePath().normalize();
        // A relative inPath is resolved against the process working directory before the
        // comparison.
        if (!Paths.get(inPath).toAbsolutePath().normalize().startsWith(root)) {
            return JsonResult.failMessage("文件路径无效");
        }
        // The service performs the conversion and builds the reply itself.
        return scBulletinBoardService.allToImg(inPath, batchFileUUID);
    }

    @PostMapping(value = MODEL + "/converImg.json")
    @ResponseBody
    @Async("taskExecutor")
    public JsonResult converImg() {
        try {
            scBulletinBoardService.converImg();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return JsonResult.success();
    }

    /**
     * 在线编辑图片上传（仅图片扩展名）
     *
     * @param file
     * @return
     */
    @PostMapping(value = MODEL + "/kcfinder.json")
    @ResponseBody
    public Map<String, Object> kcfinder(@RequestParam("upload") MultipartFile file) {
        // the editor inserts images only: other types are not stored under the served directory
        if (!EDITOR_IMAGE_EXT_NAMES.contains("." + StringUtils.lowerCase(StringUtils.substringAfterLast(baseName(file.getOriginalFilename()), ".")) + ".")) {
            Map<String, Object> refused = new HashMap<>();
            // The refusal uses the editor reply fields, with uploaded set to 0 and a message.
            refused.put("uploaded", 0);
            refused.put("msg", "只能上传图片");
            return refused;
        }
        // Images land under the local root in bulletin dir then editor dir, but their URL below
        // uses the base URL then editor dir.
        String rootPath = env.getProperty("file.bulletin.dir") + File.separator + env.getProperty("file.bulletin.editor.dir") + File.separator;
        File baseFile = new File(env.getProperty(Constant.keyFileLocalRoot) + File.separator + rootPath);
        // Creates the missing directory chain before the first write.
        if (!baseFile.exists() && !baseFile.isDirectory()) {
            baseFile.mkdirs();
        }
        long middle = System.currentTimeMillis();
        // The current millisecond count is put before the base name to keep names apart, so
        // "Photo.jpg" at 1234 ms becomes "1234Photo.jpg".
        String fileName = middle + baseName(file.getOriginalFilename());
        File targetFile = new File(baseFile, fileName);
        try {
            // A failed transfer is printed and the reply below is still built with uploaded 1.
            file.transferTo(targetFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, Object> p = new HashMap<>();
        // The editor reads uploaded, filename and url from this map to insert the image.
        String resPath = env.getProperty("file.bulletin.baseurl") + File.separator + env.getProperty("file.bulletin.editor.dir") + File.separator + fileName;
        p.put("uploaded", 1);
        p.put("filename", fileName);
        p.put("url", resPath);
        return p;
    }

    /**
     * Strips any client-side directory part, cutting after whichever of '/' or '\\' comes last;
     * "a\\b/c.png" gives "c.png", a name without separators is returned unchanged, and null stays
     * null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(idx + 1);
    }

}
