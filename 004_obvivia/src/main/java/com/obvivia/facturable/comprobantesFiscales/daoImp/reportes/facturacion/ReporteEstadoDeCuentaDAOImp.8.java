package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {
	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);
	private DateUtils utils = new DateUtils();

	// Historical payments and credit notes of customers, ordered by customer and date
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonosHistorico(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuilder strSQL = null;
		Integer idx = 1;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;
		try {
			strSQL = new StringBuilder();

			strSQL.append("(SELECT  d.idDocumento, cli.codigo,  cli.idCliente, p.idpago, cli.razonSocial,");
			strSQL.append(
					"CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ");
			strSQL.append("cli.telefono1, cli.telefono2, c.rfc AS rfc, p.fecha, c.serie,c.folio, c.vencimiento as vencimiento, ");
			strSQL.append("c.tipoCambio, cfd.observaciones, 'Pago' AS Concepto, NULL AS cargo, p.importe AS abono, 2 AS tipo, mon.moneda, ");
			// Each payment is split in proportion to the invoice totals. For example, an invoice
			// with subtotal 100, no discount and total 116, paid 58, gives a subtotal of 50 and
			// transferred taxes of 8. A totalFactura of zero leaves these columns NULL under
			// MySQL's default division rules.
			strSQL.append(" (( (c.subTotalFactura-(IFNULL(c.descuento,0))) / c.totalFactura) * p.importe) AS Subtotal,  p.importe as Total, ");
			strSQL.append("((c.totalImpuestosTrasladados / c.totalFactura) * ( COALESCE(p.importe, 0))) AS traslados, ");
			strSQL.append("((c.totalImpuestosRetenidos / c.totalFactura) * ( COALESCE(p.importe, 0))) AS retenciones ");
			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");

			strSQL.append("left join tblcliente cli on cli.idCliente = d.idReceptor ")
			.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ");
			// The payment date filter sits inside the derived table, so its two placeholders come
			// before every placeholder of the outer WHERE. Only active payments without an
			// idParcialidad are counted.
			strSQL.append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p ");
			strSQL.append("WHERE fecha BETWEEN ? AND ? AND idParcialidad is null and p.activo = 1 )");
			strSQL.append(" AS p ON c.iddocumento=p.iddocumento ");
			strSQL.append("WHERE c.terminada=1  ");

			// These IN lists are built by string concatenation from the enum helpers, not bound as
			// parameters.
			strSQL.append("AND cfd.cancelada IS NULL AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND cfd.TipoReceptor = 1 ");
			strSQL.append("AND d.idempresa= ? AND c.fecha BETWEEN ? AND ?  ");

			// Each optional filter is added only when it has a value. The same test is repeated
			// for the second branch and for both bind blocks, so all four checks must stay
			// identical or the placeholder count will drift.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// UNION (not UNION ALL) drops rows that are identical in every column. Both branches
			// must keep the same column count and order, because the result columns take their
			// names and types from the first SELECT.
			strSQL.append(") UNION ");

			// Credit notes have no payment, so idPago is fixed at 0. The amounts are the note's
			// full totals rather than a proportion.
			strSQL.append("(SELECT  d.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  cli.razonSocial,");
			strSQL.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ");
			strSQL.append("cli.telefono1, cli.telefono2, rfc AS rfc, c.fecha, c.serie, c.folio, ");
			strSQL.append("c.vencimiento as vencimiento, c.tipoCambio, cfd.observaciones, ");
			strSQL.append("'Nota de Cr\u00e9dito' AS Concepto, null AS cargo, c.total AS abono, 2 AS tipo, mon.moneda, ");
			strSQL.append(" (c.subTotalFactura-(IFNULL(c.descuento,0)))  as Subtotal,  c.totalFactura AS Total,  c.totalImpuestosTrasladados AS traslados, ");
			strSQL.append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			strSQL.append(
					"left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ");
			strSQL.append("WHERE cfd.terminada=1 AND cfd.cancelada IS NULL AND d.idcomprobante in (")
			.append(TiposComprobante.getTiposComprobanteNotasDeCredito()).append(") AND d.estatus NOT IN (1,5) ");
			strSQL.append("AND cfd.TipoReceptor = 1 AND d.idempresa=? ");
			strSQL.append("AND c.fecha BETWEEN ? AND ?  ");
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
				strSQL.append("AND mon.moneda = ?  ");
			
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");
			strSQL.append(") ");

			// This ORDER BY applies to the whole union, not just the second SELECT, because each
			// branch is wrapped in parentheses.
			strSQL.append("ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Placeholders are bound in text order: the payment subquery's two dates come first,
			// then the first branch's company, dates and optional filters, then the same set again
			// for the credit-note branch. Adding or reordering a condition in the SQL requires
			// moving its bind here to match.
			pstmt.setObject(idx++, filtro.getFechaInicial());
			pstmt.setObject(idx++, filtro.getFechaFinal());
			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setObject(idx++, filtro.getFechaInicial());
			pstmt.setObject(idx++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(idx++, filtro.getIdCliente());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(idx++, filtro.getMoneda());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(idx++, filtro.getSerie());

			pstmt.setInt(idx++, session.getIdEmpresa());
			pstmt.setObject(idx++, filtro.getFechaInicial());
			pstmt.setObject(idx++, filtro.getFechaFinal());
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(idx++, filtro.getIdCliente());
			}
			if (filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) {
				pstmt.setString(idx++, filtro.getMoneda());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(idx++, filtro.getSerie());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			abonos = new ArrayList<ResultadoEstadoDeCuentaVO>();

			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();

				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				// The date comes from p.fecha for payments and from c.fecha for credit notes.
				estadoDeCuenta.setFecha(utils.formatFecha((rs.getString("Fecha"))));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				// The proportional or full Subtotal is stored as the importe, and Total is stored
				// as the neto.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				abonos.add(estadoDeCuenta);
			}
		} catch (SQLException ex) {
			logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
		} finally {
			// Resources close in reverse order of opening. Because one try block covers all three,
			// a failure closing rs or pstmt skips closing the connection.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException ex) {
				logger.error(ex.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), ex);
			}
		}
		return abonos;
	}

}
