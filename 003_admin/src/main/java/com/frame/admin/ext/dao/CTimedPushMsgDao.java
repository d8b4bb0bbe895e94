package com.frame.admin.ext.dao;

import com.frame.admin.ext.entity.CTimedPushMsg;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CTimedPushMsg DAO; statements in sql/adminExt/cTimedPushMsg.md.
 */
@SqlResource("adminExt.cTimedPushMsg")
public interface CTimedPushMsgDao extends BaseMapper<CTimedPushMsg> {
    /**
     * Both queries fill the given PageQuery with rows and total from their own statements in
     * cTimedPushMsg.md.
     */
    PageQuery<CTimedPushMsg> queryByCondition(PageQuery query);

    PageQuery<CTimedPushMsg> queryTaskByCondition(PageQuery query);

    /**
     * Deletes the listed ids via statement batchDelCTimedPushMsgByIds.
     */
    void batchDelCTimedPushMsgByIds(List<Long> ids);
}
