/*
 * Builds and runs queries over the invoice records in tblCfdProveedor: a payments report joined to
 * payment, bank and supplier data, a lookup of the latest payment method for one invoice, and a
 * list of invoices with a pending balance that fall due in a date range. getReporte calls
 * getConsultaComprobantes to assemble the query text from the filter. It then calls setParametros
 * to bind values to that text's placeholders in the same order and under the same conditions, so
 * those two methods must change together. Each public query method opens its own connection from
 * the session, logs the statement, logs any SQLException instead of throwing it, and closes its
 * resources in finally.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets connections through AbstractDAO.getConnection(session). No method here keeps any state
 * between calls.
 */
public class ReportePagosPPDDAOImp extends AbstractDAO {



    private static final Logger log = LoggerFactory.getLogger(ReportePagosPPDDAOImp.class);

    /**
     * Returns parenthesised SQL text whose placeholders setParametros fills in order. The session
     * argument is not read here. The optional tax and currency columns use table aliases i0, i1, …
     * and m0, m1, …. The joins appended from ReporteProveedoresUtils for the same lists must
     * supply those aliases, in the same index order.
     */
    public String getConsultaComprobantes(FiltroReporteProveedoresVO filtro, DBSessionTO session){

        StringBuilder sql = new StringBuilder();

        sql.append("(SELECT ");
        sql.append("1 AS Orden, c.idCfd, 'Factura' AS Concepto, c.tipoCambio,c.formaDePago, ");
        sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
        sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
        sql.append("p.localidad, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
        sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
        sql.append("p.idCuentaDePago, p.directorio, ");
        sql.append("CONCAT(pp.metodoDePago, pp.notaCredito COLLATE utf8_unicode_ci) AS metodoDePago, ");
        sql.append("pp.nombre AS Banco, pp.referencia, pp.cuentaPago, dr.uuid, ");
        // Prefixes the folio with the series, unless the series is null or the literal 'Sin
        // Serie'. For example, series A with folio 12 gives A12, and 'Sin Serie' with folio 12
        // gives 12.
        sql.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',IFNULL(Serie,'')),Folio) AS Folio, ");
        sql.append("c.Fecha, ");
        // Converts each amount with tipoCambio when idMoneda is not 1, treating a null or zero
        // rate as 1. It then prorates the invoice component by the paid share: subtotal 100, total
        // 116, paid 58 and rate 20 give (100/116)*58*20 = 1000.
        sql.append("SUM(IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1)  ,1) * (IFNULL(c.Subtotal,0) / c.total) * pp.importe) AS subtotal, ");
        sql.append("SUM(IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1)  ,1) * (IFNULL(c.TotalImpuestosRetenidos,0) / c.total) * pp.importe) AS retenciones, ");
        sql.append("SUM(IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1)  ,1) * (IFNULL(c.TotalImpuestosTrasladados,0) / c.total) * pp.importe) AS traslados, ");
        // totalPagado is only the converted paid amount. total and descuento, on the next lines,
        // convert the full invoice values and are not prorated.
        sql.append("SUM(IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1)  ,1) * IFNULL(pp.importe,0)) AS totalPagado, ");
        sql.append("SUM(IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1)  ,1) * IFNULL(c.Total,0)) AS total, ");
        sql.append("SUM(IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1)  ,1) * IFNULL(c.descuento,0)) AS descuento, ");
        sql.append("0 AS Abono, ");
        sql.append("0 AS Saldo, ");
        // The due date is the invoice date plus the supplier's credit days, or the invoice date
        // itself when diasCredito is null. With diasCredito 30, an invoice falls due 30 days after
        // its date.
        sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento, ");
        sql.append("pp.fechaPago ");

        // Adds one prorated column per selected tax, aliased i0, i1, …. Each column reads
        // i<n>.importe, which the joins from setJoinsImpuestos must provide.
        if(filtro.getImpuestos() != null ){
            for(int i = 0; i < filtro.getImpuestos().size(); i++){
                sql.append(", SUM( IF(c.idMoneda != 1,  IFNULL(IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio),1)  ,1) * (IFNULL((i"+i+".importe),0) / c.total) * pp.importe) AS i"+i+" ");
            }
        }
        // Adds one column per selected currency. It prorates m<n>.neto by the paid share and
        // applies no exchange rate.
        if(filtro.getMonedas() != null){
            for(int i = 0; i < filtro.getMonedas().size(); i++){
                sql.append(",SUM( (m"+i+".neto / c.total) * pp.importe) AS m"+i+" ");
            }
        }

        sql.append("FROM tblCfdProveedor c ");

        // Filtering by payment date keeps only invoices that have an active row in
        // tblPagoProveedor or tblcompensacioncfdproveedor inside the range. This subquery holds
        // four placeholders, which setParametros binds as two fechaInicial/fechaFinal pairs.
        if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo() ){

            sql.append("INNER JOIN (SELECT idCfdProveedor, fecha, usuario FROM tblPagoProveedor WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP BY idCfdProveedor ");
            sql.append(" UNION ");
            sql.append(" SELECT idCfdProveedor, fecha, 'Nota de Crédito' FROM tblcompensacioncfdproveedor WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP BY idCfdProveedor) AS fechaPago ON fechaPago.idCfdProveedor = c.idCfd  " );

        }


        sql.append(ReporteProveedoresUtils.setJoinsMonedasSubTotalOld(filtro.getMonedas()));

        sql.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));

        sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
        sql.append("LEFT JOIN tblRegistroPRoveedor rp ON rp.idRegistro = c.idRegistroProveedor ");
        sql.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = rp.idDetalleRegistro ");




        // Sums active payments per invoice and carries along the bank, account, method and
        // reference. The LEFT JOIN keeps invoices that have no payment; their pp columns come back
        // null, which makes the prorated sums null.
        sql.append("LEFT JOIN ( ");
        sql.append("SELECT idCfdProveedor, SUM(importe) as importe, nombre, cuentaPago, fechaPago, metodoDePago, idMetodoDePago, idCUenta, idBanco, notaCredito, referencia ");
        sql.append("FROM (SELECT pp.idCfdProveedor, b.nombre, cp.cuentaPago, pp.fecha as FechaPago, IFNULL(mp.metodoDePago,'') AS metodoDePago , ");
        sql.append("pp.idMetododePago, '' AS notaCredito, cp.idCuenta, cp.idBanco, Referencia, SUM(IFNULL(pp.Importe,0)) AS importe ");
        sql.append("FROM tblPagoProveedor pp ");
        sql.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
        sql.append("LEFT JOIN ( ");
        sql.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
        sql.append(") AS p ON p.idProveedor = c.idProveedor ");
        sql.append("LEFT JOIN tblCuentasPago cp ON cp.idCuenta = pp.idCuenta ");
        sql.append("LEFT JOIN tblBanco b ON b.idBanco = cp.idBanco ");
        sql.append("LEFT JOIN tblMetodoDePago mp ON mp.idMetodoDePago = pp.idMetodoDePago ");
        sql.append("WHERE pp.activo = 1 ");
        // Adds the payment date range only when fechaFinal is set. setParametros tests the same
        // condition before binding fechaInicial and fechaFinal here.
        if(filtro.getFechaFinal() != null){
            sql.append("and pp.fecha >= ? and pp.fecha <= ? ");
        }
        sql.append("GROUP BY pp.idCfdProveedor) a GROUP BY idCfdProveedor) AS pp ON pp.idCfdProveedor = c.idCfd ");


        sql.append("WHERE (c.Estatus=2 OR c.Estatus=5) ");


        // For any other date type, the date condition comes from getAppendFecha instead of the
        // join above.
        if(filtro.getTipoFecha() != TipoFecha.FECHA_PAGO.getTipo()){
            sql.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
        }

        // The "(?) IN (column, 0)" form lets 0 mean "no filter". Binding 0 matches every row whose
        // column is 0 or not null. Binding 7 keeps only rows whose column is 7 or 0, so rows with
        // a null column are dropped.
        sql.append("AND (?) IN (c.idProveedor,0) ");

        // Folio takes precedence over UUID. When both are given, only the folio is filtered, and
        // setParametros binds one value in the same if/else-if order.
        if(filtro.getFolio() != null && !filtro.getFolio().isEmpty() ){
            sql.append("AND Folio LIKE ? ");
        } else if(filtro.getUuid() != null && !filtro.getUuid().isEmpty() ){
            sql.append("AND dr.UUID LIKE ? ");
        }

        // Always binds the series pattern. Invoices with no series pass whatever the pattern is.
        sql.append("AND (Serie LIKE ? OR Serie IS NULL) ");

        if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty() ){
            sql.append("AND pp.Referencia LIKE ? ");
        }

        sql.append("AND c.idTipoComprobante = 1 ");

        sql.append("AND (?) IN (p.diasCredito, 0) ");

        sql.append("AND (?) IN (p.idFormaDePago,0) ");

        sql.append("AND (?) IN (pp.idMetodoDePago,0) ");

        sql.append("AND (?) IN (pp.idCuenta,0) ");

        sql.append("AND (?) IN (pp.idBanco,0) ");

        sql.append("AND c.idEmpresa = ? ");

        if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0){
            sql.append("AND IdMoneda = ? ");
        }

        // With agrupado set, sums all of a supplier's invoices into one row; otherwise there is
        // one row per invoice.
        if(filtro.getAgrupado()){
            sql.append("GROUP BY p.idProveedor ");
        }else{
            sql.append("GROUP BY c.idCfd ");
        }

        sql.append("ORDER BY fecha) ");

        return sql.toString();

    }


    /**
     * Binds the filter values starting at paramIdx and returns the next free index. Each
     * conditional binding repeats the test used when its placeholder was appended. Any placeholder
     * added to getConsultaComprobantes needs a setter here at the matching position.
     */
    private Integer setParametros(PreparedStatement pstmt, int paramIdx, FiltroReporteProveedoresVO filtro, DBSessionTO session) throws SQLException {


        // Binds a date pair when tipoFecha is positive. For FECHA_PAGO a second pair fills the
        // second BETWEEN in the union.
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha() > 0){
            pstmt.setObject(paramIdx++, filtro.getFechaInicial());
            pstmt.setObject(paramIdx++, filtro.getFechaFinal());
            if(filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo() ){
                pstmt.setObject(paramIdx++, filtro.getFechaInicial());
                pstmt.setObject(paramIdx++, filtro.getFechaFinal());
            }
        }

        if(filtro.getFechaFinal() != null){
            pstmt.setObject(paramIdx++, filtro.getFechaInicial());
            pstmt.setObject(paramIdx++, filtro.getFechaFinal());
        }


        // Binds the supplier id for the "(?) IN (c.idProveedor,0)" test, so 0 selects all
        // suppliers.
        pstmt.setInt(paramIdx++, filtro.getIdProveedor());


        if(filtro.getFolio() != null && !filtro.getFolio().isEmpty() ){
            pstmt.setString(paramIdx++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
        } else if(filtro.getUuid() != null && !filtro.getUuid().isEmpty() ){
            pstmt.setString(paramIdx++, ReporteProveedoresUtils.addPercents(filtro.getUuid()));
        }

        pstmt.setString(paramIdx++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));

        if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty() ){
            pstmt.setString(paramIdx++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
        }

        // Binds the next five values to the five "(?) IN (…,0)" tests, in the order they were
        // appended: credit days, form of payment, payment method, account, bank.
        pstmt.setInt(paramIdx++,filtro.getDiasCredito() );

        pstmt.setInt(paramIdx++,filtro.getIdFormaDePago() );

        pstmt.setInt(paramIdx++,filtro.getIdMetodoDePago() );

        pstmt.setInt(paramIdx++,filtro.getIdCuenta() );

        pstmt.setInt(paramIdx++,filtro.getIdBanco() );

        // Takes the company from the session, not the filter, so results never mix companies.
        pstmt.setInt(paramIdx++,session.getIdEmpresa() );

        // Binds the currency only when it is positive, matching the condition that appended "AND
        // IdMoneda = ?".
        if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0){
            pstmt.setInt(paramIdx++, filtro.getIdMoneda() );
        }


        return paramIdx;
    }



    /**
     * Returns one RegistroVO per row, with cells in the order of columnas, each read by its
     * dataField. It returns null when the query yields no rows or fails before the first row.
     */
    public ArrayList<RegistroVO> getReporte(FiltroReporteProveedoresVO filtro ,ArrayList<ColumnaVO> columnas ,DBSessionTO session) {


        DateUtils du = new DateUtils();

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<RegistroVO> dataSource = null;
        RegistroVO registro = null;

        int paramIdx = 1;

        try {

            StringBuilder sql = new StringBuilder();

            sql.append(this.getConsultaComprobantes(filtro, session));


            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            //Se ponen los parametros
            paramIdx = setParametros(pstmt, paramIdx, filtro, session);

            // show log
            log.info( pstmt.toString() );

            rs = pstmt.executeQuery();

            // isBeforeFirst is true only when there are rows. With no rows dataSource stays null,
            // and the loop below never runs.
            if(rs.isBeforeFirst()){
                dataSource = new ArrayList<RegistroVO>();
            }

            Object val = null;
            Integer type = null;
            Date fechaVencimiento = null;
            // Reads the current date once, so every row is compared against the same instant.
            Date fActual = DateUtils.getFechaActual();
            while (rs.next()) {

                // Resets fechaVencimiento per row, so a due date from one row never reaches the
                // next.
                fechaVencimiento = null;

                registro = new RegistroVO();

                val =  null;
                type =  null;

                // val and type are reset per row only. A column whose type matches no branch,
                // including a BOOLEAN column before any VENCIMIENTO column in the row, gets the
                // preceding cell's value and type.
                for(ColumnaVO c : columnas){
                    if(c.getTipo() == TiposCeldas.TEXTO.getType() ){
                        val = rs.getString(c.getDataField());
                        type = TiposCeldas.TEXTO.getType();
                    } else if(c.getTipo() == TiposCeldas.NUMERO.getType()){
                        val = rs.getBigDecimal(c.getDataField());
                        type = TiposCeldas.NUMERO.getType();
                    }  else if(c.getTipo() == TiposCeldas.MONTO_SIN_SUMA.getType()){
                        val = rs.getBigDecimal(c.getDataField());
                        type = TiposCeldas.MONTO_SIN_SUMA.getType();
                    } else if(c.getTipo() == TiposCeldas.ENTERO.getType()){
                        val = rs.getInt(c.getDataField());
                        type = TiposCeldas.ENTERO.getType();
                    } else if(c.getTipo() == TiposCeldas.FECHA.getType()){
                        // Shows a FECHA column as formatted text and stores it as a TEXTO cell.
                        val = du.formatFecha(rs.getString(c.getDataField()));
                        type = TiposCeldas.TEXTO.getType();
                    } else if(c.getTipo() == TiposCeldas.VENCIMIENTO.getType()){
                        val = du.formatFecha(rs.getString(c.getDataField()));
                        type = TiposCeldas.VENCIMIENTO.getType();
                        // Keeps the raw due date so that a later BOOLEAN column in the same row
                        // can use it.
                        fechaVencimiento = rs.getDate(c.getDataField());
                    } else if(c.getTipo() == TiposCeldas.BOOLEAN.getType() && fechaVencimiento != null){
                        // True when the due date is before now, so an invoice due yesterday shows
                        // true.
                        val = fechaVencimiento.getTime() < fActual.getTime();
                        type = TiposCeldas.BOOLEAN.getType();
                    }

                    registro.getCeldas().add(new CeldaVO(c.getHeaderText(), c.getDataField(), val, type));
                }


                dataSource.add(registro);

            }



        } catch (SQLException e) {
            // Only logs the error. The caller gets null, or the rows read before the failure.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return dataSource;


    }


    /**
     * Each union branch picks the newest active payment or compensation for the invoice. The outer
     * ORDER BY and LIMIT keep the newest of the two, and a compensation reports 'NOTA CRÉDITO'.
     * Returns "" when there is neither or the query fails, and null when the payment's method has
     * no row in tblmetododepago.
     */
    public String getMetodoDePago(Integer idCfdProveedor, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String metodoPago = "";

        try {
            final StringBuilder sql = new StringBuilder();
            sql.append("(SELECT pp.idPago AS id, pp.fecha AS fecha, mp.MetodoDePago AS metodoPago ");
            sql.append("FROM tblpagoproveedor pp ");
            sql.append("LEFT JOIN tblmetododepago mp ON mp.IdMetodoDePago = pp.IdMetodoDePago ");
            sql.append("WHERE pp.idCfdProveedor=? AND pp.activo = 1 ORDER BY pp.fecha DESC LIMIT 1) UNION ");
            sql.append("(SELECT cp.idCompensacionCfdProveedor AS id, cp.fecha AS fecha, 'NOTA CRÉDITO' AS metodoPago FROM tblcompensacioncfdproveedor cp ");
            sql.append("WHERE cp.idCfdProveedor=? AND cp.activo = 1 ORDER BY cp.fecha DESC LIMIT 1) ORDER BY fecha DESC LIMIT 1 ");

            conn = this.getConnection(session);

            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setInt(1, idCfdProveedor);
            // Binds the same invoice id to both branches of the union.
            pstmt.setInt(2, idCfdProveedor);

            // show log
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // With LIMIT 1 there is at most one row, so the loop assigns metodoPago at most once.
            while (rs.next()) {

                metodoPago = rs.getString("metodoPago");

            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return metodoPago;
    }


    /**
     * Lists invoices whose saldoPendiente exceeds 0.1 and whose due date lies between fechaInicial
     * and fechaFinal. Only Folio, razonSocial and saldoPendiente are copied into each
     * FacturasPendientesVO. Returns an empty list when nothing matches, and null if the query
     * fails before it runs.
     */
    public ArrayList<FacturasPendientesVO> getConsultaVencimientos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<FacturasPendientesVO> reportes = null;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ");
            sql.append("1 AS Orden, c.idCfd, 'Factura' AS Concepto, c.tipoCambio, c.saldoPendiente, ");
            sql.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
            sql.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
            sql.append("p.localidad, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
            sql.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
            sql.append("p.idCuentaDePago, p.directorio, ");
            sql.append("'' AS Banco, '', '', dr.uuid, ");
            sql.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',IFNULL(Serie,'')),Folio) AS Folio, ");
            sql.append("c.Fecha, ");
            sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
            sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
            sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
            sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS total, ");
            sql.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS Cargo, ");
            sql.append("0 AS Abono, ");
            sql.append("0 AS Saldo, ");
            sql.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
            sql.append("FROM tblCfdProveedor c ");
            // Unlike getConsultaComprobantes, this join also matches the supplier's company to the
            // invoice's company.
            sql.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor and p.idEmpresa = c.idEmpresa ");
            sql.append("LEFT JOIN tblRegistroPRoveedor rp ON rp.idRegistro = c.idRegistroProveedor ");
            sql.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = rp.idDetalleRegistro ");

            sql.append("WHERE c.saldoPendiente > 0.1 ");
            sql.append(" AND c.idempresa= ? AND c.Estatus in (0,1,5) ");
            // Repeats the due-date expression because MySQL cannot use a select alias such as
            // vencimiento in WHERE.
            sql.append(" AND DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) BETWEEN ? AND ? ");

            sql.append("GROUP BY c.idCfd ");
            sql.append("ORDER BY fecha ");

            // Pre-incrementing from 0 gives indices 1 to 3, matching the company and the two date
            // placeholders in order.
            int paramIdx = 0;
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(++paramIdx, session.getIdEmpresa());
            pstmt.setObject(++paramIdx, filtro.getFechaInicial());
            pstmt.setObject(++paramIdx, filtro.getFechaFinal());


            // show log
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            reportes = new ArrayList<FacturasPendientesVO>();

            while (rs.next()) {
                FacturasPendientesVO reporteConsulta = new FacturasPendientesVO();
                reporteConsulta.setFolio(rs.getString("Folio"));
                reporteConsulta.setRazonSocial(rs.getString("razonSocial"));
                reporteConsulta.setTotalPendiente(rs.getBigDecimal("saldoPendiente"));
                reportes.add(reporteConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }


        return reportes;

    }
}
