package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {

	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);
	private DateUtils utils = new DateUtils();

	/**
	 * Obtiene los abonos historicos (pagos y notas de credito) del periodo
	 * indicado en el filtro.
	 *
	 * @param filtro
	 * @param session
	 * @return
	 */

	@Override
	public ArrayList<ResultadoEstadoDeCuentaVO> getAbonosConvertidosHistorico(FiltroReporteVO filtro,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> abonos = null;

		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();

			/** PAGOS HISTORICOS **/
			strSQL.append("").append("(SELECT  d.idDocumento, cli.codigo,  cli.idCliente, p.idpago, ");

			// Pago amounts are split proportionally across the invoice. For a 1160 invoice with
			// subtotal 1000, traslados 160 and a 580 payment, Subtotal is 500 and traslados is 80.
			// A totalFactura of zero yields NULL in SQL rather than an error.
			strSQL.append("cli.razonSocial,")
					.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, ")
					.append("cli.diasCredito, cli.limiteCredito, ")
					.append("cli.telefono1, cli.telefono2, ")
					.append("c.rfc AS rfc, ")
					.append("p.fecha, ")
					.append("c.serie,")
					.append("c.folio, ")
					.append("c.vencimiento as vencimiento, ")
					.append("c.tipoCambio, ")
					.append("cfd.observaciones, ")
					.append("'Pago' AS Concepto, ")
					.append("NULL AS cargo, ")
					.append("IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*p.importe AS abono, ")
					.append("2 AS tipo, ")
					.append("mon.moneda, ")
					.append(" (( (c.subTotalFactura-(IFNULL(c.descuento,0))) / c.totalFactura) * p.importe) AS Subtotal,  ")
					.append("p.importe as Total, ")
					.append("((c.totalImpuestosTrasladados / c.totalFactura) * ( COALESCE(p.importe, 0))) AS traslados, ")
					
					.append("((c.totalImpuestosRetenidos / c.totalFactura) * ( COALESCE(p.importe, 0))) AS retenciones ");

			strSQL.append("FROM tblhistoricoreportescfd c ");

			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			strSQL.append("left join tblcliente cli on cli.idCliente = d.idReceptor ")


					.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
					.append("INNER JOIN(SELECT idPago, idDocumento, fecha, importe FROM tblpago p ")
					.append("WHERE fecha BETWEEN ? AND ? AND idParcialidad is null AND p.activo=1 ) AS p ON c.iddocumento=p.iddocumento ")
					.append("WHERE c.terminada=1  ")
					.append("AND cfd.cancelada IS NULL AND d.idcomprobante in (1,3,4,9,10,11) AND d.estatus NOT IN (1,5) ")
					.append("AND cfd.TipoReceptor = 1 ")
					.append("AND d.idempresa= ? ")
					.append("AND c.fecha BETWEEN ? AND ?  ");

			// A null or non-positive client id skips the filter, so every receptor of the empresa
			// is returned.
			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				strSQL.append("AND d.idReceptor=?  ");
			}
			// An empty serie is treated like null, so no serie filter is added.
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}

			// UNION, not UNION ALL, so two rows identical in every selected column collapse into
			// one. Pagos carry their own idpago, but two notas de credito with the same values
			// would merge.
			strSQL.append(") UNION ");

			/********************************************************************************************************
			 * Notas de credito
			 */
			strSQL.append("")
					.append("(SELECT  d.idDocumento, cli.codigo, cli.idCliente,  0 as IdPago,  ")

					.append("cli.razonSocial,CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, ")
					.append("cli.diasCredito, cli.limiteCredito, ")
					.append("cli.telefono1, cli.telefono2, ")
					.append("rfcReceptor AS rfc, ")
					.append("c.fecha, ")
					.append("c.serie, c.folio, ")

					.append("c.vencimiento as vencimiento, ")

					.append("c.tipoCambio, ")
					.append("cfd.observaciones, ")
					.append("'Nota de Crédito' AS Concepto, ")
					.append("null AS cargo, ")
					.append("IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.totalFactura AS abono, ")
					.append("2 AS tipo, ")
					.append("mon.moneda, ") // los columnas deen coincidir
					.append(" (c.subTotalFactura-(IFNULL(c.descuento,0))) "
							+ " as Subtotal, " + " c.totalFactura AS Total, ")
							
					.append(" c.totalImpuestosTrasladados AS traslados, ")
					.append(" c.totalImpuestosRetenidos AS retenciones ");

			strSQL.append("FROM tblhistoricoreportescfd c ");

			strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblDocumento d ON cfd.idDocumento= d.idDocumento ");
			strSQL.append("left join tblcliente cli on cli.idCliente = d.idReceptor ")
					.append("left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
					.append("WHERE cfd.terminada=1 AND cfd.cancelada IS NULL AND d.idcomprobante in (2,5,7) ")
					.append("AND d.estatus NOT IN (1,5) ")
					.append("AND cfd.TipoReceptor = 1 ")
					.append("AND d.idempresa=? ")
					.append("AND c.fecha BETWEEN ? AND ?  ");

			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				strSQL.append("AND d.idReceptor=?  ");
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				strSQL.append("AND c.serie = ? ");
			}
			// cierra la consulta de notas de credito
			strSQL.append(") ");

			// The ORDER BY applies to the whole union. RazonSocial and fecha resolve against the
			// first SELECT's column names, so pago rows sort by payment date and nota rows by
			// c.fecha.
			strSQL.append(" ORDER BY RazonSocial, fecha ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			/***************************************
			 * ABONOS HISTORICOS
			 *****************************************/
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			// Placeholders are bound strictly left to right: pagos dates, empresa, history dates,
			// optional client and serie, then the same minus the pagos dates for the notas block.
			// Adding or reordering a condition in either SELECT means changing this sequence to
			// match.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			// These optional binds must use exactly the same tests as the appends above; if the
			// conditions drift apart, the placeholder count no longer matches and the statement
			// fails or binds values to the wrong column.
			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}

			/**************************************
			 * NOTAS DE CREDITO HISTORICAS
			 ********************************************************/
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			if ((filtro.getIdCliente() != null) && (filtro.getIdCliente() > 0)) {
				pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			}
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				pstmt.setString(parameterIndex++, filtro.getSerie());
			}

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			abonos = new ArrayList<ResultadoEstadoDeCuentaVO>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();

				// Column labels are matched case-insensitively by the JDBC driver, so IdDocumento
				// and RazonSocial find the lower-case aliases. codigo is selected twice and read
				// twice with the same value.
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));

				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));

				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));

				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				// cargo is always NULL in both SELECTs, so this is always null for abonos.
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));

				abonos.add(estadoDeCuenta);

			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// The resources are closed in reverse order of opening. A failure closing one skips
			// the closes after it.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return abonos;
	}

}
