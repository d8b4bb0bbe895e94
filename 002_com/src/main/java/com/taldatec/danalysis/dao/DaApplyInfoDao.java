/*
 * Declares the BeetlSQL mapper for application records, whose methods run the SQL in the
 * danalysis.daApplyInfo resource: two paged list queries, a status update whose affected-row count
 * DaApplyInfoService checks, and a batch delete by ids.
 */
package com.taldatec.danalysis.dao;

import com.taldatec.danalysis.entity.DaApplyInfo;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据授权申请
 */
@SqlResource("danalysis.daApplyInfo")
public interface DaApplyInfoDao extends BaseMapper<DaApplyInfo> {

    public PageQuery<DaApplyInfo> queryByCondition(PageQuery query);

    public PageQuery<DaApplyInfo> queryApprovalByCondition(PageQuery query);

    public int updateApplyInfoStatus(DaApplyInfo applyInfo);

    public void batchDelDaApplyInfoByIds(List<Long> ids);

}
