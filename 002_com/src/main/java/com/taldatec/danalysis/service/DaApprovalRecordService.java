/*
 * Serves approval records: the paged query runs the DAO's conditional SQL and passes the rows
 * through the inherited queryListAfter. The batch delete turns any exception from the DAO into a
 * PlatformException carrying a fixed message and the cause.
 */
package com.taldatec.danalysis.service;

import com.taldatec.danalysis.dao.DaApprovalRecordDao;
import com.taldatec.danalysis.entity.DaApprovalRecord;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据授权审批
 */
@Service
@Transactional
public class DaApprovalRecordService extends CoreBaseService<DaApprovalRecord> {

    @Autowired
    private DaApprovalRecordDao daApprovalRecordDao;

    public PageQuery<DaApprovalRecord> queryByCondition(PageQuery query){
        PageQuery ret = daApprovalRecordDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * A null or empty id list is passed straight to the DAO; this method adds no checks of its
     * own.
     */
    public void batchDelDaApprovalRecord(List<Long> ids){
        try{
            daApprovalRecordDao.batchDelDaApprovalRecordByIds(ids);
        }catch(Exception e){
            throw new PlatformException("批量删除审批记录失败",e);
        }
    }
}
