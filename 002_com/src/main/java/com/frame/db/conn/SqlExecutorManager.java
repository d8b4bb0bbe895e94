/*
 * Routes each database operation to a SqlExecutor chosen by the pool's database type. A static
 * map, filled once when the class loads, keys executors by the DbType name that dataSchema2Ds
 * stores on the pool, with "_otherdb" as the fallback entry. Every delegating method calls
 * getExecutor(ds) and then forwards the same arguments, so supporting another database type means
 * adding a map entry.
 */
package com.frame.db.conn;

import cn.hutool.db.meta.Table;

import com.alibaba.druid.DbType;
import com.alibaba.druid.pool.DruidDataSource;
import com.taldatec.visual.data.pojo.QueryPo;
import com.taldatec.visual.data.pojo.QueryResultPo;
import com.frame.db.pojo.TableQuery;
import com.frame.db.utils.MetaUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 获取执行器
 */
@Service
public class SqlExecutorManager {
    /**
     * Entries are added only in the static block below; afterwards the map is only read.
     */
    private static Map<String, SqlExecutor> sqlExecutorMap =null;
    static {
        sqlExecutorMap = new HashMap<>();
        String prefixStr = "";
        // Keys are the string form of the DbType constants, which match ds.getDbType() once
        // SqlConnMgrUtil has set the pool's DbType.
        sqlExecutorMap.put(prefixStr + String.valueOf(DbType.mysql), new DruidJdbcExecutor());
        sqlExecutorMap.put(prefixStr + String.valueOf(DbType.postgresql), new DruidJdbcExecutor());
        sqlExecutorMap.put(prefixStr + String.valueOf(DbType.sqlserver), new DruidJdbcExecutor());
        sqlExecutorMap.put(prefixStr + String.valueOf(DbType.oracle), new DruidJdbcExecutor());
        sqlExecutorMap.put("_otherdb", new OtherJdbcExecutor());
    }

    /**
     * For example, a pool whose getDbType() is "oracle" gets the DruidJdbcExecutor registered
     * above. A type with no entry, or a null type, falls back to the "_otherdb" OtherJdbcExecutor.
     */
    private SqlExecutor getExecutor(DruidDataSource ds){
        SqlExecutor sqlExecutor = sqlExecutorMap.get(ds.getDbType());
        if (null == sqlExecutor) {
            sqlExecutor = sqlExecutorMap.get("_otherdb");
        }
        if (null == sqlExecutor) {
            sqlExecutor = new OtherJdbcExecutor();
        }
        return sqlExecutor;
    }
    public DruidDataSource getDataSource(Long schemaId) {
        return null;
    }
    /**
     * Each delegate passes its arguments through unchanged, and exceptions thrown by the executor
     * reach the caller.
     */
    public List<Map<String, Object>> executeQuery(DruidDataSource ds, String sql, Object[] paraObj){
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.executeQuery(ds, sql, paraObj);
    }

    public QueryResultPo executeSql(DruidDataSource ds, QueryPo query) {
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.excuteSql(ds, query);
    }

    public QueryResultPo analysisQuery(DruidDataSource ds, QueryPo query) {
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.analysisQuery(ds, query);
    }

    public boolean testConn(DruidDataSource ds, String testSql) throws SQLException {
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.testConn(ds, testSql);
    }

    public List<Table> getAllTables(DruidDataSource ds, MetaUtil.InfoType infoType,  String tableSchem) throws SQLException {
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.getAllTables(ds, infoType, tableSchem);
    }

    public List<Table> getDataTables(DruidDataSource ds, TableQuery query) throws SQLException {
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.getDataTables(ds, query);
    }

    public Table getColumnsByTable(DruidDataSource ds, String tableName,String schema,String catalog) {
        SqlExecutor sqlExecutor = getExecutor(ds);
        return sqlExecutor.getColumnsByTable(ds, tableName,schema, catalog);
    }
}
