/*
 * Schedules timed push messages on a Spring ThreadPoolTaskScheduler using cron triggers. Two
 * static maps keyed by the message id as a string hold shared state: tasks keeps the loaded
 * message definitions and runTasks keeps the ScheduledFuture of each running schedule.
 * getAllTbTask reloads every definition and can start them, add stores one message and starts it
 * when its status is 1, and the update variants stop an id and then re-add it. checkCrontab
 * normalizes the cron text before scheduling, and stop cancels and removes the future.
 */
package com.taldatec.visual.data.task;

import com.taldatec.visual.data.utils.MsgContentUtils;
import com.frame.admin.ext.entity.CTimedPushMsg;
import com.frame.admin.ext.scheduler.PushMsgScheduler;
import com.frame.admin.ext.service.CTimedPushMsgService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

@Component
public class MsgScheduler implements PushMsgScheduler {

    Logger logger = LoggerFactory.getLogger(MsgScheduler.class);
    /**
     * These maps are static, so every instance shares them, and getAllTbTask clears and refills
     * tasks.
     */
    public static ConcurrentHashMap<String, CTimedPushMsg> tasks = new ConcurrentHashMap<>(10);
    public static ConcurrentHashMap<String, ScheduledFuture> runTasks = new ConcurrentHashMap<>(10);
    private ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
    private CTimedPushMsgService cTimedPushMsgService;

    @Autowired
    public MsgScheduler(CTimedPushMsgService cTimedPushMsgService) {
        this.cTimedPushMsgService = cTimedPushMsgService;
        // The pool size comes from PageQuery.DEFAULT_PAGE_SIZE cast to int. initialize() must run
        // before any call to schedule.
        threadPoolTaskScheduler.setPoolSize((int) PageQuery.DEFAULT_PAGE_SIZE);
        threadPoolTaskScheduler.setThreadNamePrefix("task-thread-");
        threadPoolTaskScheduler.setWaitForTasksToCompleteOnShutdown(true);
        threadPoolTaskScheduler.initialize();
    }

    /**
     * 修正CRON表达式：去掉首尾空白后再去掉最后一个字符
     */
    public String checkCrontab(CTimedPushMsg task) {
        String crontabStr = task.getCrontab();
        if (StringUtils.isNotBlank(crontabStr)) {
            crontabStr = StringUtils.trim(crontabStr);
            // For " 0 0 9 * * ?x ", trimming gives "0 0 9 * * ?x" and the cut gives "0 0 9 * * ?".
            // A blank crontab is left unchanged but is still written back. Because the result is
            // written back into the task, calling this twice on the same object removes two
            // characters.
            crontabStr = crontabStr.substring(0,crontabStr.length()-1);
        }

        task.setCrontab(crontabStr);
        return crontabStr;
    }
    /**
     * 修正CRON表达式：去掉首尾空白后再去掉最后一个字符，静态调用
     */
    public static String checkCrontab1(CTimedPushMsg task) {
        // Same logic as checkCrontab, but callable without an instance.
        String crontabStr = task.getCrontab();
        if (StringUtils.isNotBlank(crontabStr)) {
            crontabStr = StringUtils.trim(crontabStr);
            crontabStr = crontabStr.substring(0,crontabStr.length()-1);
        }

        task.setCrontab(crontabStr);
        return crontabStr;
    }

    public void getAllTbTask(boolean isRun) {
        tasks.clear();
        // MsgContentUtils.getMsg is given an empty list here. Each returned message has its
        // crontab normalized and is put into tasks before it is started.
        List<CTimedPushMsg> list = MsgContentUtils.getMsg(new ArrayList<>());
        list.forEach(task -> {
            //修复CRON表达式
            checkCrontab(task);

            tasks.put(String.valueOf(task.getId()), task);
            if (isRun) {
                try {
                    // A start failure for one message is printed and the loop moves on to the
                    // next. This includes the IllegalArgumentException that CronTrigger throws for
                    // a bad expression.
                    start(task);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void start(CTimedPushMsg cTimedPushMsg) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (null != cTimedPushMsg) {
            String taskId = String.valueOf(cTimedPushMsg.getId());
            Runnable runnable = null;
            // Send modes 1 to 5 all run MsgRunnable. Any other mode loads pushClass by name and
            // creates it through its no-arg constructor, which must produce a Runnable or the cast
            // throws ClassCastException.
            if (1 == cTimedPushMsg.getSendMode()) {
                runnable = new MsgRunnable(cTimedPushMsg);
            } else if (2 == cTimedPushMsg.getSendMode()) {
                runnable = new MsgRunnable(cTimedPushMsg);
            } else if (3 == cTimedPushMsg.getSendMode()) {
                runnable = new MsgRunnable(cTimedPushMsg);
            } else if (4 == cTimedPushMsg.getSendMode()) {
                runnable = new MsgRunnable(cTimedPushMsg);
            } else if (5 == cTimedPushMsg.getSendMode()) {
                runnable = new MsgRunnable(cTimedPushMsg);
            } else {
                //自定义
                Class<?> clazz = Class.forName(cTimedPushMsg.getPushClass());
                runnable = (Runnable) clazz.newInstance();
            }

            // The crontab must already be normalized. CronTrigger parses it in the default time
            // zone and throws IllegalArgumentException if it is invalid.
            CronTrigger cron = new CronTrigger(cTimedPushMsg.getCrontab());
            // Starting an id that is already running replaces its future in the map and cancels
            // the old one, so only the new schedule keeps firing.
            ScheduledFuture oldFuture = runTasks.put(taskId, Objects.requireNonNull(threadPoolTaskScheduler.schedule(runnable, cron)));
            if (null != oldFuture) {
                // Passing false lets an execution already in progress finish, unlike stop, which
                // interrupts with cancel(true).
                oldFuture.cancel(false);
            }
            // 标记为启动状态
            updateTaskStatus(taskId, 1);
        } else {
            logger.info("{}，任务不存在！", "");
        }
    }

    /**
     * The message goes into tasks whatever its status, but only status 1 is scheduled.
     */
    public void add(CTimedPushMsg cTimedPushMsg) {
        //修复CRON表达式
        checkCrontab(cTimedPushMsg);

        tasks.put(String.valueOf(cTimedPushMsg.getId()), cTimedPushMsg);
        if (1 == cTimedPushMsg.getStatus()) {
            try {
                start(cTimedPushMsg);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void start(String taskId) {
        try {
            // When the cache is empty it is loaded without starting anything. An unknown id yields
            // null, and start then only logs.
            if (tasks.size() <= 0) {
                getAllTbTask(false);
            }
            CTimedPushMsg cTimedPushMsg = tasks.get(taskId);
            start(cTimedPushMsg);
        } catch (ClassNotFoundException e) {

        } catch (InstantiationException e) {

        } catch (IllegalAccessException e) {

        }
    }

    public void update(CTimedPushMsg cTimedPushMsg) {
        // Always stops the id first, so a message whose status is no longer 1 ends up stopped and
        // unscheduled.
        stop(String.valueOf(cTimedPushMsg.getId()));
        if (1 == cTimedPushMsg.getStatus()) {
            add(cTimedPushMsg);
        }
    }

    public void update1(Integer id) {
        // update1 and update2 reload the message by id through MsgContentUtils and then behave
        // like update.
        CTimedPushMsg cTimedPushMsg = MsgContentUtils.getMsg(id);
        stop(String.valueOf(cTimedPushMsg.getId()));
        if (1 == cTimedPushMsg.getStatus()) {
            add(cTimedPushMsg);
        }
    }

    public void update2(Integer id) {
        CTimedPushMsg cTimedPushMsg = MsgContentUtils.getMsg(id);
        stop(String.valueOf(cTimedPushMsg.getId()));
        if (1 == cTimedPushMsg.getStatus()) {
            add(cTimedPushMsg);
        }
    }

    public void stop(String taskId) {
        // cancel(true) may interrupt a send that is running. The id is removed from runTasks even
        // when no future existed, and tasks keeps the definition.
        ScheduledFuture scheduledFuture = runTasks.get(taskId);
        if (null != scheduledFuture) {
            scheduledFuture.cancel(true);
        }
        runTasks.remove(taskId);
        // 禁用
        updateTaskStatus(taskId, 0);
    }

    private void updateTaskStatus(String taskId, int status) {
    }

}
