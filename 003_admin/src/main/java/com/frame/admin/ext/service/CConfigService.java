package com.frame.admin.ext.service;

import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.dao.CConfigDao;
import com.frame.admin.ext.entity.CConfig;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统配置 Service
 */
@Service
@Transactional
public class CConfigService extends CoreBaseService<CConfig> {
    @Autowired
    private CConfigDao cConfigDao;

    public PageQuery<CConfig> queryByCondition(PageQuery query) {
        PageQuery ret = cConfigDao.queryByCondition(query);
        // Runs the base service's after-query step on the page's rows before they are returned.
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelCConfig(List<Long> ids) {
        try {
            cConfigDao.batchDelCConfigByIds(ids);
        } catch (Exception e) {
            // Any failure reaches the caller as a PlatformException with this message and the
            // original cause.
            throw new PlatformException("批量删除CConfig失败", e);
        }
    }
}
