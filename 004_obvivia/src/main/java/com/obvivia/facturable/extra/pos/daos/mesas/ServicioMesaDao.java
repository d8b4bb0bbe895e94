/*
 * Records the service of a table. An insert opens it with start time, waiter, diners, linked sale
 * and status, and later updates change the diners, status or end time separately. Only writes are
 * offered here, each returning the inherited ResultadoWS.
 */
package com.obvivia.facturable.extra.pos.daos.mesas;

import com.obvivia.facturable.extra.pos.domain.mesas.EstatusServicioMesa;
import com.obvivia.facturable.extra.pos.domain.mesas.ServicioMesa;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;

public class ServicioMesaDao extends AbstractDAO {
    /**
     * fecha_fin is not written here; updateFinServicio sets it later. Unlike the table writes, the
     * waiter and sale ids are bound as plain ints with no 0-to-NULL mapping, and getEstatus() must
     * be non-null.
     */
    public ResultadoWS insertServicioMesa(ServicioMesa servicio, DBSessionTO session) {
        String sql = "insert into servicio_mesas (mesa_id,fecha_inicio,mesero_id,comensales,pos_ventas_id,estatus) values (?,?,?,?,?,?)";
        return insert(sql, getConnection(session), st -> {
            st.setInt(1, servicio.getMesaId());
            st.setObject(2, servicio.getInicio());
            st.setInt(3, servicio.getMeseroId());
            st.setInt(4, servicio.getComensales());
            st.setInt(5, servicio.getVentaId());
            st.setInt(6, servicio.getEstatus().getId());
        });
    }

    /**
     * Only comensales changes; table, waiter, sale and start time stay as inserted.
     */
    public ResultadoWS updateServicioMesa(ServicioMesa servicio, DBSessionTO session) {
        String sql = "update servicio_mesas set comensales=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, servicio.getComensales());
            st.setInt(param, servicio.getId());
        });
    }

    public ResultadoWS updateStatusMesa(int id, EstatusServicioMesa estatus, DBSessionTO session) {
        String sql = "update servicio_mesas set estatus=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, estatus.getId());
            st.setInt(param, id);
        });
    }

    public ResultadoWS updateFinServicio(int id, LocalDateTime fecha, DBSessionTO session) {
        String sql = "update servicio_mesas set fecha_fin=? where id=?";
        return update(sql, getConnection(session), st -> {
            // The end time is passed through setObject, the same way the start time is bound at
            // insert.
            st.setObject(1, fecha);
            st.setInt(2, id);
        });
    }
}
