/*
 * BeetlSQL mapper for ScVisualGroup rows that adds, on top of BaseMapper's inherited CRUD, paged
 * condition queries and a bulk delete, each bound to named SQL in the cms.scVisualGroup resource.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScVisualGroup;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scVisualGroup")
public interface ScVisualGroupDao extends BaseMapper<ScVisualGroup> {

   public PageQuery<ScVisualGroup> queryByCondition(PageQuery query);

   /**
    * 查询所有数据，含文件夹
    */
   public PageQuery<ScVisualGroup> querySelectDataByCondition(PageQuery query);

   /**
    * Removes every row whose id is in the list in one statement; an empty list reaches the SQL as
    * is.
    */
   public void batchDelScVisualGroupByIds(List<Long> ids);
}
