/*
 * Spring service for 看板分享明细 records that passes paged queries and batch deletes to
 * ScVisualShareItemDao, with every public method running inside one transaction. The query runs on
 * the DAO, post-processes the page list with the inherited queryListAfter, and returns the same
 * PageQuery object.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScVisualShareItemDao;
import com.taldatec.visual.cms.entity.ScVisualShareItem;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 说明：看板分享明细配置表
 */
@Service
@Transactional
public class ScVisualShareItemService extends CoreBaseService<ScVisualShareItem> {

    @Autowired
    private ScVisualShareItemDao scVisualShareItemDao;

    /**
     *PageQuery<ScVisualShareItem> query:通用的分页查询 需要自己拼装queryParams 之后根据queryParams自己通过注解的方式写sql进行查询
     */
    public PageQuery<ScVisualShareItem> queryByCondition(final PageQuery query) {
        final PageQuery ret = this.scVisualShareItemDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * @Description: 批量删除
     */
    public void batchDelScVisualShareItem(final List<Long> ids) {
        try {
            this.scVisualShareItemDao.batchDelScVisualShareItemByIds(ids);
        } catch (final Exception e) {
            // Any DAO failure is wrapped in the unchecked PlatformException, so the class-level
            // @Transactional rolls back the delete and callers get one platform error type.
            throw new PlatformException("批量删除看板分享明细配置失败", e);
        }
    }
}
