/*
 * Stores and reads point-of-sale sales: a header row in pos_ventas, line items in
 * pos_venta_productos and payments in pos_venta_pagos, all through the insert, update, get,
 * getList and master-detail helpers inherited from AbstractDAO. Writes go header first, and its id
 * then keys every child row; update replaces all children by deleting and reinserting them. Reads
 * come in several weights: bindVentaEncabezado maps header columns only, the master-detail methods
 * fold one joined query into a header plus its payments or items, and bindVenta and
 * bindVentaHistorico run further queries for each row they map. Search methods assemble SQL from
 * optional clauses and bind parameters in that same order, so a clause and its binding must always
 * change together. Each statement takes its connection from the DBSessionTO passed in, and the
 * nested child reads use DBSessionTO.duplicate of it.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaReporte;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.ReporteVentaVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All statement lambdas below bind with 1-based JDBC indexes through a local counter, and the row
 * lambdas turn SQLException into an unchecked throw through rethrow so they fit the QueryBinder
 * and QueryParametrizer shapes.
 */
public class VentaPosDao extends AbstractDAO {
    private static final Logger logger = LoggerFactory.getLogger(VentaPosDao.class);
    private static final String SELECT = "pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus,user_captura_id,user_venta_id,fecha,caja_id," +
            "facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id,almacen_id,factura_global,cfd_id,adomicilio,saldo_pendiente," +
            "contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio ";

    /**
     * Inserts the header, then each line item and payment under the generated id. The first child
     * insert failure is returned instead of the header result. Nothing in this method
     * makes the rows atomic; that depends on the session's connection.
     */
    public ResultadoWS insert(PosVentaVO venta, DBSessionTO session) {
        // The 24 placeholders, grouped in fives for counting, match the 24 columns one to one; the
        // setters in the lambda must follow this column order exactly.
        String sql = "insert into pos_ventas (subtotal,descuento,impuestos,total,estatus,user_captura_id,user_venta_id,fecha,caja_id," +
                "facturada,cliente_id,folio,descuentopartidas,sucursal_id,almacen_id, tipo,adomicilio,saldo_pendiente," +
                "contado,vendedor_id,vendedor_titular_id, incluirImpuestos, idMoneda, tipoCambio) values " +
                "(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)";
        ResultadoWS rw = insert(sql, getConnection(session), st -> {
            // Because param is post-incremented, moving or dropping one setter shifts every later
            // value into the wrong column without any error while the types happen to match.
            int param = 1;
            st.setBigDecimal(param++, venta.getSubTotal());
            // The descuento column gets the manual discount, while descuentopartidas further down
            // gets getDescuentoPoliticas; the binders read both columns back.
            st.setBigDecimal(param++, venta.getDescuentoManual());
            st.setBigDecimal(param++, venta.getImpuestosTrasladados());
            st.setBigDecimal(param++, venta.getTotal());
            // getEstatus, getTipo and getMoneda are dereferenced directly, so each must be
            // non-null or the statement fails before it runs.
            st.setInt(param++, venta.getEstatus().getId());
            st.setInt(param++, venta.getCapturaUserId());
            // The user_venta_id column is filled from getCajaUserId; every binder in this class
            // reads that column back into setCajaUserId, so the pairing stays symmetric.
            st.setInt(param++, venta.getCajaUserId());
            st.setObject(param++, venta.getFecha());
            st.setInt(param++, venta.getCajaId());
            st.setBoolean(param++, venta.isFacturada());
            st.setInt(param++, venta.getClienteId());
            st.setString(param++, venta.getFolio());
            st.setBigDecimal(param++, venta.getDescuentoPoliticas());
            st.setInt(param++, venta.getSucursalId());
            st.setInt(param++, venta.getAlmacenId());
            st.setInt(param++, venta.getTipo().getId());
            st.setBoolean(param++, venta.isAdomicilio());
            st.setBigDecimal(param++, venta.getSaldoPendiente());
            st.setBoolean(param++, venta.isContado());
            st.setInt(param++, venta.getIdVendedor());
            st.setInt(param++, venta.getIdVendedorCuenta());
            st.setBoolean(param++, venta.isIncluirImpuestos());
            st.setInt(param++, venta.getMoneda().getidMoneda());
            st.setBigDecimal(param++, venta.getTipoCambio());

        });
        // When the header insert fails, no item or payment rows are attempted and the header's own
        // failed result is returned.
        if (rw.isSuccess()) {
            for (VentaPartidaVO vp : venta.getPartidas()) {
                // rw.getValor() carries the generated header id and becomes venta_id for each
                // child. With two items and one payment, three child inserts follow, and the first
                // failure stops the rest, leaving rows already written in place.
                ResultadoWS rw2 = saveVentaProducto(rw.getValor(), vp, session);
                if (!rw2.isSuccess()) {
                    return rw2;
                }
            }
            for (PosVentaFormaPagoVO vp : venta.getFormasPago()) {
                ResultadoWS rw2 = saveFormaPago(rw.getValor(), vp, session);
                if (!rw2.isSuccess()) {
                    return rw2;
                }
            }
        }
        return rw;
    }

    /**
     * Inserts each sale in list order through insert, stopping at the first failure. A null or
     * empty list counts as success and touches nothing.
     */
    @Deprecated
    public boolean insertBatch(List<PosVentaVO> ventas, DBSessionTO session) {
        if (ventas == null || ventas.size() == 0) {
            return true;
        }
        for (PosVentaVO venta : ventas) {
            ResultadoWS rw = insert(venta, session);
            if (rw.isSuccess()) {
                // The generated id is written back into the caller's object, so after a failure
                // the earlier sales carry ids and have rows, while the failed one and those after
                // it do not.
                venta.setId(rw.getValor());
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Rewrites the header columns of an existing sale, then replaces its items and payments
     * wholesale. Columns fixed at creation, such as caja_id, folio, cliente_id, sucursal_id,
     * almacen_id and tipo, are not in the update list, so this method never changes them.
     */
    public ResultadoWS update(PosVentaVO venta, DBSessionTO session) {
        String sql = "update pos_ventas set subtotal=?,descuento=?,impuestos=?,total=?,estatus=?,fecha=?,user_venta_id=?,descuentopartidas=?," +
                "adomicilio=?,saldo_pendiente=?,contado=?,vendedor_id=?,vendedor_titular_id=?, incluirImpuestos=?, idMoneda=?, " +
                "tipoCambio=? where id=?";
        ResultadoWS rw = update(sql, getConnection(session), st -> {
            int param = 1;
            st.setBigDecimal(param++, venta.getSubTotal());
            st.setBigDecimal(param++, venta.getDescuentoManual());
            st.setBigDecimal(param++, venta.getImpuestosTrasladados());
            st.setBigDecimal(param++, venta.getTotal());
            st.setInt(param++, venta.getEstatus().getId());
            // fecha is overwritten with the current time on every update; venta.getFecha() is used
            // only by insert.
            st.setObject(param++, LocalDateTime.now());
            st.setInt(param++, venta.getCajaUserId());
            st.setBigDecimal(param++, venta.getDescuentoPoliticas());
            st.setBoolean(param++, venta.isAdomicilio());
            st.setBigDecimal(param++, venta.getSaldoPendiente());
            st.setBoolean(param++, venta.isContado());
            st.setInt(param++, venta.getIdVendedor());
            st.setInt(param++, venta.getIdVendedorCuenta());
            st.setBoolean(param++, venta.isIncluirImpuestos());
            st.setInt(param++, venta.getMoneda().getidMoneda());
            st.setBigDecimal(param++, venta.getTipoCambio());
            // The id is the last placeholder, so it takes param without incrementing.
            st.setLong(param, venta.getId());
        });

        // Items are replaced by deleting every row for the sale and inserting the current list, so
        // item row ids change on each update, and an empty list leaves the sale with no items.
        if (rw.isSuccess()) {
            ResultadoWS rw2 = deleteVentaProducto(venta.getId(), session);
            if (!rw2.isSuccess()) {
                return rw2;
            }
            // If one reinsert fails the method returns at once; the delete and any earlier
            // reinserts have already run on the session connection.
            for (VentaPartidaVO vp : venta.getPartidas()) {
                rw2 = saveVentaProducto(venta.getId(), vp, session);
                if (!rw2.isSuccess()) {
                    return rw2;
                }
            }
        }

        // Payments follow the same delete-and-reinsert pattern. This block is reached only when
        // the item block finished, since any item failure has already returned.
        if (rw.isSuccess()) {
            ResultadoWS rw2 = deleteFormaPago(venta.getId(), session);
            if (!rw2.isSuccess()) {
                return rw2;
            }
            for (PosVentaFormaPagoVO vp : venta.getFormasPago()) {
                rw2 = saveFormaPago(venta.getId(), vp, session);
                if (!rw2.isSuccess()) {
                    return rw2;
                }
            }
        }

        return rw;
    }

    /**
     * Marks the sale as CORTADA and records which corte it belongs to in the same statement, so
     * the status and the corte_id cannot be set apart.
     */
    public ResultadoWS setVentaCortada(long ventaId, int corteId, DBSessionTO session) {
        String sql = "update pos_ventas set estatus=?,corte_id=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, EstatusVenta.CORTADA.getId());
            st.setInt(param++, corteId);
            st.setLong(param, ventaId);
        });
    }

    /**
     * The subtraction happens inside the UPDATE, so no read of the current saldo is needed here.
     * Example: saldo_pendiente 100 and pago 30 leave 70.
     */
    public ResultadoWS descontarASaldoPendiente(long ventaId, BigDecimal pago, DBSessionTO session) {
        String sql = "update pos_ventas set saldo_pendiente=saldo_pendiente-? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setBigDecimal(param++, pago);
            st.setLong(param, ventaId);
        });
    }

    /**
     * Inverse of descontarASaldoPendiente: adding the same pago back restores the earlier balance,
     * for example 70 plus 30 returns to 100.
     */
    public ResultadoWS cancelarPagoASaldoPendiente(long ventaId, BigDecimal pago, DBSessionTO session) {
        String sql = "update pos_ventas set saldo_pendiente=saldo_pendiente+? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setBigDecimal(param++, pago);
            st.setLong(param, ventaId);
        });
    }

    /**
     * facturada is a literal true in the SQL, so this method can only mark a sale invoiced, never
     * clear the flag. cliente_id is overwritten with the client given here.
     */
    public ResultadoWS setVentaFacturada(long ventaId, int cfdId, int clienteId, boolean facturaGlobal, DBSessionTO session) {
        String sql = "update pos_ventas set facturada=true,cfd_id=?,cliente_id=?,factura_global=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, cfdId);
            st.setInt(param++, clienteId);
            st.setBoolean(param++, facturaGlobal);
            st.setLong(param, ventaId);
        });
    }

    /**
     * Changes only the status; saldo_pendiente, items and payments are left as they are.
     */
    public ResultadoWS setVentaCancelada(long ventaId, DBSessionTO session) {
        String sql = "update pos_ventas set estatus=? where id=?";
        return update(sql, getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, EstatusVenta.CANCELADA.getId());
            st.setLong(param, ventaId);
        });
    }

    /**
     * Writes one item row under ventaId. monto is stored as the item object reports it; no amount
     * is computed here from precio and cantidad.
     */
    private ResultadoWS saveVentaProducto(long ventaId, VentaPartidaVO ventaProducto, DBSessionTO session) {
        String sql = "insert into pos_venta_productos (venta_id,producto_id,precio,cantidad,descuento,monto,idTipoVenta,descuentoPolitica) " +
                "values (?,?,?,?,?,?,?,?)";
        return insert(sql, getConnection(session), st -> {
            int param = 1;
            st.setLong(param++, ventaId);
            st.setInt(param++, ventaProducto.getProductoId());
            st.setBigDecimal(param++, ventaProducto.getPrecio());
            st.setBigDecimal(param++, ventaProducto.getCantidad());
            st.setBigDecimal(param++, ventaProducto.getDescuentoManual());
            st.setBigDecimal(param++, ventaProducto.getMonto());
            // The item's sale type is stored through getTipoVenta().getTipoVenta(), so
            // getTipoVenta() must be non-null.
            st.setInt(param++, ventaProducto.getTipoVenta().getTipoVenta());
            st.setBigDecimal(param, ventaProducto.getDescuentoPolitica());
        });
    }

    /**
     * Runs through the update helper, since it only needs an affected-row result, and removes
     * every item of the sale at once.
     */
    private ResultadoWS deleteVentaProducto(long ventaId, DBSessionTO session) {
        String sql = "delete from pos_venta_productos where venta_id=?";
        return update(sql, getConnection(session), st -> st.setLong(1, ventaId));
    }

    /**
     * Public so a payment can be added to an existing sale outside insert and update; it also
     * serves both of them for each payment in the list.
     */
    public ResultadoWS saveFormaPago(long ventaId, PosVentaFormaPagoVO vo, DBSessionTO session) {
        String sql = "insert into pos_venta_pagos (venta_id,formapago,monto) values (?,?,?)";
        return insert(sql, getConnection(session), st -> {
            int param = 1;
            st.setLong(param++, ventaId);
            st.setInt(param++, vo.getFormaPago().getIdMetodoDePago());
            st.setBigDecimal(param, vo.getMonto());
        });
    }

    /**
     * Removes only the payments of one method for the sale; a sale paid twice with the same method
     * loses both rows.
     */
    public ResultadoWS deleteFormaPago(long ventaId, int metodoPagoId, DBSessionTO session) {
        String sql = "delete from pos_venta_pagos where venta_id=? and formapago=?";
        return update(sql, getConnection(session), st -> {
            st.setLong(1, ventaId);
            st.setInt(2, metodoPagoId);
        });
    }

    /**
     * Removes all payments of the sale; update calls it before reinserting the current list.
     */
    public ResultadoWS deleteFormaPago(long ventaId, DBSessionTO session) {
        String sql = "delete from pos_venta_pagos where venta_id=?";
        return update(sql, getConnection(session), st -> st.setLong(1, ventaId));
    }

    /**
     * The query has no placeholders, so the parametrizer lambda is empty. Each row goes through
     * bindVenta, which runs more queries per sale, so the cost grows with the number of rows
     * returned.
     */
    public List<PosVentaVO> getBorradores(DBSessionTO session) {
        List<PosVentaVO> ventas = null;
        String sql = "select * from pos_ventas where estatus=1 and tipo=1 order by id";
        return getList(sql, getConnection(session), s -> {
        }, rs -> {
            try {
                return bindVenta(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * The estatus=1 condition makes the result null for any sale whose status is not 1, and
     * deleteBorrador relies on that null to refuse the delete.
     */
    private PosVentaVO getBorrador(long ventaId, DBSessionTO session) {
        String sql = "select * from pos_ventas where id=? and estatus=1";
        return get(sql, getConnection(session), s -> s.setLong(1, ventaId), rs -> {
            try {
                return bindVenta(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Loads the full sale with payments and items, fetched by bindVenta through extra queries.
     */
    public PosVentaVO getById(long ventaId, DBSessionTO session) {
        String sql = "select * from pos_ventas where id=?";
        return get(sql, getConnection(session), s -> s.setLong(1, ventaId), rs -> {
            try {
                return bindVenta(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    public PosVentaHistoricoVO getVentaHistoricoById(long ventaId, DBSessionTO session) {
        // Item columns that share a name with header columns get aliases (partida_id,
        // partida_descuento), because the header binder and the master key read the plain names id
        // and descuento.
        String sql = "select pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus,user_captura_id,user_venta_id,fecha," +
                "caja_id,facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id,almacen_id,factura_global,cfd_id,adomicilio,saldo_pendiente," +
                "contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio ,v.id as partida_id,v.venta_id,v.producto_id,v.precio," +
                "v.cantidad,v.descuento as partida_descuento,v.monto,v.idTipoVenta,v.descuentoPolitica," +
                "p.codigo as codigoProducto,p.Producto,p.IdTipoProducto,t.TipoProducto,p.umInventario,u.codigo as codigoUnidad, u.Unidad, " +
                "m.Moneda, m.descripcion " +
                "from pos_ventas left join pos_venta_productos v on pos_ventas.id=v.venta_id " +
                "left join tblproducto p on v.producto_id = p.IdProducto " +
                "left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto " +
                "left join tblunidad u on u.idUnidad=p.umInventario " +
                "left join tblMoneda m on m.idMoneda=pos_ventas.idMoneda " +
                "where pos_ventas.id=?";
        // The left join returns one row per item with the header columns repeated. The header
        // binder, the item binder and the column name id are handed to getMasterDetail, which
        // assembles the result in a single round trip, unlike bindVentaHistorico.
        return getMasterDetail(sql, getConnection(session), s -> s.setLong(1, ventaId), queryBinderVentaHistorico(), queryBinderVentaPartidaHistorico(), "id");
    }

    public PosVentaEncabezadoVO getVentaEncabezadoById(long ventaId, DBSessionTO session) {
        String sql = "select * from pos_ventas where id=?";
        // bindVentaEncabezado takes only the ResultSet, so it fits QueryBinder as a method
        // reference and runs no child queries.
        return get(sql, getConnection(session), s -> s.setLong(1, ventaId), this::bindVentaEncabezado);
    }

    public PosVentaEncabezadoConPagoVO getVentaEncabezadoConPagoById(long ventaId, DBSessionTO session) {
        // Joining pos_venta_pagos yields one row per payment, and a sale with no payments still
        // yields one row whose payment columns are null.
        String sql = "select pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus,user_captura_id,user_venta_id,fecha," +
                "caja_id," +
                "facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id,almacen_id,factura_global,cfd_id,adomicilio,saldo_pendiente," +
                "contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio ,p.monto,p.formapago, " +
                "clave, labelPos,m.Moneda, m.descripcion from pos_ventas " +
                "left join pos_venta_pagos p on pos_ventas.id=p.venta_id " +
                "left join tblMetodoDePago mp on p.formapago=mp.idMetodoDePago " +
                "left join tblMoneda m on m.idMoneda=pos_ventas.idMoneda " +
                "where pos_ventas.id=?";
        return getMasterDetail(sql, getConnection(session), s -> s.setLong(1, ventaId), getVentaEncabezadoConPagoBinder(),
                getVentaMetodosPagoBinder(), "id");
    }

    /**
     * Maps the header part of a joined row. It reads unaliased names such as id and descuento, so
     * any query using it must not select another column under those names.
     */
    private QueryBinder<PosVentaEncabezadoConPagoVO> getVentaEncabezadoConPagoBinder() {
        return rs -> {
            try {
                PosVentaEncabezadoConPagoVO venta = new PosVentaEncabezadoConPagoVO();
                venta.setId(rs.getInt("id"));
                venta.setTipo(TipoVentaPos.fromId(rs.getInt("tipo")));
                venta.setSubtotal(rs.getBigDecimal("subtotal"));
                venta.setDescuentoManual(rs.getBigDecimal("descuento"));
                venta.setImpuestosTrasladados(rs.getBigDecimal("impuestos"));
                venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
                venta.setCapturaUserId(rs.getInt("user_captura_id"));
                venta.setCajaUserId(rs.getInt("user_venta_id"));
                venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                venta.setCajaId(rs.getInt("caja_id"));
                venta.setFolio(rs.getString("folio"));
                venta.setClienteId(rs.getInt("cliente_id"));
                venta.setSucursalId(rs.getInt("sucursal_id"));
                venta.setAlmacenId(rs.getInt("almacen_id"));
                venta.setDescuentoManual(rs.getBigDecimal("descuentopartidas"));
                venta.setFacturada(rs.getBoolean("facturada"));
                venta.setFacturaGlobal(rs.getBoolean("factura_global"));
                venta.setCfdId(rs.getInt("cfd_id"));
                venta.setAdomicilio(rs.getBoolean("adomicilio"));
                venta.setSaldoPendiente(rs.getBigDecimal("saldo_pendiente"));
                venta.setContado(rs.getBoolean("contado"));
                venta.setTotal(rs.getBigDecimal("total"));
                venta.setTipoCambio(rs.getBigDecimal("tipoCambio"));

                // The currency object is always created; when no tblMoneda row matches, its name
                // and description stay null while idMoneda keeps the stored value.
                venta.setMoneda(new MonedaTO());
                venta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                venta.getMoneda().setmoneda(rs.getString("moneda"));
                venta.getMoneda().setdescripcion(rs.getString("descripcion"));

                return venta;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        };
    }

    @Deprecated
    private List<VentaPartidaVO> getVentaProductoByVenta(long ventaId, int almacenId, int clienteId, boolean incluirImpuestos, DBSessionTO session) {
        String sql = "select * from pos_venta_productos where venta_id=?";
        // The query runs on a connection from a duplicated session rather than the caller's one.
        return getList(sql, getConnection(DBSessionTO.duplicate(session)), st -> st.setLong(1, ventaId), rs -> {
            try {
                VentaPartidaVO vp = new VentaPartidaVO();
                vp.setId(rs.getInt("id"));
                vp.setProductoId(rs.getInt("producto_id"));
                // getProductoVentaVOById resolves the price list and product data separately for
                // every item, so a sale with ten items triggers ten product lookups.
                vp.setProducto(getProductoVentaVOById(vp.getProductoId(), almacenId, clienteId, session));
                // When the sale does not include taxes, the tax lists on the product and on the
                // item are emptied, so later code sees no taxes for that item.
                if (!incluirImpuestos) {
                    if (vp.getProducto().getImpuestos() != null) {
                        vp.getProducto().getImpuestos().clear();
                    }
                    if (vp.getImpuestos() != null) {
                        vp.getImpuestos().clear();
                    }
                }
                // cantidad, precio and both discounts come from the stored row, not from the
                // product lookup, so the stored sale values win over current catalog prices.
                vp.setCantidad(rs.getBigDecimal("cantidad"));
                vp.setPrecio(rs.getBigDecimal("precio"));
                vp.setDescuentoManual(rs.getBigDecimal("descuento"));
                vp.setDescuentoPolitica(rs.getBigDecimal("descuentoPolitica"));
                return vp;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    @Deprecated
    public List<PosVentaFormaPagoVO> getVentaMetodosPago(long ventaId, DBSessionTO session) {
        String sql = "select p.monto,p.formapago, clave, labelPos from pos_venta_pagos p left join tblMetodoDePago m on p.formapago=m.idMetodoDePago where p.venta_id=?";
        return getList(sql, getConnection(DBSessionTO.duplicate(session)), st -> st.setLong(1, ventaId), getVentaMetodosPagoBinder());
    }

    /**
     * Shared payment binder, used both by the standalone payment query and as the detail binder of
     * the master-detail queries; it reads only monto, formapago, clave and labelPos.
     */
    private QueryBinder<PosVentaFormaPagoVO> getVentaMetodosPagoBinder() {
        return rs -> {
            try {
                PosVentaFormaPagoVO vp = new PosVentaFormaPagoVO();
                vp.setMonto(rs.getBigDecimal("monto"));
                vp.setFormaPago(new MetodoDePagoTO());
                vp.getFormaPago().setIdMetodoDePago(rs.getInt("formapago"));
                vp.getFormaPago().setClave(rs.getString("clave"));
                vp.getFormaPago().setMetodoDePago(rs.getString("labelPos"));
                return vp;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        };
    }

    /**
     * Header binder for getVentaHistoricoById's joined rows; unlike bindVentaHistorico it loads no
     * items itself and also fills the currency and tipoCambio.
     */
    private QueryBinder<PosVentaHistoricoVO> queryBinderVentaHistorico() {
        return rs -> {
            try {
                PosVentaHistoricoVO venta = new PosVentaHistoricoVO();
                venta.setId(rs.getInt("id"));
                venta.setTipo(TipoVentaPos.fromId(rs.getInt("tipo")));
                venta.setSubtotal(rs.getBigDecimal("subtotal"));
                venta.setDescuentoManual(rs.getBigDecimal("descuento"));
                venta.setImpuestosTrasladados(rs.getBigDecimal("impuestos"));
                venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
                venta.setCapturaUserId(rs.getInt("user_captura_id"));
                venta.setCajaUserId(rs.getInt("user_venta_id"));
                venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                venta.setCajaId(rs.getInt("caja_id"));
                venta.setFolio(rs.getString("folio"));
                venta.setClienteId(rs.getInt("cliente_id"));
                venta.setSucursalId(rs.getInt("sucursal_id"));
                venta.setAlmacenId(rs.getInt("almacen_id"));
                venta.setDescuentoManual(rs.getBigDecimal("descuentopartidas"));
                venta.setFacturada(rs.getBoolean("facturada"));
                venta.setFacturaGlobal(rs.getBoolean("factura_global"));
                venta.setCfdId(rs.getInt("cfd_id"));
                venta.setAdomicilio(rs.getBoolean("adomicilio"));
                venta.setSaldoPendiente(rs.getBigDecimal("saldo_pendiente"));
                venta.setContado(rs.getBoolean("contado"));
                venta.setTotal(rs.getBigDecimal("total"));
                venta.setIncluirImpuestos(rs.getBoolean("incluirImpuestos"));
                venta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
                venta.setMoneda(new MonedaTO());
                venta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                venta.getMoneda().setmoneda(rs.getString("moneda"));
                venta.getMoneda().setdescripcion(rs.getString("descripcion"));
                return venta;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        };
    }

    /**
     * Item binder for the joined history query. With the left join, a sale without items produces
     * one row whose item columns are null, and getInt turns those nulls into 0.
     */
    private QueryBinder<VentaPartidaHistoricoVO> queryBinderVentaPartidaHistorico() {
        return rs -> {
            try {
                VentaPartidaHistoricoVO vp = new VentaPartidaHistoricoVO();
                vp.setId(rs.getInt("partida_id"));
                vp.setProductoId(rs.getInt("producto_id"));
                vp.setCantidad(rs.getBigDecimal("cantidad"));
                vp.setPrecio(rs.getBigDecimal("precio"));
                vp.setMonto(rs.getBigDecimal("monto"));
                vp.setDescuentoManual(rs.getBigDecimal("partida_descuento"));
                vp.setDescuentoPolitica(rs.getBigDecimal("descuentoPolitica"));
                vp.setCodigoProducto(rs.getString("codigoProducto"));
                vp.setProducto(rs.getString("producto"));
                vp.setCategoriaId(rs.getInt("IdTipoProducto"));
                vp.setCategoria(rs.getString("tipoproducto"));
                vp.setUnidadId(rs.getInt("umInventario"));
                vp.setCodigoUnidad(rs.getString("codigoUnidad"));
                vp.setUnidad(rs.getString("codigoUnidad"));
                return vp;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        };
    }

    @Deprecated
    private List<VentaPartidaHistoricoVO> getPartidasHistoricasByVenta(long ventaId, DBSessionTO session) {
        String sql = "select v.id,v.venta_id,v.producto_id,v.precio,v.cantidad,v.descuento,v.monto,v.idTipoVenta,v.descuentoPolitica, " +
                "p.codigo as codigoProducto,p.Producto,p.IdTipoProducto,t.TipoProducto,p.umInventario,u.codigo as codigoUnidad, u.Unidad from pos_venta_productos v " +
                "left join tblproducto p on v.producto_id = p.IdProducto " +
                "left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto " +
                "left join tblunidad u on u.idUnidad=p.umInventario where v.venta_id=?";
        // Reads the plain column names id and descuento, which is possible here because only
        // pos_venta_productos is the source of those names in this query.
        return getList(sql, getConnection(DBSessionTO.duplicate(session)), st -> st.setLong(1, ventaId), rs -> {
            try {
                VentaPartidaHistoricoVO vp = new VentaPartidaHistoricoVO();
                vp.setId(rs.getInt("id"));
                vp.setProductoId(rs.getInt("producto_id"));
                vp.setCantidad(rs.getBigDecimal("cantidad"));
                vp.setPrecio(rs.getBigDecimal("precio"));
                vp.setMonto(rs.getBigDecimal("monto"));
                vp.setDescuentoManual(rs.getBigDecimal("descuento"));
                vp.setDescuentoPolitica(rs.getBigDecimal("descuentoPolitica"));
                vp.setCodigoProducto(rs.getString("codigoProducto"));
                vp.setProducto(rs.getString("producto"));
                vp.setCategoriaId(rs.getInt("IdTipoProducto"));
                vp.setCategoria(rs.getString("tipoproducto"));
                vp.setUnidadId(rs.getInt("umInventario"));
                vp.setCodigoUnidad(rs.getString("codigoUnidad"));
                vp.setUnidad(rs.getString("codigoUnidad"));
                return vp;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * SUM over a sale with no payments yields SQL NULL, which is turned into zero so the caller
     * always gets a number.
     */
    private BigDecimal getVentaPago(long ventaId, DBSessionTO session) {
        String sql = "select sum(monto) as monto from pos_venta_pagos where venta_id=? ";
        BigDecimal monto = get(sql, getConnection(DBSessionTO.duplicate(session)), st -> st.setLong(1, ventaId), rs -> {
            try {
                return rs.getBigDecimal("monto");
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
        if (monto == null) {
            monto = BigDecimal.ZERO;
        }
        return monto;
    }

    /**
     * Picks the price list for product data: the POS default list when one exists, otherwise 0; a
     * client id above 0 replaces it with that client's list.
     */
    private ProductoVentaVO getProductoVentaVOById(int productoId, int almacenId, int clienteId, DBSessionTO session) {
        int idLista = 0;

        ListaPrecioBLImp lbl = new ListaPrecioBLImp();
        ListaPrecioTO lp = lbl.getListaPosODefault(session);
        if (lp != null) {
            idLista = lp.getIdListaPrecio();
        }

        if (clienteId > 0) {
            ClienteBLImp bl = new ClienteBLImp();
            // For a positive clienteId the client lookup result is dereferenced directly, so that
            // client must exist.
            idLista = bl.getClienteConListaById(clienteId, session).getListaPrecioId();
        }

        ProductoBLImp bl = new ProductoBLImp();
        // The product query asks for a single id, so only the first element is used; an empty or
        // null result gives null.
        List<ProductoVentaVO> resultado = bl.getProductosVentaByIds(Collections.singletonList(productoId), almacenId, idLista, DBSessionTO.duplicate(session));
        if (resultado != null && !resultado.isEmpty()) {
            return resultado.get(0);
        }
        return null;
    }

    /**
     * Deletes a sale only when it still has status 1, checked through getBorrador. Otherwise it
     * logs and returns a ResultadoWS built with 0, 0 and the message, without touching the
     * database.
     */
    public ResultadoWS deleteBorrador(long ventaId, DBSessionTO session) {
        PosVentaVO vta = getBorrador(ventaId, session);
        if (vta == null) {
            ResultadoWS rw = new ResultadoWS(0, 0, "Se esta intentando borrar una venta que no es borrador");
            logger.error(rw.getMensaje());
            return rw;
        }
        // Only the pos_ventas row is deleted by this statement; item and payment rows are not
        // addressed here.
        String sql = "delete from pos_ventas where id=?";
        return update(sql, getConnection(session), st -> st.setLong(1, ventaId));
    }

    /**
     * estatus and tipo are always required; caja, date range and client filters are added only
     * when set, where an id of 0 or below counts as unset.
     */
    public List<PosVentaEncabezadoConPagoVO> getVentaPorEstatus(PosVentaSearchEstatusRequest request, DBSessionTO session) {
        String sql = "select pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus,user_captura_id,user_venta_id,fecha," +
                "caja_id,facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id,almacen_id,factura_global,cfd_id,adomicilio," +
                "saldo_pendiente,contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio ,p.monto,p.formapago," +
                " clave, labelPos, m.moneda, m.descripcion " +
                "from pos_ventas " +
                "left join pos_venta_pagos p on pos_ventas.id=p.venta_id " +
                "left join tblMetodoDePago mp on p.formapago=mp.idMetodoDePago " +
                "left join tblMoneda m on m.idMoneda=pos_ventas.idMoneda " +
                "where estatus=? and tipo=? ";
        // Each optional clause added here has a matching optional binding below in the same order;
        // with caja and cliente set and no range, the placeholders are estatus, tipo, caja_id,
        // cliente_id.
        if (request.getCajaId() > 0) {
            sql += "and caja_id=? ";
        }
        if (request.getRangoFecha() != null) {
            sql += "and pos_ventas.fecha between ? and ? ";
        }
        if (request.getClienteId() > 0) {
            sql += "and cliente_id=? ";
        }
        sql += "order by pos_ventas.id";

        // The last optional binding uses idx without incrementing because nothing follows it.
        return getMasterDetailList(sql, getConnection(session), st -> {
            int idx = 1;
            st.setInt(idx++, request.getEstatus().getId());
            st.setInt(idx++, request.getTipo().getId());
            if (request.getCajaId() > 0) {
                st.setInt(idx++, request.getCajaId());
            }
            if (request.getRangoFecha() != null) {
                st.setObject(idx++, request.getRangoFecha().getFechaInicial());
                st.setObject(idx++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getClienteId() > 0) {
                st.setInt(idx, request.getClienteId());
            }
        }, getVentaEncabezadoConPagoBinder(), getVentaMetodosPagoBinder(), "id");
    }

    public List<PosVentaEncabezadoConPagoVO> getVentaPorEstatusYForma(PosVentaSearchEstatusRequest request, DBSessionTO session) {
        // formapago sits in the WHERE clause on the left-joined payment table, so only sales with
        // a payment of that method are returned, and each sale's payment list holds only the rows
        // of that method.
        String sql = "select pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus,user_captura_id,user_venta_id,fecha," +
                "caja_id,facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id,almacen_id,factura_global,cfd_id,adomicilio," +
                "saldo_pendiente,contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio ,p.monto,p.formapago," +
                " clave, labelPos, m.moneda, m.descripcion " +
                "from pos_ventas left join pos_venta_pagos p on pos_ventas.id=p.venta_id " +
                "left join tblMetodoDePago mp on p.formapago=mp.idMetodoDePago " +
                "left join tblMoneda m on m.idMoneda=pos_ventas.idMoneda " +
                "where estatus=? and caja_id=? and formapago=? and tipo=? ";
        if (request.getRangoFecha() != null) {
            sql += "and pos_ventas.fecha between ? and ? ";
        }
        if (request.getClienteId() > 0) {
            sql += "and pos_ventas.cliente_id=? ";
        }
        sql += "order by pos_ventas.id";

        return getMasterDetailList(sql, getConnection(session), st -> {
            int idx = 1;
            st.setInt(idx++, request.getEstatus().getId());
            st.setInt(idx++, request.getCajaId());
            st.setInt(idx++, request.getFormaPagoId());
            st.setInt(idx++, request.getTipo().getId());
            if (request.getRangoFecha() != null) {
                st.setObject(idx++, request.getRangoFecha().getFechaInicial());
                st.setObject(idx++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getClienteId() > 0) {
                st.setInt(idx, request.getClienteId());
            }
        }, getVentaEncabezadoConPagoBinder(), getVentaMetodosPagoBinder(), "id");
    }

    /**
     * Sums total for one calendar day and type over statuses 2 and 3. A null fecha returns zero
     * without querying.
     */
    public BigDecimal getTotalVenta(LocalDate fecha, TipoVentaPos tipo, DBSessionTO session) {
        BigDecimal total = BigDecimal.ZERO;
        if (fecha == null) {
            return total;
        }
        String sql = "select sum(total) as total from pos_ventas where fecha between ? and ? and estatus in (2,3) and tipo=? ";

        return get(sql, getConnection(session), st -> {
            // The day runs from 00:00:00 to 23:59:59 inclusive, because BETWEEN includes both
            // ends.
            st.setObject(1, fecha.atStartOfDay());
            st.setObject(2, fecha.atTime(23, 59, 59));
            st.setInt(3, tipo.getId());
        }, rs -> {
            try {
                // SUM yields NULL when no sale matches, so the binder returns zero instead.
                BigDecimal tot = rs.getBigDecimal("total");
                if (tot == null) {
                    return BigDecimal.ZERO;
                }
                return tot;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Shared WHERE builder for searchVenta, searchVentaHistorico and searchVentaEncabezado, all
     * bound by armaParametrizer. Clause order here must match the binding order there.
     */
    private String armaQuerySearchVentas(PosVentaSearchRequest request) {
        StringBuilder sql = new StringBuilder("select pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus," +
                "user_captura_id,user_venta_id,fecha,caja_id,facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id," +
                "almacen_id,factura_global,cfd_id,adomicilio,saldo_pendiente,contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio " +
                " from pos_ventas ");
        // The client table is joined only when a client text filter is present, and as an inner
        // join, so that filter drops sales without a matching client row.
        if (request.getCliente() != null && !request.getCliente().isEmpty()) {
            sql.append("inner join tblcliente c on c.idcliente=cliente_id ");
        }
        sql.append("where tipo=? ");
        // The date clause appears when either fecha or rangoFecha is set; armaParametrizer binds
        // fecha when both are set.
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        // getEstatus() must be non-null. Each status adds "?," and the trailing comma is cut off;
        // with three statuses the clause becomes "and estatus in (?,?,?) ".
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        if (request.getCorteId() > 0) {
            sql.append("and corte_id=? ");
        }
        if (request.getUsuarioVentaId() > 0) {
            sql.append("and user_captura_id=? ");
        }
        // adomicilio is a literal true in the SQL, so it adds no placeholder and armaParametrizer
        // has nothing to bind for it.
        if (request.isAdomicilio()) {
            sql.append("and adomicilio=true ");
        }
        // Placed after the user filter and before moneda, matching armaParametrizer, which binds
        // the two client values in that position.
        if (request.getCliente() != null && !request.getCliente().isEmpty()) {
            sql.append("and (c.razonsocial like ? or c.codigo = ? ) ");
        }
        if (request.getMonedaId() > 0) {
            sql.append("and idMoneda=? ");
        }
        return sql.toString();
    }

    /**
     * Binding order shared by every query built with the same clause sequence, including
     * searchVentaEncabezadoConPago and searchVentaIds.
     */
    private QueryParametrizer armaParametrizer(PosVentaSearchRequest request) {
        return st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            // A single fecha becomes the whole day from 00:00:00 to 23:59:59; otherwise the range
            // bounds are bound as given.
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            // Binds one status id per placeholder, in the list's iteration order, matching the
            // placeholders appended in the builder.
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getCajaId() > 0) {
                st.setInt(param++, request.getCajaId());
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getFacturada() != null) {
                st.setBoolean(param++, request.getFacturada());
            }
            if (request.getFacturaGlobal() != null) {
                st.setBoolean(param++, request.getFacturaGlobal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param++, request.getSucursalId());
            }
            if (request.getCorteId() > 0) {
                st.setInt(param++, request.getCorteId());
            }
            if (request.getUsuarioVentaId() > 0) {
                st.setInt(param++, request.getUsuarioVentaId());
            }
            if (request.getCliente() != null && !request.getCliente().isEmpty()) {
                // The same text fills both client placeholders: wrapped as "%abc%" for the
                // razonsocial LIKE and as plain "abc" for the exact codigo match.
                st.setString(param++, "%" + request.getCliente() + "%");
                st.setString(param++, request.getCliente());
            }
            if (request.getMonedaId() > 0) {
                st.setInt(param++, request.getMonedaId());
            }
        };
    }

    /**
     * Heaviest search: each matched row goes through bindVenta, which loads payments, items and
     * product data with more queries.
     */
    public List<PosVentaVO> searchVenta(PosVentaSearchRequest request, DBSessionTO session) {
        return getList(armaQuerySearchVentas(request), getConnection(session), armaParametrizer(request), rs -> {
            try {
                return bindVenta(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Each row gets its items through bindVentaHistorico, one extra query per sale.
     */
    public List<PosVentaHistoricoVO> searchVentaHistorico(PosVentaSearchRequest request, DBSessionTO session) {
        return getList(armaQuerySearchVentas(request), getConnection(session), armaParametrizer(request), rs -> {
            try {
                return bindVentaHistorico(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Lightest search: header columns only, with no queries per row.
     */
    public List<PosVentaEncabezadoVO> searchVentaEncabezado(PosVentaSearchRequest request, DBSessionTO session) {
        return getList(armaQuerySearchVentas(request), getConnection(session), armaParametrizer(request), this::bindVentaEncabezado);
    }

    /**
     * Repeats the shared clause sequence over a query that joins payments and currency, so
     * armaParametrizer can bind it; the currency alias is mo here instead of m.
     */
    public List<PosVentaEncabezadoConPagoVO> searchVentaEncabezadoConPago(PosVentaSearchRequest request, DBSessionTO session) {
        StringBuilder sql = new StringBuilder("select pos_ventas.id,pos_ventas.tipo,subtotal,pos_ventas.descuento,impuestos,total,estatus," +
                "user_captura_id,user_venta_id,fecha,caja_id,facturada,cliente_id,folio,descuentopartidas,pos_ventas.sucursal_id," +
                "almacen_id,factura_global,cfd_id,adomicilio,saldo_pendiente,contado,pos_ventas.vendedor_id,vendedor_titular_id, incluirImpuestos, pos_ventas.idMoneda, tipoCambio ,p.monto,p.formapago, clave, labelPos, mo.moneda, mo.descripcion ");
        sql.append("from pos_ventas ");
        sql.append("left join pos_venta_pagos p on pos_ventas.id=p.venta_id ");
        sql.append("left join tblMetodoDePago mp on p.formapago=mp.idMetodoDePago ");
        sql.append("left join tblMoneda mo on mo.idMoneda=pos_ventas.idMoneda ");
        if (request.getCliente() != null && !request.getCliente().isEmpty()) {
            sql.append("inner join tblcliente c on c.idcliente=cliente_id ");
        }
        sql.append("where tipo=? ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        if (request.getCorteId() > 0) {
            sql.append("and corte_id=? ");
        }
        if (request.getUsuarioVentaId() > 0) {
            sql.append("and user_captura_id=? ");
        }
        if (request.isAdomicilio()) {
            sql.append("and adomicilio=true ");
        }
        if (request.getCliente() != null && !request.getCliente().isEmpty()) {
            sql.append("and (c.razonsocial like ? or c.codigo = ? ) ");
        }
        if (request.getMonedaId() > 0) {
            // idMoneda is qualified with pos_ventas because the joined tblMoneda also has an
            // idMoneda column.
            sql.append("and pos_ventas.idMoneda=? ");
        }
        // Rows come one per payment with the header repeated; the header binder, payment binder
        // and id column go to getMasterDetailList.
        sql.append("order by id ");
        return getMasterDetailList(sql.toString(), getConnection(session), armaParametrizer(request), getVentaEncabezadoConPagoBinder(),
                getVentaMetodosPagoBinder(), "id");
    }

    /**
     * Unlike the shared builder, this query has no adomicilio clause. The cliente-text and moneda
     * clauses follow the shared builder's order so armaParametrizer's binding lines up.
     */
    public List<Integer> searchVentaIds(PosVentaSearchRequest request, DBSessionTO session) {
        // Returns only sale ids, so no binder queries run per row.
        StringBuilder sql = new StringBuilder("select pos_ventas.id from pos_ventas ");
        if (request.getCliente() != null && !request.getCliente().isEmpty()) {
            sql.append("inner join tblcliente c on c.idcliente=cliente_id ");
        }
        sql.append("where tipo=? ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        if (request.getCorteId() > 0) {
            sql.append("and corte_id=? ");
        }
        if (request.getUsuarioVentaId() > 0) {
            sql.append("and user_captura_id=? ");
        }
        if (request.getCliente() != null && !request.getCliente().isEmpty()) {
            sql.append("and (c.razonsocial like ? or c.codigo = ? ) ");
        }
        if (request.getMonedaId() > 0) {
            sql.append("and pos_ventas.idMoneda=? ");
        }

        // Each row yields only its id column as an Integer.
        return getList(sql.toString(), getConnection(session), armaParametrizer(request), rs -> {
            try {
                return rs.getInt("id");
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    @Deprecated
    public List<ReporteVentaVO> getVentasReporteExcel(PosVentaSearchRequest request, DBSessionTO session) {
        List<ReporteVentaVO> ventas = null;
        // The comma join with a WHERE condition works as an inner join, so a sale whose cliente_id
        // has no tblCliente row is excluded from the report.
        StringBuilder sql = new StringBuilder("select pv.*, c.razonSocial from pos_ventas pv, tblCliente c where pv.cliente_id = c.idCliente and  pv.tipo=? ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and pv.fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and pv.folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and pv.estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and pv.caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and pv.cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and pv.facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and pv.factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and pv.sucursal_id=? ");
        }
        if (request.getCorteId() > 0) {
            sql.append("and pv.corte_id=? ");
        }
        if (request.isAdomicilio()) {
            sql.append("and pv.adomicilio=true ");
        }
        // Bindings follow the clause order above, and corte_id, the last optional one, takes param
        // without incrementing.
        return getList(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getCajaId() > 0) {
                st.setInt(param++, request.getCajaId());
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getFacturada() != null) {
                st.setBoolean(param++, request.getFacturada());
            }
            if (request.getFacturaGlobal() != null) {
                st.setBoolean(param++, request.getFacturaGlobal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param++, request.getSucursalId());
            }
            if (request.getCorteId() > 0) {
                st.setInt(param, request.getCorteId());
            }
        }, rs -> {
            try {
                return bindVentaReporteExcel(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Latest sales of a type, newest first by fecha, for statuses 1, 2 and 3, optionally
     * restricted to one client.
     */
    public List<PosVentaHistoricoVO> getUltimasVentas(int clienteId, TipoVentaPos tipo, int cantidad, DBSessionTO session) {
        List<PosVentaHistoricoVO> ventas = null;
        StringBuilder sql = new StringBuilder("select * from pos_ventas where tipo=? ");
        sql.append("and estatus in (1,2,3) ");
        if (clienteId > 0) {
            sql.append("and cliente_id=? ");
        }
        // The row cap is always the last placeholder, so it is bound after the optional client id.
        sql.append("order by fecha desc limit ? ");
        return getList(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, tipo.getId());
            if (clienteId > 0) {
                st.setInt(param++, clienteId);
            }
            // cantidad becomes the LIMIT value.
            st.setInt(param, cantidad);
        }, rs -> {
            try {
                return bindVentaHistorico(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * True when a status 1 sale exists with the same type, fecha, capturing user, client, branch,
     * subtotal and total. All seven values must match exactly, fecha included.
     */
    public boolean ventaRepetida(PosVentaVO request, DBSessionTO session) {
        StringBuilder sql = new StringBuilder("select * from pos_ventas where tipo=? ");
        sql.append("and fecha = ? and estatus = 1 and user_captura_id=? and cliente_id=? ");
        sql.append("and sucursal_id=? and subtotal=? and total=? ");

        // Only the header binder is used, since the check needs just whether a row exists.
        PosVentaEncabezadoVO venta = get(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            st.setObject(param++, request.getFecha());
            st.setInt(param++, request.getCapturaUserId());
            st.setInt(param++, request.getClienteId());
            st.setInt(param++, request.getSucursalId());
            st.setBigDecimal(param++, request.getSubTotal());
            st.setBigDecimal(param, request.getTotal());
        }, this::bindVentaEncabezado);
        return venta != null;
    }


    /**
     * Looks up a desktop POS sale by day, folio and total for the portal and reports whether it
     * can still be invoiced.
     */
    public VentaPortalSearchResult searchVentaPortal(VentaPortalSearchRequest request, DBSessionTO session) {
        // The stored total is rounded to two decimals before comparing, so a stored 10.004 matches
        // a request total of 10.00.
        String sql = "select * from pos_ventas where fecha between ? and ? and folio=? and round(total,2)=? and tipo=? ";
        PosVentaVO vo = get(sql, getConnection(session), st -> {
            int param = 1;
            st.setObject(param++, request.getFecha().atStartOfDay());
            st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            st.setString(param++, request.getFolio());
            st.setBigDecimal(param++, request.getTotal());
            // The type is fixed to POS_DESKTOP, not taken from the request.
            st.setInt(param, TipoVentaPos.POS_DESKTOP.getId());
        }, rs -> {
            try {
                return bindVenta(rs, session);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
        if (vo == null) {
            return new VentaPortalSearchResult(VentaPortalSearchResult.EstatusResultado.NO_ENCONTRADO);
        }
        VentaPortalSearchResult result = new VentaPortalSearchResult();
        // Sales invoiced on their own come back as FACTURADO_PREVIAMENTE without the sale
        // attached; sales only in a global invoice, or not invoiced, come back as ENCONTRADO with
        // the sale.
        if (vo.isFacturada() && !vo.isFacturaGlobal()) {
            result.setEstatus(VentaPortalSearchResult.EstatusResultado.FACTURADO_PREVIAMENTE);
        } else {
            result.setEstatus(VentaPortalSearchResult.EstatusResultado.ENCONTRADO);
            result.setVenta(vo);
        }
        return result;
    }

    /**
     * Full sale mapping: header columns from rs, then payments and items through two more queries,
     * and each item adds its own product lookup.
     */
    private PosVentaVO bindVenta(ResultSet rs, DBSessionTO session) throws SQLException {
        TipoVentaPos tipo = TipoVentaPos.fromId(rs.getInt("tipo"));
        // The type is read first because PosVentaVO is constructed with it.
        PosVentaVO venta = new PosVentaVO(tipo);
        venta.setId(rs.getInt("id"));
        venta.setSubtotal(rs.getBigDecimal("subtotal"));
        venta.setDescuentoManual(rs.getBigDecimal("descuento"));
        venta.setImpuestosTrasladados(rs.getBigDecimal("impuestos"));
        venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
        venta.setCapturaUserId(rs.getInt("user_captura_id"));
        venta.setCajaUserId(rs.getInt("user_venta_id"));
        venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        venta.setCajaId(rs.getInt("caja_id"));
        venta.setFolio(rs.getString("folio"));
        venta.setClienteId(rs.getInt("cliente_id"));
        venta.setSucursalId(rs.getInt("sucursal_id"));
        venta.setAlmacenId(rs.getInt("almacen_id"));
        venta.setDescuentoManual(rs.getBigDecimal("descuentopartidas"));
        venta.setFacturada(rs.getBoolean("facturada"));
        venta.setFacturaGlobal(rs.getBoolean("factura_global"));
        venta.setCfdId(rs.getInt("cfd_id"));
        venta.setAdomicilio(rs.getBoolean("adomicilio"));
        venta.setSaldoPendiente(rs.getBigDecimal("saldo_pendiente"));
        venta.setContado(rs.getBoolean("contado"));
        venta.setTotal(rs.getBigDecimal("total"));
        // Payments are read through getVentaMetodosPago on a duplicated session while rs is still
        // open.
        venta.setFormasPago(getVentaMetodosPago(venta.getId(), session));
        venta.setIdVendedor(rs.getInt("vendedor_id"));
        venta.setIdVendedorCuenta(rs.getInt("vendedor_titular_id"));
        venta.setIncluirImpuestos(rs.getBoolean("incluirImpuestos"));
        // The item loader receives the almacen, client and tax flag just read from this row, so
        // those setters must stay above this call.
        venta.addPartidasSinRecalculos(getVentaProductoByVenta(venta.getId(), venta.getAlmacenId(), venta.getClienteId(), venta.isIncluirImpuestos(), DBSessionTO.duplicate(session)));
        return venta;
    }

    /**
     * History mapping of a header row plus its items with product, category and unit names; used
     * by the history searches and the report methods.
     */
    private PosVentaHistoricoVO bindVentaHistorico(ResultSet rs, DBSessionTO session) throws SQLException {
        PosVentaHistoricoVO venta = new PosVentaHistoricoVO();
        venta.setId(rs.getInt("id"));
        venta.setTipo(TipoVentaPos.fromId(rs.getInt("tipo")));
        venta.setSubtotal(rs.getBigDecimal("subtotal"));
        venta.setDescuentoManual(rs.getBigDecimal("descuento"));
        venta.setImpuestosTrasladados(rs.getBigDecimal("impuestos"));
        venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
        venta.setCapturaUserId(rs.getInt("user_captura_id"));
        venta.setCajaUserId(rs.getInt("user_venta_id"));
        venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        venta.setCajaId(rs.getInt("caja_id"));
        venta.setFolio(rs.getString("folio"));
        venta.setClienteId(rs.getInt("cliente_id"));
        venta.setSucursalId(rs.getInt("sucursal_id"));
        venta.setAlmacenId(rs.getInt("almacen_id"));
        venta.setDescuentoManual(rs.getBigDecimal("descuentopartidas"));
        venta.setFacturada(rs.getBoolean("facturada"));
        venta.setFacturaGlobal(rs.getBoolean("factura_global"));
        venta.setCfdId(rs.getInt("cfd_id"));
        venta.setAdomicilio(rs.getBoolean("adomicilio"));
        venta.setSaldoPendiente(rs.getBigDecimal("saldo_pendiente"));
        venta.setContado(rs.getBoolean("contado"));
        venta.setTotal(rs.getBigDecimal("total"));
        // Runs one extra item query per mapped row.
        venta.setPartidas(getPartidasHistoricasByVenta(venta.getId(), session));
        venta.setIncluirImpuestos(rs.getBoolean("incluirImpuestos"));
        return venta;
    }

    /**
     * Header-only mapping with no child queries; it needs only the ResultSet, which is why it can
     * serve as a method reference.
     */
    private PosVentaEncabezadoVO bindVentaEncabezado(ResultSet rs) throws SQLException {
        PosVentaEncabezadoVO venta = new PosVentaEncabezadoVO();
        venta.setId(rs.getInt("id"));
        venta.setTipo(TipoVentaPos.fromId(rs.getInt("tipo")));
        venta.setSubtotal(rs.getBigDecimal("subtotal"));
        venta.setDescuentoManual(rs.getBigDecimal("descuento"));
        venta.setImpuestosTrasladados(rs.getBigDecimal("impuestos"));
        venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
        venta.setCapturaUserId(rs.getInt("user_captura_id"));
        venta.setCajaUserId(rs.getInt("user_venta_id"));
        venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        venta.setCajaId(rs.getInt("caja_id"));
        venta.setFolio(rs.getString("folio"));
        venta.setClienteId(rs.getInt("cliente_id"));
        venta.setSucursalId(rs.getInt("sucursal_id"));
        venta.setAlmacenId(rs.getInt("almacen_id"));
        venta.setDescuentoManual(rs.getBigDecimal("descuentopartidas"));
        venta.setFacturada(rs.getBoolean("facturada"));
        venta.setFacturaGlobal(rs.getBoolean("factura_global"));
        venta.setCfdId(rs.getInt("cfd_id"));
        venta.setAdomicilio(rs.getBoolean("adomicilio"));
        venta.setSaldoPendiente(rs.getBigDecimal("saldo_pendiente"));
        venta.setContado(rs.getBoolean("contado"));
        venta.setTotal(rs.getBigDecimal("total"));
        venta.setIncluirImpuestos(rs.getBoolean("incluirImpuestos"));
        return venta;
    }

    @Deprecated
    private PosVentaEncabezadoConPagoVO bindVentaEncConPago(ResultSet rs, DBSessionTO session) throws SQLException {
        PosVentaEncabezadoConPagoVO venta = new PosVentaEncabezadoConPagoVO();
        venta.setId(rs.getInt("id"));
        venta.setTipo(TipoVentaPos.fromId(rs.getInt("tipo")));
        venta.setSubtotal(rs.getBigDecimal("subtotal"));
        venta.setDescuentoManual(rs.getBigDecimal("descuento"));
        venta.setImpuestosTrasladados(rs.getBigDecimal("impuestos"));
        venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
        venta.setCapturaUserId(rs.getInt("user_captura_id"));
        venta.setCajaUserId(rs.getInt("user_venta_id"));
        venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        venta.setCajaId(rs.getInt("caja_id"));
        venta.setFolio(rs.getString("folio"));
        venta.setClienteId(rs.getInt("cliente_id"));
        venta.setSucursalId(rs.getInt("sucursal_id"));
        venta.setAlmacenId(rs.getInt("almacen_id"));
        venta.setDescuentoManual(rs.getBigDecimal("descuentopartidas"));
        venta.setFacturada(rs.getBoolean("facturada"));
        venta.setFacturaGlobal(rs.getBoolean("factura_global"));
        venta.setCfdId(rs.getInt("cfd_id"));
        venta.setAdomicilio(rs.getBoolean("adomicilio"));
        venta.setSaldoPendiente(rs.getBigDecimal("saldo_pendiente"));
        venta.setContado(rs.getBoolean("contado"));
        venta.setTotal(rs.getBigDecimal("total"));
        venta.setFormasPago(getVentaMetodosPago(venta.getId(), session));
        venta.setIncluirImpuestos(rs.getBoolean("incluirImpuestos"));
        return venta;
    }

    @Deprecated
    private ReporteVentaVO bindVentaReporteExcel(ResultSet rs, DBSessionTO session) throws SQLException {
        List<VentaPartidaHistoricoVO> partidas = new ArrayList<>();
        TipoVentaPos tipo = TipoVentaPos.fromId(rs.getInt("tipo"));

        ReporteVentaVO venta = new ReporteVentaVO();
        venta.setId(rs.getInt("id"));
        venta.setSubtotal(rs.getBigDecimal("subtotal"));
        venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
        // CORTADA sales are reported as TERMINADA, so the report never shows the CORTADA status.
        if (venta.getEstatus().equals(EstatusVenta.CORTADA)) {
            venta.setEstatus(EstatusVenta.TERMINADA);
        }
        // fecha is turned into text with DateUtils.DB_FORMATTER_24, so a null fecha column would
        // fail at this call.
        venta.setFecha(DateUtils.DB_FORMATTER_24.format(rs.getObject("fecha", LocalDateTime.class)));
        venta.setFolio(rs.getString("folio"));
        venta.setClienteId(rs.getInt("cliente_id"));
        venta.setTotal(rs.getBigDecimal("total"));
        venta.setTipo(tipo);
        venta.setFormasPago(getVentaMetodosPago(venta.getId(), session));
        venta.setRazonSocialCliente(rs.getString("razonSocial"));
        return venta;
    }

    /**
     * Sums total over the sales matching a subset of the search filters: tipo, date, folio,
     * statuses, caja, cliente, facturada, factura_global and sucursal.
     */
    public BigDecimal totalVendidoPorSearchRequest(PosVentaSearchRequest request, DBSessionTO session) {
        StringBuilder sql = new StringBuilder("select sum(total) as suma from pos_ventas where tipo=? ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        // SUM over no matching rows returns NULL, and the binder passes that null through to the
        // caller.
        return get(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getCajaId() > 0) {
                st.setInt(param++, request.getCajaId());
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getFacturada() != null) {
                st.setBoolean(param++, request.getFacturada());
            }
            if (request.getFacturaGlobal() != null) {
                st.setBoolean(param++, request.getFacturaGlobal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param, request.getSucursalId());
            }
        }, rs -> {
            try {
                return rs.getBigDecimal("suma");
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Sums payment amounts of the Efectivo method over the sales selected by the same filter
     * subset as totalVendidoPorSearchRequest; null when none match.
     */
    public BigDecimal totalCobradoPorSearchRequest(PosVentaSearchRequest request, DBSessionTO session) {
        // The sale filters sit inside an IN subquery that is opened here and closed by the last
        // append.
        StringBuilder sql = new StringBuilder("select sum(monto) as suma from pos_venta_pagos where venta_id in (select id from pos_ventas where tipo=? ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        // The payment method id is resolved by label and version=2 inside the SQL, so that lookup
        // has to return at most one row.
        sql.append(") and formapago=(SELECT idMetodoDePago FROM tblMetodoDePago WHERE version=2 AND MetodoDePago = 'Efectivo')");
        return get(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getCajaId() > 0) {
                st.setInt(param++, request.getCajaId());
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getFacturada() != null) {
                st.setBoolean(param++, request.getFacturada());
            }
            if (request.getFacturaGlobal() != null) {
                st.setBoolean(param++, request.getFacturaGlobal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param, request.getSucursalId());
            }

        }, rs -> {
            try {
                return rs.getBigDecimal("suma");
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Detail report: each matched sale with its items plus the client's name and code; clients
     * come through a left join, so sales without a client row keep null name and code.
     */
    public List<PosVentaReporte> searchReporteDetalle(PosVentaSearchRequest request, DBSessionTO session) {
        List<PosVentaVO> ventas = null;

        String select
                = "select id,tipo,subtotal,descuento,impuestos,total,estatus,user_captura_id,user_venta_id," +
                "fecha,caja_id,facturada,cliente_id,folio,descuentopartidas,sucursal_id,almacen_id,factura_global," +
                "cfd_id,razonsocial,codigo,adomicilio,saldo_pendiente,contado,v.vendedor_id,v.vendedor_titular_id," +
                " incluirImpuestos ";
        StringBuilder sql = new StringBuilder(select).append(" from pos_ventas v " +
                "left join tblcliente c on v.cliente_id=c.idcliente " +
                "where tipo=? ");

        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        if (request.getCorteId() > 0) {
            sql.append("and corte_id=? ");
        }
        if (request.isAdomicilio()) {
            sql.append("and adomicilio=true ");
        }
        return getList(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getCajaId() > 0) {
                st.setInt(param++, request.getCajaId());
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getFacturada() != null) {
                st.setBoolean(param++, request.getFacturada());
            }
            if (request.getFacturaGlobal() != null) {
                st.setBoolean(param++, request.getFacturaGlobal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param++, request.getSucursalId());
            }
            if (request.getCorteId() > 0) {
                st.setInt(param, request.getCorteId());
            }
        }, rs -> {
            try {
                PosVentaReporte r = new PosVentaReporte();
                // bindVentaHistorico runs its item query for each report row.
                r.setVenta(bindVentaHistorico(rs, session));
                r.setCliente(rs.getString("razonsocial"));
                r.setCodigoCliente(rs.getString("codigo"));
                return r;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Route history report: every historico_ruta entry with its client, and the matching sales
     * when there are any.
     */
    public List<PosVentaReporte> searchReporteHistoricoRuta(PosVentaSearchRequest request, DBSessionTO session) {
        List<PosVentaVO> ventas = null;

        String select
                = "select pv.id,tipo,subtotal,descuento,impuestos,total,estatus,user_captura_id,user_venta_id," +
                "pv.fecha,caja_id, facturada,pv.cliente_id,folio,descuentopartidas,pv.sucursal_id,almacen_id," +
                "factura_global,cfd_id,razonsocial,codigo,pv.adomicilio,saldo_pendiente,contado,pv.vendedor_id," +
                "vendedor_titular_id, incluirImpuestos ";
        // The sale filters are part of the ON clause of the left join, so a route entry with no
        // matching sale still yields one row with null sale columns.
        StringBuilder sql = new StringBuilder(select).append("from historico_ruta h " +
                "left join pos_ventas pv on h.cliente_id = pv.cliente_id and pv.tipo=? ");

        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }

        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and pv.fecha between ? and ? ");
        }
        sql.append("left join tblcliente c on h.cliente_id=c.idcliente ");
        sql.append("left join tblvendedor v on h.vendedor_id=v.IdVendedor ");
        // The always-true 1>0 lets the optional clauses below all start with "and".
        sql.append("where 1>0 ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and h.fecha between ? and ? and v.trasporte_id=? ");
        }

        // Binding order follows the SQL text: tipo, statuses, sucursal and the sale date pair in
        // the ON clause, then the route date pair and the last value.
        return getList(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param++, request.getSucursalId());
            }
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            // The same date pair is bound a second time because the SQL has two BETWEEN clauses,
            // one on pv.fecha and one on h.fecha.
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            // This last parameter fills the "v.trasporte_id=?" placeholder, which exists only when
            // a date or range was given, so it is bound only in that case.
            if (request.getFecha() != null || request.getRangoFecha() != null) {
                st.setInt(param, request.getSucursalId());
            }
        }, rs -> {
            try {
                PosVentaReporte r = new PosVentaReporte();
                int ventaId = rs.getInt("id");
                // A route row without a matching sale has a null id, which getInt reads as 0, so
                // no sale is bound and only the client fields are filled.
                if (ventaId > 0) {
                    r.setVenta(bindVentaHistorico(rs, session));
                }
                r.setCliente(rs.getString("razonsocial"));
                r.setCodigoCliente(rs.getString("codigo"));
                return r;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * Field sales report: one row per sale with client, branch name from trasportes, seller name
     * and the total paid.
     */
    public List<VentaCampoVO> searchReporteVentas(PosVentaSearchRequest request, DBSessionTO session) {
        List<PosVentaVO> ventas = null;

        String select
                = "select v.id,v.tipo,subtotal,total,estatus,fecha,cliente_id,folio,v.sucursal_id," +
                "user_venta_id,contado,razonsocial,c.codigo, t.nombre,d.idvendedor,d.nombrevendedor," +
                "d.apaternovendedor, sum(p.monto) as pagado,v.facturada ";
        // Sellers are joined on user_captura_id, and the payments join is what the sum in the
        // select list adds up.
        StringBuilder sql = new StringBuilder(select).append(" from pos_ventas v " +
                        "left join tblcliente c on v.cliente_id=c.idcliente " +
                        "left join trasportes t on v.sucursal_id=t.id " +
                        "left join tblvendedor d on d.idvendedor=v.user_captura_id " +
                        "left join pos_venta_pagos p on p.venta_id=v.id ")
                .append("where v.tipo=? ");

        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta ignored : request.getEstatus()) {
                sql.append("?,");
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and v.sucursal_id=? ");
        }
        if (request.getVendedorId() > 0) {
            sql.append("and d.idvendedor=? ");
        }
        if (request.getUsuarioVentaId() > 0) {
            sql.append("and user_venta_id=? ");
        }
        // Grouping by sale id folds the payment rows into one per sale, with pagado as their sum;
        // a sale without payments gets null pagado.
        sql.append("group by v.id ");
        sql.append("order by v.id ");
        return getList(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, request.getTipo().getId());
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param++, request.getSucursalId());
            }
            if (request.getVendedorId() > 0) {
                st.setInt(param++, request.getVendedorId());
            }
            if (request.getUsuarioVentaId() > 0) {
                st.setInt(param, request.getUsuarioVentaId());
            }
        }, rs -> {
            try {
                VentaCampoVO venta = new VentaCampoVO();
                TipoVentaPos.fromId(rs.getInt("tipo"));
                venta.setId(rs.getInt("id"));
                venta.setSubtotal(rs.getBigDecimal("subtotal"));
                venta.setEstatus(EstatusVenta.fromInt(rs.getInt("estatus")));
                venta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                venta.setFolio(rs.getString("folio"));
                venta.setClienteId(rs.getInt("cliente_id"));
                venta.setSucursalId(rs.getInt("sucursal_id"));
                venta.setUsuarioVentaId(rs.getInt("user_venta_id"));
                venta.setTotal(rs.getBigDecimal("total"));
                // The contado flag becomes a label: true gives "Contado", false gives "Crédito".
                venta.setTipoPago(rs.getBoolean("contado") ? "Contado" : "Crédito");
                venta.setCliente(rs.getString("razonsocial"));
                venta.setCodigoCliente(rs.getString("codigo"));
                venta.setSucursal(rs.getString("nombre"));
                venta.setVendedorId(rs.getInt("idvendedor"));
                // String.format prints a null part as the text null, and the next line strips it,
                // so a first name X with no surname becomes "X ".
                venta.setVendedor(String.format("%s %s", rs.getString("nombrevendedor"), rs.getString("apaternovendedor")));
                venta.setVendedor(venta.getVendedor().replace("null", ""));
                venta.setPagado(rs.getBigDecimal("pagado"));
                venta.setFacturada(rs.getBoolean("facturada"));
                // A cliente_id of 0 (also what a null column reads as) is shown as the general
                // public label instead of the joined name.
                if (venta.getClienteId() == 0) {
                    venta.setCliente("Público en General");
                }

                return venta;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        });
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged; callers write throw rethrow(e) so the compiler sees that the lambda ends
        // there.
        throw (T) thrown;
    }
}
