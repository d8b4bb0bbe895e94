/*
 * Mapper whose BaseMapper CRUD works on ScVisualShare, while its two paged queries from cms.scOrg
 * return users as CoreUser and roles untyped.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScVisualShare;
import com.frame.admin.core.entity.CoreUser;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scOrg")
public interface ScOrgDao extends BaseMapper<ScVisualShare> {
    PageQuery<CoreUser> queryUserByCondtion(PageQuery query);
    PageQuery queryRoleByCondtion(PageQuery query);
}
