/*
 * Reads and writes rows of the usuario_externo table over JDBC, opening a new connection per call
 * through getConnection with the caller's session. Every method builds its SQL in a StringBuilder,
 * binds values on a PreparedStatement, logs it, and closes statement and connection in finally
 * blocks. Queries return a TO or a list, or null when nothing matches or an SQLException occurs;
 * writes return a ResultadoWS holding the affected-row count and a message from DaosBundle. delete
 * only sets Activo to 0, and getByEntity matches only rows with activo = 1.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.UsuarioExternoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.UsuarioExternoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase DAO que implementa la alta, baja, cambios y consultas de la 
 * entidad de UsuarioExterno.
 * 
 *
 */
public class UsuarioExternoDAOImp extends AbstractDAO implements UsuarioExternoDAO {
	private static final Logger log =LoggerFactory.getLogger(UsuarioExternoDAOImp.class);

	@Override
	public UsuarioExternoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioExternoTO usuario = null;
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuarioExterno, idEmpresa, Usuario, Password FROM usuario_externo ");
			// The predicate holds when the bound id equals the row's idUsuarioExterno or when the
			// bound id is 0, so id 7 selects row 7 while id 0 matches every row and the first one
			// returned is used.
			strSQL.append("WHERE (?) IN (idUsuarioExterno, 0) ");
			// Apertura de la conexión a la base de datos 
			conn = getConnection(session);
			// Preparación de la consulta
			pstmt = conn.prepareStatement(strSQL.toString());
			// The Integer is unboxed here, so a null id throws NullPointerException, which the
			// SQLException handler below does not catch.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			// Ejecución de la consulta
			rs = pstmt.executeQuery();
			// Only the first row is mapped; usuario stays null when the query returns none.
			if ( rs.next() ){
				usuario = new UsuarioExternoTO();
				usuario.setIdUsuarioExterno(rs.getInt("idUsuarioExterno"));
				usuario.setIdEmpresa(rs.getInt("idEmpresa"));
				usuario.setUsuario(rs.getString("Usuario"));
				usuario.setPassword(rs.getString("Password"));
			} 
		} catch (SQLException e) {
			// The exception is logged and swallowed, so the caller gets null exactly as for a
			// missing row.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally{
			// The nested finally makes sure the connection is closed even when closing the result
			// set or statement throws.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			} finally {
				try {
					if (conn != null) conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + pstmt, e);
				}
			}
		}
		return usuario;
	}

	@Override
	public ArrayList<UsuarioExternoTO> getByEntity(UsuarioExternoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<UsuarioExternoTO> usuarios = null;
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuarioExterno, idEmpresa, Usuario, Password FROM usuario_externo ");
			// A row is returned only if company, user name and password all match and the row is
			// active.
			strSQL.append("WHERE idEmpresa = ? AND Usuario = ? AND Password = ? AND activo = 1 ");
			// Apertura de la conexión a la base de datos 
			conn = getConnection(session);
			// Preparación de la consulta
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdEmpresa());
			pstmt.setString(2, entity.getUsuario());
			pstmt.setString(3, entity.getPassword());
			log.info(strSQL.toString());
			// Ejecución de la consulta
			rs = pstmt.executeQuery();
			// isBeforeFirst is true only when the result set has rows, so the list is created only
			// then and an empty result returns null rather than an empty list.
			if ( rs.isBeforeFirst() )
				usuarios = new ArrayList<UsuarioExternoTO>();
			UsuarioExternoTO usuario = null;
			// A single row is added even if several rows match, so the list holds at most one
			// element.
			if ( rs.next() ){
				usuario = new UsuarioExternoTO();
				usuario.setIdUsuarioExterno(rs.getInt("idUsuarioExterno"));
				usuario.setIdEmpresa(rs.getInt("idEmpresa"));
				usuario.setUsuario(rs.getString("Usuario"));
				usuario.setPassword(rs.getString("Password"));
				usuarios.add(usuario);
			} 
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);			}
		}
		return usuarios;
	}

	@Override
	public ResultadoWS insert(UsuarioExternoTO usuario, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO usuario_externo (idEmpresa, Usuario, Password) ");
			strSQL.append("VALUES (?,?,?)");
			// Apertura de la conexión a la base de datos 
			conn = getConnection(session);
			// Preparación de la consulta para retornar el ID generado
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, usuario.getIdEmpresa());
			pstmt.setString(2, usuario.getUsuario());
			pstmt.setString(3, usuario.getPassword());
			log.info(strSQL.toString());
			// Ejecución de la consulta
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			// The generated key is read as a long and narrowed to int for the result value.
			if (rs.next())
				resultado.setValor((int)rs.getLong(1));
			else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends a missing key to the catch block, which replaces the OK
				// message with the insert-error message while the row count already set is kept.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally{
			// A failure while closing also overwrites the message with the insert error, even
			// after a successful insert.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);			
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(UsuarioExternoTO usuario, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			// Every column is overwritten, so the TO must carry all current values; fields left
			// unset are written as they are.
			strSQL.append("UPDATE usuario_externo SET idEmpresa=?, Usuario=?, Password=?, Activo=? WHERE idUsuarioExterno=?");
			// Apertura de la conexión a la base de datos 
			conn = getConnection(session);
			// Preparación de la consulta para actualizar 
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, usuario.getIdEmpresa());
			pstmt.setString(2, usuario.getUsuario());
			pstmt.setString(3, usuario.getPassword());
			pstmt.setBoolean(4, usuario.getActivo());
			pstmt.setInt(5, usuario.getIdUsuarioExterno());
			log.info(strSQL.toString());
			// Ejecución de la consulta 
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(UsuarioExternoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		try {
			// Construcción de la consulta
			StringBuilder strSQL = new StringBuilder();
			// Deletion is logical: the row stays and is only marked inactive, which hides it from
			// getByEntity but not from getById.
			strSQL.append("UPDATE usuario_externo SET Activo = 0 WHERE idUsuarioExterno = ?");
			// Apertura de la conexión a la base de datos 
			conn = getConnection(session);
			// Preparación de la consulta para actualizar 
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdUsuarioExterno());
			log.info(pstmt.toString());
			// Ejecución de la consulta 
			resultado.setResultado(pstmt.executeUpdate());
			// Delete reports with the update messages because the statement it runs is an UPDATE.
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// Closing errors replace the message with the update error after the row count was
				// already recorded.
				log.error(e.getMessage() + " - " + pstmt, e);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}

}
