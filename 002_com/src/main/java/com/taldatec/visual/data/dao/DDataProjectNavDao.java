/*
 * Mapper for project navigation rows bound to data.dDataProjectNav.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataProjectNav;
import com.taldatec.visual.data.pojo.DDataProjectNavPo;
import com.taldatec.visual.data.web.query.DDataProjectNavQuery;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 项目导航Dao
 *
 */
@SqlResource("data.dDataProjectNav")
public interface DDataProjectNavDao extends BaseMapper<DDataProjectNav> {


    PageQuery<DDataProjectNav> queryByCondition(PageQuery query);

    /**
     * Unlike the paged search, takes the query object directly and returns a plain, unpaged list
     * of DDataProjectNavPo.
     */
    List<DDataProjectNavPo> queryNavByPid(DDataProjectNavQuery query);
    /**
     * Same signature as queryNavByPid but runs its own statement, so the two can return different
     * rows.
     */
    List<DDataProjectNavPo> queryNavByPidV2(DDataProjectNavQuery query);

    void batchDelDDataProjectNavByIds(List<Long> ids);

}
