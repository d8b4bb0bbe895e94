/*
 * Read-only lookups in the SAT relation-type catalogue, returning code and description pairs
 * either by partial match or by exact code. Both methods get a connection for the supplied
 * session, log the bound statement, and close the result set, statement and connection in finally.
 * SQL errors are only logged.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.TipoRelacionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoRelacionSatDAOImp extends AbstractDAO {
	/** Atributos. */
	private static final Logger	logger	=	LoggerFactory.getLogger(TipoRelacionSatDAOImp.class);
	
	public ArrayList<TipoRelacionTO> getByEntity(TipoRelacionTO entity, DBSessionTO sessionTO) {
		Connection		conn	=	null;
		PreparedStatement	pstmt	=	null;
		ResultSet		rs	=	null;
		
		TipoRelacionTO consulta	=	null;
		
		// Created before the query, so a failed connection or query yields an empty list rather
		// than null.
		ArrayList<TipoRelacionTO> resultado	=	new ArrayList<TipoRelacionTO>();
		
		try {			
			StringBuilder strSQL = new StringBuilder();			
			//  Consulta	
			strSQL.append("SELECT codigo, descripcion FROM tblTipoRelacionSAT ");
			// The two LIKE tests are joined by OR, so a row qualifies if either column contains
			// its filter.
			strSQL.append("WHERE (codigo like ? or descripcion like ?) ");

			//  Abre Conexion	
			conn = this.getConnection(sessionTO);				
			// crear la sentencia 
			pstmt = conn.prepareStatement( strSQL.toString()  );
			// A null filter becomes %%, which matches any non-null value, and through the OR it
			// admits nearly every row. For example, tipoRelacion "01" with a null descripcion
			// returns every row whose descripcion is not null, not just code 01.
			pstmt.setString(1, entity.getTipoRelacion()	!= null ? "%"+entity.getTipoRelacion()+"%"	:	"%%");
			pstmt.setString(2, entity.getDescripcion()	!= null ? "%"+entity.getDescripcion()+"%"	:	"%%");
						
			logger.info(pstmt.toString());

			//   Ejecutar la sentencia
			rs	=	pstmt.executeQuery();
			//  Procesar los datos recuperados	
			while( rs.next() ) {
				consulta	=	new TipoRelacionTO();
				
				consulta.setTipoRelacion(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				
				resultado.add(consulta);
			}
		}
		catch (SQLException e) {
			/**  control de excepciones..  */
			logger.error(e.getMessage());
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		
		return	resultado;
	}

	public TipoRelacionTO getByClave(String clave, DBSessionTO sessionTO) {
		Connection		conn	=	null;
		PreparedStatement	pstmt	=	null;
		ResultSet		rs	=	null;
		
		TipoRelacionTO consulta	=	null;
		
		try {			
			StringBuilder strSQL = new StringBuilder();			
			//  Consulta	
			strSQL.append("SELECT codigo, descripcion FROM tblTipoRelacionSAT ");
			strSQL.append("WHERE codigo =? ");

			//  Abre Conexion	
			conn = this.getConnection(sessionTO);				
			// crear la sentencia 
			pstmt = conn.prepareStatement(strSQL.toString()  );
			// A null clave binds SQL NULL, and codigo = NULL matches nothing, so the method
			// returns null.
			pstmt.setString(1, clave);
						
			logger.info(pstmt.toString());

			//   Ejecutar la sentencia
			rs	=	pstmt.executeQuery();
			//  Procesar los datos recuperados	
			if( rs.next() ) {
				// Only the first matching row is read. consulta stays null when no code matches or
				// the query fails.
				consulta	=	new TipoRelacionTO();
				
				consulta.setTipoRelacion(rs.getString("codigo"));
				consulta.setDescripcion(rs.getString("descripcion"));
			}
		}
		catch (SQLException e) {
			/**  control de excepciones..  */
			logger.error(e.getMessage());
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		
		return	consulta;
	}		
}
