package com.frame.admin.ext.scheduler;

import com.frame.admin.ext.entity.CTimedPushMsg;

/**
 * Schedules the timed push messages by their crontab; com.taldatec.visual.data.task.MsgScheduler is the bean.
 */
public interface PushMsgScheduler {
    /** Registers the message and starts it when its status is 1. */
    void add(CTimedPushMsg msg);

    /** Stops the message, then adds it again when its status is 1. */
    void update(CTimedPushMsg msg);

    /**
     * Takes a task id string, while add and update take the whole message.
     */
    void stop(String taskId);
}
