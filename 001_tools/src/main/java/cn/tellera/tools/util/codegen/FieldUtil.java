package cn.tellera.tools.util.codegen;

/**
 * 命名转换
 */
public class FieldUtil {

    /**
     * 下划线转小驼峰，如 sys_user 转为 sysUser
     */
    public static String underscoreToCamel(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                // An underscore before any output is dropped. For example, "_id" gives "id" and
                // "a__b" gives "aB".
                upper = sb.length() > 0;
            } else if (upper) {
                sb.append(Character.toUpperCase(c));
                upper = false;
            } else {
                // Only the first letter is lowered, and the rest keep their case. For example,
                // "SYS_USER" gives "sYSUSER".
                sb.append(sb.length() == 0 ? Character.toLowerCase(c) : c);
            }
        }
        return sb.toString();
    }

    public static String capitalizeFirstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        // For example, "sysUser" gives "SysUser". Null or empty input comes back unchanged.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
