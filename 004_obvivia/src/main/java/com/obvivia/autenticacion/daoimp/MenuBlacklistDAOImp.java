/*
 * Reads, adds and removes rows of tblMenuBlacklist, each pairing a menu id with a user id, using
 * connections from the inherited getConnection. Lookup by a single id and update both throw
 * NotSupportedOperation, so rows can only be searched by the pair, inserted or deleted. Each
 * method opens its own connection and closes it in a finally block. SQL errors are logged and
 * returned as a null list or as an error message in ResultadoWS, never thrown to the caller.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.to.MenuBlacklistTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuBlacklistDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<MenuBlacklistTO>{
	private static final Logger logger = LoggerFactory.getLogger(MenuBlacklistDAOImp.class);
	/**
	 * Always throws NotSupportedOperation, so callers must search through getByEntity instead.
	 */
	@Override
	public MenuBlacklistTO getById(Integer idMenuBlacklist) throws NotSupportedOperation {
		throw new NotSupportedOperation("Esta función está deshabilitada.");
	}
	
	@Override
	public ArrayList<MenuBlacklistTO> getByEntity(MenuBlacklistTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MenuBlacklistTO> resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			// A parameter value of 0 matches any row
			strSQL.append("SELECT IdMenu, IdUsuario FROM tblMenuBlacklist " );
			// For example, idMenu 5 with idUsuario 0 returns every row for menu 5 whatever its
			// user, and 0 with 0 returns the whole table.
			strSQL.append("WHERE (?) IN (IdMenu, 0) ");
			strSQL.append("AND (?) IN (IdUsuario, 0) ");
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdMenu());
			pstmt.setInt(2, entity.getIdUsuario());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run, so a failure while connecting or
			// executing returns null, while a search with no matches returns an empty list.
			resultado = new ArrayList<>();
			while (rs.next()) {
				MenuBlacklistTO item = new MenuBlacklistTO();
				item.setIdMenu(rs.getInt("IdMenu"));
				item.setIdUsuario(rs.getInt("IdUsuario"));
				resultado.add(item);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(MenuBlacklistTO  entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblMenuBlacklist (IdMenu, IdUsuario) ");
			strSQL.append("VALUES (?,?) " );
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdMenu());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			logger.info(pstmt.toString());
			// resultado holds the affected row count, 1 for this single-row insert, and the
			// success message is set before the key is read.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se agregó correctamente.");
			
			rs = pstmt.getGeneratedKeys();
			// If no generated key comes back, the SQLException thrown here is caught below. The
			// catch replaces the success message with the error text, while resultado keeps the
			// row count already set.
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error("Error al obtener el último ID");
				throw new SQLException("Error al obtener el último ID");
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	
	/**
	 * Always throws NotSupportedOperation, so through this class a pair can only be changed by
	 * deleting it and inserting the new one.
	 */
	@Override
	public ResultadoWS update(MenuBlacklistTO network) throws NotSupportedOperation {
		throw new NotSupportedOperation("No se puede hacer update a esta tabla.");
	}

	@Override
	public ResultadoWS delete(MenuBlacklistTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblMenuBlacklist ");
			// Both ids must match exactly, since here 0 is not a wildcard as it is in getByEntity,
			// and resultado reports 0 when no such pair exists. The user id is bound first to
			// follow this WHERE order.
			strSQL.append("WHERE idUsuario=? AND idMenu=? " );
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdUsuario());
			pstmt.setInt(2, entity.getIdMenu());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se borró correctamente.");
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido borrar la información.");
			}
		}
		return resultadoWS;
	}	
}
