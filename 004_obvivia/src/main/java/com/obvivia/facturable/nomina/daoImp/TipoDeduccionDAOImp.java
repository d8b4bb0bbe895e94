/*
 * Reads deduction-type rows from tblTipoDeduccion over JDBC and maps each row to a
 * TipoDeduccionTO. Each of the three methods builds its SQL and opens a connection for the
 * caller's DBSessionTO through the inherited getConnection. It then binds parameters, maps rows,
 * and closes the result set, statement and connection in a finally block. getById and getByClave
 * read only version 2 rows and return one object or null, while getByEntity can span versions and
 * returns a list. A SQLException is logged and not rethrown, so the caller gets null instead of an
 * exception.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.ReadOnlyGenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoDeduccionDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<TipoDeduccionTO>{

	private static final Logger log = LoggerFactory.getLogger(TipoDeduccionDAOImp.class);	
	/**
	* Busca El Tipo de Deduccion. 
	* @param id
	* @return TipoDeduccionTO
	*/	
	@Override
	public TipoDeduccionTO getById(Integer id, DBSessionTO session) {
	    // Declared outside the try so the finally block can close whatever was opened before a
	    // failure.
	    Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoDeduccionTO consulta=null;

	    try {
	    	StringBuilder strSQL = new StringBuilder();
	    	strSQL.append("SELECT IdTipoDeduccion, Clave, Descripcion, Comentario ");
	    	strSQL.append("FROM tblTipoDeduccion ");
	    	strSQL.append("WHERE version=2 ");
	    	strSQL.append("AND IdTipoDeduccion = ?");
	    	
	    	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	        // id is unboxed here, so a null id throws NullPointerException, which the catch for
	        // SQLException does not handle.
	        pstmt.setInt(1, id);
	        log.info(pstmt.toString());
	        rs = pstmt.executeQuery();
	        // Only the first matching row is mapped; with no match consulta stays null and null is
	        // returned.
	        if(rs.next()) {
	        	consulta = new TipoDeduccionTO();
	        	consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
	        	consulta.setClave(rs.getString("Clave"));
	        	consulta.setDescripcion(rs.getString("Descripcion"));
	        	consulta.setComentario(rs.getString("Comentario"));
	        	
	        }
	        
	    } catch (SQLException e) {
	    	log.error(e.getMessage());
	    } finally {
	    	try{
	    		if(rs!=null) rs.close();
	    		if(pstmt!=null) pstmt.close();
	    		if(conn!=null) conn.close();
	    	}catch (SQLException e) {
	    		log.error(e.getMessage());
			}
	    }
	    
	    return consulta;
	}

	@Override
	public ArrayList<TipoDeduccionTO> getByEntity(TipoDeduccionTO entity, DBSessionTO session) {
		Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoDeduccionTO consulta=null;
	    ArrayList<TipoDeduccionTO> resultado=null;
	    // index holds the next placeholder position, so the optional version parameter lands in
	    // the right slot; the two version checks, one for the SQL text and one for the binding,
	    // must stay identical.
	    int index=1;
        try {
	        	StringBuilder strSQL = new StringBuilder();
	        	
	        	strSQL.append("SELECT IdTipoDeduccion, Clave, Descripcion, Comentario, version ");
		    	strSQL.append("FROM tblTipoDeduccion ");
		    	// Binding 0 puts the parameter in (IdTipoDeduccion, 0) for every row, so no id
		    	// filter applies; binding 7 keeps only the row with id 7.
		    	strSQL.append("WHERE (?) IN (IdTipoDeduccion,0) ");
		    	strSQL.append("AND Clave LIKE ? ");
		    	strSQL.append("AND Descripcion LIKE ? ");
		    	// No version is fixed here, unlike getById: a null or non-positive version returns
		    	// rows of all versions, newest first through the ORDER BY.
		    	if(entity.getVersion()!=null&&entity.getVersion()>0){
		    		strSQL.append("AND version = ? ");
		    	}
		    	strSQL.append("ORDER BY version DESC, clave ASC ");
	        	
	        	conn = getConnection(session);
		    	pstmt = conn.prepareStatement(strSQL.toString());
		    	pstmt.setInt(index++, entity.getIdTipoDeduccion()!=null&&entity.getIdTipoDeduccion()>0 ? entity.getIdTipoDeduccion():0);
		    	// A null or empty clave becomes the pattern %%, which matches any non-null Clave;
		    	// rows whose Clave is NULL still fail LIKE.
		    	pstmt.setString(index++, "%"+(entity.getClave()!=null&&!entity.getClave().isEmpty() ? entity.getClave() : "") + "%");
		    	pstmt.setString(index++, "%"+(entity.getDescripcion()!=null&&!entity.getDescripcion().isEmpty() ? entity.getDescripcion() : "") + "%");
		    	if(entity.getVersion()!=null&&entity.getVersion()>0){
		    		pstmt.setInt(index++, entity.getVersion());
		    	}
		        log.info(pstmt.toString());
		        rs = pstmt.executeQuery();
		        // The list is created only after the query runs, so a SQLException raised earlier
		        // leaves resultado null, while zero rows give an empty list.
		        resultado = new ArrayList<>();
		        while(rs.next()) {
		        	consulta = new TipoDeduccionTO();
		        	consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
		        	consulta.setClave(rs.getString("Clave"));
		        	consulta.setDescripcion(rs.getString("Descripcion"));
		        	consulta.setComentario(rs.getString("Comentario"));
		        	consulta.setVersion(rs.getInt("version"));
		        	resultado.add(consulta);
		        }
	    } catch (SQLException e) {
	    	log.error(e.getMessage());
	    } finally {
	    	try{
	    		if(rs!=null) rs.close();
	    		if(pstmt!=null) pstmt.close();
	    		if(conn!=null) conn.close();
	    	}catch (SQLException e) {
	    		log.error(e.getMessage());
			}
	    }
	    
	    return resultado;
	}
	
	/**
	 * Busca el Tipo de Deduccion de version 2 por su clave.
	 * @param clave
	 * @param session
	 * @return TipoDeduccionTO
	 */
	public TipoDeduccionTO getByClave(String clave, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoDeduccionTO consulta = null;
		int index=1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdTipoDeduccion, Clave, Descripcion, Comentario ");
			strSQL.append("FROM tblTipoDeduccion ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND Clave = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(index++, clave);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Each matching row overwrites consulta, so if several version 2 rows share the clave,
			// the last one read is returned.
			while (rs.next()) {
				consulta = new TipoDeduccionTO();
				consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setComentario(rs.getString("Comentario"));

			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return consulta;
	}
	

}
