package cn.tellera.tools.util.codegen;

/**
 * 列类型转Java类型的简单名，未列出的类型（字符、文本等）为String
 */
public class ColumnTypeConverter {

    /**
     * convertType gives the primitive name and convertTypeBox the wrapper. Unknown types give
     * String for both.
     */
    public String convertType(String columnType) {
        TypeEnum typeEnum = find(columnType);
        return typeEnum == null ? "String" : typeEnum.getJavaType();
    }

    public String convertTypeBox(String columnType) {
        TypeEnum typeEnum = find(columnType);
        return typeEnum == null ? "String" : typeEnum.getJavaTypeBox();
    }

    private TypeEnum find(String columnType) {
        for (TypeEnum typeEnum : TypeEnum.values()) {
            // Matches the bare type only, ignoring case. "int(11)" and null both fall back to
            // String, so format the type first.
            if (typeEnum.getType().equalsIgnoreCase(columnType)) {
                return typeEnum;
            }
        }
        return null;
    }
}
