/*
 * Builds and sends an HTTP request from a data-set definition. It first collects the base URLs of
 * the outside API servers configured for the current environment. It then renders parameters into
 * the URL, the header JSON and the body through DataSetUtils.renderParams, and applies method,
 * charset, headers and body before executing. execute returns the raw hutool response, while
 * executeRetStr and executeRet wrap it as a body string or as an HttpRet with body, success flag
 * and status.
 */
package com.frame.dataexchange;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.Method;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataSetHttpPo;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.util.beetl.BeetlTool;
import com.frame.dataexchange.pojo.HttpRet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HttpWorker {
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Connection timeout in milliseconds (6000); no read timeout is set in this class.
     */
    private Integer connectionTimeout = 6 * 1000;

    @Autowired
    BeetlTool beetlTool;


    /**
     * Only the exact strings "POST" and "GET" match, so "get" or "PUT" fall back to POST; a null
     * argument throws NullPointerException from the string switch.
     */
    public Method getMethod(String methodStr){
        switch (methodStr){
            case "POST" :return Method.POST;
            case "GET":return Method.GET;
             default:return Method.POST;
        }
    }



    /**
     * http请求
     * @param dDataSetHttpPo
     * @return
     */
    public HttpResponse execute(DDataSetHttpPo dDataSetHttpPo){
        // 将url中的服务简码，以及 {*} 中的内容替换



        HashMap<String,Object> apiserver = new HashMap<>();


        // Server type to select by; "prod" is the default value passed to SysConfigUtil.getv along
        // with the data set's env.
        String apiserverenv = (String) SysConfigUtil.getv("data.dataset.outapiserver.env", "prod", dDataSetHttpPo.getEnv());

        List<HashMap> apiserverlist = (List<HashMap>) SysConfigUtil.getv("data.dataset.outapiserver", "[]", dDataSetHttpPo.getEnv());

        // Each entry whose type equals the environment type, ignoring case, is stored as
        // "server"+code to baseurl. For example, code "A1" with type "PROD" under env "prod" gives
        // key serverA1. A later entry with the same code overwrites an earlier one, and an entry
        // with no type throws NullPointerException.
        for (int i=0;i<apiserverlist.size(); i++){
            String code = (String) apiserverlist.get(i).get("code");
            String type = (String) apiserverlist.get(i).get("type");
            String baseurl = (String) apiserverlist.get(i).get("baseurl");
            if(type.equalsIgnoreCase(apiserverenv)){
                apiserver.put("server"+code,baseurl);
            }
        }


        //渲染参数
        List<DDataSetParam> dataSetParamList = dDataSetHttpPo.getDataSetParams();

        String url =  dDataSetHttpPo.getReqUrl();

        // Placeholders in the URL are rendered from the parameter definitions, their values, the
        // server map and the response object before the request is built.
        url =DataSetUtils.renderParams(url, dataSetParamList,dDataSetHttpPo.getDataSetParamsValue(),apiserver,dDataSetHttpPo.getbRespObj(),beetlTool);

        HttpRequest request = new HttpRequest(url);
        request.setConnectionTimeout(connectionTimeout);
        // 请求方式
        request.setMethod(getMethod(dDataSetHttpPo.getReqMethod()));
        request.setUrl(url);
        // 设置请求编码
        request.charset(dDataSetHttpPo.getReqContentCharset());
        // 设置header
        String headerStr  = dDataSetHttpPo.getReqHeader();
        // Headers are applied only when the header text is JSON before rendering; the rendered
        // text is then parsed as an object, and each key becomes a header with its value as a
        // string.
        if(JSONUtil.isJson(headerStr)){
            headerStr =DataSetUtils.renderParams(headerStr, dataSetParamList,dDataSetHttpPo.getDataSetParamsValue(),apiserver,dDataSetHttpPo.getbRespObj(),beetlTool);
            JSONObject jsonObject = JSONUtil.parseObj(headerStr);
            Iterator<String> iterator = jsonObject.keySet().iterator();

            while(iterator.hasNext()){
                // 获取到每个key
                String headerName = iterator.next();
                // 根据key获取到value
                request.header(headerName, jsonObject.getStr(headerName));

            }
        }

        // 设置body参数
        String dataStr = DataSetUtils.renderParams(dDataSetHttpPo.getReqBody(), dataSetParamList,dDataSetHttpPo.getDataSetParamsValue(),apiserver,dDataSetHttpPo.getbRespObj(),beetlTool);

        // The rendered body is attached only when it is JSON; any other body text is not sent.
        if(JSONUtil.isJson(dataStr)){

            // 如果直接以json格式提交
            if("JSON".equalsIgnoreCase(dDataSetHttpPo.getReqContentType())){
                request.body(dataStr);
            }else{
                // 使用表单提交
                if(JSONUtil.isTypeJSONObject(dataStr)){
                    JSONObject jsonObj = JSONUtil.parseObj(dataStr);

                    for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        request.form(key, value);
                    }
                }else if(JSONUtil.isTypeJSONArray(dataStr)){

                    // A JSON array is read as entries holding "name" and "value", so
                    // [{"name":"a","value":1}] sends form field a=1.
                    JSONArray jsonArray = JSONUtil.parseArray(dataStr);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String key = jsonArray.getJSONObject(i).getStr("name") ;
                        Object value = jsonArray.getJSONObject(i).get("value") ;

                        request.form(key, value);
                    }

                }
            }



        }


        // 发送请求
        return request.execute();

    }


    /**
     * Returns the body only when isOk reports a 2xx status, and null otherwise.
     */
    public String executeRetStr(DDataSetHttpPo dDataSetHttpPo){
        HttpResponse httpResponse = execute(dDataSetHttpPo);

        if(httpResponse.isOk()){

            return httpResponse.body();
        }else{
            return null;
        }
    }


    /**
     * Unlike executeRetStr, keeps the body and status even when the status is not a success.
     */
    public HttpRet executeRet(DDataSetHttpPo dDataSetHttpPo){



        HttpRet ret = new HttpRet();

        HttpResponse httpResponse = execute(dDataSetHttpPo);

        ret.setBody(httpResponse.body());
        ret.setSuccess(httpResponse.isOk());
        ret.setStatus(httpResponse.getStatus());
        return  ret;

    }








}
