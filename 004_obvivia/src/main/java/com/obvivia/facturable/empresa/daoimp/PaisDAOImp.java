/*
 * Reads and writes country rows of tblPais over JDBC, using a connection obtained per call from
 * the inherited getConnection with the caller's session. Every method opens its own connection and
 * statement, binds parameters, logs the statement and closes what it opened in a finally block.
 * SQL errors are logged and absorbed instead of thrown: lookups then return null or false, and
 * insert, update and delete return a ResultadoWS whose message switches to the bundle's error
 * text. Deletion only clears the activo flag, so the code and search lookups, which filter on
 * activo = 1, stop seeing the row while the id lookup still returns it.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.PaisDAO;
import com.obvivia.facturable.empresa.to.PaisTO;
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

public class PaisDAOImp extends AbstractDAO implements PaisDAO {

	/**
	 * Shared by all instances; statements are logged at info before they run, failures at error
	 * together with the statement text.
	 */
	private static Logger log = LoggerFactory.getLogger(PaisDAOImp.class);

	@Override
	public PaisTO getPaisById(int pais, DBSessionTO session) {
		// An id of 0 returns null without opening a connection; null is also the result when no
		// row matches or a SQLException is caught, so callers cannot tell these cases apart.
		if (pais == 0)
			return null;

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PaisTO paises = null;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPais, pais, codigoPais, activo ");
			strSQL.append("FROM tblPais ");
			strSQL.append("WHERE idPais=? ");
			strSQL.append("ORDER BY codigoPais");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pais);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// idPais is matched by equality, so at most one row is mapped here; inactive rows are
			// returned too, with activo false.
			if (rs.next()) {
				PaisTO paisConsulta = new PaisTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				paisConsulta.setCodigo(rs.getString("codigoPais"));
				paisConsulta.setActivo(rs.getBoolean("activo"));
				paises = paisConsulta;
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in reverse order of opening, and each is null-checked because
			// the try may fail before it was assigned.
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

		return paises;

	}

	@Override
	public boolean getPaisesByCodigo(String codigo, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idPais ");
			strSQL.append("FROM tblPais ");
			strSQL.append("WHERE codigoPais = ? ");
			strSQL.append("AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, codigo);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is true only when the result set holds at least one row, so this
			// answers whether an active country with this code exists without reading it; the
			// result stays false when a SQLException is caught.
			resultado = rs.isBeforeFirst();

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

	@Override
	public List<PaisTO> getPaisesBySearch(PaisTO pais, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PaisTO> paises = null;

		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT idPais, pais, codigoPais ");

			strSQL.append("FROM tblPais ");
			// A bound id of 0 makes the IN list true for every row, so 0 means any id; for example
			// 7 keeps only row 7, while 0 keeps every active row whose name matches the pattern.
			strSQL.append("WHERE (?) IN (idPais, 0)");
			strSQL.append("AND Pais LIKE LOWER (?) ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("ORDER BY codigoPais");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pais.getidPais());
			// A null name is replaced on the caller's own object, so the pattern becomes %% and
			// matches any non-null name.
			if (pais.getpais() == null)
				pais.setpais("");
			pstmt.setString(2, "%" + pais.getpais() + "%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query succeeds, so a SQLException yields null
			// while a search with no matches yields an empty list.
			paises = new ArrayList<PaisTO>();

			while (rs.next()) {
				PaisTO paisConsulta = new PaisTO();
				paisConsulta.setidPais(rs.getInt("idPais"));
				paisConsulta.setpais(rs.getString("pais"));
				paisConsulta.setCodigo(rs.getString("codigoPais"));

				paises.add(paisConsulta);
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

		return paises;
	}

	@Override
	public ResultadoWS insertPais(PaisTO pais, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblPais ");
			strSQL.append("(pais,codigoPais) ");
			strSQL.append("VALUES (?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, pais.getpais());
			pstmt.setString(2, pais.getCodigo());

			log.info(pstmt.toString());

			// resultado holds the affected row count; the OK message is set before the key is
			// read, so a failure below overwrites it with the error text while the count stays.
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The generated key is read as a long and narrowed to int, so ids must fit the int
				// range to be reported correctly.
				int id = (int) rs.getLong(1);
				resultadoWS.setValor(id);
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here routes a missing generated key into the catch below, which sets
				// the insert error message.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS updatePais(PaisTO pais, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();

			// Only the name is changed; codigoPais and activo keep their stored values.
			strSQL.append("UPDATE tblPais SET pais=? WHERE idPais=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, pais.getpais());
			pstmt.setInt(2, pais.getidPais());
			log.info(pstmt.toString());
			// A count of 0 means no row has this id, yet the OK message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			// On failure this method sets only the message; resultado is left untouched.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS deletePais(PaisTO pais, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();

			// Rows are never removed here; the count is the number of rows flagged, 0 when the id
			// is unknown, and an already inactive id can be flagged again without error.
			strSQL.append("UPDATE tblPais set activo = 0 WHERE idPais=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, pais.getidPais());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

}
