package com.frame.db.conn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.frame.db.utils.MetaUtil;
import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.pojo.PageQueryPo;
import com.taldatec.visual.data.pojo.QueryPo;
import com.taldatec.visual.data.pojo.QueryResultPo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** SQL of a user data source through a Druid pool, against the local MariaDB (database visual). */
class SqlExecutorManagerTest {
    private final SqlExecutorManager manager = new SqlExecutorManager();

    private DDataSchema schema(long id, String password) {
        DDataSchema s = new DDataSchema();
        s.setId(id);
        s.setDbType("druid-mysql");
        s.setDriver("com.mysql.cj.jdbc.Driver");
        s.setUrl("jdbc:mysql://127.0.0.1:3306/visual?serverTimezone=Asia/Shanghai");
        s.setUserName("app");
        s.setPassword(password);
        s.setEncryption(0);
        s.setExt1("{\"maxActive\":5}");
        return s;
    }

    @Test
    void queriesThroughThePoolOfASchema() throws Exception {
        DruidDataSource ds = SqlConnMgrUtil.getDataSource(schema(-101L, "app123"));
        assertTrue(ds == SqlConnMgrUtil.getDataSource("-101"), "pool cached by schema id");
        assertEquals(5, ds.getMaxActive());
        assertTrue(manager.testConn(ds, "select 1"));
        List<Map<String, Object>> rows = manager.executeQuery(ds, "select code from core_user where id = ?", new Object[]{1});
        assertEquals("admin", rows.get(0).get("code"));

        QueryPo q = new QueryPo();
        q.setSql("select value from core_dict where type = 'C_PUSH_MODE' order by seq");
        PageQueryPo page = new PageQueryPo();
        page.setPage(2);
        page.setLimit(2);
        page.setPageOn(true);
        page.setTotalOn(true);
        q.setPage(page);
        QueryResultPo result = manager.analysisQuery(ds, q);
        assertEquals(5L, result.getPage().getTotal());
        assertEquals("3", result.getData().get(0).get("value"));
        assertTrue(manager.getAllTables(ds, MetaUtil.InfoType.base, null).stream().anyMatch(t -> "c_config".equals(t.getTableName())));
    }

    /** A schema saved again gets a new pool; the old one is closed, not left open. */
    @Test
    void updatedSchemaClosesTheOldPool() throws Exception {
        DruidDataSource old = SqlConnMgrUtil.getDataSource(schema(-102L, "app123"));
        assertTrue(manager.testConn(old, "select 1"));
        SqlConnMgrUtil.updateDataSource("-102", schema(-102L, "app123"));
        DruidDataSource now = SqlConnMgrUtil.getDataSource("-102");
        assertTrue(now != old && old.isClosed());
        assertEquals("admin", manager.executeQuery(now, "select code from core_user where id = ?", new Object[]{1}).get(0).get("code"));
    }
}
