/*
 * Exposes mock value generators to scripts, all built on JsonTransformer. Each one builds a
 * FieldConfig for a type name, optionally narrows its range, and asks generateFieldValue for a
 * value. Decimal values are produced by scaling the range up by 10 to the power of decimal,
 * generating, then dividing back down with HALF_UP rounding. The mockNumCache overloads keep
 * per-key state in DataCache's mock LRU cache. The first call for a key seeds a value from min and
 * max, and each later call adds a random step from minStep and maxStep to the stored value, so a
 * key behaves like a drifting counter until its entry expires or is evicted.
 */
package com.taldatec.visual.apiediter.func;

import com.taldatec.visual.apiediter.cache.DataCache;
import com.taldatec.visual.tools.JsonTransformer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.config.MagicFunction;
import org.ssssssss.script.annotation.Comment;
import org.ssssssss.script.annotation.Function;

/**
 <p>Desc: 模拟数据函数
 */
@Component
public class MockFunc implements MagicFunction {
    @PostConstruct
    public void init() {

    }

    @Function
    @Comment("模拟数据，获取字段值JSON")
    public static HashMap mock(String key, String mockType) {
        // Raw map with a single entry that maps key to the generated value's string form.
        HashMap result = new HashMap();
        JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build(mockType);
        // toString means numeric types come back as text, for example "42" rather than 42.
        String rVal = JsonTransformer.generateFieldValue(mockType, fc).toString();
        result.put(key, rVal);

        return result;
    }

    @Function
    @Comment("模拟数据，根据类型模拟数据")
    public static Object mock(String mockType) {
        JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build(mockType);
        // Unlike the keyed overload, this returns the generated object without converting it to a
        // string.
        Object rVal = JsonTransformer.generateFieldValue(mockType, fc);
        return rVal;
    }

    @Function
    @Comment("模拟数据，模拟随机文本")
    public static Object mock() {
        JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build("string");
        Object rVal = JsonTransformer.generateFieldValue("string", fc);
        return rVal;
    }

    @Function
    @Comment("模拟数据，模拟列表数据，参数为 字段名和字段类型")
    public static Object mockList(Integer count, String... arrayParams) {
        // Both list overloads pass straight to JsonTransformer.mockJsonArray, which decides the
        // shape of each row.
        return JsonTransformer.mockJsonArray(count, arrayParams);
    }

    @Function
    @Comment("模拟数据，模拟列表数据，参数为 字段名和字段类型")
    public static Object mockList(Integer count, ArrayList jsonList) {
        return JsonTransformer.mockJsonArray(count, jsonList);
    }

    @Function
    @Comment("模拟整数，指定大小范围")
    public static Integer mockInt(int min, int max) {


        String mockType = "int";
        JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build("int");
        // The min and max passed in are set on the config after build, so they take the place of
        // any range build set.
        fc.setMin(min);
        fc.setMax(max);
        String rVal = JsonTransformer.generateFieldValue(mockType, fc).toString();

        // Parses the string form back into an Integer.
        return Integer.valueOf(rVal);
    }

    @Function
    @Comment("模拟小数，指定大小范围和精度")
    public static Double mockDouble(double min, double max, int decimal) {

        String mockType = "double";
        JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build("double");
        fc.setDecimalScale(decimal);

        // sm is 10 to the power of decimal; for example decimal 2 gives 100, so min 1.5 and max
        // 3.2 become a range from 150 to 320.
        long sm = getScaleMultiplier(decimal);

        fc.setMin(min * sm);
        fc.setMax(max * sm);
        // A scaled draw such as 237 is later divided by 100 to give 2.37.
        String rVal = JsonTransformer.generateFieldValue(mockType, fc).toString();

        // 按精度倍数放大后的随机值
        Double result = Double.valueOf(rVal);

        // 根据精度转换为小数
        result = divideAndRound2(result, sm, decimal);

        return result;
    }


    @Function
    @Comment("模拟整数，指定大小范围及递增步长")
    public static Object mockNumCache(String key, int min, int max, Integer minStep, Integer maxStep) {


        String mockType2 = "int";

        // 如果缓存不为空的，再增加一个随机步长
        if (null != DataCache.getMockLRUCache(key)) {
            // The cached value must be an Integer, so a key first seeded by the double or long
            // overload throws ClassCastException here; each key must stay with one overload.
            Integer cacheData = (Integer) DataCache.getMockLRUCache(key);
            JsonTransformer.FieldConfig fc2 = JsonTransformer.FieldConfig.build("int");
            fc2.setMin(minStep);
            fc2.setMax(maxStep);

            String rVal2 = JsonTransformer.generateFieldValue(mockType2, fc2).toString();

            Integer stepDouble = Integer.valueOf(rVal2);

            // The result is not clamped to min or max, so positive steps keep raising the value on
            // every call; int addition wraps on overflow.
            Integer rtnResult = (cacheData + stepDouble);

            DataCache.setMockLRUCache(key, rtnResult);

            return rtnResult;

        } else {

            JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build("int");
            fc.setMin(min);
            fc.setMax(max);
            String rVal = JsonTransformer.generateFieldValue(mockType2, fc).toString();
            Integer result = Integer.valueOf(rVal);

            // Seeds the key so the next call takes the stepping branch.
            DataCache.setMockLRUCache(key, result);

            return result;

        }

    }

    @Function
    @Comment("模拟小数，指定大小范围及递增步长")
    public static Object mockNumCache(String key, double min, double max, double minStep, double maxStep, int decimal) {

        String mockType = "double";

        // 如果缓存不为空的，再增加一个随机小数
        if (null != DataCache.getMockLRUCache(key)) {
            // Requires a Double under this key; values stored by the int or long overloads fail
            // this cast.
            Double cacheData = (Double) DataCache.getMockLRUCache(key);
            JsonTransformer.FieldConfig fc2 = JsonTransformer.FieldConfig.build("double");


            // 获取随机步长
            long sm2 = getScaleMultiplier(decimal);

            // The step range is scaled like the value range; for example decimal 1 with steps 0.5
            // to 2 gives 5 to 20, and a draw of 13 becomes a step of 1.3.
            fc2.setMin(minStep * sm2);
            fc2.setMax(maxStep * sm2);

            fc2.setDecimalScale(decimal);

            String rVal2 = JsonTransformer.generateFieldValue(mockType, fc2).toString();

            // 步长向下浮点转换
            Double stepDouble = Double.valueOf(rVal2);
            stepDouble = divideAndRound2(stepDouble, sm2, decimal);

            Double rtnResult = (cacheData + stepDouble);
            // Rounds the sum again because double addition can add stray digits, for example 0.1 +
            // 0.2 gives 0.30000000000000004, which becomes 0.3 at decimal 1.
            rtnResult = roundDouble(rtnResult, decimal);

            DataCache.setMockLRUCache(key, rtnResult);

            return rtnResult;

        } else {

            JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build("double");
            // These unscaled bounds are used only when both are at least 1; otherwise the branch
            // below overwrites them with scaled ones.
            fc.setMin(min);
            fc.setMax(max);

            fc.setDecimalScale(decimal);

            Double result = 0d;


            // 最小值或最大值小于1时，按精度放大后再生成，避免小于1的小数生成效果太差
            if (min < 1 || max < 1) {


                // For example min 0.2, max 0.8 and decimal 2 give a range from 20 to 80, and a
                // draw of 47 becomes 0.47.
                long sm = getScaleMultiplier(decimal);

                fc.setMin(min * sm);
                fc.setMax(max * sm);


                String rVal = JsonTransformer.generateFieldValue(mockType, fc).toString();

                // 按精度倍数放大后的随机值
                result = Double.valueOf(rVal);

                // 根据精度转换为小数
                result = divideAndRound2(result, sm, decimal);

            } else {

                // Unscaled path that relies on the decimal scale set on the config.
                String rVal = JsonTransformer.generateFieldValue(mockType, fc).toString();

                result = Double.valueOf(rVal);
            }

            // Both paths end at the same precision, so the stored seed carries no more decimals
            // than requested.
            result = roundDouble(result, decimal);

            // The rounded value is stored, so later steps build on what the caller saw.
            DataCache.setMockLRUCache(key, result);

            return result;

        }

    }


    @Function
    @Comment("模拟长整数，指定大小范围及递增步长")
    public static Object mockNumCache(String key, long min, long max, long minStep, long maxStep) {

        String mockType2 = "long";

        // 如果缓存不为空的，再增加一个随机步长
        if (null != DataCache.getMockLRUCache(key)) {
            // Requires a Long under this key, so keys seeded by the int or double overloads fail
            // here.
            Long cacheData = (Long) DataCache.getMockLRUCache(key);
            JsonTransformer.FieldConfig fc2 = JsonTransformer.FieldConfig.build("long");
            fc2.setMin(minStep);
            fc2.setMax(maxStep);

            String rVal2 = JsonTransformer.generateFieldValue(mockType2, fc2).toString();

            Long stepDouble = Long.valueOf(rVal2);

            // As with the int overload, there is no upper bound and long addition wraps on
            // overflow.
            Long rtnResult = (cacheData + stepDouble);

            DataCache.setMockLRUCache(key, rtnResult);

            return rtnResult;

        } else {

            JsonTransformer.FieldConfig fc = JsonTransformer.FieldConfig.build("long");
            fc.setMin(min);
            fc.setMax(max);
            String rVal = JsonTransformer.generateFieldValue(mockType2, fc).toString();
            Long result = Long.valueOf(rVal);

            DataCache.setMockLRUCache(key, result);

            return result;

        }

    }


    /**
     * 计算精度的倍数
     *
     * @param precision ，精度值，如 0.001, 0.01, 0.1，精度值为 10 的倍数
     */
    public static int calculateMultiplier(double precision) {
        // 将 double 转换为 BigDecimal 并去除不必要的零
        BigDecimal bd = new BigDecimal(precision).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();

        // 获取小数位数
        int scale = bd.scale();

        // 计算倍数，即10的scale次方
        int multiplier = 1;
        // scale is the decimal count left after stripping zeros, for example 0.001 becomes
        // 0.0010000000, then 0.001 with scale 3, giving 1000. Whole numbers such as 10 strip to a
        // negative scale, so the loop runs zero times and returns 1.
        for (int i = 0; i < scale; i++) {
            multiplier *= 10;
        }

        return multiplier;
    }

    /**
     * 获取倍数
     *
     * @param scale 倍数的数值,如3， 生成 1000
     */
    public static long getScaleMultiplier(int scale) {
        // For example scale 3 gives 1000, and 0 or a negative scale gives 1; a scale above 18
        // overflows long.
        long num = 1;
        for (int i = 0; i < scale; i++) {
            num = num * 10;
        }
        return num;
    }

    /**
     * 根据精度转换数值，保留精度后的小数位数
     */
    public static double divideAndRound2(Double step, long sm, int decimal) {
        // A null step counts as 0 rather than failing.
        if (step == null) {
            return 0D;
        }
        BigDecimal bigStep = new BigDecimal(step);
        BigDecimal bigSm = new BigDecimal(sm);
        // Divides by the multiplier and keeps exactly decimal places with HALF_UP, for example 237
        // divided by 100 at 2 places is 2.37.
        BigDecimal result = bigStep.divide(bigSm, decimal, RoundingMode.HALF_UP);

        return result.doubleValue();
    }

    /**
     * 保留精度后的小数位数
     */
    public static double roundDouble(double origin, int decimal) {

        // new BigDecimal(double) uses the exact binary value, so a decimal that looks like a
        // halfway case may lie just below it and round down.
        BigDecimal bigStep = new BigDecimal(origin);

        BigDecimal result = bigStep.setScale(decimal, RoundingMode.HALF_UP);

        return result.doubleValue();
    }

}
