/*
 * Builds data set previews from JSON text stored on the data set: placeholders in the text are
 * filled with resolved parameters, and the text is parsed into an object or array before attribute
 * formatting. For the JSON_EXCEL type, the text is a spreadsheet-like grid of cell objects, which
 * jsonExcelToJsonArr turns into row objects keyed by header titles. When renderJsonObjectParams
 * yields nothing or fails, the text is parsed directly as a fallback.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.data.dao.DDataSetJsonTxtDao;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetJsonTxt;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetAttrPo;
import com.taldatec.visual.data.pojo.DDataSetJsonTxtPo;
import com.taldatec.visual.data.utils.DataSetAttrUtils;
import com.taldatec.visual.data.utils.DataSetType;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataSetJsonTxtService extends CoreBaseService<DDataSetJsonTxt> {

    /**
     * The logger is created with String.class, so its output appears under the java.lang.String
     * category and not under this class.
     */
    private final Logger log = LoggerFactory.getLogger(String.class);

    @Autowired
    private DDataSetJsonTxtDao dDataSetJsonTxtDao;

    @Autowired
    private DDataSetAttrService dDataSetAttrService;

    @Autowired
    private DDataSetParamService dDataSetParamService;

    public PageQuery<DDataSetJsonTxt> queryByCondition(PageQuery query) {
        PageQuery ret = dDataSetJsonTxtDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelDDataSetJsonTxt(List<Long> ids) {
        try {
            dDataSetJsonTxtDao.batchDelDDataSetJsonTxtByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除DDataSetJsonTxt失败", e);
        }
    }


    /**
     * The data set entity is copied first and the JSON text row second, so the text row wins for
     * shared names. A missing "_from" throws NumberFormatException as "null" is parsed.
     */
    public Object previewData(DDataSet dDataSet, Map<String, Object> paramsValue) {
        DDataSetJsonTxtPo dDataSetJsonTxtPo = new DDataSetJsonTxtPo();
        DDataSetJsonTxt dDataSetJsonTxt = queryById(dDataSet.getId());
        BeanUtil.copyProperties(dDataSet, dDataSetJsonTxtPo);
        BeanUtil.copyProperties(dDataSetJsonTxt, dDataSetJsonTxtPo);
        List<DDataSetParam> dataSetParamList = dDataSetParamService.queryParamsByDataSetId(dDataSet.getId());
        dDataSetJsonTxtPo.setDataSetParams(dataSetParamList);
        dDataSetJsonTxtPo.setDataSetParamsValue(paramsValue);
        dDataSetJsonTxtPo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));
        return previewData(dDataSetJsonTxtPo);
    }

    /**
     * Order matters here: parameters are resolved and the user values merged in before
     * renderParams fills placeholders in the text. Parsing depends on that filled text.
     */
    public Object previewData(DDataSetJsonTxtPo dDataSetJsonTxtPo) {
        dDataSetJsonTxtPo.setLinq(DataSetAttrUtils.getDataLinqStr(dDataSetJsonTxtPo.getRespDataSql(), 0));
        dDataSetJsonTxtPo.setDataSetParamsValue(DataSetUtils.getParamsValueV2(dDataSetJsonTxtPo.getDataSetParams(), dDataSetJsonTxtPo.getDataSetParamsValue(), dDataSetJsonTxtPo.getQueryMode()));

        //获取当前登录用户
        CoreUser user = platformService.getCurrentUser(false);
        //把系统参数键值对追加
        dDataSetJsonTxtPo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));

        //获取json文本（可能是jsonarray，也可能是键值对）
        String jsonText = dDataSetJsonTxtPo.getTxt();

        //解析入参
        jsonText = DataSetUtils.renderParams(jsonText, dDataSetJsonTxtPo.getDataSetParams(), dDataSetJsonTxtPo.getDataSetParamsValue());

        Object list = null;
        boolean excelConverted = false;
        try {
            //判断是不是excel
            if (DataSetType.JSON_EXCEL == DataSetType.getByType(dDataSetJsonTxtPo.getType())) {
                JSONArray arr = JSONObject.parseObject(jsonText, JSONArray.class);
                jsonText = JSONUtil.toJsonStr(jsonExcelToJsonArr(arr, dDataSetJsonTxtPo));
                excelConverted = true;
            }
            list = DataSetUtils.renderJsonObjectParams(jsonText, dDataSetJsonTxtPo.getDataSetParams(), dDataSetJsonTxtPo.getDataSetParamsValue());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        // This fallback is reached when renderJsonObjectParams returns null or throws. Text that
        // is neither an object nor an array returns null without any formatting.
        if (null == list) {
            //判断文本是json对象还是json数组
            if (JSONUtil.isTypeJSONObject(jsonText)) {
                return dDataSetAttrService.dataSetResultAttrCalculate(JSONObject.parseObject(jsonText, JSONObject.class), dDataSetJsonTxtPo);
            } else if (JSONUtil.isTypeJSONArray(jsonText)) {
                JSONArray arr = JSONObject.parseObject(jsonText, JSONArray.class);
                if (!excelConverted && DataSetType.JSON_EXCEL == DataSetType.getByType(dDataSetJsonTxtPo.getType())) {
                    arr = jsonExcelToJsonArr(arr, dDataSetJsonTxtPo);
                }
                return dDataSetAttrService.dataSetResultAttrCalculate(arr, dDataSetJsonTxtPo);
            } else {
                return null;
            }
        } else {
            return dDataSetAttrService.dataSetResultAttrCalculate(list, dDataSetJsonTxtPo);
        }
    }

    /**
     * startRow is the 1-based header row, so header cells come from index startRow-1 and data
     * starts at index startRow. For example, with startRow 2 the header is row 1, data starts at
     * row 2, and row 0 is skipped. Headers are read only when startRow > 0 and more rows exist.
     * Otherwise no columns are defined, every data row maps to no cells, and an empty array is
     * returned. A null startRow fails on unboxing.
     */
    public JSONArray jsonExcelToJsonArr(JSONArray arr, DDataSetJsonTxtPo dDataSetJsonTxtPo) {
        Integer startRow = dDataSetJsonTxtPo.getStartRow();
        List<DDataSetAttrPo> dDataSetAttrPos = new ArrayList<>();
        if (startRow > 0 && arr.size() > startRow) {
            JSONArray row = arr.getJSONArray(startRow - 1);
            for (int j = 0; j < row.size(); j++) {
                // Header cells that are null keep their index with no column, and data cells under
                // them are ignored.
                if (null == row.get(j)) {
                    dDataSetAttrPos.add(null);
                    continue;
                }
                DDataSetAttrPo col = new DDataSetAttrPo();
                col.setField(String.valueOf(j));
                col.setTitle(row.getJSONObject(j).getString("v"));
                col.setValueType("auto");
                dDataSetAttrPos.add(col);
            }
        }

        JSONArray arrNew = new JSONArray();
        for (int i = startRow; i < arr.size(); i++) {
            // Only entries whose class is a fastjson or fastjson2 JSONArray are treated as rows.
            // Entries of any other kind are skipped silently.
            if ("com.alibaba.fastjson.JSONArray".equalsIgnoreCase(arr.get(i).getClass().getName()) || "com.alibaba.fastjson2.JSONArray".equalsIgnoreCase(arr.get(i).getClass().getName())) {
                JSONObject nRow = new JSONObject();
                JSONArray row = arr.getJSONArray(i);
                // A row is kept when at least one mapped column has a non-null cell, even if that
                // cell's value ends up null. Columns with the same header title overwrite each
                // other, so the rightmost one wins.
                boolean isNullRow = true; //是否是空行
                for (int j = 0; j < row.size(); j++) {
                    if (j < dDataSetAttrPos.size() && null != dDataSetAttrPos.get(j) && null != row.getJSONObject(j)) {
                        isNullRow = false;
                        JSONObject cell = row.getJSONObject(j);
                        JSONObject ct = cell.getJSONObject("ct");
                        String m = cell.getString("m");
                        // The cell's "m" value is used first. When it is empty, the "v" of the
                        // first entry in ct.s is used instead. A failure while reading ct.s is
                        // logged with the column title and cell, and m keeps its empty value.
                        if (StringUtils.isEmpty(m) && null != ct) {
                            try {
                                if (null != ct.getJSONArray("s")) {
                                    JSONArray varr = ct.getJSONArray("s");
                                    if (varr.size() > 0) {
                                        m = varr.getJSONObject(0).getString("v");
                                    }
                                }
                            } catch (Exception ex) {
                                log.error("excel2json:" + dDataSetAttrPos.get(j).getTitle() + ",row:" + JSONUtil.toJsonStr(row.getJSONObject(j)));
                            }
                        }
                        nRow.put(dDataSetAttrPos.get(j).getTitle(), m);
                    }
                }
                if (!isNullRow) {
                    arrNew.add(nRow);
                }
            }
        }
        return arrNew;
    }

    public List queryListByIds(List<Long> ids) {
        return dDataSetJsonTxtDao.queryListByIds(ids);
    }
}
