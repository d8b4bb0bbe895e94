/*
 * Reads and writes rows of tblUsuarioEmpresa, each pairing an IdUsuario with an IdEmpresa under
 * its own IdUsuarioEmpresa key, over JDBC. Every method takes a fresh connection from
 * getConnection(), binds values into a prepared statement, runs it, and closes the statement and
 * connection in finally. SQLException never leaves a method. Reads return null on failure. Writes
 * return a ResultadoWS whose message reports success or error. No state is shared between calls
 * apart from the static logger.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.UsuarioEmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsuarioEmpresaDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<UsuarioEmpresaTO>{
	private static final Logger logger = LoggerFactory.getLogger(UsuarioEmpresaDAOImp.class);

	@Override
	public UsuarioEmpresaTO getById(Integer id) {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		//RESULTADO DEL MÉTODO
		UsuarioEmpresaTO resultado = null; 
		
		try{
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdUsuarioEmpresa, IdUsuario, IdEmpresa FROM tblUsuarioEmpresa ")	
					.append("WHERE IdUsuarioEmpresa = ? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			//SE PROPORCIONAN LOS PARAMETROS DE BUSQUEDA
				pstmt.setInt(1, id);				
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// Each row overwrites resultado, so only the last row read is kept; with no matching
			// row the method returns null.
			while(rs.next()){
				resultado = new UsuarioEmpresaTO();
				resultado.setIdUsuarioEmpresa(rs.getInt("IdUsuarioEmpresa"));
				resultado.setIdEmpresa(rs.getInt("IdEmpresa"));
				resultado.setIdUsuario(rs.getInt("IdUsuario"));
				
			}
			
		}catch(SQLException e){
			// A failed query also yields null, so callers cannot tell it apart from a missing row.
			logger.error(e.getMessage());
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ArrayList<UsuarioEmpresaTO> getByEntity(UsuarioEmpresaTO entity) {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		//RESULTADO DEL MÉTODO
		ArrayList<UsuarioEmpresaTO> resultado = null; 
		
		try{
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdUsuarioEmpresa, IdUsuario, IdEmpresa FROM tblUsuarioEmpresa ")					
					.append("WHERE (?) IN (IdUsuario, 0) ")
					.append("AND (?) IN (IdEmpresa, 0) ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			//SE PROPORCIONAN LOS PARAMETROS DE BUSQUEDA
				pstmt.setInt(1, entity.getIdUsuario());
				pstmt.setInt(2, entity.getIdEmpresa());
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			while(rs.next()){
				UsuarioEmpresaTO item = new UsuarioEmpresaTO();
				// The list is created only when a first row arrives, so no matches (or an
				// SQLException) returns null rather than an empty list.
				if (resultado == null) {
					resultado = new ArrayList<UsuarioEmpresaTO>();
				}
				item.setIdUsuarioEmpresa(rs.getInt("IdUsuarioEmpresa"));
				item.setIdEmpresa(rs.getInt("IdEmpresa"));
				item.setIdUsuario(rs.getInt("IdUsuario"));
				resultado.add(item);
			}
			
		}catch(SQLException e){
			logger.error(e.getMessage());
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(UsuarioEmpresaTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		//RESULTADO DEL METODO
		ResultadoWS resultadoWS = new ResultadoWS();
		
		Integer parameterIndex = 1;
		try{
			StringBuilder strSQL = new StringBuilder()				
					.append("INSERT INTO tblUsuarioEmpresa (IdUsuario, IdEmpresa) ")
					.append("VALUES (?,?) ");
					
			
			conn = getConnection();
			// RETURN_GENERATED_KEYS is requested so the key the database assigns can be read back
			// through getGeneratedKeys below.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
					// The post-increment binds IdUsuario to position 1 and IdEmpresa to position
					// 2, in the column order of the INSERT.
					pstmt.setInt(parameterIndex++, entity.getIdUsuario());
					pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
				
				
			logger.info(pstmt.toString());
			
			// Resultado holds the affected row count from executeUpdate, which is 1 for this
			// single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La información se agregó correctamente");
			rs = pstmt.getGeneratedKeys();
	        if(rs.next()) {
	            // The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
	            // would wrap.
	            int id_generadoNumerico = (int) rs.getLong(1);
	            resultadoWS.setValor(id_generadoNumerico);
	        } else {
	            logger.error("Error al obtener el último ID");
	            // The catch below handles this, replacing the success message with the error one.
	            // Resultado keeps the row count already set, since the row was inserted.
	            throw new SQLException("Error al obtener el último ID");
	        }
			
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
		}finally{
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

	@Override
	public ResultadoWS update(UsuarioEmpresaTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		//RESULTADO DEL METODO
		ResultadoWS resultadoWS = new ResultadoWS();
		
		Integer parameterIndex = 1;
		try{
			StringBuilder strSQL = new StringBuilder()				
					.append("UPDATE tblUsuarioEmpresa SET IdUsuario=?, IdEmpresa=? WHERE idUsuarioEmpresa=?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
					// The binding order must match the SQL: IdUsuario, then IdEmpresa, then the
					// IdUsuarioEmpresa key in the WHERE clause.
					pstmt.setInt(parameterIndex++, entity.getIdUsuario());
					pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
					pstmt.setInt(parameterIndex++, entity.getIdUsuarioEmpresa());
			
			// Resultado is the number of rows changed. It is 0 when no row has that key, and the
			// success message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualizó correctamente.");
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la información.");
			}
		}
		return resultadoWS;
		
		
	}

	@Override
	public ResultadoWS delete(UsuarioEmpresaTO entity) {
				Connection conn = null;
				PreparedStatement pstmt = null;
				//RESULTADO DEL METODO
				ResultadoWS resultadoWS = new ResultadoWS();
				
				try{
					StringBuilder strSQL = new StringBuilder()
										
							.append("DELETE FROM tblUsuarioEmpresa WHERE idUsuario=?");
					
					conn = getConnection();
					pstmt = conn.prepareStatement(strSQL.toString());
					
								pstmt.setInt(1, entity.getIdUsuario());						
					
					resultadoWS.setResultado(pstmt.executeUpdate());
					// The success and error texts come from the Bundle under the DaosBundle delete
					// keys rather than from literals.
					resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
				}catch(SQLException e){
					logger.error(e.getMessage());
					resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
				}finally{
					try {
						if (pstmt != null) pstmt.close();
						if (conn != null) conn.close();
					} catch (SQLException e) {
						logger.error(e.getMessage());
						resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
					}
				}
				return resultadoWS;	
	}

}
