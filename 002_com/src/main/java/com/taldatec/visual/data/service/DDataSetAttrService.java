/*
 * Applies the per-field formatting and renaming rules defined in a data set's attribute
 * configuration to the result of a data set query, and also offers paged listing and batch
 * deletion of attribute records. dataSetResultAttrCalculate branches on the shape of the result: a
 * fastjson2 JSONArray, an ArrayList, or a single object. Rows that are nested arrays or lists are
 * addressed by numeric column index, and map rows are addressed by key. List results can first be
 * filtered through MyScriptUtils.selectListWithParams using the data set's Linq script and
 * parameter values, while a single map is wrapped in a one-element list so that the script can run
 * on it. getFieldOrTitle chooses the key that each reformatted map value is written under, and
 * rows are changed in place.
 */
package com.taldatec.visual.data.service;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.data.dao.DDataSetAttrDao;
import com.taldatec.visual.data.entity.DDataSetAttr;
import com.taldatec.visual.data.pojo.DDataSetAttrPo;
import com.taldatec.visual.data.pojo.DDataSetPo;
import com.taldatec.visual.data.utils.DataSetAttrUtils;
import com.taldatec.visual.data.utils.MyScriptUtils;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * DDataSetAttr Service
 * </p>
 *
 */
@Service
@Transactional
public class DDataSetAttrService extends CoreBaseService<DDataSetAttr> {

    /**
     * Used only by the listing and batch-delete methods; result formatting never touches the
     * database.
     */
    @Autowired
    private DDataSetAttrDao dDataSetAttrDao;

    /** 
     * 查询列表
     *
     */
    public PageQuery<DDataSetAttr> queryByCondition(PageQuery query) {
        // The DAO fills the page, and then queryListAfter, called on this service and not defined
        // here, post-processes the row list before the page is returned.
        PageQuery ret = this.dDataSetAttrDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 删除
     * @param ids 主键List
     */
    public void batchDelDDataSetAttr(List<Long> ids) {
        try {
            // Any DAO failure is rethrown as PlatformException. It needs no throws clause, so it
            // is unchecked, and under Spring's default rules it marks the surrounding
            // @Transactional call for rollback.
            dDataSetAttrDao.batchDelDDataSetAttrByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除DDataSetAttr失败", e);
        }
    }

    /**
     * 在数据集对象返回 Object result(JSONObject JSONArray List<Map> Map) 的处理
     * @param result 对象
     * @param dDataSetPo 数据集对象，其中包含 数据集参数的 Map
     * @return 经过数值处理后返回的数据集对象
     */
    public Object dataSetResultAttrCalculate(Object result, DDataSetPo dDataSetPo) {
        // Returning here, before dDataSetPo is read, means a null result never requires a data set
        // object.
        if(null==result){
            return null;
        }
        // A list-shaped result takes this branch. Any other object goes to the else branch, which
        // runs the Linq script first and only then checks whether there is anything to format.
        if(DataSetAttrUtils.isNeedCalculate(result)){//判断返回数据对象是否需要继续处理
            // Parses the cfgAttr configuration into attribute definitions, each holding a field (a
            // map key, or a column index written as a string), a value type, a value format and an
            // optional title.
            List<DDataSetAttrPo> dDataSetAttrPos = DataSetAttrUtils.getDataSetAttr(dDataSetPo.getCfgAttr(), null);
            if(DataSetAttrUtils.isFastJsonArray(result)){//对象是 JSONArray
                com.alibaba.fastjson2.JSONArray list = (com.alibaba.fastjson2.JSONArray) result;
                // With a blank script the JSONArray is formatted in place, and the data set's
                // parameter values are not used at all.
                if(StringUtils.isBlank(dDataSetPo.getLinq())){// 无 Linq脚本 (不支持参数替换)
                    for (int i = 0; i < list.size(); i++) {
                        // For nested arrays the field is parsed as a column index, so field "2" on
                        // row [a,b,c] formats c. A non-numeric field throws NumberFormatException,
                        // which is caught and printed, and the loop moves on to the next
                        // attribute.
                        if(DataSetAttrUtils.isFastJsonArray(list.get(i))){ //二维数组
                            com.alibaba.fastjson2.JSONArray item = list.getJSONArray(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                // An attribute whose column index lies outside the row is skipped;
                                // the remaining attributes are still applied.
                                try {
                                    if(Integer.parseInt(dDataSetAttrPo.getField())>=item.size()){
                                        continue;
                                    }
                                    Object obj = item.get(Integer.parseInt(dDataSetAttrPo.getField()));
                                    item.set(Integer.parseInt(dDataSetAttrPo.getField()),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Each element is checked as both a nested array and a JSON object, and
                        // elements that are neither, such as bare numbers or strings, pass through
                        // unchanged.
                        if(DataSetAttrUtils.isFastJsonObject(list.get(i))){
                            com.alibaba.fastjson2.JSONObject item = list.getJSONObject(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                Object obj = item.get(dDataSetAttrPo.getField());
                                // Missing or null-valued keys are skipped, so formatting never
                                // adds a key that the row did not already have.
                                if(null!=obj){
                                    // The entry is removed before put so that the value can move
                                    // to a new key. For example, field "amt" with title "Amount"
                                    // on a data set with dsVersion above 360 and _from 0 turns
                                    // {amt:5} into {Amount:<formatted 5>}.
                                    item.remove(dDataSetAttrPo.getField());//尝试替换字段
                                    item.put(getFieldOrTitle(dDataSetPo, dDataSetAttrPo),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                }
                            }
                        }
                    }
                    result = list;
                }else{ // 有 Linq脚本 (支持参数替换)
                    // The script runs over the whole array with the parameter values, and its
                    // output replaces the result. Only map rows of that output are formatted, and
                    // list rows are returned as the script produced them.
                    List list1 = MyScriptUtils.selectListWithParams(list, dDataSetPo.getLinq(), dDataSetPo.getDataSetParamsValue());
                    for (int i = 0; i < list1.size(); i++) {
                        if(DataSetAttrUtils.isMapObject(list1.get(i))){
                            Map item = (Map) list1.get(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                Object obj = item.get(dDataSetAttrPo.getField());
                                if(null!= obj ){
                                    item.remove(dDataSetAttrPo.getField());//尝试替换字段
                                    item.put(getFieldOrTitle(dDataSetPo, dDataSetAttrPo),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                }
                            }
                        }
                    }
                    result = list1;
                }
            }else if(DataSetAttrUtils.isArrayList(result)){//对象是 List
                ArrayList list = (ArrayList) result;
                // Unlike the JSONArray branch, an ArrayList is always passed through the script
                // call even when the Linq text is blank. The cast requires that call to return an
                // ArrayList.
                list = (ArrayList) MyScriptUtils.selectListWithParams(list, dDataSetPo.getLinq(), dDataSetPo.getDataSetParamsValue());
                for (int i = 0; i < list.size(); i++) {
                    // Rows are matched by the simple name of their class or direct superclass, so
                    // a map type deeper in the hierarchy that matches none of these names is left
                    // unformatted. Null rows are skipped, as in the loop after the Linq pass
                    // below.
                    if(null == list.get(i)){
                        continue;
                    }
                    // Each row's runtime class and its direct superclass are compared by name with
                    // the map types listed below.
                    String supClassName = list.get(i).getClass().getSuperclass().getName();
                    String className = list.get(i).getClass().getName();
                    // 一二级子Map
                    if("java.util.HashMap".equalsIgnoreCase(supClassName)
                            || "java.util.AbstractMap".equalsIgnoreCase(supClassName)
                            || "org.springframework.util.LinkedCaseInsensitiveMap".equalsIgnoreCase(className)
                            || "java.util.LinkedHashMap".equalsIgnoreCase(supClassName)
                    ){
                        // Map rows use the same remove-then-put renaming as JSON object rows, with
                        // keys chosen by getFieldOrTitle.
                        Map item = (Map) list.get(i);
                        for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                            DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                            Object obj = item.get(dDataSetAttrPo.getField());
                            if(null!= obj ){
                                item.remove(dDataSetAttrPo.getField());//尝试替换字段
                                item.put(getFieldOrTitle(dDataSetPo, dDataSetAttrPo),
                                        DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                            }
                        }
                    }
                    // 二级子list
                    if("java.util.ArrayList".equalsIgnoreCase(list.get(i).getClass().getName())) {
                        List item = (List) list.get(i);
                        for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                            DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                            try {
                                if(Integer.parseInt(dDataSetAttrPo.getField())>=item.size()){
                                    continue;
                                }
                                Object obj = item.get(Integer.parseInt(dDataSetAttrPo.getField()));
                                item.set(Integer.parseInt(dDataSetAttrPo.getField()),
                                        DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The returned object is the script output list, not the list the caller passed
                // in.
                result = list;
            }
        }else{//对象是 单个Map、单个转换对象，处理无需继续
            // 只对单个Map、单个转换对象 进行 Linq脚本 处理
            String supClassn = result.getClass().getSuperclass().getName();
            // newList stays null when the object is neither a MapWrapper subclass nor accepted by
            // isLinqSupportObj, and in that case the original result is returned untouched.
            Object newList = null;
            List<Object> tmpList = new ArrayList<>();
            // cn.hutool转换的单个Map
            if("cn.hutool.core.map.MapWrapper".equalsIgnoreCase(supClassn)){
                // The hutool map is serialised to JSON and re-parsed as a fastjson2 JSONObject, so
                // the script receives a fastjson2 map instead of the wrapper.
                tmpList.add(JSON.parseObject(JSONUtil.toJsonStr(result)));
                newList = MyScriptUtils.selectListWithParams(tmpList, dDataSetPo.getLinq(), dDataSetPo.getDataSetParamsValue());
                // 单个Map类型
            }else if(DataSetAttrUtils.isLinqSupportObj(result)){
                // A map that isLinqSupportObj accepts is wrapped directly, without the JSON round
                // trip.
                tmpList.add((Map) result);
                newList = MyScriptUtils.selectListWithParams(tmpList, dDataSetPo.getLinq(), dDataSetPo.getDataSetParamsValue());
            }
            // 重新判断Linq脚本处理之后的返回对象
            if(DataSetAttrUtils.isNeedCalculate(newList)){
                result = newList;
                // Attribute definitions are parsed only here, because nothing earlier on this path
                // needs them.
                List<DDataSetAttrPo> dDataSetAttrPos = DataSetAttrUtils.getDataSetAttr(dDataSetPo.getCfgAttr(), null);
                if(DataSetAttrUtils.isFastJsonArray(result)){//对象是 JSONArray
                    com.alibaba.fastjson2.JSONArray list = (com.alibaba.fastjson2.JSONArray) result;
                    for (int i = 0; i < list.size(); i++) {
                        if(DataSetAttrUtils.isFastJsonArray(list.get(i))){ //二维数组
                            com.alibaba.fastjson2.JSONArray item = list.getJSONArray(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                try {
                                    if(Integer.parseInt(dDataSetAttrPo.getField())>=item.size()){
                                        continue;
                                    }
                                    Object obj = item.get(Integer.parseInt(dDataSetAttrPo.getField()));
                                    item.set(Integer.parseInt(dDataSetAttrPo.getField()),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // These are the same key-based rename and format rules as the first
                        // JSONArray branch.
                        if(DataSetAttrUtils.isFastJsonObject(list.get(i))){
                            com.alibaba.fastjson2.JSONObject item = list.getJSONObject(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                Object obj = item.get(dDataSetAttrPo.getField());
                                if(null!=obj){
                                    item.remove(dDataSetAttrPo.getField());//尝试替换字段
                                    item.put(getFieldOrTitle(dDataSetPo, dDataSetAttrPo),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                }
                            }
                        }
                    }
                    result = list;
                }else if(DataSetAttrUtils.isArrayList(result)){//对象是 List
                    // No selectListWithParams call here, unlike the earlier ArrayList branch,
                    // because this list already came out of the script.
                    ArrayList list = (ArrayList) result;
                    for (int i = 0; i < list.size(); i++) {
                        if(null == list.get(i)){
                            continue;
                        }
                        String supClassName = list.get(i).getClass().getSuperclass().getName();
                        String className = list.get(i).getClass().getName();
                        // 一二级子Map
                        if("java.util.HashMap".equalsIgnoreCase(supClassName)
                                || "java.util.AbstractMap".equalsIgnoreCase(supClassName)
                                || "org.springframework.util.LinkedCaseInsensitiveMap".equalsIgnoreCase(className)
                                || "java.util.LinkedHashMap".equalsIgnoreCase(supClassName)
                        ){
                            Map item = (Map) list.get(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                Object obj = item.get(dDataSetAttrPo.getField());
                                if(null!= obj ){
                                    item.remove(dDataSetAttrPo.getField());//尝试替换字段
                                    item.put(getFieldOrTitle(dDataSetPo, dDataSetAttrPo),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                }
                            }
                        }
                        // 二级子list
                        if("java.util.ArrayList".equalsIgnoreCase(list.get(i).getClass().getName())) {
                            List item = (List) list.get(i);
                            for (int j = 0; j < dDataSetAttrPos.size(); j++) {
                                DDataSetAttrPo dDataSetAttrPo = dDataSetAttrPos.get(j);
                                try {
                                    if(Integer.parseInt(dDataSetAttrPo.getField())>=item.size()){
                                        continue;
                                    }
                                    Object obj = item.get(Integer.parseInt(dDataSetAttrPo.getField()));
                                    item.set(Integer.parseInt(dDataSetAttrPo.getField()),
                                            DataSetAttrUtils.attrValueCalculateFmt(obj, dDataSetAttrPo.getValueType(), dDataSetAttrPo.getValueFormat()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    result = list;
                }
            }else{//如果处理失败，判断一下是否是 Linq脚本处理 之后的返回对象
                // Script output that is not list-shaped is still returned in place of the original
                // object whenever it is non-null.
                if(null!=newList){
                    result = newList;
                }
            }
        }
        return result;
    }

    /**
     * 预留的二次处理，目前直接返回 null
     * @param item 对象
     * @param dDataSetAttrPos 预定义字段变量; null/空
     * @return null
     */
    public Object dataSetResultAttrCalculateStep2(Object item, List<DDataSetAttrPo> dDataSetAttrPos) {
        return null;
    }

    // 字段筛选之后, 尝试替换字段
    public String getFieldOrTitle(DDataSetPo dDataSetPo, DDataSetAttrPo dDataSetAttrPo) {
        // By default the reformatted value keeps its original key.
        String retField = dDataSetAttrPo.getField();
        // 数据集 版本 360+ ( 数据集来源 0-预定义 )
        if(
                null != dDataSetPo.getDsVersion()
                && 360 < dDataSetPo.getDsVersion()
                && 0==dDataSetPo.get_from()
                // 字段别名
                && StringUtils.isNotBlank(dDataSetAttrPo.getTitle())
        ){
            // The title is used only when all four checks pass. For example, dsVersion 360 keeps
            // the field, while dsVersion 361 with _from 0 and title "Name" returns "Name".
            retField = dDataSetAttrPo.getTitle();
        }
        return retField;
    }
}
