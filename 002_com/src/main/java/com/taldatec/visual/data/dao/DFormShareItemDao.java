/*
 * Mapper for share item rows bound to data.dFormShareItem; three paged lookups by object id are
 * split by user, role and organization.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DFormShareItem;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 表单共享细则dao 用户、角色、组织机构
 *
 */
@SqlResource("data.dFormShareItem")
public interface DFormShareItemDao extends BaseMapper<DFormShareItem> {

    PageQuery<DFormShareItem> queryByCondition(PageQuery query);

    PageQuery<DFormShareItem> queryUserByObjId(PageQuery query);

    PageQuery<DFormShareItem> queryRoleByObjId(PageQuery query);

    PageQuery<DFormShareItem> queryOrgByObjId(PageQuery query);

    /**
     * Both Uid lookups take a DFormShareItem as the parameter holder and return unpaged lists;
     * each runs its own statement.
     */
    List<DFormShareItem> queryShareItemByUid(DFormShareItem dformShareItem);

    List<DFormShareItem> queryShareItemRoleByUid(DFormShareItem dformShareItem);

    /**
     * Takes row ids, not an object id.
     */
    void batchDelShareItemByIds(List<Long> ids);

}
