package com.frame.admin.ext.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import com.frame.admin.core.util.UrlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JSEngineDemo {

    /**
     * Shared by callJSFunction2, which reassigns it on every call.
     */
    public static String str;
    public static void main(String[] args) throws Exception {
        callJsFunctionV2();
    }
    public static void callJsFunctionV2() throws Exception {
        // The script returns start as DATE minus 5 days and end as DATE. It relies on an
        // addOrReduceDate function provided by the engine.
        String func = "function linkParam12345(vars){\n"+
            " print(vars); \n" +
            " var ret = {}; \n" +
            " var startDate = addOrReduceDate(\"D\",vars.DATE,\"-5\");\n"+
            " ret['start']= startDate; \n" +
            " ret['end']= vars.DATE; \n"+
            "return ret;\n}\n";
        HashMap<String,Object> data = new HashMap<>();
        data.put("p1", 123);
        data.put("p2", 456);
        Date now = DateUtil.date();
        // The same date and B_-prefixed keys used for mail templates are passed to the script as
        // vars.
        Map<String,Object> timeParam = MsgPushUtil.getTplDataParam(now,data);
        Object res = JSEngineUtils.callJsFunctionV2("linkParam12345", func, timeParam);;
        // The map returned by the script is turned into a query string in UTF-8.
        String param = UrlUtil.generateParams((Map)res, "utf-8");
        System.out.println(param);
    }
    public static void callJSSanBox() throws Exception {
        String json = "[{\"a\":1},{\"a\":2}]";
        String func = "function respRenderFunc(res,attr){\n"+
        " var BigDecimal = Java.type('java.math.BigDecimal'); \n"+
         " print(\"big_\" + typeof(BigDecimal)); \n"+
          " print(typeof(attr)); \n"+
        "return  JSON.parse(res);\n}\n";
        HashMap<String,Object> param = new HashMap<>();
        param.put("p1", 123);
        param.put("p2", 456);
        // Shows which Java types and arguments a sandboxed script can reach.
        Object res = JSEngineUtils.callSandboxRenderFunc("respRenderFunc", func, json,param);;
        System.out.println(res.getClass());
        System.out.println(JSONUtil.toJsonStr(res));
    }

    public static void callJSFunction2() throws Exception {
        String json = "[{\"a\":1},{\"a\":2}]";
        str = "function respRenderFunc(res){\n"+
        "return  JSON.parse(res);\n}\n";
        // This replaces the JSON.parse version assigned just above.
        str = "function respRenderFunc(res){\n"+
        "return  set_time(res);\n}\n";
        // Epoch milliseconds as a string; set_time parses it with parseInt.
        json = "1644864780000";
        String extfunc = "function set_time(str){\n"+
"  var n = parseInt(str);\n"+
"  var D = new Date(n);\n"+
"  var year = D.getFullYear();//四位数年份\n"+
"  var month = D.getMonth()+1;//月份(0-11),0为一月份\n"+
"  month = month<10?('0'+month):month;\n"+
"  var day = D.getDate();//月的某一天(1-31)\n"+
"  day = day<10?('0'+day):day;\n"+
"  var hours = D.getHours();//小时(0-23)\n"+
"  hours = hours<10?('0'+hours):hours;\n"+
"  var minutes = D.getMinutes();//分钟(0-59)\n"+
"  minutes = minutes<10?('0'+minutes):minutes;\n"+
"  // var seconds = D.getSeconds();//秒(0-59)\n"+
"  // seconds = seconds<10?('0'+seconds):seconds;\n"+
"  // var week = D.getDay();//周几(0-6),0为周日\n"+
"  // var weekArr = ['周日','周一','周二','周三','周四','周五','周六'];\n"+
"  var now_time = year+'-'+month+'-'+day+' '+hours+':'+minutes;\n"+
" print('Hello World!' + _ctxPath); \n"+
"  return now_time + '  ' +  _ctxPath ;\n"+
"}";
// The helper is placed before the render function so one script defines both functions.
str = extfunc + str;
        // The set_time script reads _ctxPath, which has to be defined by the engine.
        Object res = JSEngineUtils.callRespRenderFuncV2("", str, json);
        System.out.println(res.getClass());
        System.out.println(JSONUtil.toJsonStr(res));
    }
}
