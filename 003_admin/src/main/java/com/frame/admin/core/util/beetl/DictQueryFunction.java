package com.frame.admin.core.util.beetl;

import java.util.List;
import java.util.Map;

import org.beetl.core.Context;
import org.beetl.core.Function;
import org.beetl.sql.core.SQLManager;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The dictionary (table core_dict): Beetl function dict(type) gives the entries [{value, name}] of a type.
 */
@Component
public class DictQueryFunction implements Function {
    private final SQLManager sqlManager;

    public DictQueryFunction(@Lazy SQLManager sqlManager) {
        this.sqlManager = sqlManager;
    }

    @Override
    public Object call(Object[] paras, Context ctx) {
        // Only the first template argument is read. A null argument becomes the text "null", and a
        // call with no argument throws ArrayIndexOutOfBoundsException.
        return query(String.valueOf(paras[0]));
    }

    public List<Map> query(String type) {
        return sqlManager.select("core.coreDict.queryByType", Map.class, Map.of("type", type));
    }

    /** The name of value in the dictionary type, or the value itself when absent. */
    public String getText(String type, String value) {
        for (Map m : query(type)) {
            // Both sides are compared as text, so a numeric value column matches its string form.
            // A null value throws.
            if (value.equals(String.valueOf(m.get("value")))) {
                return String.valueOf(m.get("name"));
            }
        }
        return value;
    }
}
