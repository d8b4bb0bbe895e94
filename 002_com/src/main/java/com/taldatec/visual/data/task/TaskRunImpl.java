/*
 * Calls getAllTbTask(true) once at startup, with @Order(42) setting its place among the other
 * CommandLineRunners. Exceptions are swallowed, so a failed load does not stop the application
 * from starting.
 */
package com.taldatec.visual.data.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 定时任务：应用启动时加载定时推送任务，按CRON表达式调度执行。
 */
@Component
@Order(42)
public class TaskRunImpl implements CommandLineRunner {

    /**
     * Log output from this class goes under MsgScheduler's logger category.
     */
    Logger logger = LoggerFactory.getLogger(MsgScheduler.class);
    @Autowired
    MsgScheduler msgScheduler;

    @Override
    public void run(String... args) throws Exception {
        try {
            msgScheduler.getAllTbTask(true);
        } catch (Exception e) {

        }
    }
}
