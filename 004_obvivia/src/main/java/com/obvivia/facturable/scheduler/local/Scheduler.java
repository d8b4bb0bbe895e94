/*
 * Starts one process-wide Sundial scheduler and registers each active process from ProcessDaoImp
 * as a job with a simple or cron trigger. initialize must run before getInstance, which otherwise
 * throws. initialize builds the instance once: it starts the scheduler, then loads jobs with the
 * given session. shutdown stops the scheduler but leaves the instance set, so getInstance still
 * returns it afterwards.
 */
package com.obvivia.facturable.scheduler.local;

import com.obvivia.facturable.scheduler.Process;
import com.obvivia.facturable.scheduler.Process.TriggerType;
import com.obvivia.facturable.scheduler.SchedulerInitializationException;
import com.obvivia.facturable.scheduler.dao.ProcessDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.knowm.sundial.SundialJobScheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Scheduler {

  /**
   * Volatile so that the unsynchronized null checks in initialize and getInstance see a fully
   * constructed instance.
   */
  private static volatile Scheduler instance = null;
  private static final Logger logger = LoggerFactory.getLogger(Scheduler.class);

  private Scheduler() {
    SundialJobScheduler.startScheduler();
    logger.info("Scheduler started");

  }

  private void load(DBSessionTO session) {

    Map<String, Object> params = new HashMap<>();
    params.put("session", session);

    ProcessDaoImp dao = new ProcessDaoImp();

    List<Process> processJobs = dao.getActivos(session);

    for (Process process : processJobs) {
      params.put("id", process.getId());

      SundialJobScheduler.addJob(process.getName(), process.getProcessClass(), params,
          false);
      logger.debug(process.getName() + "Added to Scheduler");

      // Trigger names are the process name plus "Trigger", so "Billing" gives "BillingTrigger".
      // For SIMPLE, the trigger text is a whole number of seconds: "30" becomes a 30000 ms
      // interval, and non-numeric text throws NumberFormatException. Other trigger types leave the
      // job without a trigger.
      if (process.getTriggerType().equals(TriggerType.SIMPLE)) {
        SundialJobScheduler.addSimpleTrigger(String.format("%sTrigger", process.getName()),
            process.getName(), -1, TimeUnit.SECONDS.toMillis(Integer.parseInt(
                process.getTrigger())));
      } else if (process.getTriggerType().equals(TriggerType.CRON)) {
        SundialJobScheduler.addCronTrigger(String.format("%sTrigger", process.getName()),
            process.getName(), process.getTrigger());
      }
    }
  }

  public static Scheduler getInstance() {
    if (instance == null) {
      throw new SchedulerInitializationException("El servidor no ha sido inicializado");
    }
    return instance;
  }

  public static void initialize(DBSessionTO session) {
    // Later calls return without effect, so their session is ignored.
    if (instance == null) {
      synchronized (Scheduler.class) {
        if (instance == null) {
          instance = new Scheduler();
          instance.load(session);
        }
      }
    }
  }

  public static void shutdown() {
    if (instance != null) {
      SundialJobScheduler.shutdown();
    }
  }

  public void reload(DBSessionTO session) {
    shutdown();
    SundialJobScheduler.startScheduler();
    logger.info("Scheduler started");
    load(session);
  }
}
