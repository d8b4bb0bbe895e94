/*
 * Reads and writes tax-type rows in tblTipoImpuesto over JDBC and maps each row to a
 * TipoImpuestoTO with id, name and active flag. The two queries return lists, while insert, update
 * and soft delete return a ResultadoWS holding the affected row count and a message from
 * DaosBundle. The bulk loader empties the table and then batch-inserts a supplied list. Each
 * method opens its own connection through getConnection(session) and closes it in its finally
 * block, so no database state is shared between calls. SQL errors are logged and absorbed rather
 * than thrown, so callers must inspect the return value.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.TipoImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoImpuestoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoImpuestoDAOImp extends AbstractDAO implements TipoImpuestoDAO {

	private static final Logger log = LoggerFactory.getLogger(TipoImpuestoDAOImp.class);
	
	@Override
	public ArrayList<TipoImpuestoTO> getTipoImpuestosById(TipoImpuestoTO tipoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoImpuestoTO> tipoImpuestos = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoImpuesto, TipoImpuesto, Activo FROM tblTipoImpuesto ");
			// Passing 0 as the id matches every row, while any other id matches only that id; for
			// example 5 gives idTipoImpuesto 5 and 0 gives all. Because activo=1 is also required,
			// the second parameter returns active rows when it is 0 or 1, and no rows for any
			// other value.
			strSQL.append("WHERE (?) IN (idTipoImpuesto, 0) AND activo=1 ");
			strSQL.append("AND (?) IN (activo, 0) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, tipoImpuesto.getidTipoImpuesto());
			pstmt.setInt(2, tipoImpuesto.getactivo());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			tipoImpuestos = new ArrayList<>();
			while(rs.next()) {
				TipoImpuestoTO tipoImpuestoConsulta = new TipoImpuestoTO();			
				tipoImpuestoConsulta.setidTipoImpuesto(rs.getInt("idTipoImpuesto"));
				tipoImpuestoConsulta.settipoImpuesto(rs.getString("TipoImpuesto"));
				tipoImpuestoConsulta.setactivo(rs.getInt("Activo"));
				tipoImpuestos.add(tipoImpuestoConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return tipoImpuestos;
	}

	@Override
	public ArrayList<TipoImpuestoTO> getTipoImpuestosBySearch(TipoImpuestoTO tipoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoImpuestoTO> tipoImpuestos = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoImpuesto, TipoImpuesto, Activo FROM tblTipoImpuesto ");				
			strSQL.append("WHERE (?) IN (idTipoImpuesto, 0) ");
			strSQL.append("AND (?) IN (activo, 0) ");
			// The name is bound as given with no wildcards added, so the caller must include % in
			// the TO's value to get partial matches; for example "IVA%" matches names that start
			// with IVA.
			strSQL.append("AND TipoImpuesto LIKE (?) ");
			strSQL.append("ORDER BY TipoImpuesto");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, tipoImpuesto.getidTipoImpuesto());
			pstmt.setInt(2, tipoImpuesto.getactivo());
			pstmt.setString(3, tipoImpuesto.gettipoImpuesto());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			tipoImpuestos = new ArrayList<>();
			while(rs.next()) {
				TipoImpuestoTO tipoImpuestoConsulta = new TipoImpuestoTO();
				tipoImpuestoConsulta.setidTipoImpuesto(rs.getInt("idTipoImpuesto"));
				tipoImpuestoConsulta.settipoImpuesto(rs.getString("TipoImpuesto"));
				tipoImpuestoConsulta.setactivo(rs.getInt("Activo"));
				tipoImpuestos.add(tipoImpuestoConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return tipoImpuestos;
	}

	@Override
	public ResultadoWS insertTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();				
			strSQL.append("INSERT INTO tblTipoImpuesto (TipoImpuesto,Activo) VALUES (?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, tipoImpuesto.gettipoImpuesto());
			// The new row is always stored as active, whatever activo value the TO carries.
			pstmt.setInt(2, 1);		
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			// If the driver returns no generated key, the SQLException thrown below is caught by
			// this method's own catch block, which replaces the OK message with the insert-error
			// text while resultado keeps the row count.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so ids above Integer.MAX_VALUE
				// would not be kept as they are.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();				
			// All three fields come from the TO, so a caller must send the current name and activo
			// even to change just one of them; resultado is 0 when no row has that id.
			strSQL.append("UPDATE tblTipoImpuesto SET TipoImpuesto=?, Activo=? WHERE idTipoImpuesto=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, tipoImpuesto.gettipoImpuesto());
			pstmt.setInt(2, tipoImpuesto.getactivo());
			pstmt.setInt(3, tipoImpuesto.getidTipoImpuesto());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteTipoImpuesto(TipoImpuestoTO tipoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();				
			// This is a soft delete: the row stays in the table with activo=0, which
			// getTipoImpuestosById then excludes because it requires activo=1.
			strSQL.append("UPDATE tblTipoImpuesto SET activo=0 WHERE idTipoImpuesto=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, tipoImpuesto.getidTipoImpuesto());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Replaces the table contents with the given list and keeps each element's own id. A null or
	 * empty list returns true and leaves the table untouched.
	 */
	public boolean insertBatch(List<TipoImpuestoTO> tipos, DBSessionTO session) {
		if(tipos == null || tipos.size() == 0) {
			return true;
		}
		// The truncate runs through its own call before this method opens its insert connection,
		// so a later batch failure returns false after the truncate has already reported success.
		if(!this.truncate("tblTipoImpuesto", session)) {
			log.error("Error al truncar la tabla tblTipoImpuesto");
			return false;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {		
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblTipoImpuesto (idTipoImpuesto,TipoImpuesto,Activo) VALUES (?,?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			for(TipoImpuestoTO tipoImpuesto : tipos) {
				pstmt.setInt(1, tipoImpuesto.getidTipoImpuesto());
				pstmt.setString(2, tipoImpuesto.gettipoImpuesto());
				// Every loaded row is stored as active, whatever activo the TO holds.
				pstmt.setInt(3, 1);
				pstmt.addBatch();
			}
			// The per-row counts from executeBatch are not checked; the method returns true
			// whenever the batch finishes without an SQLException.
			pstmt.executeBatch();
			return true;
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			return false;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
	}
	
}
