/*
 * Manages data sets whose rows come from a file, keeping a DDataSet record, its DDataSetFile
 * record and its parameters in step on save and update. Previews first resolve the file path under
 * a base directory: the upload root for accessType 0, otherwise a named mounted directory. Paths
 * that escape that base are rejected. A preview then either reuses a cached result keyed by data
 * set id and sheet index, or reads the Excel, CSV, XML or JSON file and passes it through
 * dDataSetAttrService. A fresh read is written back to that cache. loadFileInfo uses the same path
 * resolution to report the file type and, for Excel, the sheet list whose 0-based indexes previews
 * later select by.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.file.FileReader;
import cn.hutool.core.text.csv.CsvData;
import cn.hutool.core.text.csv.CsvReader;
import cn.hutool.core.text.csv.CsvUtil;
import cn.hutool.core.util.XmlUtil;
import cn.hutool.json.XML;

import com.alibaba.fastjson2.JSON;
import com.taldatec.visual.data.dao.DDataSetFileDao;
import com.taldatec.visual.data.entity.DDataDsFile;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetFile;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetFilePo;
import com.taldatec.visual.data.pojo.DDataSetFileSheet;
import com.taldatec.visual.data.pojo.DataSetCachePo;
import com.taldatec.visual.data.utils.DataSetAttrUtils;
import com.taldatec.visual.data.utils.DataSetType;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;
import com.frame.file.utils.ExcelCell;
import com.frame.file.utils.ExcelCellUtils;
import com.frame.file.utils.FileRead;
import com.frame.file.utils.FileReaderUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 * Public methods run inside Spring transactions, so a runtime exception such as PlatformException
 * rolls back the inserts and updates made in that call by default.
 */
@Service
@Transactional
public class DDataSetFileService extends CoreBaseService<DDataSetFile> {
    @Autowired
    private DDataSetFileDao dDataSetFileDao;

    /**
     * Owns the DDataSet rows and maps a mounted directory name to a real directory path for file
     * access.
     */
    @Autowired
    private DDataSetService dDataSetService;

    /**
     * Turns the raw rows or objects read from a file into the preview result, applying the data
     * set's attribute and linq settings.
     */
    @Autowired
    private DDataSetAttrService dDataSetAttrService;

    @Autowired
    private DDataSetParamService dDataSetParamService;

    @Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;

    /**
     * Converts parsed CSV data into row maps, skipping a given number of leading rows.
     */
    @Autowired
    private DDataSetCsvTxtService dDataSetCsvTxtService;

    @Autowired
    private DDataDsService dDataDsService;

    /**
     * Supplies the file definition when a data set has no DDataSetFile row of its own.
     */
    @Autowired
    private DDataDsFileService dDataDsFileService;

    /**
     * Read for the static file root and for the Excel row cap used in previews.
     */
    @Autowired
    Environment env;


    /**
     * &#x67e5;&#x8be2;DDataSetFile
     */
    public PageQuery<DDataSetFile> queryByCondition(PageQuery query) {
        PageQuery ret = dDataSetFileDao.queryByCondition(query);
        // The page's rows go through the inherited queryListAfter hook before the page is
        // returned.
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * Delete dDataSetFile
     */
    public void batchDelDDataSetFile(List<Long> ids) {
        try {
            dDataSetFileDao.batchDelDDataSetFileByIds(ids);
        } catch (Exception e) {
            // Any DAO failure becomes a PlatformException, a runtime exception, so the surrounding
            // transaction rolls back.
            throw new PlatformException("批量删除DDataSetFile失败", e);
        }
    }

    public List queryListByIds(List<Long> ids) {
        return dDataSetFileDao.queryListByIds(ids);
    }

    /**
     * &#x4fdd;&#x5b58;DDataSetFile
     */
    public JsonResult saveDataSetFile(DDataSetFilePo dDataSetFilePo, BaseSessionResultQuery q) {
        // The PO carries the fields of both tables, so the same properties are copied into the
        // data set entity and the file entity.
        DDataSet dDataSet = new DDataSet();
        BeanUtil.copyProperties(dDataSetFilePo, dDataSet);
        dDataSet.setCreateId(q.getUserId());
        dDataSet.setCreateTime(new Date());
        dDataSet.setTenantId(q.getTenantId());
        dDataSet.setOrgId(q.getOrgId());//组织ID
        DDataSetFile dDataSetFile = new DDataSetFile();
        BeanUtil.copyProperties(dDataSetFilePo, dDataSetFile);
        dDataSet.setDsVersion(CorePlatformService.versionNo);
        // The data set must be inserted first: the file row's dsId and the parameter rows are
        // taken from dDataSet's id after this insert.
        boolean success = dDataSetService.insert(dDataSet);
        dDataSetFile.setDsId(dDataSet.getId());
        boolean successS = this.insert(dDataSetFile);
        List<DDataSetParam> dataSetParamList = dDataSetFilePo.getDataSetParams();
        // Parameters are saved before the success flags are checked, so they are written whichever
        // way the two inserts turned out.
        dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
        if (success && successS) {
            // A project link of type FILE is only created when the PO supplied a project id and
            // both inserts reported success.
            if (null != dDataSet.getProjectId()) {
                DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
                dDataProjectRelated.setTenantId(q.getTenantId());
                dDataProjectRelated.setProjectId(dDataSet.getProjectId());
                dDataProjectRelated.settId(dDataSet.getId());
                dDataProjectRelated.setPId(2l);
                dDataProjectRelated.setType(DataSetType.FILE.getType());
                dDataProjectRelatedService.save(dDataProjectRelated);
            }
            return JsonResult.success(dDataSet);
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * &#x4fee;&#x6539;DDataSetFile
     */
    public JsonResult updateDataSetFile(DDataSetFilePo dDataSetFilePo, BaseSessionResultQuery q) {
        // Both entities take their ids from the same PO, and only the update audit fields are set
        // here; creation fields are left as copied.
        DDataSet dDataSet = new DDataSet();
        BeanUtil.copyProperties(dDataSetFilePo, dDataSet);
        DDataSetFile dDataSetFile = new DDataSetFile();
        BeanUtil.copyProperties(dDataSetFilePo, dDataSetFile);
        dDataSet.setUpdateId(q.getUserId());
        dDataSet.setUpdateTime(new Date());
        boolean success = dDataSetService.updateMyTemplateById(dDataSet);
        boolean successS = this.update(dDataSetFile);
        List<DDataSetParam> dataSetParamList = dDataSetFilePo.getDataSetParams();
        // Parameters are re-saved against the data set id regardless of the update results.
        dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
        if (success && successS) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * Uses the configured static file root when set; otherwise falls back to a filesystem folder
     * under the working directory, e.g. /opt/app becomes /opt/app/filesystem.
     */
    public String getFileBasePath() {
        String root = env.getProperty(Constant.keyStaticFileRoot);
        if (StringUtils.isEmpty(root)) {
            String userDir = System.getProperty("user.dir");
            root = userDir + File.separator + "filesystem";
        }
        return root;
    }

    /**
     * Joins path onto base and normalizes both before comparing, so dot-dot segments are collapsed
     * first. startsWith compares whole path elements: base /data with a/../../etc/x gives /etc/x
     * and returns null, while sub/f.xlsx gives /data/sub/f.xlsx. A sibling such as /data2/x also
     * fails the check.
     */
    private String resolveFilePath(String base, String path) {
        Path basePath = Paths.get(base).toAbsolutePath().normalize();
        Path target = Paths.get(base, path).toAbsolutePath().normalize();
        if (!target.startsWith(basePath)) {
            return null;
        }
        return target.toString();
    }

    public Object previewData(DDataSet dDataSet, Map<String,Object> paramsValue) {
        // A null map is replaced so the getOrDefault below and the later putAll of user values
        // have a map to work on.
        if(null==paramsValue){
            paramsValue=new HashMap<>();
        }
        DDataSetFilePo dDataSetFilePo = new DDataSetFilePo();
        DDataSetFile dDataSetFile = this.queryById(dDataSet.getId());
        // Data set fields are copied first and file fields second, so same-named file fields win.
        BeanUtil.copyProperties(dDataSet, dDataSetFilePo);
        BeanUtil.copyProperties(dDataSetFile, dDataSetFilePo);
        // _index arrives 1-based and is shifted to the 0-based sheet index, clamped at 0. For
        // example, 3 gives 2, while a missing value gives 0, then -1, then 0.
        Integer index = Integer.valueOf(String.valueOf(paramsValue.getOrDefault("_index",0)));
        index=index-1;
        index=index<0?0:index;
        // With no file row of its own but a tb value, the definition comes from the DDataDsFile
        // found by schemaId. tb is then taken as the sheet index as is, without the 1-based shift,
        // so "1" selects sheet 1.
        if(null==dDataSetFile){
            if(StringUtils.isNotBlank(dDataSet.getTb())){
                DDataDsFile dDataDsFile = dDataDsFileService.queryById(dDataSet.getSchemaId());
                dDataSetFile = new DDataSetFile();
                BeanUtil.copyProperties(dDataDsFile, dDataSetFile);
                BeanUtil.copyProperties(dDataSetFile, dDataSetFilePo);
                index=Integer.valueOf(dDataSet.getTb());
            }
        }
        // sheets is stored as a JSON array of DDataSetFileSheet; a blank value leaves an empty
        // list and no current sheet is set.
        String sheetStr = dDataSetFilePo.getSheets();
        List<DDataSetFileSheet> sheets = new ArrayList<>();
        if (StringUtils.isNotBlank(sheetStr)) {
            sheets = JSON.parseArray(sheetStr, DDataSetFileSheet.class);
        }
        if (null != sheets) {
            // The sheet whose i equals the index becomes the current sheet; if several match, the
            // last one wins.
            for (int i = 0; i < sheets.size(); i++) {
                if (sheets.get(i).getI() == index) {
                    dDataSetFilePo.setCurrSheet(sheets.get(i));
                }
            }
        }
        // Parameter definitions come from storage while their values come from the caller's map.
        List<DDataSetParam> dataSetParamList = dDataSetParamService.queryParamsByDataSetId(dDataSet.getId());
        dDataSetFilePo.setDataSetParams(dataSetParamList);
        dDataSetFilePo.setDataSetParamsValue(paramsValue);
        // _from must be present in the data set's extra attributes and be numeric: a missing value
        // becomes the string "null", which Integer.valueOf rejects with NumberFormatException.
        dDataSetFilePo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));
        return previewData(dDataSetFilePo);
    }

    /**
     * Needs currSheet to be set, since its index drives the attribute, linq, cache key and Excel
     * sheet choice. Returns either the computed data or a JsonResult failure, which is why the
     * return type is Object.
     */
    public Object previewData(DDataSetFilePo dDataSetFilePo) {
        //当前sheet的序号
        Integer defaultIndex = dDataSetFilePo.getCurrSheet().getI();
        dDataSetFilePo.setCfgAttr(DataSetAttrUtils.getDataSetAttrStr(dDataSetFilePo.getCfgAttr(), defaultIndex));//获取对应的属性配置
        dDataSetFilePo.setLinq(DataSetAttrUtils.getDataLinqStr(dDataSetFilePo.getRespDataSql(), defaultIndex));//获取linq配置
        //数据集参数赋值
        dDataSetFilePo.setDataSetParamsValue(DataSetUtils.getParamsValueV2(dDataSetFilePo.getDataSetParams(), dDataSetFilePo.getDataSetParamsValue(), dDataSetFilePo.getQueryMode()));
        CoreUser user = platformService.getCurrentUser(false);
        dDataSetFilePo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));//用户信息
        String filePath = "";
        // accessType 0 means an uploaded file under the file base path; any other value means a
        // file inside a mounted directory looked up by name.
        if (dDataSetFilePo.getAccessType() == 0) {//上传文件读取
            if (StringUtils.isBlank(dDataSetFilePo.getPath())) {
                return JsonResult.failMessage("请先上传文件");
            }
            // Path problems are returned as failure results rather than thrown, so no rollback
            // happens for them.
            filePath = resolveFilePath(getFileBasePath(), dDataSetFilePo.getPath());
            if (null == filePath) {
                return JsonResult.failMessage("文件路径不合法");
            }
        } else {//挂载文件读取
            if (StringUtils.isBlank(dDataSetFilePo.getDirectory())) {
                return JsonResult.failMessage("未指定文件目录");
            }
            if (StringUtils.isBlank(dDataSetFilePo.getPath())) {
                return JsonResult.failMessage("未指定文件");
            }
            String dir = dDataSetService.getDataSetFilePath(dDataSetFilePo.getDirectory());
            if (StringUtils.isBlank(dir)) {
                return JsonResult.failMessage("未配置文件目录");
            }
            filePath = resolveFilePath(dir, dDataSetFilePo.getPath());
            if (null == filePath) {
                return JsonResult.failMessage("文件路径不合法");
            }
        }
        Object resultData = null;
        boolean isUpdate = false;
        // Each sheet is cached separately, e.g. data set 42 on sheet 1 uses key "42-1".
        String cacheKey = String.valueOf(dDataSetFilePo.getId()) + "-" + defaultIndex;
        Long cacheUpdateInterval = dDataSetFilePo.getCacheUpdateInterval();
        // With a positive interval the regular cache is used; a missing or timed-out entry forces
        // a fresh read.
        if (null != cacheUpdateInterval && cacheUpdateInterval > 0) {//读取缓存
            DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetCache(cacheKey);
            if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
                if (dataSetCachePo.isTimeOut(cacheUpdateInterval)) {
                    isUpdate = true;
                } else {
                    dDataSetFilePo.setLinq(null);//缓存结果已经过linq处理，这里清空
                    resultData = dDataSetAttrService.dataSetResultAttrCalculate(dataSetCachePo.getObjResult(), dDataSetFilePo);
                }
            } else {
                isUpdate = true;
            }
        } else {
            //从etl缓存中读取数据
            DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetEtlCache(cacheKey);
            if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
                resultData = dDataSetAttrService.dataSetResultAttrCalculate(dataSetCachePo.getObjResult(), dDataSetFilePo);
            } else {
                isUpdate = true;
            }
        }
        // A fresh read is always stored in the regular cache with the current time, even when no
        // interval is configured.
        if (isUpdate) {
            try {
                String cellRange = dDataSetFilePo.getCurrSheet().getCellRange();
                Integer startR = dDataSetFilePo.getCurrSheet().getSr();
                if (null == startR) {
                    startR = 1;//sheet数据开始行号,excel默认第一行（读取行号）
                }
                Integer headR = dDataSetFilePo.getCurrSheet().getCr();//字段标题行（读取列名）
                if (null == headR) {
                    headR = 1;
                }
                // The row cap defaults to 600 when the property is unset and is only applied when
                // no full cell range is given.
                Integer maxRow = env.getProperty(Constant.datasetExcelMaxRow, Integer.class, 600);//获取最大行
                if ("excel".equalsIgnoreCase(dDataSetFilePo.getFileType())) {
                    Object list = new ArrayList();
                    // Yields null when cellRange is not a full range, which sends control to the
                    // default branch below.
                    ExcelCell cell = ExcelCellUtils.getCellByName(cellRange);
                    FileRead read = new FileRead();
                    // Sheets are addressed by their 0-based index in the sheet list (the file's
                    // relation ids need not start at the first sheet).
                    read.setSheetName(String.valueOf(defaultIndex));
                    read.setFilePath(filePath);
                    read.setCacheUpdateInterval(0);
                    if (null != cell) {//单元格数据范围：A1:B10
                        read.setStartRowIndex(cell.getStartRowIndex());
                        read.setStartColumnIndex(cell.getStartColumnIndex());
                        read.setEndRowIndex(cell.getEndRowIndex());
                        read.setEndColumnIndex(cell.getEndColumnIndex());
                    } else {//默认
                        // A blank range starts data on the row after the header, e.g. header row 1
                        // gives start row 2. A non-blank value is read as the start row number, so
                        // "5" gives row 5, while non-numeric text throws and is wrapped below.
                        if (StringUtils.isBlank(cellRange)) {
                            startR = headR + 1;//数据从标题行的下一行开始
                        } else {//单元格范围指定的是数据的起始行
                            startR = Integer.valueOf(cellRange);
                        }
                        read.setStartRowIndex(startR);
                        read.setStartColumnIndex(1);
                        read.setEndRowIndex(maxRow);
                    }
                    // Header row 1 or more reads rows as maps keyed by the header cells, -1 reads
                    // plain arrays with no header, and 0 or any other value yields an empty list.
                    if (null != headR && headR >= 1) {
                        read.setHeaderRowIndex(headR);
                        list = FileReaderUtil.readExcel2ListMap(read);
                    } else if (null != headR && headR == -1) {
                        read.setHeaderRowIndex(headR);
                        list = FileReaderUtil.readExcel2Array(read);
                    } else {
                        list = new ArrayList();//空数据返回
                    }
                    resultData = dDataSetAttrService.dataSetResultAttrCalculate(list, dDataSetFilePo);
                } else if ("csv".equalsIgnoreCase(dDataSetFilePo.getFileType())) {
                    // CSV is decoded with the platform default charset; the start row is passed
                    // 0-based, so sr 1 skips nothing, and the header row setting is not used.
                    CsvReader reader = CsvUtil.getReader();
                    CsvData data = reader.read(new File(filePath), Charset.defaultCharset());
                    List<Map<String, Object>> list = dDataSetCsvTxtService.csvData2List(data, startR - 1);
                    resultData = dDataSetAttrService.dataSetResultAttrCalculate(list, dDataSetFilePo);
                } else if ("xml".equalsIgnoreCase(dDataSetFilePo.getFileType())) {
                    // The XML document is serialized back to text and converted to a JSON object
                    // so the attribute step sees the same kind of structure as JSON files.
                    Document document = XmlUtil.readXML(new File(filePath));
                    String xmlStr = XmlUtil.toStr(document);
                    resultData = dDataSetAttrService.dataSetResultAttrCalculate(XML.toJSONObject(xmlStr), dDataSetFilePo);
                } else if ("json".equalsIgnoreCase(dDataSetFilePo.getFileType())) {
                    // fastjson2 JSON.parse returns an object or an array depending on the file's
                    // top-level value.
                    FileReader fileReader = new FileReader(filePath);
                    String jsonString = fileReader.readString();
                    resultData = dDataSetAttrService.dataSetResultAttrCalculate(JSON.parse(jsonString), dDataSetFilePo);
                }
                // Any other file type leaves resultData null, and that null is cached too; a later
                // read treats a null result as a miss.
                DataSetCachePo dataSetCachePo = new DataSetCachePo();
                dataSetCachePo.setDsId(dDataSetFilePo.getId());
                dataSetCachePo.setUpdateTime(System.currentTimeMillis());
                dataSetCachePo.setObjResult(resultData);
                DataSetUtils.setDataSetCache(cacheKey, dataSetCachePo);
            } catch (Exception e) {
                String errMsg = e.getMessage();
                // Any read or conversion error is wrapped with its message after a <br> separator,
                // and as a runtime exception it rolls back the transaction.
                throw new PlatformException("预览异常<br>" + errMsg, e);
            }
        }
        return resultData;
    }

    /**
     * 读取文件类型及sheets
     */
    public JsonResult loadFileInfo(DDataSetFilePo dDataSetFilePo) throws OpenXML4JException, IOException {
        if (StringUtils.isBlank(dDataSetFilePo.getPath())) {
            return JsonResult.failMessage("请先上传文件");
        }
        String filePath = "";
        if (dDataSetFilePo.getAccessType() == 0) {//上传文件读取
            if (StringUtils.isBlank(dDataSetFilePo.getPath())) {
                return JsonResult.failMessage("请先上传文件");
            }
            filePath = resolveFilePath(getFileBasePath(), dDataSetFilePo.getPath());
            if (null == filePath) {
                return JsonResult.failMessage("文件路径不合法");
            }
        } else {//挂载文件读取
            if (StringUtils.isBlank(dDataSetFilePo.getDirectory())) {
                return JsonResult.failMessage("未指定文件目录");
            }
            if (StringUtils.isBlank(dDataSetFilePo.getPath())) {
                return JsonResult.failMessage("未指定文件");
            }
            String dir = dDataSetService.getDataSetFilePath(dDataSetFilePo.getDirectory());
            if (StringUtils.isBlank(dir)) {
                return JsonResult.failMessage("未配置文件目录");
            }
            filePath = resolveFilePath(dir, dDataSetFilePo.getPath());
            if (null == filePath) {
                return JsonResult.failMessage("文件路径不合法");
            }
        }
        String fileType = DataSetUtils.getFileType(filePath);
        HashMap<String, Object> retData = new HashMap<>();
        List<DDataSetFileSheet> sls = new ArrayList<>();
        if ("excel".equalsIgnoreCase(fileType)) {
            try {
                // Sheet-reading errors are returned as a failure message instead of propagating
                // the declared exceptions.
                List<String> names = DataSetUtils.getSheetNames(new File(filePath));
                if (null != names && names.size() > 0) {
                    for (int i = 0; i < names.size(); i++) {
                        DDataSetFileSheet sl = new DDataSetFileSheet(i, names.get(i));
                        sls.add(sl);
                    }
                }
            } catch (Exception ex) {
                return JsonResult.failMessage(ex.getMessage());
            }
            retData.put("sheets", sls);
        } else if (".csv.json.xml.".indexOf("." + fileType + ".") >= 0) {
            DDataSetFileSheet sl = new DDataSetFileSheet(0, "当前文件");
            sls.add(sl);
            retData.put("sheets", sls);
        }
        retData.put("fileType", fileType);
        return JsonResult.success(retData);
    }
}
