/*
 * Reads and writes service orders in ordenes_servicio and their line items in
 * ordenes_servicio_partidas through the JDBC helpers inherited from AbstractDAO. Each method
 * builds an SQL string and hands getList, get, getMasterDetail, insert or update three things: a
 * connection from the session, a lambda that binds the ? placeholders in order, and, for reads, a
 * lambda that maps each result row to an object. The plain list queries share the SELECT column
 * list and the getBinder mapper. The search and report queries use their own mappers because they
 * also join client, contact, seller and collaborator names. Optional filters use the form (?) IN
 * (column, 0), so binding 0 turns a filter off, and cancelling an order is a status change rather
 * than a row removal.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.daos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.UnidadDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoAgrupamientoOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Holds no per-call state. Apart from the SELECT constant, every query string and its binding
 * lambdas are built inside the method, so one instance can serve calls made with different
 * sessions.
 */
public class OrdenServicioDaoImp extends AbstractDAO {
    /**
     * Column list for the queries mapped by getBinder, whose unqualified names must match these.
     * The trailing space lets a caller append FROM directly, as getByTipoReferenciaDocReferencia
     * does.
     */
    private static final String
            SELECT = "SELECT id, fecha_captura, fecha_cierre, estatus, sucursal_id, cliente_id, contacto_id, comentarios, subtotal, total, vendedor_id, comision, folio, facturada, tipoReferencia, idDocReferencia ";

    /**
     * Lists the session company's orders and narrows them by each non-zero filter field. In (?) in
     * (estatus,0) the row passes when the bound value equals the column or is 0. A filter with
     * sucursal 5 keeps only rows with sucursal_id 5, while a filter with sucursal 0 keeps every
     * row.
     */
    public List<OrdenServicio> getOrdenesServicio(OrdenServicio filtro, DBSessionTO session) {
        String strSQL = SELECT + " FROM ordenes_servicio WHERE idEmpresa = ? AND (?) in (estatus,0) AND (?) in (sucursal_id,0) "
                + "AND (?) in (cliente_id,0) AND (?) in (contacto_id,0) AND (?) in (vendedor_id,0) ";
        return getList(strSQL, getConnection(session),
                pstmt -> {
                    int i = 1;
                    // The company id always comes from the session, never from the filter, and is
                    // bound first to match the first placeholder.
                    pstmt.setInt(i++, session.getIdEmpresa());
                    // A null status is sent as 0, which turns the status filter off.
                    pstmt.setInt(i++, filtro.getEstatus() != null ? filtro.getEstatus().getId() : 0);
                    pstmt.setInt(i++, filtro.getSucursalId());
                    pstmt.setInt(i++, filtro.getClienteId());
                    pstmt.setInt(i++, filtro.getContactoId());
                    pstmt.setInt(i++, filtro.getVendedorId());
                }, getBinder());
    }

    /**
     * Finds the orders linked to one document, the id and type pair written by
     * setDocumentoReferecia. The type is matched through its getTipo() code, so tipoReferencia
     * must be non-null. idDoc is unboxed by setInt, so it must be non-null too.
     */
    public List<OrdenServicio> getByTipoReferenciaDocReferencia(TiposComprobante tipoReferencia, Integer idDoc, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM ordenes_servicio ");
        strSQL.append("WHERE tipoReferencia = ? and idDocReferencia=? ");

        return getList(strSQL.toString(), getConnection(dbSessionTO),
                pstmt -> {
                    int i = 1;
                    pstmt.setInt(i++, tipoReferencia.getTipo());
                    pstmt.setInt(i++, idDoc);
                }, getBinder());
    }

    /**
     * Searches orders for a listing, one row per order, with client, seller and contact names and
     * the collaborators of all its lines in one string. Joining the lines multiplies rows, so
     * GROUP BY sv.id folds them back to one per order. Results come newest capture date first,
     * then by folio.
     */
    public List<OrdenServicioVO> searchOrdenesServicio(FiltroOrdenServicioVO filtro, DBSessionTO session) {

        // GROUP_CONCAT DISTINCT lists each collaborator name once. Lines without a collaborator
        // contribute an empty string, which DISTINCT keeps at most once. The WHERE tests cli.rfc
        // and cli.razonSocial with LIKE, and LIKE on NULL is never true. So orders with no
        // matching client row are dropped even though the client join is LEFT.
        String strSQL = "SELECT sv.id, sv.fecha_captura, sv.fecha_cierre, sv.estatus, sv.sucursal_id, sv.cliente_id, sv.contacto_id, " +
                "sv.comentarios, sv.subtotal,  sv.total, sv.vendedor_id, sv.comision, cli.rfc, cli.razonSocial, " +
                "vend.NombreVendedor, vend.APaternoVendedor, vend.AMaternoVendedor, con.Nombre, con.ApellidoPaterno, con.ApellidoMaterno, " +
                "sv.folio, sv.facturada, " +
                "GROUP_CONCAT(DISTINCT CASE WHEN svp.colaborador_id IS NOT NULL THEN CONCAT(IFNULL(co.nombre,''),' ', IFNULL(co.apellidoPaterno,''),' ',IFNULL(co.apellidoMaterno,'')) else '' end) as colaboradores " +
                "FROM ordenes_servicio sv LEFT JOIN ordenes_servicio_partidas svp ON svp.produccion_id = sv.id " +
                "LEFT JOIN tblCliente cli ON sv.cliente_id = cli.idCliente " +
                "LEFT JOIN tblContacto con ON sv.contacto_id= con.idContacto " +
                "LEFT JOIN colaboradores co on svp.colaborador_id = co.id " +
                "LEFT JOIN tblVendedor vend ON sv.vendedor_id = vend.IdVendedor  WHERE cli.rfc like ? AND cli.razonSocial like ? ";

        // At most one of these two date clauses is added, chosen by the date type. Any other type,
        // or null, adds no date filter, and the binder below must bind exactly as many values as
        // were appended.
        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_CAPTURA))
                strSQL += " AND sv.fecha_captura BETWEEN ? AND ? ";

        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_CIERRE))
                strSQL += " AND sv.fecha_cierre BETWEEN ? AND ? ";


        // These placeholders are bound after the optional dates, in this order: status, folio
        // pattern, branch, client, seller. Unlike the other ids, the branch test is a plain
        // equality with no 0 wildcard. Orders without a folio pass the folio test whatever the
        // pattern is.
        strSQL += " AND (?) IN (sv.estatus,0) "
                + " AND (folio like ? OR folio is null) "
                + " AND sv.sucursal_id = ? "
                + " AND (?) IN (sv.cliente_id,0) "
                + " AND (?) IN (sv.vendedor_id,0) "
                + "GROUP BY sv.id "
                + "ORDER BY sv.fecha_captura DESC, sv.folio ";

        return getList(strSQL, getConnection(session),
                pstmt -> {
                    int i = 1;
                    // A null or empty text filter becomes "%%", which matches any non-null value.
                    // Otherwise the text is wrapped, so rfc "ABC" becomes "%ABC%" and matches any
                    // rfc that contains it.
                    pstmt.setString(i++, (filtro.getClienterfc() != null && !filtro.getClienterfc().isEmpty()) ? "%" + filtro.getClienterfc() + "%" : "%%");
                    pstmt.setString(i++, (filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) ? "%" + filtro.getClienteNombre() + "%" : "%%");
                    // This branch must stay in step with the date clauses appended above. Two
                    // values are bound whenever a capture or closing date type is set.
                    if (filtro.getTipoFecha() == TipoFechaOrden.FECHA_CAPTURA || filtro.getTipoFecha() == TipoFechaOrden.FECHA_CIERRE) {
                        // If a date type is chosen but a bound is missing, both placeholders get
                        // SQL NULL (type code 0 is java.sql.Types.NULL). BETWEEN with a NULL bound
                        // is never true, so the search then returns no rows.
                        if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                            pstmt.setObject(i++, filtro.getFechaInicio());
                            pstmt.setObject(i++, filtro.getFechaFin());
                        } else {
                            pstmt.setNull(i++, 0);
                            pstmt.setNull(i++, 0);
                        }
                    }
                    // Status here is a plain int, so 0 means any status, as it does for the client
                    // and seller ids below.
                    pstmt.setInt(i++, filtro.getEstatus());
                    pstmt.setString(i++, (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) ? "%" + filtro.getFolio() + "%" : "%%");
                    pstmt.setInt(i++, filtro.getSucursal_id());
                    pstmt.setInt(i++, filtro.getClienteId());
                    pstmt.setInt(i++, filtro.getVendedorId());
                }, getBinderSearch());
    }

    /**
     * Returns orders that are not yet invoiced and whose status is neither CANCELADO nor ASIGNADA,
     * optionally narrowed by branch, client and one date range. The excluded status ids are
     * concatenated into the SQL text, so only branch, client and dates are parameters. An order
     * leaves this list once updateFacturada sets facturada to 1 or delete cancels it.
     */
    public List<OrdenServicio> getOrdenesServicioAFacturar(FiltroOrdenServicioVO filtro, DBSessionTO session) {
        String strSQL = SELECT + " FROM ordenes_servicio WHERE facturada=0  "
                + "AND estatus not in (" + EstatusDocumentoAdmin.CANCELADO.getId() + ","+EstatusDocumentoAdmin.ASIGNADA.getId()+") "
                + "AND (?) in (sucursal_id,0) "
                + "AND (?) in (cliente_id,0) ";

        // The date clauses come after the two id filters, which is why the binder sets branch and
        // client first and the dates last.
        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_CAPTURA))
                strSQL += " AND fecha_captura BETWEEN ? AND ? ";

        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_CIERRE))
                strSQL += " AND fecha_cierre BETWEEN ? AND ? ";

        return getList(strSQL, getConnection(session),
                pstmt -> {
                    int i = 1;
                    // Branch and client both use the 0 wildcard, so a filter with both at 0
                    // returns every uninvoiced, active order.
                    pstmt.setInt(i++, filtro.getSucursal_id());
                    pstmt.setInt(i++, filtro.getClienteId());
                    if (filtro.getTipoFecha() == TipoFechaOrden.FECHA_CAPTURA || filtro.getTipoFecha() == TipoFechaOrden.FECHA_CIERRE) {
                        if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                            pstmt.setObject(i++, filtro.getFechaInicio());
                            pstmt.setObject(i++, filtro.getFechaFin());
                        } else {
                            pstmt.setNull(i++, 0);
                            pstmt.setNull(i++, 0);
                        }
                    }
                }
                , getBinder());
    }

    /**
     * Loads one order with its lines, products, units and categories in a single query. The LEFT
     * JOINs repeat the order columns on each line row. getMasterDetail receives one lambda for the
     * header, one for each line and sv.id as the key column. An order with no lines still yields
     * one row, whose svp columns are NULL.
     */
    public OrdenServicio getById(int id, DBSessionTO session) {
        // The unit and category select lists and joins come from constants in UnidadDAOImp and
        // TipoProductoDAOImp, and each join constant is followed here by the column it joins on,
        // pr.idUnidad or pr.idTipoProducto. The select constants must supply the idCategoria,
        // categoria, uunidad and ucodigo labels read below.
        String strSQL = "SELECT sv.id, sv.fecha_captura, sv.fecha_cierre, sv.estatus, sv.sucursal_id, sv.cliente_id, sv.contacto_id, sv.comentarios, sv.subtotal, sv.total, " +
                "sv.vendedor_id, sv.comision, sv.folio, sv.facturada, sv.tipoReferencia, sv.idDocReferencia, pr.codigo, pr.claveProdServ, pr.codigoBarras, pr.objeto_impuestos, pr.paraInventario, pr.idUnidad, " +
                "svp.id, svp.producto_id, svp.descripcion, svp.cantidad, svp.precio, svp.comision, svp.total, svp.fecha_captura, svp.fecha_estimada, svp.fecha_entrega, svp.estatus, svp.colaborador_id, " +
                "CONCAT(IFNULL(co.nombre,''),' ', IFNULL(co.apellidoPaterno,''),' ',IFNULL(co.apellidoMaterno,'')) as colaborador, " + UnidadDAOImp.UNIDAD_JOIN_SELECT_SUBSTRING + "," + TipoProductoDAOImp.CATEGORIA_JOIN_SELECT_SUBSTRING
                + "FROM ordenes_servicio sv  LEFT JOIN tblCliente cli ON sv.cliente_id = cli.idCliente " +
                "LEFT JOIN ordenes_servicio_partidas svp ON svp.produccion_id = sv.id " +
                "LEFT JOIN colaboradores co on svp.colaborador_id = co.id " +
                "LEFT JOIN tblProducto pr ON pr.idproducto= svp.producto_id " + UnidadDAOImp.UNIDAD_JOIN_SUBSTRING + " pr.idUnidad " + TipoProductoDAOImp.CATEGORIA_JOIN_SUBSTRING + " pr.idTipoProducto WHERE sv.id=?";

        return getMasterDetail(strSQL, getConnection(session),
                        pstmt -> pstmt.setInt(1, id),
                        rs -> {
                            OrdenServicio servicio = new OrdenServicio();
                            servicio.setId(rs.getInt("id"));
                            servicio.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                            servicio.setFechaCierre(rs.getObject("fecha_cierre", LocalDateTime.class));
                            // Columns that exist in more than one joined table, such as estatus,
                            // sucursal_id and comision, are read with the sv. prefix. That way the
                            // header gets the order's values and not those of a line.
                            servicio.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("sv.estatus")));
                            servicio.setSucursalId(rs.getInt("sv.sucursal_id"));
                            servicio.setClienteId(rs.getInt("cliente_id"));
                            servicio.setContactoId(rs.getInt("contacto_id"));
                            servicio.setComentarios(rs.getString("comentarios"));
                            servicio.setSubtotal(rs.getBigDecimal("subtotal"));
                            servicio.setTotal(rs.getBigDecimal("total"));
                            servicio.setVendedorId(rs.getInt("vendedor_id"));
                            servicio.setComision(rs.getBigDecimal("sv.comision"));
                            servicio.setFolio(rs.getString("folio"));
                            servicio.setFacturada(rs.getBoolean("facturada"));
                            servicio.setIdDocumentoReferencia(rs.getInt("sv.idDocReferencia"));
                            servicio.setTipoReferencia(TiposComprobante.fromInt(rs.getInt("sv.tipoReferencia")));

                            return servicio;
                        },
                        rs -> {
                            PartidaOrdenServicioVO partida = new PartidaOrdenServicioVO();
                            // The line's parent id is taken from the method argument, not from the
                            // row.
                            partida.setServicioId(id);
                            partida.setId(rs.getInt("svp.id"));
                            // JDBC getInt returns 0 for SQL NULL. So on the single row of an order
                            // without lines, the line and product ids here come back as 0.
                            partida.setProductoId(rs.getInt("svp.producto_id"));
                            partida.setDescripcion(rs.getString("descripcion"));
                            partida.setCantidad(rs.getBigDecimal("cantidad"));
                            partida.setPrecioUnitario(rs.getBigDecimal("precio"));
                            partida.setFechaEstimada(rs.getObject("fecha_estimada", LocalDateTime.class));
                            partida.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
                            partida.setColaboradorId(rs.getInt("colaborador_id"));
                            partida.setColaborador(rs.getString("colaborador"));
                            // The qualified "svp.comision" is read as the line's value, since
                            // sv.comision is also selected in this query.
                            partida.setComision(rs.getBigDecimal("svp.comision"));
                            partida.setEstatus(EstatusOrdenServicio.fromId(rs.getInt("svp.estatus")));
                            // Product data is assembled from the joined tblProducto, unit and
                            // category columns. The description comes from the line rather than
                            // the product, and the builder gets a duplicate of the session instead
                            // of the caller's object.
                            final ProductoVentaVO.ProductoVentaBase pv = new ProductoVentaVO.ProductoVentaBase(false);
                            pv.setIdProducto(rs.getInt("svp.producto_id"));
                            pv.setCodigo(rs.getString("pr.codigo"));
                            pv.setCodigoBarras(rs.getString("pr.codigoBarras"));
                            pv.setDescripcion(rs.getString("svp.descripcion"));
                            pv.setClaveProdServ(rs.getString("pr.claveProdServ"));
                            pv.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("pr.objeto_impuestos")));
                            pv.setInventariable(rs.getBoolean("pr.paraInventario"));
                            pv.setTipoProducto(new TipoProductoTO(rs.getInt("idCategoria"), rs.getString("categoria")));
                            pv.setUnidad(new UnidadTO(rs.getInt("pr.idUnidad"), rs.getString("uunidad"), rs.getString("ucodigo")));
                            partida.setProducto(pv.build(DBSessionTO.duplicate(session)));

                            // The line total is read with its svp. prefix for the same reason as
                            // the commission, because sv.total is selected too.
                            partida.setImporte(rs.getBigDecimal("svp.total"));
                            return partida;
                        },
                        "sv.id");

    }

    /**
     * Performs the same single-query load of header and lines as getById, but builds an
     * OrdenServicioVO. It also carries the client's razonsocial, the full seller and contact names
     * and each line's capture date. tipoReferencia and idDocReferencia are not selected, so this
     * header has no reference document set.
     */
    public OrdenServicioVO getVOById(int id, DBSessionTO session) {
        // Each name is a CONCAT of three IFNULL parts joined by spaces, so it is never NULL. A
        // seller with only the first name "A" yields "A  ", and a missing seller yields two
        // spaces.
        String strSQL = "SELECT sv.id, sv.fecha_captura, sv.fecha_cierre, sv.estatus, sv.sucursal_id, sv.cliente_id, sv.contacto_id, sv.comentarios, sv.subtotal, sv.total, " +
                "sv.vendedor_id, sv.comision, sv.folio, sv.facturada, pr.codigo, pr.claveProdServ, pr.codigoBarras, pr.objeto_impuestos, pr.paraInventario, pr.idUnidad, " +
                "svp.id, svp.producto_id, svp.descripcion, svp.cantidad, svp.precio, svp.comision, svp.total, svp.fecha_captura, svp.fecha_estimada, svp.fecha_entrega, svp.estatus, svp.colaborador_id, " +
                "cli.razonsocial, CONCAT(IFNULL(NombreVendedor,''),' ', IFNULL(APaternoVendedor,''),' ',IFNULL(AMaternoVendedor,'')) as vendedor, " +
                "CONCAT(IFNULL(co.nombre,''),' ', IFNULL(co.apellidoPaterno,''),' ',IFNULL(co.apellidoMaterno,'')) as colaborador, " +
                "CONCAT(IFNULL(ct.nombre,''),' ', IFNULL(ct.apellidoPaterno,''),' ',IFNULL(ct.apellidoMaterno,'')) as Contacto, " + UnidadDAOImp.UNIDAD_JOIN_SELECT_SUBSTRING + "," + TipoProductoDAOImp.CATEGORIA_JOIN_SELECT_SUBSTRING
                + "FROM ordenes_servicio sv  LEFT JOIN ordenes_servicio_partidas svp ON svp.produccion_id = sv.id " +
                "LEFT JOIN tblCliente cli ON sv.cliente_id = cli.idCliente " +
                "LEFT JOIN colaboradores co on svp.colaborador_id = co.id " +
                "LEFT JOIN tblVendedor v on sv.vendedor_id = v.idVendedor " +
                "LEFT JOIN tblContacto ct on ct.idContacto = sv.contacto_id " +
                "LEFT JOIN tblProducto pr ON pr.idproducto= svp.producto_id " + UnidadDAOImp.UNIDAD_JOIN_SUBSTRING + " pr.idUnidad " + TipoProductoDAOImp.CATEGORIA_JOIN_SUBSTRING + " pr.idTipoProducto WHERE sv.id=?";
        return getMasterDetail(strSQL, getConnection(session),
                        pstmt -> pstmt.setInt(1, id),
                        rs -> {
                            OrdenServicioVO servicioVO = new OrdenServicioVO();
                            servicioVO.setId(rs.getInt("id"));
                            servicioVO.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                            servicioVO.setFechaCierre(rs.getObject("fecha_cierre", LocalDateTime.class));
                            servicioVO.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("sv.estatus")));
                            servicioVO.setSucursalId(rs.getInt("sv.sucursal_id"));
                            servicioVO.setClienteId(rs.getInt("cliente_id"));
                            servicioVO.setContactoId(rs.getInt("contacto_id"));
                            servicioVO.setComentarios(rs.getString("comentarios"));
                            servicioVO.setSubtotal(rs.getBigDecimal("subtotal"));
                            servicioVO.setTotal(rs.getBigDecimal("total"));
                            servicioVO.setVendedorId(rs.getInt("vendedor_id"));
                            servicioVO.setComision(rs.getBigDecimal("sv.comision"));
                            servicioVO.setFolio(rs.getString("folio"));
                            servicioVO.setCliente(rs.getString("cli.razonsocial"));
                            // The contact CONCAT is aliased Contacto. Reading it as "contacto"
                            // works because JDBC treats column labels given to getters as
                            // case-insensitive.
                            servicioVO.setContacto(rs.getString("contacto"));
                            servicioVO.setVendedor(rs.getString("vendedor"));
                            servicioVO.setFacturada(rs.getBoolean("facturada"));
                            return servicioVO;
                        },
                        rs -> {
                            PartidaOrdenServicioVO partida = new PartidaOrdenServicioVO();
                            partida.setServicioId(id);
                            partida.setId(rs.getInt("svp.id"));
                            partida.setProductoId(rs.getInt("svp.producto_id"));
                            partida.setDescripcion(rs.getString("descripcion"));
                            partida.setCantidad(rs.getBigDecimal("cantidad"));
                            partida.setPrecioUnitario(rs.getBigDecimal("precio"));
                            partida.setFechaCaptura(rs.getObject("svp.fecha_captura", LocalDateTime.class));
                            partida.setFechaEstimada(rs.getObject("fecha_estimada", LocalDateTime.class));
                            partida.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
                            partida.setColaboradorId(rs.getInt("colaborador_id"));
                            partida.setComision(rs.getBigDecimal("svp.comision"));
                            partida.setEstatus(EstatusOrdenServicio.fromId(rs.getInt("svp.estatus")));
                            partida.setColaborador(rs.getString("colaborador"));
                            partida.setImporte(rs.getBigDecimal("svp.total"));
                            final ProductoVentaVO.ProductoVentaBase pv = new ProductoVentaVO.ProductoVentaBase(false);
                            pv.setIdProducto(rs.getInt("svp.producto_id"));
                            pv.setCodigo(rs.getString("pr.codigo"));
                            pv.setCodigoBarras(rs.getString("pr.codigoBarras"));
                            pv.setDescripcion(rs.getString("svp.descripcion"));
                            pv.setClaveProdServ(rs.getString("pr.claveProdServ"));
                            pv.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("pr.objeto_impuestos")));
                            pv.setInventariable(rs.getBoolean("pr.paraInventario"));
                            pv.setTipoProducto(new TipoProductoTO(rs.getInt("idCategoria"), rs.getString("categoria")));
                            pv.setUnidad(new UnidadTO(rs.getInt("pr.idUnidad"), rs.getString("uunidad"), rs.getString("ucodigo")));
                            partida.setProducto(pv.build(DBSessionTO.duplicate(session)));
                            return partida;
                        },
                        "sv.id");
    }

    /**
     * Reads only the status column of one order and maps the stored int back through
     * EstatusDocumentoAdmin.fromInt.
     */
    public EstatusDocumentoAdmin getEstatusServicio(int servicioId, DBSessionTO session) {
        return get("select estatus from ordenes_servicio where id = ? ",
                getConnection(session),
                pstmt -> pstmt.setInt(1, servicioId),
                rs -> EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
    }

    /**
     * Adds a new order. facturada is written as the literal 0, so every new order starts
     * uninvoiced, and there are 12 placeholders for the 13 columns. tipoReferencia and
     * idDocReferencia are not set here, and setDocumentoReferecia fills them later.
     */
    public ResultadoWS insert(OrdenServicio to, DBSessionTO session) {
        String strSQL = "INSERT INTO ordenes_servicio "
                + "(fecha_captura, fecha_cierre, estatus, sucursal_id, cliente_id, contacto_id, comentarios, subtotal, total, vendedor_id, comision, folio, facturada) "
                + "VALUES (?,?,?, ?,?,?,?,?, ?,?,?,?,0) ";

        QueryParametrizer parametrizer = pstmt -> {
            int i = 1;
            pstmt.setObject(i++, to.getFechaCaptura());
            // A missing closing date, an empty comment and an empty folio are all stored as SQL
            // NULL rather than as empty text. Later reads through getString then return null for
            // them.
            if (to.getFechaCierre() != null)
                pstmt.setObject(i++, to.getFechaCierre());
            else
                pstmt.setNull(i++, Types.NULL);
            // getEstatus() must be non-null here, because there is no 0 fallback as in
            // getOrdenesServicio.
            pstmt.setInt(i++, to.getEstatus().getId());
            pstmt.setInt(i++, to.getSucursalId());
            pstmt.setInt(i++, to.getClienteId());
            pstmt.setInt(i++, to.getContactoId());

            if (to.getComentarios() != null && !to.getComentarios().isEmpty())
                pstmt.setString(i++, to.getComentarios());
            else
                pstmt.setNull(i++, Types.NULL);

            pstmt.setBigDecimal(i++, to.getSubtotal());
            pstmt.setBigDecimal(i++, to.getTotal());
            pstmt.setInt(i++, to.getVendedorId());
            pstmt.setBigDecimal(i++, to.getComision());

            if (to.getFolio() != null && !to.getFolio().isEmpty())
                pstmt.setString(i++, to.getFolio());
            else
                pstmt.setNull(i++, Types.NULL);
        };
        return insert(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Rewrites the editable header fields of the order with id getId(). Capture and closing dates,
     * status, the invoiced flag and the reference pair are outside this SET list and keep their
     * stored values. In this class those change only through updateFecha, updateEstatus, delete,
     * updateFacturada and setDocumentoReferecia.
     */
    public ResultadoWS update(OrdenServicio to, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio SET "
                + "sucursal_id=?, cliente_id=?, contacto_id=?, comentarios=?, subtotal=?,  "
                + " total=?, vendedor_id=?, comision=?, folio=? "
                + "WHERE id=?";

        QueryParametrizer parametrizer = pstmt -> {
            int i = 1;
            pstmt.setInt(i++, to.getSucursalId());
            pstmt.setInt(i++, to.getClienteId());
            pstmt.setInt(i++, to.getContactoId());

            if (to.getComentarios() != null && !to.getComentarios().isEmpty())
                pstmt.setString(i++, to.getComentarios());
            else
                pstmt.setNull(i++, Types.NULL);

            pstmt.setBigDecimal(i++, to.getSubtotal());
            pstmt.setBigDecimal(i++, to.getTotal());
            pstmt.setInt(i++, to.getVendedorId());
            pstmt.setBigDecimal(i++, to.getComision());

            if (to.getFolio() != null && !to.getFolio().isEmpty())
                pstmt.setString(i++, to.getFolio());
            else
                pstmt.setNull(i++, Types.NULL);

            // The id is cast to int for setInt and bound last to match the WHERE placeholder.
            pstmt.setInt(i++, (int) to.getId());
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Cancels instead of removing. The row stays with estatus CANCELADO, which
     * getOrdenesServicioAFacturar then excludes, and the order's lines are left untouched.
     */
    public ResultadoWS delete(int id, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio SET estatus=? WHERE id=?";

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, EstatusDocumentoAdmin.CANCELADO.getId());
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Sets any header status by its id. delete runs the same statement with the status fixed to
     * CANCELADO.
     */
    public ResultadoWS updateEstatus(int id, EstatusDocumentoAdmin estatus, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio SET estatus=? WHERE id=?";

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, estatus.getId());
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Changes the status of a single line in ordenes_servicio_partidas, keyed by the line's own
     * id, using the line status enum EstatusOrdenServicio rather than the header one.
     */
    public ResultadoWS updateEstatusPartioa(int id, EstatusOrdenServicio estatus, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio_partidas SET estatus=? WHERE id=?";

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, estatus.getId());
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Writes one header date: FECHA_CAPTURA maps to fecha_captura and FECHA_CIERRE maps to
     * fecha_cierre. Estimated and delivery dates live on the lines and are written by
     * updateFechaPartida. A null tipoFecha throws NullPointerException at the switch.
     */
    public ResultadoWS updateFecha(int id, TipoFechaOrden tipoFecha, LocalDateTime fecha, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio SET ";
        switch (tipoFecha) {
            case FECHA_CAPTURA:
                strSQL += " fecha_captura=? ";
                break;
            case FECHA_CIERRE:
                strSQL += " fecha_cierre=? ";
                break;
            case FECHA_ENTREGA:
            case FECHA_ESTIMADA:
            default:
                break;
        }

        strSQL += " WHERE id=?";

        // Exactly one date placeholder comes before the id, so the binding order is fixed: date
        // first, id second.
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setObject(1, fecha);
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Writes one line date: FECHA_CAPTURA, FECHA_ESTIMADA and FECHA_ENTREGA map to the line's
     * three date columns. The closing date exists only on the header and is written by
     * updateFecha.
     */
    public ResultadoWS updateFechaPartida(int id, TipoFechaOrden tipoFecha, LocalDateTime fecha, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio_partidas SET ";
        switch (tipoFecha) {
            case FECHA_CAPTURA:
                strSQL += " fecha_captura=? ";
                break;
            case FECHA_ESTIMADA:
                strSQL += " fecha_estimada=? ";
                break;
            case FECHA_ENTREGA:
                strSQL += " fecha_entrega=? ";
                break;
            case FECHA_CIERRE:
            default:
                break;
        }

        strSQL += " WHERE id=?";

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setObject(1, fecha);
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Sets the folio exactly as given. Unlike insert and update, an empty string is not turned
     * into NULL here.
     */
    public ResultadoWS updateFolio(int id, String folio, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio SET folio=? WHERE id=?";

        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setString(1, folio);
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Marks an order as invoiced, which drops it out of getOrdenesServicioAFacturar. No method in
     * this class sets the flag back to 0.
     */
    public ResultadoWS updateFacturada(int id, DBSessionTO session) {
        String strSQL = "UPDATE ordenes_servicio SET facturada=1 WHERE id=?";
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, id);
        return update(strSQL, getConnection(session), parametrizer);
    }

    /**
     * Links an order to another document by its id and type code. This pair is read back by
     * getByTipoReferenciaDocReferencia, getBinder and getById.
     */
    public ResultadoWS setDocumentoReferecia(int id, int idDocReferencia, TiposComprobante tipoReferencia, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ordenes_servicio SET  idDocReferencia=?,tipoReferencia=? ");
        sql.append("WHERE id = ? ");

        return update(sql.toString(), getConnection(dbSessionTO),
                pstmt -> {
                    pstmt.setInt(1, idDocReferencia);
                    pstmt.setInt(2, tipoReferencia.getTipo());
                    pstmt.setInt(3, id);
                });
    }

    /**
     * Maps a row of the SELECT column list into an OrdenServicio, and is shared by
     * getOrdenesServicio, getByTipoReferenciaDocReferencia and getOrdenesServicioAFacturar. Column
     * names are unqualified because those queries read only the ordenes_servicio table. Status and
     * reference type are stored as ints and rebuilt through the enums' fromInt.
     */
    private QueryBinder<OrdenServicio> getBinder() {
        return rs -> {
            final OrdenServicio consulta = new OrdenServicio();
            consulta.setId(rs.getInt("id"));
            consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
            consulta.setFechaCierre(rs.getObject("fecha_cierre", LocalDateTime.class));
            consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            consulta.setSucursalId(rs.getInt("sucursal_id"));
            consulta.setClienteId(rs.getInt("cliente_id"));
            consulta.setContactoId(rs.getInt("contacto_id"));
            consulta.setComentarios(rs.getString("comentarios"));
            consulta.setSubtotal(rs.getBigDecimal("subtotal"));
            consulta.setTotal(rs.getBigDecimal("total"));
            consulta.setVendedorId(rs.getInt("vendedor_id"));
            consulta.setComision(rs.getBigDecimal("comision"));
            consulta.setFolio(rs.getString("folio"));
            consulta.setFacturada(rs.getBoolean("facturada"));
            // A NULL reference comes back from getInt as 0, and that 0 is what
            // TiposComprobante.fromInt then receives.
            consulta.setIdDocumentoReferencia(rs.getInt("idDocReferencia"));
            consulta.setTipoReferencia(TiposComprobante.fromInt(rs.getInt("tipoReferencia")));
            return consulta;
        };
    }

    /**
     * Maps the rows of reporteOrdenesServicio by the aliases that query sets: produccion_id as the
     * order id, estatus and estatusP for header and line status, and producto for the line
     * description. The comision and total it reads are per line, or summed per group when a
     * grouping is chosen.
     */
    private QueryBinder<ReporteServiciosVO> getBinderReporte() {
        return rs -> {
            final ReporteServiciosVO consulta = new ReporteServiciosVO();
            consulta.setId(rs.getInt("produccion_id"));
            consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
            consulta.setFechaCierre(rs.getObject("fecha_cierre", LocalDateTime.class));
            consulta.setFechaEstimada(rs.getObject("fecha_estimada", LocalDateTime.class));
            consulta.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
            consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            consulta.setEstatusP(EstatusOrdenServicio.fromId(rs.getInt("estatusP")));
            consulta.setTotal(rs.getBigDecimal("total"));
            consulta.setComision(rs.getBigDecimal("comision"));
            consulta.setCliente(rs.getString("cliente"));
            consulta.setColaborador(rs.getString("colaborador"));
            consulta.setVendedor(rs.getString("vendedor"));
            consulta.setProducto(rs.getString("producto"));
            consulta.setFolio(rs.getString("folio"));
            consulta.setTotal(rs.getBigDecimal("total"));
            consulta.setComision(rs.getBigDecimal("comision"));
            consulta.setFacturada(rs.getBoolean("facturada"));
            return consulta;
        };
    }

    /**
     * Maps searchOrdenesServicio rows, reading sucursal_id with its table prefix. The contact and
     * seller names are assembled here in Java from their parts, while the collaborators arrive
     * already concatenated by the query.
     */
    private QueryBinder<OrdenServicioVO> getBinderSearch() {
        return rs -> {
            final OrdenServicioVO consulta = new OrdenServicioVO();
            consulta.setId(rs.getInt("id"));
            consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
            consulta.setFechaCierre(rs.getObject("fecha_cierre", LocalDateTime.class));
            consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("estatus")));
            consulta.setSucursalId(rs.getInt("sv.sucursal_id"));
            consulta.setClienteId(rs.getInt("cliente_id"));
            consulta.setContactoId(rs.getInt("contacto_id"));
            consulta.setComentarios(rs.getString("comentarios"));
            consulta.setSubtotal(rs.getBigDecimal("subtotal"));
            consulta.setTotal(rs.getBigDecimal("total"));
            consulta.setVendedorId(rs.getInt("vendedor_id"));
            consulta.setComision(rs.getBigDecimal("comision"));
            consulta.setFolio(rs.getString("folio"));
            consulta.setFacturada(rs.getBoolean("facturada"));
            consulta.setColaboradores(rs.getString("colaboradores"));
            consulta.setCliente(rs.getString("razonSocial"));

            // Each NULL part becomes an empty string before formatting, since %s would print
            // "null". A contact with only the first name "A" gives "A  ", and no contact gives two
            // spaces.
            String nombre = "", apellidoP = "", apellidoM = "";
            if (rs.getObject("nombre") != null)
                nombre = rs.getString("nombre");
            if (rs.getObject("apellidoPaterno") != null)
                apellidoP = rs.getString("apellidoPaterno");
            if (rs.getObject("apellidoMaterno") != null)
                apellidoM = rs.getString("apellidoMaterno");

            consulta.setContacto(String.format("%s %s %s", nombre, apellidoP, apellidoM));

            // The variables are reset before reuse. Otherwise a seller with a NULL name part would
            // inherit that part from the contact.
            nombre = "";
            apellidoP = "";
            apellidoM = "";

            if (rs.getObject("NombreVendedor") != null)
                nombre = rs.getString("NombreVendedor");
            if (rs.getObject("APaternoVendedor") != null)
                apellidoP = rs.getString("APaternoVendedor");
            if (rs.getObject("AMaternoVendedor") != null)
                apellidoM = rs.getString("AMaternoVendedor");

            consulta.setVendedor(String.format("%s %s %s", nombre, apellidoP, apellidoM));
            return consulta;
        };
    }

    /**
     * Builds a report at line level over orders joined to their lines. It yields one row per line,
     * or, when a grouping type is set, one row per order, client, collaborator or product with
     * summed commission and total. The lines use an inner join, so orders without lines never
     * appear. Filters use the same LIKE and (?) IN (col, 0) forms as the search, plus one optional
     * date range on either an order date or a line date.
     */
    public List<ReporteServiciosVO> reporteOrdenesServicio(FiltroOrdenServicioVO filtro, DBSessionTO session) {
        String strSQL = "select os.id as produccion_id, osp.id as partida_id, os.folio, os.fecha_captura, osp.fecha_estimada, osp.fecha_entrega, os.fecha_cierre, os.estatus as estatus, osp.estatus as estatusP, " +
                "osp.colaborador_id, os.vendedor_id, os.cliente_id, osp.producto_id, os.sucursal_id, osp.descripcion as producto, os.facturada, ";

        // Commission is derived from the line's percentage: cantidad 2, precio 150 and comision 10
        // give (2*150)*(10/100) = 30. With grouping, both this expression and osp.total are
        // wrapped in SUM, so a group with line commissions of 30 and 12 reports 42.
        if (filtro.getTipoAgrupamiento() != null)
            strSQL += "SUM((osp.cantidad*osp.precio)*(osp.comision/100)) as comision, SUM(osp.total) as total, ";
        else
            strSQL += "(osp.cantidad*osp.precio)*(osp.comision/100) as comision,osp.total, ";
        strSQL += "CONCAT(IFNULL(NombreVendedor,''),' ', IFNULL(APaternoVendedor,''),' ',IFNULL(AMaternoVendedor,'')) as vendedor, " +
                "CONCAT(IFNULL(c.nombre,''),' ', IFNULL(c.apellidoPaterno,''),' ',IFNULL(c.apellidoMaterno,'')) as colaborador, " +
                "IFNULL(cl.razonSocial,'') as cliente ";
        // The rfc and name LIKE tests apply to the left-joined client, so lines of orders with no
        // matching client row fail them. The five id filters follow in the order the binder sets
        // them: client, seller, branch, collaborator, product.
        strSQL += "from ordenes_servicio os join ordenes_servicio_partidas osp on os.id = osp.produccion_id " +
                "left join colaboradores c on osp.colaborador_id = c.id " +
                "left join tblCliente cl on cl.idCliente = os.cliente_id " +
                "left join tblVendedor v on v.idVendedor = os.vendedor_id " +
                "where cl.rfc like ? AND cl.razonSocial like ? AND (?) in (os.cliente_id, 0) " +
                "AND (?) in (os.vendedor_id, 0) AND (?) in (os.sucursal_id, 0) AND (?) in (osp.colaborador_id, 0) " +
                "AND (?) in (osp.producto_id, 0) ";

        // At most one of the four date clauses is appended. It filters on the header capture or
        // closing date, or on the line estimated or delivery date.
        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_CAPTURA))
                strSQL += " AND os.fecha_captura BETWEEN ? AND ? ";

        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_CIERRE))
                strSQL += " AND os.fecha_cierre BETWEEN ? AND ? ";

        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_ESTIMADA))
                strSQL += " AND osp.fecha_estimada BETWEEN ? AND ? ";

        if (filtro.getTipoFecha() != null)
            if (filtro.getTipoFecha().equals(TipoFechaOrden.FECHA_ENTREGA))
                strSQL += " AND osp.fecha_entrega BETWEEN ? AND ? ";

        // Header and line statuses are bound after any dates, and both accept 0 as any status.
        strSQL += " AND (?) IN (os.estatus,0) AND (?) IN (osp.estatus,0) ";

        // The grouping type picks the GROUP BY column, and each branch adds its own ORDER BY.
        // Without grouping, rows are ordered by the order's capture date and then by folio.
        if (filtro.getTipoAgrupamiento() != null) {
            if (filtro.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_ORDEN))
                strSQL += "GROUP BY os.id ORDER By osp.fecha_captura, os.folio";
            if (filtro.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_CLIENTE))
                strSQL += "GROUP BY os.cliente_id ORDER BY osp.fecha_captura, os.folio";
            if (filtro.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_COLABORADOR))
                strSQL += "GROUP BY osp.colaborador_id ORDER BY osp.fecha_captura, os.folio";
            if (filtro.getTipoAgrupamiento().equals(TipoAgrupamientoOrden.AGRUPADO_PRODUCTO))
                strSQL += "GROUP BY osp.producto_id ORDER BY osp.fecha_captura, os.folio";
        }
        else
            strSQL += "ORDER BY os.fecha_captura, os.folio";

        return getList(strSQL, getConnection(session),
                pstmt -> {
                    int i = 1;
                    pstmt.setString(i++, (filtro.getClienterfc() != null && !filtro.getClienterfc().isEmpty()) ? "%" + filtro.getClienterfc() + "%" : "%%");
                    pstmt.setString(i++, (filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) ? "%" + filtro.getClienteNombre() + "%" : "%%");
                    pstmt.setInt(i++, filtro.getClienteId());
                    pstmt.setInt(i++, filtro.getVendedorId());
                    pstmt.setInt(i++, filtro.getSucursal_id());
                    pstmt.setInt(i++, filtro.getColaboradorId());
                    pstmt.setInt(i++, filtro.getProducto_id());
                    // Two date values are bound whenever a date type is set, filling the pair of
                    // the clause appended above. Missing bounds are sent as SQL NULL, and BETWEEN
                    // then matches no row.
                    if (filtro.getTipoFecha() != null) {
                        if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                            pstmt.setObject(i++, filtro.getFechaInicio());
                            pstmt.setObject(i++, filtro.getFechaFin());
                        } else {
                            pstmt.setNull(i++, 0);
                            pstmt.setNull(i++, 0);
                        }
                    }
                    pstmt.setInt(i++, filtro.getEstatus());
                    pstmt.setInt(i++, filtro.getEstatusP());
                }, getBinderReporte());
    }


}
