/*
 * Reads rows of the tblvalidacion table through the inherited session-based getConnection and maps
 * each row's id, name and description into ValidacionTO objects. One method looks up a single row
 * by id and the other filters by id, name and description. Each call opens, uses and closes its
 * own connection and logs the prepared statement before running it. On an SQLException the error
 * is logged and null is returned instead of throwing.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ValidacionDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase DAO que implementa la información de la entidad tblValidacion
 * 
 *
 */
public class ValidacionDAOImp extends AbstractDAO implements ValidacionDAO {
	
	private static final Logger log =LoggerFactory.getLogger(ValidacionDAOImp.class);

	/**
	 * Returns the row whose idValidacion equals the argument, or null when no row matches or the
	 * query fails; only the first row of the result is read.
	 */
	@Override
	public ValidacionTO getById_2(Integer idValidacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ValidacionTO consulta = null;
		try {
			//construccion de query
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idValidacion, nombre, descripcion FROM tblvalidacion WHERE idValidacion=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idValidacion);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if ( rs.next() ){
				consulta = new ValidacionTO();
				consulta.setIdValidacion(rs.getInt("idValidacion"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
			} 
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt!=null?pstmt.toString():"")), e);
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt!=null?pstmt.toString():"")), e);		}
		}
		return consulta;
	}

	/**
	 * Searches by example: name and description are matched as substrings, and the id acts as a
	 * filter unless it is 0.
	 */
	@Override
	public ArrayList<ValidacionTO> getByEntity(ValidacionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ValidacionTO> consulta = null;
		try {
			//construccion de query
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idValidacion, nombre, descripcion FROM tblvalidacion ");
			// The IN list makes 0 a wildcard: a parameter of 5 keeps only rows with idValidacion
			// 5, while a parameter of 0 equals the literal 0 for every row and so keeps all of
			// them.
			strSQL.append("WHERE (?) IN (idValidacion,0) ");
			strSQL.append("AND Nombre LIKE ? ");
			strSQL.append("AND Descripcion LIKE ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdValidacion());
			pstmt.setString(2, "%"+entity.getNombre()+"%");
			pstmt.setString(3, "%"+entity.getDescripcion()+"%");
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only when the result has at least one row, so a search with no
			// matches returns null rather than an empty list.
			if ( rs.isBeforeFirst() )
				consulta = new ArrayList<ValidacionTO>();
			ValidacionTO item = null;
			while ( rs.next() ){
				item = new ValidacionTO();
				item.setIdValidacion(rs.getInt("idValidacion"));
				item.setNombre(rs.getString("nombre"));
				item.setDescripcion(rs.getString("descripcion"));
				consulta.add(item);
			} 
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt!=null?pstmt.toString():"")), e);
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt!=null?pstmt.toString():"")), e);		}
		}
		return consulta;
	}

}
