package cn.tellera.tools.util.codegen;

import java.util.Locale;

/**
 * 去掉列类型中的长度与修饰，如 varchar(64) 为 varchar，int(11) unsigned 为 int
 */
public class TypeFormatter {

    public String format(String columnType) {
        if (columnType == null) {
            return "";
        }
        // ROOT locale keeps lower-casing independent of the machine's default locale.
        String type = columnType.trim().toLowerCase(Locale.ROOT);
        int end = type.length();
        for (int i = 0; i < type.length(); i++) {
            char c = type.charAt(i);
            // Cuts at the first "(" or space. For example, "INT(11) UNSIGNED" gives "int", and
            // null gives "".
            if (c == '(' || c == ' ') {
                end = i;
                break;
            }
        }
        return type.substring(0, end);
    }
}
