/*
 * Serves previews of HTTP-backed data sets: it builds a DDataSetHttpPo from either a data source
 * (schemaId set) or the data set's own HTTP row, fetches the body through HttpWorker, and turns it
 * into a result with a render function or JSONPath before the attribute formatting in
 * DDataSetAttrService. Bodies are cached per id string through DataSetUtils, with a timed cache
 * when an update interval is set and an ETL cache otherwise. An optional pre-request runs first
 * through previewBApiData, whose "ds" branch re-enters previewData, and its result is stored on
 * the po before the main fetch.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONPath;
import com.taldatec.visual.data.dao.DDataSetHttpDao;
import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataDsHttp;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetHttp;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetBPo;
import com.taldatec.visual.data.pojo.DDataSetHttpPo;
import com.taldatec.visual.data.pojo.DDataSetTablePo;
import com.taldatec.visual.data.pojo.DataSetCachePo;
import com.taldatec.visual.data.utils.DataSetAttrUtils;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.utils.JSEngineUtils;
import com.frame.dataexchange.HttpWorker;
import com.frame.dataexchange.pojo.HttpRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.ssssssss.magicapi.core.service.MagicAPIService;

@Service
@Transactional
public class DDataSetHttpService extends CoreBaseService<DDataSetHttp> {

    @Autowired
    private DDataSetHttpDao dDataSetHttpDao;

    @Autowired
    private HttpWorker httpWorker;

    @Autowired
    private DDataSetAttrService dDataSetAttrService;

    @Autowired
    private DDataSetParamService dDataSetParamService;

    @Autowired
    private DDataDsService dDataDsService;

    @Autowired
    private DDataDsFileService dDataDsFileService;

    @Autowired
    private DDataDsHttpService dDataDsHttpService;

    @Autowired
    private DDataSetService dDataSetService;

    @Autowired
    MagicAPIService magicAPIService;

    public PageQuery<DDataSetHttp> queryByCondition(PageQuery query) {
        PageQuery ret = dDataSetHttpDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelDDataSetHttp(List<Long> ids) {
        try {
            dDataSetHttpDao.batchDelDDataSetHttpByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除DDataSetHttp失败", e);
        }
    }

    public List queryListByIds(List<Long> ids) {
        return dDataSetHttpDao.queryListByIds(ids);
    }

    /**
     * The data source branch copies the DDataDs and then the DDataDsHttp fetched under the same id
     * into the po, so same-named HTTP fields overwrite data source fields. The data set's own
     * linq, cache interval and cfgAttr are applied only after the fetch.
     */
    public Object previewData(DDataSet dDataSet, Map<String, Object> paramsValue, CoreUser user) {
        DDataSetHttpPo dDataSetHttpPo = new DDataSetHttpPo();
        //schemaid不为空，从数据源获取数据
        if (null != dDataSet.getSchemaId()) {
            DDataDs dDataDs = dDataDsService.queryById(dDataSet.getSchemaId());
            DDataDsHttp dDataDsHttp = dDataDsHttpService.queryById(dDataDs.getId());
            BeanUtil.copyProperties(dDataDs, dDataSetHttpPo);
            BeanUtil.copyProperties(dDataDsHttp, dDataSetHttpPo);
            List<DDataSetParam> dataSetParamList = dDataSetParamService.queryParamsByDataSetId(dDataSet.getId());
            dDataSetHttpPo.setDataSetParams(dataSetParamList);
            dDataSetHttpPo.setDataSetParamsValue(paramsValue);
            // "_from" must be present and numeric: a missing value becomes the string "null" and
            // Integer.valueOf throws NumberFormatException.
            dDataSetHttpPo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));
            //获取绑定的基础工程
            if (null != dDataDsHttp.getbReqEnable() && 1 == dDataDsHttp.getbReqEnable()) {
                DDataSetBPo dDataSetBPo = new DDataSetBPo();

                dDataSetBPo.setDataSetParams(dDataSetHttpPo.getDataSetParams());
                dDataSetBPo.setDataSetParamsValue(dDataSetHttpPo.getDataSetParamsValue());
                dDataSetBPo.setDsId(dDataDsHttp.getbDsId());
                dDataSetBPo.setReqType(dDataDsHttp.getbReqType());
                dDataSetBPo.setPath(dDataDsHttp.getbApiUrl());
                dDataSetBPo.setbApiMethod(dDataDsHttp.getbApiMethod());
                dDataSetBPo.setQueryMode(dDataSetHttpPo.getQueryMode());

                Object reqResult = previewBApiData(dDataSetBPo, user);
                dDataSetHttpPo.setbRespObj(reqResult);
            }
            // The fetch and its inner formatting pass use only the data source settings. The data
            // set's raw respDataSql, cache interval and cfgAttr are set afterwards and feed a
            // second dataSetResultAttrCalculate over the already formatted result.
            Object result = previewData(dDataSetHttpPo);

            dDataSetHttpPo.setLinq(dDataSet.getRespDataSql());
            dDataSetHttpPo.setCacheUpdateInterval(dDataSet.getCacheUpdateInterval());
            dDataSetHttpPo.setCfgAttr(dDataSet.getCfgAttr());

            //处理数据格式化
            result = dDataSetAttrService.dataSetResultAttrCalculate(result, dDataSetHttpPo);
            return result;
        } else {//schemaid为空，从数据集获取数据
            // Without a schemaId, the data set entity is copied first and the HTTP row second, so
            // the HTTP row's values win for shared property names.
            DDataSetHttp dDataSetHttp = queryById(dDataSet.getId());
            BeanUtil.copyProperties(dDataSet, dDataSetHttpPo);
            BeanUtil.copyProperties(dDataSetHttp, dDataSetHttpPo);
            List<DDataSetParam> dataSetParamList = dDataSetParamService.queryParamsByDataSetId(dDataSet.getId());
            dDataSetHttpPo.setDataSetParams(dataSetParamList);
            dDataSetHttpPo.setDataSetParamsValue(paramsValue);
            dDataSetHttpPo.set_from(Integer.valueOf(String.valueOf(dDataSet.get("_from"))));
            return previewData(dDataSetHttpPo);
        }
    }

    /**
     * Returns null when the body is empty, whether it came from the cache or from the response.
     * Every fresh response is written with setDataSetCache. A positive interval reads that cache
     * and refetches when isTimeOut reports expiry. Otherwise only the ETL cache is read, and any
     * stored body there is reused without limit.
     */
    public Object previewData(DDataSetHttpPo dDataSetHttpPo) {
        // String.valueOf turns a null id into "null", so every po without an id shares one cache
        // key.
        String dsId = String.valueOf(dDataSetHttpPo.getId());
        Object result = null;
        String rspBody = "";
        boolean isUpdate = false;
        Long cacheUpdateInterval = dDataSetHttpPo.getCacheUpdateInterval();
        //如果是定时缓存
        if (null != cacheUpdateInterval && cacheUpdateInterval > 0) {
            DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetCache(dsId);
            if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
                if (dataSetCachePo.isTimeOut(cacheUpdateInterval)) {
                    isUpdate = true;
                } else {
                    // The cast relies on the cache holding the body string stored at the write
                    // below.
                    rspBody = (String) dataSetCachePo.getObjResult();
                }
            } else {
                isUpdate = true;
            }
        } else {//未设置定时缓存，有数据不更新 isUpdate = false;
            DataSetCachePo dataSetCachePo = DataSetUtils.getDataSetEtlCache(dsId);
            if (null != dataSetCachePo && null != dataSetCachePo.getObjResult()) {
                rspBody = (String) dataSetCachePo.getObjResult();
            } else {
                isUpdate = true;
            }
        }
        if (isUpdate) {//如果需要更新，就执行查询 设置报错
            try {
                // Parameters are resolved only when a fetch is needed. putAll lets the current
                // user's values overwrite data set parameters that have the same keys.
                dDataSetHttpPo.setEnv(platformService.getEnv());
                dDataSetHttpPo.setDataSetParamsValue(
                        DataSetUtils.getParamsValueV2(dDataSetHttpPo.getDataSetParams(), dDataSetHttpPo.getDataSetParamsValue(), dDataSetHttpPo.getQueryMode()));
                //获取当前登录用户
                CoreUser user = platformService.getCurrentUser(false);
                //把系统参数键值对追加
                dDataSetHttpPo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));
                // Any failure in parameter resolution, the request or the cache write is rethrown
                // as a PlatformException whose message joins "<br>" and the cause's text. A failed
                // fetch therefore stores nothing in the cache.
                HttpRet ret = httpWorker.executeRet(dDataSetHttpPo);
                rspBody = ret.getBody();
                //添加缓存
                DataSetCachePo dataSetCachePo = new DataSetCachePo();
                dataSetCachePo.setDsId(dDataSetHttpPo.getId());
                dataSetCachePo.setUpdateTime(System.currentTimeMillis());
                dataSetCachePo.setObjResult(rspBody);
                DataSetUtils.setDataSetCache(dsId, dataSetCachePo);
            } catch (Exception e) {
                String errMsg = e.getMessage();
                throw new PlatformException("预览异常<br>" + errMsg, e);
            }
        }
        if (StringUtils.isNotEmpty(rspBody)) {
            String path = dDataSetHttpPo.getRespJsonPath();
            try {
                // Arrays are tested before objects, and plain text is the fallback. A non-empty
                // respRenderFunc always takes priority, and JSONPath is applied only when there is
                // no render function and the body parsed as JSON. A parse or script error is only
                // printed, which leaves result null for the formatting pass below.
                if (JSONUtil.isJsonArray(rspBody)) {
                    if (StringUtils.isNotEmpty(dDataSetHttpPo.getRespRenderFunc())) {
                        result = JSEngineUtils.callRespRenderFuncV2(dsId, dDataSetHttpPo.getRespRenderFunc(), rspBody);
                    } else {
                        JSONArray jsonArray = JSONObject.parseObject(rspBody, JSONArray.class);
                        if (StringUtils.isNotEmpty(path)) {
                            Object obj = JSONPath.eval(jsonArray, path);
                            result = obj;
                        } else {
                            result = jsonArray;
                        }
                    }
                } else if (JSONUtil.isJsonObj(rspBody)) {
                    if (StringUtils.isNotEmpty(dDataSetHttpPo.getRespRenderFunc())) {
                        result = JSEngineUtils.callRespRenderFuncV2(dsId, dDataSetHttpPo.getRespRenderFunc(), rspBody);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(rspBody, JSONObject.class);
                        if (StringUtils.isNotEmpty(path)) {
                            Object obj = JSONPath.eval(jsonObject, path);
                            result = obj;
                        } else {
                            result = jsonObject;
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(dDataSetHttpPo.getRespRenderFunc())) {
                        result = JSEngineUtils.callRespRenderFuncV2(dsId, dDataSetHttpPo.getRespRenderFunc(), rspBody);
                    } else {
                        result = rspBody;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This step also runs on cache hits, where the resolution at the fetch was skipped, so
            // formatting always sees resolved parameters plus the user values. The linq comes from
            // respDataSql through getDataLinqStr with mode 0.
            dDataSetHttpPo.setLinq(DataSetAttrUtils.getDataLinqStr(dDataSetHttpPo.getRespDataSql(), 0));
            dDataSetHttpPo.setDataSetParamsValue(DataSetUtils.getParamsValueV2(dDataSetHttpPo.getDataSetParams(), dDataSetHttpPo.getDataSetParamsValue(), dDataSetHttpPo.getQueryMode()));

            //获取当前登录用户
            CoreUser user = platformService.getCurrentUser(false);
            //把系统参数键值对追加
            dDataSetHttpPo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));
            //处理数据格式化
            result = dDataSetAttrService.dataSetResultAttrCalculate(result, dDataSetHttpPo);
        }

        return result;
    }

    /**
     * With a schemaId, the fetch uses whatever settings are already on dDataSetHttpPo. The table
     * po then supplies tb, type, linq, parameters, cache interval and cfgAttr for a second
     * formatting pass. Because the cache interval is set after the fetch, it does not change that
     * call's caching.
     */
    public Object previewDataV2(DDataSetHttpPo dDataSetHttpPo, DDataSetTablePo dDataSetTablePo) {
        //schemaid不为空，从数据源获取数据
        if (null != dDataSetHttpPo.getSchemaId()) {
            Object result = previewData(dDataSetHttpPo);
            Map<String, Object> paramsValue = DataSetUtils.getParamsValueV2(dDataSetTablePo.getDataSetParams(), dDataSetTablePo.getDataSetParamsValue(), dDataSetTablePo.getQueryMode());
            dDataSetHttpPo.setTb(dDataSetTablePo.getTb());
            dDataSetHttpPo.setType(dDataSetTablePo.getType());
            dDataSetHttpPo.setLinq(dDataSetTablePo.getRespDataSql());//接口数据源也需要该配置
            dDataSetHttpPo.setDataSetParams(dDataSetTablePo.getDataSetParams());//接口数据源也需要该配置
            dDataSetHttpPo.setDataSetParamsValue(paramsValue);//接口数据源也需要该配置
            //获取当前登录用户
            CoreUser user = platformService.getCurrentUser(false);
            //把系统参数键值对追加
            dDataSetHttpPo.getDataSetParamsValue().putAll(DataSetUtils.getUserParamsValue(user));
            dDataSetHttpPo.setCacheUpdateInterval(dDataSetTablePo.getCacheUpdateInterval());
            dDataSetHttpPo.setCfgAttr(dDataSetTablePo.getCfgAttr());
            //处理数据格式化
            result = dDataSetAttrService.dataSetResultAttrCalculate(result, dDataSetHttpPo);
            return result;
        } else {//schemaid为空，从数据集表获取数据,都放到了表上
            return previewData(dDataSetHttpPo);
        }

    }

    /**
     * Dispatches on reqType ignoring case: "ds" fetches through a data source, "api" runs an
     * online API, and "dsset" previews another data set. Any other value returns null. Parameters
     * are resolved once up front and shared by all three branches.
     */
    public Object previewBApiData(DDataSetBPo dDataSetBPo, CoreUser user) {
        Object reqResult = null;
        Map<String, Object> paramsValue = DataSetUtils.getParamsValueV2(dDataSetBPo.getDataSetParams(), dDataSetBPo.getDataSetParamsValue(), dDataSetBPo.getQueryMode());
        if ("ds".equalsIgnoreCase(dDataSetBPo.getReqType())) {
            // The third copyProperties argument matches property names ignoring case. Only the
            // resolved values are set and dataSetParams stays unset, so the nested previewData
            // resolves against whatever params the copies left.
            DDataDs dDataDs = dDataDsService.queryById(dDataSetBPo.getDsId());
            DDataDsHttp dDataDsHttp = dDataDsHttpService.queryById(dDataDs.getId());
            DDataSetHttpPo dDataSetHttpPo = new DDataSetHttpPo();
            BeanUtil.copyProperties(dDataDs, dDataSetHttpPo, true);
            BeanUtil.copyProperties(dDataDsHttp, dDataSetHttpPo, true);
            //入参赋值
            dDataSetHttpPo.setDataSetParamsValue(paramsValue);
            //查询数据
            reqResult = previewData(dDataSetHttpPo);
        } else if ("api".equalsIgnoreCase(dDataSetBPo.getReqType())) {
            // replaceAll removes every "/onlineapi" anywhere in the path. For example
            // "/onlineapi/user/list" becomes "/user/list". The resolved parameters are then sent
            // under the single key "body".
            String url = dDataSetBPo.getPath();
            //去掉在线接口前缀
            url = url.replaceAll("/onlineapi", "");

            Map<String, Object> body = new HashMap<>();
            body.put("body", paramsValue);
            reqResult = magicAPIService.execute(dDataSetBPo.getbApiMethod(), url, body);
        } else if ("dsset".equalsIgnoreCase(dDataSetBPo.getReqType())) {
            // The dsId field is passed here as a data set id, and the fixed 0 is the fourth
            // argument of previewDataSetData.
            reqResult = dDataSetService.previewDataSetData(dDataSetBPo.getDsId(), paramsValue, user, 0, dDataSetBPo.getQueryMode());
        }
        return reqResult;
    }

}
