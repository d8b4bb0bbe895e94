/*
 * Reads and writes per-user, per-module permission rows in tblUsuarioSeguridad for one company,
 * using connections from the inherited getConnection. Each method opens its own connection,
 * statement and, for reads, result set, logs the bound statement, and closes them in a finally
 * block, so calls share nothing but the static logger. Reads return only rows with activo = 1. The
 * list and write calls take the company from the session, while the three-key lookup takes it as
 * an argument. Writes report through a ResultadoWS holding the affected row count and a bundle
 * message, or 0 and an error message on failure.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.UsuarioSeguridadDAO;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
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

public class UsuarioSeguridadDAOImp extends FAdminAbstractDAO implements UsuarioSeguridadDAO {

	private static Logger log = LoggerFactory.getLogger(UsuarioSeguridadDAOImp.class);

	public UsuarioSeguridadDAOImp() {
		super();
	}

	@Override
	public UsuarioSeguridadTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		// The single-key lookup is rejected; callers needing one row use the overload keyed by
		// user, module and company.
		throw new NotSupportedOperation("Metodo no Implementado");
	}

	/**
	 * Returns the active row for the exact user, module and company, or null when none matches or
	 * an SQLException occurs, since such errors are only logged. Only the first matching row is
	 * read, and activo is not copied into the result. setInt unboxes the Integer arguments, so a
	 * null id throws a NullPointerException that is not caught here.
	 */
	public UsuarioSeguridadTO getById(Integer idUsuario, Integer idModulo, Integer idEmpresa, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		UsuarioSeguridadTO consulta = null;

		// index is advanced once per bind, so the setInt calls must stay in the same order as the
		// placeholders in the SQL text.
		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idModulo, idEmpresa, permisos, activo ");
			strSQL.append("from tblUsuarioSeguridad ");
			strSQL.append("where idUsuario = ? and idModulo = ? and idEmpresa = ? and activo = 1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++, idUsuario);
			pstmt.setInt(index++, idModulo);
			pstmt.setInt(index++, idEmpresa);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new UsuarioSeguridadTO();

				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setIdModulo(rs.getInt("idModulo"));
				// JDBC matches column labels case-insensitively, so "IdEmpresa" still reads the
				// selected idEmpresa column.
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setPermisos(rs.getString("permisos"));

			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				// Resources are closed in reverse order of opening, and each null check covers a
				// failure that happened before that resource was created.
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return consulta;
	}

	/**
	 * Lists the active rows for the session's company, using 0 as a wildcard for user or module.
	 * For example, idUsuario null and idModulo 5 bind 0 and 5, which returns every user's active
	 * row for module 5. The result is an empty list when nothing matches, and null when an
	 * SQLException occurs before the list is created. A failure while iterating returns the rows
	 * read so far. The entity must be non-null.
	 */
	@Override
	public ArrayList<UsuarioSeguridadTO> getByEntity(UsuarioSeguridadTO entity, DBSessionTO session)
			throws NotSupportedOperation {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		UsuarioSeguridadTO consulta = null;
		ArrayList<UsuarioSeguridadTO> resultado = null;

		int index = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idModulo, idEmpresa, permisos, activo ");
			strSQL.append("from tblUsuarioSeguridad ");
			// a parameter value of 0 matches every user / module
			strSQL.append(
					"where (?) IN (idUsuario,0) and (?) IN (idModulo,0) and idEmpresa = ? and activo = 1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			// Null or non-positive ids bind 0, the wildcard; for example, -3 becomes 0 and matches
			// every user.
			pstmt.setInt(index++,
					(entity.getIdUsuario() != null && entity.getIdUsuario() > 0) ? entity.getIdUsuario() : 0);
			pstmt.setInt(index++,
					(entity.getIdModulo() != null && entity.getIdModulo() > 0) ? entity.getIdModulo() : 0);
			// The company always comes from the session and never from the entity, which keeps
			// results within the caller's company.
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			resultado = new ArrayList<UsuarioSeguridadTO>();

			while (rs.next()) {
				consulta = new UsuarioSeguridadTO();

				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setIdModulo(rs.getInt("idModulo"));
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setPermisos(rs.getString("permisos"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}

	/**
	 * Inserts an active row for the session's company. The result is the executeUpdate count,
	 * which is 1 for this single-row insert. Note the column order: idEmpresa comes before
	 * idModulo here, unlike in the SELECTs.
	 */
	@Override
	public ResultadoWS insert(UsuarioSeguridadTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblUsuarioSeguridad ");
			strSQL.append("(idUsuario, idEmpresa, idModulo, permisos, activo) ");
			strSQL.append("VALUES (?,?,?,?,?) ");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			// A null idUsuario or idModulo fails on unboxing, and the NullPointerException handler
			// below reports it with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setString(parameterIndex++, entity.getPermisos());
			pstmt.setBoolean(parameterIndex++, true);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// If no statement was created, pstmt.close() throws, and this handler sets the result
			// to 0 with the insert error message, replacing any message set earlier.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Replaces only permisos for the given user, module and session company. There is no activo
	 * filter, so deactivated rows are updated as well. When no row matches, the result is 0 but
	 * the message is still the success message.
	 */
	@Override
	public ResultadoWS update(UsuarioSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuarioSeguridad SET permisos=? ");
			strSQL.append("WHERE IdUsuario= ? AND idModulo = ? AND idEmpresa = ? ");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());

			// permisos is bound first because its SET placeholder comes before the WHERE
			// placeholders.
			pstmt.setString(parameterIndex++, entity.getPermisos());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * A soft delete: it sets activo to 0, so the row drops out of getById and getByEntity but
	 * stays in the table, where update still reaches it.
	 */
	@Override
	public ResultadoWS delete(UsuarioSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuarioSeguridad SET activo=0 ");
			strSQL.append("WHERE IdUsuario= ? AND idModulo = ? AND idEmpresa = ? ");
			
			conn = getConnection();
			
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			
			// The number of rows deactivated. If the user, module and company match no row this is
			// 0, still paired with the success message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		}  catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

}
