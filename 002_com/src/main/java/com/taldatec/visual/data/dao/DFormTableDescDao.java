/*
 * Mapper for form table description rows bound to data.dFormTableDesc, with several paged
 * listings, an id-list lookup and batch delete.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormDictDsResult;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 万数表管理
 *
 */
@SqlResource("data.dFormTableDesc")
public interface DFormTableDescDao extends BaseMapper<DFormTableDesc> {



    PageQuery<DFormTableDesc> queryByCondition(PageQuery query);

    PageQuery<DFormTableDesc> queryFormTableByCondition(PageQuery query);

    PageQuery<DFormTableDesc> queryMyFormTableByCondition(PageQuery query);

    /**
     * This and the next paged query fill the PageQuery with DFormDictDsResult rows instead of the
     * mapper's entity, so callers read that type.
     */
    PageQuery<DFormDictDsResult> queryDictFormByCondition(PageQuery query);

    PageQuery<DFormDictDsResult> queryDictDataSetByCondition(PageQuery query);


    /**
     * Takes a List of ids and returns typed DFormTableDesc rows without paging.
     */
    List<DFormTableDesc> queryFormTableByIds(List<Long> ids);

    void batchDelDFormTableDescByIds(List<Long> ids);

}
