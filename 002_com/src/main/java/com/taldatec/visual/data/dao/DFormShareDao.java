/*
 * Mapper for form share rows bound to data.dFormShare.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DFormShare;
import com.taldatec.visual.data.pojo.DFormSharePo;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 表单共享表dao
 *
 */
@SqlResource("data.dFormShare")
public interface DFormShareDao extends BaseMapper<DFormShare> {

    PageQuery<DFormShare> queryByCondition(PageQuery query);

    /**
     * Takes a DFormSharePo instead of a PageQuery and returns a plain, unpaged list of share rows.
     */
    List<DFormShare> queryShareListByObjId(DFormSharePo dformSharePo);

    void batchDelShareByIds(List<Long> ids);

}
