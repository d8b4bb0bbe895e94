/*
 * Defines the operations a database executor runs against a Druid pool: row queries with
 * positional parameters, QueryPo-based analysis and execution, connection tests and table metadata
 * lookups. SqlExecutorManager picks an implementation per pool, and SqlServerExecutor is one of
 * them.
 */
package com.frame.db.conn;

import cn.hutool.db.meta.Table;

import com.alibaba.druid.pool.DruidDataSource;
import com.taldatec.visual.data.pojo.QueryPo;
import com.taldatec.visual.data.pojo.QueryResultPo;
import com.frame.db.pojo.TableQuery;
import com.frame.db.utils.MetaUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 脚本语句执行器
 */
public interface SqlExecutor {

    /**
     * Runs the SQL text sql with the positional parameters in paraObj.
     */
    List<Map<String, Object>> executeQuery(DruidDataSource ds, String sql, Object[] paraObj);


    QueryResultPo analysisQuery(DruidDataSource ds, QueryPo query);

    QueryResultPo excuteSql(DruidDataSource ds, QueryPo query);

    boolean testConn(DruidDataSource ds, String testSql) throws SQLException;
    /**
     * infoType selects which table metadata is read; tableSchem narrows the result to one schema.
     */
    List<Table> getAllTables(DruidDataSource ds, MetaUtil.InfoType infoType, String tableSchem) throws SQLException;
    List<Table> getDataTables(DruidDataSource ds, TableQuery query) throws SQLException;
    Table getColumnsByTable(DruidDataSource ds,String tableName ,String schema,String catalog);
}
