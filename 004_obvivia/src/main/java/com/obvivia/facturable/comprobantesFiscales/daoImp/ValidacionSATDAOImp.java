/*
 * Queries the tblCertificadosSAT table by RFC and certificate number to report a certificate's
 * state, to check that a document date falls within its validity period, or to load its state and
 * validity dates together. Each method opens its connection through the parameterless
 * getConnection inherited from FAdminAbstractDAO, logs the prepared statement, and closes the
 * result set, statement and connection in a finally block. SQL errors are logged and swallowed, so
 * callers get the same default they would get for a missing certificate.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dtos.CertificadoSATDTO;
import com.obvivia.facturable.comprobantesFiscales.entities.EstadoCertificadoSAT;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase DAO que implementa la base de datos de los Certificados del SAT
 * 
 *
 */
public class ValidacionSATDAOImp extends FAdminAbstractDAO {
	private static final Logger log =LoggerFactory.getLogger(ValidacionSATDAOImp.class);
	
	public EstadoCertificadoSAT validaEstatusCertificado(String rfc, String noCertificado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String edo = null;
		// NO_EXISTE is the default returned both when no row matches the RFC and certificate
		// number and when the query throws.
		EstadoCertificadoSAT estado = EstadoCertificadoSAT.NO_EXISTE;
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT estadoCertificado FROM tblCertificadosSAT ");
			strSQL.append("WHERE rfc = ? AND noCertificado = ?");
			// Apertura de la conexión a la base de datos 
			conn = getConnection();
			// Preparación de la consulta
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);
			pstmt.setString(2, noCertificado);
			log.info(pstmt.toString());
			// Ejecución de la consulta
			rs = pstmt.executeQuery();
			if ( rs.next() ){
				edo = rs.getString("estadoCertificado");
				// Only the first matching row is used, and its stored text is converted through
				// EstadoCertificadoSAT.getEstadoCertificado.
				estado = EstadoCertificadoSAT.getEstadoCertificado(edo);
			} 
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);		
			}
		}
		return estado;
	}

	/**
	 * Returns true only if a row exists for the RFC and certificate number whose validity range
	 * contains fechaComprobante; the stored state is selected but not checked.
	 */
	public boolean validaCertificado(String rfc, String noCertificado, LocalDateTime fechaComprobante) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT estadoCertificado FROM tblCertificadosSAT ");
			strSQL.append("WHERE rfc = ? AND noCertificado = ? ");
			// SQL BETWEEN is inclusive, so a document dated exactly at fechaInicialCertificado or
			// fechaFinalCertificado still passes.
			strSQL.append(	"AND ? BETWEEN fechaInicialCertificado AND fechaFinalCertificado");			
			// Apertura de la conexión a la base de datos 
			conn = getConnection();
			// Preparación de la consulta
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);
			pstmt.setString(2, noCertificado);
			// The LocalDateTime is passed with setObject, which leaves its conversion to the
			// driver's date-time mapping.
			pstmt.setObject(3, fechaComprobante);
			log.info(pstmt.toString());
			// Ejecución de la consulta
			rs = pstmt.executeQuery();
			if ( rs.next() ){
				result = true;
			} 
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);	
			}
		}
		return result;
	}

	/**
	 * Returns null when no row matches or the query fails. Otherwise it returns a DTO whose rfc
	 * and noCertificado come from the arguments and whose state and dates come from the row.
	 */
	public CertificadoSATDTO getCertificado(String rfc, String noCertificado) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CertificadoSATDTO result = null;
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT estadoCertificado,fechaInicialCertificado,fechaFinalCertificado FROM tblCertificadosSAT ");
			strSQL.append("WHERE rfc = ? AND noCertificado = ?");
			// Apertura de la conexión a la base de datos 
			conn = getConnection();
			// Preparación de la consulta
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);
			pstmt.setString(2, noCertificado);
			// Ejecución de la consulta
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if ( rs.next() ){
				result = new CertificadoSATDTO();
				result.setRfc(rfc);
				result.setNoCertificado(noCertificado);
				result.setEstado(EstadoCertificadoSAT.getEstadoCertificado(rs.getString("estadoCertificado")));
				result.setFechaInicial(rs.getTimestamp("fechaInicialCertificado"));
				result.setFechaFinal(rs.getTimestamp("fechaFinalCertificado"));
			} 
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);		
			}
		}
		return result;
	}
}
