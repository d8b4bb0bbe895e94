package com.frame.db.utils;

import com.frame.db.pojo.TableFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the filters of a query form into a SQL condition.
 */
public class QuerySqlUtils {
    /**
     * Ops are looked up after trimming and lower-casing, so " LIKE " passes. Any op outside this
     * set is rejected.
     */
    private static final Set<String> OPS = Set.of("=", "!=", "<>", ">", ">=", "<", "<=", "like", "not like", "in", "not in", "is null", "is not null");

    /**
     * Appends " and|or field op value" to sql and records the field in fieldMap and its type in
     * typeMap. Field names are limited to letters, digits, "_" and "."; text values are quoted
     * with quotes doubled; "in" takes a comma list; "like" wraps the value in %.
     */
    public static void getSqlByFilter(TableFilter f, Map<String, Map<String, String>> typeMap, Map<String, String> fieldMap, StringBuffer sql) {
        String field = StringUtils.trimToEmpty(f.getField());
        String op = StringUtils.defaultIfBlank(f.getOp(), "=").trim().toLowerCase();
        if (!field.matches("[A-Za-z0-9_.]+") || !OPS.contains(op)) {
            throw new IllegalArgumentException("filter " + field + " " + op);
        }
        // The checks run first, so a rejected filter changes neither map nor sql. A repeated field
        // replaces its earlier type entry.
        fieldMap.put(field, field);
        Map<String, String> type = new HashMap<>();
        type.put("type", f.getType());
        typeMap.put(field, type);
        // Every condition starts with and/or, so sql must already hold a condition, such as 1=1,
        // before the first call.
        sql.append("or".equalsIgnoreCase(f.getJoin()) ? " or " : " and ");
        sql.append(field).append(' ').append(op);
        if (op.endsWith("null")) {
            return;
        }
        String value = StringUtils.defaultString(f.getValue());
        // This covers both in and not in. "a, b" gives ('a','b'), and an empty value gives ('').
        if (op.endsWith("in")) {
            StringBuilder list = new StringBuilder();
            for (String v : value.split(",")) {
                list.append(list.length() == 0 ? "" : ",").append(quote(v.trim()));
            }
            sql.append(" (").append(list).append(')');
        } else {
            // This covers both like and not like.
            sql.append(' ').append(quote(op.endsWith("like") ? "%" + value + "%" : value));
        }
    }

    private static String quote(String v) {
        return "'" + v.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
