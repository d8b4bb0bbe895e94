/*
 * BeetlSQL mapper for ScVisualShare rows whose extra methods run named SQL from the
 * cms.scVisualShare resource: a paged condition query, a share lookup driven by a VisualSharePo,
 * and a bulk delete by id list.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScVisualShare;
import com.taldatec.visual.cms.pojo.VisualSharePo;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scVisualShare")
public interface ScVisualShareDao extends BaseMapper<ScVisualShare> {

   public PageQuery<ScVisualShare> queryByCondition(PageQuery query);

   /**
    * 根据详情id和类型获取分享列表
    */
   public List<ScVisualShare> queryShareListByObjId(VisualSharePo param);


   public void batchDelScVisualShareByIds(List<Long> ids);


}
