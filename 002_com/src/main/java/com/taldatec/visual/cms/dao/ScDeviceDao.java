/*
 * BeetlSQL mapper for ScDevice: CRUD from BaseMapper, two paged queries, a batch delete by String
 * ids and online/offline status updates, bound by name to cms.scDevice.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScDevice;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scDevice")
public interface ScDeviceDao extends BaseMapper<ScDevice> {
    PageQuery<ScDevice> queryByCondition(PageQuery query);

    PageQuery<ScDevice> queryBroadcastByCondition(PageQuery query);

    @SqlStatement(params = "ids")
    void batchDelScDeviceByIds(List<String> ids);

    /**
     * Both status updates take a ScDevice whose fields feed the SQL and return the count of
     * affected rows.
     */
    Integer updateDeviceOnlineStatus(ScDevice device);

    Integer updateBatchDeviceOfflineStatus(ScDevice device);
}
