/*
 * Lists returns of invoiced sales for a report. Each return in devoluciones_venta is matched to a
 * merchandise entry whose origin is the sale, and through that entry's origin to the invoice in
 * tblcfd. Fixed conditions keep one origin type and one return type, while the request adds date,
 * status, folio and serie filters. Rows are grouped per return and mapped into
 * ResultadoRptDevolucionesFacturas, which carries the invoice's serie, folio, date and total
 * beside the return's own data.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.ResultadoRptDevolucionesFacturas;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class ReporteDevolucionFacturasDao extends AbstractDAO {
    public List<ResultadoRptDevolucionesFacturas> searchFacturas(PosVentaSearchRequest filtro, DBSessionTO session) {
        // lpad pads the return id to four characters with zeros, so id 7 becomes folioDev 0007.
        String sql = "select cfd.serie, cfd.folio, cfd.fecha as fechaFactura, d.fecha as fechaDevolucion, d.id, lpad(d.id,4, 0) as folioDev, d.venta_id, d.motivo, d.estatus, cfd.total as importeFactura, tipo_devolucion, tipoOrigen, d.subtotal, d.total as importeDevolucion, d.retenciones, d.traslados "+
                "FROM  devoluciones_venta d "+
                "LEFT JOIN tblEntradaMercancias em on d.venta_id = em.idOrigen "+
                "LEFT JOIN tblEntradaMercancias_partida emp on em.idEntrada= emp.idPartida "+
                "LEFT JOIN tblcfd cfd on em.idOrigen = cfd.IdCfd "+
                "WHERE 1>0 AND em.tipoOrigen=1 and d.tipo_devolucion=2 ";
        // A single date is compared for equality with the date part of d.fecha, while a range uses BETWEEN.
        if (filtro.getFecha() != null) {
            sql += "and date(d.fecha) = ? ";
        } else if (filtro.getRangoFecha() != null) {
            sql += "and d.fecha between ? and ? ";
        }
        // A positive status id filters on that status; otherwise every status except 5 is kept.
        if (filtro.getEstatusId() > 0) {
            sql += "and d.estatus = ? ";
        }else {
            sql+="AND d.estatus NOT IN (5)";
        }
        // Folio and serie conditions are always present. The binder turns them into substring
        // patterns, and a null value becomes %%, which matches any non-null value.
        sql += "and cfd.folio like ? ";
        sql += "and cfd.serie like ? ";
        // Collapses the duplicate rows that the entry-line join can produce into one row per
        // return.
        sql += "group by d.id ";
        
        return getList(sql, getConnection(session), ps -> {
            int idx = 1;
            if (filtro.getFecha() != null) {
                // Binds the LocalDate for comparison with date(d.fecha); binds must follow the
                // order in which the conditions were appended.
                ps.setObject(idx++, filtro.getFecha());
            } else if (filtro.getRangoFecha() != null) {
                ps.setObject(idx++, filtro.getRangoFecha().getFechaInicial());
                ps.setObject(idx++, filtro.getRangoFecha().getFechaFinal());
            }
            if (filtro.getEstatusId() > 0) {
                ps.setInt(idx++, filtro.getEstatusId());
            }
            ps.setString(idx++, (filtro.getFolio() != null ? "%" + filtro.getFolio() + "%" : "%%"));
            ps.setString(idx++, filtro.getSerie() != null ? "%" + filtro.getSerie() + "%" : "%%");
        }, rs -> {
            ResultadoRptDevolucionesFacturas vc = new ResultadoRptDevolucionesFacturas();
            vc.setSerie(rs.getString("cfd.serie"));
            vc.setFolio(rs.getString("cfd.folio"));
            vc.setId(rs.getInt("d.id"));
            vc.setFolioDev(rs.getString("folioDev"));
            vc.setVentaId(rs.getLong("d.venta_id"));
            vc.setFechaDevolucion(rs.getObject("fechaDevolucion", LocalDateTime.class));
            vc.setFechaFactura(rs.getObject("fechaFactura", LocalDate.class));
            vc.setMotivo(rs.getString("d.motivo"));
            vc.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("d.estatus")));
            vc.setTotalDevolucion(rs.getBigDecimal("importeDevolucion"));
            vc.setTotalFactura(rs.getBigDecimal("importeFactura"));
            return vc;
        });
    }
}
