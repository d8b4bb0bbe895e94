/*
 * Turns an IGenericAsyncTask description into an AsyncTask row attached to a process. It copies
 * the task's class, method, payload class and payload, and stamps the user and company ids from
 * the database session. It then inserts the row through AsyncTaskDaoImp and returns that insert's
 * ResultadoWS.
 */
package com.obvivia.facturable.scheduler;

import com.obvivia.facturable.scheduler.dao.AsyncTaskDaoImp;
import com.obvivia.facturable.scheduler.dao.ProcessDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Allows to interact with the async process database.
 */
public class ScheduleRegister {

    /**
     * Looks up the process by the same name as AsyncGenericJob.NAME, so tasks registered here are
     * picked up by that job.
     */
    public ResultadoWS registerGenericAsyncTask(final IGenericAsyncTask task, final DBSessionTO dbSession){
        final ProcessDaoImp dao = new ProcessDaoImp();
        final Process process = dao.getByName("AsyncTaskProcess", dbSession);
        return registerAsyncTask(process, task, dbSession);
    }

    public ResultadoWS registerAsyncTask(final IProcess process, final IGenericAsyncTask task, final DBSessionTO dbSession){
        final ProcessDaoImp processDao = new ProcessDaoImp();

        final AsyncTask asyncTask = new AsyncTask();
        asyncTask.setProcess(process);
        asyncTask.setTaskClass(task.getTaskClass());
        asyncTask.setTaskMethod(task.getTaskMethod());
        asyncTask.setPayloadClass(task.getPayloadClass());
        asyncTask.setPayload(task.getPayload());
        asyncTask.setUserId(dbSession.getIdUsuario());
        asyncTask.setEmpresaId(dbSession.getIdEmpresa());

        final AsyncTaskDaoImp daoImp = new AsyncTaskDaoImp();
        return daoImp.insert(asyncTask, dbSession);
    }

}
