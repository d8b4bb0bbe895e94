/*
 * Serves content delivery history records with a paged query, whose rows pass through
 * queryListAfter, and a batch delete by Long ids. Rows of this table are also created by
 * ScContentDeliveryService.batch2HistoryScContentDeliveryByDeviceIds, which copies current
 * deliveries into it.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScContentDeliveryHistoryDao;
import com.taldatec.visual.cms.entity.ScContentDeliveryHistory;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: ScContentDeliveryHistoryService
 * description: 内容推送历史记录Service
 * </pre>
 */
@Service
@Transactional
public class ScContentDeliveryHistoryService extends CoreBaseService<ScContentDeliveryHistory> {

    @Autowired
    private ScContentDeliveryHistoryDao scContentDeliveryHistoryDao;

    /**
     * 内容推送历史记录列表查询
     */
    public PageQuery<ScContentDeliveryHistory> queryByCondition(PageQuery query) {
        PageQuery ret = scContentDeliveryHistoryDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelScContentDeliveryHistory(List<Long> ids) {
        try {
            // Ids here are Longs, while the live delivery service deletes by String ids.
            scContentDeliveryHistoryDao.batchDelScContentDeliveryHistoryByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除内容推送历史记录失败", e);
        }
    }


}
