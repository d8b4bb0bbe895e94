/*
 * Reads disability-type rows from tblTipoIncapacidad, version 2 only, and maps them to
 * TipoIncapacidadTO objects with id, Clave and Descripcion. getById returns one object or null,
 * and getByEntity returns a filtered list. Both open a connection for the caller's DBSessionTO,
 * run one prepared statement, and close the result set, statement and connection in finally. A
 * SQLException is logged and not rethrown, so the caller gets null.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoIncapacidadTO;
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

public class TipoIncapacidadDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<TipoIncapacidadTO>{

	private static final Logger log = LoggerFactory.getLogger(TipoPercepcionDAOImp.class);
	
	@Override
	public TipoIncapacidadTO getById(Integer id, DBSessionTO session) {
		Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoIncapacidadTO consulta=null;
	    
	    try {
        	StringBuilder strSQL = new StringBuilder();
        	strSQL.append("SELECT IdTipoIncapacidad, Clave, Descripcion ");
        	strSQL.append("FROM tblTipoIncapacidad ");
        	strSQL.append("WHERE version=2 ");
        	strSQL.append("AND IdTipoIncapacidad = ? ");
        	
        	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	// A null id throws NullPointerException on unboxing, which is not caught here.
	    	pstmt.setInt(1, id);
	    	log.info(pstmt.toString());
	    	rs = pstmt.executeQuery();
	    	// Only the first matching row is mapped; without one the method returns null.
	    	if(rs.next()) {
	        	consulta = new TipoIncapacidadTO();
	        	consulta.setIdTipoIncapacidad(rs.getInt("IdTipoIncapacidad"));
	        	consulta.setClave(rs.getString("Clave"));
	        	consulta.setDescripcion(rs.getString("Descripcion"));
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
	public ArrayList<TipoIncapacidadTO> getByEntity(TipoIncapacidadTO entity, DBSessionTO session) {
		Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoIncapacidadTO consulta=null;
	    ArrayList<TipoIncapacidadTO> resultado=null;
	    int index=1;
        try {
        	StringBuilder strSQL = new StringBuilder();
        	strSQL.append("SELECT IdTipoIncapacidad, Clave, Descripcion ");
        	strSQL.append("FROM tblTipoIncapacidad ");
        	strSQL.append("WHERE version=2 ");
        	// The (?) IN (IdTipoIncapacidad,0) test lets one placeholder act as an optional
        	// filter: 0 keeps every row, 12 keeps only id 12.
        	strSQL.append("AND (?) IN (IdTipoIncapacidad,0) ");
        	strSQL.append("AND Clave LIKE ? ");
        	strSQL.append("AND Descripcion LIKE ? ");
        	
        	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	// Null and non-positive ids both become 0, which disables the id filter; entity itself
	    	// must not be null.
	    	pstmt.setInt(index++, entity.getIdTipoIncapacidad()!=null&&entity.getIdTipoIncapacidad()>0 ? entity.getIdTipoIncapacidad():0);
	    	// Null or empty clave and descripcion become %%, which matches any non-null value, so
	    	// an entity with only an id set filters by id alone.
	    	pstmt.setString(index++, "%"+(entity.getClave()!=null&&!entity.getClave().isEmpty() ? entity.getClave() : "")+"%");
	    	pstmt.setString(index++, "%"+(entity.getDescripcion()!=null&&!entity.getDescripcion().isEmpty() ? entity.getDescripcion() : "")+"%");
	        log.info(pstmt.toString());
	        rs = pstmt.executeQuery();
	        // Built only after executeQuery succeeds, so a failure before this line returns null
	        // rather than an empty list.
	        resultado = new ArrayList<>();
	        while(rs.next()) {
	        	consulta = new TipoIncapacidadTO();
	        	consulta.setIdTipoIncapacidad(rs.getInt("IdTipoIncapacidad"));
	        	consulta.setClave(rs.getString("Clave"));
	        	consulta.setDescripcion(rs.getString("Descripcion"));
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

}
