/*
 * Manages content deliveries keyed by device: paged listing, deletes by record or device ids,
 * batch inserts, single-row lookups, and archiving into the history table.
 * batch2HistoryScContentDeliveryByDeviceIds reads the devices' current deliveries, copies each
 * into a history entity with a fresh id, and writes them in one batch through the second DAO.
 * Every DAO call is wrapped, so failures surface as PlatformException, and the lookups return null
 * when nothing matches.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.cms.dao.ScContentDeliveryDao;
import com.taldatec.visual.cms.dao.ScContentDeliveryHistoryDao;
import com.taldatec.visual.cms.entity.ScContentDelivery;
import com.taldatec.visual.cms.entity.ScContentDeliveryHistory;
import com.taldatec.visual.tools.IDutils;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: ScContentDeliveryService
 * description: 内容推送Service
 * </pre>
 */
@Service
@Transactional
public class ScContentDeliveryService extends CoreBaseService<ScContentDelivery> {

    @Autowired
    private ScContentDeliveryDao scContentDeliveryDao;

    @Autowired
    private ScContentDeliveryHistoryDao scContentDeliveryHistoryDao;

    /**
     * 内容推送列表查询
     */
    public PageQuery<ScContentDelivery> queryByCondition(PageQuery query) {
        PageQuery ret = scContentDeliveryDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelScContentDelivery(List<String> ids) {
        try {
            scContentDeliveryDao.batchDelScContentDeliveryByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除ScContentDelivery失败", e);
        }
    }

    public void batchDelScContentDeliveryByDeviceIds(List<String> deviceIds) {
        try {
            // This uses the same wrapping as the id-based delete, but rows are chosen by device
            // id.
            scContentDeliveryDao.batchDelScContentDeliveryByDeviceIds(deviceIds);
        } catch (Exception e) {
            throw new PlatformException("批量删除ScContentDelivery失败", e);
        }
    }

    public boolean insertBatch(List<ScContentDelivery> deliverys) {
        try {
            scContentDeliveryDao.insertBatch(deliverys);
            // Returns true on success; a failure throws instead, so false is never returned.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PlatformException("批量插入ScContentDelivery失败", e);
        }

    }

    public void batch2HistoryScContentDeliveryByDeviceIds(List<String> deviceIds) {
        try {
            List<ScContentDelivery> list = scContentDeliveryDao.queryContentDeliveryByDeviceIds(deviceIds);
            List<ScContentDeliveryHistory> list_history = new ArrayList<>();
            for (ScContentDelivery scContentDelivery : list) {
                ScContentDeliveryHistory scContentDelivery_h = new ScContentDeliveryHistory();
                // Copies the matching properties, including the delivery's own id, which is
                // replaced two lines below.
                BeanUtil.copyProperties(scContentDelivery, scContentDelivery_h);
                list_history.add(scContentDelivery_h);
                // Setting the id after adding still works, because the list holds this same
                // object; each history row gets a new id from IDutils.
                scContentDelivery_h.setId(IDutils.getLongId());
            }
            // When the devices have no deliveries, this is called with an empty list.
            scContentDeliveryHistoryDao.insertBatch(list_history);
        } catch (Exception e) {
            throw new PlatformException("批量转存到历史表 ScContentDeliveryHistory失败", e);
        }
    }

    public ScContentDelivery queryContentDeliveryByDeviceId(String deviceIds) {
        try {
            List<ScContentDelivery> deleverys = scContentDeliveryDao.queryContentDeliveryByDeviceId(deviceIds);
            // A null or empty result gives null; otherwise only the first row is returned, however
            // many exist.
            if (null == deleverys || deleverys.size() <= 0) {
                return null;
            }
            return deleverys.get(0);
        } catch (Exception e) {
            throw new PlatformException("查询设备ScContentDelivery失败", e);
        }
    }


    public ScContentDelivery queryLastDeliveryByDeviceId(String deviceIds) {
        try {
            List<ScContentDelivery> deleverys = scContentDeliveryDao.queryLastDeliveryByDeviceId(deviceIds, 0l);
            // As in the lookup above, only the first row of the DAO's list is returned, or null
            // when there is none.
            if (null == deleverys || deleverys.size() <= 0) {
                return null;
            }
            return deleverys.get(0);
        } catch (Exception e) {
            throw new PlatformException("查询设备ScContentDelivery失败", e);
        }
    }

}
