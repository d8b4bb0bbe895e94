/*
 * Calls RunLogUtils.run once at startup, after Spring has injected the three property values,
 * tagging the event "startup".
 */
package com.frame.app;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RunLogStart {
    Logger logger = LoggerFactory.getLogger(RunLogStart.class);

    @Value("${app.id}")
    private  String appId;
    @Value("${app.lic}")
    private  String lic;
    @Value("${app.publickey}")
    private  String publickey;

    //系统启动时检测
    @PostConstruct
    public void onlineStatusSchedule() {
        // Because this runs inside @PostConstruct, a System.exit in RunLogUtils.run can stop the
        // application while the context is still starting.
        RunLogUtils.run(appId,lic,publickey,"startup");
    }
}
