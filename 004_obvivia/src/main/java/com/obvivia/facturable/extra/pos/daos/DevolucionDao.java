/*
 * Persists sale returns (devoluciones) and their line items (partidas) in the devoluciones_venta
 * and devoluciones_partida tables, and reads them back individually, per sale, or as search and
 * per-product report rows. Writes go header first; each partida is then written through its own
 * duplicate of the session, after the header's id is known. Every read that builds a Devolucion
 * loads its partidas with a second query per header row. The search methods build SQL by appending
 * optional filter clauses and must bind parameters under the same conditions, in the same order,
 * as those clauses were appended.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionPartida;
import com.obvivia.facturable.extra.pos.domain.DevolucionSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class DevolucionDao extends AbstractDAO{
    /**
     * Column list for header reads. It ends with a space because it is concatenated directly
     * before "from". fecha and estatus are qualified with the table name.
     */
    private static final String SELECT = "id,venta_id,devoluciones_venta.fecha,motivo,devoluciones_venta.estatus,almacen_id,tipo_devolucion ";
    /**
     * Column list for partida reads. Like SELECT, it keeps a trailing space so concatenation with
     * "from" stays valid SQL.
     */
    private static final String SELECT_PARTIDA = "id,devolucion_id,producto_id,cantidad,precio,importe ";
    
    /**
     * Inserts the header and then each partida. A ventaId of 0 is rejected before any SQL runs,
     * returning a ResultadoWS built with zeros and a message.
     */
    public ResultadoWS insert(Devolucion entrega, DBSessionTO session) {
        if(entrega.getVentaId()==0)
            return new ResultadoWS(0, 0, "Venta invalida para devolucion");
        String sql = "INSERT INTO devoluciones_venta (venta_id,fecha,motivo,estatus,almacen_id,tipo_devolucion,subtotal,total,"
                + "retenciones,traslados) "
                + "VALUES (?,?,?,?,? "
                + ",?,?,?,?,?) ";
        // The ten setters below must follow the ten columns of the INSERT, in that exact order;
        // idx advances once per placeholder.
        ResultadoWS rw = this.insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setLong(idx++, entrega.getVentaId());
            ps.setObject(idx++, entrega.getFecha());
            ps.setString(idx++, entrega.getMotivo());
            ps.setInt(idx++, entrega.getEstatus().getId());
            ps.setInt(idx++, entrega.getAlmacenId());
            
            ps.setInt(idx++, entrega.getTipoDevolucion().getTipo());
            ps.setBigDecimal(idx++, entrega.getSubtotal());
            ps.setBigDecimal(idx++, entrega.getTotal());
            ps.setBigDecimal(idx++, entrega.getImpuestosRetenidos());
            ps.setBigDecimal(idx++, entrega.getImpuestosTrasladados());
        });
        // Partidas are written only when the header insert succeeds. Each one takes rw.getValor()
        // as its devolucionId before it is inserted, so it points to the new header.
        if(rw.isSuccess()){
            for (DevolucionPartida p : entrega.getPartidas()) {
                p.setDevolucionId(rw.getValor());
                insertPartida(p,DBSessionTO.duplicate(session));
            }            
        }
        return rw;
    }

    /**
     * Rewrites the editable header fields and replaces all partidas. venta_id and tipo_devolucion
     * are not in the SET list, so they keep their stored values. Only id 0 is rejected here, while
     * updateEstatus also rejects negative ids.
     */
    public ResultadoWS update(Devolucion entrega, DBSessionTO session) {
        if(entrega.getId()==0)
            return new ResultadoWS(0, 0, "Devolucion invalida");
        String sql = "UPDATE devoluciones_venta set fecha=?,motivo=?,estatus=?,almacen_id=?,subtotal=?,total=?,retenciones=?,traslados=? where id=? ";
        ResultadoWS rw = this.update(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setObject(idx++, entrega.getFecha());
            ps.setString(idx++, entrega.getMotivo());
            ps.setInt(idx++, entrega.getEstatus().getId());
            ps.setInt(idx++, entrega.getAlmacenId());
            ps.setBigDecimal(idx++, entrega.getSubtotal());
            ps.setBigDecimal(idx++, entrega.getTotal());
            ps.setBigDecimal(idx++, entrega.getImpuestosRetenidos());
            ps.setBigDecimal(idx++, entrega.getImpuestosTrasladados());
            
            // The id fills the ninth placeholder, in the WHERE clause, so idx is not incremented
            // after it.
            ps.setInt(idx, entrega.getId());
        });
        // Existing partidas are deleted before the new ones are inserted; reversing the order
        // would delete the rows just written. This method does not set devolucionId on the
        // partidas, so callers must have set it already.
        if(rw.isSuccess()){
            deletePartidas(entrega.getId(),DBSessionTO.duplicate(session));
            for (DevolucionPartida p : entrega.getPartidas())
                insertPartida(p, DBSessionTO.duplicate(session));
        }
        return rw;
    }
    
    /**
     * Inserts a single line item. The caller must set devolucionId first, as insert does from the
     * header's result value.
     */
    public ResultadoWS insertPartida(DevolucionPartida partida, DBSessionTO session) {
        String sql = "INSERT INTO devoluciones_partida (devolucion_id,producto_id,cantidad,precio,importe) "
                + "VALUES (?,?,?,?,?) ";
        return this.insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setInt(idx++, partida.getDevolucionId());
            ps.setInt(idx++, partida.getProductoId());
            ps.setBigDecimal(idx++, partida.getCantidad());
            ps.setBigDecimal(idx++, partida.getPrecio());
            ps.setBigDecimal(idx, partida.getImporte());
        });
    }
    
    /**
     * Removes every line item of one devolucion. It runs through update, and a devolucion with no
     * partidas simply matches no rows.
     */
    public ResultadoWS deletePartidas(int devolucionId, DBSessionTO session) {
        String sql = "DELETE FROM devoluciones_partida WHERE devolucion_id=? ";
        return this.update(sql, getConnection(session), ps -> {
            ps.setInt(1, devolucionId);
        });
    }
    
    /**
     * Sets only the status column. Ids of zero or below are refused with a ResultadoWS message,
     * and no SQL runs.
     */
    public ResultadoWS updateEstatus(int devolucionId, int estatus, DBSessionTO session) {
        if(devolucionId<=0)
            return new ResultadoWS(0, 0, "Id de devolucion invalido");
        String sql = "UPDATE devoluciones_venta set estatus=? WHERE id=? ";
        return this.update(sql, getConnection(session), ps -> {
            ps.setInt(1, estatus);
            ps.setInt(2, devolucionId);
        });
    }

    /**
     * Finds a non-cancelled devolucion of the given type for a sale. Cancelled rows are excluded
     * by a literal status id placed in the SQL text, and the descending id order puts the highest
     * id first when several match.
     */
    public Devolucion getByVentaId(long ventaId,TipoDevolucion tipo,DBSessionTO session) {
        String sql = "select "+SELECT+"from devoluciones_venta where venta_id=? and tipo_devolucion=? and "
                + "estatus != "+EstatusDocumentoAdmin.CANCELADO.getId()+" order by id desc ";
        return get(sql, getConnection(session), ps -> {
            ps.setLong(1, ventaId);
            ps.setInt(2,tipo.getTipo());
        }, rs -> {
            Devolucion vc = new Devolucion();
            vc.setId(rs.getInt("id"));
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
            vc.setMotivo(rs.getString("motivo"));
            vc.setAlmacenId(rs.getInt("almacen_id"));
            vc.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            vc.setTipoDevolucion(TipoDevolucion.fromInt(rs.getInt("tipo_devolucion")));
            // Partidas come from a separate query on a duplicate session, keyed by the id just
            // read from this row.
            vc.setPartidas(this.getPartidas(vc.getId(),DBSessionTO.duplicate(session)));
            return vc;
        });
    }

    /**
     * Loads every partida of one header. The parameter, though named entradaId, is matched against
     * devolucion_id.
     */
    private List<DevolucionPartida> getPartidas(int entradaId, DBSessionTO session) {
        String sql = "select "+SELECT_PARTIDA+"from devoluciones_partida where devolucion_id=? ";
        return this.getList(sql, getConnection(session), ps -> {
            ps.setInt(1, entradaId);
        }, rs -> {
            DevolucionPartida vc = new DevolucionPartida();
            vc.setId(rs.getInt("id"));
            vc.setDevolucionId(rs.getInt("devolucion_id"));
            vc.setProductoId(rs.getInt("producto_id"));
            vc.setCantidad(rs.getBigDecimal("cantidad"));
            vc.setPrecio(rs.getBigDecimal("precio"));
            vc.setImporte(rs.getBigDecimal("importe"));
            return vc;
        });
    }
    
    /**
     * Same query and mapping as getByVentaId, but returns every matching non-cancelled devolucion,
     * highest id first, each with its own partidas query.
     */
    public List<Devolucion> getAllByVentaId(long ventaId,TipoDevolucion tipo,DBSessionTO session) {
        String sql = "select "+SELECT+"from devoluciones_venta where venta_id=? and tipo_devolucion=? and "
                + "estatus != "+EstatusDocumentoAdmin.CANCELADO.getId()+" order by id desc ";
        return getList(sql, getConnection(session), ps -> {
            ps.setLong(1, ventaId);
            ps.setInt(2,tipo.getTipo());
        }, rs -> {
            Devolucion vc = new Devolucion();
            vc.setId(rs.getInt("id"));
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
            vc.setMotivo(rs.getString("motivo"));
            vc.setAlmacenId(rs.getInt("almacen_id"));
            vc.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            vc.setTipoDevolucion(TipoDevolucion.fromInt(rs.getInt("tipo_devolucion")));
            vc.setPartidas(this.getPartidas(vc.getId(),DBSessionTO.duplicate(session)));
            return vc;
        });
    }
    
    /**
     * Lists devoluciones with their client, warehouse, seller names and a total. The inner join to
     * devoluciones_partida means a devolucion with no partidas never appears. total is the sum of
     * its partidas' importe, grouped by d.id.
     */
    public List<DevolucionSearchResult> search(PosVentaSearchRequest filtro,DBSessionTO session) {
        String SEARCH = "d.id,d.venta_id,d.fecha,motivo,d.estatus"+
                ", v.cliente_id, c.razonsocial, d.almacen_id, a.nombre, tipo_devolucion, sum(dp.importe) as total,"
                + " v.vendedor_id, v.vendedor_titular_id, v1.NumeroVendedor, v1.NombreVendedor, v1.APaternoVendedor, v1.AMaternoVendedor,"
                + " v2.NumeroVendedor, v2.NombreVendedor, v2.APaternoVendedor, v2.AMaternoVendedor ";
        String sql = "select "+SEARCH+"from devoluciones_venta d join devoluciones_partida dp on dp.devolucion_id = d.id left join pos_ventas v on "
                + "d.venta_id=v.id left join tblcliente c on v.cliente_id=c.idcliente left join tblalmacen a on d.almacen_id=a.idAlmacen "
                + "left join tblVendedor v1 on v1.idVendedor = v.vendedor_id left join tblVendedor v2 on v2.idVendedor = v.vendedor_titular_id ";
        // "where 1>0" is always true, so every optional filter below can start with "and".
        sql+=" where 1>0 ";
        
        // A single date takes priority: when getFecha() is set, the range is ignored even if it is
        // also present. Binding below repeats this same if/else.
        if(filtro.getFecha()!=null)
            sql+="and date(d.fecha) = ? ";
        else if(filtro.getRangoFecha()!=null)
            sql+="and d.fecha between ? and ? ";
        if(filtro.getClienteId()>0)
            sql+="and v.cliente_id=? ";
        if(filtro.getTipoDevolucion()!=null)
            sql+="and d.tipo_devolucion=? ";
        // The seller filter matches either the seller or the principal seller, so the same id is
        // bound twice.
        if(filtro.getVendedorId()>0)
            sql+="and (v.vendedor_id = ? or v.vendedor_titular_id = ?) ";
        // An estatus id of 0 or less means no status filter.
        if(filtro.getEstatusId()>0)
            sql+="and d.estatus = ? ";
        
        sql+="group by d.id ";
        
        // Placeholders are bound under the same conditions and in the same order as the clauses
        // appended above; any new filter must be added to both places in step.
        return getList(sql, getConnection(session), ps -> {
            int idx=1;
            if(filtro.getFecha()!=null){
                ps.setObject(idx++, filtro.getFecha());
            }else if(filtro.getRangoFecha()!=null){
                ps.setObject(idx++, filtro.getRangoFecha().getFechaInicial());
                ps.setObject(idx++, filtro.getRangoFecha().getFechaFinal());
            }
            if(filtro.getClienteId()>0)
                ps.setInt(idx++,filtro.getClienteId());
            if(filtro.getTipoDevolucion()!=null)
                ps.setInt(idx++,filtro.getTipoDevolucion().getTipo());
            if(filtro.getVendedorId()>0){
                ps.setInt(idx++,filtro.getVendedorId());
                ps.setInt(idx++,filtro.getVendedorId());
            }
            // The status is always the last possible placeholder, so idx is not advanced after it.
            if(filtro.getEstatusId()>0)
                ps.setInt(idx,filtro.getEstatusId());
            
        }, rs -> {
            DevolucionSearchResult vc = new DevolucionSearchResult();
            vc.setId(rs.getInt("id"));
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
            vc.setMotivo(rs.getString("motivo"));
            vc.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            vc.setClienteId(rs.getInt("cliente_id"));
            vc.setCliente(rs.getString("razonsocial"));
            vc.setAlmacenId(rs.getInt("almacen_id"));
            vc.setAlmacen(rs.getString("nombre"));
            // Each missing name part becomes an empty string, and the number is wrapped in
            // brackets. With number 12 and no names the result is "[12]" followed by three spaces;
            // with nothing set it is three spaces.
            vc.setVendedor(String.format("%s %s %s %s",
                    rs.getObject("v1.NumeroVendedor")!=null?("["+rs.getObject("v1.NumeroVendedor")+"]"):"",
                    rs.getObject("v1.NombreVendedor")!=null?rs.getString("v1.NombreVendedor"):"",
                    rs.getObject("v1.APaternoVendedor")!=null?rs.getString("v1.APaternoVendedor"):"",
                    rs.getObject("v1.AMaternoVendedor")!=null?rs.getString("v1.AMaternoVendedor"):""));
            vc.setVendedor_titular(String.format("%s %s %s %s",
                    rs.getObject("v2.NumeroVendedor")!=null?("["+rs.getObject("v2.NumeroVendedor")+"]"):"",
                    rs.getObject("v2.NombreVendedor")!=null?rs.getString("v2.NombreVendedor"):"",
                    rs.getObject("v2.APaternoVendedor")!=null?rs.getString("v2.APaternoVendedor"):"",
                    rs.getObject("v2.AMaternoVendedor")!=null?rs.getString("v2.AMaternoVendedor"):""));
            vc.setTotal(rs.getBigDecimal("total"));
            return vc;
        });
    }
    
    /**
     * Sums the returned quantity per product for report rows. The product-type filter is inlined
     * as text, while the other filters use placeholders.
     */
    public List<RptVentasProductoConsolidadoResult> searchReporteConsolidado(RptVentasProductoRequest filtro,DBSessionTO session) {
        String SELECT_REPORTE = "producto_id,producto,p.codigo,p.IdTipoProducto, t.tipoProducto,u.unidad,sum(cantidad) as cantidad ";
        String sql = "select "+SELECT_REPORTE+"from devoluciones_partida vp "
                + "left join devoluciones_venta d on vp.devolucion_id=d.id and "
                + "d.tipo_devolucion = "+TipoDevolucion.DEVOLUCION_POS.getTipo()+" "
                + "left join pos_ventas v on d.venta_id=v.id "
                + "left join tblproducto p on vp.producto_id=p.IdProducto "
                + "left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto "
                + "left join tblunidad u on p.uminventario=u.idunidad "
                + "left join tblvendedor ve on v.user_captura_id= ve.usuarioId ";
        sql+=" where 1>0 ";
        if(filtro.getTipo()!=null)
            sql+="and v.tipo= ? ";
        // When isIncluirSinCorte() is true only sale status 3 is kept; otherwise statuses 2 and 3
        // are.
        if(filtro.isIncluirSinCorte())
            sql+="and v.estatus=3 ";
        else
            sql+="and v.estatus in (2,3) ";
        if(filtro.getRango()!=null)
            sql+="and d.fecha between ? and ? ";
        
        if(filtro.getProductoId()>0)
            sql+="and producto_id=? ";
        // The id list from TiposHelper is concatenated into the IN clause, so it takes no
        // placeholder and is absent from the binding order below.
        if(filtro.getTipoProductoId()>0)
            sql+="and p.IdTipoProducto in ("+TiposHelper.getFiltroTipoProducto(filtro.getTipoProductoId(), session)+") ";
        if(filtro.getClienteId()>0)
            sql+="and cliente_id=? ";
        if(filtro.getVendedorId()>0)
            sql+="and ve.IdVendedor=? ";
        if(filtro.getUsuarioVentaId()>0)
            sql+="and user_venta_id=? ";
        if(filtro.getDevolucionEstatusId()>0)
            sql+="and d.estatus=? ";
        
        // Grouping by producto_id gives one row per product, with cantidad summed over all
        // matching partidas.
        sql+="group by producto_id ";
        
        // Bindings follow the appended clauses in order: tipo, date range, product, client,
        // seller, sale user, then return status. The tipo-producto filter is skipped here because
        // it has no placeholder.
        return getList(sql, getConnection(session), ps -> {
            int idx=1;
            if(filtro.getTipo()!=null)
                ps.setInt(idx++,filtro.getTipo().getId());
            if(filtro.getRango()!=null){
                ps.setObject(idx++, filtro.getRango().getFechaInicial());
                ps.setObject(idx++, filtro.getRango().getFechaFinal());
            }
            if(filtro.getProductoId()>0)
                ps.setInt(idx++, filtro.getProductoId());
            if(filtro.getClienteId()>0)
                ps.setInt(idx++, filtro.getClienteId());
            if(filtro.getVendedorId()>0)
                ps.setInt(idx++, filtro.getVendedorId());
            if(filtro.getUsuarioVentaId()>0)
                ps.setInt(idx++,filtro.getUsuarioVentaId());
            if(filtro.getDevolucionEstatusId()>0)
                ps.setInt(idx,filtro.getDevolucionEstatusId());
        }, rs -> {
            RptVentasProductoConsolidadoResult to = new RptVentasProductoConsolidadoResult();
            to.setProductoId(rs.getInt("producto_id"));
            to.setProducto(rs.getString("producto"));
            to.setCodigo(rs.getString("codigo"));
            // JDBC column labels are matched case-insensitively, so "idTipoProducto" reads the
            // p.IdTipoProducto column.
            to.setTipoProductoId(rs.getInt("idTipoProducto"));
            to.setCategoria(rs.getString("tipoProducto"));
            to.setUnidad(rs.getString("unidad"));
            to.setCantidad(rs.getBigDecimal("cantidad"));
            return to;
        });
    }
    
    /**
     * Reads one devolucion by primary key with no status filter, so cancelled devoluciones are
     * returned too, each with its partidas loaded.
     */
    public Devolucion getById(int id,DBSessionTO session) {
        String sql = "select "+SELECT+"from devoluciones_venta where id=? ";
        return get(sql, getConnection(session), ps -> {
            ps.setInt(1, id);
        }, rs -> {
            Devolucion vc = new Devolucion();
            vc.setId(rs.getInt("id"));
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
            vc.setMotivo(rs.getString("motivo"));
            vc.setAlmacenId(rs.getInt("almacen_id"));
            vc.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            vc.setTipoDevolucion(TipoDevolucion.fromInt(rs.getInt("tipo_devolucion")));
            vc.setPartidas(this.getPartidas(vc.getId(),DBSessionTO.duplicate(session)));
            return vc;
        });
    }
}
