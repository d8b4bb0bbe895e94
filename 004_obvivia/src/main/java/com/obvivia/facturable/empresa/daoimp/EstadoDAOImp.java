/*
 * Reads and writes rows of tblEstado over JDBC. Each method opens its own connection from the
 * session with getConnection, binds parameters to a prepared statement, logs the statement and
 * closes what it opened in a finally block. Read methods catch SQLException, log it and return
 * what they had built so far, which is null for the lookup and the lists, and false for the code
 * check. Write methods report through a ResultadoWS whose message comes from DaosBundle keys.
 * Delete only sets activo to 0; the code check and both searches filter on activo = 1, but
 * getEstadoById does not.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.EstadoDAO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EstadoDAOImp extends AbstractDAO implements EstadoDAO {

	private static Logger log = LoggerFactory.getLogger(EstadoDAOImp.class);

	@Override
	public EstadoTO getEstadoById(int estado, DBSessionTO session) {

		// An id of 0 returns null without touching the database.
		if (estado == 0) {
			return null;
		}

		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		EstadoTO estados=null;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idEstado, ");
			strSQL.append("idPais, ");
			strSQL.append("estado, ");
			strSQL.append("codigoEstado, ");
			strSQL.append("activo FROM tblEstado ");
			strSQL.append("WHERE idEstado=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, estado);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The match is on idEstado, so at most the first row is mapped. With no row, or on
			// SQLException, estados stays null.
			if (rs.next()) {

				EstadoTO estadoConsulta= new EstadoTO();

				estadoConsulta.setidEstado( rs.getInt("idEstado") );
				estadoConsulta.setidPais( rs.getInt("idPais") );
				estadoConsulta.setestado( rs.getString("estado") );
				estadoConsulta.setCodigo( rs.getString("codigoEstado") );
				estadoConsulta.setActivo( rs.getBoolean("activo") );

				estados = estadoConsulta;

			}
		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {

			// Resources are closed in reverse order of opening: result set, then statement, then
			// connection.
			try {

				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}

		return estados;
	}

	@Override
	public boolean getEstadosByCodigo(String codigo, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays false if getConnection, prepare or execute throws SQLException, so a database
		// error looks the same as "no such code".
		Boolean resultado = false;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idEstado ");
			strSQL.append("FROM tblEstado ");
			strSQL.append("WHERE codigoEstado = ? ");
			strSQL.append("AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(1, codigo);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// true when the query returned at least one row
			resultado = rs.isBeforeFirst();

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {

			try {

				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}

		return resultado;
	}

	@Override
	public List<EstadoTO> getEstadosBySearch(EstadoTO estado, DBSessionTO session) {

		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ArrayList<EstadoTO> estados=null;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idEstado, ");
			strSQL.append("idPais, ");
			strSQL.append("estado, ");
			strSQL.append("codigoEstado ");
			strSQL.append("FROM tblEstado ");
			// "(?) IN (idEstado, 0)" holds when the bound value equals the column or is 0, so 0
			// turns the filter off. For example, id null (bound as 0) and idPais 5 returns every
			// active state of country 5, sorted by name.
			strSQL.append("WHERE (?) IN (idEstado, 0) ");
			strSQL.append("AND (?) IN (idPais, 0) ");
			// The name filter is a substring match on the pattern built below; LOWER is applied to
			// the pattern only, not to the Estado column.
			strSQL.append("AND Estado LIKE LOWER(?) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY Estado");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// A null id is bound as 0, which is the wildcard value in the query above.
			pstmt.setInt(1, estado.getidEstado() == null ? 0 : estado.getidEstado());
			pstmt.setInt(2, estado.getidPais());

			// This writes "" back into the caller's EstadoTO, so the caller sees a changed object.
			// The pattern then becomes "%%", which matches any non-null name.
			if ( estado.getestado() == null ) {
				estado.setestado("");
			}

			// Example: a name of "jal" is bound as "%jal%".
			pstmt.setString(3, "%" + estado.getestado() + "%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query ran. A failure before this point returns
			// null, while a query with no rows returns an empty list.
			estados = new ArrayList<EstadoTO>();

			while (rs.next()) {

				EstadoTO estadoConsulta= new EstadoTO();

				estadoConsulta.setidEstado( rs.getInt("idEstado") );
				estadoConsulta.setidPais( rs.getInt("idPais") );
				estadoConsulta.setestado( rs.getString("estado") );
				estadoConsulta.setCodigo( rs.getString("codigoEstado") );

				estados.add(estadoConsulta);
			}

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {

			try {

				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}

		return estados;
	}

	/**
	 * Same name filter as getEstadosBySearch, but the country is always applied and results are
	 * sorted by idEstado instead of by name.
	 */
	@Override
	public ArrayList<EstadoTO> getEstadosByEntity(EstadoTO estado, DBSessionTO session) {

		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ArrayList<EstadoTO> estados=null;

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idEstado, ");
			strSQL.append("idPais, ");
			strSQL.append("estado, ");
			strSQL.append("codigoEstado ");
			strSQL.append("FROM tblEstado ");
			strSQL.append("WHERE ");
			// This is an exact match with no wildcard, so idPais 0 matches only rows stored with
			// idPais 0.
			strSQL.append("idPais = ? ");
			strSQL.append("AND Estado LIKE LOWER(?) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY idEstado");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, estado.getidPais());

			// As in getEstadosBySearch, a null name is replaced with "" on the caller's object.
			if ( estado.getestado() == null ) {
				estado.setestado("");
			}

			pstmt.setString(2, "%" + estado.getestado() + "%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			estados = new ArrayList<EstadoTO>();

			while (rs.next()) {

				EstadoTO estadoConsulta= new EstadoTO();

				estadoConsulta.setidEstado( rs.getInt("idEstado") );
				estadoConsulta.setidPais( rs.getInt("idPais") );
				estadoConsulta.setestado( rs.getString("estado") );
				estadoConsulta.setCodigo( rs.getString("codigoEstado") );

				estados.add(estadoConsulta);
			}

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {

			try {

				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			}
		}

		return estados;
	}

	@Override
	public ResultadoWS insertEstado(EstadoTO estado, DBSessionTO session) {

		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {

			StringBuilder strSQL = new StringBuilder();

			strSQL.append("INSERT INTO tblEstado ");
			strSQL.append("(idPais, ");
			strSQL.append("estado, ");
			strSQL.append("codigoEstado) ");
			strSQL.append("VALUES (?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(1, estado.getidPais());
			pstmt.setString(2, estado.getestado());
			pstmt.setString(3, estado.getCodigo());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());

			// The success message is set before the key is read. If no key comes back, the
			// exception thrown below goes to the catch, which replaces this message with the
			// insert error while resultado keeps the row count.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {

				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));

			} else {

				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));

			}

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} finally {

			try {

				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing also replaces any earlier success message with the error
				// message.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS updateEstado(EstadoTO estado, DBSessionTO session) {

		Connection conn=null;
		PreparedStatement pstmt=null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblEstado ");
			strSQL.append("SET idPais=?,");
			strSQL.append("estado=? ");
			strSQL.append("WHERE idEstado=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, estado.getidPais());
			pstmt.setString(2, estado.getestado());
			pstmt.setInt(3, estado.getidEstado());

			log.info(pstmt.toString());

			// An idEstado that matches no row gives resultado 0, yet the message is still the OK
			// one. Callers must check resultado to tell the two apart.
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {

			try {

				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteEstado(EstadoTO estado, DBSessionTO session) {

		Connection conn=null;
		PreparedStatement pstmt=null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblEstado set activo = 0 ");
			strSQL.append("WHERE idEstado=?");

			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, estado.getidEstado());

			log.info(pstmt.toString());

			// As in update, an unknown id yields a count of 0 together with the OK message.
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));

		} finally {

			try {

				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();

			} catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));

			}
		}

		return resultadoWS;
	}
}
