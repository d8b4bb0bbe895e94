/*
 * Converts dataset attribute values into the type named by a value-type string, optionally
 * formatting them with a pattern. It also reads attribute configuration and query text from JSON,
 * and classifies query results by their runtime class. attrValueCalculateFmt is the entry point
 * for conversion: it dispatches to one converter per type. The numeric and timestamp converters
 * first pass the input through obj2String with the default "0", so null or blank input becomes
 * zero. No state is kept between calls, so the methods can be called in any order.
 */
package com.taldatec.visual.data.utils;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.pojo.DDataSetAttrPo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DataSetAttrUtils {

    public static void main(String[] args) {

    }

    /*
     * Object 转String
     * */
    public static String obj2String(Object value, String defaultValue) {
        // Null and blank text such as "  " both fall back to defaultValue. Any other object is
        // returned as its String.valueOf form, so a Double 1.5 gives "1.5".
        if (null == value) {
            return defaultValue;
        }
        String v = String.valueOf(value);
        if (StringUtils.isBlank(v)) {
            return defaultValue;
        }
        return v;
    }

    public static Double attrValue2Double(final Object value) {
        // Null or blank input becomes 0.0 through the "0" default. Text that is not a number makes
        // Double.valueOf throw NumberFormatException.
        Object ret = Double.valueOf(obj2String(value, "0"));
        return (Double) ret;
    }

    public static Object attrValue2DoubleFmt(final Object value, String fmt) {
        Object ret = null;
        // With a pattern such as "#.00", 3.14159 comes back as the String "3.14". Without a
        // pattern a Double is returned, so the result type depends on fmt.
        if (StrUtil.isNotBlank(fmt)) {
            ret = NumberUtil.decimalFormat(fmt, Double.valueOf(obj2String(value, "0")));
        } else {
            ret = Double.valueOf(obj2String(value, "0"));
        }
        return ret;
    }

    public static Object attrValue2FloatFmt(final Object value, String fmt) {
        Object ret = null;
        if (StrUtil.isNotBlank(fmt)) {
            // The value is parsed as a float before formatting, so only about seven significant
            // digits survive. "123456789" formats from roughly 1.2345679E8.
            ret = NumberUtil.decimalFormat(fmt, Float.valueOf(obj2String(value, "0")));
        } else {
            ret = Float.valueOf(obj2String(value, "0"));
        }
        return ret;
    }

    public static Object attrValue2BigDecimalFmt(final Object value, String fmt) {
        Object ret = null;
        if (StrUtil.isNotBlank(fmt)) {
            // BigDecimal.valueOf uses the double's shortest string, so "0.1" yields exactly 0.1.
            // Input with more digits than a double holds is rounded while it is parsed.
            ret = NumberUtil.decimalFormat(fmt, BigDecimal.valueOf(Double.parseDouble(String.valueOf(obj2String(value, "0")))));
        } else {
            ret = BigDecimal.valueOf(Double.parseDouble(String.valueOf(obj2String(value, "0"))));
        }
        return ret;
    }
    /**
     * 未指定格式时返回原值
     * */
    public static Object attrValue2DateTimeFmt(final Object value, String fmt) {
        // Null is returned unchanged whatever fmt is.
        if (null == value) {
            return value;
        }
        Object ret = null;
        Date tmpDate = null;
        value.getClass().getName();
        // Classes are matched by exact name, so subclasses of these types go to the final branch.
        // The two java.sql types are cast directly; the other types are parsed from their string
        // form.
        if ("java.sql.Date".equalsIgnoreCase(value.getClass().getName())) {
            tmpDate = (Date) value;
        } else if ("java.sql.Timestamp".equalsIgnoreCase(value.getClass().getName())) {
            tmpDate = (Date) value;
        }
        else if ("java.lang.String".equalsIgnoreCase(value.getClass().getName())) {
            tmpDate = DateUtil.parse(String.valueOf(value)).toJdkDate();
        }
        else if ("java.time.LocalDateTime".equalsIgnoreCase(value.getClass().getName())) {
            tmpDate = DateUtil.parse(String.valueOf(value)).toJdkDate();
        }
        else if ("cn.hutool.core.date.DateTime".equalsIgnoreCase(value.getClass().getName())) {
            tmpDate = DateUtil.parse(String.valueOf(value)).toJdkDate();
        }
        else {
            try {
                // A parse failure is printed and tmpDate stays null.
                tmpDate = DateUtil.parse(String.valueOf(value)).toJdkDate();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
        // Without fmt the caller gets the original value back, not the parsed Date; the parse only
        // feeds the formatted output.
        ret = value;
        if (StrUtil.isNotBlank(fmt)) {
            ret = DateUtil.format(tmpDate, fmt);
        }
        return ret;
    }
    public static Object attrValue2TimestampsFmt(final Object value, String fmt) {
        Object ret = null;
        // The input is in seconds and is scaled to milliseconds, so 60 becomes 60000 ms.
        // Long.valueOf rejects fractional text such as "1.5".
        DateTime dateTime = DateUtil.date(Long.valueOf(obj2String(value, "0")) * 1000);
        if (StrUtil.isNotBlank(fmt)) {
            ret = LocalDateTimeUtil.format(LocalDateTimeUtil.of(dateTime), fmt);
        } else {
            ret = dateTime;
        }
        return ret;
    }

    public static Object attrValue2TimestampFmt(final Object value, String fmt) {
        Object ret = null;
        // Same as the seconds variant, but the input is already in milliseconds and is not scaled.
        DateTime dateTime = DateUtil.date(Long.valueOf(obj2String(value, "0")));
        if (StrUtil.isNotBlank(fmt)) {
            ret = LocalDateTimeUtil.format(LocalDateTimeUtil.of(dateTime), fmt);
        } else {
            ret = dateTime;
        }
        return ret;
    }

    /**
     * valueType is matched ignoring case. A null or unknown type returns the value unchanged. The
     * "string" branch turns a null value into "null".
     */
    public static Object attrValueCalculateFmt(final Object value, final String valueType, final String fmt) {
        Object obj = null;
        if ("string".equalsIgnoreCase(valueType)) {
            obj = String.valueOf(value);
        } else if ("number".equalsIgnoreCase(valueType)) {
            obj = DataSetAttrUtils.attrValue2DoubleFmt(value, fmt);
        } else if ("float".equalsIgnoreCase(valueType)){
            obj = DataSetAttrUtils.attrValue2FloatFmt(value, fmt);
        } else if ("decimal".equalsIgnoreCase(valueType)) {
            obj = DataSetAttrUtils.attrValue2BigDecimalFmt(value, fmt);
        } else if ("datetime".equalsIgnoreCase(valueType)) {
            obj = DataSetAttrUtils.attrValue2DateTimeFmt(value, fmt);
        } else if ("timestamps".equalsIgnoreCase(valueType)) {
            obj = DataSetAttrUtils.attrValue2TimestampsFmt(value, fmt);
        } else if ("timestamp".equalsIgnoreCase(valueType)) {
            obj = DataSetAttrUtils.attrValue2TimestampFmt(value, fmt);
        } else {
            obj = value;
        }
        return obj;
    }

    public static List<DDataSetAttrPo> getDataSetAttr(String cfgAttr, Integer index) {
        List<DDataSetAttrPo> dDataSetAttrPos = new ArrayList<>();
        // An array configuration applies to every index, and index is ignored. In the object form,
        // index 2 reads the array stored under key "2". A missing or empty array, a null index, or
        // non-JSON text all leave the list empty.
        if (JSONUtil.isTypeJSONArray(cfgAttr)) {
            dDataSetAttrPos = JSONUtil.parseArray(cfgAttr).toList(DDataSetAttrPo.class);
        } else if (JSONUtil.isTypeJSONObject(cfgAttr) && null != index) {
            JSONArray arr = JSONUtil.parseObj(cfgAttr).getJSONArray(String.valueOf(index));
            if (null != arr && arr.size() > 0) {
                dDataSetAttrPos = arr.toList(DDataSetAttrPo.class);
            }
        }
        return dDataSetAttrPos;
    }

    public static String getDataSetAttrStr(String cfgAttr, Integer index) {
        List<DDataSetAttrPo> ret = getDataSetAttr(cfgAttr, index);
        // An empty result serializes as "[]".
        return JSONUtil.toJsonStr(ret);
    }

    public static String getDataLinqStr(String respDataSql, Integer index) {
        String ret = "";
        // In the object form the text is looked up under the index's string key and may be null
        // when that key is absent. Any other text is returned as given.
        if (JSONUtil.isTypeJSONObject(respDataSql)) {
            JSONObject obj = JSONUtil.parseObj(respDataSql);
            ret = obj.getStr(String.valueOf(index));
        } else {
            ret = respDataSql;
        }
        return ret;
    }

    public static boolean isNeedCalculate(Object result) {
        if (null == result) {
            return false;
        }
        // Only exact class names count, so other List implementations such as LinkedList return
        // false.
        return "com.alibaba.fastjson2.JSONArray".equalsIgnoreCase(result.getClass().getName()) ||
                "com.alibaba.fastjson.JSONArray".equalsIgnoreCase(result.getClass().getName()) ||
                "java.util.ArrayList".equalsIgnoreCase(result.getClass().getName());
    }

    public static boolean isFastJsonArray(Object result) {
        if (null == result) {
            return false;
        }
        return "com.alibaba.fastjson2.JSONArray".equalsIgnoreCase(result.getClass().getName())
                ||  "com.alibaba.fastjson.JSONArray".equalsIgnoreCase(result.getClass().getName());
    }

    public static boolean isFastJsonObject(Object result) {
        if (null == result) {
            return false;
        }
        return "com.alibaba.fastjson2.JSONObject".equalsIgnoreCase(result.getClass().getName())
                ||  "com.alibaba.fastjson.JSONObject".equalsIgnoreCase(result.getClass().getName());
    }

    public static boolean isMapObject(Object result) {
        if (null == result) {
            return false;
        }
        // The instanceof test already accepts any Map; the superclass-name checks are evaluated as
        // well.
        boolean isMap = result instanceof Map;
        String supClassName = result.getClass().getSuperclass().getName();
        return isMap
                || "java.util.LinkedHashMap".equalsIgnoreCase(supClassName)
                || "java.util.HashMap".equalsIgnoreCase(supClassName)
                || "java.util.AbstractMap".equalsIgnoreCase(supClassName)
                ;
    }

    public static boolean isArrayList(Object result) {
        if (null == result) {
            return false;
        }
        // Exact class-name match, so subclasses of ArrayList return false.
        return "java.util.ArrayList".equalsIgnoreCase(result.getClass().getName());
    }

    public static boolean isLinqSupportObj(Object result){
        if (null == result) {
            return false;
        }
        // True for any Map, and for either generation of the fastjson JSONObject.
        return isMapObject(result) || isFastJsonObject(result);
    }
}
