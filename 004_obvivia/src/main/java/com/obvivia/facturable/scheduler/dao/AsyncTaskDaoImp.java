/*
 * Reads and writes rows of tareas_asincronas: inserting new tasks, listing a process's pending
 * ones, and stamping the start and end of execution. A task is inserted first, then getPendientes
 * picks it up while its status is PENDIENTE. setStarted records the start time, and setEnded
 * writes the end time and final status, which takes the task out of the pending list. Each method
 * gets its connection from the given DBSessionTO.
 */
package com.obvivia.facturable.scheduler.dao;

import com.obvivia.facturable.scheduler.AsyncTask;
import com.obvivia.facturable.scheduler.Process;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Maneja el acceso a datos de la tabla tareas_asincronas
 */
public class AsyncTaskDaoImp extends AbstractDAO {

    /**
     * Only rows whose status equals PENDIENTE's id and whose proceso_id matches the given process
     * are returned. Each mapped task reuses the passed process object instead of reading
     * proceso_id, and is given status PENDIENTE without reading the column.
     */
    public List<AsyncTask> getPendientes(final Process process, final DBSessionTO dbSession){
        final String sql = "SELECT id,proceso_id,clase_tarea,metodo_tarea,clase_payload,payload,status,fecha_creacion,usuario_id,empresa_id"
                + " FROM tareas_asincronas WHERE status=? and proceso_id=? ";

        return getList(sql, getConnection(dbSession),
                ps -> {
                    ps.setInt(1, AsyncTask.TaskStatus.PENDIENTE.getId());
                    ps.setInt(2, process.getId());
                },
                rs -> {
                    final AsyncTask to = new AsyncTask();
                    to.setId(rs.getInt("id"));
                    to.setProcess(process);
                    to.setTaskClass(rs.getString("clase_tarea"));
                    to.setTaskMethod(rs.getString("metodo_tarea"));
                    to.setPayloadClass(rs.getString("clase_payload"));
                    to.setPayload(rs.getString("payload"));
                    to.setStatus(AsyncTask.TaskStatus.PENDIENTE);
                    to.setCreated(rs.getObject("fecha_creacion", LocalDateTime.class));
                    return to;
                });
    }

    public ResultadoWS insert(final AsyncTask to, final DBSessionTO dbSession){
        final String sql = "INSERT INTO tareas_asincronas (proceso_id,clase_tarea,metodo_tarea,clase_payload,payload,status,fecha_creacion,usuario_id,empresa_id) "
                + "VALUES (?,?,?,?,?,?,?,?,?) ";

        return insert(sql, getConnection(dbSession), st -> {
            int idx = 1;
            // Placeholders are bound in the column order of the INSERT, so a new column must be
            // added at the same position in both the SQL and these bindings.
            st.setInt(idx++, to.getProcess().getId());
            st.setString(idx++, to.getTaskClass());
            st.setString(idx++, to.getTaskMethod());
            st.setString(idx++, to.getPayloadClass());
            st.setString(idx++, to.getPayload());
            st.setInt(idx++, to.getStatus().getId());
            // The creation time is always the moment of the insert; any created value already on
            // the object is not written.
            st.setObject(idx++, LocalDateTime.now());
            st.setInt(idx++, to.getUserId());
            st.setInt(idx, to.getEmpresaId());
        });
    }

    public ResultadoWS setStarted(final int taskId, final DBSessionTO dbSession){
        final String sql = "UPDATE tareas_asincronas set fecha_inicio_ejecucion=? WHERE id=? ";

        return update(sql, getConnection(dbSession), st -> {
            st.setObject(1, LocalDateTime.now());
            st.setInt(2, taskId);
        });
    }

    public ResultadoWS setEnded(final int taskId, final AsyncTask.TaskStatus status, final DBSessionTO dbSession){
        final String sql = "UPDATE tareas_asincronas set fecha_fin_ejecucion=?, status=? WHERE id=? ";

        return update(sql, getConnection(dbSession), st -> {
            st.setObject(1, LocalDateTime.now());
            st.setInt(2, status.getId());
            st.setInt(3, taskId);
        });
    }
}
