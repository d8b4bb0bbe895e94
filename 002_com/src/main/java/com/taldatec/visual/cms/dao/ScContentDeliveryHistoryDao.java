/*
 * BeetlSQL mapper for ScContentDeliveryHistory: generic CRUD from BaseMapper, a paged query and a
 * batch delete by Long ids, bound by name to cms.scContentDeliveryHistory.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScContentDeliveryHistory;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scContentDeliveryHistory")
public interface ScContentDeliveryHistoryDao extends BaseMapper<ScContentDeliveryHistory> {
    PageQuery<ScContentDeliveryHistory> queryByCondition(PageQuery query);

    void batchDelScContentDeliveryHistoryByIds(List<Long> ids);
}
