/*
 * BeetlSQL mapper for ScVisualShareItem rows bound to the cms.scVisualShareItem SQL resource. The
 * paged queries take a PageQuery whose parameters feed the named SQL and return that same type
 * filled with one page of rows. The list queries take an ScVisualShareItem as the parameter
 * object, so the SQL reads its set fields.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScVisualShareItem;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scVisualShareItem")
public interface ScVisualShareItemDao extends BaseMapper<ScVisualShareItem> {

   public PageQuery<ScVisualShareItem> queryByCondition(PageQuery query);

   /**
    * 根据shareId查询指定用户
    */
   public PageQuery<ScVisualShareItem> queryUserByObjId(PageQuery query);

   /**
    * 根据shareId查询指定角色
    */
   public PageQuery<ScVisualShareItem> queryRoleByObjId(PageQuery query);

   /**
    * 根据shareId查询所有公司部门
    */
   public PageQuery<ScVisualShareItem> queryOrgByObjId(PageQuery query);

   /**
    * 查询用户分享列表
    */
   public List<ScVisualShareItem> queryShareItemByUid(ScVisualShareItem param);

   /**
    * Like queryShareItemByUid, the parameter is an ScVisualShareItem whose fields bind the SQL,
    * and the whole result comes back as a plain list with no paging.
    */
   public List<ScVisualShareItem> queryShareItemRoleByUid(ScVisualShareItem param);


   public void batchDelScVisualShareItemByIds(List<Long> ids);
}
