package com.obvivia.facturable.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.scheduler.local.Scheduler;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The scheduler of asynchronous processes: a task queued through ScheduleRegister is run by the
 * registered process (AsyncGenericJob) once the scheduler starts, and ends marked as run.
 */
class SchedulerTest {

    /**
     * Count 1, opened by the task. It is static because the job creates its own Tarea and only
     * shared state reaches the test.
     */
    private static final CountDownLatch EJECUTADA = new CountDownLatch(1);

    /** The task the test queues; the job calls it by reflection with the session. */
    public static class Tarea {
        /**
         * Public, named as in setTaskMethod, and taking only the session the job passes.
         */
        public void ejecuta(DBSessionTO session) {
            EJECUTADA.countDown();
        }
    }

    @AfterAll
    static void detener() {
        // Stops the scheduler threads so they don't outlive the class.
        Scheduler.shutdown();
    }

    @Test
    void ejecutaLaTareaEncolada() throws Exception {
        DBSessionTO session = new DBSessionTO();
        session.setDbDireccion("127.0.0.1:3306");
        session.setDbNombre("facturable_empresa");
        session.setDbUsuario("app");
        session.setDbPassword("app123");
        session.setIdEmpresa(1);
        session.setIdUsuario(1);

        AsyncTask tarea = new AsyncTask();
        tarea.setTaskClass(Tarea.class.getName());
        tarea.setTaskMethod("ejecuta");
        // Registered before initialize. getValor is the task's id in tareas_asincronas.
        ResultadoWS rw = new ScheduleRegister().registerGenericAsyncTask(tarea, session);
        assertTrue(rw.isSuccess());

        Scheduler.initialize(session);
        assertTrue(EJECUTADA.await(30, TimeUnit.SECONDS), "the queued task ran");

        String url = "jdbc:mysql://127.0.0.1:3306/facturable_empresa?useSSL=false&allowPublicKeyRetrieval=true";
        try (Connection c = DriverManager.getConnection(url, "app", "app123")) {
            int status = 0;
            // The latch opens while the method runs, before the status is written. So polling
            // waits up to 50 × 100 ms = 5 s for EJECUTADA_EXITO.
            for (int i = 0; i < 50 && status != AsyncTask.TaskStatus.EJECUTADA_EXITO.getId(); i++) {
                Thread.sleep(100);
                try (ResultSet rs = c.createStatement().executeQuery("SELECT status FROM tareas_asincronas WHERE id = " + rw.getValor())) {
                    rs.next();
                    status = rs.getInt(1);
                }
            }
            assertEquals(AsyncTask.TaskStatus.EJECUTADA_EXITO.getId(), status);
            // Deleted so that a rerun doesn't find the row. This is reached only when the status
            // assertion passed.
            c.createStatement().executeUpdate("DELETE FROM tareas_asincronas WHERE id = " + rw.getValor());
        }
    }
}
