/*
 * Builds and runs a detailed service report. One SQL query joins vehicle services to their line
 * items, client, service type, product and product type. It keeps only finished or invoiced
 * services that pass whichever optional filters are set, and groups the result per product with
 * summed quantity, discount, tax and amount. The SQL text and the binding lambda test the same
 * filter conditions in the same order, so placeholders and values line up. getBinder turns each
 * row into a report object, and sneakyThrow lets that lambda throw JDBC's checked exceptions.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos.reportes;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

public class RptServiciosDetalladosDaoImp extends AbstractDAO{
    public List<RptServiciosDetallados> generaRptServiciosDetallados (FiltroServicioVehiculoVO filtro, DBSessionTO s){
        // WHERE 1>0 is always true, so every optional condition appended below can start with AND.
        // The two status ids are concatenated from enum constants rather than bound, so they use
        // no placeholder.
        String strSQL =
                "SELECT sv.id, sv.folio, sv.fecha_captura, sv.fecha_inicio, sv.fecha_fin, sv.fecha_entrega, sv.estatus, sv.idMoneda, sv.tipoServicio_id, " +
                "svp.producto_id, svp.descripcion, p.codigo, p.codigoBarras, p.IdTipoProducto, t.TipoProducto, svp.tipo, " +
                "SUM(svp.cantidad) as cantidadTotal, svp.precio, SUM(svp.descuento) as descuentoTotal, SUM(svp.impuestos) as impuestosTotal, SUM(svp.importe) as importeTotal, " +
                "tsv.nombre as tipoServicio  " +
                "FROM servicios_vehiculo sv " +
                "LEFT JOIN tblCliente cli ON sv.cliente_id = cli.idCliente " +
                "LEFT JOIN servicio_vehiculo_partidas svp ON svp.vehiculo_servicio_id = sv.id " +
                "LEFT JOIN tipo_servicio_vehiculo tsv ON sv.tipoServicio_id = tsv.id " +
                "LEFT JOIN tblProducto p ON p.idProducto = svp.producto_id " +
                "LEFT JOIN tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto " +
                "WHERE 1>0 "+
                "AND sv.estatus IN (" + EstatusServicio.TERMINADO.getId() +
                "," + EstatusServicio.FACTURADO.getId() + ") ";
        // Only one date column is filtered, chosen by tipoFecha; FECHA_FACTURACION adds no
        // condition here and gets no bound parameters below.
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_CAPTURA)){
            strSQL+=" AND sv.fecha_captura BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_INICIO)){
            strSQL+=" AND sv.fecha_inicio BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FIN)){
            strSQL+=" AND sv.fecha_fin BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_ENTREGA)){
            strSQL+=" AND sv.fecha_entrega BETWEEN ? AND ? ";
        }
        // Numeric filters treat 0 or less, and null for the boxed ones, as "not set", so a
        // clienteId of 0 adds no condition and binds nothing.
        if(filtro.getClienteId() > 0){
            strSQL+= "AND sv.cliente_id = ? ";
        }
        // The name text is matched against both RFC and business name, so this condition adds two
        // placeholders that get the same pattern.
        if(filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) {
            strSQL += " AND (cli.rfc like ? or cli.RazonSocial like ?) ";
        }
        if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()){
            strSQL+=" AND sv.folio like ? ";
        }
        if(filtro.getProductoId() > 0){
            strSQL+= "AND  svp.producto_id = ? ";
        }
        if(filtro.getCodigo() != null && !filtro.getCodigo().isEmpty()){
            strSQL+=" AND p.codigo like ? ";
        }
        if(filtro.getIdMoneda() != null && filtro.getIdMoneda() >0){
            strSQL+="AND  sv.idMoneda = ? ";
        }
        if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0){
            strSQL+="AND  p.IdTipoProducto = ? ";
        }
        if(filtro.getTipoServicioId() > 0){
            strSQL+="AND  sv.tipoServicio_id = ? ";
        }
        if(filtro.getTipo() != null){
            strSQL+="AND  svp.tipo = ? ";
        }
        // Grouping by line-item product gives one row per product across all matching services,
        // and the SUM columns add up every matching line. Services with no lines join with a NULL
        // product and form a single group of their own.
        strSQL+="GROUP BY svp.producto_id ORDER BY p.codigo ";

        return getList(strSQL, getConnection(s), (pstmt)-> {
            // idx is the next placeholder position, and each block below must mirror the matching
            // condition above in both test and order. For example, FECHA_INICIO with both dates,
            // clienteId 7 and folio "A1" binds 1 and 2 to the dates, 3 to 7 and 4 to "%A1%".
            int idx=1;
            // Two placeholders are always bound when tipoFecha adds a date condition, using SQL NULL
            // when either date is missing, which makes BETWEEN match nothing rather than leaving a
            // placeholder unbound.
            if (filtro.getTipoFecha() != null && filtro.getTipoFecha() != TipoFechaServicio.FECHA_FACTURACION){
                if(filtro.getFechaInicio() != null && filtro.getFechaFin() != null){
                    pstmt.setObject(idx++, filtro.getFechaInicio());
                    pstmt.setObject(idx++, filtro.getFechaFin());
                    }else{
                    pstmt.setNull(idx++, Types.NULL);
                    pstmt.setNull(idx++, Types.NULL);
                    }
                }
            if(filtro.getClienteId() > 0){
                pstmt.setInt(idx++, filtro.getClienteId());
            }
            if(filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()){
                // Wrapping the text in % makes LIKE a substring match, and any % or _ in the input
                // also acts as a wildcard.
                pstmt.setString(idx++, "%" + filtro.getClienteNombre() +"%");
                pstmt.setString(idx++, "%" + filtro.getClienteNombre() +"%");
            }
            if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()){
                pstmt.setString(idx++,"%"+filtro.getFolio()+"%");
            }
            if(filtro.getProductoId() > 0){
                pstmt.setInt(idx++, filtro.getProductoId());
            }
            if(filtro.getCodigo() != null && !filtro.getCodigo().isEmpty()){
                pstmt.setString(idx++,"%"+filtro.getCodigo()+"%");
            }
            if (filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0){
                pstmt.setInt(idx++, filtro.getIdMoneda());
            }
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0){
                pstmt.setInt(idx++, filtro.getIdTipoProducto());
            }
            if (filtro.getTipoServicioId() > 0){
                pstmt.setInt(idx++, filtro.getTipoServicioId());
            }
            if (filtro.getTipo() != null){
                // The numeric id is compared with svp.tipo, the same column the binder decodes
                // with TipoPartidaServicio.fromId.
                pstmt.setInt(idx++, filtro.getTipo().getId());
            }
        },getBinder());
    }

    private QueryBinder<RptServiciosDetallados> getBinder(){
        return (rs) -> {
            try {
                RptServiciosDetallados consulta = new RptServiciosDetallados();
                // getInt returns 0 for SQL NULL, so the no-line group gets productoId 0, and
                // fromId(0) below gives it a null tipo.
                consulta.setProductoId(rs.getInt("svp.producto_id"));
                consulta.setProducto(rs.getString("svp.descripcion"));
                consulta.setCodigo(rs.getString("p.codigo"));
                consulta.setCodigoBarras(rs.getString("p.codigoBarras"));
                consulta.setTipoProductoId(rs.getInt("p.IdTipoProducto"));
                consulta.setCategoria(rs.getString("t.TipoProducto"));
                // getBigDecimal returns null rather than zero when a SUM saw only NULL values, as
                // in the no-line group.
                consulta.setCantidad(rs.getBigDecimal("cantidadTotal"));
                consulta.setDescuento(rs.getBigDecimal("descuentoTotal"));
                consulta.setImporte(rs.getBigDecimal("importeTotal"));
                consulta.setImpuestos(rs.getBigDecimal("impuestosTotal"));
                consulta.setFolio(rs.getString("sv.folio"));
                consulta.setFechaCaptura(rs.getObject("sv.fecha_captura", LocalDateTime.class));
                consulta.setFechaInicio(rs.getObject("sv.fecha_inicio", LocalDateTime.class));
                consulta.setFechaFin(rs.getObject("sv.fecha_fin", LocalDateTime.class));
                consulta.setFechaEntrega(rs.getObject("sv.fecha_entrega", LocalDateTime.class));
                consulta.setTipo(TipoPartidaServicio.fromId(rs.getInt("svp.tipo")));
                consulta.setTipoServicio(rs.getString("tipoServicio"));

                return consulta;
            } catch (Throwable e) {
                // sneakyThrow never returns. The throw keyword only tells the compiler the lambda
                // ends here, so no return value is needed after the catch.
                throw sneakyThrow(e);
            }
        };
    }

    // Rethrows checked exceptions (e.g. SQLException) unchanged from inside the binder lambda
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at run time,
        // so no throws clause is demanded and the object thrown is exactly the one passed in.
        throw (T) thrown;
    }
}
