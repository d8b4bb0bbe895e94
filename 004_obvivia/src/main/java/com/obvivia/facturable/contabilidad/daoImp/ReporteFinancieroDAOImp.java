/*
 * Stores and queries financial report headers in tblReporteFinanciero through plain JDBC: insert,
 * lookup by id, filtered listing, update and soft delete. Each method opens its own connection
 * from the session, prepares one statement, logs it, runs it and closes what it opened in finally.
 * Write methods report the outcome through ResultadoWS, with a row count in resultado and a bundle
 * message. Read methods log an SQLException and return what they had gathered. Rows cleared by
 * delete still exist but fail the activo=1 filter of both reads.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ReporteFinancieroDAO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteFinancieroDAOImp extends AbstractDAO implements ReporteFinancieroDAO {

	private static final Logger log = LoggerFactory.getLogger(ReporteFinancieroDAOImp.class);

	@Override
	public ResultadoWS insert(ReporteFinancieroTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultadoWS = new ResultadoWS();
		// Post-incremented after each bind, so the setters below fill placeholders 1 to 4 in the
		// order of the column list.
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append("INSERT INTO tblReporteFinanciero ").append("(idEmpresa, nombre, dobleCol, activo) ");
			sql.append("VALUES (?,?,?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			// The company comes from the session, not the entity; getIdEmpresa returns an object
			// type, and a null value fails unboxing and lands in the NullPointerException branch
			// below.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getNombre(), 200));
			pstmt.setBoolean(parameterIndex++, entity.getDobleCol());
			// New reports start active, which the activo=1 filters in the read methods require.
			pstmt.setBoolean(parameterIndex++, true);

			log.info(pstmt.toString());

			// resultado holds the affected row count from executeUpdate, normally 1, and valor
			// receives the generated key read below.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int, so valor holds it exactly only
				// while it fits in an int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown inside the try so the SQLException branch turns it into resultado 0 with
				// the generic insert error message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			// If getConnection or prepareStatement failed, pstmt is still null and is logged as
			// null.
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			try {
				// If closing throws, the catch then overwrites a successful result with an error.
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Returns the first active report whose idReporteFinanciero or idComprobante equals id, or
	 * null when nothing matches or an SQLException is logged. Because id 0 satisfies both IN
	 * tests, 0 returns whichever active row the database yields first.
	 */
	@Override
	public ReporteFinancieroTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReporteFinancieroTO consulta = null;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append(
					"SELECT idReporteFinanciero, idEmpresa, nombre, dobleCol, valorAbs, tipoLineaSubTotal, tipoLineaTotal, colLayOut ");
			sql.append("FROM tblReporteFinanciero WHERE ((?) IN (idReporteFinanciero,0) OR (?) IN (idComprobante,0)) AND activo=1 ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new ReporteFinancieroTO();
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDobleCol(rs.getBoolean("dobleCol"));
				consulta.setValorAbs(rs.getBoolean("valorAbs"));

				consulta.setTipoLineaSubTotal(rs.getInt("tipoLineaSubTotal"));
				consulta.setTipoLineaTotal(rs.getInt("tipoLineaTotal"));
				consulta.setColLayOut(rs.getString("colLayOut"));

			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				// rs is null when the query never ran, so it is only closed when set.
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return consulta;

	}

	/**
	 * Lists active reports of the session's company, optionally narrowed by id and by a substring
	 * of the name. An SQLException is logged and the rows added before it are returned.
	 */
	@Override
	public ArrayList<ReporteFinancieroTO> getByEntity(ReporteFinancieroTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReporteFinancieroTO consulta = null;
		ArrayList<ReporteFinancieroTO> resultado = new ArrayList<>();

		try {

			StringBuilder sql = new StringBuilder();

			sql.append(
					"SELECT idReporteFinanciero, idEmpresa, nombre, dobleCol, valorAbs, tipoLineaSubTotal, tipoLineaTotal,colLayOut ");
			sql.append(
					"FROM tblReporteFinanciero WHERE (?) IN (idReporteFinanciero,0) AND idEmpresa=? AND nombre like ? AND activo=1 ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());

			// A null id becomes 0, which the IN test treats as match-any.
			pstmt.setInt(1, entity.getIdReporteFinanciero() != null ? entity.getIdReporteFinanciero() : 0);
			// A null company becomes 0, but idEmpresa=? is plain equality, so it then matches only
			// rows stored with idEmpresa 0.
			pstmt.setInt(2, session.getIdEmpresa() != null ? session.getIdEmpresa() : 0);
			// Wrapped for a contains search, for example Balance becomes %Balance%; null or empty
			// gives %%, which LIKE matches against any non-null nombre.
			pstmt.setString(3, entity.getNombre() != null && !entity.getNombre().isEmpty() ? "%" + entity.getNombre() + "%" : "%%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new ReporteFinancieroTO();
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDobleCol(rs.getBoolean("dobleCol"));
				consulta.setValorAbs(rs.getBoolean("valorAbs"));
				consulta.setTipoLineaSubTotal(rs.getInt("tipoLineaSubTotal"));
				consulta.setTipoLineaTotal(rs.getInt("tipoLineaTotal"));
				consulta.setColLayOut(rs.getString("colLayOut"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return resultado;
	}

	/**
	 * Rewrites name, dobleCol and colLayOut of one report by id, whatever its activo or idEmpresa.
	 * resultado is the affected row count, so 0 means no row had that id, and any exception is
	 * logged and reported as resultado 0 with the update error message.
	 */
	@Override
	public ResultadoWS update(ReporteFinancieroTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblReporteFinanciero SET ");

			sql.append("nombre=?, dobleCol=?, colLayOut = ?  ");

			sql.append("WHERE idReporteFinanciero=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setBoolean(parameterIndex++, entity.getDobleCol());

			// A null or empty layout is stored as SQL NULL rather than an empty string; otherwise
			// it is passed through truncarPorNumeroCaracteres with a limit of 100.
			if (entity.getColLayOut() != null && entity.getColLayOut().length() > 0)
				pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getColLayOut(),100));
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);

			pstmt.setInt(parameterIndex++, entity.getIdReporteFinanciero());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

			}
		}
		return resultadoWS;
	}

	/**
	 * Soft-deletes by setting activo to 0, which hides the report from getById and getByEntity
	 * while keeping the row; resultado is the affected row count.
	 */
	@Override
	public ResultadoWS delete(ReporteFinancieroTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		resultadoWS.setValor(0);

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblReporteFinanciero SET activo=0 WHERE idReporteFinanciero=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdReporteFinanciero());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			// Only the message is set on failure, so resultado keeps whatever value ResultadoWS
			// started with.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}

}
