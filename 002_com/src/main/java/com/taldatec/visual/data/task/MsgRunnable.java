/*
 * A Runnable that sends one timed push message through MsgPushUtil each time the scheduler fires
 * it. Any exception is logged instead of escaping to the scheduler thread.
 */
package com.taldatec.visual.data.task;

import cn.hutool.extra.spring.SpringUtil;

import com.frame.admin.ext.utils.MsgPushUtil;
import com.frame.admin.ext.entity.CTimedPushMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class MsgRunnable implements Runnable {

    Logger logger = LoggerFactory.getLogger(MsgRunnable.class);

    /**
     * The Spring Environment is looked up when the instance is created, so the application context
     * must already be running by then.
     */
    Environment env = SpringUtil.getBean(Environment.class);

    private final CTimedPushMsg cTimedPushMsg;

    public MsgRunnable(CTimedPushMsg cTimedPushMsg) {
        this.cTimedPushMsg = cTimedPushMsg;
    }

    @Override
    public void run() {
        try {
            MsgPushUtil.sendTimePushMsg(cTimedPushMsg, env);
        } catch (Exception e) {
            logger.error("timed push message send failed", e);
        }

    }
}
