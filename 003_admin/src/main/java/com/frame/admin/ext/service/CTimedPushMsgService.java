/*
 * Runs paged queries and a batch delete of timed push messages through the DAO, with transactions
 * applied to the whole class. Only the plain condition query passes its rows through the inherited
 * queryListAfter hook, and delete failures are rethrown as PlatformException.
 */
package com.frame.admin.ext.service;

import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.dao.CTimedPushMsgDao;
import com.frame.admin.ext.entity.CTimedPushMsg;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 定时消息推送表 Service
 */
@Service
@Transactional
public class CTimedPushMsgService extends CoreBaseService<CTimedPushMsg> {
    @Autowired
    private CTimedPushMsgDao cTimedPushMsgDao;

    /**
     * 自定义条件分页查询
     *
     * @param query 分页参数
     * @return 返回分页结果
     */
    public PageQuery<CTimedPushMsg> queryByCondition(PageQuery query) {
        PageQuery ret = cTimedPushMsgDao.queryByCondition(query);
        // The task query below returns the DAO page as is and skips this post-processing step.
        queryListAfter(ret.getList());
        return ret;
    }

    public PageQuery<CTimedPushMsg> queryTaskByCondition(PageQuery query) {
        return cTimedPushMsgDao.queryTaskByCondition(query);
    }

    public void batchDelCTimedPushMsg(List<Long> ids) {
        try{
            cTimedPushMsgDao.batchDelCTimedPushMsgByIds(ids);
        }catch (Exception e){
            // The original exception is kept as the cause, so the DAO error stays visible in the
            // stack trace.
            throw new PlatformException("批量删除CTimedPushMsg失败",e);
        }
    }

}
