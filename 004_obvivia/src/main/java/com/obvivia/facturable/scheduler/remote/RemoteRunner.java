/*
 * Runs active cron-triggered processes once per call to run. The processes come from
 * ProcessDaoImp, and only those whose cron day-of-month field matches today are kept. For each one
 * kept, the process class is loaded by name, and doRun is called with the process and session if
 * the class implements RemoteProcess.
 */
package com.obvivia.facturable.scheduler.remote;

import com.obvivia.facturable.scheduler.Process;
import com.obvivia.facturable.scheduler.Process.TriggerType;
import com.obvivia.facturable.scheduler.dao.ProcessDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteRunner {

  private static final Logger logger = LoggerFactory.getLogger(RemoteRunner.class);

  public void run(DBSessionTO session) {

    ProcessDaoImp dao = new ProcessDaoImp();
    List<Process> processJobs = dao.getActivosByTipoDisparador(
        TriggerType.CRON, session);

    for (Process process : processJobs) {
      if (validaSiCorre(process.getTrigger())) {
        ejecutaProceso(process, session);
      }
    }
  }

  /**
   * Only six-field expressions qualify, and only the third field (day of month) is checked: "*"
   * or "?" runs every day, "5" only on the 5th. Any other non-numeric value such as "1-5" is
   * logged and never runs.
   */
  private boolean validaSiCorre(String disparador) {
    // Fields are split on single spaces, so "0 0 12 * * ?" gives six fields, while a doubled space
    // adds an empty field and fails the count.
    String[] cronParams = disparador.split(" ");

    if (cronParams.length != 6) {
      return false;
    }

    if (cronParams[2].equals("*") || cronParams[2].equals("?")) {
      return true;
    } else {
      try {
        // Today is taken in the JVM's default time zone. The hour and minute fields of the
        // expression are not consulted.
        if (LocalDate.now().getDayOfMonth() == Integer.parseInt(cronParams[2])) {
          return true;
        }
      } catch (NumberFormatException e) {
        logger.error(e.getMessage(), e);
      }
    }

    return false;
  }

  private void ejecutaProceso(Process process, DBSessionTO session) {

    try {
      Class<?> processClass = this.getClass().getClassLoader()
          .loadClass(process.getProcessClass());

      // A class that does not implement RemoteProcess is skipped without any log entry.
      if (RemoteProcess.class.isAssignableFrom(processClass)) {
        RemoteProcess obj = (RemoteProcess) processClass.getDeclaredConstructor().newInstance();
        obj.doRun(process, session);
      }

    } catch (ClassNotFoundException e) {
      // A missing class is only logged, so the loop in run moves on to the next process.
      logger.error(e.getMessage(), e);
    } catch (InvocationTargetException | InstantiationException | IllegalAccessException |
             NoSuchMethodException e) {
      // Reflection failures escape run, so the remaining processes in that loop are not executed.
      throw new RuntimeException(e);
    }

  }
}
