package com.taldatec.visual.data.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将 List<Map<String, Object>> 中的 BigDecimal 类型值转换为 Long 范围内的整数字符串。
 * Long 范围内：在 [-9223372036854775808, 9223372036854775807] 之间
 * 且是整数
 */
public class BigDecimalToLongString {

    /**
     * 原地修改 List<Map<String, Object>>：
     * 如果 BigDecimal 是 Long 范围内的整数，则转换为 String；否则保持原样。
     *
     * @param dataList 待处理的数据列表
     */
    public static void convertBigDecimalToLongString(List<Map<String, Object>> dataList) {
        // A null list is replaced locally, so the loop runs zero times and the caller's null is
        // left as it was.
        if (null == dataList) {
            dataList = new ArrayList<Map<String, Object>>();
        }
        for (Map<String, Object> row : dataList) {
            // Only values are replaced through setValue, never keys, so the map's structure does
            // not change during iteration.
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof BigDecimal) {
                    BigDecimal bd = (BigDecimal) value;
                    if (isWithinLongRange(bd)) {
                        // 转换为整数字符串（无小数部分）
                        String longStr = bd.toBigInteger().toString();
                        entry.setValue(longStr);
                    }
                    // 否则保持不变（即保持为 BigDecimal）
                }
            }
        }
    }

    /**
     * 判断 BigDecimal 是否可无损转换为 Long（即：是整数且在 Long 范围内）
     */
    private static boolean isWithinLongRange(BigDecimal bd) {
        // Callers only pass BigDecimal instances, so this guard is only reached when the method is
        // called directly.
        if (bd == null) {
            return false;
        }
        // 去除尾随零（如 100.00 -> 1E+2）
        BigDecimal stripped = bd.stripTrailingZeros();

        // 如果 scale <= 0，说明是整数
        if (stripped.scale() > 0) {
            // 有小数部分，不是整数
            return false;
        } else {
            // 是整数，检查是否在 Long 范围内
            try {
                // 使用 longValueExact() 会在精度丢失时抛异常
                bd.longValueExact(); // 能成功说明是整数且在 long 范围内
                // The longValueExact result is thrown away; the call serves only as a
                // range-and-fraction test, with an exception meaning "leave as BigDecimal".
                return true;
            } catch (ArithmeticException e) {
                return false;
            }
        }
    }

    // 测试用例
    public static void main(String[] args) {
        List<Map<String, Object>> data = new ArrayList<>();

        Map<String, Object> row1 = new HashMap<>();
        row1.put("id", new BigDecimal("123456789012345")); // 安全，在 Long 范围内
        row1.put("price", new BigDecimal("99.99"));        // 小数，保持不变
        row1.put("count", new BigDecimal("100.00"));       // 小数部分为零的整数 → 转换为 "100"
        // 30 digits is above Long.MAX_VALUE, which has 19 digits, so longValueExact throws and the
        // value stays a BigDecimal.
        row1.put("huge", new BigDecimal("999999999999999999999999999999")); // 超出 Long，保持不变

        data.add(row1);

        System.out.println("Before: " + data);
        convertBigDecimalToLongString(data);
        System.out.println("After:  " + data);
    }
}
