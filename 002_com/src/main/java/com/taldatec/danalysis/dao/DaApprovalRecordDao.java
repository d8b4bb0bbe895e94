/*
 * Declares the BeetlSQL mapper for approval records, bound to the danalysis.daApprovalRecord SQL
 * resource, with a paged conditional query and a batch delete by ids; inserts, updates and
 * template lookups come from BaseMapper.
 */
package com.taldatec.danalysis.dao;

import com.taldatec.danalysis.entity.DaApprovalRecord;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据授权审批
 */
@SqlResource("danalysis.daApprovalRecord")
public interface DaApprovalRecordDao extends BaseMapper<DaApprovalRecord> {

    public PageQuery<DaApprovalRecord> queryByCondition(PageQuery query);

    public void batchDelDaApprovalRecordByIds(List<Long> ids);

}
