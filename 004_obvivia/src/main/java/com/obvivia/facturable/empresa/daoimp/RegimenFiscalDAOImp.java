/*
 * Reads and writes fiscal regimes: the tblRegimenFiscal catalog and the tblRegimenEmpresa rows
 * that link regimes to a company. Every method follows the same pattern: it opens its own
 * connection through getConnection(session), runs one prepared statement, maps the result and
 * closes what it opened in a finally block. Read methods log a SQLException and return null
 * instead of rethrowing it. Insert and delete report their outcome in a ResultadoWS, where
 * resultado is 0 on failure. The two list queries take the company id from the session, while
 * insert and delete receive it as an argument.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.RegimenFiscalDAO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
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

/**
 * The connection for each call comes from the inherited getConnection(session), so no connection
 * or statement is kept between calls.
 */
public class RegimenFiscalDAOImp extends AbstractDAO implements RegimenFiscalDAO {

	private static final Logger log = LoggerFactory.getLogger(RegimenFiscalDAOImp.class);

	@Override
	public Integer getIdRegimenFiscal(String regimen, DBSessionTO session) {
		StringBuilder strSQL;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer consulta = null;
		try {
			strSQL = new StringBuilder();
			// No version filter is applied here, unlike the queries that return RegimenFiscalTO.
			strSQL.append("SELECT r.idRegimen FROM tblRegimenFiscal r WHERE r.nombre LIKE ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The pattern matches any nombre containing the text, so "601" also matches "1601A"; %
			// or _ inside regimen act as wildcards, and a null regimen becomes the literal pattern
			// "%null%".
			pstmt.setString(1, "%" + regimen + "%");

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Only the first matching row is used; without ORDER BY, which row that is depends on
			// the database. The result is null when nothing matches or a SQLException occurred.
			if (rs.next()) {
				consulta = rs.getInt("idRegimen");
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

	@Override
	public String getRegimenFiscal(Integer idRegimen, DBSessionTO session) {
		StringBuilder strSQL;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String consulta = null;
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT r.nombre FROM tblRegimenFiscal r WHERE r.idRegimen=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Unboxing a null idRegimen throws NullPointerException, which is not caught here; it
			// propagates after the finally block has closed the connection.
			pstmt.setInt(1, idRegimen);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = rs.getString("nombre");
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

	@Override
	public List<RegimenFiscalTO> getByEmpresa(DBSessionTO session) {
		StringBuilder strSQL;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<RegimenFiscalTO> regimenes = null;
		RegimenFiscalTO consulta = null;
		try {
			strSQL = new StringBuilder();
			// The idImpuesto* columns come from the company link row and the descriptive columns
			// come from the catalog row.
			strSQL.append(
					"SELECT e.idRegimen, e.idImpuestoTPF, e.idImpuestoRPF, e.idImpuestoTPM, e.idImpuestoRPM, r.nombre, r.descripcion, r.personaFisica, r.personaMoral ");
			strSQL.append("FROM tblRegimenEmpresa e, tblRegimenFiscal r ");
			strSQL.append("WHERE e.idRegimen=r.idRegimen ");
			strSQL.append("AND idEmpresa=? ");
			// Only catalog rows with version 2 are returned, even if the company is linked to
			// regimes of other versions.
			strSQL.append(" AND r.version=2 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query has run, so a failure while connecting,
			// preparing or executing returns null, while a company with no rows gets an empty
			// list.
			regimenes = new ArrayList<RegimenFiscalTO>();

			while (rs.next()) {
				consulta = new RegimenFiscalTO();
				consulta.setIdRegimen(rs.getInt("idRegimen"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setPersonaFisica(rs.getBoolean("r.personaFisica"));
				consulta.setPersonaMoral(rs.getBoolean("r.personaMoral"));
				// getInt yields 0 for a SQL NULL, so a link row without a configured tax id maps
				// to 0 rather than null.
				consulta.setImpuestoRPF(rs.getInt("idImpuestoRPF"));
				consulta.setImpuestoTPF(rs.getInt("idImpuestoTPF"));
				consulta.setImpuestoRPM(rs.getInt("idImpuestoRPM"));
				consulta.setImpuestoTPM(rs.getInt("idImpuestoTPM"));

				regimenes.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}

		return regimenes;
	}

	@Override
	public ResultadoWS insert(Integer idRegimen, Integer idEmpresa, DBSessionTO session) {
		StringBuilder strSQL;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblRegimenEmpresa (idEmpresa, idRegimen) VALUES (?,?)");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed so the new link row's key can be read back after the
			// update.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, idEmpresa);
			pstmt.setInt(2, idRegimen);

			log.info(pstmt.toString());

			// resultado holds the affected-row count, which is 1 for a single successful insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			// This success message is set before the key is read, and the catch block replaces it
			// if key retrieval fails.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int for ResultadoWS.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends a missing generated key to the SQLException handler, which
				// reports resultado 0 even though the row may already be inserted.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			// close is called without null checks. If getConnection failed, pstmt is null, and the
			// resulting NullPointerException is caught below. Any exception while closing also
			// marks the result as failed, even after a successful executeUpdate.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(Integer idEmpresa, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			conn = getConnection(session);
			// This removes every regime link of the company in one statement.
			pstmt = conn.prepareStatement("DELETE FROM tblRegimenEmpresa WHERE idEmpresa=?");
			pstmt.setInt(1, idEmpresa);

			log.info(pstmt.toString());

			pstmt.executeUpdate();
			// resultado is set to 1 whatever executeUpdate returns, so deleting zero rows still
			// reports success.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException | NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			// As in insert, a null pstmt or a failed close turns the result into a delete error.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public RegimenFiscalTO getRegimenFiscalByClave(String clave, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegimenFiscalTO regimen = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idRegimen, nombre, descripcion, personaFisica, personaMoral ");
			sql.append("FROM tblregimenfiscal ");
			// The match is exact, unlike the LIKE lookup in getIdRegimenFiscal, and only version 2
			// rows are considered.
			sql.append("WHERE nombre = ? ");
			sql.append(" AND version=2 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, clave);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// If several rows share the name, each one replaces the previous object and the last
			// row read wins. null is returned when there is no row or on error.
			while (rs.next()) {
				regimen = new RegimenFiscalTO();

				regimen.setIdRegimen(rs.getInt("idRegimen"));
				regimen.setNombre(rs.getString("nombre"));
				regimen.setDescripcion(rs.getString("descripcion"));
				regimen.setPersonaFisica(rs.getBoolean("personaFisica"));
				regimen.setPersonaMoral(rs.getBoolean("personaMoral"));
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

		return regimen;
	}

	@Override
	public RegimenFiscalTO getById_2(Integer idRegimen, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegimenFiscalTO regimen = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idRegimen, nombre, descripcion, personaFisica, personaMoral ");
			sql.append("FROM tblregimenfiscal ");
			// There is no version filter, so an id from any catalog version is found.
			sql.append("WHERE idRegimen = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idRegimen);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				regimen = new RegimenFiscalTO();

				regimen.setIdRegimen(rs.getInt("idRegimen"));
				regimen.setNombre(rs.getString("nombre"));
				regimen.setDescripcion(rs.getString("descripcion"));
				regimen.setPersonaFisica(rs.getBoolean("personaFisica"));
				regimen.setPersonaMoral(rs.getBoolean("personaMoral"));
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

		return regimen;
	}

	@Override
	public List<RegimenFiscalTO> getRegimenesEmpresaByTipoPersona(Boolean isPersonaFisica, DBSessionTO session) {
		StringBuilder strSQL;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<RegimenFiscalTO> regimenes = null;
		RegimenFiscalTO consulta = null;
		try {
			strSQL = new StringBuilder();
			strSQL.append(
					"SELECT e.idRegimen, e.idImpuestoTPF, e.idImpuestoRPF, e.idImpuestoTPM, e.idImpuestoRPM, r.nombre, r.descripcion, r.personaFisica, r.personaMoral ");
			strSQL.append("FROM tblRegimenEmpresa e, tblRegimenFiscal r ");
			strSQL.append("WHERE e.idRegimen=r.idRegimen ");
			strSQL.append("AND idEmpresa=? ");
			// A null isPersonaFisica throws NullPointerException here, before any connection is
			// opened. true keeps regimes with personaFisica=1 and false keeps those with
			// personaMoral=1, so a regime flagged for both appears in either result.
			if (isPersonaFisica) {
				strSQL.append(" AND r.personaFisica=1 ");
			} else {
				strSQL.append(" AND r.personaMoral=1 ");
			}

			strSQL.append(" AND r.version=2 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// As in getByEmpresa, the result is null when the query itself fails and an empty list
			// when no linked regime matches the person type.
			regimenes = new ArrayList<RegimenFiscalTO>();

			while (rs.next()) {
				consulta = new RegimenFiscalTO();
				consulta.setIdRegimen(rs.getInt("idRegimen"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setPersonaFisica(rs.getBoolean("r.personaFisica"));
				consulta.setPersonaMoral(rs.getBoolean("r.personaMoral"));
				consulta.setImpuestoRPF(rs.getInt("idImpuestoRPF"));
				consulta.setImpuestoTPF(rs.getInt("idImpuestoTPF"));
				consulta.setImpuestoRPM(rs.getInt("idImpuestoRPM"));
				consulta.setImpuestoTPM(rs.getInt("idImpuestoTPM"));

				regimenes.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}

		return regimenes;
	}
}
