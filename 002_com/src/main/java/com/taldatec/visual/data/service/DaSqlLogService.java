/*
 * Stores and manages SQL query log rows, covering paged listing, batch delete by id, and
 * saveSqlLog, which stamps the creator, time and tenant from the session before it inserts.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.data.dao.DaSqlLogDao;
import com.taldatec.visual.data.entity.DaSqlLog;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * SQL查询日志。
 */
@Service
@Transactional
public class DaSqlLogService extends CoreBaseService<DaSqlLog> {

    @Autowired
    private DaSqlLogDao daSqlLogDao;

    public PageQuery<DaSqlLog> queryByCondition(PageQuery query) {
        PageQuery ret = daSqlLogDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * Any DAO failure is wrapped in PlatformException with a fixed message.
     */
    public void batchDelDaSqlLog(List<Long> ids) {
        try {
            daSqlLogDao.batchDelDaSqlLogByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除SQL查询日志失败", e);
        }
    }

    /**
     * The session supplies the user and tenant ids, and DateUtil.date() gives the current time.
     * These values overwrite any already set on log, and session must not be null.
     */
    public void saveSqlLog(DaSqlLog log, BaseSessionResultQuery session) {
        log.setCreateId(session.getUserId());
        log.setCreateTime(DateUtil.date());
        log.setTenantId(session.getTenantId());
        try {
            daSqlLogDao.insert(log);
        } catch (Exception e) {
            //日志保存失败时不抛出异常。
            e.printStackTrace();
        }
    }
}
