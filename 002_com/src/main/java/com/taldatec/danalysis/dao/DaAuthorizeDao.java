/*
 * Declares the BeetlSQL mapper for authorization records, bound to danalysis.daAuthorize. Besides
 * the general paged query it has separate paged queries for authorized and unauthorized lists, a
 * paged schema query that returns DDataSchema rows rather than DaAuthorize, and a batch delete;
 * DaAuthorizeService uses BaseMapper's templateOne and insert for its duplicate checks.
 */
package com.taldatec.danalysis.dao;

import com.taldatec.danalysis.entity.DaAuthorize;
import com.taldatec.visual.data.entity.DDataSchema;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据授权
 */
@SqlResource("danalysis.daAuthorize")
public interface DaAuthorizeDao extends BaseMapper<DaAuthorize> {

    public PageQuery<DaAuthorize> queryByCondition(PageQuery query);

    public PageQuery<DaAuthorize> queryAuthListByCondition(PageQuery query);

    public PageQuery<DaAuthorize> queryUnAuthListByCondition(PageQuery query);

    public PageQuery<DDataSchema> querySchemaList(PageQuery query);

    public void batchDelDaAuthorizeByIds(List<Long> ids);

}
