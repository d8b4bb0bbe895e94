/*
 * Reads and writes order rows of table tblPedido2 through the generic helpers inherited from
 * AbstractDAO (get, getList, insert, update). Each method builds its SQL in a StringBuilder and
 * passes a lambda that sets the PreparedStatement parameters in placeholder order. Reads also pass
 * a QueryBinder lambda that turns one ResultSet row into a Pedido2TO, a search result or a status.
 * Most reads share the SELECT column list, which ends with a comma and so must be followed by
 * another select item before FROM. Deletion only sets activo = 0; getByEntity and getByFiltro keep
 * activo=1 rows, while getById and getByTipoReferenciaDocReferencia do not filter on it.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class Pedido2DAOImp  extends AbstractDAO implements GenericDAO<Pedido2TO> {

    /**
     * Because of the trailing comma, callers must append at least one more select item before
     * FROM: most append the currency columns, and getEstatusById appends a dummy literal.
     * getByFiltro repeats the same list inline and then adds its computed columns.
     */
    private static final String SELECT = "SELECT idPedido, tblPedido2.folio, tblPedido2.idCliente, tblPedido2.cliente, tblPedido2.idEstatus, tblPedido2.comentarios, tblPedido2.fecha, tblPedido2.referencia, tblPedido2.subtotal, tblPedido2.retenciones, tblPedido2.traslados, tblPedido2.total, fechaEstimada,tblPedido2.descuentoManual,tblPedido2.descuentoPoliticas,tblPedido2.vendedor_id,tblPedido2.vendedor_titular_id, tblPedido2.idMoneda,tblPedido2.tipoCambio,tblPedido2.idSucursal,idDocReferencia,tipoReferencia,fecha_surtido,fecha_entrega, incluirImpuestos, tblPedido2.facturada, ";
    
    @Override
    public Pedido2TO getById(Integer id, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        strSQL.append("FROM tblPedido2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblPedido2.idMoneda ");
        strSQL.append("WHERE idPedido = ? ");
        
        return get(strSQL.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
            t.setInt(1,id);
        },getBinder(dbSessionTO));
    }

    /**
     * One SucursalBLImp is created per binder and reused for every row. Each mapped row triggers
     * its own branch lookup by idSucursal, so a list of N orders costs N extra branch queries.
     */
    private QueryBinder<Pedido2TO> getBinder(DBSessionTO session){
        SucursalBLImp sbl= new SucursalBLImp();
        
        QueryBinder<Pedido2TO> binder = (ResultSet rs) -> {
            try {
                // The branch must be fetched before the transfer object exists, because Pedido2TO
                // takes it in its constructor. The lookup gets a duplicate of the session rather
                // than the caller's own session object.
                SucursalTO sucursal=sbl.getById(rs.getInt("idSucursal"),DBSessionTO.duplicate(session));
                Pedido2TO consulta = new Pedido2TO(sucursal);
                consulta.setIdPedido(rs.getInt("idPedido"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setIdCliente(rs.getInt("idCliente"));
                consulta.setCliente(rs.getString("cliente"));
                // Status ids are resolved only within the list from getEstatusPedidos. An id
                // outside that list gets whatever fromInt returns for unknown values.
                consulta.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusPedidos(),rs.getInt("idEstatus")));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setReferencia(rs.getString("referencia"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
                consulta.setFechaEstimada(rs.getObject("fechaEstimada", LocalDateTime.class));
                consulta.setDescuentoManual(rs.getBigDecimal("descuentoManual"));
                consulta.setDescuentoPoliticas(rs.getBigDecimal("descuentoPoliticas"));
                // The columns moneda, mdescripcion, sufijo, decimales and simbolo are not in
                // SELECT. They come from the currency select fragment, so this binder only works
                // with queries that append MONEDA_JOIN_SELECT_SUBSTRING.
                consulta.setMoneda(new MonedaTO());
                consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                consulta.getMoneda().setmoneda(rs.getString("moneda"));
                consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
                consulta.getMoneda().setSufijo(rs.getString("sufijo"));
                consulta.getMoneda().setDecimales(rs.getInt("decimales"));
                consulta.getMoneda().setsimbolo(rs.getString("simbolo"));
                // JDBC getInt returns 0 for SQL NULL, so an order that is not linked to a document
                // gets idDocumentoReferencia 0, and fromInt below receives 0 as the type.
                consulta.setIdDocumentoReferencia(rs.getInt("idDocReferencia"));
                consulta.setTipoReferencia(TiposComprobante.fromInt(rs.getInt("tipoReferencia")));
                // getObject with LocalDate returns null when the column is NULL, so orders not yet
                // supplied or delivered keep null dates.
                consulta.setFechaSurtido(rs.getObject("fecha_surtido", LocalDate.class));
                consulta.setFechaEntrega(rs.getObject("fecha_entrega", LocalDate.class));
                consulta.setIdVendedor(rs.getInt("vendedor_id"));
                consulta.setIdVendedorCuenta(rs.getInt("vendedor_titular_id"));
                consulta.setIncluirImpuestos(rs.getBoolean("incluirImpuestos"));
                consulta.setFacturada(rs.getBoolean("facturada"));
                return consulta;
            } catch (Throwable ex) {
                // The throw is applied to sneakyThrow's result only to satisfy the compiler. The
                // method itself throws, so the original exception, including a checked
                // SQLException, leaves the lambda unchanged.
                throw sneakyThrow(ex);
            }
        };
        return binder;
    }
    /**
     * Row mapper for getByFiltro results. It reads the computed columns nombreVendedor,
     * nombreVendedorTitular, folioFactura, folioFactura2 and folioRemision, which only that query
     * defines, so it cannot be paired with the shared SELECT. Unlike getBinder, it does not load
     * the branch.
     */
    private QueryBinder<ResultadoBusquedaPedidoVO> getBinderBusqueda(DBSessionTO session){
        SucursalBLImp sbl= new SucursalBLImp();
        QueryBinder<ResultadoBusquedaPedidoVO> binder = (ResultSet rs) -> {
            try {
                ResultadoBusquedaPedidoVO consulta = new ResultadoBusquedaPedidoVO();
                consulta.setIdDocumento(rs.getInt("idPedido"));
                consulta.setFolio(rs.getString("tblPedido2.folio"));
                consulta.setIdCliente(rs.getInt("idCliente"));
                consulta.setCliente(rs.getString("cliente"));
                consulta.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusPedidos(),rs.getInt("idEstatus")));
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("subtotal"));
                consulta.setRetenciones(rs.getBigDecimal("retenciones"));
                consulta.setTraslados(rs.getBigDecimal("traslados"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setMoneda(new MonedaTO());
                consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                consulta.getMoneda().setmoneda(rs.getString("moneda"));
                consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
                consulta.getMoneda().setSufijo(rs.getString("sufijo"));
                consulta.getMoneda().setDecimales(rs.getInt("decimales"));
                consulta.getMoneda().setsimbolo(rs.getString("simbolo"));
                consulta.setIdVendedor(rs.getInt("vendedor_id"));
                consulta.setVendedor(rs.getString("nombreVendedor"));
                consulta.setIdVendedorTitular(rs.getInt("vendedor_titular_id"));
                consulta.setVendedorTitular(rs.getString("nombreVendedorTitular"));
                consulta.setFechaSurtido(rs.getObject("fecha_surtido", LocalDate.class));
                consulta.setFechaEntrega(rs.getObject("fecha_entrega", LocalDate.class));
                consulta.setFacturada(rs.getBoolean("facturada"));
                consulta.setTipoReferencia(TiposComprobante.fromInt(rs.getInt("tipoReferencia")));
                // The invoice folio of a remision wins when present, and the direct CFDI folio is
                // the fallback. Example: an order referencing an invoiced remision has cfd2
                // matched, so folioFactura2 is something like "A 15" and is used. If the remision
                // is not invoiced, cfd2.folio is NULL and CONCAT yields NULL, so folioFactura is
                // used, which is '' for a remision reference.
                if (rs.getString("folioFactura2")!=null && !rs.getString("folioFactura2").isEmpty())
                    consulta.setFolioFactura(rs.getString("folioFactura2"));
                else
                    consulta.setFolioFactura(rs.getString("folioFactura"));
                consulta.setFolioRemision(rs.getString("folioRemision"));
                
                return consulta;
            } catch (Throwable ex) {
                throw sneakyThrow(ex);
            }
        };
        return binder;
    }
    
    @Override
    public List<Pedido2TO> getByEntity(Pedido2TO to, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
         strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
            strSQL.append("FROM tblPedido2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblPedido2.idMoneda ");
            strSQL.append("WHERE (?) IN (folio,0) AND (?) IN (idCliente,0) ");
            strSQL.append("AND (?) IN (idEstatus,0) AND tblPedido2.activo=1 ");

      
       return getList(strSQL.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setString(1,to.getFolio());
               t.setInt(2, to.getIdCliente());

               // getEstatus() is dereferenced without a null check, so the example object must
               // always carry a status.
               t.setInt(3, to.getEstatus().getId());
        },getBinder(dbSessionTO));
    }

    /**
     * Builds a dynamic search in two passes: first the WHERE text, then the parameter binding. The
     * passes must append conditions in the same order. A new condition needs its placeholder added
     * to both at the same relative position, or every later parameter shifts. Sellers, referenced
     * documents and the client are LEFT JOINed, so missing references leave NULLs rather than
     * dropping the order. Results are sorted newest first.
     */
    public List<ResultadoBusquedaPedidoVO> getByFiltro(FiltroBusquedaPedido filtro,DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idPedido, tblPedido2.folio, tblPedido2.idCliente, tblPedido2.cliente, tblPedido2.idEstatus, tblPedido2.comentarios, tblPedido2.fecha, tblPedido2.referencia, tblPedido2.subtotal, tblPedido2.retenciones, tblPedido2.traslados, tblPedido2.total, fechaEstimada,tblPedido2.descuentoManual,tblPedido2.descuentoPoliticas,tblPedido2.vendedor_id,tblPedido2.vendedor_titular_id, tblPedido2.idMoneda,tblPedido2.tipoCambio,tblPedido2.idSucursal,idDocReferencia,tipoReferencia,fecha_surtido,fecha_entrega, incluirImpuestos, tblPedido2.facturada, ");
        strSQL.append("CONCAT(IFNULL(v.NombreVendedor,''),' ', IFNULL(v.APaternoVendedor,''),' ',IFNULL(v.AMaternoVendedor,''))as nombreVendedor, ");
        strSQL.append("CONCAT(IFNULL(vt.NombreVendedor,''),' ', IFNULL(vt.APaternoVendedor,''),' ',IFNULL(vt.AMaternoVendedor,''))as nombreVendedorTitular, ");
        // Each CASE yields a folio only for its own reference type and '' otherwise, and a NULL
        // serie is treated as ''. The type codes from TiposComprobante are written into the SQL
        // text, not bound as parameters.
        strSQL.append("CASE WHEN tipoReferencia = ").append(TiposComprobante.CFDI_33.getTipo()).append(" then concat(IFNULL(cfd.serie,''), ' ', cfd.folio) else '' end as folioFactura, ");
        strSQL.append("CASE WHEN tipoReferencia = ").append(TiposComprobante.REMISION_33.getTipo()).append(" then rem.folio else '' end as folioRemision, ");
        strSQL.append("CASE WHEN tipoReferencia = ").append(TiposComprobante.REMISION_33.getTipo()).append(" then concat(IFNULL(cfd2.serie,''), ' ', cfd2.folio) else '' end as folioFactura2, ");
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        strSQL.append("FROM tblPedido2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblPedido2.idMoneda ");
        strSQL.append("LEFT JOIN tblvendedor v on tblPedido2.vendedor_id=v.IdVendedor ");
        strSQL.append("LEFT JOIN tblvendedor vt on tblPedido2.vendedor_titular_id=vt.IdVendedor ");
        // idDocReferencia can point to either a CFD or a remision. The tipoReferencia test in each
        // join condition stops an id meant for one table from matching a row of the other.
        strSQL.append("LEFT JOIN tblcfd cfd on tblPedido2.idDocReferencia = cfd.IdCfd and tipoReferencia = ").append(TiposComprobante.CFDI_33.getTipo()).append(" ");
        strSQL.append("LEFT JOIN tblRemision2 rem on tblPedido2.idDocReferencia = rem.idRemision and tipoReferencia = ").append(TiposComprobante.REMISION_33.getTipo()).append(" ");
        // cfd2 is reached only through the matched remision's idCfdFacturada, so it stays NULL
        // when the order does not reference a remision or the remision has no invoice.
        strSQL.append("LEFT JOIN tblcfd cfd2 on rem.idCfdFacturada = cfd2.IdCfd ");
        strSQL.append("LEFT JOIN tblcliente c ON c.IdCliente=tblPedido2.idCliente ");
        // Both transport joins go through the seller alias v, so they depend on the seller join
        // above. They are added only when the matching filter id is positive, which is the same
        // test that later adds and binds their conditions.
        if (filtro.getTrasporteId()>0)
            strSQL.append("LEFT JOIN trasportes t on v.trasporte_id = t.id ");
        if (filtro.getTrasporteEntregaId()>0)
            strSQL.append("LEFT JOIN trasportes te on v.trasporte_entrega_id = te.id ");
        // This condition is always present, so every later condition can start with AND. Its
        // parameter is always bound first, and an idMoneda of 0 matches every currency.
        strSQL.append("WHERE (?) IN (tblPedido2.idMoneda,0) ");
        // Folio uses LIKE with the value bound as given, with no % added. It matches exactly
        // unless the caller includes wildcards, unlike razonSocial and referencia below.
        if (filtro.getFolio()!=null && !filtro.getFolio().isEmpty())
            strSQL.append("AND tblPedido2.folio like ? ");
        // A positive clienteId takes precedence: razonSocial is then neither added to the SQL nor
        // bound.
        if (filtro.getClienteId()>0)
            strSQL.append("AND tblPedido2.idCliente = ? ");
        else if (filtro.getRazonSocial()!=null && !filtro.getRazonSocial().isEmpty())
            strSQL.append("AND tblPedido2.cliente like ? ");
        if (filtro.getReferencia()!=null && !filtro.getReferencia().isEmpty())
            strSQL.append("AND tblPedido2.referencia like ? ");
        // One placeholder is emitted per status, separated by commas. For example, two statuses
        // produce "IN( ?,? )" and consume two parameter indexes.
        if (filtro.getEstatus()!=null) {
            strSQL.append("AND tblPedido2.idEstatus IN( ");
            String coma = "";
            for (EstatusDocumentoAdmin estatus : filtro.getEstatus()) {
                strSQL.append(coma).append("?");
                coma = ",";
            }
            strSQL.append(" ) ");
        }
        if (filtro.getFechaCreacion()!=null){
            // BETWEEN includes both bounds, and the same rule applies to fechaEstimada below.
            strSQL.append("AND (tblPedido2.fecha BETWEEN ? AND ?) ");
        }
        if (filtro.getFechaEstimada()!=null){
            strSQL.append("AND (tblPedido2.fechaEstimada BETWEEN ? AND ?) ");
        }
        // isRelacionado works as three states: null applies no filter, true keeps linked orders
        // and false keeps unlinked ones. No parameter is bound for this condition.
        if (filtro.isRelacionado()!=null){
            if (filtro.isRelacionado())
                strSQL.append("AND tblPedido2.idDocReferencia IS NOT NULL ");
            else
                strSQL.append("AND tblPedido2.idDocReferencia IS NULL ");
        }
        if (filtro.getFacturado()!=null){
            strSQL.append("AND tblPedido2.facturada = ? ");
        }
        if (filtro.getTrasporteId()>0)
            strSQL.append("AND t.id=? ");
        if (filtro.getTrasporteEntregaId()>0)
            strSQL.append("AND te.id=? ");
        // With a positive idMoneda the currency condition appears a second time, and its
        // placeholder is the last one, bound after the transport ids.
        if (filtro.getIdMoneda()>0) {
            strSQL.append("AND (?) IN (tblPedido2.idMoneda,0) ");
        }
        strSQL.append("AND tblPedido2.activo=1 ORDER BY fecha desc");
        return getList(strSQL.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
            // index starts at 1 and each conditional block advances it only when its clause was
            // appended above. For example, with only a folio and one status, the indexes are
            // currency 1, folio 2, status 3.
            int index=1;
                t.setInt(index++, filtro.getIdMoneda());
                if (filtro.getFolio()!=null && !filtro.getFolio().isEmpty()) {
                    t.setString(index++,filtro.getFolio());
                }
                if (filtro.getClienteId()>0)
                    t.setInt(index++,filtro.getClienteId());
                else if (filtro.getRazonSocial()!=null && !filtro.getRazonSocial().isEmpty()){
                    // Wrapping the value in % makes the LIKE a substring match on the stored
                    // client name.
                    t.setString(index++,"%"+filtro.getRazonSocial()+"%");
                }
                if (filtro.getReferencia()!=null && !filtro.getReferencia().isEmpty()) {
                    t.setString(index++,"%"+filtro.getReferencia()+"%");
                }
                if (filtro.getEstatus() != null) {
                    for (EstatusDocumentoAdmin estatus : filtro.getEstatus()) {
                        t.setInt(index++, estatus.getId());
                    }
                }
                if (filtro.getFechaCreacion()!=null){
                    t.setObject(index++, filtro.getFechaCreacion().getFechaInicial());
                    t.setObject(index++, filtro.getFechaCreacion().getFechaFinal());
                }
                if (filtro.getFechaEstimada()!=null){
                    t.setObject(index++, filtro.getFechaEstimada().getFechaInicial());
                    t.setObject(index++, filtro.getFechaEstimada().getFechaFinal());
                }
                if (filtro.getFacturado()!=null){
                    t.setBoolean(index++, filtro.getFacturado());
                }
                if (filtro.getTrasporteId()>0)
                    t.setInt(index++,filtro.getTrasporteId());
                if (filtro.getTrasporteEntregaId()>0)
                    t.setInt(index++,filtro.getTrasporteEntregaId());
                // This is the final placeholder, so index is not advanced.
                if (filtro.getIdMoneda()>0)
                    t.setInt(index,filtro.getIdMoneda());
        },getBinderBusqueda(dbSessionTO));
    }
    
    @Override
    public ResultadoWS insert(Pedido2TO to, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO tblPedido2 ");
        sql.append("(folio, idCliente, cliente, idEstatus,comentarios, ");
        sql.append("fecha, referencia, subtotal, retenciones, traslados, ");
        sql.append("total,fechaEstimada,descuentoManual,descuentoPoliticas, ");
        sql.append("idMoneda,tipoCambio,idEmpresa,idSucursal,vendedor_id,");
        sql.append("vendedor_titular_id, incluirImpuestos, facturada) ");
        sql.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?, ?,?,?,?,? ,?,?,?) ");

        return insert(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
            int index=1;
                t.setString(index++,to.getFolio());
                t.setInt(index++, to.getIdCliente());
                t.setString(index++, to.getCliente());
                t.setInt(index++, to.getEstatus().getId());
                
                t.setString(index++,to.getComentarios());
                t.setObject(index++, to.getFecha());
                t.setString(index++,to.getReferencia());
                t.setBigDecimal(index++, to.getSubtotal());
                // The retenciones and traslados columns are fed from getImpuestosRetenidos and
                // getImpuestosTrasladados. On read, only the search binder maps these amounts
                // back.
                t.setBigDecimal(index++, to.getImpuestosRetenidos());
                t.setBigDecimal(index++, to.getImpuestosTrasladados());
                t.setBigDecimal(index++, to.getTotal());
                t.setObject(index++, to.getFechaEstimada());
                t.setBigDecimal(index++, to.getDescuentoManual());
                t.setBigDecimal(index++,to.getDescuentoPoliticas());
                t.setInt(index++, to.getMoneda().getidMoneda());
                t.setBigDecimal(index++,to.getTipoCambio());
                t.setInt(index++, dbSessionTO.getIdEmpresa());
                t.setInt(index++, to.getSucursal().getIdSucursal());
                t.setInt(index++, to.getIdVendedor());
                t.setInt(index++, to.getIdVendedorCuenta());
                t.setBoolean(index++, to.isIncluirImpuestos());
                t.setBoolean(index++, to.isFacturada());
        });
    }

    @Override
    public ResultadoWS update(Pedido2TO to, DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  idEstatus = ?, comentarios = ?, referencia = ?, folio=?, ");
        sql.append("subtotal=?, retenciones=?, traslados=?,total=?,fechaEstimada=?,descuentoManual=?,descuentoPoliticas=?, ");
        sql.append("idMoneda=?,tipoCambio=?,fecha_surtido=?,fecha_entrega=?,vendedor_id=?,vendedor_titular_id=?, incluirImpuestos=?, facturada=? ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
            int index=1;
                t.setInt(index++, to.getEstatus().getId());
                t.setString(index++,to.getComentarios());
                t.setString(index++,to.getReferencia());
                t.setString(index++,to.getFolio());
                
                t.setBigDecimal(index++, to.getSubtotal());
                t.setBigDecimal(index++, to.getImpuestosRetenidos());
                t.setBigDecimal(index++, to.getImpuestosTrasladados());
                t.setBigDecimal(index++, to.getTotal());
                
                t.setObject(index++, to.getFechaEstimada());
                t.setBigDecimal(index++, to.getDescuentoManual());
                t.setBigDecimal(index++, to.getDescuentoPoliticas());
                t.setInt(index++, to.getMoneda().getidMoneda());
                t.setBigDecimal(index++,to.getTipoCambio());
                t.setObject(index++,to.getFechaSurtido());
                t.setObject(index++,to.getFechaEntrega());
                t.setInt(index++, to.getIdVendedor());
                t.setInt(index++, to.getIdVendedorCuenta());
                t.setBoolean(index++, to.isIncluirImpuestos());
                t.setBoolean(index++, to.isFacturada());
                t.setInt(index++, to.getIdPedido());
        });
    }

    @Override
    public ResultadoWS delete(Pedido2TO to, DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  activo = 0 ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1, to.getIdPedido());
        });
    }

    /**
     * Links the order to a document. The stored tipoReferencia decides which table getByFiltro
     * joins idDocReferencia against, so id and type must be written together. tipoReferencia must
     * not be null because getTipo() is called on it.
     */
    public ResultadoWS setDocumentoReferecia(int idPedido, int idDocReferencia, TiposComprobante tipoReferencia,DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  idDocReferencia=?,tipoReferencia=? ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1, idDocReferencia);
                t.setInt(2, tipoReferencia.getTipo());
                t.setInt(3, idPedido);
        });
    }
    
    /**
     * Only sets the facturada flag; idDocReferencia and tipoReferencia are left as they are.
     */
    public ResultadoWS updateFacturado(int idPedido, DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  facturada=1 ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1, idPedido);
        });
    }
    
    /**
     * Only clears the facturada flag; any linked document reference stays in place.
     */
    public ResultadoWS removerFacturado(int idPedido, DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  facturada=0 ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1, idPedido);
        });
    }
    
    /**
     * Writes produccion_id for one order; none of the reads in this class select that column.
     */
    public ResultadoWS updateProduccionId(int idPedido,int produccion_id, DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  produccion_id=? ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1, produccion_id);
                t.setInt(2, idPedido);
        });
    }
    
    /**
     * Changes only the status id, so the other fields keep their values. estatus must not be null.
     */
    public ResultadoWS updateEstatus(int idPedido,EstatusDocumentoAdmin estatus, DBSessionTO dbSessionTO) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblPedido2 SET  idEstatus=? ");
        sql.append("WHERE idPedido = ? ");
        
        return update(sql.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1, estatus.getId());
                t.setInt(2, idPedido);
        });
    }
    
    /**
     * Finds the orders linked to one document. Both type and id are required because ids from the
     * CFD table and the remision table can coincide. Rows with activo = 0 are included.
     */
    public List<Pedido2TO> getByTipoReferenciaDocReferencia(TiposComprobante tipoReferencia,Integer idDoc,DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
         strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
            strSQL.append("FROM tblPedido2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblPedido2.idMoneda ");
            strSQL.append("WHERE tipoReferencia = ? and idDocReferencia=? ");

      
       return getList(strSQL.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1,tipoReferencia.getTipo());
                t.setInt(2,idDoc);
        },getBinder(dbSessionTO));
    }
    
    /**
     * Reads only idEstatus, so it appends a dummy select item to close SELECT's trailing comma
     * instead of joining currency. The id is resolved against the list from getEstatusPedidos().
     */
    public EstatusDocumentoAdmin getEstatusById(int id,DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT).append("'' as dummy ");
        strSQL.append("FROM tblPedido2 ");
        strSQL.append("WHERE idPedido = ? ");
        
        return get(strSQL.toString(),getConnection(dbSessionTO),(PreparedStatement t) -> {
                t.setInt(1,id);
        },(ResultSet rs) -> {
            try {
                return EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusPedidos(),rs.getInt("idEstatus"));
            } catch (Throwable ex) {
                throw sneakyThrow(ex);
            }
        });
    }

    // Rethrows checked exceptions from the binder lambdas without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time and the original
        // throwable propagates. The declared RuntimeException return value is never produced.
        throw (T) thrown;
    }
}
