package com.taldatec.visual.data;

import com.frame.admin.ext.entity.CTimedPushMsg;
import com.taldatec.visual.cms.MainApplicationTestBase;
import com.taldatec.visual.data.task.MsgScheduler;
import com.taldatec.visual.data.utils.MsgContentUtils;

import java.util.concurrent.ScheduledFuture;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Timed push messages: TaskRunImpl schedules them at start through MsgScheduler; a stopped one is unscheduled. */
class TimedPushJobTest extends MainApplicationTestBase {

    @Autowired
    MsgScheduler msgScheduler;

    @Test
    void startScheduleAndStop() {
        // Message "1" must already be scheduled when the application starts.
        CTimedPushMsg msg = MsgScheduler.tasks.get("1");
        Assertions.assertNotNull(msg);
        // The crontab must have six space-separated fields.
        Assertions.assertEquals(6, msg.getCrontab().trim().split("\\s+").length, msg.getCrontab());
        Assertions.assertFalse(MsgScheduler.runTasks.get("1").isDone());
        // Setting status 0 and calling update unschedules the message.
        msg.setStatus(0);
        msgScheduler.update(msg);
        Assertions.assertFalse(MsgScheduler.runTasks.containsKey("1"));
    }

    @Test
    void startingAgainReplacesTheSchedule() {
        msgScheduler.add(MsgContentUtils.getMsg(2));
        ScheduledFuture<?> first = MsgScheduler.runTasks.get("2");
        msgScheduler.start("2");
        // A second start cancels the earlier future instead of running both.
        Assertions.assertTrue(first.isCancelled());
        msgScheduler.stop("2");
        Assertions.assertFalse(MsgScheduler.runTasks.containsKey("2"));
    }
}
