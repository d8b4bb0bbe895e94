/*
 * Builds one record of random values from a map of field name to FieldConfig and returns it as
 * pretty-printed JSON or as a single SQL INSERT statement for MySQL, Oracle or SQL Server.
 * generate checks every config, calls generateFieldValue once per field with the trimmed,
 * lower-cased type to fill a HashMap, then either serializes that map with Jackson or passes it to
 * generateInsertSql, which formats each value through formatSqlValue. The two mockJsonArray
 * overloads build the config map from name/type pairs or from parameter maps, call generate count
 * times and reparse each JSON string into a fastjson2 object. One Chinese-locale Faker and one
 * ObjectMapper are shared statically by all calls.
 */
package com.taldatec.visual.tools;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.datafaker.Faker;

/**
 * 基于Datafaker实现随机JSON/SQL生成工具类
 */
public class JsonTransformer {

    // 中文本地化Faker实例
    private static final Faker FAKER = new Faker(Locale.CHINA);
    // Jackson序列化工具
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * 生成模式枚举
     */
    public enum GenerateMode {
        JSON,
        SQL_INSERT
    }

    /**
     * 数据库类型枚举（适配不同语法）
     */
    public enum DbType {
        /**
         * The dialect only changes how date and datetime values are written in formatSqlValue;
         * booleans come out as 1 or 0 for all three.
         */
        MYSQL,
        ORACLE,
        SQL_SERVER
    }

    /**
     * 字段配置信息实体类
     */
    public static class FieldConfig {
        // 字段类型
        private String type;
        // 数值字段：最小值（Number兼容int/long/double）
        private Number min;
        // 数值字段：最大值（Number兼容int/long/double）
        private Number max;
        // 字符串字段：长度
        private Integer strLength;
        // double类型：小数位数
        private Integer decimalScale;
        // SQL生成时指定的字段类型（可选）
        private String dbFieldType;

        /**
         * Leaves every field null, so generateFieldValue falls back to its defaults for anything
         * not set afterwards.
         */
        public FieldConfig() {}

        public FieldConfig(String type, Number min, Number max, Integer strLength, Integer decimalScale, String dbFieldType) {
            this.type = type;
            this.min = min;
            this.max = max;
            this.strLength = strLength;
            this.decimalScale = decimalScale;
            this.dbFieldType = dbFieldType;
        }

        /**
         * Sets only the type; min 0, max 1000, length 10 and scale 2 are filled in later by
         * generateFieldValue, not stored here.
         */
        public static FieldConfig build(String type){
            FieldConfig fieldConfig = new FieldConfig();
            fieldConfig.setType(type);
            return fieldConfig;
        }

        // getter/setter
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public Number getMin() { return min; }
        public void setMin(Number min) { this.min = min; }
        public Number getMax() { return max; }
        public void setMax(Number max) { this.max = max; }
        public Integer getStrLength() { return strLength; }
        public void setStrLength(Integer strLength) { this.strLength = strLength; }
        public Integer getDecimalScale() { return decimalScale; }
        public void setDecimalScale(Integer decimalScale) { this.decimalScale = decimalScale; }
        public String getDbFieldType() { return dbFieldType; }
        public void setDbFieldType(String dbFieldType) { this.dbFieldType = dbFieldType; }
    }

    // 私有化构造函数
    private JsonTransformer() {}

    /**
     * 生成JSON字符串或SQL insert语句（核心方法）
     * @param fieldConfigMap 字段名 -> 字段配置信息
     * @param generateMode 生成模式（JSON/SQL_INSERT）
     * @param dbType 数据库类型（仅generateMode=SQL_INSERT时必填）
     * @param tableName 表名（仅generateMode=SQL_INSERT时必填）
     * @return 对应模式的生成结果
     * @throws JsonProcessingException JSON序列化异常（仅JSON模式抛出）
     */
    public static String generate(Map<String, FieldConfig> fieldConfigMap, GenerateMode generateMode,
                                  DbType dbType, String tableName)
            throws JsonProcessingException {
        // 入参基础校验
        if (fieldConfigMap == null || fieldConfigMap.isEmpty()) {
            // A null or empty map fails before any value is generated.
            throw new IllegalArgumentException("字段配置映射不能为空，请传入字段名和对应配置");
        }

        // 校验配置合法性
        for (Map.Entry<String, FieldConfig> entry : fieldConfigMap.entrySet()) {
            FieldConfig config = entry.getValue();
            // Only the presence of a non-blank type is checked here; an unknown type is rejected
            // later by generateFieldValue and then aborts the whole record.
            if (config == null || Objects.isNull(config.getType()) || config.getType().trim().isEmpty()) {
                throw new IllegalArgumentException("字段【" + entry.getKey() + "】的配置不能为空，且类型必须指定");
            }
        }

        // 构建随机数据Map（核心数据）
        Map<String, Object> dataMap = new HashMap<>();
        for (Map.Entry<String, FieldConfig> entry : fieldConfigMap.entrySet()) {
            String fieldName = entry.getKey();
            FieldConfig config = entry.getValue();
            // Trimming and lower-casing lets a type such as " INT" match the "int" case;
            // formatSqlValue repeats the same normalization so both switches agree.
            String fieldType = config.getType().trim().toLowerCase();

            // 生成单个字段随机值
            Object fieldValue = generateFieldValue(fieldType, config);

            dataMap.put(fieldName, fieldValue);
        }

        // 根据生成模式返回不同结果
        if (generateMode == GenerateMode.JSON) {
            // Jackson's default settings write java.util.Date values as epoch-millisecond numbers,
            // so date fields appear as numbers in the JSON.
            return OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(dataMap);
        } else if (generateMode == GenerateMode.SQL_INSERT) {
            // SQL模式下校验数据库类型和表名
            if (dbType == null || tableName == null || tableName.trim().isEmpty()) {
                throw new IllegalArgumentException("生成SQL insert语句时，数据库类型（dbType）和表名（tableName）不能为空");
            }
            return generateInsertSql(dataMap, fieldConfigMap, dbType, tableName);
        } else {
            // A null generateMode also ends here, after the values were already generated.
            throw new IllegalArgumentException("不支持的生成模式，请使用GenerateMode枚举中的JSON或SQL_INSERT");
        }
    }

    /**
     * 生成单个字段的随机值（type大小写不敏感）
     */
    public static Object generateFieldValue(String fieldType, FieldConfig config) {
        // 提取默认值
        Number min = config.getMin() != null ? config.getMin() : 0;
        Number max = config.getMax() != null ? config.getMax() : 1000;
        int strLength = (config.getStrLength() != null && config.getStrLength() > 0) ? config.getStrLength() : 10;
        int decimalScale = (config.getDecimalScale() != null && config.getDecimalScale() >= 0) ? config.getDecimalScale() : 2;

        Object fieldValue = null;
        switch (fieldType) {
            // 基础类型
            case "string":
                // A length of 1 yields a single character; any other length yields a fixed string
                // of exactly that many characters.
                if(strLength==1){
                    fieldValue = FAKER.lorem().character();
                }else{
                    fieldValue = FAKER.lorem().fixedString(strLength);
                }
                break;
            case "int":
                int intMin = min.intValue();
                int intMax = max.intValue();
                // The upper bound of numberBetween is exclusive, so min 1 and max 50 call
                // numberBetween(1, 51) and 50 can be drawn.
                fieldValue = FAKER.number().numberBetween(intMin, intMax + 1); // +1确保max包含
                break;
            case "long":
                // Works like the int case with long bounds, which the main method's eleven-digit
                // deviceNo range needs.
                long longMin = min.longValue();
                long longMax = max.longValue();
                fieldValue = FAKER.number().numberBetween(longMin, longMax + 1);
                break;
            case "double":
                // Bounds are truncated to whole numbers before use: the main method's 0.01 and
                // 5.00 become 0 and 5, giving randomDouble(2, 0, 5).
                long doubleMin = min.longValue();
                long doubleMax = max.longValue();
                fieldValue = FAKER.number().randomDouble(decimalScale, doubleMin, doubleMax);
                break;

            // 复合类型
            case "chinese_name":
                fieldValue = FAKER.name().fullName();
                break;
            case "phone":
                fieldValue = FAKER.phoneNumber().cellPhone();
                break;
            case "id_card":
                fieldValue = FAKER.idNumber().valid();
                break;
            case "address":
                fieldValue = FAKER.address().fullAddress();
                break;

            // 时间/布尔类型
            case "date":
                // The range is used only when both raw min and max are Long objects; Integer
                // bounds, such as those set by the map-based mockJsonArray, fall back to a date
                // within the past 30 days.
                if (config.getMin() instanceof Long && config.getMax() instanceof Long) {
                    fieldValue = FAKER.date().between(new Date(min.longValue()), new Date(max.longValue()));
                } else {
                    fieldValue = FAKER.date().past(30, TimeUnit.DAYS);
                }
                break;
            case "boolean":
                fieldValue = FAKER.bool().bool();
                break;

            // 特殊类型
            case "email":
                // With length above 5 the prefix has length minus 5 characters, so length 6 gives
                // a one-character prefix and the default 10 gives five; otherwise a lorem word is
                // used.
                String emailPrefix = strLength > 5 ? FAKER.lorem().fixedString(strLength - 5) : FAKER.lorem().word();
                fieldValue = emailPrefix + "@" + FAKER.internet().domainName();
                break;
            case "username":
                // The configured length matters only when it is 1; any other value produces a full
                // name of whatever length Faker returns.
                if(strLength==1){
                    fieldValue = FAKER.lorem().character();
                }else{
                    fieldValue = FAKER.name().fullName();
                }
                break;

            // 日期时间类型
            case "datetime":
                // Same rule as the date case: Long bounds give a range, anything else the past 30
                // days.
                if (config.getMin() instanceof Long && config.getMax() instanceof Long) {
                    fieldValue = FAKER.date().between(new Date(min.longValue()), new Date(max.longValue()));
                } else {
                    fieldValue = FAKER.date().past(30, TimeUnit.DAYS);
                }
                break;

            // 公司相关类型
            case "company":
                // 生成行业 + 经营范围 + 公司后缀的拼接名称
                String industry = FAKER.company().industry().replaceAll("[a-zA-Z]",""); // 去除英文字母
                String type = FAKER.options().option("机械制造", "电子科技", "五金加工", "塑胶制品",
                        "自动化设备", "信息科技", "软件信息", "智能科技", "软件服务", "IT服务");
                String suffix = FAKER.options().option("有限公司", "工厂", "实业有限公司", "科技有限公司");
                fieldValue = industry + type + suffix;
                break;

            // 员工相关类型
            case "job":
                // 生成职业名称
                fieldValue = FAKER.job().title();
                break;
            case "postcode":
                // 生成地址邮编
                fieldValue = FAKER.address().zipCode();
                break;

            // Any type not listed above throws, which also ends generate and the calling mock
            // loop.
            default:
                throw new IllegalArgumentException("不支持的字段类型：" + fieldType + "，请使用支持的类型（string/int/long/double/chinese_name/phone/id_card/address/date/boolean/email/username/datetime/company/job/postcode）");
        }
        return fieldValue;
    }

    /**
     * 生成insert语句（内部方法）- 复用格式化逻辑
     */
    private static String generateInsertSql(Map<String, Object> dataMap, Map<String, FieldConfig> fieldConfigMap,
                                            DbType dbType, String tableName) {
        // 提取字段名和值
        StringBuilder fieldsSb = new StringBuilder();
        StringBuilder valuesSb = new StringBuilder();

        // Names and values are appended in the same pass, so columns and values stay aligned;
        // their order follows HashMap iteration, not the caller's insertion order.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String fieldName = entry.getKey();
            Object fieldValue = entry.getValue();
            // Every key in dataMap was copied from fieldConfigMap, so this lookup finds the config
            // used to generate the value.
            FieldConfig config = fieldConfigMap.get(fieldName);

            // 拼接字段名
            if (fieldsSb.length() > 0) fieldsSb.append(", ");
            fieldsSb.append(fieldName);

            // 拼接字段值（复用formatSqlValue）
            if (valuesSb.length() > 0) valuesSb.append(", ");
            String formattedValue = formatSqlValue(fieldValue, config, dbType);
            valuesSb.append(formattedValue);
        }

        // 拼接完整insert语句
        return String.format("INSERT INTO %s (%s) VALUES (%s);", tableName, fieldsSb.toString(), valuesSb.toString());
    }

    /**
     * 格式化SQL字段值（适配不同数据库）
     */
    private static String formatSqlValue(Object value, FieldConfig config, DbType dbType) {
        // A null value becomes the SQL literal NULL without looking at the type.
        if (value == null) return "NULL";

        String fieldType = config.getType().trim().toLowerCase();
        switch (fieldType) {
            case "string":
            case "chinese_name":
            case "phone":
            case "id_card":
            case "address":
            case "email":
            case "username":
            case "company":
            case "job":
            case "postcode":
                // Single quotes are doubled inside the literal, so O'Hara becomes 'O''Hara'.
                return "'" + value.toString().replace("'", "''") + "'";
            case "date":
            case "datetime":
                // Each dialect takes the first 19 characters of the value's text and turns any T
                // into a space; a text shorter than 19 characters makes substring throw
                // StringIndexOutOfBoundsException.
                String dateStr = value.toString();
                // Oracle特殊处理日期格式
                if (dbType == DbType.ORACLE) {
                    // Oracle needs TO_DATE with an explicit format mask to read the text as a
                    // date.
                    return "TO_DATE('" + dateStr.substring(0, 19).replace("T", " ") + "', 'YYYY-MM-DD HH24:MI:SS')";
                }
                // SQL Server特殊处理日期格式
                if (dbType == DbType.SQL_SERVER) {
                    return "CAST('" + dateStr.substring(0, 19).replace("T", " ") + "' AS DATETIME)";
                }
                // MySQL默认格式
                return "'" + dateStr.substring(0, 19).replace("T", " ") + "'";
            // The MySQL branch, the Oracle branch and the fallback all map true to 1 and false to
            // 0.
            case "boolean":
                // 不同数据库bool类型适配
                if (dbType == DbType.MYSQL) {
                    return ((Boolean) value) ? "1" : "0";
                } else if (dbType == DbType.ORACLE) {
                    return ((Boolean) value) ? "1" : "0";
                }
                return ((Boolean) value) ? "1" : "0";
            default:
                // Numeric values are written unquoted through toString.
                return value.toString();
        }
    }

    /**
     * 随机生成JsonArray数据
     */
    public static JSONArray mockJsonArray(Integer count, String... fieldTypePairs) {
        // A null array or an odd number of strings cannot form name/type pairs and is rejected
        // before anything is generated.
        if (fieldTypePairs == null || fieldTypePairs.length % 2 != 0) {
            throw new IllegalArgumentException("字段名和类型必须成对出现！");
        }

        // 转换为FieldConfig配置（仅设置类型，使用默认数值范围/长度）
        Map<String, FieldConfig> fieldConfigMap = new HashMap<>();
        JSONArray result = new JSONArray();
        for (int i = 0; i < fieldTypePairs.length; i += 2) {
            String field = fieldTypePairs[i];
            String fieldType = fieldTypePairs[i + 1];
            // Only the type is set, so every field uses the default range, length and scale.
            FieldConfig config = FieldConfig.build(fieldType); // 仅类型，其他用默认值
            fieldConfigMap.put(field, config);
        }

        try {
            // 生成指定数量的JSON数据
            for (int i = 0; i < count; i++) {
                String json = generate(fieldConfigMap, GenerateMode.JSON, null, null);
                // Each pretty-printed JSON string is parsed back into a fastjson2 object before it
                // is added.
                result.add(JSONObject.parseObject(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 随机生成JsonArray数据
     */
    public static JSONArray mockJsonArray(Integer count, ArrayList<HashMap> configs) {
        // An empty or null list returns an empty array, unlike the pair overload, which throws on
        // bad input.
        if (configs == null || configs.size() == 0) {
            return new JSONArray();
        }

        // 转换为FieldConfig配置
        Map<String, FieldConfig> fieldConfigMap = new HashMap<>();
        JSONArray result = new JSONArray();
        for (int i = 0; i < configs.size(); i++) {
            HashMap perparamcof = configs.get(i);
            // Keys read from each map: n for name (default C), t for type (default string), min 0,
            // max 5000, len 0 and d 0; len 0 later becomes the default 10, while d 0 stays 0
            // because a scale of zero is allowed.
            String field = perparamcof.getOrDefault("n","C").toString();
            String fieldType = perparamcof.getOrDefault("t","string").toString();
            FieldConfig config = FieldConfig.build(fieldType);
            // 适配min/max/len参数（转换为FieldConfig的对应配置）
            config.setMin(Integer.valueOf(perparamcof.getOrDefault("min",0).toString()));
            config.setMax(Integer.valueOf(perparamcof.getOrDefault("max",5000).toString()));
            config.setStrLength(Integer.valueOf(perparamcof.getOrDefault("len",0).toString()));
            config.setType(fieldType);
            // 处理double类型的小数位数
            config.setDecimalScale(Integer.valueOf(perparamcof.getOrDefault("d",0).toString()));
            // A repeated field name replaces the earlier config, so the later entry wins.
            fieldConfigMap.put(field, config);
        }

        try {
            // 生成指定数量的JSON数据
            for (int i = 0; i < count; i++) {
                String json = generate(fieldConfigMap, GenerateMode.JSON, null, null);
                result.add(JSONObject.parseObject(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // ========================= 示例调用 =========================
    public static void main(String[] args) {
        try {
            // 1. 构建字段配置
            Map<String, FieldConfig> fieldConfigMap = new HashMap<>();

            // 基础类型
            FieldConfig violationTypeConfig = FieldConfig.build("string");
            violationTypeConfig.setStrLength(8);
            fieldConfigMap.put("violationType", violationTypeConfig);

            FieldConfig violationCountConfig = FieldConfig.build("int");
            violationCountConfig.setMin(1);
            violationCountConfig.setMax(50);
            fieldConfigMap.put("violationCount", violationCountConfig);

            FieldConfig violationRatioConfig = FieldConfig.build("double");
            violationRatioConfig.setMin(0.01);
            violationRatioConfig.setMax(5.00);
            violationRatioConfig.setDecimalScale(2);
            fieldConfigMap.put("violationRatio", violationRatioConfig);

            // 复合类型
            fieldConfigMap.put("operatorName", FieldConfig.build("chinese_name"));
            FieldConfig deviceNoConfig = FieldConfig.build("long");
            deviceNoConfig.setMin(10000000000L);
            deviceNoConfig.setMax(99999999999L);
            fieldConfigMap.put("deviceNo", deviceNoConfig);

            FieldConfig violationTimeConfig = FieldConfig.build("date");
            long now = System.currentTimeMillis();
            // The L suffix keeps the product in long arithmetic: 7 * 24 * 60 * 60 * 1000 =
            // 604800000 milliseconds.
            long sevenDaysAgo = now - 7 * 24 * 60 * 60 * 1000L;
            // Passing long values boxes them as Long, which is what the date case checks before
            // using the range.
            violationTimeConfig.setMin(sevenDaysAgo);
            violationTimeConfig.setMax(now);
            fieldConfigMap.put("violationTime", violationTimeConfig);

            fieldConfigMap.put("isProcessed", FieldConfig.build("boolean"));

            FieldConfig emailConfig = FieldConfig.build("email");
            emailConfig.setStrLength(6);
            fieldConfigMap.put("operatorEmail", emailConfig);

            FieldConfig usernameConfig = FieldConfig.build("username");
            usernameConfig.setStrLength(5);
            fieldConfigMap.put("operatorUsername", usernameConfig);

            // 日期时间类型（指定范围）
            FieldConfig datetimeConfig = FieldConfig.build("datetime");
            long threeDaysAgo = now - 3 * 24 * 60 * 60 * 1000L;
            datetimeConfig.setMin(threeDaysAgo);
            datetimeConfig.setMax(now);
            fieldConfigMap.put("createDatetime", datetimeConfig);

            // 公司类型
            fieldConfigMap.put("factoryName", FieldConfig.build("company"));

            // 员工类型（职业+邮编）
            fieldConfigMap.put("operatorJob", FieldConfig.build("job"));
            fieldConfigMap.put("factoryPostcode", FieldConfig.build("postcode"));
            System.out.println(fieldConfigMap);

            String json = JsonTransformer.generate(fieldConfigMap, GenerateMode.JSON, null, null);
            System.out.println("生成的JSON对象（含扩展配置）：");
            System.out.println(json);

            // 分隔线
            System.out.println("======================================");

            // Each generate call draws new random values from the same configs, so the JSON, MySQL
            // and Oracle outputs describe different records.
            String mysqlSql = JsonTransformer.generate(fieldConfigMap, GenerateMode.SQL_INSERT, DbType.MYSQL, "factory_violation");
            System.out.println("生成的MySQL insert语句：");
            System.out.println(mysqlSql);

            // 分隔线
            System.out.println("======================================");

            String oracleSql = JsonTransformer.generate(fieldConfigMap, GenerateMode.SQL_INSERT, DbType.ORACLE, "factory_violation");
            System.out.println("生成的Oracle insert语句：");
            System.out.println(oracleSql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
