/*
 * Holds placeholder tokens and the shell-command and SQL templates that embed them. One template
 * prints a 200-line window of a log file that ends at a given row. Another lists the log files
 * whose names contain a date, and a third greps at most five keyword matches with their line
 * numbers. The last searches column metadata by keyword.
 */
package cn.tellera.tools.constants;

/**
 * 服务器常量
 */
public interface Constants {
    // 常规动态常量
    String KEYWORD_REPACEKEY = "__KEYWORD__";
    /**
     * Tokens mark where a real value belongs inside the templates below.
     */
    String KEYWORD_2_REPACEKEY = "__KEYWORD2__";
    String LOG_PATH_REPACEKEY = "__LOGPATH__";
    String BASIC_LOG_PAHT_REPACEKEY = "__BASIC_LOG_PAHT__";
    String LOG_FILE_END_ROW_REPACEKEY = "__LOG_FILE_END_ROW__";
    String LOG_FILE_DATE_REPACEKEY = "__LOG_FILE_DATE_";
    String LOG_FILENAME_DATE_REPACEKEY = "__LOG_FILENAME_DATE_";

    // 查看日志文件中指定范围日志
    String EASY_LOG_INFO_COMMAND = "cat " + LOG_PATH_REPACEKEY + " |head -n " + LOG_FILE_END_ROW_REPACEKEY + "|tail -n 200";

    // 根据指定时间段日期，查找对应日志文件名称
    String EASY_LOG_FIND_NAME_COMMAND = "ls " + BASIC_LOG_PAHT_REPACEKEY + "/"
            + "*" + LOG_FILENAME_DATE_REPACEKEY + "*.log";
    // 在日志文件中查找关键词
    String EASY_LOG_FIND_FILE_PATH_COMMAND = "grep -m 5 -o -n -E \"" + KEYWORD_REPACEKEY + "\" " + BASIC_LOG_PAHT_REPACEKEY + "/" + "*" + LOG_FILENAME_DATE_REPACEKEY + "*.log";

    /**
     * Appears three times in the SQL, so a keyword matches against the table name, the column name
     * or the column comment.
     */
    String QUERY_KEYWORD = "__QUERY_KEYWORD__";
    // 按关键词查询表名、字段名及字段注释的SQL语句
    String SELECT_DB_INFO_SQL = "select TABLE_NAME,COLUMN_NAME,COLUMN_COMMENT from `COLUMNS` where COLUMN_COMMENT like '%" + QUERY_KEYWORD + "%' or TABLE_NAME like '%" + QUERY_KEYWORD + "%' or COLUMN_NAME like '%" + QUERY_KEYWORD + "%'";
}
