/*
 * Builds and stores file-list datasets and turns them into lists of file entries for previews.
 * Saving writes a dataset row, then a file-list row tied to it by dsId, and optionally a project
 * link row. Files come from the upload root (access type 0), from a configured directory (type 1),
 * or from stored file records in the database (type 2). PDF and PPT files are first converted into
 * a folder of page images beside the source, and that folder is listed. readFileList and
 * readCoreFileList give every entry the keys n, t, url and u, merge in optional per-file
 * descriptions, and sort the result by position. previewData resolves and checks the path, reuses
 * a cached result keyed by dataset id, and otherwise reads the list again and caches it.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.dao.DDataSetDao;
import com.taldatec.visual.data.dao.DDataSetFilelistDao;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetFilelist;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetFilelistPo;
import com.taldatec.visual.data.pojo.DataSetCachePo;
import com.taldatec.visual.data.utils.DataSetAttrUtils;
import com.taldatec.visual.data.utils.DataSetType;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.taldatec.visual.data.utils.MyFileNameComparator;
import com.taldatec.visual.data.utils.MyFileNameComparatorDesc;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.doc.PPTToImageConverter;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;
import com.frame.admin.ext.utils.PDFUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据集文件列表数据源配置  Service
 */
@Service
@Transactional
public class DDataSetFilelistService extends CoreBaseService<DDataSetFilelist> {

    /**
     * Items with a blank "s" (a position from the file descriptions) go after those that carry one
     * and keep their relative position, because List.sort is stable. Items that both carry "s" are
     * ordered ascending by it, compared numerically.
     */
    private static final Comparator<JSONObject> BY_POSITION = (o1, o2) -> {
        boolean blank1 = StringUtils.isBlank(o1.getStr("s"));
        boolean blank2 = StringUtils.isBlank(o2.getStr("s"));
        if (blank1 || blank2) {
            // Boolean.compare(false, true) is -1, so the item that carries a position goes first.
            // Two blanks compare as 0.
            return Boolean.compare(blank1, blank2);
        }
        // The values are compared as integers, so 2 sorts before 10, where a string comparison
        // would put "10" first.
        return Integer.compare(o1.getInt("s"), o2.getInt("s"));
    };

    @Autowired
    private DDataSetFilelistDao dDataSetFilelistDao;
    @Autowired
    private DDataSetService dDataSetService;
    @Autowired
    private DDataSetAttrService dDataSetAttrService;

    @Autowired
    private DDataSetParamService dDataSetParamService;
    @Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;

    /**
     * Used only by delDDataSetCoreFile to remove a stored file.
     */
    @Autowired
    FileService fileService;


    /**
     * Supplies the stored file records for access type 2 through queryDsFileList.
     */
    @Autowired
    private DDataSetDao dDataSetDao;

    /**
     * Read for the static file root and for the page limits of PDF and PPT conversion.
     */
    @Autowired
    Environment env;


    public PageQuery<DDataSetFilelist> queryByCondition(PageQuery query) {
        // The DAO fills the page, then the inherited queryListAfter runs over the loaded rows
        // before the page is returned.
        PageQuery ret = dDataSetFilelistDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 批量删除
     *
     * @param ids
     */
    public void batchDelDDataSetFilelist(List<Long> ids) {
        try {
            // Any failure is rethrown as a PlatformException, with the original exception kept as
            // its cause.
            dDataSetFilelistDao.batchDelDDataSetFilelistByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除DDataSetFilelist失败", e);
        }
    }

    /**
     * 新增文件列表数据集
     *
     * @param dDataSetFilelistPo
     * @param q
     * @return
     */
    public JsonResult saveDataSetFile(DDataSetFilelistPo dDataSetFilelistPo, BaseSessionResultQuery q) {
        boolean success;
        boolean successS;
        DDataSet dDataSet = new DDataSet();
        // Shared properties are copied from the request into the dataset, then the creator, time,
        // tenant and org are stamped from the session. These values come only from the session,
        // never from the request.
        BeanUtil.copyProperties(dDataSetFilelistPo, dDataSet);
        dDataSet.setCreateId(q.getUserId());
        dDataSet.setCreateTime(new Date());
        dDataSet.setTenantId(q.getTenantId());
        dDataSet.setOrgId(q.getOrgId());

        DDataSetFilelist dDataSetFilelist = new DDataSetFilelist();
        // The same request is copied into the file-list entity, so both rows receive any property
        // whose name matches.
        BeanUtil.copyProperties(dDataSetFilelistPo, dDataSetFilelist);

        dDataSet.setDsVersion(CorePlatformService.versionNo);


        // The dataset must be inserted first: the code reads dDataSet.getId() right after the
        // insert and stores it as the file-list row's dsId.
        success = this.dDataSetService.insert(dDataSet);
        dDataSetFilelist.setDsId(dDataSet.getId());
        successS = this.insert(dDataSetFilelist);

        List<DDataSetParam> dataSetParams = dDataSetFilelistPo.getDataSetParams();

        // Both inserts have run before this check, and the failure message is returned if either
        // of them reported false.
        if (success && successS) {
            //如果所属项目不为空则新增项目关联表
            if (null != dDataSet.getProjectId()) {
                // The link row stores the tenant, the project, the new dataset id as tId, a fixed
                // pId of 2 and the FILELIST type code.
                DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
                dDataProjectRelated.setTenantId(q.getTenantId());
                dDataProjectRelated.setProjectId(dDataSet.getProjectId());
                dDataProjectRelated.settId(dDataSet.getId());
                dDataProjectRelated.setPId(2l);
                dDataProjectRelated.setType(DataSetType.FILELIST.getType());
                this.dDataProjectRelatedService.save(dDataProjectRelated);
            }
            new JsonResult();
            // The returned dataset carries the id read back after the insert.
            return JsonResult.success(dDataSet);
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 更新文件列表数据集
     *
     * @param dDataSetFilelistPo
     * @param q
     * @return
     */
    public JsonResult updateDataSetFile(DDataSetFilelistPo dDataSetFilelistPo, BaseSessionResultQuery q) {
        boolean success;
        boolean successS;

        DDataSet dDataSet = new DDataSet();
        // Unlike saving, only the updater and update time are stamped. Tenant, org and the project
        // link are left unchanged here.
        BeanUtil.copyProperties(dDataSetFilelistPo, dDataSet);

        DDataSetFilelist dDataSetFilelist = new DDataSetFilelist();
        BeanUtil.copyProperties(dDataSetFilelistPo, dDataSetFilelist);

        dDataSet.setUpdateId(q.getUserId());
        dDataSet.setUpdateTime(new Date());

        // The dataset row goes through updateMyTemplateById and the file-list row through the
        // inherited update, and both are built from the same request.
        success = this.dDataSetService.updateMyTemplateById(dDataSet);
        successS = this.update(dDataSetFilelist);
        List<DDataSetParam> dataSetParams = dDataSetFilelistPo.getDataSetParams();
        if (success && successS) {
            new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }


    public String getFileBasePath() {
        // A blank property falls back to the working directory. For example, /opt/app becomes
        // /opt/app/filesystem. There is no trailing separator, so callers add File.separator
        // themselves.
        String root = env.getProperty(Constant.keyStaticFileRoot);
        if (StringUtils.isEmpty(root)) {
            String userDir = System.getProperty("user.dir");
            root = userDir + File.separator + "filesystem";
        }
        return root;
    }

    public String getStaticFilePath() {
        // URL prefix that readFileList and readCoreFileList put in place of the file-system root
        // when they build each item's url.
        return "/visual_static";
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symlinks, so "docs/../../etc" lands
     * outside and fails the check. The separator added to the prefix rejects sibling names: with
     * base /data/fs, the target /data/fs2/x fails the check. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String filePath) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    public List<JSONObject> readDsFileList(String filePath, DDataSetFilelistPo dDataSetFilelistPo) {

        // A directory is listed as it is, with no conversion.
        boolean isDirectory = FileUtil.isDirectory(filePath); //判断是否是目录


        Float scale = dDataSetFilelistPo.getImgScale();
        Integer width = dDataSetFilelistPo.getImgScaleWidth();
        Integer height = dDataSetFilelistPo.getImgScaleHeight();

        String fileType = DataSetUtils.getFileType(filePath);
        List<JSONObject> newList = new ArrayList<>();

        //如果是文件夹则直接读取
        if (isDirectory) {
            newList = this.readFileList(filePath, dDataSetFilelistPo);
        } else {
            // The extension is compared exactly here, so only lowercase pdf, ppt and pptx are
            // converted. Any other plain file gives the empty list.
            String extName = FileUtil.extName(filePath);

            // The image folder is the source path without its extension and with all spaces
            // removed. For example, /fs/docs/My Deck.pptx gives /fs/docs/MyDeck/. The path needs a
            // dot here, because lastIndexOf returning -1 would make substring throw.
            String fileOutPath = filePath.substring(0, filePath.lastIndexOf(".")).replaceAll(" ", "") + File.separator;

            if (extName.equals("pdf")) {
                //pdf 则生成图片，
                try {
                    // The number of pages converted is capped by this property, which defaults to
                    // 100.
                    Integer pageCount = env.getProperty("data.dataset.pdf.pagecount", Integer.class, 100);
                    // A reconversion flag of 1 deletes the folder and regenerates it. Otherwise an
                    // existing folder is reused as it is, even if the source file changed after
                    // the images were made.
                    if (null != dDataSetFilelistPo.getReconversion() && 1 == dDataSetFilelistPo.getReconversion()) {
                        //转换为图片文件夹

                        FileUtil.del(fileOutPath);//清除文件夹中的文件
                        PDFUtils.pdfToImage(filePath, fileOutPath, pageCount, scale, width, height);
                    } else {
                        if (!FileUtil.exist(fileOutPath)) {
                            PDFUtils.pdfToImage(filePath, fileOutPath, pageCount, scale, width, height);
                        }
                    }
                    // The generated folder is listed with the same request, so quantity, ordering
                    // and descriptions apply to the page images.
                    newList = this.readFileList(fileOutPath, dDataSetFilelistPo);
                } catch (Exception e) {
                    //pdf转换图片错误
                    e.printStackTrace();
                }
            } else if (extName.equals("pptx") || extName.equals("ppt")) {
                //如果是PPT ，则生成图片，再读取文件夹生成图片列表
                try {
                    // Same flow as PDF, with its own page-limit property and the slide converter.
                    Integer pageCount = env.getProperty("data.dataset.ppt.pagecount", Integer.class, 100);
                    if (null != dDataSetFilelistPo.getReconversion() && 1 == dDataSetFilelistPo.getReconversion()) {
                        //转换为图片文件夹
                        FileUtil.del(fileOutPath);//清除文件夹中的文件
                        PPTToImageConverter.convertSlidesToImages(filePath, fileOutPath, pageCount, scale, width, height);
                    } else {
                        if (!FileUtil.exist(fileOutPath)) {
                            PPTToImageConverter.convertSlidesToImages(filePath, fileOutPath, pageCount, scale, width, height);
                        }
                    }
                    newList = this.readFileList(fileOutPath, dDataSetFilelistPo);
                } catch (Exception e) {
                    //ppt转换图片错误
                    e.printStackTrace();
                }
            }
        }

        // This is empty when the conversion or listing failed, because the catch blocks only print
        // the error.
        return newList;
    }

    public JsonResult loadFileInfo(DDataSetFilelistPo dDataSetFilelistPo) throws OpenXML4JException, IOException {


        String filePath = "";
        String fileDir = "";

        Map<String, Object> retData = new HashMap<>();

        //云文件
        if (2 == dDataSetFilelistPo.getAccessType()) {
            retData.put("list", this.readCoreFileList(dDataSetFilelistPo));
            retData.put("fileType", "");
            return JsonResult.success(retData);
        }

        //检查字段规则
        if (StringUtils.isBlank(dDataSetFilelistPo.getPath())) {
            return JsonResult.failMessage("请先上传文件");
        }

        // Uploaded files (type 0) must be ppt, pptx or pdf in any letter case. Any other
        // extension, or a path that resolves outside the upload root, gets the same "upload first"
        // message as a missing path.
        if (dDataSetFilelistPo.getAccessType() == 0) {
            if (StringUtils.isBlank(dDataSetFilelistPo.getPath())) {
                return JsonResult.failMessage("请先上传文件");
            }
            String extName = FileUtil.extName(dDataSetFilelistPo.getPath());
            boolean isPPT = ("ppt".equalsIgnoreCase(extName) || "pptx".equalsIgnoreCase(extName) || "pdf".equalsIgnoreCase(extName));
            if (isPPT) {
                filePath = this.getFileBasePath() + File.separator + dDataSetFilelistPo.getPath();
                if (!isInsideDir(this.getFileBasePath(), filePath)) {
                    return JsonResult.failMessage("请先上传文件");
                }
            } else {
                return JsonResult.failMessage("请先上传文件");
            }
        } else if (dDataSetFilelistPo.getAccessType() == 2) {

        } else {
            // Every other access type is treated as a configured directory. The directory key is
            // resolved through getDataSetFilePath, and the joined path must stay inside that
            // directory.
            if (StringUtils.isBlank(dDataSetFilelistPo.getDirectory())) {
                return JsonResult.failMessage("未指定文件目录");
            }
            if (StringUtils.isBlank(dDataSetFilelistPo.getPath())) {
                return JsonResult.failMessage("未指定文件");
            }
            String dir = this.dDataSetService.getDataSetFilePath(dDataSetFilelistPo.getDirectory());

            if (StringUtils.isBlank(dir)) {
                return JsonResult.failMessage("未配置文件目录");
            }
            filePath = dir + File.separator + dDataSetFilelistPo.getPath();
            if (!isInsideDir(dir, filePath)) {
                return JsonResult.failMessage("未指定文件");
            }
            fileDir = dir + File.separator;
        }

        // The type is reported to the caller next to the list. The list itself is produced by
        // readDsFileList.
        String fileType = DataSetUtils.getFileType(filePath);
        List<JSONObject> newList = new ArrayList<>();

        newList = this.readDsFileList(filePath, dDataSetFilelistPo);

        retData.put("list", newList);
        retData.put("fileType", fileType);

        return JsonResult.success(retData);
    }

    /**
     * 读取文件夹的文件列表，生成URL
     *
     * @param filePath
     * @param dDataSetFilelistPo
     * @return
     */
    public List<JSONObject> readFileList(String filePath, DDataSetFilelistPo dDataSetFilelistPo) {
        String fsPath = this.getFileBasePath();
        String basepath = this.getStaticFilePath();
        List<JSONObject> newList = new ArrayList<>();
        // The default quantity of 10 is written back into the request object, so later uses of the
        // same object see 10 rather than null.
        if (null == dDataSetFilelistPo.getQuantity()) {
            dDataSetFilelistPo.setQuantity(10);
        }
        String fileDesc = dDataSetFilelistPo.getFileDesc();
        JSONObject fileDescJson = new JSONObject();

        // Each description object is indexed by its "n" file name. If two entries share a name,
        // the later one replaces the earlier one. Text that is not a JSON array is ignored.
        if (StringUtils.isNotBlank(fileDesc) && JSONUtil.isTypeJSONArray(fileDesc)) {
            JSONArray fileDescArray = JSONUtil.parseArray(fileDesc);
            for (int i = 0; i < fileDescArray.size(); i++) {
                fileDescJson.set(fileDescArray.getJSONObject(i).getStr("n"), fileDescArray.getJSONObject(i));
            }
        }

        try {
            // The extension comes from the request's path, not from filePath. When the folder
            // holds converted PDF or PPT pages, isPPT is true, and the pages are sorted with the
            // MyFileNameComparator classes.
            String extName = FileUtil.extName(dDataSetFilelistPo.getPath());

            boolean isPPT = ("ppt".equalsIgnoreCase(extName) || "pptx".equalsIgnoreCase(extName) || "pdf".equalsIgnoreCase(extName));

            File[] files = FileUtil.ls(filePath); //得到文件信息
            Integer fLen = dDataSetFilelistPo.getQuantity();
            String ordertype = dDataSetFilelistPo.getOrdertype();
            String orderf = dDataSetFilelistPo.getOrderf();

            if (files.length > 0) {
                // Backslashes become slashes and the file-system root is removed to get the URL
                // tail. For example, root /opt/app/filesystem and folder
                // /opt/app/filesystem/docs/imgs give /docs/imgs, and the url becomes
                // /visual_static/docs/imgs/a.png.
                String bpath = filePath.replaceAll("\\\\", "/").replace(fsPath, "");
                // A leftover drive prefix is dropped, so D:/data/imgs becomes /data/imgs.
                if (bpath.indexOf(":") > 0) { //去掉盘符前缀
                    bpath = bpath.substring(bpath.indexOf(":") + 1);
                }
                //获得需要映射的地址
                String fpath = basepath + "" + bpath + "/";

                // orderf "s" keeps the listing order and leaves the work to the final position
                // sort. "u" sorts by last-modified time and "n" by name, with ordertype "a" or "d"
                // giving the direction. Any other combination leaves the listing order.
                if ("s".equalsIgnoreCase(orderf)) {

                } else if ("u".equalsIgnoreCase(orderf)) {
                    if ("a".equalsIgnoreCase(ordertype)) {
                        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);//更新时间顺序
                    } else if ("d".equalsIgnoreCase(ordertype)) {
                        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);// 更新时间逆序
                    }
                } else if ("n".equalsIgnoreCase(orderf)) {
                    if ("a".equalsIgnoreCase(ordertype)) {
                        if (isPPT) {
                            Arrays.sort(files, new MyFileNameComparator());
                        } else {
                            // Plain names compare without letter case, so A.png sorts before
                            // b.png.
                            Arrays.sort(files, (file1, file2) -> {
                                String fileName1Without = file1.getName();
                                String fileName2Without = file2.getName();
                                return fileName1Without.compareToIgnoreCase(fileName2Without);
                            });
                        }
                    } else if ("d".equalsIgnoreCase(ordertype)) {
                        if (isPPT) {
                            Arrays.sort(files, new MyFileNameComparatorDesc()); // 文件名逆序
                        } else {
                            Arrays.sort(files, (file1, file2) -> {
                                String fileName1Without = file1.getName();
                                String fileName2Without = file2.getName();
                                return fileName2Without.compareToIgnoreCase(fileName1Without);
                            });
                        }
                    }
                }

                // A null or non-positive quantity means all files. Sorting happens before this
                // cut, so the first fLen files of the chosen order are kept.
                if (null == fLen || fLen <= 0) {
                    fLen = files.length;
                }
                for (int index = 0; index < files.length && index < fLen; index++) {

                    // Each item gets n as the file name, t as the name without its last extension
                    // (report.v2.png gives report.v2), url as the mapped path and u as the
                    // last-modified time. A name with no dot makes substring throw, and the outer
                    // catch then returns the items gathered so far.
                    String time = DateUtil.format(FileUtil.lastModifiedTime(files[index]), "yyyy-MM-dd HH:mm:ss");
                    String fname = files[index].getName();
                    JSONObject item = new JSONObject();
                    item.set("n", fname);
                    item.set("t", fname.substring(0, fname.lastIndexOf(".")));
                    item.set("url", fpath + fname);
                    item.set("u", time);

                    // Descriptions match on the exact file name. t is replaced only when the
                    // description has one, while c and d are always copied, even when null.
                    JSONObject descItem = fileDescJson.getJSONObject(fname);
                    if (null != descItem) {
                        if (null != descItem.getStr("t")) {
                            item.set("t", descItem.getStr("t"));
                        }
                        item.set("c", descItem.getStr("c"));
                        item.set("d", descItem.getStr("d"));
                        try {
                            // s is set only when it is present and parses as an integer. The empty
                            // catch drops a value that does not parse and keeps the item.
                            if (StringUtils.isNotBlank(descItem.getStr("s"))) {
                                item.set("s", descItem.getInt("s"));
                            }
                        } catch (Exception e) {

                        }
                    }
                    newList.add(item);
                }
            }
        } catch (Exception e) {

        }
        // By position, applied after any filename or time sort.
        newList.sort(BY_POSITION);
        return newList;

    }

    /**
     * 读取数据集关联的云文件
     *
     * @param dDataSetFilelistPo
     * @return
     */
    public List<JSONObject> readCoreFileList(DDataSetFilelistPo dDataSetFilelistPo) {
        String fsPath = this.getFileBasePath();
        String basepath = this.getStaticFilePath();
        List<JSONObject> newList = new ArrayList<>();
        // Defaults and description indexing match readFileList. Here each entry is wrapped in its
        // own try, so an element that is not an object is skipped instead of stopping the loop.
        if (null == dDataSetFilelistPo.getQuantity()) {
            dDataSetFilelistPo.setQuantity(10);
        }
        String fileDesc = dDataSetFilelistPo.getFileDesc();
        JSONObject fileDescJson = new JSONObject();

        if (StringUtils.isNotBlank(fileDesc) && JSONUtil.isTypeJSONArray(fileDesc)) {
            JSONArray fileDescArray = JSONUtil.parseArray(fileDesc);
            for (int i = 0; i < fileDescArray.size(); i++) {
                try {
                    fileDescJson.set(fileDescArray.getJSONObject(i).getStr("n"), fileDescArray.getJSONObject(i));
                } catch (Exception e) {

                }

            }
        }

        try {
            String extName = FileUtil.extName(dDataSetFilelistPo.getPath());


            Integer fLen = dDataSetFilelistPo.getQuantity();
            String ordertype = dDataSetFilelistPo.getOrdertype();
            String orderf = dDataSetFilelistPo.getOrderf();


            // Stored files map to the static prefix plus each record's own path, for example
            // /visual_static/ followed by the record's path.
            String fpath = basepath + "/";

            HashMap<String, Object> p = new HashMap<>();

            // All four order keys are always present as empty strings, and only the one chosen
            // below is filled. quantity stays null unless positive. bizType is fixed and bizId
            // comes from ext1.
            p.put("timeDesc", "");
            p.put("timeAsc", "");
            p.put("nameDesc", "");
            p.put("nameAsc", "");
            p.put("quantity", null);
            p.put("bizType", "DataSetFilelist");
            p.put("bizId", dDataSetFilelistPo.getExt1());

            if (null != fLen && fLen > 0) {
                p.put("quantity", fLen);
            }

            // Same orderf and ordertype codes as readFileList. Here they are passed to the query
            // instead of being applied in Java.
            if ("s".equalsIgnoreCase(orderf)) {

            } else if ("u".equalsIgnoreCase(orderf)) {
                if ("a".equalsIgnoreCase(ordertype)) {
                    p.put("timeAsc", "asc");
                } else if ("d".equalsIgnoreCase(ordertype)) {
                    p.put("timeDesc", "desc");
                }
            } else if ("n".equalsIgnoreCase(orderf)) {
                if ("a".equalsIgnoreCase(ordertype)) {
                    p.put("nameAsc", "asc");
                } else if ("d".equalsIgnoreCase(ordertype)) {
                    p.put("nameDesc", "desc");
                }
            }

            // Ordering and the limit travel with the query parameters, and the loop below takes
            // every row it returns.
            List<CoreFile> fileList = dDataSetDao.queryDsFileList(p);

            for (int index = 0; index < fileList.size(); index++) {
                CoreFile file = fileList.get(index);
                // For stored files, u is the record's creation time rather than a file
                // modification time.
                String time = DateUtil.format(file.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                String fname = file.getName();
                JSONObject item = new JSONObject();
                item.set("n", fname);
                item.set("t", fname.substring(0, fname.lastIndexOf(".")));
                item.set("url", fpath + file.getPath());
                item.set("u", time);
                // The stored file id is carried along; delDDataSetCoreFile removes a stored file
                // by such an id.
                item.set("id", file.getId());

                JSONObject descItem = fileDescJson.getJSONObject(fname);
                if (null != descItem) {
                    if (null != descItem.getStr("t")) {
                        item.set("t", descItem.getStr("t"));
                    }
                    item.set("c", descItem.getStr("c"));
                    item.set("d", descItem.getStr("d"));
                    try {
                        if (StringUtils.isNotBlank(descItem.getStr("s"))) {
                            item.set("s", descItem.getInt("s"));
                        }
                    } catch (Exception e) {

                    }
                }
                newList.add(item);
            }
        } catch (Exception e) {
            // On failure the error is printed, and the items built so far are still sorted and
            // returned.
            e.printStackTrace();
        }
        newList.sort(BY_POSITION);
        return newList;

    }


    /**
     * 根据数据集配置获取预览数据
     *
     * @param dDataSet            数据源配置信息
     * @param dataSetParamsValues 参数化传入的值
     * @return
     */
    public Object previewData(DDataSet dDataSet, Map<String, Object> dataSetParamsValues) {
        DDataSetFilelistPo dDataSetFilelistPo = new DDataSetFilelistPo();
        // The file-list row is looked up by the dataset's id. Properties present on both objects
        // end up with the file-list values, because that copy runs second.
        DDataSetFilelist dDataSetFilelist = this.queryById(dDataSet.getId());
        BeanUtil.copyProperties(dDataSet, dDataSetFilelistPo);
        BeanUtil.copyProperties(dDataSetFilelist, dDataSetFilelistPo);

        //根据ds_id 获取到dataSet参数
        List<DDataSetParam> dataSetParamList = this.dDataSetParamService
                .queryParamsByDataSetId(dDataSet.getId());

        dDataSetFilelistPo.setDataSetParams(dataSetParamList);

        dDataSetFilelistPo.setDataSetParamsValue(dataSetParamsValues);


        // The dataset must carry an integer-like "_from" attribute. A missing one becomes the
        // string "null", and Integer.valueOf then throws.
        dDataSetFilelistPo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));

        return previewData(dDataSetFilelistPo);
    }

    /**
     * 在数据源中 获取预览数据
     *
     * @param dDataSetFilelistPo
     * @return
     */
    public Object previewData(DDataSetFilelistPo dDataSetFilelistPo) {

        dDataSetFilelistPo.setLinq(DataSetAttrUtils.getDataLinqStr(dDataSetFilelistPo.getRespDataSql(), 0));

        // Parameter values are rebuilt from the declared parameters, the incoming values and the
        // query mode. User values are merged in afterwards, so a key that exists in both takes the
        // user's value.
        dDataSetFilelistPo.setDataSetParamsValue(DataSetUtils.getParamsValueV2(dDataSetFilelistPo.getDataSetParams(), dDataSetFilelistPo.getDataSetParamsValue(), dDataSetFilelistPo.getQueryMode()));
        CoreUser user = this.platformService.getCurrentUser(false);
        dDataSetFilelistPo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));


        String filePath = "";
        //访问方式：0 文件直接上传，1 指定目录，2 云存储
        if (dDataSetFilelistPo.getAccessType() == 0) {
            if (StringUtils.isBlank(dDataSetFilelistPo.getPath())) {
                return JsonResult.failMessage("请先上传文件");
            }
            filePath = this.getFileBasePath() + File.separator + dDataSetFilelistPo.getPath();
            if (!isInsideDir(this.getFileBasePath(), filePath)) {
                return JsonResult.failMessage("请先上传文件");
            }
        } else if (dDataSetFilelistPo.getAccessType() == 1) {
            if (StringUtils.isBlank(dDataSetFilelistPo.getDirectory())) {
                return JsonResult.failMessage("未指定文件目录");
            }
            if (StringUtils.isBlank(dDataSetFilelistPo.getPath())) {
                return JsonResult.failMessage("未指定文件");
            }
            String dir = this.dDataSetService.getDataSetFilePath(dDataSetFilelistPo.getDirectory());

            if (StringUtils.isBlank(dir)) {
                return JsonResult.failMessage("未配置文件目录");
            }
            filePath = dir + File.separator + dDataSetFilelistPo.getPath();
            if (!isInsideDir(dir, filePath)) {
                return JsonResult.failMessage("未指定文件");
            }
        }

        //定义结果
        Object resultData = null;


        boolean isUpdate = false;

        // The cache key is the dataset id as a string.
        String cacheKey = String.valueOf(dDataSetFilelistPo.getId());
        Long cacheUpdateInterval = dDataSetFilelistPo.getCacheUpdateInterval();
        // With a positive interval, the timed cache is reused until isTimeOut reports it expired.
        // Without one, the ETL cache entry is reused whenever it holds a result. A missing entry
        // or an empty result forces a fresh read.
        if (null != cacheUpdateInterval && cacheUpdateInterval > 0) {
            DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetCache(cacheKey);
            if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
                if (dataSetCachePo.isTimeOut(cacheUpdateInterval)) {
                    isUpdate = true;
                } else {
                    resultData = dataSetCachePo.getObjResult();
                }
            } else {
                isUpdate = true;
            }
        } else {
            DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetEtlCache(cacheKey);
            if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
                resultData = dataSetCachePo.getObjResult();
            } else {
                isUpdate = true;
            }
        }


        // Ordering comes from cfg, or defaults to name ascending. It only affects fresh reads, so
        // a cached list keeps the order it was built with. A cfg without these keys sets null
        // codes, and the listing order then applies.
        String cfg = dDataSetFilelistPo.getCfg();

        if (StringUtils.isNotBlank(cfg) && JSONUtil.isTypeJSONObject(cfg)) {
            JSONObject cfgObj = JSONUtil.parseObj(cfg);
            dDataSetFilelistPo.setOrderf(cfgObj.getStr("orderf"));//s:手动排序，n：文件名，u：更新时间
            dDataSetFilelistPo.setOrdertype(cfgObj.getStr("ordertype"));//a：升序，d：降序
        } else {
            dDataSetFilelistPo.setOrderf("n");
            dDataSetFilelistPo.setOrdertype("a");
        }

        if (isUpdate) {
            // A fresh read goes to stored files for type 2, and to the file system for every other
            // type.
            if (dDataSetFilelistPo.getAccessType() == 2) {
                resultData = this.readCoreFileList(dDataSetFilelistPo);
            } else {
                resultData = this.readDsFileList(filePath, dDataSetFilelistPo);
            }

            // The entry is stamped with the current time, so isTimeOut measures the interval from
            // this read. Both cache paths write back through setDataSetCache.
            DataSetCachePo dataSetCachePo = new DataSetCachePo();
            dataSetCachePo.setDsId(dDataSetFilelistPo.getId());
            dataSetCachePo.setUpdateTime(System.currentTimeMillis());
            dataSetCachePo.setObjResult(resultData);
            DataSetUtils.setDataSetCache(cacheKey, dataSetCachePo);
        }


        return resultData;
    }

    /**
     * 删除云文件
     *
     * @param id
     */
    public void delDDataSetCoreFile(Long id) {
        try {
            // The stored file is removed by id, with "upload" passed as the second argument. Any
            // failure is wrapped in a PlatformException.
            this.fileService.removeFile(id, "upload");
        } catch (Exception e) {
            throw new PlatformException("删除数据集文件失败", e);
        }
    }


}
