/*
 * Runs SQL and reads table metadata on Druid pools, reusing one JdbcTemplate per pool name. Every
 * query goes through getJdbcTemplate, so the timeout and the 5000-row cap apply to all of them.
 * executeQuery and testConn raise the pool's last creation error while it reports continuous
 * failure. analysisQuery rewrites the caller's SQL into dialect page and count statements, and the
 * metadata methods turn DbTable descriptors into hutool Table objects through MetaUtil.
 */
package com.frame.db.conn;

import cn.hutool.db.meta.Table;
import cn.hutool.db.meta.TableType;

import com.alibaba.druid.DbType;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.alibaba.druid.sql.PagerUtils;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 通用的基于DruidPooledConnection 查询
 **/

@Service
public class DruidJdbcExecutor implements SqlExecutor {
    private final Logger log = LoggerFactory.getLogger(getClass());

    Map<String, JdbcTemplate> jdbcTemplateMap = new HashMap<>();

    /**
     * Reuses the template cached under ds.getName() unless it wraps a pool with a different
     * getCreatedTime. For example, a pool rebuilt under the same name gets a fresh template
     * instead of one bound to the old pool object.
     */
    public JdbcTemplate getJdbcTemplate(DruidDataSource ds) {
        JdbcTemplate jdbcTemplate = jdbcTemplateMap.get(ds.getName());
        if (null != jdbcTemplate) {
            //可能发生切换数据库了
            if (!((DruidDataSource) jdbcTemplate.getDataSource()).getCreatedTime().equals(ds.getCreatedTime())) {
                jdbcTemplate = new JdbcTemplate(ds);
                // New templates take the shared query timeout and stop at 5000 rows, so an
                // unbounded SELECT returns at most 5000 rows.
                jdbcTemplate.setQueryTimeout(SqlConnMgrUtil.queryTimeOut);
                jdbcTemplate.setMaxRows(5000);
                jdbcTemplateMap.put(ds.getName(), jdbcTemplate);
            }
            return jdbcTemplateMap.get(ds.getName());
        } else {
            jdbcTemplate = new JdbcTemplate(ds);
            jdbcTemplate.setQueryTimeout(SqlConnMgrUtil.queryTimeOut);
            jdbcTemplate.setMaxRows(5000);
            jdbcTemplateMap.put(ds.getName(), jdbcTemplate);
            return jdbcTemplateMap.get(ds.getName());
        }
    }

    /**
     * Fails fast when the pool reports continuous failure and holds a creation error. Spring
     * data-access errors are rethrown with the "2：" prefix, and other exceptions with "3：".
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

    /**
     * With paging on, page 3 and limit 20 give start (3-1)*20 = 40. PagerUtils.limit then rewrites
     * the SQL in the pool's dialect to fetch rows 41 to 60.
     */
    @Override
    public QueryResultPo analysisQuery(DruidDataSource ds, QueryPo query) {
        QueryResultPo result = new QueryResultPo();
        result.setPage(query.getPage());
        // druid的 DbType转换dbType
        DbType dbType = DbType.valueOf(ds.getDbType());
        String sql = query.getSql();
        Integer limit = query.getPage().getLimit();
        Integer page = query.getPage().getPage();
        Integer start = 0;
        String querySql = sql;

        if (query.getPage().isPageOn()) {
            start = (page - 1) * limit;
            querySql = PagerUtils.limit(sql, dbType, start, limit);
        }
        // The count is built from the original unpaged SQL, so the total covers the whole result,
        // not just the current page.
        if (query.getPage().isTotalOn()) {
            String countSql = PagerUtils.count(sql, dbType);
            log.debug("analysisQuery countSql:" + countSql);
            result.getPage().setTotal(getJdbcTemplate(ds).queryForObject(countSql, Long.class));
        }
        // With paging off, querySql is the raw SQL, and only the template's 5000-row cap bounds
        // the data.
        result.setData(getJdbcTemplate(ds).queryForList(querySql));
        log.debug("analysisQuery querySql:" + querySql);
        return result;
    }

    @Override
    public QueryResultPo excuteSql(DruidDataSource ds, QueryPo query) {
        getJdbcTemplate(ds).execute(query.getSql());
        return null;
    }

    /**
     * Borrows a connection, waiting up to 25000 ms, and hands it back to the pool. A successful
     * borrow still fails while the pool reports continuous creation errors. Exceptions are
     * rewrapped using the cause's message when there is a cause.
     */
    @Override
    /**
     * 测试jdbc连通性
     */
    public boolean testConn(DruidDataSource ds, String testSql) throws SQLException {
        DruidPooledConnection conn = null;
        try {
            conn = ds.getConnection(25*1000);
            if(!conn.isClosed())
                conn.close();
            boolean re = ds.isFailContinuous();
            if (re && null != ds.getLastCreateError()) {
                throw new PlatformException( " testConn datasource " +ds.getName() + "," + ds.getLastCreateError().getMessage(), ds.getLastCreateError());
            }
            return true;
        } catch (Exception ex) {
            String errMsg = ex.getMessage();
            if (null != ex.getCause()) {
                errMsg = ex.getCause().getMessage();
            }
            throw new PlatformException( " testConn datasource error: " + errMsg, ex);
        }
    }

    /**
     * Lists only TABLE-type objects matching name, with no schema filter, then makes one metadata
     * lookup per table at the infoType level.
     */
    @Override
    //查询所有表
    public List<Table> getAllTables(DruidDataSource ds, MetaUtil.InfoType infoType, String name) {
        // 获得所有表后，再获得各个表的metadata信息写入一个 集合中返回
        List<Table> tableList = new ArrayList<>();
        List<DbTable> tableNames = MetaUtil.getTables(ds, null, name, TableType.TABLE);
        for (DbTable dbTable : tableNames) {
            Table table = MetaUtil.getTableMeta(ds, infoType, dbTable);
            tableList.add(table);
        }
        return tableList;
    }

    /**
     * Uses the same two steps as getAllTables, but the schema, name, table type and detail level
     * all come from the TableQuery.
     */
    @Override
    public List<Table> getDataTables(DruidDataSource ds, TableQuery query) throws SQLException {
        List<Table> tableList = new ArrayList<>();
        List<DbTable> tableNames = MetaUtil.getTables(ds, query.getSchema(), query.getTableName(), query.getTableType());
        for (DbTable dbTable : tableNames) {
            Table table = MetaUtil.getTableMeta(ds, query.getInfoType(), dbTable);
            tableList.add(table);
        }
        return tableList;
    }

    /**
     * Builds a descriptor from name, catalog and schema and requests InfoType.all details for that
     * one table.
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
