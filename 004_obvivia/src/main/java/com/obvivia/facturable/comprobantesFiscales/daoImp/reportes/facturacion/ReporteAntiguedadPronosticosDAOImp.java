/*
 * Reads accounts-receivable aging data through JDBC and shapes it into report rows or company
 * totals. getAntiguedadPronosticosDeSaldos runs one query over tblcfd and places each pending
 * balance in fixed 0–15, 16–30, 31–60, 61–90 and over-90 day buckets counted back from the system
 * clock. The two historical report methods read tblhistoricoreportescfd and use configurable
 * periods loaded through AntiguedadSaldosPeriodosBLImp, with armarSumQueryPeriodosVariables
 * emitting one SUM column per period. getFacturacionDiaHistorico totals one day of historical
 * movements. Every method adds optional SQL clauses and then binds placeholders in exactly the
 * same order, opens its own connection through the inherited getConnection, closes it in finally,
 * and logs SQLException instead of throwing it.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.periodosAS.AntiguedadSaldosPeriodosBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ReporteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para proporcionar los datos que requiere el reporte de Antiguedad de Saldos de Pronósticos
 */
public class ReporteAntiguedadPronosticosDAOImp extends ReporteAbstract {
    /**
     * Shared by every method to log each statement's string form before it runs, and any
     * SQLException together with the statement text.
     */
    private static final Logger logger = LoggerFactory.getLogger(ReporteAntiguedadPronosticosDAOImp.class);

    /**
     * Obtiene las facturas segmentadas por periodos segun la antiguedad de saldos.
     *
     * @param filtro  filtros necesarios para aplicar al reporte
     * @param session sesion con la informacion de la base de datos
     * @return resultado de la búsqueda segmentado por periodos
     */
    public ArrayList<ResultadoAntiguedadDeSaldos> getAntiguedadPronosticosDeSaldos(FiltroReporteVO filtro, DBSessionTO session) {
        // Used only for the listIsEmpty checks on filtro.getMonedas(), once when the per-currency
        // columns are added and again when they are read back, so both checks give the same
        // answer.
        GeneralUtils utils = new GeneralUtils();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays null until the query has run, so a statement that fails to prepare or execute
        // makes the method return null. A failure while reading rows returns the rows mapped so
        // far.
        ArrayList<ResultadoAntiguedadDeSaldos> reportes = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            // vencimiento is the invoice date plus the client's diasCredito, with null taken as 0
            // days. For example, an invoice on day 10 with 30 credit days falls due on day 40.
            strSQL.append("SELECT d.idDocumento, codigo, d.idReceptor, c.tipoCambio, mon.moneda, c.serie, c.folio, razonSocial, codigo, telefono1, telefono2, diasCredito, limiteCredito, c.idcfd, c.fecha AS fecha, DATE_ADD(c.fecha, INTERVAL IFNULL(diasCredito,0) DAY) AS vencimiento, ");
            // Each amount column multiplies by tipoCambio and uses 1 when the rate is null or
            // zero, so amounts without a rate pass through unchanged. For example, rate 17.5 and
            // importePendiente 100 give 1750 in neto, and a null rate gives 100.
            strSQL.append(" SUM( IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*cliente.importePendiente) AS neto, ");
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(c.subtotal - (IFNULL(c.descuento,0)))) AS subtotal, ");
            // The vigente, quince, treinta, sesenta and noventa columns read importe from the
            // left-joined subqueries of the same names. A missing match becomes 0, and the bound
            // date ranges do not overlap, so an invoice adds to at most one bucket.
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(IFNULL(vigente.importe,0))) AS vigente, ");
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(IFNULL(quince.importe,0))) AS quince, ");
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(IFNULL(treinta.importe,0))) AS treinta, ");
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(IFNULL(sesenta.importe,0))) AS sesenta, ");
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*(IFNULL(noventa.importe,0))) AS noventa, ");
            // Net subtotal (subtotal minus discount) less the part of payments and compensations
            // that the subtotal/total ratio assigns to it. Example: subtotal 80, total 100 and
            // payments 50 give 80 - 0.8 * 50 = 40. When the ratio is NULL, COALESCE turns it into
            // 0 and nothing is deducted.
            strSQL.append(" SUM(IF(IFNULL(c.tipoCambio,0) = 0,1,c.tipoCambio)*((c.subtotal - (IFNULL(c.descuento,0))) - COALESCE((c.subtotal - (IFNULL(c.descuento,0)))/c.total, 0) * ( COALESCE(p.importe, 0) + COALESCE(com.importe, 0 )))) AS importe ");

            // Adds one extra column per requested currency, named m0, m1 and so on by list
            // position. The row loop reads them back by the same names, and the mN aliases used
            // here must be the ones the join helper adds below.
            if (!utils.listIsEmpty(filtro.getMonedas())) {
                for (int index = 0; index < filtro.getMonedas().size(); index++) {
                    strSQL.append(", SUM(( (m" + index + ".neto) - (IFNULL(p.importe,0) + IFNULL(com.importe,0)))) AS m" + index + " ");
                }
            }
            strSQL.append("FROM tblcfd c ");

            // Adds the per-currency joins that supply the mN.neto values used in the extra columns
            // above.
            if (filtro.getMonedas() != null) {
                strSQL.append(ReporteUtils.setJoinsMonedas(filtro.getMonedas()));
            }

            // The cliente subquery holds, per document, the pending amount: cfd.total minus active
            // payments and compensations. For example, total 1000 with 300 paid and 200
            // compensated leaves 500. It feeds neto and the importePendiente > 0 filter.
            strSQL.append("LEFT JOIN (SELECT d.idDocumento, IFNULL(p.importe,0) AS importePagos, IFNULL(com.importe,0) AS importeCredito, razonSocial, codigo, telefono1, telefono2, diasCredito, limiteCredito, ");
            strSQL.append("(DATE_ADD(cfd.fecha, INTERVAL IFNULL(diasCredito,0) DAY)) AS vencimiento, ");
            strSQL.append("(IFNULL(p.importe,0) + IFNULL(com.importe,0)) AS importePagado, ");
            strSQL.append("cfd.total - (IFNULL(p.importe,0) + IFNULL(com.importe,0)) AS importePendiente ");
            strSQL.append("FROM tbldocumento d ");
            strSQL.append("JOIN tblcfd cfd ON cfd.idDocumento = d.idDocumento ");
            strSQL.append("LEFT JOIN tblcliente c ON c.idCliente = d.idReceptor ");
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) as Importe, IFNULL(tipoCambio,1) AS tipoCambio FROM tblPago WHERE activo = 1 GROUP BY idDocumento) AS p ON d.iddocumento=p.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) as Importe FROM tblCompensacion WHERE activo = 1 GROUP BY idDocDestino) AS com ON d.iddocumento=com.iddocdestino ");
            strSQL.append(") AS cliente ON cliente.idDocumento = c.idDocumento ");
            // Recomputes active payment and compensation totals per document for the importe and
            // currency columns. Both are grouped by document, so each join adds at most one row
            // per invoice and does not multiply the sums.
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) as Importe, tipoCambio FROM tblPago WHERE activo = 1 GROUP BY idDocumento) AS p ON c.iddocumento=p.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) as Importe FROM tblCompensacion WHERE activo = 1 GROUP BY idDocDestino) AS com ON c.iddocumento=com.iddocdestino ");
            strSQL.append("LEFT JOIN tbldocumento d ON c.iddocumento=d.iddocumento ");
            strSQL.append("LEFT JOIN tblmoneda AS mon ON c.idmoneda=mon.idmoneda ");
            // The vigente bucket is the balance still pending once payments and compensations
            // dated up to fechaFinal are deducted, for invoices whose due date falls between the
            // two bound dates. The next four subqueries repeat this shape with other ranges. Each
            // takes two fechaFinal cutoffs followed by the range start and end.
            strSQL.append("LEFT JOIN ");
            strSQL.append("(SELECT cfd.idcfd, ");
            strSQL.append("IFNULL(cfd.total,0) - (IFNULL(pago.importe,0) + IFNULL(comp.importe,0)) AS importe, pago.fecha AS fechaPago, comp.fecha AS fechaComp ");
            strSQL.append("FROM tblcfd AS cfd ");
            strSQL.append("LEFT JOIN tbldocumento d ON cfd.iddocumento=d.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblpago WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocumento) AS pago ON cfd.iddocumento=pago.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblcompensacion WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocDestino) AS comp ON cfd.iddocumento=comp.iddocdestino ");
            // venc recomputes the due date from tbldocumento.fecha plus the client's credit days.
            // Inside this subquery the alias cfd refers to tbldocumento, not tblcfd.
            strSQL.append("INNER JOIN (SELECT idDocumento, DATE_ADD(cfd.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) AS fecha ");
            strSQL.append("FROM tbldocumento cfd ");
            strSQL.append("LEFT JOIN tblCliente cli ON cfd.idReceptor = cli.idCliente) AS venc ");
            strSQL.append("ON venc.idDocumento = cfd.idDocumento ");
            strSQL.append("WHERE venc.fecha BETWEEN ? AND ? ");
            strSQL.append(") AS vigente ON vigente.idcfd=c.idcfd ");
            // The quince bucket has the same shape as vigente and is bound to the 16–30 day
            // overdue range.
            strSQL.append("LEFT JOIN ");
            strSQL.append("(SELECT cfd.idcfd, ");
            strSQL.append("IFNULL(cfd.total,0) - (IFNULL(pago.importe,0) + IFNULL(comp.importe,0)) AS importe, pago.fecha AS fechaPago, comp.fecha AS fechaComp ");
            strSQL.append("FROM tblcfd AS cfd ");
            strSQL.append("LEFT JOIN tbldocumento d ON cfd.iddocumento=d.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblpago WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocumento) AS pago ON cfd.iddocumento=pago.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblcompensacion WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocDestino) AS comp ON cfd.iddocumento=comp.iddocdestino ");
            strSQL.append("INNER JOIN (SELECT idDocumento, DATE_ADD(cfd.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) AS fecha ");
            strSQL.append("FROM tbldocumento cfd ");
            strSQL.append("LEFT JOIN tblCliente cli ON cfd.idReceptor = cli.idCliente) AS venc ");
            strSQL.append("ON venc.idDocumento = cfd.idDocumento ");
            strSQL.append("WHERE venc.fecha BETWEEN ? AND ? ");
            strSQL.append(") AS quince ON quince.idcfd=c.idcfd ");
            // The treinta bucket has the same shape and is bound to the 31–60 day overdue range.
            strSQL.append("LEFT JOIN ");
            strSQL.append("(SELECT cfd.idcfd, ");
            strSQL.append("IFNULL(cfd.total,0) - (IFNULL(pago.importe,0) + IFNULL(comp.importe,0)) AS importe, pago.fecha AS fechaPago, comp.fecha AS fechaComp  ");
            strSQL.append("FROM tblcfd AS cfd ");
            strSQL.append("LEFT JOIN tbldocumento d ON cfd.iddocumento=d.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblpago WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocumento) AS pago ON cfd.iddocumento=pago.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblcompensacion WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocDestino) AS comp ON cfd.iddocumento=comp.iddocdestino ");
            strSQL.append("INNER JOIN (SELECT idDocumento, DATE_ADD(cfd.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) AS fecha ");
            strSQL.append("FROM tbldocumento cfd ");
            strSQL.append("LEFT JOIN tblCliente cli ON cfd.idReceptor = cli.idCliente) AS venc ");
            strSQL.append("ON venc.idDocumento = cfd.idDocumento ");
            strSQL.append("WHERE venc.fecha BETWEEN ? AND ? ");
            strSQL.append(") AS treinta ON treinta.idcfd=c.idcfd ");
            // The sesenta bucket has the same shape and is bound to the 61–90 day overdue range.
            strSQL.append("LEFT JOIN ");
            strSQL.append("(SELECT cfd.idcfd, ");
            strSQL.append("IFNULL(cfd.total,0) - (IFNULL(pago.importe,0) + IFNULL(comp.importe,0)) AS importe, pago.fecha AS fechaPago, comp.fecha AS fechaComp  ");
            strSQL.append("FROM tblcfd AS cfd ");
            strSQL.append("LEFT JOIN tbldocumento d ON cfd.iddocumento=d.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblpago WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocumento) AS pago ON cfd.iddocumento=pago.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblcompensacion WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocDestino) AS comp ON cfd.iddocumento=comp.iddocdestino ");
            strSQL.append("INNER JOIN (SELECT idDocumento, DATE_ADD(cfd.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) AS fecha ");
            strSQL.append("FROM tbldocumento cfd ");
            strSQL.append("LEFT JOIN tblCliente cli ON cfd.idReceptor = cli.idCliente) AS venc ");
            strSQL.append("ON venc.idDocumento = cfd.idDocumento ");
            strSQL.append("WHERE venc.fecha BETWEEN ? AND ? ");
            strSQL.append(") AS sesenta ON sesenta.idcfd=c.idcfd ");
            // The noventa bucket has only an upper due-date bound, so it takes three placeholders
            // instead of four: two cutoffs and the limit.
            strSQL.append("LEFT JOIN ");
            strSQL.append("(SELECT cfd.idcfd, ");
            strSQL.append("IFNULL(cfd.total,0) - (IFNULL(pago.importe,0) + IFNULL(comp.importe,0)) AS importe, pago.fecha AS fechaPago, comp.fecha AS fechaComp  ");
            strSQL.append("FROM tblcfd AS cfd ");
            strSQL.append("LEFT JOIN tbldocumento d ON cfd.iddocumento=d.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblpago WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocumento) AS pago ON cfd.iddocumento=pago.iddocumento ");
            strSQL.append("LEFT JOIN (SELECT idDocDestino, SUM(importe) AS importe, fecha ");
            strSQL.append("FROM tblcompensacion WHERE fecha <= ? AND activo = 1 ");
            strSQL.append("GROUP BY idDocDestino) AS comp ON cfd.iddocumento=comp.iddocdestino ");
            strSQL.append("INNER JOIN (SELECT idDocumento, DATE_ADD(cfd.fecha, INTERVAL IFNULL(cli.diasCredito,0) DAY) AS fecha ");
            strSQL.append("FROM tbldocumento cfd ");
            strSQL.append("LEFT JOIN tblCliente cli ON cfd.idReceptor = cli.idCliente) AS venc ");
            strSQL.append("ON venc.idDocumento = cfd.idDocumento ");
            strSQL.append("WHERE venc.fecha <= ? ");
            strSQL.append(") AS noventa ON noventa.idcfd=c.idcfd ");
            // Base filters: finished, not cancelled, invoice comprobante types, status outside the
            // invalid set, and TipoReceptor 1. The two lists are added as text from the enums, not
            // bound as parameters.
            strSQL.append("WHERE c.terminada=1 ");
            strSQL.append("AND c.cancelada IS NULL ");
            strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(")");
            strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(")");
            strSQL.append("AND c.TipoReceptor = 1 ");

            // A selected client switches the output from one row per client to one row per
            // invoice. It also adds the idReceptor filter.
            boolean isFilteredByClient = filtro.getIdCliente() != null && filtro.getIdCliente() > 0;
            boolean isFilteredByMoneda = filtro.getMoneda() != null && !filtro.getMoneda().isEmpty();

            // Drops fully paid documents. The placeholders after the bucket subqueries follow this
            // order: company, then the optional fechaFinal, client, moneda and serie.
            strSQL.append("AND cliente.importePendiente > 0 ");
            strSQL.append("AND d.idEmpresa = ? ");

            // The clause is added only when both filter dates are set, but only fechaFinal is
            // bound to it.
            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                strSQL.append("AND cliente.vencimiento <= ? ");
            }

            if (isFilteredByClient) {
                strSQL.append("AND d.idReceptor = ? ");
            }

            if (isFilteredByMoneda) {
                strSQL.append("AND mon.moneda = ? ");
            }

            if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                strSQL.append("AND c.serie = ? ");
            }

            // With a client filter there is one row per invoice, in date order. Otherwise there is
            // one row per receptor with its invoices summed, ordered by numeric client code, so
            // code "10" sorts after "9".
            if (isFilteredByClient) {
                strSQL.append("GROUP BY c.idCfd ");
                strSQL.append("ORDER BY c.fecha ");
            } else {
                strSQL.append("GROUP BY d.idReceptor ");
                strSQL.append("ORDER BY CAST(Codigo AS UNSIGNED)");
            }

            // The connection comes from ReporteAbstract and is closed in the finally block below.
            conn = super.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            /**
             * Seteo los parametros de los máximos de dias de los intervalos
             */
            Calendar hoy = Calendar.getInstance();

            // Bucket bounds are counted back from the system clock, while the payment cutoffs use
            // fechaFinal. For example, if today is day 100, vigente covers day 85 00:00:00 to day
            // 100 23:59:59.
            Calendar vencidoQuince = Calendar.getInstance();
            vencidoQuince.add(Calendar.DATE, -15);

            Calendar vencidoTreinta = Calendar.getInstance();
            vencidoTreinta.add(Calendar.DATE, -30);

            Calendar vencidoSesenta = Calendar.getInstance();
            vencidoSesenta.add(Calendar.DATE, -60);

            Calendar vencidoNoventa = Calendar.getInstance();
            vencidoNoventa.add(Calendar.DATE, -90);

            // Dates are bound as strings with an explicit time, so each range includes its whole
            // first and last day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            // Advances in the order the placeholders appear in the text: 19 for the five buckets
            // (4+4+4+4+3), then the company at position 20, then the optional filters. Any clause
            // added to the text needs its bind at the matching point here.
            Integer parameterIndex = 1;
            /**
             * Primero se seteo la fecha para Vigentes
             */
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            // The second fechaFinal is the cutoff for compensations; the first one, just above, is
            // the cutoff for payments. The range start is today minus 15 days.
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setString(parameterIndex++, sdf.format(vencidoQuince.getTime()) + " 00:00:00");
            pstmt.setString(parameterIndex++, sdf.format(hoy.getTime()) + " 23:59:59");

            /**
             * Despues se seteo la fecha para vencidos 16 a 30
             */
            vencidoQuince.add(Calendar.DATE, -1);
            // The 16–30 range runs from today-30 to today-16, because vencidoQuince was moved back
            // one day just above. With today as day 100, that is day 70 to day 84.
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setString(parameterIndex++, sdf.format(vencidoTreinta.getTime()) + " 00:00:00");
            pstmt.setString(parameterIndex++, sdf.format(vencidoQuince.getTime()) + " 23:59:59");

            /**
             * Seteo la fecha para vencidos 31 a 60
             */
            vencidoTreinta.add(Calendar.DATE, -1);
            // The 31–60 range runs from today-60 to today-31. With today as day 100, that is day
            // 40 to day 69.
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setString(parameterIndex++, sdf.format(vencidoSesenta.getTime()) + " 00:00:00");
            pstmt.setString(parameterIndex++, sdf.format(vencidoTreinta.getTime()) + " 23:59:59");

            /**
             * Seteo la fecha para vencidos 61 a 90
             */
            vencidoSesenta.add(Calendar.DATE, -1);
            // The 61–90 range runs from today-90 to today-61. With today as day 100, that is day
            // 10 to day 39.
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setString(parameterIndex++, sdf.format(vencidoNoventa.getTime()) + " 00:00:00");
            pstmt.setString(parameterIndex++, sdf.format(vencidoSesenta.getTime()) + " 23:59:59");

            /**
             * Seteo la fecha para vencidos de más de 90
              */
            vencidoNoventa.add(Calendar.DATE, -1);
            // The over-90 bucket is due on or before today-91. With today as day 100, that is up
            // to day 9 23:59:59. Together with the ranges above, the buckets cover the days with
            // no gaps.
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            pstmt.setString(parameterIndex++, sdf.format(vencidoNoventa.getTime()) + " 23:59:59");

            // Limits the report to the session's company.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            // Uses the same condition as the text clause. If the two differ, every later parameter
            // shifts by one position.
            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            }

            // Equivalent to isFilteredByClient, so the bind matches the idReceptor clause.
            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdCliente());
            }

            if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
                pstmt.setString(parameterIndex++, filtro.getMoneda());
            }

            if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                pstmt.setString(parameterIndex++, filtro.getSerie());
            }

            // Logs the statement's string form before running it.
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            reportes = new ArrayList<>();
            DateUtils dateUtils = new DateUtils();

            // Each result row becomes one report entry, for either one invoice or one client
            // depending on the grouping chosen above.
            while (rs.next()) {
                ResultadoAntiguedadDeSaldos reporteConsulta = new ResultadoAntiguedadDeSaldos();
                // JDBC column labels are not case-sensitive, so "Codigo" matches the codigo
                // column.
                reporteConsulta.setCodigo(rs.getString("Codigo"));
                // With per-client grouping, this and the other non-summed columns come from one of
                // the client's invoices, not from a total.
                reporteConsulta.setIdDocumento(rs.getInt("idDocumento"));
                reporteConsulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
                reporteConsulta.setMoneda(rs.getString("moneda"));
                reporteConsulta.setSerie(rs.getString("serie"));
                reporteConsulta.setFolio(rs.getString("folio"));
                reporteConsulta.setRazonSocial(rs.getString("razonSocial"));
                reporteConsulta.setLimiteCredito(rs.getString("limiteCredito"));
                reporteConsulta.setDiasCredito(rs.getString("diasCredito"));
                // montoTotal and neto are both set from the neto column.
                reporteConsulta.setMontoTotal(rs.getBigDecimal("neto"));
                reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("fecha")));
                reporteConsulta.setVencimiento(dateUtils.formatFecha(rs.getString("vencimiento")));
                reporteConsulta.setVigente(rs.getBigDecimal("vigente"));

                // totalesPeriodos receives the overdue buckets in the order 16–30, 31–60, 61–90,
                // over 90, and vencido accumulates them. For example, 100 + 50 + 0 + 25 gives 175.
                // Every term in these sums is wrapped in IFNULL, so the values read here are never
                // NULL and the add chain always gets numbers.
                reporteConsulta.getTotalesPeriodos().add(rs.getBigDecimal("quince"));
                reporteConsulta.setVencido(rs.getBigDecimal("quince"));
                reporteConsulta.getTotalesPeriodos().add(rs.getBigDecimal("treinta"));
                reporteConsulta.setVencido(reporteConsulta.getVencido().add(rs.getBigDecimal("treinta")));
                reporteConsulta.getTotalesPeriodos().add(rs.getBigDecimal("sesenta"));
                reporteConsulta.setVencido(reporteConsulta.getVencido().add(rs.getBigDecimal("sesenta")));
                reporteConsulta.getTotalesPeriodos().add(rs.getBigDecimal("noventa"));
                reporteConsulta.setVencido(reporteConsulta.getVencido().add(rs.getBigDecimal("noventa")));
                reporteConsulta.setImporte(rs.getBigDecimal("importe"));
                reporteConsulta.setNeto(rs.getBigDecimal("neto"));

                // Adds one ResultadoMonedaVO per requested currency, in filter order, holding the
                // mN column value, its variable name and the currency from the list.
                if (!utils.listIsEmpty(filtro.getMonedas())) {
                    ResultadoMonedaVO resultado = null;
                    for (int index = 0; index < filtro.getMonedas().size(); index++) {
                        resultado = new ResultadoMonedaVO();
                        resultado.setImporte(rs.getBigDecimal("m" + index));
                        resultado.setVariable("m" + index);
                        resultado.setMoneda(filtro.getMonedas().get(index).getmoneda());
                        reporteConsulta.getMonedas().add(resultado);
                    }
                }

                reportes.add(reporteConsulta);
            }
        } catch (
                SQLException e) {
            // Only SQLException is caught and logged with the statement text. Other exceptions
            // leave the method after the finally block runs.
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closes the result set, statement and connection in reverse order of opening. Null
            // checks skip the resources that were never opened when the failure came early.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        // Returns null if the query never ran. Otherwise it returns the list, which may be empty.
        return reportes;
    }

    /**
     * Método para obtener la antiguedad de saldos HISTORICA
     *
     * @param filtro  filtros necesarios para aplicar al reporte
     * @param session sesion con la informacion de la base de datos
     * @return resultado de la búsqueda segmentado por los periodos configurados
     */
    public ArrayList<ResultadoAntiguedadDeSaldos> getAntiguedadPronosticosDeSaldosHistorico(FiltroReporteVO filtro, DBSessionTO session) {
        // Used only for the listIsEmpty checks on the requested currencies.
        GeneralUtils utils = new GeneralUtils();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ResultadoAntiguedadDeSaldos> reportes = null;

        // Loads the configured periods using a search entity with tipoPeriodo 1 and idPeriodo 0.
        // The list is loaded once, so its order sets the period columns, the placeholder order and
        // the totalesPeriodos order, and all three agree. This call sits outside the try, so
        // nothing it throws is caught or logged here.
        AntiguedadSaldosPeriodosBLImp periodosBL = new AntiguedadSaldosPeriodosBLImp();
        AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
        find.setTipoPeriodo(1);
        find.setIdPeriodo(0);

        List<AntiguedadSaldosPeriodosTO> periodosAS = periodosBL.getByEntity(find, session);

        try {
            StringBuilder strSQL = new StringBuilder();

            // The value comes from getOrderByCliente. When true, each branch groups by client and
            // orders by code; when false, it groups by cfd and orders by date.
            boolean isFilteredByClient = filtro.getOrderByCliente();
            boolean isFilteredByMoneda = filtro.getMoneda() != null && !filtro.getMoneda().isEmpty();
            // A seller filter adds a placeholder both in the inner WHERE and in the outer WHERE of
            // each branch.
            boolean isFilteredByVendedor = filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0;

            // The query is a UNION of two branches with the same shape. Branch a takes history
            // rows whose comprobante type is not REMISION_33's, and branch b takes type 62. UNION
            // drops rows that are identical in every column. Both branches use the same
            // placeholders in the same order, so the binding block below runs twice.
            strSQL.append("select * from ( ");
            strSQL.append("SELECT ");
            // The cfd grouping key is idCfdRelacionado when it is present and idcfd otherwise, so
            // movements tied to an invoice fold into that invoice's balance.
            strSQL.append("cfd as idCfd, c.idcliente, c.razonSocial, c.fecha, c.vencimiento, ");
            strSQL.append("c.tipoCambio,  c.diasCredito, c.serie, c.folio, mon.moneda, ");
            strSQL.append("cl.codigo, cl.telefono1, cl.telefono2, cl.limiteCredito, ");
            strSQL.append(" SUM(saldo) AS neto, ");
            // The rate is treated as 1 when it is null or zero, as in the live report.
            strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*c.subTotal AS subtotal, ");

            // Adds one SUM column per configured period. Each needs one or two placeholders, and
            // these are the first ones bound.
            for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                strSQL.append(armarSumQueryPeriodosVariables(periodo));
            }

            strSQL.append(" SUM(vigente) AS vigente, ");
            strSQL.append(" SUM(vencido) AS vencido, ");
            // SUM(totalFactura)/SUM(totalFactura) is 1 whenever that sum is non-zero, so importe
            // is rate times subtotal minus pagado. For example, rate 1, subTotal 800 and pagado
            // 300 give 500. A zero sum makes the ratio NULL, COALESCE turns it into 0, and nothing
            // is subtracted.
            strSQL.append(" (IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(SUM(c.subTotal)) - COALESCE(SUM(c.totalFactura)/SUM(c.totalFactura), 0) * ( COALESCE(SUM(c.pagado), 0))) AS importe ");

            if (!utils.listIsEmpty(filtro.getMonedas())) {
                for (int index = 0; index < filtro.getMonedas().size(); index++) {
                    // Each currency column adds pagado to mN.neto. The mN aliases must be the ones
                    // the setJoinsMonedasTotal joins below add.
                    strSQL.append(", ((m" + index + ".neto) + IFNULL(c.pagado,0)) AS m" + index + " ");
                }
            }

            strSQL.append("FROM ");
            // The inner derived table c holds one row per company, client and cfd. saldo is the
            // sum of totalPesos. vencido sums rows due by the first bound or with no due date, and
            // vigente sums rows due from the second bound on. These are bound as fechaFinal
            // 23:59:59 and the next day at 00:00, so with fechaFinal on day 50, a row due on day
            // 50 is vencido and one due on day 51 is vigente.
            strSQL.append("(select ");
            strSQL.append("idEmpresa, idCliente, c.razonSocial, c.fecha, c.idVendedor, c.vencimiento, c.tipoCambio, ");
            // Credit days are taken as the gap between due date and issue date. For example, 30
            // days apart gives 30.
            strSQL.append("DATEDIFF(vencimiento, fecha) as diasCredito, c.idMoneda, c.serie, c.folio, ");
            strSQL.append("case when idCfdRelacionado is not null then idCfdRelacionado else idcfd end as cfd, ");
            strSQL.append("sum(totalPesos) as saldo, c.subTotalFactura as subTotal, ");
            strSQL.append("sum(case when vencimiento<= ? or vencimiento is null then totalPesos else 0 end) as vencido, ");
            strSQL.append("sum(case when vencimiento >= ? then totalPesos else 0 end) as vigente, ");
            // Rows are split by idTipoOrigen: the listed codes add to pagado and all other rows
            // add to totalFactura.
            strSQL.append("sum(case when idTipoOrigen not in (2,6,3,7) then totalPesos else 0 end) as totalFactura, ");
            strSQL.append("sum(case when idTipoOrigen in (2,6,3,7) then totalPesos else 0 end) as pagado ");
            strSQL.append(" from tblhistoricoreportescfd c ");
            strSQL.append("where 1=1 ");
            // Binding 0 switches off the client filter, because 0 always matches the second item
            // in the list. Any other id keeps only that client.
            strSQL.append("AND (?) IN (c.idCliente, 0) ");

            if (isFilteredByVendedor) {
                strSQL.append("AND c.idVendedor = ? ");
            }

            strSQL.append(" AND c.idEmpresa = ? ");
            strSQL.append(" AND c.idTipoComprobante != " + TiposComprobante.REMISION_33.getTipo() + " ");
            // Drops cfd groups whose balance is zero or negative, before the outer grouping sums
            // them.
            strSQL.append("GROUP BY idEmpresa, idCliente, cfd ");
            strSQL.append("HAVING saldo > 0) as c ");
            // Adds the currency name and the client's code, phone numbers and credit limit.
            strSQL.append("LEFT JOIN tblMoneda mon on mon.idMoneda = c.idMoneda ");
            strSQL.append("LEFT JOIN tblCliente cl on cl.idCliente = c.idCliente ");

            if (filtro.getMonedas() != null) {
                strSQL.append(ReporteUtils.setJoinsMonedasTotal(filtro.getMonedas()));
            }

            // Zona and client use the same binding rule: 0 means all, and any other value
            // restricts to that one.
            strSQL.append(" WHERE (?) IN (cl.zona_id, 0) ");
            strSQL.append(" AND (?) IN (c.idCliente, 0) ");

            if (isFilteredByMoneda) {
                strSQL.append(" AND mon.moneda = ? ");
            }

            if (isFilteredByVendedor) {
                strSQL.append(" AND c.idVendedor = ? ");
            }

            if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                strSQL.append(" AND c.serie = ? ");
            }

            // The ORDER BY inside each branch sits in a derived table. The ORDER BY after the
            // UNION sets the final order.
            if (!isFilteredByClient) {
                strSQL.append(" GROUP BY c.cfd ");
                strSQL.append(" ORDER BY c.fecha ");
            } else {
                strSQL.append(" GROUP BY c.idCliente ");
                strSQL.append(" ORDER BY CAST(Codigo AS UNSIGNED)");
            }

            // Starts branch b. It repeats branch a clause for clause, apart from the comprobante
            // type filter.
            strSQL.append(") a UNION select * from ( ");

            strSQL.append("SELECT ");
            strSQL.append("cfd as idCfd, c.idcliente, c.razonSocial, c.fecha, c.vencimiento, ");
            strSQL.append("c.tipoCambio,  c.diasCredito, c.serie, c.folio, mon.moneda, ");
            strSQL.append("cl.codigo, cl.telefono1, cl.telefono2, cl.limiteCredito, ");
            strSQL.append(" SUM(saldo) AS neto, ");
            strSQL.append(" IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*c.subTotal AS subtotal, ");

            for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                strSQL.append(armarSumQueryPeriodosVariables(periodo));
            }

            strSQL.append(" SUM(vigente) AS vigente, ");
            strSQL.append(" SUM(vencido) AS vencido, ");
            strSQL.append(" (IF(IFNULL(c.tipoCambio,1) = 0,1,c.tipoCambio)*(SUM(c.subTotal)) - COALESCE(SUM(c.totalFactura)/SUM(c.totalFactura), 0) * ( COALESCE(SUM(c.pagado), 0))) AS importe ");

            if (!utils.listIsEmpty(filtro.getMonedas())) {
                for (int index = 0; index < filtro.getMonedas().size(); index++) {
                    strSQL.append(", ((m" + index + ".neto) + IFNULL(c.pagado,0)) AS m" + index + " ");
                }
            }

            strSQL.append("FROM ");
            strSQL.append("(select ");
            strSQL.append("idEmpresa, idCliente, c.razonSocial, c.fecha, c.idVendedor, c.vencimiento, c.tipoCambio, ");
            strSQL.append("DATEDIFF(vencimiento, fecha) as diasCredito, c.idMoneda, c.serie, c.folio, ");
            strSQL.append("case when idCfdRelacionado is not null then idCfdRelacionado else idcfd end as cfd, ");
            strSQL.append("sum(totalPesos) as saldo, c.subTotalFactura as subTotal, ");
            strSQL.append("sum(case when vencimiento<= ? or vencimiento is null then totalPesos else 0 end) as vencido, ");
            strSQL.append("sum(case when vencimiento >= ? then totalPesos else 0 end) as vigente, ");
            strSQL.append("sum(case when idTipoOrigen not in (2,6,3,7) then totalPesos else 0 end) as totalFactura, ");
            strSQL.append("sum(case when idTipoOrigen in (2,6,3,7) then totalPesos else 0 end) as pagado ");
            strSQL.append(" from tblhistoricoreportescfd c ");
            strSQL.append("where 1=1 ");
            strSQL.append("AND (?) IN (c.idCliente, 0) ");

            if (isFilteredByVendedor) {
                strSQL.append("AND c.idVendedor = ? ");
            }

            strSQL.append(" AND c.idEmpresa = ? ");
            // Branch b keeps only comprobante type 62 rows, which branch a's filter on REMISION_33
            // does not exclude.
            strSQL.append(" AND c.idTipoComprobante = 62 ");
            strSQL.append("GROUP BY idEmpresa, idCliente, cfd ");
            strSQL.append("HAVING saldo > 0) as c ");
            strSQL.append("LEFT JOIN tblMoneda mon on mon.idMoneda = c.idMoneda ");
            strSQL.append("LEFT JOIN tblCliente cl on cl.idCliente = c.idCliente ");

            if (filtro.getMonedas() != null) {
                strSQL.append(ReporteUtils.setJoinsMonedasTotal(filtro.getMonedas()));
            }

            strSQL.append(" WHERE (?) IN (cl.zona_id, 0) ");
            strSQL.append(" AND (?) IN (c.idCliente, 0) ");

            if (isFilteredByMoneda) {
                strSQL.append(" AND mon.moneda = ? ");
            }

            if (isFilteredByVendedor) {
                strSQL.append(" AND c.idVendedor = ? ");
            }

            if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                strSQL.append(" AND c.serie = ? ");
            }

            if (!isFilteredByClient) {
                strSQL.append(" GROUP BY c.cfd ");
                strSQL.append(" ORDER BY c.fecha ");
            } else {
                strSQL.append(" GROUP BY c.idCliente ");
                strSQL.append(" ORDER BY CAST(Codigo AS UNSIGNED)");
            }

            strSQL.append(") b ");

            // Orders the combined rows by date, or by numeric client code when grouping by client.
            if (!isFilteredByClient) {
                strSQL.append(" ORDER BY fecha ");
            } else {
                strSQL.append(" ORDER BY CAST(Codigo AS UNSIGNED)");
            }

            // The connection comes from ReporteAbstract and is closed in finally.
            conn = super.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            /**
             * Seteo los parametros de los máximos de dias de los intervalos
             */
            LocalDate hoy = filtro.getFechaFinal().toLocalDate();
            // Counts through branch a's placeholders, then through branch b's in the same
            // sequence. fechaFinal must be set, because a null value throws NullPointerException
            // here, and that exception is not caught.
            Integer parameterIndex = 1;

            // When rango2 is below 9999, the period binds a BETWEEN from fechaFinal minus rango2
            // at 00:00 to fechaFinal minus rango1 at 23:59:59. For example, rango1 31 and rango2
            // 60 with fechaFinal on day 100 give day 40 to day 69. This check and the one in
            // armarSumQueryPeriodosVariables are exact opposites, so the number of binds matches
            // the placeholders.
            for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                LocalDate rangoInicial = filtro.getFechaFinal().toLocalDate();
                LocalDate rangoFinal = filtro.getFechaFinal().toLocalDate();

                rangoInicial = rangoInicial.minusDays(periodo.getRango1());

                if (periodo.getRango2() < 9999) {
                    rangoFinal = rangoFinal.minusDays(periodo.getRango2());
                    pstmt.setObject(parameterIndex++, rangoFinal.atStartOfDay());
                    pstmt.setObject(parameterIndex++, rangoInicial.atTime(23, 59, 59));
                } else {
                    // Here rangoFinal equals the range start. For example, rango1 91 with
                    // fechaFinal on day 100 binds up to day 9 23:59:59.
                    rangoFinal = rangoFinal.minusDays(periodo.getRango1());
                    pstmt.setObject(parameterIndex++, rangoFinal.atTime(23, 59, 59));
                }
            }

            // Cutoffs for vencido and vigente: due on or before the end of fechaFinal, or from the
            // start of the next day.
            pstmt.setObject(parameterIndex++, hoy.atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, hoy.plusDays(1).atStartOfDay());

            // setInt unboxes the client id, so it must be non-null. A value of 0 includes every
            // client.
            pstmt.setInt(parameterIndex++, filtro.getIdCliente());

            if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
            }

            // Company for the inner WHERE, then zona and client for the outer WHERE. The same rule
            // applies: 0 means all.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtro.getIdZona());
            pstmt.setInt(parameterIndex++, filtro.getIdCliente());

            if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
                pstmt.setString(parameterIndex++, filtro.getMoneda());
            }

            if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
            }

            if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                pstmt.setString(parameterIndex++, filtro.getSerie());
            }

            // Repeats branch a's bind sequence unchanged for branch b, whose text matches
            // placeholder for placeholder.
            for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                LocalDate rangoInicial = filtro.getFechaFinal().toLocalDate();
                LocalDate rangoFinal = filtro.getFechaFinal().toLocalDate();

                rangoInicial = rangoInicial.minusDays(periodo.getRango1());

                if (periodo.getRango2() < 9999) {
                    rangoFinal = rangoFinal.minusDays(periodo.getRango2());
                    pstmt.setObject(parameterIndex++, rangoFinal.atStartOfDay());
                    pstmt.setObject(parameterIndex++, rangoInicial.atTime(23, 59, 59));
                } else {
                    rangoFinal = rangoFinal.minusDays(periodo.getRango1());
                    pstmt.setObject(parameterIndex++, rangoFinal.atTime(23, 59, 59));
                }
            }

            pstmt.setObject(parameterIndex++, hoy.atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, hoy.plusDays(1).atStartOfDay());

            pstmt.setInt(parameterIndex++, filtro.getIdCliente());

            if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
            }

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtro.getIdZona());
            pstmt.setInt(parameterIndex++, filtro.getIdCliente());

            if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
                pstmt.setString(parameterIndex++, filtro.getMoneda());
            }

            if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdVendedor());
            }

            if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                pstmt.setString(parameterIndex++, filtro.getSerie());
            }

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            reportes = new ArrayList<>();

            DateUtils dateUtils = new DateUtils();

            // Each result row from either branch becomes one entry. idDocumento is filled with the
            // cfd grouping key.
            while (rs.next()) {
                ResultadoAntiguedadDeSaldos reporteConsulta = new ResultadoAntiguedadDeSaldos();
                reporteConsulta.setCodigo(rs.getString("Codigo"));
                reporteConsulta.setIdDocumento(rs.getInt("idCfd"));
                reporteConsulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));

                reporteConsulta.setMoneda(rs.getString("moneda"));
                reporteConsulta.setSerie(rs.getString("serie"));
                reporteConsulta.setFolio(rs.getString("folio"));
                reporteConsulta.setRazonSocial(rs.getString("razonSocial"));
                reporteConsulta.setLimiteCredito(rs.getString("limiteCredito"));
                reporteConsulta.setDiasCredito(rs.getString("diasCredito"));
                reporteConsulta.setMontoTotal(rs.getBigDecimal("neto"));
                reporteConsulta.setFecha(dateUtils.formatFecha(rs.getString("fecha")));
                reporteConsulta.setVencimiento(dateUtils.formatFecha(rs.getString("vencimiento")));
                reporteConsulta.setVigente(rs.getBigDecimal("vigente"));
                // vencido is read from its own SUM column instead of being added up from the
                // period columns.
                reporteConsulta.setVencido(rs.getBigDecimal("vencido"));

                for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                    // Period totals are read as "periodo" plus idPeriodo, in list order, matching
                    // the aliases built by armarSumQueryPeriodosVariables.
                    reporteConsulta.getTotalesPeriodos().add(rs.getBigDecimal("periodo" + periodo.getIdPeriodo()));
                }

                reporteConsulta.setImporte(rs.getBigDecimal("importe"));
                reporteConsulta.setNeto(rs.getBigDecimal("neto"));

                // Adds one currency entry per requested currency, in filter order, named mN.
                if (!utils.listIsEmpty(filtro.getMonedas())) {
                    ResultadoMonedaVO resultado = null;
                    for (int index = 0; index < filtro.getMonedas().size(); index++) {
                        resultado = new ResultadoMonedaVO();
                        resultado.setImporte(rs.getBigDecimal("m" + index));
                        resultado.setVariable("m" + index);
                        resultado.setMoneda(filtro.getMonedas().get(index).getmoneda());
                        reporteConsulta.getMonedas().add(resultado);
                    }
                }

                reportes.add(reporteConsulta);
            }
        } catch (SQLException e) {
            // Only SQLException is caught and logged. The method then returns null or the rows
            // mapped so far.
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return reportes;
    }

    /**
     * MEtodo para generar los campos variables de periodos de la antiguedad de Saldos
     *
     * @param periodoTO periodo con los rangos de dias
     * @return fragmento SQL con la suma del periodo
     */
    private String armarSumQueryPeriodosVariables(AntiguedadSaldosPeriodosTO periodoTO) {
        // Builds one period column, for example "sum(case when vencimiento BETWEEN ? AND ? then
        // saldo else 0 end) AS periodo3, " for period 3. It uses a single "<= ?" when rango2 is
        // 9999 or more. The trailing comma lets the next fixed column follow. Callers must bind
        // one or two values per period to match.
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("sum(case when vencimiento ");
        if (periodoTO.getRango2() >= 9999) {
            strSQL.append(" <= ? ");
        } else {
            strSQL.append(" BETWEEN ? AND ? ");
        }
        strSQL.append("then saldo else 0 end)   AS periodo" + periodoTO.getIdPeriodo() + ", ");

        return strSQL.toString();
    }

    /**
     * Returns company-wide aging totals keyed by period label, plus vigente, vencido and saldo
     * when completo is true. Periods are counted back from today's system date.
     */
    public LinkedHashMap<String, BigDecimal> getAntiguedadDeSaldosEmpresaHistorico(boolean completo, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Insertion order is kept: vigente and vencido first when completo, then period labels in
        // list order. The keys are filled with zero up front so they are present even when no row
        // returns. saldo is added only when a row comes back. Two periods with the same label
        // share one key.
        LinkedHashMap<String, BigDecimal> resultado = new LinkedHashMap<>();

        AntiguedadSaldosPeriodosBLImp periodosBL = new AntiguedadSaldosPeriodosBLImp();
        AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
        find.setTipoPeriodo(1);
        find.setIdPeriodo(0);

        // The periods are loaded outside the try, so nothing this call throws is caught here.
        List<AntiguedadSaldosPeriodosTO> periodosAS = periodosBL.getByEntity(find, session);

        if (completo) {
            resultado.put("vigente", BigDecimal.ZERO);
            resultado.put("vencido", BigDecimal.ZERO);
        }

        for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
            resultado.put(periodo.getLabelPeriodo(), BigDecimal.ZERO);
        }

        try {
            StringBuilder strSQL = new StringBuilder();

            // The query filters one company and groups by it, so it returns at most one row.
            strSQL.append("SELECT ");
            strSQL.append("c.idEmpresa,  ");

            for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                strSQL.append(armarSumQueryPeriodosVariables(periodo));
            }

            strSQL.append(" SUM(vigente) AS vigente, ");
            strSQL.append(" SUM(vencido) AS vencido, ");
            strSQL.append(" SUM(saldo) AS saldo ");

            strSQL.append("FROM ");
            strSQL.append("(select ");
            strSQL.append("idEmpresa, idCliente, ");
            strSQL.append("case when idCfdRelacionado is not null then idCfdRelacionado else idcfd end as cfd, ");
            strSQL.append(" vencimiento, ");
            strSQL.append("sum(totalPesos) as saldo, ");
            strSQL.append("sum(case when vencimiento<= ? or vencimiento is null then totalPesos else 0 end) as vencido, ");
            strSQL.append("sum(case when vencimiento >= ? then totalPesos else 0 end) as vigente ");
            strSQL.append(" from tblhistoricoreportescfd ");
            strSQL.append("WHERE 1=1 ");
            strSQL.append(" AND idEmpresa = ? ");
            strSQL.append("GROUP BY idEmpresa, idCliente, cfd ");
            strSQL.append("HAVING saldo > 0) c ");
            strSQL.append("GROUP BY c.idEmpresa ");

            conn = super.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            /**
             * Seteo los parametros de los máximos de dias de los intervalos
             */
            LocalDate hoy = LocalDate.now();
            Integer parameterIndex = 1;

            // Period bounds follow the same rule as the report method but start from
            // LocalDate.now(). They must be bound first because the period columns come first in
            // the text.
            for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                LocalDate rangoInicial = LocalDate.now();
                LocalDate rangoFinal = LocalDate.now();

                rangoInicial = rangoInicial.minusDays(periodo.getRango1());

                if (periodo.getRango2() < 9999) {
                    rangoFinal = rangoFinal.minusDays(periodo.getRango2());
                    pstmt.setObject(parameterIndex++, rangoFinal.atStartOfDay());
                    pstmt.setObject(parameterIndex++, rangoInicial.atTime(23, 59, 59));
                } else {
                    rangoFinal = rangoFinal.minusDays(periodo.getRango1());
                    pstmt.setObject(parameterIndex++, rangoFinal.atTime(23, 59, 59));
                }
            }

            // vencido covers rows due by the end of today or with no due date, and vigente covers
            // rows due from tomorrow on. Then the company is bound.
            pstmt.setObject(parameterIndex++, hoy.atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, hoy.plusDays(1).atStartOfDay());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // With no row, the zeros placed earlier remain.
            while (rs.next()) {
                if (completo) {
                    resultado.put("vigente", rs.getBigDecimal("vigente"));
                    resultado.put("vencido", rs.getBigDecimal("vencido"));
                    resultado.put("saldo", rs.getBigDecimal("saldo"));
                }

                for (AntiguedadSaldosPeriodosTO periodo : periodosAS) {
                    // Overwrites each label's zero with the period's sum, read by its periodoN
                    // alias.
                    resultado.put(periodo.getLabelPeriodo(), rs.getBigDecimal("periodo" + periodo.getIdPeriodo()));
                }
            }
        } catch (SQLException e) {
            // Only SQLException is caught and logged. The map is still returned, holding whatever
            // values were set.
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Totals one calendar day of history rows for the session's company, optionally restricted to
     * some movement types. Only cfd groups with a positive sum count. It returns zero when nothing
     * matches or the query fails.
     */
    public BigDecimal getFacturacionDiaHistorico(LocalDate fecha, List<TipoMovimientoHistoricoReportes> tipos, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays ZERO unless a row is read.
        BigDecimal resultado = BigDecimal.ZERO;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT ");
            strSQL.append("c.idEmpresa, sum(saldo) AS importe  ");
            strSQL.append("FROM ");
            strSQL.append("(select ");
            strSQL.append("idEmpresa,idCliente, ");
            strSQL.append("case when idCfdRelacionado is not null then idCfdRelacionado else idcfd end as idCfd, ");
            strSQL.append("sum(totalPesos) as saldo ");
            strSQL.append(" from tblhistoricoreportescfd ");
            strSQL.append("WHERE 1=1 ");

            // Type codes are joined from each enum's getEstatus and added as text. For example,
            // two types with codes 1 and 4 give "idTipoOrigen in (1,4)". A null or empty list adds
            // no type filter.
            if (tipos != null && tipos.size() > 0) {
                strSQL.append(" AND idTipoOrigen in (").append(tipos.stream().map(x -> String.valueOf(x.getEstatus())).collect(Collectors.joining(",")));
                strSQL.append(")");
            }

            strSQL.append(" AND idEmpresa = ? ");
            // The day window is bound as start of day and 23:59:59 of the given date.
            strSQL.append(" AND fecha > ? ");
            strSQL.append(" AND fecha <= ? ");
            // Groups by the related or own cfd. HAVING keeps only groups with a positive sum
            // before they are added into the company total.
            strSQL.append("GROUP BY idEmpresa,idCliente, idCfd ");
            strSQL.append("HAVING saldo > 0) c ");
            strSQL.append("GROUP BY c.idEmpresa ");

            conn = super.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            Integer parameterIndex = 1;

            // Binds the company, then the start and end of the day, in the order the placeholders
            // appear.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setObject(parameterIndex++, fecha.atStartOfDay());
            pstmt.setObject(parameterIndex++, fecha.atTime(23, 59, 59));

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // The query filters one company and groups by it, so it returns at most one row. With
            // no row the result stays ZERO.
            while (rs.next()) {
                resultado = rs.getBigDecimal("importe");
            }
        } catch (SQLException e) {
            // Only SQLException is caught and logged. The caller then receives ZERO, or the value
            // already read.
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }
}
