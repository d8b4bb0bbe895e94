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

	/**
	 * Returns null, not an empty list, when the query fails with an SQLException; callers must
	 * handle both null and empty results.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getCargosConvertidos(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("(SELECT c.idDocumento, cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial,")
				.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, cli.diasCredito, cli.limiteCredito, ")
				.append("cli.telefono1, cli.telefono2, rfcReceptor AS rfc, c.fecha, c.serie, c.folio, ")
				.append("DATE_ADD(c.fecha,INTERVAL cli.diasCredito DAY) as vencimiento, c.tipoCambio, ")
				.append("c.observaciones, 'Factura' AS Concepto, IF(IFNULL(tipoCambio,1) = 0, 1, tipoCambio)*c.total AS cargo, NULL AS abono, 1 AS tipo, mon.moneda, ")
				.append(" (c.subtotal - (IFNULL(c.descuento,0))) AS subtotal,  c.total AS Total,  c.totalImpuestosTrasladados AS traslados, ")
				.append(" c.totalImpuestosRetenidos AS retenciones ");

			strSQL.append("FROM tblcfd c left join tbldocumento d on c.iddocumento=d.iddocumento ")
					.append("left join tblcliente cli on cli.idCliente = d.idReceptor left join tblmoneda mon on mon.idMoneda = c.idMoneda ")
					.append("WHERE terminada=1 AND cancelada IS NULL AND d.idcomprobante in (")
					.append(TiposComprobante.getTiposComprobanteFactura()).append(") ")
					.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ")
					.append("AND c.TipoReceptor = 1 ")
					.append("AND d.idempresa=? AND c.fecha BETWEEN ? AND ? ");

			// A null or non-positive client id means all clients; no placeholder is added.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				strSQL.append("AND d.idReceptor=?  ");

			// A null or empty serie means every serie is included.
			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				strSQL.append("AND c.serie = ? ");

			// The query opens with a parenthesis so that this closes it; the whole SELECT is one
			// parenthesized block with ORDER BY applied outside it, and removing either paren
			// breaks the statement.
			strSQL.append(") ORDER BY RazonSocial, fecha ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Parameters must be bound in the same order the placeholders were appended: empresa,
			// start date, end date, then client and serie only when their conditions added them.
			Integer cnt = 1;
			pstmt.setInt(cnt++, session.getIdEmpresa());
			pstmt.setObject(cnt++, filtro.getFechaInicial());
			pstmt.setObject(cnt++, filtro.getFechaFinal());

			// This test must match the one that appended the client placeholder, or the bind count
			// and placeholder count disagree and the query fails.
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
				pstmt.setInt(cnt++, filtro.getIdCliente());

			if (filtro.getSerie() != null && !filtro.getSerie().isEmpty())
				pstmt.setString(cnt++, filtro.getSerie());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
			while (rs.next()) {
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("IdDocumento"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));				
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				// This overwrites the codigo value set above with the same column.
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setObservaciones(rs.getString("Observaciones"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));

				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setConcepto(rs.getString("Concepto"));
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal"));
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total"));
				estadosDeCuenta.add(estadoDeCuenta);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources close in reverse order of opening; a failure closing one skips closing the
			// rest.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return estadosDeCuenta;
	}

}
