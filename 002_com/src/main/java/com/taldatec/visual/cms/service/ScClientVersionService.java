/*
 * Gives client version records a paged query, whose rows pass through the base class hook
 * queryListAfter, and a batch delete by ids that rethrows any DAO failure as PlatformException.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScClientVersionDao;
import com.taldatec.visual.cms.entity.ScClientVersion;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: ScClientVersionService
 * description: 客户端版本Service
 * </pre>
 */
@Service
@Transactional
public class ScClientVersionService extends CoreBaseService<ScClientVersion> {

    @Autowired
    private ScClientVersionDao scClientVersionDao;

    /**
     * 客户端版本列表查询
     */
    public PageQuery<ScClientVersion> queryByCondition(PageQuery query) {
        PageQuery ret = scClientVersionDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelScClientVersion(List<Long> ids) {
        try {
            // Every exception from the DAO, checked or not, is wrapped, so callers receive only a
            // PlatformException with the delete-failed message and the original cause.
            scClientVersionDao.batchDelScClientVersionByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除客户端版本失败", e);
        }
    }

}
