/*
 * Builds and runs one SQL report that totals a company's invoices and credit notes per period
 * bucket (day, week number, month number or hour) and returns one result per bucket. The query
 * unions two grouped halves: one sums sales and credit notes by issue date, split by the
 * 'PUE'/'PPD' payment-form key; the other sums cancelled documents by cancellation date. An outer
 * query merges both halves by bucket. The parameter callback must bind values in the same order as
 * the placeholders the builder appended. The row binder then derives a net total per bucket.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoIngresosRecibidos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.domain.reportes.PeriodoConsolidacion;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDate;
import java.util.List;

public class ReporteIngresosRecibidosDAOImp extends AbstractDAO {

    private DateUtils dateUtils;

    public ReporteIngresosRecibidosDAOImp() {
        this.dateUtils = new DateUtils();
    }

    /**
     * The filter's periodoConsolidacion must be non-null because each branch calls equals on it.
     * The SQL is assembled first and then handed, with a session connection, a binding callback
     * and the row binder, to getList.
     */
    public List<ResultadoIngresosRecibidos> getReporteIngresosPorPeriodo(FiltroReporteVO filtro, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        // The outer query re-aggregates the union. Each bucket can have one row from each half, so
        // summing merges sales and cancellations into a single result row. min(fecha) keeps the
        // earlier of the two dates.
        strSQL.append("SELECT min(fecha) as fecha, agrupador, sum(contado) as contado, sum(credito) as credito, sum(devoluciones) as devoluciones, sum(devolucionesPUE) as devolucionesPUE, ");
        strSQL.append("sum(devolucionesPPD) as devolucionesPPD, sum(canceladas) as canceladas, sum(canceladasPUE) as canceladasPUE, sum(canceladasPPD) as canceladasPPD from");

        if (filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.DIARIO)) {
            strSQL.append("(SELECT DATE(c.fecha) as fecha, date(c.fecha) as agrupador, ");
        }else if (filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.SEMANAL)) {
            strSQL.append("(SELECT MIN(DATE(c.fecha)) as fecha, week(c.fecha) as agrupador, ");
        }else if (filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.MENSUAL)) {
            strSQL.append("(SELECT MIN(DATE(c.fecha)) as fecha, month(c.fecha) as agrupador, ");
        }else if(filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.HORA)) {
            strSQL.append("(SELECT MIN(DATE(c.fecha)) as fecha, hour(c.fecha) as agrupador, ");
        }

        // Contado and credito exclude credit-note types. A document whose payment form has no
        // version-2 match gets a null clave, so it lands in neither column.
        strSQL.append("SUM(CASE WHEN formaPago.clave = 'PUE' AND d.idcomprobante not in (" + TiposComprobante.getTiposComprobanteNotasDeCredito() + ") THEN c.total ELSE 0 END) AS contado, ");
        strSQL.append("SUM(CASE WHEN formaPago.clave = 'PPD' AND d.idcomprobante not in (" + TiposComprobante.getTiposComprobanteNotasDeCredito() + ") THEN c.total ELSE 0 END) AS credito, ");
        // Devoluciones counts credit notes whatever their clave, so it can exceed devolucionesPUE
        // plus devolucionesPPD when the clave is null or another value.
        strSQL.append("SUM(CASE WHEN d.idcomprobante in (" + TiposComprobante.getTiposComprobanteNotasDeCredito() + ") THEN c.total ELSE 0 END) AS devoluciones, ");
        strSQL.append("SUM(CASE WHEN d.idcomprobante in (" + TiposComprobante.getTiposComprobanteNotasDeCredito() + ") AND formaPago.clave = 'PUE' THEN c.total ELSE 0 END) AS devolucionesPUE, ");
        strSQL.append("SUM(CASE WHEN d.idcomprobante in (" + TiposComprobante.getTiposComprobanteNotasDeCredito() + ") AND formaPago.clave = 'PPD' THEN c.total ELSE 0 END) AS devolucionesPPD, ");
        // These constant zeros keep this half's column count and order matching the cancellation
        // half, which UNION requires.
        strSQL.append("0 as canceladas, 0 as canceladasPUE, 0 as canceladasPPD ");
        strSQL.append("FROM tblcfd c ");
        strSQL.append("LEFT JOIN tbldocumento d ON d.IdDocumento = c.idDocumento ");
        strSQL.append("LEFT JOIN tblformadepago formaPago ON formaPago.IdFormaDePago = d.IdFormaDePago AND formaPago.version = 2 ");
        // Because the WHERE tests columns of d, rows without a matching documento are dropped
        // despite the LEFT JOIN.
        strSQL.append("WHERE d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(",").append(TiposComprobante.getTiposComprobanteNotasDeCredito()).append(") ");
        strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
        strSQL.append("AND c.TipoReceptor = 1 ");
        // Placeholder order here is company, start date, end date, then the optional vendor
        // filters. The binding callback follows that order.
        strSQL.append("AND d.IdEmpresa = ? ");
        strSQL.append("AND (c.fecha BETWEEN ? AND ? ) ");
        // The vendor placeholders appear only in this half, so their bindings fall between the two
        // date pairs.
        if (filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
            strSQL.append(" AND c.vendedor_titular_id  = ? ");
        }
        if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
            strSQL.append(" AND c.IdVendedor = ? ");
        }
        // For SEMANAL, MENSUAL and HORA, each bucket reports the earliest date among its rows.
        // week(), month() and hour() also ignore the year and the day: 10:00 on two different
        // days share bucket 10.
        strSQL.append("GROUP BY agrupador ");

        strSQL.append("union ");

        // Cancellations are bucketed by fechaCancelada, so a document issued in one period and
        // cancelled in another counts as cancelled in the later one.
        if (filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.DIARIO)) {
            strSQL.append("SELECT date(c.fechaCancelada) as fecha, date(c.fechaCancelada) as agrupador, ");
        }else if (filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.SEMANAL)) {
            strSQL.append("SELECT MIN(date(c.fechaCancelada)) as fecha, week(c.fechaCancelada) as agrupador, ");
        }else if (filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.MENSUAL)) {
            strSQL.append("SELECT MIN(date(c.fechaCancelada)) as fecha, month(c.fechaCancelada) as agrupador, ");
        }else if(filtro.getPeriodoConsolidacion().equals(PeriodoConsolidacion.HORA)) {
            strSQL.append("SELECT MIN(date(c.fechaCancelada)) as fecha, hour(c.fechaCancelada) as agrupador, ");
        }

        // Zeros for the sales columns mirror the zeros the first half puts in the cancellation
        // columns.
        strSQL.append("0 as contado, 0 as credito, 0 as devoluciones, 0 as devolucionesPUE, 0 as devolucionesPPD," );
        strSQL.append("SUM(CASE WHEN d.estatus = 3 AND d.idcomprobante not in (2,5,7,56,82) THEN c.total ELSE 0 END) AS canceladas, ");
        strSQL.append("SUM(CASE WHEN d.estatus = 3 AND d.idcomprobante not in (2,5,7,56,82) AND formaPago.clave = 'PUE' THEN c.total ELSE 0 END) AS canceladasPUE," );
        strSQL.append("SUM(CASE WHEN d.estatus = 3 AND d.idcomprobante not in (2,5,7,56,82) AND formaPago.clave = 'PPD' THEN c.total ELSE 0 END) AS canceladasPPD ");
        strSQL.append("FROM tblcfd c ");
        strSQL.append("LEFT JOIN tbldocumento d ON d.IdDocumento = c.idDocumento ");
        strSQL.append("LEFT JOIN tblformadepago formaPago ON formaPago.IdFormaDePago = d.IdFormaDePago AND formaPago.version = 2 ");
        strSQL.append("WHERE d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(",").append(TiposComprobante.getTiposComprobanteNotasDeCredito()).append(") ");
        strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
        strSQL.append("AND c.TipoReceptor = 1 ");
        // Only rows flagged cancelada = 1 whose cancellation date falls in the range contribute
        // here.
        strSQL.append("AND d.IdEmpresa = ? and c.cancelada = 1 ");
        strSQL.append("AND (c.fechaCancelada BETWEEN ? AND ? ) ");
        // This closes the derived table a that the outer SELECT reads.
        strSQL.append("GROUP BY agrupador ) a ");
        strSQL.append("GROUP BY agrupador ");
        // Buckets are ordered by their reported date, not by agrupador.
        strSQL.append("ORDER BY fecha ");

        // With both vendor filters set, eight values are bound: company, start, end, titular,
        // vendedor, company, start, end. With neither set, six are bound.
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int index = 1;
            pstmt.setInt(index++, session.getIdEmpresa());
            // If either date is missing, both halves fall back to today from 00:00:00 to 23:59:59.
            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                pstmt.setObject(index++, filtro.getFechaInicial());
                pstmt.setObject(index++, filtro.getFechaFinal());
            }else {
                pstmt.setObject(index++, LocalDate.now().atStartOfDay());
                pstmt.setObject(index++, LocalDate.now().atTime(23, 59, 59));
            }
            if (filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
                pstmt.setInt(index++, filtro.getIdVendedorTitular());
            }
            if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
                pstmt.setInt(index++, filtro.getIdVendedor());
            }
            // The second half reuses the company and the same date range.
            pstmt.setInt(index++, session.getIdEmpresa());
            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                pstmt.setObject(index++, filtro.getFechaInicial());
                pstmt.setObject(index++, filtro.getFechaFinal());
            }else {
                pstmt.setObject(index++, LocalDate.now().atStartOfDay());
                pstmt.setObject(index++, LocalDate.now().atTime(23, 59, 59));
            }
        }, getBinder());

    }
    /**
     * Each sum comes from CASE expressions with ELSE 0, so every amount column reads as a non-null
     * BigDecimal and the arithmetic below cannot meet null.
     */
    private QueryBinder<ResultadoIngresosRecibidos> getBinder() {
        return rs -> {
            try {
                ResultadoIngresosRecibidos consulta = new ResultadoIngresosRecibidos();
                consulta.setFecha(rs.getObject("fecha", LocalDate.class));
                consulta.setContado(rs.getBigDecimal("contado"));
                consulta.setCredito(rs.getBigDecimal("credito"));
                consulta.setCancelaciones(rs.getBigDecimal("canceladas"));
                consulta.setCancelacionPUE(rs.getBigDecimal("canceladasPUE"));
                consulta.setCancelacionPPD(rs.getBigDecimal("canceladasPPD"));
                consulta.setDevoluciones(rs.getBigDecimal("devoluciones"));
                consulta.setDevolucionesPUE(rs.getBigDecimal("devolucionesPUE"));
                consulta.setDevolucionesPPD(rs.getBigDecimal("devolucionesPPD"));
                // The net total is PUE sales minus PUE cancellations and returns, plus PPD sales
                // minus PPD cancellations and returns. For example, contado 1000, canceladasPUE
                // 200, devolucionesPUE 50, credito 500, canceladasPPD 0 and devolucionesPPD 100
                // give 750 + 400 = 1150.
                consulta.setTotal(consulta.getContado().subtract(consulta.getCancelacionPUE())
                        .subtract(consulta.getDevolucionesPUE())
                        .add( consulta.getCredito().subtract(consulta.getCancelacionPPD()).subtract(consulta.getDevolucionesPPD())));
                return consulta;
            } catch (Throwable thrown) {
                // Column reads can throw SQLException; it leaves the lambda unwrapped as the
                // original throwable.
                throw sneakyThrow(thrown);
            }
        };
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable is thrown as is.
        // Declaring a RuntimeException return lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
