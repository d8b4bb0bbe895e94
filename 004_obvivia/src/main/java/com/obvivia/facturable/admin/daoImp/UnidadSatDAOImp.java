/*
 * Looks up unit rows (codigo, unidad) in tblUnidadSAT through a connection from the inherited
 * getConnection. One method does a substring search on either column and returns a list; the other
 * matches a code exactly and returns one object. Each method opens its own connection and closes
 * the result set, statement and connection in finally. SQL errors are only logged, so callers get
 * an empty or partial list, or null, instead of an exception.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnidadSatDAOImp extends FAdminAbstractDAO {
private static final Logger logger = LoggerFactory.getLogger(UnidadSatDAOImp.class);
	
	public ArrayList<UnidadTO> getByEntity(UnidadTO entity){
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		UnidadTO consulta=null;
		ArrayList<UnidadTO> resultado = new ArrayList<UnidadTO>();
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT codigo, unidad FROM tblUnidadSAT ");			
			strSQL.append("WHERE (codigo like ? or unidad like ?) ");
		
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null field becomes "%%", and because the two patterns are ORed, every row with a
			// non-null value in that column matches. For example, codigo "H87" becomes "%H87%".
			pstmt.setString(1,entity.getCodigo()!=null?"%"+entity.getCodigo()+"%":"%%");
			pstmt.setString(2,entity.getunidad()!=null?"%"+entity.getunidad()+"%":"%%");						
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				consulta = new UnidadTO();
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setunidad(rs.getString("unidad"));
				// Every unit built here is marked with tipo 1.
				consulta.setTipo(1);
				resultado.add(consulta);
			}
		}catch(SQLException e){
			// Rows added before the failure stay in the returned list.
			logger.error(e.getMessage());
		}finally{
			try {if (rs != null) rs.close(); if (pstmt != null) pstmt.close(); if (conn != null) conn.close();} catch (SQLException e) {logger.error(e.getMessage());}
		}
		return resultado;
	}

	public UnidadTO getByClave(String clave) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		UnidadTO consulta=null;
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT codigo, unidad FROM tblUnidadSAT ");			
			strSQL.append("WHERE (codigo =?) ");
		
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, clave);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is used.
			if(rs.next()){
				consulta = new UnidadTO();
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setunidad(rs.getString("unidad"));
				consulta.setTipo(1);
			}
		}catch(SQLException e){
			logger.error(e.getMessage());
		}finally{
			try {if (rs != null) rs.close(); if (pstmt != null) pstmt.close(); if (conn != null) conn.close();} catch (SQLException e) {logger.error(e.getMessage());}
		}
		// Null means no row matched or the query failed.
		return consulta;
	}
}
