/*
 * Runs the pending generic tasks of its async process as a Sundial job. doRun takes the database
 * session and process id from the job context, fetches the process's pending tasks through
 * LocalProcessJob.getTareas, and hands each one to ejecutaTarea in turn. ejecutaTarea marks the
 * task started, rebuilds its payload from JSON, creates the named task class by reflection, calls
 * the named method, and records success or error, so one failing task does not stop the others.
 */
package com.obvivia.facturable.scheduler.jobs.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.scheduler.AsyncTask;
import com.obvivia.facturable.scheduler.jobs.LocalProcessJob;
import com.obvivia.facturable.scheduler.utils.ReflectionUtils;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.knowm.sundial.exceptions.JobInterruptException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic process to manage generic async tasks
 */
public class AsyncGenericJob extends LocalProcessJob {
    /**
     * Matches the process name that ScheduleRegister.registerGenericAsyncTask looks up.
     */
    public static final String NAME = "AsyncTaskProcess";

    private static final Logger logger = LoggerFactory.getLogger(AsyncGenericJob.class);


    @Override
    public void doRun() throws JobInterruptException {
        if (!this.getJobContext().map.containsKey("session")) {
            logger.error("La tarea no pudo obtener DBSession");
            return;
        }
        // getTareas casts the context value for id to int, which would throw on a missing key, so
        // both keys are checked before any lookup.
        if (!this.getJobContext().map.containsKey("id")) {
            logger.error("La tarea no pudo obtener el id el proceso");
            return;
        }

        final DBSessionTO dbSession = (DBSessionTO) this.getJobContext().map.get("session");

        for(AsyncTask task : getTareas(dbSession)){
            ejecutaTarea(task, dbSession);
        }

    }


    private void ejecutaTarea(final AsyncTask task, final DBSessionTO dbSession){
        // The start is stamped before the try, so a task that fails at any point still has a start
        // time.
        dao.setStarted(task.getId(), dbSession);

        try {
            //Deserializar el payload e instanciar dinamicamente la clase de la tarea
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(new JavaTimeModule());
            // Unknown enum values become null, and unknown or ignored properties are skipped, so
            // payload JSON with extra fields still deserializes.
            mapper.enable( DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL );
            mapper.disable( DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES );
            mapper.disable( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES );

            Class payloadClass = null;
            Object payload = null;
            if(task.getPayloadClass() != null) {
                payloadClass = ReflectionUtils.parseType(task.getPayloadClass());
                payload = mapper.readValue(task.getPayload(), payloadClass);
            }

            final Class jobClass = this.getClass().getClassLoader().loadClass(task.getTaskClass());
            final Object obj = jobClass.getDeclaredConstructor().newInstance();

            //Llamar el método en la clase
            if(payloadClass != null) {
                // getMethod finds only public methods with these exact parameter types; for
                // example, payload class Foo and method run need a public run(Foo, DBSessionTO).
                final Method jobMethod = jobClass.getMethod(task.getTaskMethod(), payloadClass, DBSessionTO.class);
                jobMethod.invoke(obj, payload, dbSession);
            }else{
                final Method jobMethod = jobClass.getMethod(task.getTaskMethod(), DBSessionTO.class);
                jobMethod.invoke(obj, dbSession);
            }

            dao.setEnded(task.getId(), AsyncTask.TaskStatus.EJECUTADA_EXITO, dbSession);
        } catch (ClassNotFoundException | IOException | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | RuntimeException e) {
            logger.error(e.getMessage(), e);
            dao.setEnded(task.getId(), AsyncTask.TaskStatus.EJECUTADA_ERROR, dbSession);
        }
    }
}
