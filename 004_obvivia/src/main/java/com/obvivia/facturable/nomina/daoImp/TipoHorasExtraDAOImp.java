/*
 * Reads overtime-type rows from tblTipoHorasExtra, restricted to version 2 in every query, and
 * maps them to TipoHorasExtraTO objects carrying id, Nombre and Descripcion. Each method opens a
 * connection for the given DBSessionTO and runs one prepared statement. It then maps rows and
 * closes the result set, statement and connection in finally. Lookups return one object or null,
 * and the filtered search returns a list. Any SQLException is only logged, leaving null as the
 * result.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoHorasExtraTO;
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

public class TipoHorasExtraDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<TipoHorasExtraTO>{

	private static final Logger log = LoggerFactory.getLogger(TipoDeduccionDAOImp.class);
	
	/**
	* Busca El Tipo de Horas Extra. 
	* @param id
	* @return TipoHorasExtraTO
	*/
	@Override
	public TipoHorasExtraTO getById(Integer id, DBSessionTO session) {
	    Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoHorasExtraTO consulta=null;

	    try {
	    	StringBuilder strSQL = new StringBuilder();
	    	strSQL.append("SELECT IdTipoHorasExtra, Nombre, Descripcion ");
	    	strSQL.append("FROM tblTipoHorasExtra ");
	    	strSQL.append("WHERE version=2 ");
	    	strSQL.append("AND IdTipoHorasExtra = ?");
	    	
	    	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	        // A null id fails unboxing with NullPointerException before the query runs.
	        pstmt.setInt(1, id);
	        log.info(pstmt.toString());
	        rs = pstmt.executeQuery();
	        // Only the first row is read; no match leaves consulta null.
	        if(rs.next()) {
	        	consulta = new TipoHorasExtraTO();
	        	consulta.setIdTipoHorasExtra(rs.getInt("IdTipoHorasExtra"));
	        	consulta.setDescripcion(rs.getString("Descripcion"));
	        	consulta.setNombre(rs.getString("Nombre"));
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
	public ArrayList<TipoHorasExtraTO> getByEntity(TipoHorasExtraTO entity, DBSessionTO session) {
		Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoHorasExtraTO consulta=null;
	    ArrayList<TipoHorasExtraTO> resultado=null;
	    int index=1;
        try {
        	StringBuilder strSQL = new StringBuilder();
        	strSQL.append("SELECT IdTipoHorasExtra, Nombre, Descripcion ");
        	strSQL.append("FROM tblTipoHorasExtra ");
        	strSQL.append("WHERE version=2 ");
        	// With the parameter bound to 0 every row passes this test; a positive id narrows it
        	// to that one row.
        	strSQL.append("AND (?) IN (IdTipoHorasExtra,0) ");	
        	strSQL.append("AND Descripcion LIKE ? ");	
        	strSQL.append("AND Nombre LIKE ? ");	
        	
        	conn = getConnection(session);
	    	pstmt = conn.prepareStatement(strSQL.toString());
	    	// Null or non-positive ids are sent as 0, which turns off the id filter.
	    	pstmt.setInt(index++, entity.getIdTipoHorasExtra()!=null&&entity.getIdTipoHorasExtra()>0 ? entity.getIdTipoHorasExtra():0);
	    	// Only null is replaced here, but an empty string yields the same %% pattern, so both
	    	// mean no filter on Descripcion; NULL column values still do not match LIKE.
	    	pstmt.setString(index++, "%"+(entity.getDescripcion()!=null ? entity.getDescripcion() : "")+"%");
	    	// Bound after Descripcion because the placeholders appear in the SQL in the order
	    	// Descripcion, then Nombre.
	    	pstmt.setString(index++, "%"+(entity.getNombre()!=null ? entity.getNombre() : "")+"%");
	        log.info(pstmt.toString());
	        rs = pstmt.executeQuery();
	        // Created after the query succeeds: a SQLException before this point returns null,
	        // while zero rows return an empty list.
	        resultado = new ArrayList<>();
	        while(rs.next()) {
	        	consulta = new TipoHorasExtraTO();
	        	consulta.setIdTipoHorasExtra(rs.getInt("IdTipoHorasExtra"));
	        	consulta.setDescripcion(rs.getString("Descripcion"));
	        	consulta.setNombre(rs.getString("Nombre"));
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
	 * Looks up a version 2 overtime type whose nombre equals clave exactly; the result is null
	 * when nothing matches or the query fails.
	 */
	public TipoHorasExtraTO getTipoHorasExtraByClave(String clave,DBSessionTO session){
		Connection conn = null; 
	    PreparedStatement pstmt = null; 
	    ResultSet rs = null;
	    TipoHorasExtraTO contrato = null;
		 try {
	       	 StringBuilder sql	= new StringBuilder();
	       	 sql.append("SELECT idTipoHorasExtra, nombre, descripcion ");
	       	 sql.append("FROM tblTipoHorasExtra  ");
	       	 sql.append("WHERE nombre = ? "); 
	       	 sql.append(" AND version=2 ");
	       	 		conn = getConnection(session);
		    	pstmt = conn.prepareStatement(sql.toString());
		    	pstmt.setString(1, clave);
		        log.info(pstmt.toString());
		        rs = pstmt.executeQuery();
		        // Each row replaces contrato, so with several matches the last row read is
		        // returned.
		        while(rs.next()){
		        	contrato = new TipoHorasExtraTO();
		        	contrato.setIdTipoHorasExtra(rs.getInt("idTipoHorasExtra"));
		        	contrato.setNombre(rs.getString("nombre"));
		        	contrato.setDescripcion(rs.getString("descripcion")); 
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
		return contrato;
	}

}
