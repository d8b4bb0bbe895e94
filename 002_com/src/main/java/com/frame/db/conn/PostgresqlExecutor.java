/*
 * Serves PostgreSQL pools with a cached JdbcTemplate for parameterized queries, an SQL-based
 * connection test, a table listing with metadata, and a single-table column lookup. executeQuery
 * takes its template from getJdbcTemplate and checks the pool's failure state first. testConn
 * builds its own template so that it runs real SQL rather than only borrowing a connection.
 */
package com.frame.db.conn;

import cn.hutool.db.meta.Table;

import com.alibaba.druid.pool.DruidDataSource;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 通用的基于DruidPooledConnection 查询
 **/

@Service
public class PostgresqlExecutor implements SqlExecutor {

    Map<String, JdbcTemplate> jdbcTemplateMap = new HashMap<>();

    /**
     * Reuses the cached template only when it wraps this very DruidDataSource object. A different
     * instance under the same name gets a new template with the shared query timeout.
     */
    public JdbcTemplate getJdbcTemplate(DruidDataSource ds) {
        JdbcTemplate jdbcTemplate = jdbcTemplateMap.get(ds.getName());
        if (null != jdbcTemplate && jdbcTemplate.getDataSource() == ds) {
            return jdbcTemplateMap.get(ds.getName());
        } else {
            jdbcTemplate = new JdbcTemplate(ds);
            jdbcTemplate.setQueryTimeout(SqlConnMgrUtil.queryTimeOut);
            jdbcTemplateMap.put(ds.getName(), jdbcTemplate);
            return jdbcTemplateMap.get(ds.getName());
        }
    }

    /**
     * Spring data-access errors become PlatformException with the "2：" prefix and other exceptions
     * with "3：".
     */
    @Override
    /**
     * 执行sql，使用缓存的JdbcTemplate
     */
    public List<Map<String, Object>> executeQuery(DruidDataSource ds, String sql, Object[] args) {
        try {
            JdbcTemplate jdbcTemplate = getJdbcTemplate(ds);
            boolean re = ds.isFailContinuous();
            if (re && null != ds.getLastCreateError()) {
                throw new PlatformException("datasource " + ds.getName() + "," + ds.getLastCreateError().getMessage(), ds.getLastCreateError());
            }
            return jdbcTemplate.queryForList(sql, args);
        } catch (DataAccessException ex) {
            ex.printStackTrace();
            throw new PlatformException("2：" + ex.getMessage(), ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PlatformException("3：" + ex.getMessage(), ex);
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

    /**
     * Uses a fresh, uncached template, and null or empty testSql falls back to "select 1".
     * queryForMap needs exactly one row, so a test statement that returns none or several makes
     * Spring throw IncorrectResultSizeDataAccessException.
     */
    @Override
    /**
     * 测试jdbc连通性
     */
    public boolean testConn(DruidDataSource ds, String testSql) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(ds);
        jdbcTemplate.setQueryTimeout(SqlConnMgrUtil.queryTimeOut);
        if (StringUtils.isEmpty(testSql))
            testSql = "select 1";
        jdbcTemplate.queryForMap(testSql);
        return true;
    }

    /**
     * Takes every table from the one-argument MetaUtil.getTables, then loads each one's metadata
     * at the infoType level.
     */
    @Override
    // 查询所有表
    public List<Table> getAllTables(DruidDataSource ds, MetaUtil.InfoType  infoType, String name) {
        // 获得所有表后，再获得各个表的metadata信息写入一个 集合中返回
        List<Table> tableList = new ArrayList<>();
        List<DbTable> tableNames = MetaUtil.getTables(ds);
        for (DbTable dbTable : tableNames) {
            Table table = MetaUtil.getTableMeta(ds, infoType, dbTable);
            tableList.add(table);
        }
        return tableList;
    }

    @Override
    public List<Table> getDataTables(DruidDataSource ds, TableQuery query) throws SQLException {
        return null;
    }

    /**
     * Fetches full InfoType.all details for one table given by name, catalog and schema.
     */
    @Override
    public Table getColumnsByTable(DruidDataSource ds, String tableName, String schema, String catalog) {
        DbTable dbTable = new DbTable();
        dbTable.setTableName(tableName);
        dbTable.setTableCat(catalog);
        dbTable.setTableSchem(schema);
        return MetaUtil.getTableMeta(ds, MetaUtil.InfoType.all, dbTable);
    }
}
