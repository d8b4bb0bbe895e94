/*
 * Data access for the line items (partidas) of a vehicle service, keyed by vehiculo_servicio_id.
 * Reads return a service's partidas in id order through getBinder. Inserts bind the ten shared
 * columns one by one. Deletes remove rows outright instead of flagging them inactive.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;

import java.util.List;

public class PartidaServicioDaoImp extends AbstractDAO {

    /**
     * These ten columns are shared by the SELECT, which puts id in front, and by the INSERT. The
     * insert's ten placeholders and the order of its setter calls must follow this list exactly.
     */
    private String SELECT_QUERY = "vehiculo_servicio_id,producto_id,descripcion,tipo,cantidad,precio,descuento,impuestos,importe,remisionado";

    public List<PartidaServicio> getByIdPadre(int idPadre, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT  id, ");
        strSQL.append(SELECT_QUERY);
        strSQL.append(" FROM servicio_vehiculo_partidas  ");
        strSQL.append("WHERE vehiculo_servicio_id = ?  ");
        // Sorting by id gives callers a stable order for the lines.
        strSQL.append("ORDER BY id ");

        return getList(strSQL.toString(), getConnection(session), ps -> {
            int i = 1;
            ps.setInt(i, idPadre);
        }, getBinder());
    }


    public ResultadoWS insertPartidaServicio(PartidaServicio entidad, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO servicio_vehiculo_partidas ");
        strSQL.append("(");
        strSQL.append(SELECT_QUERY);
        strSQL.append(") ");
        strSQL.append("VALUES (?,?,?,?,?, ");
        strSQL.append("?,?,?,?,?) ");

        // The parameters are bound with a counter i that starts at 1 and advances after each call,
        // matching the column order in SELECT_QUERY up to remisionado at position 10.
        return this.insertSinId(strSQL.toString(), getConnection(session), ps -> {
            int i = 1;
            ps.setInt(i++, (int) entidad.getServicioId());
            ps.setInt(i++, entidad.getProductoId());
            ps.setString(i++, entidad.getDescripcion());
            // Enums are stored by their numeric id: tipo and remisionado are written with getId()
            // here, and getBinder maps them back with fromId.
            ps.setInt(i++, entidad.getTipo().getId());
            ps.setBigDecimal(i++, entidad.getCantidad());
            ps.setBigDecimal(i++, entidad.getPrecioUnitario());
            ps.setBigDecimal(i++, entidad.getDescuento());
            ps.setBigDecimal(i++, entidad.getImpuestos());
            ps.setBigDecimal(i++, entidad.getImporte());
            ps.setInt(i, entidad.getRemisionado().getId());
        });

    }


    /**
     * This physically deletes every partida of the service; unlike the brand and model tables,
     * there is no activo flag.
     */
    public ResultadoWS deletePartidasByIdPadre(int idPadre, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM servicio_vehiculo_partidas ");
        strSQL.append("WHERE vehiculo_servicio_id =? ");

        return this.update(strSQL.toString(), getConnection(session), ps -> {
            int i = 1;
            ps.setInt(i++, idPadre);
        });
    }


    private QueryBinder<PartidaServicio> getBinder() {
        QueryBinder<PartidaServicio> binder = rs -> {
            PartidaServicio to = new PartidaServicio();
            to.setId(rs.getInt("id"));
            to.setServicioId(rs.getInt("vehiculo_servicio_id"));
            to.setProductoId(rs.getInt("producto_id"));

            to.setDescripcion(rs.getString("descripcion"));
            to.setTipo(TipoPartidaServicio.fromId(rs.getInt("tipo")));
            to.setCantidad(rs.getBigDecimal("cantidad"));
            to.setPrecioUnitario(rs.getBigDecimal("precio"));
            to.setDescuento(rs.getBigDecimal("descuento"));
            to.setImpuestos(rs.getBigDecimal("impuestos"));
            to.setImporte(rs.getBigDecimal("importe"));
            to.setRemisionado(TipoRemisionado.fromId(rs.getInt("remisionado")));
            return to;
        };
        return binder;
    }


}
