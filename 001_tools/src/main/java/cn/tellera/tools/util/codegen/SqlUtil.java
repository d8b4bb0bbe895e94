/*
 * Builds MySQL statements for a code generator: a parameterized column query against
 * information_schema and SHOW TABLE STATUS statements for a database, optionally filtered by table
 * name. Database names are backtick-quoted and table names are inserted as escaped single-quoted
 * literals, so the result is plain SQL text for the caller to execute.
 */
package cn.tellera.tools.util.codegen;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SqlUtil {
    /**
     * Takes the table name as its single ? parameter and reads only the code_generate schema;
     * MaxLength is filled only for int and varchar columns and is NULL otherwise, while Scale
     * falls back to 0.
     */
    public static final String SHOW_COLUMN_SQL = " SELECT  COLUMN_NAME AS 'Field',  COLUMN_DEFAULT AS 'Default',  IS_NULLABLE AS 'Null',  DATA_TYPE AS 'DataType',  CASE DATA_TYPE    WHEN 'int' THEN NUMERIC_PRECISION    WHEN 'varchar' THEN CHARACTER_MAXIMUM_LENGTH  END AS 'MaxLength',  IFNULL(NUMERIC_SCALE,0) AS 'Scale',  COLUMN_TYPE AS 'Type',  COLUMN_KEY 'Key',  EXTRA AS 'Extra',  COLUMN_COMMENT AS 'Comment'  FROM information_schema.`COLUMNS`  WHERE TABLE_SCHEMA = 'code_generate' AND TABLE_NAME = ?  ORDER BY ORDINAL_POSITION";

    public static void main(String[] args) {
        System.out.println(SHOW_COLUMN_SQL);
    }

    public static String getShowTablesSQL(String databaseName, List<String> tableNames){
        // A name already wrapped in backticks, with every inner backtick doubled, is used unchanged;
        // otherwise inner backticks are doubled before wrapping, e.g. a`b becomes `a``b`.
        if(!(databaseName.length() > 1 && databaseName.startsWith("`") && databaseName.endsWith("`")
                && !databaseName.substring(1, databaseName.length() - 1).replace("``", "").contains("`"))){
            databaseName = String.format("`%s`", databaseName.replace("`", "``"));
        }
        String sql = "SHOW TABLE STATUS FROM " + databaseName;
        // With null or empty tableNames no WHERE clause is added and every table is listed; for a
        // and b'c the loop builds ,'a','b''c' and substring(1) drops the leading comma.
        if (tableNames != null && tableNames.size() > 0){
            StringBuilder tables = new StringBuilder();
            for (String table: tableNames){
                // A null table name is appended as the text null.
                tables.append(",").append("'").append(escapeLiteral(table)).append("'");
            }
            sql = sql + " WHERE NAME IN ("+ tables.substring(1) +")";
        }
        return sql;
    }
    public static String getShowTableSQL(String databaseName, String tableName){
        // Same backtick quoting rule as getShowTablesSQL.
        if(!(databaseName.length() > 1 && databaseName.startsWith("`") && databaseName.endsWith("`")
                && !databaseName.substring(1, databaseName.length() - 1).replace("``", "").contains("`"))){
            databaseName = String.format("`%s`", databaseName.replace("`", "``"));
        }
        String sql = "SHOW TABLE STATUS FROM " + databaseName;
        if (!StringUtils.isEmpty(tableName)){
            // The name is matched as a substring; only backslashes and quotes are escaped, so % or
            // _ in tableName still act as LIKE wildcards.
            sql = sql+" WHERE NAME LIKE '%"+ escapeLiteral(tableName) +"%'";
        }
        return sql;
    }

    // 转义SQL字符串字面量中的反斜杠和单引号
    private static String escapeLiteral(String value){
        if(value == null){
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public static String convertString(Object object){
        if(object == null){
            // Null becomes an empty string instead of the text null that String.valueOf would
            // give.
            return "";
        }else{
            return String.valueOf(object);
        }
    }
}
