/*
 * Runs user-supplied JavaScript render functions in a Nashorn sandbox held per thread and converts
 * the results into plain Java values. A call lazily builds its thread's sandbox, evaluates the
 * script text and invokes the fixed-name function it defines. It then drops the sandbox from the
 * thread, so the next call builds a new one with an empty global scope. Every sandbox hands script
 * execution to one shared work-stealing pool, and script-object results are walked recursively
 * into Lists and Maps.
 */
package com.taldatec.visual.data.utils;

import com.frame.admin.ext.utils.MyCF;

import delight.nashornsandbox.NashornSandbox;
import delight.nashornsandbox.NashornSandboxes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.SimpleScriptContext;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

public class JSEngineUtils20220609 {

    private static ThreadLocal<NashornSandbox> sandboxs = new ThreadLocal<>();

    /**
     * Each thread gets its own engine, built on first use; nothing here removes it, so it stays
     * bound to that thread.
     */
    private static ThreadLocal<ScriptEngine> engines = new ThreadLocal<>();

    /**
     * One pool with parallelism 100 serves every per-thread sandbox, so it is created once per
     * class load rather than once per sandbox.
     */
    private static final ExecutorService sandboxExecutor = Executors.newWorkStealingPool(100);

    public static ScriptEngine getScriptEngine(ScriptContext ctx){
        if(null == engines.get()){
            NashornScriptEngineFactory scriptEngineManager = new NashornScriptEngineFactory();

            ScriptEngine engine = scriptEngineManager.getScriptEngine(new MyCF());
            engines.set(engine);
        }
        engines.get().put("_ctxPath","testjsctx");
        engines.get().put("_val",123);

        // The context passed in replaces this thread's engine context on every call; other threads
        // keep their own engines and contexts.
        engines.get().setContext(ctx);
        return engines.get();
    }

    public static NashornSandbox getScriptNashornSandbox(ScriptContext ctx){
        // Because the sandbox is stored per thread, the two getter calls in callSandboxRenderFunc
        // return the same instance on one thread.
        if(null == sandboxs.get()){
            NashornSandbox sandbox = NashornSandboxes.create();
            ExecutorService executor = sandboxExecutor;
            sandbox.setExecutor(executor);    //将脚本的运行交给一个线程池管理
            sandbox.setMaxCPUTime(6000);        //为计算的执行指定最大的cpu时间。不想让服务器一直被计算捆绑。
            // Both script loading and printing are allowed in this sandbox; the memory cap set
            // below works out to 50 × 1024 × 1024 = 52,428,800 bytes.
            sandbox.allowLoadFunctions(true);
            //50m
            sandbox.setMaxMemory(50 * 1024 * 1024);
            //cache 3000
            sandbox.setMaxPreparedStatements(3000);    //因为预编译发生在一个线程缓存，可以预编译代码给予最大数量。不预期超过理论上的运行线程数量
            sandbox.allowPrintFunctions(true);
            sandboxs.set(sandbox);
        }

        return sandboxs.get();
    }

    /**
     * After removal, the next getScriptNashornSandbox call on this thread builds and configures a
     * new sandbox; other threads' sandboxes are untouched.
     */
    public static void clrearLocalSandbox(){
        sandboxs.remove();
    }

    public static String str;

    private static Object resultChange(Object res){
        if(null==res){
            return null;
        }
        if("java.lang.String".equalsIgnoreCase(res.getClass().getName())){

        }else if("org.openjdk.nashorn.api.scripting.ScriptObjectMirror".equalsIgnoreCase(res.getClass().getName())){
            res = scriptObjec2MapObject((ScriptObjectMirror) res);
        }
        return res;
    }

    public static Object callRespRenderFunc(String respRenderFunc ,Object...args)throws Exception{
        Object res = callSandboxRespRenderFunc(respRenderFunc, args );
        // callSandboxRenderFunc has already converted the result, so this pass returns it
        // unchanged.
        res = resultChange(res);
        return res;
    }

    public static Object callRenderChartOptionsFunc(String renderChartOptions ,Object...args)throws Exception{
        Object res = callSandboxRenderChartOptionsFunc(renderChartOptions, args );
        res = resultChange(res);
        return res;
    }

    /**
     * No lock is taken because each thread evaluates into its own sandbox, so concurrent calls
     * cannot overwrite each other's function definitions.
     */
    public static Object callSandboxRenderFunc(String funcName ,String respRenderFunc ,Object...args)throws Exception{
        ScriptContext ctx = new SimpleScriptContext();
        getScriptNashornSandbox( ctx).eval(respRenderFunc);
        Invocable inv = getScriptNashornSandbox( ctx).getSandboxedInvocable();
        // If eval or invocation throws, the removal below is skipped, and this thread keeps the
        // sandbox with the script's definitions for its next call.
        Object res = inv.invokeFunction(funcName, args);

        // drop this thread's sandbox so the next call starts fresh
        clrearLocalSandbox();

        res = resultChange(res);
        return res;
    }

    public static Object callSandboxRespRenderFunc(String respRenderFunc ,Object...args)throws Exception{
        return callSandboxRenderFunc("respRenderFunc",  respRenderFunc , args );
    }

    public static Object callSandboxRenderChartOptionsFunc(String renderChartOptions ,Object...args)throws Exception{
        return callSandboxRenderFunc("renderChartOptions",  renderChartOptions , args );
    }

    /**
     * Empty arrays or objects become null at any depth. Arrays become a List in entry order and
     * other objects a HashMap without key order, e.g. {a:[1,{b:2}],c:{}} becomes {a=[1, {b=2}],
     * c=null}.
     */
    public static Object scriptObjec2MapObject(ScriptObjectMirror mirror) {
        if(mirror.isEmpty()){
            return null;
        }
        if(mirror.isArray()){
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> entry : mirror.entrySet()) {
                Object result = entry.getValue();
                if (result instanceof ScriptObjectMirror) {
                    list.add(scriptObjec2MapObject((ScriptObjectMirror) result));
                } else {
                    list.add(result);
                }
            }
            return list;
        }

        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mirror.entrySet()) {
            Object result = entry.getValue();
            if (result instanceof ScriptObjectMirror) {
                map.put(entry.getKey(), scriptObjec2MapObject((ScriptObjectMirror) result));
            } else {
                map.put(entry.getKey(), result);
            }
        }
        return map;
    }
}
