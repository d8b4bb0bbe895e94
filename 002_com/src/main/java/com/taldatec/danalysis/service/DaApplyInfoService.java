/*
 * Serves application records and their approval: list queries pass the DAO's page through the
 * inherited queryListAfter before returning it, and batch deletes wrap any failure in
 * PlatformException. Approval runs as a status update on the application followed by a write to
 * the approval record. Approval records are looked up by application id and approving user, which
 * is how getApprovalRecord finds the one a user already made. The class is transactional, so the
 * status update and the record write share one transaction.
 */
package com.taldatec.danalysis.service;

import cn.hutool.core.date.DateUtil;

import com.taldatec.danalysis.dao.DaApplyInfoDao;
import com.taldatec.danalysis.dao.DaApprovalRecordDao;
import com.taldatec.danalysis.entity.DaApplyInfo;
import com.taldatec.danalysis.entity.DaApprovalRecord;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据授权申请
 */
@Service
@Transactional
public class DaApplyInfoService extends CoreBaseService<DaApplyInfo> {

    @Autowired
    private DaApplyInfoDao daApplyInfoDao;
    @Autowired
    private DaAuthorizeService daAuthorizeService;
    @Autowired
    private DaApprovalRecordService daApprovalRecordService;
    @Autowired
    private DaApprovalRecordDao daApprovalRecordDao;

    public PageQuery<DaApplyInfo> queryByCondition(PageQuery query){
        PageQuery ret = daApplyInfoDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public PageQuery<DaApplyInfo> queryApprovalByCondition(PageQuery query){
        PageQuery ret = daApplyInfoDao.queryApprovalByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelDaApplyInfo(List<Long> ids){
        try{
            daApplyInfoDao.batchDelDaApplyInfoByIds(ids);
        }catch(Exception e){
            throw new PlatformException("批量删除数据权限申请失败",e);
        }
    }

    /**
     * 保存审批记录
     * 1. 更新申请单状态
     * 2. 更新成功后新增或更新审批记录
     * @param record
     * @param for_sessionResultQuery
     * @return
     */
    public boolean saveApprovalRecord(DaApprovalRecord record, BaseSessionResultQuery for_sessionResultQuery){
        //1. 更新申请单状态
        DaApplyInfo info = new DaApplyInfo();
        // The record's applyId and status are copied onto a bare entity, so the update receives
        // just the id and the new status.
        info.setId(record.getApplyId());
        info.setStatus(record.getStatus());
        int result = daApplyInfoDao.updateApplyInfoStatus(info);
        // The approval record is written only when exactly one application row was updated; when
        // zero rows change, nothing is stored, and the method returns true in both cases.
        if(result == 1){
            record.setCreateId(for_sessionResultQuery.getUserId());
            record.setCreateTime(DateUtil.date());
            record.setOrgId(for_sessionResultQuery.getOrgId());
            // A record that already has an id is updated in place, otherwise inserted; creator,
            // time and org are set from the session either way.
            if(null != record.getId()){
                daApprovalRecordDao.updateById(record);
            }else{
                daApprovalRecordDao.insert(record);
            }
        }
        return true;
    }

    /**
     * 获取审批记录
     * @param for_entity
     * @param for_sessionResultQuery
     * @return
     */
    public DaApprovalRecord getApprovalRecord(DaApplyInfo for_entity,BaseSessionResultQuery for_sessionResultQuery){
        // The template matches on applyId and the session's user id, so each user gets only their
        // own record for that application, or null when none matches.
        DaApprovalRecord tpl = new DaApprovalRecord();
        tpl.setApplyId(for_entity.getId());
        tpl.setCreateId(for_sessionResultQuery.getUserId());
        return daApprovalRecordDao.templateOne(tpl);
    }
}
