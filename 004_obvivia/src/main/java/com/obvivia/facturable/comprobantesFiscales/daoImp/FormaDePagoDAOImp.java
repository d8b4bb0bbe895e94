/*
 * Reads payment-method rows from tblFormaDePago over JDBC and maps them onto FormaDePagoTO objects
 * (id, name, clave, activo, version). Every method follows the same sequence: build the SQL, get a
 * connection from the inherited getConnection using the caller's session, bind parameters, log the
 * statement, read the first row or all rows, then close the result set, statement and connection
 * in finally. Five of the seven queries keep only version=2 rows; the two lookups by id do not
 * filter on version. A SQLException is logged and never rethrown, so callers only see failure as a
 * null, 0 or incomplete result.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.FormaDePagoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormaDePagoDAOImp extends AbstractDAO implements FormaDePagoDAO {

	/**
	 * Shared by all methods: info logs carry each prepared statement's text, and error logs append
	 * that text to the exception message.
	 */
	private final static Logger log = LoggerFactory.getLogger(FormaDePagoDAOImp.class);
	
	@Override
	public FormaDePagoTO getFormaDePagoToById(Integer idFormaDePago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FormaDePagoTO formaDePago = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idFormaDePago,FormaDePago,clave, activo, version ");
			strSQL.append("FROM tblFormaDePago ");
			strSQL.append("WHERE idFormaDePago=? ");

			// A new connection is taken on each call and closed in finally, so no connection
			// outlives the method.
			conn = getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString());			
			pstmt.setInt(1, idFormaDePago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is mapped; any further matching rows are ignored.
			if(rs.next()) {
				formaDePago = new FormaDePagoTO();
				formaDePago.setIdFormaDePago(rs.getInt("idFormaDePago"));
				formaDePago.setFormaDePago(rs.getString("FormaDePago"));
				formaDePago.setClave(rs.getString("clave"));
				formaDePago.setActivo(rs.getInt("Activo"));
				formaDePago.setVersion(rs.getInt("version"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources close in reverse order of opening. The null checks cover early failure: if
			// getConnection throws, all three are still null and nothing is closed.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return formaDePago;
	}

	@Override
	public FormaDePagoTO getFormaDePagoToByFormaDePago(String formaDePago,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FormaDePagoTO formaDePagoTO = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idFormaDePago,FormaDePago,clave, activo, version ");
			strSQL.append("FROM tblFormaDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND formaDePago=?");
			strSQL.append(" LIMIT 1");

			conn = getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString());			
			pstmt.setString(1, formaDePago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				formaDePagoTO = new FormaDePagoTO();
				formaDePagoTO.setIdFormaDePago(rs.getInt("idFormaDePago"));
				formaDePagoTO.setFormaDePago(rs.getString("FormaDePago"));
				formaDePagoTO.setClave(rs.getString("clave"));
				formaDePagoTO.setActivo(rs.getInt("Activo"));
				formaDePagoTO.setVersion(rs.getInt("version"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return formaDePagoTO;
	}
	
	@Override
	public Integer getIdFormaDePago(String formaDePago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// 0 is the not-found value. It is also returned when a SQLException occurs, so callers
		// cannot tell the two cases apart.
		Integer id = 0;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idFormaDePago FROM tblFormaDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND LOWER(FormaDePago) LIKE ?");

			conn = getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, formaDePago);			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				id = rs.getInt("idFormaDePago");
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return id;
	}

	@Override
	public ArrayList<FormaDePagoTO> getFormaDePagosById(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FormaDePagoTO formaDePagoConsulta = null;
		ArrayList<FormaDePagoTO> formaDePagos = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idFormaDePago, FormaDePago, clave, Activo, version ");
			strSQL.append("FROM tblFormaDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query has run. If getConnection, prepareStatement
			// or executeQuery fails, null is returned instead of an empty list, and an error
			// during iteration returns the rows read so far.
			formaDePagos = new ArrayList<FormaDePagoTO>();

			while (rs.next()) {
				formaDePagoConsulta = new FormaDePagoTO();
				formaDePagoConsulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
				formaDePagoConsulta.setFormaDePago(rs.getString("FormaDePago"));
				formaDePagoConsulta.setClave(rs.getString("clave"));
				formaDePagoConsulta.setActivo(rs.getInt("Activo"));
				formaDePagoConsulta.setVersion(rs.getInt("version"));

				formaDePagos.add(formaDePagoConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return formaDePagos;
	}

	@Override
	public String getFormaDePagoById(Integer idFormaDePago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String formaDePago = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT FormaDePago FROM tblFormaDePago ");
			// The condition holds when the bound value equals the row's id or is itself 0. For
			// example, 5 gives row 5's name, while 0 matches every row and the first row's name is
			// returned.
			strSQL.append("WHERE (?) IN (idFormaDePago, 0) ");

			conn = getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idFormaDePago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				formaDePago = rs.getString("FormaDePago");
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return formaDePago;
	}

	@Override
	public ArrayList<FormaDePagoTO> getFormaDePagosBySearch(
			FormaDePagoTO formaDePagoTO, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FormaDePagoTO formaDePagoConsulta = null;
		ArrayList<FormaDePagoTO> formaDePagos = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idFormaDePago, FormaDePago, clave, Activo, version ");
			strSQL.append("FROM tblFormaDePago ");
			strSQL.append("WHERE version=2 ");
			// The same IN trick as above: an id of 0 turns the id filter off, so only the name
			// filter applies.
			strSQL.append("AND (?) IN (idFormaDePago, 0) ");
			strSQL.append("AND FormaDePago LIKE (?) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY FormaDePago");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, formaDePagoTO.getIdFormaDePago());
			// The name is wrapped in % on both sides: "efec" becomes "%efec%". A null or empty
			// name becomes "%%", which matches every row with a non-null name.
			pstmt.setString(2,
					"%" + (formaDePagoTO.getFormaDePago() != null
							&& !formaDePagoTO.getFormaDePago().isEmpty() ? formaDePagoTO
							.getFormaDePago() : "") + "%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// As in the list method above, a failure before this line returns null, not an empty
			// list.
			formaDePagos = new ArrayList<FormaDePagoTO>();

			while (rs.next()) {
				formaDePagoConsulta = new FormaDePagoTO();
				formaDePagoConsulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
				formaDePagoConsulta.setFormaDePago(rs.getString("FormaDePago"));
				formaDePagoConsulta.setClave(rs.getString("clave"));
				formaDePagoConsulta.setActivo(rs.getInt("Activo"));
				formaDePagoConsulta.setVersion(rs.getInt("version"));

				formaDePagos.add(formaDePagoConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return formaDePagos;
	}

	@Override
	public FormaDePagoTO getFormaDePagoByClave(String claveFormaPago, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FormaDePagoTO fp = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idFormaDePago,FormaDePago,clave, activo, version ");
			strSQL.append("FROM tblFormaDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND clave=?");

			conn = getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString());			
			pstmt.setString(1, claveFormaPago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				fp = new FormaDePagoTO();
				fp.setIdFormaDePago(rs.getInt("idFormaDePago"));
				fp.setFormaDePago(rs.getString("FormaDePago"));
				fp.setClave(rs.getString("clave"));
				fp.setActivo(rs.getInt("Activo"));
				fp.setVersion(rs.getInt("version"));				
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return fp;
	}

}
