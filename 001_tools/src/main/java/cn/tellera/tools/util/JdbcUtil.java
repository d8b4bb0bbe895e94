package cn.tellera.tools.util;

import cn.tellera.tools.pojo.entity.DBEntity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单JDBC查询：连接在第一次查询时建立，结果每行按列标签存为字符串，用完调用closeAll
 */
public class JdbcUtil {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public JdbcUtil(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public static String buildJdbcUrl(DBEntity dbEntity) {
        return "jdbc:mysql://" + dbEntity.getDbIp() + ":" + dbEntity.getDbPort() + "/" + dbEntity.getDbName()
                + "?useUnicode=true&characterEncoding=UTF-8";
    }

    public List<Map<String, String>> executeQuery(String sql, String... params) throws SQLException {
        // The connection opens on the first query and is reused by later ones until closeAll.
        if (connection == null) {
            connection = DriverManager.getConnection(url, user, password);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // Parameters bind in order, starting at index 1, always as strings. Their count must
            // match the placeholders.
            for (int i = 0; i < params.length; i++) {
                statement.setString(i + 1, params[i]);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        // Keys use column labels, so aliases become keys. Repeated labels
                        // overwrite earlier ones, and SQL NULL stays null.
                        row.put(metaData.getColumnLabel(i), resultSet.getString(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public void closeAll() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {
                // 关闭失败无需处理
            }
            // Cleared even if close failed, so the next query opens a new connection.
            connection = null;
        }
    }
}
