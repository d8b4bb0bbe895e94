/*
 * Mapper typed to DFormShare for BaseMapper, but its two paged queries from data.dOrg fill the
 * PageQuery with CoreUser rows.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DFormShare;
import com.frame.admin.core.entity.CoreUser;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 用户\角色\关联查询dao
 *
 */
@SqlResource("data.dOrg")
public interface DOrgDao extends BaseMapper<DFormShare> {

    PageQuery<CoreUser> queryUserByCondtion(PageQuery query);

    PageQuery<CoreUser> queryRoleByCondtion(PageQuery query);

}
