/*
 * Records a change of an account's balance (account id, previous and new balance, date, note and
 * user) in tblobservacioncuenta, and reads an account's history of such changes back. The insert
 * parses the date string into a timestamp with the shared DateUtils, and the history read formats
 * each stored timestamp back into a string. Both methods open their own connection from the
 * session and close it before returning. Failures are logged and reported through the return value
 * instead of being thrown.
 */
package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.cuentasPago.to.ObservacionCuentaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObservacionCuentaDAOImp extends AbstractDAO {
	
	private static final Logger log = LoggerFactory.getLogger(ObservacionCuentaDAOImp.class);
	
	/**
	 * One helper serves both directions: insert parses dates with it and getHistorialCuenta
	 * formats them.
	 */
	private DateUtils dateUtils = new DateUtils();

	/**
	 * Returns a ResultadoWS with the affected row count in resultado (1 on success), the generated
	 * key in valor and a bundle message; any failure leaves resultado at 0 with an error message.
	 */
	public ResultadoWS insert(ObservacionCuentaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblobservacioncuenta (idCuenta, saldoAnterior, ");
			sql.append("saldoNuevo, fecha, observacion, usuario) VALUES (?,?,?,?,?,?)");
			
			// Conectamos y ejecutamos el insert
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex ++, entity.getIdCuenta());
			pstmt.setBigDecimal(parameterIndex ++, entity.getSaldoAnterior());
			pstmt.setBigDecimal(parameterIndex ++, entity.getSaldoNuevo());
			// The string is parsed with the pattern of DateUtils.DB_FORMAT; if the conversion
			// yields null, getTime throws NullPointerException, which the second catch reports
			// with the null-pointer message.
			pstmt.setTimestamp(parameterIndex ++, new Timestamp(dateUtils.stringToDate(entity.getFecha(), DateUtils.DB_FORMAT.toPattern()).getTime()));
			pstmt.setString(parameterIndex ++, entity.getObservacion());
			pstmt.setString(parameterIndex ++, entity.getUsuario());
			
			log.info(pstmt.toString());
			
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// obtenemos el valor del ID generado en la base de datos
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultado.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown inside the try, this lands in the SQLException catch below, so the caller
				// gets resultado 0 and the insert-error message although executeUpdate already
				// ran.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} 
		catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} 
		catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} 
		finally {
			// Closes in reverse order of opening; a close failure also overwrites a successful
			// result with 0 and the insert-error message.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (Exception e) {
				log.error(e.getMessage(), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Returns the account's observations oldest first: an empty list when there are none, null
	 * when the query fails before returning rows, and the rows read so far when reading fails
	 * midway.
	 */
	public ArrayList<ObservacionCuentaTO> getHistorialCuenta(Integer idCuenta, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ObservacionCuentaTO> resultado = null;
		ObservacionCuentaTO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT oc.idObservacionCuenta, oc.idCuenta, oc.saldoAnterior, oc.saldoNuevo, ");
			sql.append("oc.fecha, oc.observacion, oc.usuario ");
			sql.append("FROM tblobservacioncuenta oc ");
			sql.append("WHERE oc.idCuenta=? "); 
			sql.append(" ORDER BY fecha ASC");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idCuenta);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new ObservacionCuentaTO();
				consulta.setIdObservacionCuenta(rs.getInt("oc.idObservacionCuenta"));
				consulta.setIdCuenta(rs.getInt("oc.idCuenta"));
				consulta.setSaldoAnterior(rs.getBigDecimal("oc.saldoAnterior"));
				consulta.setSaldoNuevo(rs.getBigDecimal("oc.saldoNuevo"));
				consulta.setFecha(dateUtils.formatFecha(rs.getTimestamp("fecha").getTime(), null));
				consulta.setObservacion(rs.getString("oc.observacion"));
				consulta.setUsuario(rs.getString("oc.usuario"));
				resultado.add(consulta);
			}
		} 
		catch (SQLException e) {
			log.error(e.getMessage());
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
	
	
	
}
