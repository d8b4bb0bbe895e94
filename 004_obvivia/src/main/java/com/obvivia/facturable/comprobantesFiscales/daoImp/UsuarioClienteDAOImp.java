/*
 * Reads and writes client user rows in the Usuario_Cliente table over JDBC, mapping each row to a
 * UsuarioTO. Every method opens its connection through the inherited getConnection with the
 * caller's DBSessionTO and releases it in a finally block, so nothing is shared between calls.
 * Read methods log an SQLException instead of throwing it, so callers get null or whatever had
 * been gathered. Write methods report through a ResultadoWS that carries the affected row count
 * and a message taken from the DAO resource bundle.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.UsuarioClienteDAO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsuarioClienteDAOImp extends AbstractDAO implements UsuarioClienteDAO{

	private static final Logger log = LoggerFactory.getLogger(UsuarioClienteDAOImp.class);

	@Override
	public UsuarioTO validaUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn  = null;
		PreparedStatement 	pstmt = null;
		ResultSet 			rs 	  = null;
		
		UsuarioTO usuario = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuarioCliente, idCliente, Usuario, Password FROM Usuario_Cliente ")
				  .append("WHERE Usuario = ? ")
				  .append("AND Password = ? ")
				  .append("AND Activo = 1");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuarioCliente.getUsuario());
			pstmt.setString(2, usuarioCliente.getPassword());
			
			// Only the SQL text is logged, the bound values contain the password
			log.info(strSQL.toString());
			rs = pstmt.executeQuery();
				
			// Each row replaces the previous object, so if several active rows share the same name
			// and password, the last row read is the one returned.
			while(rs.next()) {
				usuario = new UsuarioTO();
				
				usuario.setIdUsuarioCliente(rs.getInt("idUsuarioCliente"));
				usuario.setIdCliente       (rs.getInt("idCliente"));
				usuario.setUsuario	 	   (rs.getString("Usuario"));
				usuario.setPassword    	   (rs.getString("Password"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		
		return usuario;
	}

	@Override
	public ArrayList<UsuarioTO> getUsuarioClientesById(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn 			   = null;
		PreparedStatement 	pstmt 			   = null;
		ResultSet 			rs 				   = null;
		ArrayList<UsuarioTO> usuarioClientes = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuarioCliente, idCliente, Usuario, Password FROM Usuario_Cliente ")
				  .append("WHERE (?) IN (idUsuarioCliente, 0) ")
				  .append("AND Activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, usuarioCliente.getIdUsuarioCliente());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created only after the query has run. A failure while connecting,
			// preparing or executing therefore returns null, while a query that matches nothing
			// returns an empty list.
			usuarioClientes = new ArrayList<UsuarioTO>();
			while (rs.next()) {
				UsuarioTO usuarioClienteConsulta = new UsuarioTO();
				
				usuarioClienteConsulta.setIdUsuarioCliente(rs.getInt("idUsuarioCliente"));
				usuarioClienteConsulta.setIdCliente       (rs.getInt("idCliente"));
				usuarioClienteConsulta.setUsuario	 	  (rs.getString("Usuario"));
				usuarioClienteConsulta.setPassword    	  (rs.getString("Password"));
				
				usuarioClientes.add(usuarioClienteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		
		return usuarioClientes;
	}

	@Override
	public ArrayList<UsuarioTO> getUsuarioClientesByUsuario(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn 			   = null;
		PreparedStatement 	pstmt 			   = null;
		ResultSet 			rs 				   = null;
		ArrayList<UsuarioTO> usuarioClientes = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuarioCliente, idCliente, Usuario, Password FROM Usuario_Cliente ")
				  .append("WHERE Usuario = ? ")
				  .append("AND Activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuarioCliente.getUsuario());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			usuarioClientes = new ArrayList<UsuarioTO>();
			while (rs.next()) {
				UsuarioTO usuarioClienteConsulta = new UsuarioTO();
				
				usuarioClienteConsulta.setIdUsuarioCliente(rs.getInt("idUsuarioCliente"));
				
				usuarioClientes.add(usuarioClienteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		
		return usuarioClientes;
	}

	@Override
	public ArrayList<UsuarioTO> getUsuarioClientesByIdCliente(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn 			   = null;
		PreparedStatement 	pstmt 			   = null;
		ResultSet 			rs 				   = null;
		ArrayList<UsuarioTO> usuarioClientes = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuarioCliente, idCliente, Usuario, Password FROM Usuario_Cliente ")
				  .append("WHERE (?) IN (idCliente, 0) ")
				  .append("AND Activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, usuarioCliente.getIdCliente());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			usuarioClientes = new ArrayList<UsuarioTO>();
			while (rs.next()) {
				UsuarioTO usuarioClienteConsulta = new UsuarioTO();
				
				usuarioClienteConsulta.setIdUsuarioCliente(rs.getInt("idUsuarioCliente"));
				usuarioClienteConsulta.setIdCliente       (rs.getInt("idCliente"));
				usuarioClienteConsulta.setUsuario	 	  (rs.getString("Usuario"));
				usuarioClienteConsulta.setPassword    	  (rs.getString("Password"));
				
				usuarioClientes.add(usuarioClienteConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		
		return usuarioClientes;
	}

	@Override
	public ResultadoWS insertUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn  = null;
		PreparedStatement 	pstmt = null;
		ResultSet 			rs    = null;
		
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO Usuario_Cliente (idCliente, Usuario, Password ,Activo) ")
				  .append("VALUES (?,?,?,?)");
				  
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys further down return the id the
			// database assigned.
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
					
			pstmt.setInt(1,usuarioCliente.getIdCliente());
			pstmt.setString(2, usuarioCliente.getUsuario());
			pstmt.setString(3, usuarioCliente.getPassword());
			pstmt.setInt(4,usuarioCliente.getActivo());
			
			// Only the SQL text is logged, the bound values contain the password
			log.info(strSQL.toString());
			resultado.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is read. If no key comes back, the thrown
			// SQLException is caught below and the message becomes the insert error, while the row
			// count already stored stays as it is.
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so ids above Integer.MAX_VALUE
				// would wrap.
				resultado.setValor((int)rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			// The statement is closed before its connection. Any close failure overwrites the
			// message with the insert error even if the insert succeeded.
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS updateUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn  = null;
		PreparedStatement	pstmt = null;
		
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE Usuario_Cliente SET Usuario=?, Password=?, Activo=? WHERE idCliente=?");
			
			conn 	= getConnection(session);
			pstmt 	= conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, usuarioCliente.getUsuario());
			pstmt.setString(2, usuarioCliente.getPassword());
			// Activo is written as an int, and the queries in this class only read rows whose
			// Activo is 1, so setting any other value hides the row from them.
			pstmt.setInt	  (3, usuarioCliente.getActivo());
			
			pstmt.setInt	  (4, usuarioCliente.getIdCliente());
			
			// Only the SQL text is logged, the bound values contain the password
			log.info(strSQL.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS deleteUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session) {
		Connection 			conn  = null;
		PreparedStatement 	pstmt = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM Usuario_Cliente WHERE idUsuarioCliente=?");
			
			conn 	= getConnection(session);
			pstmt 	= conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, usuarioCliente.getIdUsuarioCliente());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " +pstmt.toString(), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				// The close order mirrors the other writers, statement first, then connection. A
				// close failure replaces the message with the delete error even after a successful
				// delete.
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +pstmt.toString(), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

}
