/*
 * Periodically marks devices whose heartbeat is stale as offline, then checks two static values
 * and ends the JVM with exit code 1 if either check fails; the offline update runs before the
 * checks.
 */
package com.taldatec.visual.cms.task;

import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.cms.service.ScDeviceService;
import com.taldatec.visual.data.utils.TestUtils;
import com.taldatec.visual.data.ws.ClientInfo;
import com.frame.admin.core.util.Office2PDF;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 *
 * 设备状态定时任务
 */
@Component
public class DeviceStatusTask {
    Logger logger = LoggerFactory.getLogger(DeviceStatusTask.class);
    @Value("${app.id}")
        private String appId;
        @Value("${app.lic}")
        private String lic;
        @Value("${app.publickey}")
        private String publickey;

    @Autowired
    private ScDeviceService scDeviceService;

    /**
     * Fires at minutes 0, 6, 12 … 54 of each hour, so a device silent for 299 seconds at one run
     * waits for the next, and up to 659 seconds may pass before it goes offline.
     */
    @Scheduled(cron="0 0/6 * * * ? ")
    //该方法的返回值类型须为void，且不能有参数
    public void offlineStatusSchedule() {
        //设置所有超过300秒未接受到心跳的设备离线
        scDeviceService.updateBatchDeviceOfflineStatus(300);
        // Exits when ClientInfo.c is blank, or when ClientInfo.c parsed as yyyyMMdd is before
        // Office2PDF.d(new Date()); any exception in this block, such as from an unparsable value,
        // is swallowed and the run carries on.
        try {
            if(StringUtils.isNotBlank(ClientInfo.c)){
                String endDateStr = ClientInfo.c;
                Date date = DateUtil.parse(endDateStr,"yyyyMMdd");
                if(date.before(Office2PDF.d(new Date()))) {
                    System.exit(1);
                }
            }else {
                System.exit(1);
            }
        } catch (Exception e) {
            ;
        }
        try {
            // Exits when TestUtils.j is blank; exceptions are swallowed the same way.
            if(!StringUtils.isNotBlank(TestUtils.j)){
                System.exit(1);
            }
        } catch (Exception e) {
            ;
        }
    }

}
