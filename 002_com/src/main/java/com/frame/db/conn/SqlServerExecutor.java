/*
 * Runs SQL and reads table metadata on a Druid pool through Spring's JdbcTemplate and MetaUtil.
 * getJdbcTemplate keeps one JdbcTemplate per pool name in an instance HashMap, so repeated queries
 * on the same pool reuse it. executeQuery checks the pool's recent creation errors before querying
 * and wraps every failure in PlatformException. The metadata methods list tables with
 * MetaUtil.getTables and fill each one through MetaUtil.getTableMeta.
 */
package com.frame.db.conn;

import cn.hutool.db.meta.Table;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.taldatec.visual.data.pojo.QueryPo;
import com.taldatec.visual.data.pojo.QueryResultPo;
import com.frame.admin.core.util.PlatformException;
import com.frame.db.pojo.DbTable;
import com.frame.db.pojo.TableQuery;
import com.frame.db.utils.MetaUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 普通jdbc
 */
@Service
public class SqlServerExecutor implements SqlExecutor {
    Map<String,JdbcTemplate> jdbcTemplateMap = new HashMap<>();
    /**
     * Templates are keyed by ds.getName(), which dataSchema2Ds sets to the schema id. The query
     * timeout is set only when a template is first created.
     */
    public JdbcTemplate getJdbcTemplate(DruidDataSource ds){
        if(null != jdbcTemplateMap.get(ds.getName())){
            return jdbcTemplateMap.get(ds.getName());
        }
        JdbcTemplate jdbcTemplate = new JdbcTemplate(ds);
        jdbcTemplate.setQueryTimeout(SqlConnMgrUtil.queryTimeOut);
        jdbcTemplateMap.put(ds.getName(),jdbcTemplate);
        return jdbcTemplateMap.get(ds.getName());
    }

    @Override
    public List<Map<String, Object>> executeQuery(DruidDataSource ds, String sql, Object[] paraObj) {
        try {
            JdbcTemplate jdbcTemplate = getJdbcTemplate(ds);
            // When the pool is failing continuously and holds a creation error, the query is
            // refused with that error instead of waiting for a connection.
            boolean re = ds.isFailContinuous();
            if (re && null != ds.getLastCreateError()) {
                throw new PlatformException("datasource " + ds.getName() + "," + ds.getLastCreateError().getMessage(), ds.getLastCreateError());
            }
            return jdbcTemplate.queryForList(sql, paraObj);
        } catch (DataAccessException ex){
            ex.printStackTrace();
            // Spring data access errors get the "2：" prefix. Any other exception, including the
            // PlatformException thrown above, is rewrapped with "3：".
            throw new PlatformException("2："+ex.getMessage(),ex);
        }catch (Exception ex){
            ex.printStackTrace();
            throw new PlatformException("3："+ex.getMessage(),ex);
        }
    }

    @Override
    public QueryResultPo analysisQuery(DruidDataSource ds, QueryPo query) {
        return null;
    }

    @Override
    public QueryResultPo excuteSql(DruidDataSource ds, QueryPo query) {
        return null;
    }

    @Override
    public boolean testConn(DruidDataSource ds,String testSql) throws SQLException {
        // Waits up to queryTimeOut milliseconds for a connection. A failure surfaces as
        // SQLException, so a true result only means a connection was obtained.
        DruidPooledConnection conn = ds.getConnection(SqlConnMgrUtil.queryTimeOut);
        if (!conn.isClosed()) {
            conn.close();
        }
        return true;
    }
    @Override
    public List<Table> getAllTables(DruidDataSource ds, MetaUtil.InfoType infoType, String tableSchem) {
        List<Table> tableList = new ArrayList<>();
        List<DbTable> tableNames = MetaUtil.getTables(ds);
        for(DbTable dbTable:tableNames){
            // A null or empty tableSchem keeps every table; otherwise only exact schema matches,
            // such as "dbo", are read with getTableMeta.
            if (null != tableSchem && !tableSchem.isEmpty() && !tableSchem.equals(dbTable.getTableSchem())) {
                continue;
            }
            Table table = MetaUtil.getTableMeta(ds,infoType,dbTable);
            tableList.add(table);
        }
        return tableList ;
    }

    @Override
    public List<Table> getDataTables(DruidDataSource ds,TableQuery query) throws SQLException {
        return null;
    }

    @Override
    public Table getColumnsByTable(DruidDataSource ds, String tableName,String schema,String catalog) {
        // Builds a descriptor from the given names so MetaUtil can read all column information for
        // that one table.
        DbTable dbTable = new DbTable();
        dbTable.setTableName(tableName);
        dbTable.setTableCat(catalog);
        dbTable.setTableSchem(schema);
        return MetaUtil.getTableMeta(ds,MetaUtil.InfoType.all,dbTable);
    }
}
