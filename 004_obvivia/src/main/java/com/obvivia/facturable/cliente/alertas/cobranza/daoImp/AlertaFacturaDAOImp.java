/*
 * Finds a client's issued documents whose credit due date, shifted by an alert's day offset, falls
 * on today. getFacturasByAlarma asks prepareQuery for the SQL; prepareQuery gets its date
 * condition from obtenParametroFecha, which chooses one by alert type. Only the client id is bound
 * as a statement parameter; the day offset is written into the SQL text. Each matching row becomes
 * a FacturaAlertaDTO, and the connection, statement and result set are closed in finally.
 */
package com.obvivia.facturable.cliente.alertas.cobranza.daoImp;

import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.FacturaAlertaDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.TipoAlertaCobranza;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertaFacturaDAOImp extends AbstractDAO {
	private static final Logger logger = LoggerFactory.getLogger(AlertaFacturaDAOImp.class);

	/**
	 * Appends the type-specific date condition to a base query that joins documents to clients and
	 * filters on receptor, estatus 2 and TipoReceptor 1. If obtenParametroFecha returns null, as
	 * it does for the two credit-limit types, nothing is appended and the returned SQL is an empty
	 * string.
	 */
	private String prepareQuery(AlertaDTO alerta) {
		String parametro = obtenParametroFecha(alerta.getTipoAlerta(), alerta.getParametro());
		StringBuilder strSQL = new StringBuilder();
		if (parametro != null) {
			strSQL.append("SELECT razonsocial, d.idEmpresa, serie,folio, fecha, limiteCredito, diasCredito ")
					.append("FROM  tbldocumento d LEFT JOIN tblcliente c  ")
					.append("ON d.idReceptor = c.idCliente WHERE d.idReceptor = ? AND estatus = 2 AND TipoReceptor = 1 ")
					.append(parametro).append(" ");
		}
		return strSQL.toString();
	}

	/**
	 * The map is rebuilt on every call, so parametro is baked into the strings for this call only.
	 * parametro is a primitive int fed from an Integer getter, so a null offset fails with an
	 * unboxing exception before the map is built. Example: with diasCredito 30 and parametro 5,
	 * PREVIO matches when today equals fecha plus 25 days and POST when today equals fecha plus 35
	 * days. DIA ignores parametro and matches at fecha plus 30.
	 */
	private String obtenParametroFecha(TipoAlertaCobranza tipo, int parametro) {
		String resultado = null;
		HashMap<TipoAlertaCobranza, String> mapa = new HashMap<TipoAlertaCobranza, String>();
		String dia_vencimiento = "AND CURRENT_DATE() = DATE_ADD(DATE(d.fecha), INTERVAL diasCredito DAY)";
		StringBuilder previo_vencimiento = new StringBuilder()
				.append(" AND CURRENT_DATE() = DATE_SUB(DATE_ADD(DATE(d.fecha), INTERVAL diasCredito DAY), INTERVAL ")
				.append(parametro).append(" DAY) ");
		StringBuilder post_vencimiento = new StringBuilder()
				.append(" AND CURRENT_DATE() = DATE_ADD(DATE_ADD(DATE(d.fecha), INTERVAL diasCredito DAY), INTERVAL ")
				.append(parametro).append(" DAY) ");
		mapa.put(TipoAlertaCobranza.DIA_VENCIMIENTO, dia_vencimiento);
		mapa.put(TipoAlertaCobranza.PREVIO_VENCIMIENTO, previo_vencimiento.toString());
		mapa.put(TipoAlertaCobranza.POST_VENCIMIENTO, post_vencimiento.toString());
		// Only three types have entries, so this returns null for ANTES_LIMITE_CREDITO and
		// POST_LIMITE_CREDITO.
		resultado = mapa.get(tipo);
		return resultado;
	}

	public ArrayList<FacturaAlertaDTO> getFacturasByAlarma(Integer idCliente, AlertaDTO alerta, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null if getting the connection, preparing or executing fails, so callers get null
		// rather than an empty list in that case.
		ArrayList<FacturaAlertaDTO> result = null;
		FacturaAlertaDTO factura = null;

		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(prepareQuery(alerta));
			pstmt.setInt(1, idCliente);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Allocated only after the query runs. A failure while reading rows returns the rows
			// read so far.
			result = new ArrayList<FacturaAlertaDTO>();
			while (rs.next()) {
				factura = new FacturaAlertaDTO();
				factura.setRazonSocial(rs.getString("razonsocial"));
				factura.setIdEmpresa(rs.getInt("IdEmpresa"));
				factura.setSerie(rs.getString("serie"));
				factura.setFolio(rs.getString("folio"));
				factura.setFecha(rs.getTimestamp("fecha"));
				factura.setLimiteCredito(rs.getDouble("limiteCredito"));
				factura.setDiasCredito(rs.getInt("diasCredito"));
				result.add(factura);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				// Resources are closed in reverse order of opening, each guarded because an
				// earlier failure can leave it null.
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
				logger.error(e.getMessage(), e);
			}
		}

		return result;
	}

}
