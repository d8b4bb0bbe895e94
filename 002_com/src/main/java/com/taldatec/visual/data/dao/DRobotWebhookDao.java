/*
 * Mapper for robot webhook rows bound to data.dRobotWebhook.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DRobotWebhook;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 机器人Webhook配置Dao
 *
 */
@SqlResource("data.dRobotWebhook")
public interface DRobotWebhookDao extends BaseMapper<DRobotWebhook> {


    PageQuery<DRobotWebhook> queryByCondition(PageQuery query);

    /**
     * This and queryByCondition3 share the signature of queryByCondition, but each runs its own
     * statement by name, so results can differ.
     */
    PageQuery<DRobotWebhook> queryByCondition1(PageQuery query);

    PageQuery<DRobotWebhook> queryByCondition3(PageQuery query);

    void batchDelDRobotWebhookByIds(List<Long> ids);

}
