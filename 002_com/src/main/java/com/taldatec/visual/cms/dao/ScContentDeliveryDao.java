/*
 * BeetlSQL mapper for ScContentDelivery, whose ids are Strings. It deletes deliveries by id or
 * device id and reads them for one device or several, all through SQL in cms.scContentDelivery.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScContentDelivery;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scContentDelivery")
public interface ScContentDeliveryDao extends BaseMapper<ScContentDelivery> {
    PageQuery<ScContentDelivery> queryByCondition(PageQuery query);

    void batchDelScContentDeliveryByIds(List<String> ids);

    /**
     * params names the argument deviceIds so the SQL can refer to it; the same holds for deviceId
     * below.
     */
    @SqlStatement(params = "deviceIds")
    void batchDelScContentDeliveryByDeviceIds(List<String> deviceIds);

    @SqlStatement(params = "deviceId")
    List<ScContentDelivery> queryContentDeliveryByDeviceId(String deviceId);

    /**
     * Passes size to the SQL together with the device id.
     */
    List<ScContentDelivery> queryLastDeliveryByDeviceId(String deviceId, Long size);

    List<ScContentDelivery> queryContentDeliveryByDeviceIds(List<String> ids);
}
