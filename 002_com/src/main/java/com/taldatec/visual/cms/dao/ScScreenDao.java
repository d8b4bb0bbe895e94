/*
 * BeetlSQL mapper for ScScreen. It adds paged queries over screens and their content, including
 * shared-with-me and public-sharing listings, lookups by name, name and group, or shortId, and a
 * batch delete, all bound by method name to cms.scScreen.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScScreen;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scScreen")
public interface ScScreenDao extends BaseMapper<ScScreen> {
	PageQuery<ScScreen> queryByCondition(PageQuery query);
	PageQuery<ScScreen> queryAllScreenContentByCondition(PageQuery query);
	@SqlStatement(params = "ids")
    void batchDelScScreenByIds(List<Long> ids);
	@SqlStatement(params = "name")
	List<ScScreen> findByName(String name);
	/**
	 * Each name in params binds the argument in that position, so the SQL sees name and groupId.
	 */
	@SqlStatement(params = "name,groupId")
	List<ScScreen> findByNameGroup(String name, Integer groupId);
	/**
	 * Returns a list, so any number of screens sharing a shortId come back.
	 */
	@SqlStatement(params = "shortId")
	List<ScScreen> findByShortId(String shortId);
	/**
	 * Paged like the queries above, with its group filter carried in the PageQuery parameters.
	 */
	PageQuery<ScScreen> findByVgroupId(PageQuery query);
	PageQuery<ScScreen> queryAllScreenContentByConditionDos(PageQuery query);
	PageQuery<ScScreen> querySharedwithmeByCondition(PageQuery query);
	PageQuery<ScScreen> queryPublicsharingByCondition(PageQuery query);
}
