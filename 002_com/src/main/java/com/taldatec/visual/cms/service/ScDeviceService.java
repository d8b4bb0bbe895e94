/*
 * Service for display devices, backed by ScDeviceDao: paged listing (all devices or the broadcast
 * query), bulk deletion and online-status updates. updateBatchDeviceOfflineStatus first runs
 * ScContentService.updateDeviceContent and then the DAO's batch offline update. getTenantId is
 * overridden with a fixed value. DAO failures are rethrown as PlatformException, which rolls back
 * the class-level transaction.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.cms.dao.ScDeviceDao;
import com.taldatec.visual.cms.entity.ScDevice;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScDeviceService extends CoreBaseService<ScDevice> {

    @Autowired
    private ScDeviceDao scDeviceDao;

    @Autowired
    private ScContentService scContentService;

    public PageQuery<ScDevice> queryByCondition(PageQuery query) {
        PageQuery<ScDevice> ret = scDeviceDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }


    public PageQuery<ScDevice> queryBroadcastByCondition(PageQuery query) {
        PageQuery<ScDevice> ret = scDeviceDao.queryBroadcastByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }


    public void batchDelScDevice(List<String> ids) {

        try {
            scDeviceDao.batchDelScDeviceByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("删除异常", e);
        }
    }

    /**
     * Builds a partial device that holds only the id, the update time and the new status, and
     * returns the DAO's Integer result.
     */
    public Integer updateDeviceOnlineStatus(String id, Integer onlineStatus) {

        try {
            ScDevice device = new ScDevice();
            device.setId(id);
            device.setUpdateTime(DateUtil.date());
            device.setOnlineStatus(onlineStatus);
            return scDeviceDao.updateDeviceOnlineStatus(device);
        } catch (Exception e) {
            throw new PlatformException("更新状态异常", e);
        }
    }

    public Integer updateBatchDeviceOfflineStatus(Integer timeout) {

        try {
            DateTime time = DateUtil.date();
            ScDevice device = new ScDevice();
            device.setUpdateTime(time);
            // The cutoff, now minus timeout seconds, travels in createTime while updateTime
            // carries now; e.g. timeout 300 gives five minutes before now. A null timeout fails on
            // unboxing and Integer.MIN_VALUE makes negateExact throw; both are wrapped below.
            device.setCreateTime(DateUtil.offsetSecond(time, Math.negateExact(timeout)));
            // updateDeviceContent catches its own exceptions, so the offline update below still
            // runs after it.
            this.scContentService.updateDeviceContent();
            return this.scDeviceDao.updateBatchDeviceOfflineStatus(device);
        } catch (Exception e) {
            throw new PlatformException("更新状态异常", e);
        }
    }
    /**
     * Returns the same constant on every call, independent of any session.
     */
    @Override
    public Long getTenantId() {
        return 1280074884243783680L;
    }
}
