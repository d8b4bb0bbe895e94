/*
 * Builds preview rows for a data set whose content is stored CSV text, alongside paged listing,
 * batch deletion and lookup by ids of the CSV records. previewData(DDataSet, Map) gathers the base
 * data set, its CSV record and its parameter definitions into a DDataSetCsvTxtPo, then hands off
 * to previewData(DDataSetCsvTxtPo). That overload derives the Linq script, resolves parameter
 * values, adds values for the current user, substitutes parameters into the CSV text, and parses
 * the text. csvData2List turns the parsed rows into maps keyed by the title row, and
 * DDataSetAttrService then filters them by script and formats their fields.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.text.csv.CsvData;
import cn.hutool.core.text.csv.CsvReader;
import cn.hutool.core.text.csv.CsvRow;
import cn.hutool.core.text.csv.CsvUtil;

import com.taldatec.visual.data.dao.DDataSetCsvTxtDao;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetCsvTxt;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetCsvTxtPo;
import com.taldatec.visual.data.utils.DataSetAttrUtils;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * DDataSetCsvTxt Service
 * </p>
 *
 */
@Service
@Transactional
public class DDataSetCsvTxtService extends CoreBaseService<DDataSetCsvTxt> {

    @Autowired
    private DDataSetCsvTxtDao dDataSetCsvTxtDao;
    @Autowired
    private DDataSetAttrService dDataSetAttrService;
    @Autowired
    private DDataSetParamService dDataSetParamService;

    /** 
     * 查询列表
     *
     */
    public PageQuery<DDataSetCsvTxt> queryByCondition(PageQuery query) {
        PageQuery ret = this.dDataSetCsvTxtDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 删除
     * @param ids 主键List
     */
    public void batchDelDDataSetCsvTxt(List<Long> ids) {
        try {
            dDataSetCsvTxtDao.batchDelDDataSetCsvTxtByIds(ids);
        } catch (Exception e) {
            // DAO failures are rethrown unchecked as PlatformException with the cause attached.
            throw new PlatformException("批量删除DDataSetCsvTxt失败", e);
        }
    }

    public List queryListByIds(List<Long> ids) {
        return this.dDataSetCsvTxtDao.queryListByIds(ids);
    }

    public Object previewData(DDataSet dDataSet, Map<String, Object> paramsValue) {
        DDataSetCsvTxtPo dDataSetCsvTxtPo = new DDataSetCsvTxtPo();
        // The CSV record is looked up with the data set's own id, so both share one primary key.
        DDataSetCsvTxt dDataSetCsvTxt = this.queryById(dDataSet.getId());
        BeanUtil.copyProperties(dDataSet, dDataSetCsvTxtPo);
        // Copied second, so properties with the same name on the CSV record overwrite those taken
        // from the data set.
        BeanUtil.copyProperties(dDataSetCsvTxt, dDataSetCsvTxtPo);
        // dataSetParams
        List<DDataSetParam> dataSetParamList = dDataSetParamService.queryParamsByDataSetId(dDataSet.getId());
        dDataSetCsvTxtPo.setDataSetParams(dataSetParamList);
        dDataSetCsvTxtPo.setDataSetParamsValue(paramsValue);
        // _from is read through the entity's generic get and converted via its string form, so it
        // must hold an integer value or Integer.valueOf throws NumberFormatException.
        dDataSetCsvTxtPo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));
        return previewData(dDataSetCsvTxtPo);
    }

    public Object previewData(DDataSetCsvTxtPo dDataSetCsvTxtPo) {
        // The Linq script is extracted from respDataSql, so CSV previews use the same script
        // source as the other data set kinds.
        dDataSetCsvTxtPo.setLinq(DataSetAttrUtils.getDataLinqStr(dDataSetCsvTxtPo.getRespDataSql(), 0));
        dDataSetCsvTxtPo.setDataSetParamsValue(
                DataSetUtils.getParamsValueV2(
                        dDataSetCsvTxtPo.getDataSetParams(),
                        dDataSetCsvTxtPo.getDataSetParamsValue(),
                        dDataSetCsvTxtPo.getQueryMode()
                )
        );
        // 用户参数取出
        CoreUser user = this.platformService.getCurrentUser(false);
        // User values are added after the resolved parameters, so a user key with the same name
        // replaces a parameter value. The map returned by getParamsValueV2 must be mutable for
        // putAll.
        dDataSetCsvTxtPo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));

        CsvReader reader = CsvUtil.getReader();
        String csvTxt = dDataSetCsvTxtPo.getTxt();
        // Substitution happens before parsing, so a substituted value that contains commas, quotes
        // or line breaks changes how fields and rows split.
        csvTxt = DataSetUtils.renderParams(csvTxt, dDataSetCsvTxtPo.getDataSetParams(), dDataSetCsvTxtPo.getDataSetParamsValue());// 参数替换
        StringReader input = new StringReader(csvTxt);
        CsvData data = reader.read(input);

        // startRow is a 1-based row number that marks the header. Rows after it are data, and rows
        // before it are dropped.
        Integer titleRow = dDataSetCsvTxtPo.getStartRow();
        List<Map<String, Object>> mapList = csvData2List(data, titleRow);
        // The cast relies on the attribute service returning a list, which it does for an
        // ArrayList input because the script output replaces it.
        mapList = (List<Map<String, Object>>) dDataSetAttrService.dataSetResultAttrCalculate(mapList, dDataSetCsvTxtPo);
        return mapList;
    }

    public List<Map<String, Object>> csvData2List(CsvData data, Integer titleRow) {
        List<CsvRow> rows = data.getRows();
        List<Map<String, Object>> mapList = new ArrayList<>();
        // A title row past the end falls back to the first row. For example, 5 rows with startRow
        // 8 use row 1 as the header and rows 2 to 5 as data. titleRow must be non-null and at
        // least 1.
        if(titleRow>rows.size()){
            titleRow = 1;
        }
        CsvRow title = rows.get(titleRow-1);
        // The loop begins at titleRow used as a 0-based index, which is the row just after the
        // header. With titleRow 2 the header is rows.get(1) and data starts at rows.get(2).
        for (int i = titleRow; i < rows.size(); i++) {
            Map<String, Object> newRow = new LinkedHashMap<>();
            // The number of columns comes from the header, so any extra fields in a longer data
            // row are ignored.
            for (int j = 0; j < title.getFieldCount(); j++) {
                // Keys come from the title row, so duplicate headers collapse into one key and the
                // later column wins. A data row shorter than the title row yields null for missing fields.
                newRow.put(title.getRawList().get(j), rows.get(i).get(j));
            }
            // LinkedHashMap keeps the columns in header order, and downstream formatting relies on
            // this when keys are renamed in place.
            mapList.add(newRow);
        }
        return mapList;
    }
}
