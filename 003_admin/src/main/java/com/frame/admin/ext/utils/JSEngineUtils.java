/*
 * Runs caller-supplied JavaScript function definitions in Nashorn and turns their results into
 * plain Java values. Calls take one of two sandbox paths: a per-thread sandbox built for one call
 * and then dropped, or one shared sandbox guarded by the class lock, in which each call re-defines
 * a date helper before defining and invoking the caller's function. Function names passed in are
 * rewritten so definitions from different callers get distinct names there. Every path ends in
 * resultChange, which turns script objects and arrays into nested Maps and Lists.
 */
package com.frame.admin.ext.utils;

import delight.nashornsandbox.NashornSandbox;
import delight.nashornsandbox.NashornSandboxes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSEngineUtils {

    private static final Logger log = LoggerFactory.getLogger(JSEngineUtils.class);
    public static String str;


    /**
     * One sandbox and one engine per thread, so concurrent calls on the per-thread path do not see
     * each other's definitions.
     */
    private static ThreadLocal<NashornSandbox> sandboxs = new ThreadLocal<>();
    private static ThreadLocal<ScriptEngine> engines = new ThreadLocal<>();

    /**
     * Shared by every thread on the V2 path and created lazily.
     */
    private static NashornSandbox sandbox;

    /**
     * Builds this thread's engine on first use with a MyCF class filter. On every call it sets
     * _ctxPath and _val and installs ctx as the engine's context, so the same engine comes back
     * carrying the caller's context.
     */
    public static ScriptEngine getScriptEngine(ScriptContext ctx) {
        if (null == engines.get()) {
            NashornScriptEngineFactory engineFactory = new NashornScriptEngineFactory();
            ScriptEngine engine = engineFactory.getScriptEngine(new MyCF());
            engines.set(engine);
        }


        engines.get().put("_ctxPath", "testjsctx");
        engines.get().put("_val", "123");
        engines.get().setContext(ctx);

        return engines.get();
    }

    public static NashornSandbox getScriptNashornSandbox(ScriptContext ctx) {

        if (null == sandboxs.get()) {
            NashornSandbox sandbox = NashornSandboxes.create();
            sandbox.setExecutor(Executors.newWorkStealingPool(100));// 线程池，用来执行脚本
            sandbox.setMaxCPUTime(10000);// 脚本最大执行时间
            sandbox.allowLoadFunctions(false); // 不允许 load 函数
            sandbox.setMaxMemory(50 * 1024 * 1024);// 脚本最大内存
            sandbox.setMaxPreparedStatements(3000);// 预编译脚本缓存数量
            //允许打印脚本
            sandbox.allowPrintFunctions(true);

            sandboxs.set(sandbox);
        }

        return sandboxs.get();
    }

    /**
     * The next getScriptNashornSandbox call on this thread then builds a fresh sandbox with no
     * earlier definitions.
     */
    public static void clrearLocalSandbox(){
        sandboxs.remove();
    }

    public static NashornSandbox getScriptNashornSandboxV2() {

        // This lazy creation has no lock of its own; callSandboxRenderFuncV2 calls it inside the
        // JSEngineUtils class lock, so only one sandbox is created there.
        if (null == sandbox) {
            sandbox = NashornSandboxes.create();
            sandbox.setExecutor(Executors.newWorkStealingPool(100));// 线程池，用来执行脚本
            sandbox.setMaxCPUTime(10000);// 脚本最大执行时间
            sandbox.allowLoadFunctions(false); // 不允许 load 函数
            sandbox.setMaxMemory(50 * 1024 * 1024);// 脚本最大内存
            sandbox.setMaxPreparedStatements(3000);// 预编译脚本缓存数量
            //允许打印脚本
            sandbox.allowPrintFunctions(true);

        }

        // The injection and the helper evaluation below run on every call, not just at creation,
        // so addOrReduceDate is defined again before each caller's script is evaluated.
        sandbox.inject("_ctxPath", "/mgr");


        // 预加载的日期辅助函数

        String dateFunction ="function addOrReduceDate(type,date,num) {\n" +
                "\tvar nowDate = null;\n" +
                "\tvar strDate = \"\";\n" +
                "\tnum = parseInt(num); // 防止传入字符串报错\n" +
                "\tvar seperator1 = \"-\";\n" +
                "\tvar seperator2 = \":\";\n" +
                "\tif(date == \"\") {\n" +
                "\t\tnowDate = new Date();\n" +
                "\t} else {\n" +
                "\t\tnowDate = new Date(date);\n" +
                "\t}\n" +
                "\t\n" +
                "\tif(type===\"Y\"){\n" +
                "\t\tnowDate.setFullYear(nowDate.getFullYear() + num);\n" +
                "\t}\n" +
                "\tif(type===\"M\"){\n" +
                "\t\tnowDate.setMonth(nowDate.getMonth() + num);\n" +
                "\t}\n" +
                "\tif(type===\"D\"){\n" +
                "\t\tnowDate.setDate(nowDate.getDate() + num);\n" +
                "\t}\n" +
                "\tif(type===\"A\"){\n" +
                "\t\tnowDate.setFullYear(nowDate.getFullYear() + num);\n" +
                "\t\tnowDate.setMonth(nowDate.getMonth() + num);\n" +
                "\t\tnowDate.setDate(nowDate.getDate() + num);\n" +
                "\t}\n" +
                "\tvar year = nowDate.getFullYear(); // 年\n" +
                "\tvar month = nowDate.getMonth() + 1; // 月\n" +
                "\tstrDate = nowDate.getDate(); //日\n" +
                "\tvar hours = nowDate.getHours(); // 时\n" +
                "\tvar minutes = nowDate.getMinutes(); // 分\n" +
                "\tvar seconds = nowDate.getSeconds(); // 秒\n" +
                "\tif(month >= 1 && month <= 9) {\n" +
                "\t\tmonth = \"0\" + month;\n" +
                "\t}\n" +
                "\tif(strDate >= 0 && strDate <= 9) {\n" +
                "\t\tstrDate = \"0\" + strDate;\n" +
                "\t}\n" +
                "\tif(seconds >= 0 && seconds <= 9) {\n" +
                "\t\tseconds = \"0\" + seconds;\n" +
                "\t}\n" +
                "\tvar dateStr = year + seperator1 + month + seperator1 + strDate\n" +
                "\treturn dateStr;\n" +
                "}\n\n";

        // addOrReduceDate adds num to the year ("Y"), the month ("M"), the day ("D") or all three
        // ("A"), starting from now when date is "". It returns year-month-day with the month and
        // day padded to two digits; the hours, minutes and seconds it computes are not part of the
        // output. For example, "M" with num 2 from month 11 rolls into month 1 of the next year,
        // printed as "01". A ScriptException is only logged, and the sandbox is still returned.
        try {
            log.debug("dateFunction start,"+dateFunction);
            sandbox.eval(dateFunction);
            log.debug("dateFunction end,");
        } catch (ScriptException e) {
            log.debug("dateFunction error,");
            e.printStackTrace();
        }

        return sandbox;
    }

    /**
     * null stays null, a String is returned unchanged, and a ScriptObjectMirror becomes a Map or
     * List. Anything else passes through untouched, including a List or Map that has already been
     * converted. The class-name test matches those exact classes only.
     */
    private static Object resultChange(Object res) {

        if(null==res){
            return null;
        }

        if("java.lang.String".equalsIgnoreCase(res.getClass().getName())){
            return res;
        }

        // 脚本对象转换为 Map 或 List
        if("org.openjdk.nashorn.api.scripting.ScriptObjectMirror".equalsIgnoreCase(res.getClass().getName())){

            return scriptObjec2MapObject((ScriptObjectMirror) res);

        }else{
            return res;
        }
    }


    /**
     * Uses the per-thread path, so the script must define respRenderFunc. callSandboxRenderFunc
     * has already converted the value, so the second resultChange leaves it as it is.
     */
    public static Object callRespRenderFunc(String respRenderFunc, Object... args) throws Exception {
        Object res = callSandboxRespRenderFunc(respRenderFunc, args);

        return resultChange(res);
    }


    public static Object callRenderChartOptionsFunc(String renderChartOptions, Object... args) throws Exception {
        Object res = callSandboxRenderChartOptionsFunc(renderChartOptions, args);

        return resultChange(res);
    }


    public static Object callRespRenderFuncV2(String funcName,String respRenderFunc, Object... args) throws Exception {


        // A bare function body, recognised by the absence of the text "respRenderFunc", is wrapped
        // into a function respRenderFunc(rawData).
        if (StringUtils.isNotBlank(respRenderFunc) && respRenderFunc.indexOf("respRenderFunc") < 0) {
            respRenderFunc = "function respRenderFunc(rawData){\n" +
                    respRenderFunc +
                    "\n}";
        }

        // A non-blank funcName renames every "respRenderFunc(" in the script; for example, "sales"
        // gives respRenderFunc_sales. With a null script and a non-blank funcName, replace throws
        // NullPointerException.
        if (StringUtils.isBlank(funcName)) {
            funcName = "respRenderFunc";
        } else {
            funcName = "respRenderFunc_" + funcName;
            respRenderFunc = respRenderFunc.replace("respRenderFunc(", funcName + "(");
        }

       Object res = callSandboxRenderFuncV2(funcName, respRenderFunc, args);

       return resultChange(res);
    }

    public static Object callRenderChartOptionsFuncV2(String funcName, String renderChartOptions, Object... args) throws Exception {



        // No wrapping is done here, so the script must already hold a full definition of
        // renderChartOptions(...). Renaming works as in callRespRenderFuncV2.
        if (StringUtils.isBlank(funcName)) {
            funcName = "renderChartOptions";
        } else {
            funcName = "renderChartOptions_" + funcName;
            renderChartOptions = renderChartOptions.replace("renderChartOptions(", funcName + "(");
        }

        log.debug("callSandboxRenderFuncV2 start,"+funcName+","+renderChartOptions);

        Object res = callSandboxRenderFuncV2(funcName, renderChartOptions, args);

        return resultChange(res);
    }

    /**
     * If eval or invokeFunction throws, clrearLocalSandbox is skipped, and the thread's next call
     * reuses this sandbox along with its earlier definitions.
     */
    public static Object callSandboxRenderFunc(String funcName,String respRenderFunc, Object... args) throws Exception {

        NashornSandbox sandbox = null;
        ScriptContext ctx = new SimpleScriptContext();
        sandbox = JSEngineUtils.getScriptNashornSandbox(ctx);
        sandbox.eval(respRenderFunc);
        Invocable invocable = sandbox.getSandboxedInvocable();
        Object res = invocable.invokeFunction(funcName, args);

        clrearLocalSandbox();

        return resultChange(res);
    }

    /**
     * Only fetching the sandbox, eval and invokeFunction run under the lock; the second log line
     * and the conversion happen after it is released.
     */
    public static Object callSandboxRenderFuncV2(String funcName,String respRenderFunc, Object... args) throws Exception {

        Object res;
        synchronized (JSEngineUtils.class) {
            NashornSandbox sandbox = null;
            sandbox = getScriptNashornSandboxV2();


            // A later definition with the same name replaces the earlier one in the shared sandbox;
            // the lock keeps each caller's definition and call together.
            sandbox.eval(respRenderFunc); //这个是定义函数，并不是调用

            Invocable invocable = sandbox.getSandboxedInvocable();
            log.info("callSandboxRenderFuncV2 start 1,"+funcName);
            res = invocable.invokeFunction(funcName, args);
        }
        log.info("callSandboxRenderFuncV2 start 2,"+res);

        return resultChange(res);
    }


    /**
     * 直接调用方法
     */
    public static Object callSandboxRespRenderFunc(String respRenderFunc, Object... args) throws Exception {

        return callSandboxRenderFunc("respRenderFunc", respRenderFunc, args);
    }

    public static Object callSandboxRenderChartOptionsFunc(String renderChartOptions, Object... args) throws Exception {

        return callSandboxRenderFunc("renderChartOptions", renderChartOptions, args);
    }

    /**
     * Empty objects and empty arrays both come back as null, not as an empty Map or List. Arrays
     * become Lists in entrySet order, and other objects become HashMaps, which lose key order.
     * Nested mirrors are converted recursively, so {a:[1,{b:2}]} gives a Map with a mapped to a
     * List holding 1 and a Map with b mapped to 2.
     */
    public static Object scriptObjec2MapObject(ScriptObjectMirror mirror) {
        if (mirror.isEmpty()) {
            return null;
        }
        if (mirror.isArray()) {
            List<Object> list = new ArrayList<Object>();
            Iterator localIterator = mirror.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry)localIterator.next();
                Object result = entry.getValue();
                if ((result instanceof ScriptObjectMirror)) {
                    list.add(scriptObjec2MapObject((ScriptObjectMirror)result));
                }else {
                    list.add(result);
                }
            }
            return list;
        }else{
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator localIterator = mirror.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry)localIterator.next();
                Object result = entry.getValue();
                if ((result instanceof ScriptObjectMirror)) {
                    map.put(entry.getKey(), scriptObjec2MapObject((ScriptObjectMirror)result));
                }else {
                    map.put(entry.getKey(), result);
                }
            }
            return map;
        }
    }

    /**
     * Generic entry to the shared sandbox: the caller supplies both the function name and its full
     * definition, and neither is renamed or wrapped.
     */
    public static Object callJsFunctionV2(String funcName,String funcDefine, Object... args) throws Exception {
        Object res = callSandboxRenderFuncV2(funcName, funcDefine, args);
        return resultChange(res);
    }

}
