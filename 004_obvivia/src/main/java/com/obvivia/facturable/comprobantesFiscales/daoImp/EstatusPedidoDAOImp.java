/*
 * Reads and writes rows of the tblEstatusPedido table through JDBC, mapping each row to an
 * EstatusPedidoTO with id, name, description and order. Each of the five operations gets its own
 * connection from the given session through the inherited getConnection, then builds a fixed
 * parameterized statement, logs it and runs it. Each closes its statement and connection in a
 * finally block, so no connection or state is shared between calls. Reads return a single object
 * or a list, while writes report through a ResultadoWS carrying the affected row count, a bundle
 * message and, for inserts, the generated id. SQL errors are logged and not rethrown.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.EstatusPedidoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EstatusPedidoDAOImp extends AbstractDAO implements GenericDAO<EstatusPedidoTO> {
	private static final Logger log = LoggerFactory.getLogger(EstatusPedidoDAOImp.class);

	@Override
	public EstatusPedidoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		EstatusPedidoTO estatus = null;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT IdEstatusPedido, Nombre, Descripcion, Orden FROM tblEstatusPedido ");
			// A parameter of 0 matches every row because 0 is always in the IN list; any other
			// value matches only the row with that id.
			strSQL.append("WHERE (?) IN (idEstatusPedido, 0) ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());	
			
			pstmt.setInt(1,id);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// Each row overwrites estatus, so with id 0 the last row returned is the one kept;
			// with no matching row the method returns null.
			while(rs.next()) {
				estatus = new EstatusPedidoTO();
				estatus.setIdEstatusPedido(rs.getInt("IdEstatusPedido"));
				estatus.setNombre(rs.getString("Nombre"));
				estatus.setDescripcion(rs.getString("Descripcion"));
				estatus.setOrden(rs.getInt("Orden"));
			}
			
		} catch (SQLException e) {
			// The exception is logged and swallowed, so a failed query also returns null to the
			// caller.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			
		} finally {
			try {			
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return estatus;
	}

	@Override
	public ArrayList<EstatusPedidoTO> getByEntity(EstatusPedidoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<EstatusPedidoTO> resultado = null;
		Integer parameterIndex = 1;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT IdEstatusPedido, Nombre, Descripcion, Orden FROM tblEstatusPedido ");
			// As in getById, an id of 0 disables the id filter; for example id 0 with name Pag
			// finds every status whose name contains Pag.
			strSQL.append("WHERE (?) IN (idEstatusPedido, 0) ");
			strSQL.append("AND Nombre LIKE ? ");
			strSQL.append("AND Descripcion LIKE ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());	
			
			pstmt.setInt(parameterIndex++, entity.getIdEstatusPedido());
			// Wrapping the values in % makes both text filters substring matches; an empty name
			// becomes the pattern %, which matches any non-null name.
			pstmt.setString(parameterIndex++, "%" + entity.getNombre() + "%");
			pstmt.setString(parameterIndex++, "%" + entity.getDescripcion() + "%");
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is created only after the query has run, so a failure before this point
			// returns null, while a failure during iteration returns the rows read so far.
			resultado = new ArrayList<>();
			
			while(rs.next()) {
				EstatusPedidoTO estatus = new EstatusPedidoTO();
				estatus.setIdEstatusPedido(rs.getInt("IdEstatusPedido"));
				estatus.setNombre(rs.getString("Nombre"));
				estatus.setDescripcion(rs.getString("Descripcion"));
				estatus.setOrden(rs.getInt("Orden"));
				
				resultado.add(estatus);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			
		} finally {
			try {			
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(EstatusPedidoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblEstatusPedido (Nombre, Descripcion, Orden) VALUES (?,?,?) ");
			
			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below can return the id the
			// database assigned to the new row.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);	
			
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			// parameterIndex is not incremented here because this is the last of the three
			// placeholders.
			pstmt.setInt(parameterIndex, entity.getOrden());
			
			log.info(pstmt.toString());
			
			// The affected row count is stored before the key is read, so it stays set even if
			// reading the key fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int for the valor field.
				resultadoWS.setValor((int)rs.getLong(1));
				
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				
				// Throwing here sends control to the catch below, which replaces the success
				// message with the insert error message while the row count already set remains.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(EstatusPedidoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			strSQL = new StringBuilder();
			// Only the name and description are written; Orden keeps its stored value.
			strSQL.append("UPDATE tblEstatusPedido SET Nombre=?, Descripcion=? WHERE idEstatusPedido=?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());	
			
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setInt(parameterIndex++, entity.getIdEstatusPedido());
			
			log.info(pstmt.toString());
			
			// A row count of 0 means no row had that id; the success message is set either way.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		
		} finally {
			try {				
				if (pstmt != null) pstmt.close();
				conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing replaces the message with the error text even when the
				// update itself ran.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(EstatusPedidoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblEstatusPedido WHERE IdEstatusPedido=?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());	
			
			// Only the id of the entity is used to select the row to delete.
			pstmt.setInt(1, entity.getIdEstatusPedido());
			
			log.info(pstmt.toString());
			
			// The row count tells the caller whether a row was removed: 1 when the id existed, 0
			// when it did not.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				conn.close();
				
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

}
