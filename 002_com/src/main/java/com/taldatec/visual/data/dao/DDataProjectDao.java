/*
 * Project mapper: BaseMapper covers single-row CRUD and the two declared methods run the
 * same-named SQL in data.dDataProject.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataProject;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 项目管理Dao
 *
 */
@SqlResource("data.dDataProject")
public interface DDataProjectDao extends BaseMapper<DDataProject> {


    PageQuery<DDataProject> queryByCondition(PageQuery query);

    void batchDelDDataProjectByIds(List<Long> ids);

}
