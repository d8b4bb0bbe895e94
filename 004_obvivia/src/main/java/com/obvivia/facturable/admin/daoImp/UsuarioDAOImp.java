/*
 * Reads and writes user rows in tblUsuario through plain JDBC. It also answers quota questions by
 * comparing per-client or per-office limits with counts of active users. Every method gets a fresh
 * connection from the inherited getConnection, prepares one statement, binds its parameters, maps
 * any rows into UsuarioAdminTO objects or a ResultadoWS, and closes everything in a finally block.
 * No state is shared between calls beyond the static logger, so the methods can be called in any
 * order. An SQLException is logged and swallowed: lookups then fall back to null, false or an
 * empty result, and writes put an error text into the ResultadoWS they return. Judging by the
 * joins, tipoPadre=1 ties a user's IdPadre to tblCliente and tipoPadre=2 ties it to tblDespacho,
 * and most reads keep only rows with Activo=1 and often version=1.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.UsuarioDAO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets its connections from FAdminAbstractDAO and implements the UsuarioDAO contract. Each method
 * owns and closes its own Connection, PreparedStatement and ResultSet, so none of them leaks JDBC
 * objects to callers.
 */
public class UsuarioDAOImp extends FAdminAbstractDAO implements UsuarioDAO {

	/**
	 * Many methods log pstmt.toString(). What that prints, bound values or only placeholders,
	 * depends on the JDBC driver. The methods that log strSQL instead only ever show the
	 * placeholder text.
	 */
	private static final Logger log = LoggerFactory.getLogger(UsuarioDAOImp.class);

	/**
	 * Compares the client's NumeroUsuarios with the number of its active users whose type is not
	 * 13 and whose parent type is 1. The LEFT JOIN keeps the client row even when it has no users,
	 * so the count is then 0. For example, NumeroUsuarios=5 with 3 such users evaluates 5>3, which
	 * is 1, so the method returns true; with 5 users it evaluates 0 and returns false.
	 */
	public boolean tieneUsuariosDisponibles(int clienteId) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		try {
			conn = getConnection();
			// The aggregate runs without GROUP BY, so the single client selected by IdCliente
			// yields at most one row. A NULL NumeroUsuarios makes the comparison NULL, which
			// getInt reads as 0.
			String strSQL = "select NumeroUsuarios>count(IdUsuario) from tblcliente c "
					+ "LEFT JOIN tblusuario u ON IdPadre=c.IdCliente and tipoPadre=1 and IdTipoUsuario<>13 and u.Activo=1 "
					+ "WHERE IdCliente=? ";

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setInt(1, clienteId);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {

				// A SQL comparison comes back as the integer 1 or 0, so only 1 means there is room
				// for another user. A NULL reads as 0 and gives false, as does a missing row.
				resultado = rs.getInt(1) == 1;
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Counts the active users linked to one company through portal_empresa_usuario and compares
	 * that count with the owning client's NumeroUsuariosExternos. The result is grouped by client,
	 * and only the first grouped row is read.
	 */
	public boolean tieneUsuariosPortalDisponibles(int empresaId) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		try {
			conn = getConnection();
			String strSQL = "select NumeroUsuariosExternos>count(IdUsuario) from tblcliente c "
					+ "    LEFT JOIN tblempresa e on c.IdCliente=e.IdCliente "
					+ "    LEFT JOIN portal_empresa_usuario p on e.IdEmpresa=p.empresa_id "
					+ "    LEFT JOIN tblusuario u on  u.IdUsuario=p.usuario_id WHERE e.IdEmpresa=? and u.Activo=1 "
					+ "GROUP BY c.IdCliente";

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setInt(1, empresaId);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {

				// As in the other quota checks, true only when the database returns 1 for "limit
				// greater than count". No row at all leaves resultado false.
				resultado = rs.getInt(1) == 1;
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Same quota pattern for offices. It compares NumeroContadores with the office's active users
	 * whose parent type is 2.
	 */
	public boolean tieneContadoresDisponibles(int despachoId) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		try {
			conn = getConnection();
			// IFNULL turns a NULL limit into 0, so an office with no limit set compares 0>count
			// and yields 0 rather than NULL. For example, NumeroContadores=2 with one active user
			// gives 2>1, which is 1, so the result is true.
			String strSQL = "select IFNULL(d.NumeroContadores,0)>IFNULL(count(IdUsuario),0) ";
			strSQL += "from tblDespacho d left join tblusuario u on u.idPadre = d.idDespacho and u.IdPadre=? AND tipoPadre=2 AND u.Activo=1 ";
			strSQL += " where d.idDespacho=? ";
			pstmt = conn.prepareStatement(strSQL);
			// The same despachoId fills both placeholders: the first restricts the join condition
			// and the second selects the office row in WHERE. The two must stay equal.
			pstmt.setInt(1, despachoId);
			pstmt.setInt(2, despachoId);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado = rs.getInt(1) == 1;
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Counts only active users of type 13 with parent type 1 against numeroUsuariosMoviles.
	 * tieneUsuariosDisponibles counts the same client's active users excluding type 13, so each
	 * active client user falls under exactly one of the two quotas.
	 */
	public boolean tieneUsuariosMovilesDisponibles(int clienteId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		try {
			conn = getConnection();
			String strSQL = "select numeroUsuariosMoviles>count(IdUsuario) from tblcliente c "
					+ "LEFT JOIN tblusuario u ON u.IdPadre = c.IdCliente and tipoPadre=1 and IdTipoUsuario=13 and u.Activo=1 "
					+ "WHERE IdCliente=? GROUP BY c.IdCliente";
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setInt(1, clienteId);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				// 1 means the mobile limit exceeds the current count. 0, NULL or no grouped row
				// all give false.
				resultado = rs.getInt(1) == 1;
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * True when at least one active row has exactly this login; it does not filter on version. A
	 * database error also gives false, so callers cannot tell a failure from an unknown login.
	 */
	@Override
	public boolean existe(String usuario) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario FROM tblUsuario ");
			strSQL.append("WHERE Usuario = ? AND Activo = 1");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuario);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// rs.next() is enough here because only the existence of a row matters, not its
			// contents.
			resultado = rs.next();
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return resultado;
	}

	/**
	 * Walks from an active user with parent type 1 to its owning client and returns that client's
	 * email column. The result is null when nothing matches or on error. With several matches only
	 * the first row is used.
	 */
	@Override
	public String getEmailClienteByUsuario(String usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String email = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT email FROM tblCliente c INNER JOIN tblUsuario u ON c.idCliente = u.idPadre ");
			strSQL.append("WHERE u.usuario = ? AND u.activo=1 and tipoPadre=1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuario);
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				email = rs.getString("email");
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				// The isClosed checks mean a resource closed earlier is not closed twice. The
				// checks call the driver themselves, so they sit inside the same try.
				if (rs != null && !rs.isClosed())
					rs.close();
				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage());
			}
		}
		return email;
	}

	/**
	 * Returns the email column joined from tbldespacho for an active accountant-type user whose
	 * parent type is 2. Because the join is a LEFT JOIN, a user whose office row is missing still
	 * matches but yields a null email.
	 */
	@Override
	public String getEmailDespachoByUsuario(String usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String email = null;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT email FROM tblusuario u ");
			sql.append("LEFT JOIN tbldespacho d ON d.idDespacho = u.IdPadre ");
			sql.append("WHERE u.usuario = ? AND u.idTipoUsuario =");
			// The type id comes from the enum constant and is appended to the SQL text, so the
			// login is the only bound parameter.
			sql.append(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario()).append(" ");
			sql.append("AND u.activo = 1 and tipoPadre=2 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, usuario);
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				email = rs.getString("email");
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null && !rs.isClosed())
					rs.close();
				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage());
			}
		}
		return email;
	}

	/**
	 * Looks up an active user by login and password value. It returns a fully mapped copy from the
	 * database, or null when nothing matches or the query fails. The password is compared exactly
	 * as the caller passes it, so the caller must supply it in the same form it is stored.
	 */
	@Override
	public UsuarioAdminTO validaUsuario(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO newUsuario = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idUsuario, IdTipoUsuario, Nombre, Usuario, Password, ResetPassword, activo, IdPadre FROM tblUsuario ");
			strSQL.append("WHERE Usuario = ? ");
			strSQL.append("AND Password = ? ");
			strSQL.append("AND Activo = 1 ");
			strSQL.append("AND version = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuario.getUsuario());
			pstmt.setString(2, usuario.getPassword());
			// version is bound as a boolean: any positive getVersion() matches rows with
			// version=1, and zero or a negative value matches version=0. For example,
			// getVersion()=2 binds true.
			pstmt.setBoolean(3, usuario.getVersion() > 0 ? true : false);
			// Only the statement text with its question marks is logged here, never the login or
			// password values.
			log.debug(strSQL.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {

				newUsuario = new UsuarioAdminTO();
				newUsuario.setIdUsuario(rs.getInt("idUsuario"));
				newUsuario.setIdTipoUsuario(rs.getInt("IdTipoUsuario"));
				newUsuario.setNombre(rs.getString("Nombre"));
				newUsuario.setUsuario(rs.getString("Usuario"));
				newUsuario.setPassword(rs.getString("Password"));
				// Only a stored 1 counts as true for both ResetPassword and activo; any other
				// number gives false.
				newUsuario.setResetPassword(rs.getInt("ResetPassword") == 1 ? true : false);
				newUsuario.setActivo(rs.getInt("activo") == 1 ? true : false);
				newUsuario.setIdPadre(rs.getInt("IdPadre"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null && !rs.isClosed())
					rs.close();
				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage());
			}
		}

		return newUsuario;

	}

	/**
	 * Finds a user of the company's client who has a tblModuloEmpresa row for module 8 and parent
	 * type 1. It reads only the first match and applies no activo filter.
	 */
	@Override
	public UsuarioAdminTO getUsuarioAdministradorByIdEmpresa(int idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO usuario = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT u.idUsuario, u.IdTipoUsuario, u.Nombre, u.Usuario, u.Password, u.ResetPassword, u.activo, u.IdPadre ");
			strSQL.append("FROM tblUsuario u ");
			strSQL.append("JOIN tblEmpresa e ON e.idCliente = u.idPadre ");
			strSQL.append("JOIN tblModuloEmpresa me ON me.idUsuario = u.idUsuario AND idModulo = 8 ");
			strSQL.append("WHERE e.idEmpresa = ? and tipoPadre=1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The object is created before the row check, so a company with no matching user
			// returns an empty UsuarioAdminTO rather than null. Callers must inspect its fields.
			// Null comes back only if an SQLException occurs before this line.
			usuario = new UsuarioAdminTO();
			if (rs.next()) {
				usuario = new UsuarioAdminTO();
				usuario.setIdUsuario(rs.getInt("idUsuario"));
				usuario.setIdTipoUsuario(rs.getInt("IdTipoUsuario"));
				usuario.setNombre(rs.getString("Nombre"));
				usuario.setUsuario(rs.getString("Usuario"));
				usuario.setPassword(rs.getString("Password"));
				usuario.setResetPassword(rs.getInt("ResetPassword") == 1 ? true : false);
				usuario.setActivo(rs.getInt("activo") == 1 ? true : false);
				usuario.setIdPadre(rs.getInt("IdPadre"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return usuario;
	}

	/**
	 * Builds the list of active, version-1 users of a company's client, filtered to the given user
	 * types and ordered by id. The actual query runs in getUsuarios.
	 */
	@Override
	public List<UsuarioAdminTO> getUsuariosActivos(int idEmpresa, TipoUsuarioAdmin... tipos) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT u.idUsuario, u.idTipoUsuario, u.Nombre, u.Usuario, u.Password, u.Activo, u.IdPadre, u.clave FROM tblUsuario u  ");
		strSQL.append("INNER JOIN (SELECT c.idCliente, e.idEmpresa FROM tblCliente c  ");
		strSQL.append("INNER JOIN tblEmpresa e ON e.idCliente = c.idCliente) AS c ON c.idCliente = u.idPadre ");
		strSQL.append("WHERE c.idEmpresa = ? AND u.Activo = 1 ");
		strSQL.append("AND u.idTipoUsuario IN (");
		// Without this default, null or an empty varargs array would leave "IN ()", which is not
		// valid SQL. So no types means PRINCIPAL and NORMAL.
		if (tipos == null || tipos.length == 0) {
			strSQL.append(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario()).append(",");
			strSQL.append(TipoUsuarioAdmin.NORMAL.getIdTipoUsuario());
		} else {
			// Each type becomes its numeric id joined by commas. For example, two types with ids 2
			// and 3 produce "IN (2,3)". These ids come from the enum, so only the company id is a
			// placeholder.
			strSQL.append(
					Arrays.stream(tipos).map(t -> String.valueOf(t.getIdTipoUsuario())).collect(Collectors.joining(",")));
		}
		strSQL.append(") ");
		strSQL.append("AND u.version = 1 and tipoPadre=1  ORDER BY u.idUsuario ASC; ");
		return getUsuarios(idEmpresa, strSQL.toString());
	}

	/**
	 * Same query as the default case of getUsuariosActivos, minus the Activo=1 condition, so
	 * deactivated PRINCIPAL and NORMAL users are included too. Their activo field shows which is
	 * which.
	 */
	@Override
	public List<UsuarioAdminTO> getUsuariosActivosYInactivos(int idEmpresa) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT u.idUsuario, u.idTipoUsuario, u.Nombre, u.Usuario, u.Password, u.Activo, u.IdPadre, u.clave FROM tblUsuario u  ");
		strSQL.append("INNER JOIN (SELECT c.idCliente, e.idEmpresa FROM tblCliente c  ");
		strSQL.append("INNER JOIN tblEmpresa e ON e.idCliente = c.idCliente) AS c ON c.idCliente = u.idPadre ");
		strSQL.append("WHERE c.idEmpresa = ? ");
		strSQL.append("AND u.idTipoUsuario IN (").append(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario()).append(",");
		strSQL.append(TipoUsuarioAdmin.NORMAL.getIdTipoUsuario()).append(") ");
		strSQL.append("AND u.version = 1 and tipoPadre=1  ORDER BY u.idUsuario ASC; ");
		return getUsuarios(idEmpresa, strSQL.toString());
	}

	/**
	 * Shared executor for queries whose only placeholder is the company id and whose columns
	 * include clave. It returns an empty list when there are no rows, or null if the statement
	 * fails before the list exists. If a failure happens mid-loop, it returns the rows read so
	 * far.
	 */
	private List<UsuarioAdminTO> getUsuarios(int idEmpresa, String sql) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<UsuarioAdminTO> usuarios = null;
		try {
			conn = getConnection();

			pstmt = conn.prepareStatement(sql);
			// Binds position 1 only. Any SQL passed in with a second placeholder would fail at
			// execution and end up as a null result.
			pstmt.setInt(1, idEmpresa);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			usuarios = new ArrayList<UsuarioAdminTO>();
			while (rs.next()) {
				UsuarioAdminTO usuarioConsulta = new UsuarioAdminTO();
				usuarioConsulta.setIdUsuario(rs.getInt("idUsuario"));
				usuarioConsulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				usuarioConsulta.setNombre(rs.getString("Nombre"));
				usuarioConsulta.setUsuario(rs.getString("Usuario"));
				usuarioConsulta.setPassword(rs.getString("Password"));
				usuarioConsulta.setActivo(rs.getInt("Activo") == 1);
				usuarioConsulta.setIdPadre(rs.getInt("idPadre"));
				usuarioConsulta.setClave(rs.getString("clave"));
				usuarios.add(usuarioConsulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return usuarios;
	}

	/**
	 * Returns the ids of other active, version-1 users with the same login, excluding the caller's
	 * own idUsuario. A non-empty list therefore means the login is already taken by another
	 * account. Only idUsuario is filled in each returned object.
	 */
	@Override
	public List<UsuarioAdminTO> getUsuarioByUsuario(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<UsuarioAdminTO> usuarios = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario FROM tblUsuario ");
			strSQL.append("WHERE Usuario = ? AND idUsuario <> ? AND version = 1 AND activo = 1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuario.getUsuario());
			pstmt.setInt(2, usuario.getIdUsuario());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			usuarios = new ArrayList<>();
			while (rs.next()) {
				UsuarioAdminTO usuarioConsulta = new UsuarioAdminTO();
				usuarioConsulta.setIdUsuario(rs.getInt("idUsuario"));
				usuarios.add(usuarioConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuarios;

	}

	/**
	 * Returns the active user with this id, or null when the user is inactive, missing or the
	 * query fails. ResetPassword and clave are not read.
	 */
	@Override
	public UsuarioAdminTO getUsuarioById(int id) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idTipoUsuario, Nombre, Usuario, Password, Activo, IdPadre FROM tblUsuario ");
			strSQL.append("WHERE idUsuario=? ");
			strSQL.append("AND activo=1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new UsuarioAdminTO();
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setPassword(rs.getString("Password"));
				consulta.setActivo(rs.getInt("Activo") == 1);
				consulta.setIdPadre(rs.getInt("IdPadre"));

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Looks up by login among active rows only, with no version filter. There is no ORDER BY, so
	 * if several rows share the login, the database decides which one becomes the result.
	 */
	@Override
	public UsuarioAdminTO getUsuarioByUsuario(String usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idTipoUsuario, Nombre, Usuario, Password, Activo, IdPadre FROM tblUsuario ");
			strSQL.append("WHERE usuario=? ");
			strSQL.append("AND activo=1 ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, usuario);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new UsuarioAdminTO();
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setPassword(rs.getString("Password"));
				consulta.setActivo(rs.getInt("Activo") == 1);
				consulta.setIdPadre(rs.getInt("IdPadre"));

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * The "(?) IN (column, 0)" form makes 0 a wildcard: a bound 0 matches every row, while any
	 * other value must equal the column. For example, idUsuario=0 with isActivo() false binds 0
	 * and 0, so the query returns all users, active and inactive. idUsuario=7 with isActivo() true
	 * returns user 7 only while active.
	 */
	@Override
	public List<UsuarioAdminTO> getUsuariosById(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<UsuarioAdminTO> usuarios = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idTipoUsuario, Nombre, Usuario, Password, Activo, IdPadre FROM tblUsuario ");
			strSQL.append("WHERE (?) IN (idUsuario, 0) ");
			strSQL.append("AND (?) IN (activo, 0) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, usuario.getIdUsuario());
			// isActivo() false binds the wildcard, not a filter for inactive rows, so this method
			// cannot select only deactivated users.
			pstmt.setInt(2, (usuario.isActivo()) ? 1 : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			usuarios = new ArrayList<UsuarioAdminTO>();
			while (rs.next()) {
				// idTipoUsuario is selected but not copied into the returned objects.
				UsuarioAdminTO usuarioConsulta = new UsuarioAdminTO();
				usuarioConsulta.setIdUsuario(rs.getInt("idUsuario"));
				usuarioConsulta.setNombre(rs.getString("Nombre"));
				usuarioConsulta.setUsuario(rs.getString("Usuario"));
				usuarioConsulta.setPassword(rs.getString("Password"));
				usuarioConsulta.setActivo(rs.getInt("Activo") == 1);
				usuarioConsulta.setIdPadre(rs.getInt("IdPadre"));
				usuarios.add(usuarioConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuarios;
	}

	/**
	 * Searches version-1 users with optional filters and returns them sorted by nombre. Unlike
	 * getUsuariosById, Activo is an exact match here, so isActivo() false returns only inactive
	 * users. Type, parent and tipoPadre use 0 as "any".
	 */
	@Override
	public List<UsuarioAdminTO> getUsuariosBySearch(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<UsuarioAdminTO> usuarios = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idTipoUsuario, Nombre, Usuario, Activo, password, IdPadre ");
			strSQL.append("FROM tblUsuario ");
			strSQL.append("WHERE Activo=? ");
			strSQL.append("AND (?) IN (idTipoUsuario, 0) ");
			strSQL.append("AND (?) IN (idPadre, 0) ");

			// A null name or login adds no LIKE clause. An empty string still adds one, which then
			// matches every non-null value because the pattern becomes "%%".
			if (usuario.getNombre() != null)
				strSQL.append("AND Nombre LIKE (?) ");
			if (usuario.getUsuario() != null)
				strSQL.append("AND Usuario LIKE (?) ");
			strSQL.append("and (?) IN (tipoPadre,0) ");
			strSQL.append("AND version = 1 ORDER BY nombre");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			// Parameters are bound in the same order the clauses were appended, and idx advances
			// only for clauses actually present. Adding a filter means changing both places
			// together. For example, activo true, type null, parent 5, name "ana", login null and
			// tipoPadre 1 bind 1, 0, 5, "%ana%", 1.
			int idx = 1;
			pstmt.setInt(idx++, (usuario.isActivo()) ? 1 : 0);
			// A null or non-positive type id becomes the wildcard 0. The parent id on the next
			// line is treated the same way.
			pstmt.setInt(idx++, (usuario.getIdTipoUsuario() != null)
					? (usuario.getIdTipoUsuario() > 0) ? usuario.getIdTipoUsuario() : 0 : 0);
			pstmt.setInt(idx++,
					(usuario.getIdPadre() != null) ? (usuario.getIdPadre() > 0) ? usuario.getIdPadre() : 0 : 0);
			if (usuario.getNombre() != null)
				pstmt.setString(idx++, "%" + usuario.getNombre() + "%");
			if (usuario.getUsuario() != null)
				pstmt.setString(idx++, "%" + usuario.getUsuario() + "%");
			pstmt.setInt(idx, usuario.getTipoPadre());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			usuarios = new ArrayList<UsuarioAdminTO>();
			while (rs.next()) {
				UsuarioAdminTO usuarioConsulta = new UsuarioAdminTO();
				usuarioConsulta.setIdUsuario(rs.getInt("idUsuario"));
				usuarioConsulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				usuarioConsulta.setNombre(rs.getString("Nombre"));
				usuarioConsulta.setUsuario(rs.getString("usuario"));
				usuarioConsulta.setActivo(rs.getInt("Activo") == 1);
				usuarioConsulta.setPassword(rs.getString("password"));
				usuarioConsulta.setIdPadre(rs.getInt("IdPadre"));
				usuarios.add(usuarioConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuarios;
	}

	/**
	 * Finds the active, version-1 client user (parent type 1) that matches type, parent and login
	 * exactly. It returns the first row by name, or null when none matches.
	 */
	@Override
	public UsuarioAdminTO getUsuarioByIdPadre(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO resultado = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario, idTipoUsuario, Nombre, Usuario, Activo, password, IdPadre FROM tblUsuario ");
			strSQL.append("WHERE activo = 1 ");
			strSQL.append("AND idTipoUsuario = ? ");
			strSQL.append("AND idPadre = ? ");
			strSQL.append("AND usuario = ? and tipoPadre=1 ");
			strSQL.append("AND version = 1 ORDER BY nombre");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Type and parent are unboxed into setInt, so both must be set. A null here throws a
			// NullPointerException, which is not caught because only SQLException is handled.
			pstmt.setInt(1, usuario.getIdTipoUsuario());
			pstmt.setInt(2, usuario.getIdPadre());
			pstmt.setString(3, usuario.getUsuario());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado = new UsuarioAdminTO();
				resultado.setIdUsuario(rs.getInt("idUsuario"));
				resultado.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				resultado.setNombre(rs.getString("Nombre"));
				resultado.setUsuario(rs.getString("usuario"));
				resultado.setActivo(rs.getInt("Activo") == 1);
				resultado.setPassword(rs.getString("password"));
				resultado.setIdPadre(rs.getInt("IdPadre"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Inserta un nuevo usuario y devuelve el id del usuario registrado en caso de
	 * \u00e9xito
	 */
	@Override
	public ResultadoWS insertUsuario(UsuarioAdminTO usuario) {

		// The result object is created up front so that every path, including a failure, returns a
		// ResultadoWS carrying either the new id in valor or an error message.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblUsuario (IdTipoUsuario, Nombre, Usuario, Password, ResetPassword ,Activo, IdPadre, version,clave,tipoPadre) ");
			// version is written as the literal 1, so there are nine placeholders, filled in the
			// column order listed above.
			strSQL.append("VALUES (?,?,?,?,?,?,?,1,?,?)");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			// A missing or non-positive type is stored as SQL NULL. The 0 passed to setNull is the
			// value of java.sql.Types.NULL.
			if (usuario.getIdTipoUsuario() != null && usuario.getIdTipoUsuario() > 0) {
				pstmt.setInt(parameterIndex++, usuario.getIdTipoUsuario());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}

			// The name goes through the toolkit truncation helper with a limit of 200 characters
			// before it is stored.
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(usuario.getNombre(), 200));
			// Every plain space is removed from the login; for example, "ana lopez" is stored as
			// "analopez". Tabs and other whitespace are kept. A null login throws a
			// NullPointerException here, which is not caught.
			pstmt.setString(parameterIndex++, usuario.getUsuario().replaceAll(" ", ""));
			pstmt.setString(parameterIndex++, usuario.getPassword());
			// New users are always stored with ResetPassword=1. updateReset is what clears it
			// later.
			pstmt.setInt(parameterIndex++, 1);
			pstmt.setInt(parameterIndex++, (usuario.isActivo()) ? 1 : 0);
			pstmt.setInt(parameterIndex++, usuario.getIdPadre());
			pstmt.setString(parameterIndex++, usuario.getClave());
			// A tipoPadre of 0 defaults to 1, the client parent type. The default is written back
			// into the caller's object as well as into the row.
			if (usuario.getTipoPadre() == 0) {
				usuario.setTipoPadre(1);
			}
			pstmt.setInt(parameterIndex, usuario.getTipoPadre());

			log.info(strSQL.toString());

			// resultado receives the affected row count, which is 1 for a successful single-row
			// insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// A missing generated key is turned into an SQLException so that the catch below sets
			// the error message. The catch changes only the message, so resultado keeps the row
			// count already stored.
			ResultSet rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(AdministratorBundle.ERROR_USUARIO_INSERT));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(AdministratorBundle.ERROR_USUARIO_INSERT));
			}
		}

		return resultadoWS;
	}

	/**
	 * Nombre and Usuario are always written, even when null. Password and clave are written only
	 * when non-empty, so blank values keep what is stored. For example, password "x" with an empty
	 * clave produces "SET Nombre=?, Usuario=? , Password=? WHERE idUsuario=?" with four bound
	 * positions.
	 */
	@Override
	public ResultadoWS updateUsuario(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET Nombre=?, Usuario=? ");
			if (usuario.getPassword() != null && !usuario.getPassword().isEmpty())
				strSQL.append(", Password=? ");
			if (usuario.getClave() != null && !usuario.getClave().isEmpty())
				strSQL.append(", clave=? ");
			strSQL.append("WHERE idUsuario=? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, usuario.getNombre());
			pstmt.setString(parameterIndex++, usuario.getUsuario());
			// These conditions must repeat the ones used to build the SQL; otherwise
			// parameterIndex would drift away from the placeholders.
			if (usuario.getPassword() != null && !usuario.getPassword().isEmpty())
				pstmt.setString(parameterIndex++, usuario.getPassword());
			if (usuario.getClave() != null && !usuario.getClave().isEmpty())
				pstmt.setString(parameterIndex++, usuario.getClave());
			pstmt.setInt(parameterIndex, usuario.getIdUsuario());

			log.info(strSQL.toString());
			pstmt.executeUpdate();
			// resultado is set to 1 whenever the statement runs without an exception, whatever
			// number of rows it changed.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Unlike the other updates, this one uses the affected row count. An unknown id changes 0 rows
	 * and returns the error text without setting resultado.
	 */
	@Override
	public ResultadoWS updateNombre(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET Nombre = ? WHERE IdUsuario=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, usuario.getNombre());
			pstmt.setInt(parameterIndex, usuario.getIdUsuario());

			log.info(pstmt.toString());
			int resultado = pstmt.executeUpdate();
			if (resultado > 0) {
				resultadoWS.setResultado(resultado);
				resultadoWS.setMensaje("El nombre se ha cambiado exitosamente.");
			} else {
				resultadoWS.setMensaje("ERROR: No se ha podido cambiar el nombre.");
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido cambiar el nombre.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido cambiar el nombre.");
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites clave for the given id with whatever value is passed, including null. There is no
	 * version or activo filter, and resultado is 1 whenever no exception occurs.
	 */
	@Override
	public ResultadoWS updateClaveCorta(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET clave=? ");
			strSQL.append("WHERE IdUsuario=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, usuario.getClave());
			pstmt.setInt(parameterIndex, usuario.getIdUsuario());

			log.info(strSQL.toString());
			pstmt.executeUpdate();

			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("Los datos se han cambiado exitosamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido cambiar el password.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido cambiar el password.");
			}
		}
		return resultadoWS;

	}

	/**
	 * Overwrites Password for the given id with the value as passed; no transformation happens
	 * here. As in updateClaveCorta, resultado is 1 on any run without an exception.
	 */
	@Override
	public ResultadoWS updatePassword(UsuarioAdminTO usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET Password=? ");
			strSQL.append("WHERE IdUsuario=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, usuario.getPassword());
			pstmt.setInt(parameterIndex, usuario.getIdUsuario());

			log.info(strSQL.toString());
			pstmt.executeUpdate();

			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("Los datos se han cambiado exitosamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido cambiar el password.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido cambiar el password.");
			}
		}
		return resultadoWS;
	}

	/**
	 * Clears the ResetPassword flag that insertUsuario sets. resultado is the affected row count,
	 * so 0 means the id was not found or the row is not version 1.
	 */
	@Override
	public ResultadoWS updateReset(int idUsuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET ResetPassword = 0 ");
			strSQL.append("WHERE IdUsuario=? ");
			strSQL.append("AND version = 1");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, idUsuario);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("El password se ha cambiado exitosamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido cambiar el password.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido cambiar el password.");
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Sets activo back to 1 on a version-1 row, undoing deleteUsuario. The affected row count goes
	 * into resultado, so 0 means nothing was reactivated.
	 */
	public ResultadoWS reactivarUsuario(int idUsuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET activo = 1 ");
			strSQL.append("WHERE IdUsuario=? ");
			strSQL.append("AND version = 1");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, idUsuario);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("El usuario se ha reactivado exitosamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido reactivar el usuario.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido reactivar el usuario.");
			}
		}
		return resultadoWS;
	}

	/**
	 * Deletes softly: the row stays and only activo becomes 0. Every query here that filters on
	 * Activo=1 then ignores the user, and reactivarUsuario can restore it.
	 */
	@Override
	public ResultadoWS deleteUsuario(int usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET activo = 0 ");
			strSQL.append("WHERE idUsuario=? ");
			strSQL.append("AND version = 1");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, usuario);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se borr\u00f3 correctamente.");
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido borrar la informaci\u00f3n.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido borrar la informaci\u00f3n.");
			}
		}
		return resultadoWS;

	}

	/**
	 * Deactivates by login rather than by id, so every version-1 row sharing that login is
	 * switched off. resultado can therefore be greater than 1.
	 */
	@Override
	public ResultadoWS desactivarUsuario(String usuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblUsuario SET Activo = 0 ");
			strSQL.append("WHERE Usuario=? ");
			strSQL.append("AND version = 1");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(1, usuario);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;

	}

	/**
	 * Lists the active accountant-type users whose parent is this office (parent type 2), ordered
	 * by name. The list is empty when there are none, or null if the query fails before the list
	 * is created.
	 */
	@Override
	public ArrayList<UsuarioAdminTO> getContadoresByDespacho(int idDespacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<UsuarioAdminTO> usuarios = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idUsuario,idTipoUsuario,nombre,usuario,idPadre,activo FROM tblusuario WHERE idTipoUsuario=")
					.append(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario()).append(" ")
					.append("AND idPadre=? AND activo=1 and tipoPadre=2 ORDER BY nombre");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idDespacho);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			usuarios = new ArrayList<UsuarioAdminTO>();
			while (rs.next()) {
				UsuarioAdminTO usuarioConsulta = new UsuarioAdminTO();

				usuarioConsulta.setIdUsuario(rs.getInt("idUsuario"));
				usuarioConsulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				usuarioConsulta.setNombre(rs.getString("Nombre"));
				usuarioConsulta.setUsuario(rs.getString("usuario"));
				usuarioConsulta.setIdPadre(rs.getInt("IdPadre"));
				usuarioConsulta.setActivo(rs.getInt("Activo") == 1);

				usuarios.add(usuarioConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuarios;
	}

	/**
	 * Finds the PRINCIPAL user of the company's client (parent type 1) with no activo filter, so a
	 * deactivated principal can still be returned. Like getUsuarioAdministradorByIdEmpresa, it
	 * returns an empty object rather than null when nothing matches.
	 */
	public UsuarioAdminTO getUsuarioPrincipalByIdEmpresa(int idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO usuario = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT u.idUsuario, u.IdTipoUsuario, u.Nombre, u.Usuario, u.Password, u.ResetPassword, u.activo, u.IdPadre ");
			strSQL.append("FROM tblUsuario u ");
			strSQL.append("JOIN tblEmpresa e ON e.idCliente = u.idPadre ");
			strSQL.append("WHERE e.idEmpresa = ? and tipoPadre=1 ")
					.append("AND idTipoUsuario=" + TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario());

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Created before the row check, so "not found" arrives as an object with unset fields.
			// Null comes only from a failure before this point.
			usuario = new UsuarioAdminTO();
			if (rs.next()) {
				usuario = new UsuarioAdminTO();
				usuario.setIdUsuario(rs.getInt("idUsuario"));
				usuario.setIdTipoUsuario(rs.getInt("IdTipoUsuario"));
				usuario.setNombre(rs.getString("Nombre"));
				usuario.setUsuario(rs.getString("Usuario"));
				usuario.setPassword(rs.getString("Password"));
				usuario.setResetPassword(rs.getInt("ResetPassword") == 1 ? true : false);
				usuario.setActivo(rs.getInt("activo") == 1 ? true : false);
				usuario.setIdPadre(rs.getInt("IdPadre"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuario;
	}

	/**
	 * Obtiene el usuario que pertenece al cliente y tiene tipo USER PRINCIPAL
	 * 
	 * @param idCliente
	 * @return Usuario con perfil PRINCIPAL o NULL si no lo encuentra
	 */
	@Override
	public UsuarioAdminTO getUsuarioPrincipalByIdCliente(int idCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO newUsuario = null;

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("SELECT idUsuario, IdTipoUsuario, Nombre, Usuario, Password, ResetPassword, activo, IdPadre ");
			sql.append("FROM tblUsuario ");
			// The client id is an int appended into the SQL text, so the statement has no
			// placeholders and nothing is bound below.
			sql.append("WHERE idTipoUsuario=")
					.append(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario())
					.append(" AND idPadre=")
					.append(idCliente)
					.append(" ");
			sql.append("AND activo=1 and tipoPadre=1 ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			log.debug(pstmt.toString());

			rs = pstmt.executeQuery();

			// The first matching row wins. With no active PRINCIPAL user, newUsuario stays null,
			// as the method's documentation states.
			if (rs.next()) {
				newUsuario = new UsuarioAdminTO();
				newUsuario.setIdUsuario(rs.getInt("idUsuario"));
				newUsuario.setIdTipoUsuario(rs.getInt("IdTipoUsuario"));
				newUsuario.setNombre(rs.getString("Nombre"));
				newUsuario.setUsuario(rs.getString("Usuario"));
				newUsuario.setPassword(rs.getString("Password"));
				newUsuario.setResetPassword(rs.getInt("ResetPassword") == 1 ? true : false);
				newUsuario.setActivo(rs.getInt("activo") == 1 ? true : false);
				newUsuario.setIdPadre(rs.getInt("IdPadre"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null && !rs.isClosed())
					rs.close();

				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();

				if (conn != null && !conn.isClosed()) {
					conn.close();
				}

			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return newUsuario;
	}


	/**
	 * Goes from the office to its client through tbldespacho.idCliente, then finds that client's
	 * active PRINCIPAL user with parent type 1. It returns null when nothing matches or on error.
	 */
	@Override
	public UsuarioAdminTO getUsuarioPrincipalByIdDespacho(int idDespacho) {
		Connection conn= null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO newUsuario = null;

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("SELECT u.idUsuario, u.IdTipoUsuario, u.Nombre, u.Usuario, u.Password, u.ResetPassword, u.activo, u.IdPadre ");
			sql.append("FROM tblusuario u ");
			sql.append("LEFT JOIN tblcliente c ON c.idCliente = u.idPadre ");
			sql.append("LEFT JOIN tbldespacho d ON d.idCliente = c.idCliente ");
			sql.append("WHERE u.idTipoUsuario=").append(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario()).append(" ");
			// idDespacho is an int written straight into the text, and the type id comes from the
			// enum, so the prepared statement binds nothing.
			sql.append("AND d.idDespacho=").append(idDespacho).append(" ");
			sql.append("AND u.activo = 1 and tipoPadre=1 ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			log.debug(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				newUsuario = new UsuarioAdminTO();
				newUsuario.setIdUsuario(rs.getInt("idUsuario"));
				newUsuario.setIdTipoUsuario(rs.getInt("IdTipoUsuario"));
				newUsuario.setNombre(rs.getString("Nombre"));
				newUsuario.setUsuario(rs.getString("Usuario"));
				newUsuario.setPassword(rs.getString("Password"));
				newUsuario.setResetPassword(rs.getInt("ResetPassword") == 1 ? true : false);
				newUsuario.setActivo(rs.getInt("u.activo") == 1 ? true : false);
				newUsuario.setIdPadre(rs.getInt("IdPadre"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null && !rs.isClosed())
					rs.close();

				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();

				if (conn != null && !conn.isClosed()) {
					conn.close();
				}

			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return newUsuario;
	}

	/**
	 * Returns the user's login only when the Commons EmailValidator accepts it as an email
	 * address. A login such as "ana" gives null, as does an unknown id or a query failure. The
	 * query applies no activo filter.
	 */
	@Override
	public String getEmailByIdUsuario(int idUsuario) {
		Connection conn= null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String email = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT usuario FROM tblusuario WHERE idUsuario=?");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idUsuario);

			log.debug(pstmt.toString());

			rs = pstmt.executeQuery();

			if(rs.next()) {
				String usuario = rs.getString("usuario");
				// isValid returns false for null, so a NULL usuario column also ends in a null
				// result.
				if(EmailValidator.getInstance().isValid(usuario)) {
					email = usuario;
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {

				if (rs != null && !rs.isClosed())
					rs.close();

				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();

				if (conn != null && !conn.isClosed()) {
					conn.close();
				}

			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return email;
	}

	/**
	 * True only when the stored type id equals the given type's id. An unknown user or a database
	 * error returns false. A null tipo throws a NullPointerException once a row is found.
	 */
	@Override
	public Boolean isTipoByIdUsuario(TipoUsuarioAdmin tipo, int idUsuario) {
		Connection conn= null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idTipoUsuario FROM tblusuario WHERE idUsuario=?");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idUsuario);

			log.debug(pstmt.toString());

			rs = pstmt.executeQuery();

			if(rs.next()) {
				// Returning from inside the try still runs the finally block, so the resources are
				// closed before the value reaches the caller.
				return tipo.getIdTipoUsuario() == rs.getInt("idTipoUsuario");
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {

				if (rs != null && !rs.isClosed())
					rs.close();

				if (pstmt != null && !pstmt.isClosed())
					pstmt.close();

				if (conn != null && !conn.isClosed()) {
					conn.close();
				}

			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Finds an active user of the company's client whose clave equals the given value. There is no
	 * tipoPadre or version filter, and it returns the first row or null. Only the SQL text is
	 * logged, not the clave.
	 */
	public UsuarioAdminTO getUsuarioByClave(String clave, int empresaId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		UsuarioAdminTO usuario = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT u.idUsuario, u.IdTipoUsuario, u.Nombre, u.Usuario, u.Password, u.IdPadre ");
			strSQL.append("FROM tblUsuario u ");
			strSQL.append("JOIN tblEmpresa e ON e.idCliente = u.idPadre ");
			strSQL.append("WHERE u.activo=1 and e.idEmpresa = ? and u.clave=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, empresaId);
			pstmt.setString(2, clave);
			log.info(strSQL.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				usuario = new UsuarioAdminTO();
				usuario.setIdUsuario(rs.getInt("idUsuario"));
				usuario.setIdTipoUsuario(rs.getInt("IdTipoUsuario"));
				usuario.setNombre(rs.getString("Nombre"));
				usuario.setUsuario(rs.getString("Usuario"));
				usuario.setPassword(rs.getString("Password"));
				usuario.setIdPadre(rs.getInt("IdPadre"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return usuario;
	}

	/**
	 * Recupera los usuarios por empresa y rol 
	 */
	@Deprecated
	public List<UsuarioAdminTO> getUsuariosByRol(int rol, int idEmpresa) {

		// Same shape as the default getUsuariosActivos query, plus a join to roles_usuario so that
		// only users holding the given role are kept. The company id binds first and the role
		// second, matching the order of the two placeholders.
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT u.idUsuario, u.idTipoUsuario, u.Nombre, u.Usuario, u.Password, u.Activo, u.IdPadre FROM tblUsuario u  ");
		strSQL.append("INNER JOIN (SELECT c.idCliente, e.idEmpresa FROM tblCliente c  ");
		strSQL.append("INNER JOIN tblEmpresa e ON e.idCliente = c.idCliente) AS c ON c.idCliente = u.idPadre ");
		strSQL.append("INNER JOIN roles_usuario ru on ru.usuario_id=u.idUsuario ");
		strSQL.append("WHERE c.idEmpresa = ? AND u.Activo = 1 AND ru.rol_id=? ");
		strSQL.append("AND u.idTipoUsuario IN (").append(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario()).append(",");
		strSQL.append(TipoUsuarioAdmin.NORMAL.getIdTipoUsuario()).append(") ");
		strSQL.append("AND u.version = 1 and tipoPadre=1 ORDER BY u.idUsuario ASC; ");

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<UsuarioAdminTO> usuarios = null;

		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);
			pstmt.setInt(2, rol);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query runs, so a failure before this point
			// returns null rather than an empty list.
			usuarios = new ArrayList<>();
			while (rs.next()) {
				UsuarioAdminTO usuarioConsulta = new UsuarioAdminTO();
				usuarioConsulta.setIdUsuario(rs.getInt("idUsuario"));
				usuarioConsulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
				usuarioConsulta.setNombre(rs.getString("Nombre"));
				usuarioConsulta.setUsuario(rs.getString("Usuario"));
				usuarioConsulta.setPassword(rs.getString("Password"));
				usuarioConsulta.setActivo(rs.getInt("Activo") == 1);
				usuarioConsulta.setIdPadre(rs.getInt("idPadre"));
				usuarios.add(usuarioConsulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return usuarios;
	}


}
