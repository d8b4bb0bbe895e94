/*
 * Lists active remisiones (r.activo = 1) with client, linked invoice folio, operator, seller,
 * account-holder seller, currency and transport details, newest first. getRemisiones appends one
 * SQL condition per filter value that is present. Its binding callback repeats the same presence
 * checks in the same order, so each placeholder gets its value. getBinder turns each row into a
 * ResultadoReporteRemisionesVO, mapping status and transport codes to enums and trimming a "Sin
 * Serie" prefix from the invoice folio.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoReporteRemisionesVO;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import java.time.LocalDateTime;
import java.util.List;

public class ReporteRemisionesDAOImp extends ReporteAbstract {

    /**
     * Seller names use IFNULL per part, so a missing seller yields a string of spaces, not NULL.
     * The operator name and folioFactura use plain CONCAT, which yields NULL if any part is NULL,
     * for example when there is no linked invoice.
     */
    private static final String SELECT = "SELECT idRemision, r.folio, r.idCliente, cliente, cl.codigo, cl.rfc, idEstatus, comentarios, r.fecha, "
            + " r.referencia, r.tipoCambio, r.idSucursal, fechaEntrega, facturada, idCfdFacturada, r.retenciones, r.traslados, r.subtotal, r.total, "
            + " mon.moneda, concat(cfd.serie, ' ', cfd.folio) as folioFactura, idDireccionEntrega, r.idOperador, o.numeroOperador, "
            + " concat(o.nombreOperador,' ', o.APaternoOperador,' ', o.AMaternoOperador) as operador, "
            + " idTrasporte, t.nombre as transporte, t.tipo as tipoTransporte, r.vendedor_id, ven.numeroVendedor, "
            + " CONCAT(IFNULL(ven.nombreVendedor,''),' ',IFNULL(ven.aPaternoVendedor,''), ' ',IFNULL(ven.aMaternoVendedor,'')) AS vendedor, r.vendedor_titular_id, "
            + " CONCAT(IFNULL(vt.nombreVendedor,''),' ',IFNULL(vt.aPaternoVendedor,''), ' ',IFNULL(vt.aMaternoVendedor,'')) AS vendedorTitular  ";


    /**
     * Every filter is optional; with none set, all active remisiones are returned.
     */
    public List<ResultadoReporteRemisionesVO> getRemisiones(FiltroReporteRemisionesVO filtro, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(SELECT);
        strSQL.append("FROM tblremision2 r ");
        strSQL.append("LEFT JOIN tblcliente cl ON cl.idCliente = r.idCliente ");
        strSQL.append("LEFT JOIN tblcfd cfd ON cfd.idCfd = r.idCfdFacturada  ");
        strSQL.append("LEFT JOIN tbloperador o ON o.idOperador = r.idOperador ");
        strSQL.append("LEFT JOIN tblvendedor ven ON ven.idVendedor = r.vendedor_id ");
        strSQL.append("LEFT JOIN tblvendedor vt ON vt.idVendedor = r.vendedor_titular_id ");
        strSQL.append("LEFT JOIN tblmoneda mon ON mon.idMoneda = r.idMoneda ");
        strSQL.append("LEFT JOIN trasportes t on t.id = r.idTrasporte ");
        strSQL.append("WHERE r.activo=1 ");

        // Folio and descripcion are matched as substrings: a folio "A12" is bound as "%A12%". Any
        // % or _ typed by the user also acts as a LIKE wildcard.
        if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
            strSQL.append("AND r.folio like ? ");
        }

        if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
            strSQL.append("AND cl.idCliente = ? ");
        }

        if (filtro.getDescripcion() != null && !filtro.getDescripcion().isEmpty()) {
            strSQL.append("AND r.referencia like ? ");
        }

        // Client, status and vendor filters apply only to values above zero, so 0 means "any".
        if (filtro.getEstatus() != null && filtro.getEstatus() > 0) {
            strSQL.append("AND r.idEstatus = ? ");
        }

        // Dates filter only when both ends are given; unlike the income report, there is no
        // default to today.
        if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
            strSQL.append("AND (r.fecha BETWEEN ? AND ?) ");
        }

        if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
            strSQL.append("AND r.vendedor_id = ? ");
        }

        if (filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
            strSQL.append("AND r.vendedor_titular_id = ? ");
        }

        // isFacturado is a Boolean with three states: null skips the condition, while true or
        // false filters on facturada.
        if (filtro.isFacturado() != null) {
            strSQL.append("AND facturada = ? ");
        }

        strSQL.append("ORDER BY r.fecha DESC ");

        // The callback binds values in the same order the conditions were appended: folio, client,
        // description, status, date pair, vendor, vendor titular, facturado. Reordering one side
        // without the other shifts every later value.
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int index = 1;

            if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
                pstmt.setString(index++, "%" + filtro.getFolio() + "%");
            }

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
                pstmt.setInt(index++, filtro.getIdCliente());
            }

            if (filtro.getDescripcion() != null && !filtro.getDescripcion().isEmpty()) {
                pstmt.setString(index++, "%" + filtro.getDescripcion() + "%");
            }

            if (filtro.getEstatus() != null && filtro.getEstatus() > 0) {
                pstmt.setInt(index++, filtro.getEstatus());
            }
            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                pstmt.setObject(index++, filtro.getFechaInicial());
                pstmt.setObject(index++, filtro.getFechaFinal());
            }
            if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
                pstmt.setInt(index++, filtro.getIdVendedor());
            }

            if (filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
                pstmt.setInt(index++, filtro.getIdVendedorTitular());
            }

            if (filtro.isFacturado() != null) {
                pstmt.setBoolean(index++, filtro.isFacturado());
            }

        }, getBinder(session));
    }

    /**
     * The session parameter is not read inside the returned lambda.
     */
    public QueryBinder<ResultadoReporteRemisionesVO> getBinder(DBSessionTO session) {
        return rs -> {
            try {
                SucursalBLImp sucursalBusinessLogic = new SucursalBLImp();
                String seriefolio;

                ResultadoReporteRemisionesVO vo = new ResultadoReporteRemisionesVO();
                vo.setIdRemision(rs.getInt("idRemision"));
                vo.setFolio(rs.getString("r.folio"));
                vo.setIdCliente(rs.getInt("r.idCliente"));
                vo.setCliente(rs.getString("cliente"));
                vo.setRfc(rs.getString("cl.rfc"));
                vo.setCodigoCliente(rs.getString("cl.codigo"));
                vo.setFecha(rs.getObject("fecha", LocalDateTime.class));
                // The status code is resolved against the remission status set, not the general
                // document statuses.
                vo.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusRemisones(),rs.getInt("idEstatus")));
                vo.setComentarios(rs.getString("comentarios"));
                vo.setFechaEntrega(rs.getObject("fechaEntrega", LocalDateTime.class));
                vo.setReferencia(rs.getString("referencia"));
                vo.setFacturada(rs.getBoolean("facturada"));
                // JDBC getInt returns 0 for SQL NULL, so a remission without an invoice, operator,
                // transport or seller gets 0 in that id.
                vo.setIdCfd(rs.getInt("idCfdFacturada"));
                seriefolio = rs.getString("folioFactura");
                // For a folioFactura of "Sin Serie 123", the prefix starts at index 0, so
                // substring(9) leaves " 123", keeping the space CONCAT inserted. A null
                // folioFactura passes through as null.
                if (seriefolio != null && seriefolio.startsWith("Sin Serie")) {
                    seriefolio = seriefolio.substring(seriefolio.indexOf("Sin Serie") + 9);
                }
                vo.setFolioCfd(seriefolio);
                vo.setIdDireccionEntrega(rs.getInt("idDireccionEntrega"));
                vo.setIdOperador(rs.getInt("idOperador"));
                vo.setNumeroOperador(rs.getString("numeroOperador"));
                vo.setNombreOperador(rs.getString("operador"));
                vo.setIdTrasporte(rs.getInt("idTrasporte"));
                vo.setTransporte(rs.getString("transporte"));
                // When no transport is joined, fromId receives 0.
                vo.setTipoTrasporte(TipoTrasporte.fromId(rs.getInt("tipoTransporte")));
                vo.setIdVendedor(rs.getInt("vendedor_id"));
                vo.setNumeroVendedor(rs.getString("numeroVendedor"));
                vo.setNombreVendedor(rs.getString("vendedor"));
                vo.setIdVendedorCuenta(rs.getInt("vendedor_titular_id"));
                vo.setNombreVendedorCuenta(rs.getString("vendedorTitular"));
                vo.setMoneda(rs.getString("mon.moneda"));
                // Unlike getInt, getBigDecimal returns null for SQL NULL, so these amounts may be
                // null.
                vo.setTipoCambio(rs.getBigDecimal("r.tipoCambio"));
                vo.setRetenciones(rs.getBigDecimal("r.retenciones"));
                vo.setTraslados(rs.getBigDecimal("r.traslados"));
                vo.setSubtotal(rs.getBigDecimal("r.subtotal"));
                vo.setTotal(rs.getBigDecimal("r.total"));
                return vo;
            } catch (Throwable thrown) {
                // Any SQLException from the reads above propagates as the original throwable.
                throw sneakyThrow(thrown);
            }
        };
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
