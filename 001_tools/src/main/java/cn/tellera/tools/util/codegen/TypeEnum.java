package cn.tellera.tools.util.codegen;

/**
 * MySQL列类型与Java类型（基本类型、包装类型）的对应
 */
public enum TypeEnum {
    TINYINT("tinyint", "int", "Integer"),
    SMALLINT("smallint", "int", "Integer"),
    MEDIUMINT("mediumint", "int", "Integer"),
    /**
     * Lookup is exact, so both int and integer need an entry. tinyint maps to int, not boolean.
     */
    INT("int", "int", "Integer"),
    INTEGER("integer", "int", "Integer"),
    BIGINT("bigint", "long", "Long"),
    BIT("bit", "boolean", "Boolean"),
    FLOAT("float", "float", "Float"),
    DOUBLE("double", "double", "Double"),
    /**
     * decimal has no primitive, so both forms use BigDecimal.
     */
    DECIMAL("decimal", "BigDecimal", "BigDecimal"),
    /**
     * date and datetime map to java.time types, while timestamp maps to Date.
     */
    DATE("date", "LocalDate", "LocalDate"),
    DATETIME("datetime", "LocalDateTime", "LocalDateTime"),
    TIMESTAMP("timestamp", "Date", "Date");

    private final String type;
    private final String javaType;
    private final String javaTypeBox;

    TypeEnum(String type, String javaType, String javaTypeBox) {
        this.type = type;
        this.javaType = javaType;
        this.javaTypeBox = javaTypeBox;
    }

    public String getType() {
        return type;
    }

    public String getJavaType() {
        return javaType;
    }

    public String getJavaTypeBox() {
        return javaTypeBox;
    }
}
