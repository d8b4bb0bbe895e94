/*
 * Builds a loyalty-points report by joining entries in registros_lealtad to the customer and to
 * the sale. After optional filtering, the entries are summed per sale into points earned, spent
 * and remaining. The SQL is assembled from whichever request filters are set, and the parameter
 * lambda must bind values in exactly the same order. Each row becomes a VentasLealtadResult.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.extra.pos.domain.reportes.VentaLealtadSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentasLealtadResult;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;
import java.util.List;

public class ReporteLealtadDao extends AbstractDAO {

    public List<VentasLealtadResult> searchVentasPuntosGanados(VentaLealtadSearchRequest request, DBSessionTO session) {

        String sql = "select v.fecha,l.cliente_id,razonsocial,l.venta_id,folio,sum(puntos_ganados) as pg,sum(puntos_gastados) as ps,sum(puntos_restantes) as pr from registros_lealtad l "
                + "    left join tblcliente c on l.cliente_id=c.IdCliente "
                + "    left join pos_ventas v on l.venta_id=v.id ";
        
        // The product table is needed only for the category condition, so it is joined only when a
        // category is requested.
        if(request.getCategoriaId() > 0){
            sql += " left join tblproducto p on l.producto_id=p.idProducto ";
        }
        
        // Always-true starting condition, so every optional filter can begin with and.
        sql += "where 1>0 ";
        if (request.getClienteId() > 0) {
            sql += "and l.cliente_id=? ";
        }
        // A null or empty folio means no folio filter; numeric filters of zero or less are
        // likewise ignored.
        if(request.getFolio()!=null && !request.getFolio().isEmpty()){
            sql+="and folio=? ";
        }
        if (request.getRangoFecha() != null) {
            sql += "and v.fecha between ? and ? ";
        }
        if (request.getSucursalId() > 0) {
            sql += "and v.sucursal_id=? ";
        }
        if (request.getCorteId() > 0) {
            sql += "and v.corte_id=? ";
        }
        if (request.getCajaId() > 0) {
            sql += "and v.caja_id=? ";
        }

        if (request.getProductoId() > 0) {
            sql += "and l.producto_id=? ";
        }

        if (request.getCategoriaId() > 0) {
            sql += "and p.idTipoProducto=? ";
        }
        
        // One row per sale, newest sale date first; the three point columns total all of that
        // sale's loyalty entries.
        sql += "group by venta_id order by fecha desc";

        return getList(sql, getConnection(session), st -> {
            // For example, customer 5 with a date range and category 2 binds the customer at 1,
            // the range at 2 and 3, and the category at 4.
            int idx = 1;
            if (request.getClienteId() > 0) {
                st.setInt(idx++, request.getClienteId());
            }
            if(request.getFolio()!=null && !request.getFolio().isEmpty()) {
                st.setString(idx++, request.getFolio());
            }
            if (request.getRangoFecha() != null) {
                st.setObject(idx++, request.getRangoFecha().getFechaInicial());
                st.setObject(idx++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(idx++, request.getSucursalId());
            }
            if (request.getCorteId() > 0) {
                st.setInt(idx++, request.getCorteId());
            }
            if (request.getCajaId() > 0) {
                st.setInt(idx++, request.getCajaId());
            }

            if (request.getProductoId() > 0) {
                st.setInt(idx++, request.getProductoId());
            }

            if (request.getCategoriaId() > 0) {
                st.setInt(idx, request.getCategoriaId());
            }
        }, rs -> {
            VentasLealtadResult to=new VentasLealtadResult();
            // fecha is the sale's date taken from pos_ventas.
            to.setFecha(rs.getObject("fecha",LocalDateTime.class));
            to.setClienteId(rs.getInt("cliente_id"));
            to.setCliente(rs.getString("razonsocial"));
            to.setVentaId(rs.getLong("venta_id"));
            to.setFolio(rs.getString("folio"));
            to.setPuntosGanados(rs.getBigDecimal("pg"));
            to.setPuntosGastados(rs.getBigDecimal("ps"));
            to.setPuntosRestantes(rs.getBigDecimal("pr"));
            return to;
        });

    }

}
