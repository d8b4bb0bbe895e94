/*
 * Every eight hours, hands the configured app id, licence value and public key to RunLogUtils.run
 * with the event name "time".
 */
package com.frame.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class RunLog {

    Logger logger = LoggerFactory.getLogger(RunLog.class);
    @Value("${app.id}")
    private  String appId;
    @Value("${app.lic}")
    private  String lic;
    @Value("${app.publickey}")
    private  String publickey;

    /**
     * Fires at minute 0 of hours 0, 8 and 16.
     */
    @Scheduled(cron="0 0 */8 * * ?")
    public void onlineStatusSchedule() {

        RunLogUtils.run(appId,lic,publickey,"time");

    }


}
