package com.frame.admin.core.util.beetl;

import com.frame.admin.core.util.SysConfigUtil;

import org.beetl.core.Context;
import org.beetl.core.Function;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Beetl function cfg(key[, default]): a system setting (SysConfigUtil) for the views.
 */
@Component
public class ConfigFunction implements Function {
    /**
     * Static so that the static update and call share the Spring-injected env, which is set when
     * the bean is constructed.
     */
    private static Environment env;

    public ConfigFunction(Environment env) {
        ConfigFunction.env = env;
    }

    @Override
    public Object call(Object[] paras, Context ctx) {
        // Without a second argument the default is "". A null key becomes the text "null".
        return SysConfigUtil.getv(String.valueOf(paras[0]), paras.length > 1 ? paras[1] : "", env);
    }

    /** Reloads the settings after they changed (reason is only logged by callers). */
    public static void update(Environment e, String reason) {
        // reason is not used. Only appcfg.setting is reloaded; the skin and portal settings are
        // not.
        SysConfigUtil.load(e);
    }
}
