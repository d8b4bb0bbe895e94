package com.taldatec.visual.data.pojo;

import java.util.Map;
import org.ssssssss.script.MagicScriptContext;

/**
 * A generated magic-script query with its script context and values.
 */
public class DFormSqlParam {

    private String script;

    private MagicScriptContext scriptContext;

    /**
     * A raw Map takes values of any type unchecked, and the setter keeps the caller's map, not a
     * copy.
     */
    private Map vallist;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public MagicScriptContext getScriptContext() {
        return scriptContext;
    }

    public void setScriptContext(MagicScriptContext scriptContext) {
        this.scriptContext = scriptContext;
    }

    public Map getVallist() {
        return vallist;
    }

    public void setVallist(Map vallist) {
        this.vallist = vallist;
    }
}
