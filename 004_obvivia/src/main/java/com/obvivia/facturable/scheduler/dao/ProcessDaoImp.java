/*
 * Reads and writes procesos_asincronos, the definitions of async processes. Every query selects
 * the same five columns and maps them through bind, so the four readers return Process objects of
 * the same shape. This class never removes rows: insert always stores a process as active, and
 * delete only clears the activo flag.
 */
package com.obvivia.facturable.scheduler.dao;

import com.obvivia.facturable.scheduler.Process;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Maneja el acceso a datos de la tabla procesos_asincronos
 */
public class ProcessDaoImp extends AbstractDAO {

    public List<Process> getActivos(final DBSessionTO dbSession){
        final String sql = "SELECT id,nombre,clase,tipo_disparador,disparador FROM procesos_asincronos WHERE activo=true";
        return getList(sql, getConnection(dbSession), ps -> {}, this::bind);
    }

    /**
     * Like getActivos, but also filters on the numeric id of the trigger type.
     */
    public List<Process> getActivosByTipoDisparador(final Process.TriggerType tipoDisparador, final DBSessionTO dbSession){
        final String sql = "SELECT id,nombre,clase,tipo_disparador,disparador FROM procesos_asincronos WHERE activo=true and tipo_disparador=? ";

        return getList(sql, getConnection(dbSession), ps -> {
            ps.setInt(1, tipoDisparador.getId());
        }, this::bind);
    }

    /**
     * Neither this nor getByName filters on activo, so a deactivated process is still found by id
     * or name.
     */
    public Process getById(final int idProceso, final DBSessionTO dbSession){
        final String sql = "SELECT id,nombre,clase,tipo_disparador,disparador FROM procesos_asincronos WHERE id=? ";

        return get(sql, getConnection(dbSession), ps -> {
            ps.setInt(1, idProceso);
        }, this::bind);
    }

    public Process getByName(final String nombre, final DBSessionTO dbSession){
        final String sql = "SELECT id,nombre,clase,tipo_disparador,disparador FROM procesos_asincronos WHERE nombre=? ";

        return get(sql, getConnection(dbSession), ps -> {
            ps.setString(1, nombre);
        }, this::bind);
    }

    /**
     * Maps one result row to a Process, turning the stored integer tipo_disparador back into a
     * TriggerType through fromId.
     */
    private Process bind(final ResultSet rs) throws SQLException {
        final Process to = new Process();
        to.setId(rs.getInt("id"));
        to.setName(rs.getString("nombre"));
        to.setProcessClass(rs.getString("clase"));
        to.setTriggerType(Process.TriggerType.fromId(rs.getInt("tipo_disparador")));
        to.setTrigger(rs.getString("disparador"));
        return to;
    }

    public ResultadoWS insert(final Process to, final DBSessionTO dbSession){
        // activo is written as the literal 1 rather than bound, so every new process starts
        // active.
        final String sql = "INSERT INTO procesos_asincronos (nombre,clase,tipo_disparador,disparador,activo) VALUES (?,?,?,?,1) ";

        return insert(sql, getConnection(dbSession), st -> {
            int idx = 1;
            st.setString(idx++, to.getName());
            st.setString(idx++, to.getProcessClass());
            st.setInt(idx++, to.getTriggerType().getId());
            st.setString(idx, to.getTrigger());
        });
    }

    public ResultadoWS delete(final int id, final DBSessionTO dbSession){
        //Desactiva en lugar de borrar
        final String sql = "UPDATE procesos_asincronos set activo=0 where id=?";

        // Because the row stays, getById and getByName still return it, while getActivos and
        // getActivosByTipoDisparador no longer do.
        return update(sql, getConnection(dbSession), st -> {
            st.setInt(1, id);
        });
    }

}
