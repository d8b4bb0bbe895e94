/*
 * Manages programacion_facturas rows, each holding a client, a start and end date, comments and
 * the prefacturar and consolidar flags, mapped through bind into ProgramacionFactura. Deletion
 * only sets activo to 0; getByCliente hides such rows, while getById still returns them and update
 * does not change activo.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.recurrente;

import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

public class ProgramacionFacturaDaoImp extends AbstractDAO {
    private static final String SELECT = "id,cliente_id,fecha_inicio,fecha_fin, comentarios,activo,prefacturar,consolidar ";

    private ProgramacionFactura bind(ResultSet rs) throws SQLException {
        ProgramacionFactura to = new ProgramacionFactura();
        to.setId(rs.getInt("id"));
        to.setClienteId(rs.getInt("cliente_id"));
        to.setFechaInicio(rs.getObject("fecha_inicio", LocalDate.class));
        to.setFechaFin(rs.getObject("fecha_fin", LocalDate.class));
        to.setComentarios(rs.getString("comentarios"));
        to.setPrefacturar(rs.getBoolean("prefacturar"));
        to.setConsolidar(rs.getBoolean("consolidar"));
        return to;
    }

    public ProgramacionFactura getById(int id, DBSessionTO session) {
        String sql = "SELECT " + SELECT + " from programacion_facturas where id=?";
        // No activo condition here, so a deleted programacion is still found by its id.
        return get(sql, getConnection(session), ps -> ps.setInt(1, id), this::bind);
    }

    public List<ProgramacionFactura> getByCliente(int clienteId, DBSessionTO session) {
        String sql = "SELECT " + SELECT + " from programacion_facturas where activo=1 ";
        // A clienteId of zero or less lists the active programaciones of every client, and the
        // setter then binds no parameter.
        if (clienteId > 0)
            sql += "and cliente_id=? ";
        return getList(sql, getConnection(session), ps -> {
            if (clienteId > 0) {
                ps.setInt(1, clienteId);
            }
        }, this::bind);
    }

    public ResultadoWS insert(ProgramacionFactura to, DBSessionTO session) {
        // activo is fixed at 1 in the SQL, so new programaciones start active; the six
        // placeholders follow the column order.
        String sql = "INSERT INTO programacion_facturas (cliente_id,fecha_inicio,fecha_fin, comentarios,prefacturar,consolidar,activo) VALUES (?,?,?, ?,?,?,1) ";
        ResultadoWS response = insert(sql, getConnection(session), ps -> {
            int i = 1;
            ps.setInt(i++, to.getClienteId());
            ps.setObject(i++, to.getFechaInicio());
            ps.setObject(i++, to.getFechaFin());
            ps.setString(i++, to.getComentarios());
            ps.setBoolean(i++, to.isPrefacturar());
            ps.setBoolean(i, to.isConsolidar());
        });
        return response;
    }

    public ResultadoWS update(ProgramacionFactura to, DBSessionTO session) {
        // Every editable column is overwritten from to, so null fechas or comentarios in to are
        // written as nulls; activo is not part of the statement, so this update cannot bring back
        // a deleted row.
        String sql = "UPDATE programacion_facturas SET cliente_id=?,fecha_inicio=?,fecha_fin=?, comentarios=?, prefacturar=?,consolidar=? WHERE id=? ";
        ResultadoWS response = update(sql, getConnection(session), ps -> {
            int i = 1;
            ps.setInt(i++, to.getClienteId());
            ps.setObject(i++, to.getFechaInicio());
            ps.setObject(i++, to.getFechaFin());
            ps.setString(i++, to.getComentarios());
            ps.setBoolean(i++, to.isPrefacturar());
            ps.setBoolean(i++, to.isConsolidar());
            ps.setInt(i, to.getId());
        });
        return response;
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        // Soft delete: the row keeps its data and gets activo=0, which hides it from getByCliente.
        String sql = "UPDATE programacion_facturas set activo=0 where id=? ";
        return update(sql, getConnection(session), ps -> ps.setInt(1, id));
    }
}
