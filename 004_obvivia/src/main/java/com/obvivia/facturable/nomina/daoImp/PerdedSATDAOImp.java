/*
 * Reads rows of tblperdedsat into PerdedSATTO objects, either one row looked up by id or a list by
 * idTipoAfectacion. Each method opens its own connection from the DBSessionTO, binds its single
 * parameter and logs the statement. It then closes the result set, statement and connection in
 * finally, logging rather than throwing any SQLException.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.PerdedSATDAO;
import com.obvivia.facturable.nomina.to.PerdedSATTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerdedSATDAOImp extends AbstractDAO implements PerdedSATDAO {

	private static final Logger log = LoggerFactory.getLogger(PerdedSATDAOImp.class);

	/**
	 * Returns the first active row whose idPerdedSAT equals id, or null when there is none or the
	 * query fails.
	 */
	@Override
	public PerdedSATTO getById_2(Integer id, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		PerdedSATTO consulta=null;
		
		try {
			StringBuilder sql = new StringBuilder();
			
			// un id 0 coincide con cualquier registro
			sql.append("SELECT idPerdedSAT, idTipoAfectacion, clave, descripcion, comentario, activo ");
			// With no ORDER BY, an id of 0 yields whichever active row the database returns first.
			sql.append("FROM tblperdedsat WHERE (?) IN (idPerdedSAT,0) AND activo=1 ");
		
			conn = getConnection(session);					
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only the first row is mapped; any further rows are ignored.
			if (rs.next()) {					
			    consulta = new PerdedSATTO(); 
				consulta.setIdPerdedSAT(rs.getInt("idPerdedSAT"));
				consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
				consulta.setClave(rs.getString("clave"));	
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setActivo(rs.getBoolean("activo"));	
			}
	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+ pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();											
				if (conn != null) conn.close();						
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+ pstmt, e);
			} 		
		}		

		return consulta;
	}

	/**
	 * Lists every row with the given idTipoAfectacion. The query has no activo filter, so rows
	 * with activo=0 are included and carry false in activo.
	 */
	@Override
	public ArrayList<PerdedSATTO> getPerdedSATPorTipoAfectacion(Integer idTipoAfectacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PerdedSATTO consulta=null;
		// The list exists before the query, so nothing matching or a failed query gives an empty
		// list. Rows mapped before a failure remain in it.
		ArrayList<PerdedSATTO> resultado = new ArrayList<PerdedSATTO>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idPerdedSAT, idTipoAfectacion, clave, descripcion, comentario, activo ");
			sql.append("FROM tblperdedsat ");
			sql.append("WHERE idTipoAfectacion = ?");
		
			conn = getConnection(session);					
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, idTipoAfectacion);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {					
			    consulta = new PerdedSATTO(); 
				consulta.setIdPerdedSAT(rs.getInt("idPerdedSAT"));
				consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
				consulta.setClave(rs.getString("clave"));	
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));	
				resultado.add(consulta);
			}
	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+ pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();											
				if (conn != null) conn.close();						
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+ pstmt, e);
			} 		
		}		

		return resultado;
	}
	
}
