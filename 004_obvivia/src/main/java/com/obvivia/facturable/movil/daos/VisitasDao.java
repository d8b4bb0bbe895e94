/*
 * Queries and inserts visitas_campo rows for VisitasBl through AbstractDAO helpers. search appends
 * one AND clause for each filter set in FiltroVisita and then binds the values in that same order.
 * insert stores a visit with its tipo as a numeric id, which search turns back into a TipoVisita
 * with fromId.
 */
package com.obvivia.facturable.movil.daos;

import com.obvivia.facturable.movil.tos.TipoVisita;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.List;

public class VisitasDao extends AbstractDAO {

    public List<Visita> search(FiltroVisita filtro, DBSessionTO session) {
        String sql = "SELECT id,cliente_id,vendedor_id,fecha,tipo FROM visitas_campo WHERE 1>0 ";
        Connection con = getConnection(session);

        if (filtro.getRango() != null) {
            sql += "AND fecha between ? AND ? ";
        }

        // A clienteId or vendedorId of zero or less means no filter on that column.
        if (filtro.getClienteId() > 0) {
            sql += "AND cliente_id = ? ";
        }

        if (filtro.getVendedorId() > 0) {
            sql += "AND vendedor_id = ? ";
        }

        if (filtro.getTipo() != null) {
            sql += "AND tipo = ? ";
        }

        // Rows that share cliente_id, calendar day of fecha and tipo collapse into one result, so
        // two visits of the same tipo to one client on one day come back as a single Visita.
        sql += "GROUP BY cliente_id, date(fecha), tipo ";

        // Binding must mirror the appended clauses: a rango plus a tipo binds the dates at 1 and 2
        // and the tipo id at 3.
        return getList(sql, con, st -> {
            int idx = 1;

            if (filtro.getRango() != null) {
                st.setObject(idx++, filtro.getRango().getFechaInicial());
                st.setObject(idx++, filtro.getRango().getFechaFinal());
            }

            if (filtro.getClienteId() > 0) st.setInt(idx++, filtro.getClienteId());

            if (filtro.getVendedorId() > 0) st.setInt(idx++, filtro.getVendedorId());

            // tipo is always the last clause, so idx is not advanced after it.
            if (filtro.getTipo() != null) st.setInt(idx, filtro.getTipo().getId());

        }, rs -> {
            Visita to = new Visita();
            to.setId(rs.getInt("id"));
            to.setClienteId(rs.getInt("cliente_id"));
            to.setVendedorId(rs.getInt("vendedor_id"));
            to.setFecha(rs.getObject("fecha", LocalDateTime.class));
            to.setTipo(TipoVisita.fromId(rs.getInt("tipo")));

            return to;
        });
    }

    public ResultadoWS insert(Visita to, DBSessionTO session) {
        String sql = "INSERT INTO visitas_campo (cliente_id,vendedor_id,fecha,tipo) VALUES (?,?,?,?) ";
        Connection con = getConnection(session);

        return insert(sql, con, (st) -> {
            int idx = 1;
            st.setInt(idx++, to.getClienteId());
            st.setInt(idx++, to.getVendedorId());
            st.setObject(idx++, to.getFecha());
            st.setInt(idx, to.getTipo().getId());
        });
    }

}
