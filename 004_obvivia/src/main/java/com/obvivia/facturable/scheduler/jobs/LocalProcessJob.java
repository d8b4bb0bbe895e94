package com.obvivia.facturable.scheduler.jobs;

import com.obvivia.facturable.scheduler.AsyncTask;
import com.obvivia.facturable.scheduler.Process;
import com.obvivia.facturable.scheduler.dao.AsyncTaskDaoImp;
import com.obvivia.facturable.scheduler.dao.ProcessDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

import org.knowm.sundial.Job;

/**
 * Define una clase base con una implementación de IProcess y el dao para vincular la definición 1 a 1 del mismo.
 * Debido que el nombre de la clase es capturado en DB estas dos clases pueden ser utilizadas para un asocio de la definición en base.
 */
public abstract class LocalProcessJob extends Job {
    /**
     * Only subclasses construct this; the scheduler instantiates the concrete job.
     */
    protected LocalProcessJob() {}
    protected final AsyncTaskDaoImp dao = new AsyncTaskDaoImp();

    protected List<AsyncTask> getTareas(final DBSessionTO dbSession){
        final ProcessDaoImp processDao = new ProcessDaoImp();
        // The job context must hold "id" as an Integer; the cast unboxes it and fails if it is
        // missing or of another type.
        Process process = processDao.getById((int) this.getJobContext().map.get("id"), dbSession);
        return dao.getPendientes(process, dbSession);
    }
}
