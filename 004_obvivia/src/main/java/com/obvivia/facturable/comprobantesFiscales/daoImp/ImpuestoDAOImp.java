/*
 * Reads and writes the tax rows of the tblImpuesto table, mapping each row to an ImpuestoTO, or to
 * an ImpuestoVO that also carries account labels. Most methods follow one path: build the SQL
 * text, get a connection from the inherited getConnection(session), bind parameters in placeholder
 * order, log the statement, execute, map rows, and release what was opened in a finally block.
 * SQLExceptions are caught and logged and never rethrown. Reads therefore return null, an empty
 * collection or the rows gathered so far, while writes report failure through the message of a
 * ResultadoWS or a false result. The only state shared between calls is the static logger, and
 * many filters use the pattern (?) IN (column, 0), where binding 0 switches that filter off.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC implementation of ImpuestoDAO. It relies on AbstractDAO for getConnection and truncate, and
 * on the session's idEmpresa to scope most queries and the insert, update and delete statements to
 * one company.
 */
public class ImpuestoDAOImp extends AbstractDAO implements ImpuestoDAO {

	/**
	 * Shared by all instances. It logs each prepared statement before it runs, and each caught
	 * SQLException together with the statement's text.
	 */
	private final static Logger log = LoggerFactory.getLogger(ImpuestoDAOImp.class);

	/**
	 * Holds no state, because every method opens and closes its own connection.
	 */
	public ImpuestoDAOImp() {
	}

	/**
	 * Returns the first active row whose idImpuesto matches, or null when nothing matches or the
	 * query fails, so the caller cannot tell a missing row from a failure. Unlike the other reads,
	 * it applies no company filter and no version filter.
	 */
	@Override
	public ImpuestoTO getById_2(Integer idImpuesto, DBSessionTO session) {
		Connection conn             = null;
		PreparedStatement pstmt     = null;
		ResultSet rs                = null;
		ImpuestoTO impuestoConsulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, tasaSAT, idRangoFijo, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			// This test is true when the bound id equals idImpuesto or is itself 0. Binding 15
			// keeps only row 15; binding 0 keeps every active row, and only the first of those is
			// returned.
			strSQL.append("WHERE (?) IN (idImpuesto, 0) ");
			strSQL.append("AND activo = 1 ");

			// The connection comes from AbstractDAO per call and is closed in the finally block
			// below, so no connection outlives the method.
			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());
			// setInt unboxes the Integer, so idImpuesto must not be null.
			pstmt.setInt(1, idImpuesto);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Only the first row is mapped. Any further matches are left unread and the result set
			// is closed in the finally block.
			if(rs.next()) {
		    	impuestoConsulta = new ImpuestoTO();
		    	impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
		    	impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
		    	impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
		    	impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
		    	impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
		    	// getInt returns 0 for a SQL NULL, so an account id stored as NULL comes back as
		    	// 0, not null.
		    	impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
		    	impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
		    	impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
		    	impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
		    	impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
		    	impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
		    	impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
		    	impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
		    	impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
		    	// The numeric SAT codes become enum constants through getById. The result for a
		    	// code with no matching constant depends on those enums.
		    	impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
		    	impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
		    	impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
		    	impuestoConsulta.setTasaSAT(rs.getBigDecimal("tasaSAT"));
		    	impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
		    	impuestoConsulta.setVersion(rs.getInt("version"));
		    	impuestoConsulta.setActivo(rs.getInt("Activo"));
		    	// getBoolean returns false for a SQL NULL, so a missing afectaBase reads as false.
		    	impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
			}

		}catch (SQLException e) {
			// The exception is only logged. impuestoConsulta stays null unless it was already
			// filled, and that value is returned below.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			// Closes in reverse order of opening: result set, statement, connection. Each is
			// null-checked because the exception may have struck before it was assigned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestoConsulta;
	}

	/**
	 * Finds the first active, non-LOCAL tax of the session's company that matches the SAT tax
	 * type, factor and tax type held in entity, plus its SAT rate when one is given. Returns null
	 * when nothing matches or the query fails. A filter left null, or an idTipoImpuesto of 0 or
	 * less, is bound as 0 and matches every row.
	 */
	public ImpuestoTO getimpuestoByTasaSAT(ImpuestoTO entity, DBSessionTO session) {
		Connection conn             = null;
		PreparedStatement pstmt     = null;
		ResultSet rs                = null;
		ImpuestoTO impuestoConsulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idRangoFijo, version, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, tasaSAT, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			// These are three wildcard tests. If tipoImpuestoSAT is null and tipoFactor is set,
			// only the factor, the type and the company narrow the search.
			strSQL.append("WHERE (?) IN (idTipoImpuestoSAT,0) ");
			strSQL.append(" AND (?) IN (idTipoFactor,0) ");
			strSQL.append(" AND (?) in (idTipoImpuesto,0) ");
			strSQL.append(" AND idEmpresa = ? ");
			// Rows whose Impuesto is 'LOCAL' are never returned here. getImpuestosLocalesBySearch
			// is the read that targets them.
			strSQL.append(" AND impuesto NOT IN ('LOCAL') ");
			strSQL.append(" AND activo = 1 ");
			// The SAT rate filter is added only for a non-null rate of 0 or more. For example,
			// 0.16 adds tasaSAT = ?, while null or -1 accepts every rate. The same test guards the
			// bind of parameter 5 below; the two must stay identical or the placeholder count and
			// the bound values disagree.
			strSQL.append(entity.getTasaSAT() != null && entity.getTasaSAT().doubleValue() >= 0 ? " AND tasaSAT = ? " : "");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			// Binding order follows the WHERE clause: SAT type, factor, tax type, company, then
			// the optional SAT rate. An enum that is set binds its id.
			pstmt.setInt(1, entity.getTipoImpuestoSAT() != null ? entity.getTipoImpuestoSAT().getId() : 0);
			pstmt.setInt(2, entity.getTipoFactor() != null ? entity.getTipoFactor().getId() : 0);

			// An idTipoImpuesto that is null, 0 or negative becomes 0, meaning any tax type.
			pstmt.setInt(3, (entity.getIdTipoImpuesto() != null && entity.getIdTipoImpuesto() > 0 ? entity.getIdTipoImpuesto() : 0));
			// The company always comes from the session, never from entity, so a caller cannot
			// read another company's taxes through this method.
			pstmt.setInt(4, session.getIdEmpresa());

			if(entity.getTasaSAT() != null && entity.getTasaSAT().doubleValue() >= 0) {
				pstmt.setBigDecimal(5, entity.getTasaSAT());
			}
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// There is no ORDER BY, so which matching row comes first is left to the database.
			if(rs.next()) {
		    	impuestoConsulta = new ImpuestoTO();
		    	impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
		    	impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
		    	impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
		    	impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
		    	impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
		    	impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
		    	impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
		    	impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
		    	impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
		    	impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
		    	impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
		    	impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
		    	impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
		    	impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
		    	impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
		    	impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
		    	// version is not selected in this query, so it is not set on the result.
		    	impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
		    	impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
		    	impuestoConsulta.setTasaSAT(rs.getBigDecimal("TasaSAT"));
		    	impuestoConsulta.setActivo(rs.getInt("Activo"));
		    	impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestoConsulta;
	}

	/**
	 * Lists active version-2 taxes of the session's company joined with their tax-type name.
	 * Filters are idImpuesto and idTipoImpuesto (0 means any) and, when tipoImpuesto text is
	 * given, an exact match of that text against the Impuesto column. The result is an empty list
	 * when nothing matches, null if the query fails before rows are read, and a partial list if it
	 * fails while reading.
	 */
	@Override
	public ArrayList<ImpuestoTO> getImpuestosByTipo(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ArrayList<ImpuestoTO> impuestos = null;
		// Placeholders are counted as they are bound, because the optional Impuesto clause moves
		// the company parameter from index 3 to index 4.
		Integer parameterIndex 	 = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, im.idTipoImpuesto, im.idEmpresa, TipoImpuesto, Descripcion, Impuesto, ");
			strSQL.append("Tasa, tasaSAT, idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, ");
			strSQL.append("idCuentaCompra, idCuentaDescuentoV, idCuentaDescuentoC, im.idCuentaImpuestoTP, im.idCuentaImpuestoAP, ");
			strSQL.append("idTipoImpuestoSAT, idTipoFactor, im.version, im.idRangoFijo, im.afectaBase, im.Activo ");
			strSQL.append("FROM tblImpuesto im ");
			// The INNER JOIN drops tax rows whose idTipoImpuesto has no row in tblTipoImpuesto.
			// The join supplies the TipoImpuesto column read below.
			strSQL.append("INNER JOIN tblTipoImpuesto ti ON ti.IdTipoImpuesto=im.IdTipoImpuesto ");
			// Only version 2 is read, which is the version that insertImpuesto and insertBatch
			// write.
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND (?) IN (idImpuesto, 0) ");
			strSQL.append("AND (?) IN (im.idTipoImpuesto, 0) ");
			// This test and the one guarding setString below must match. For a text such as 'ABC',
			// the query gains AND im.impuesto = 'ABC' and the company moves to index 4.
			if(impuesto.getTipoImpuesto() != null && !impuesto.getTipoImpuesto().isEmpty()) {
				strSQL.append("AND im.impuesto = ? ");
			}
			strSQL.append("AND im.activo = 1 ");
			strSQL.append("AND im.idEmpresa = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Both ids are unboxed directly, so the caller must fill them. A value of 0 means any.
			pstmt.setInt(parameterIndex++, impuesto.getIdImpuesto());
			pstmt.setInt(parameterIndex++, impuesto.getIdTipoImpuesto());
			if(impuesto.getTipoImpuesto() != null && !impuesto.getTipoImpuesto().isEmpty()) {
				pstmt.setString(parameterIndex++, impuesto.getTipoImpuesto());
			}
			// There is no ++ on the last bind, since nothing follows it.
			pstmt.setInt(parameterIndex, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

	    	// The list is created only after the query succeeds, so an empty result gives an empty
	    	// list rather than null.
	    	impuestos = new ArrayList<ImpuestoTO>();
			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				// TipoImpuesto comes from the joined tblTipoImpuesto. No other read in this class
				// fills it.
				impuestoConsulta.setTipoImpuesto(rs.getString("TipoImpuesto"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setTasaSAT(rs.getBigDecimal("TasaSAT"));
				impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));

				// Rows are added in the order the database returns them, since the query has no
				// ORDER BY.
				impuestos.add(impuestoConsulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Searches active, version-2, non-LOCAL taxes of the session's company, ordered by Impuesto.
	 * Filters are optional id and type (0 means any), substring matches on Descripcion and
	 * Impuesto, and an exact Tasa when a rate of 0 or more is given. The result is an empty list
	 * when nothing matches and null if the query fails before rows are read.
	 */
	@Override
	public ArrayList<ImpuestoTO> getImpuestosBySearch(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ArrayList<ImpuestoTO> impuestos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idRangoFijo, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT,tasaSAT, idTipoFactor, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND (?) IN (idImpuesto, 0) ");
			strSQL.append("AND (?) IN (idTipoImpuesto, 0) ");
			// LIKE with the bound '%text%' pattern matches the text anywhere in the column.
			strSQL.append("AND Descripcion LIKE ? ");
			strSQL.append("AND Impuesto LIKE ? ");
			strSQL.append("AND impuesto NOT IN ('LOCAL') ");
			strSQL.append("AND idEmpresa = ? ");
			// compareTo(ZERO) == 0 or == 1 means a rate of 0 or more, since BigDecimal.compareTo
			// returns -1, 0 or 1. Rates 0.16 and 0 add the filter; -1 does not. The same test
			// guards the bind of parameter 6 and must stay equal to this one.
			strSQL.append((impuesto.getTasa() != null && (impuesto.getTasa().compareTo(BigDecimal.ZERO) == 0 || impuesto.getTasa().compareTo(BigDecimal.ZERO) == 1) ? "AND tasa = ? " : ""));
			// activo=1 hides rows soft-deleted by deleteImpuesto.
			strSQL.append("AND activo=1 ORDER BY Impuesto");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			// A null or non-positive id binds 0, which turns that filter off.
			pstmt.setInt(1, (impuesto.getIdImpuesto() != null && impuesto.getIdImpuesto() > 0 ? impuesto.getIdImpuesto() : 0));
			pstmt.setInt(2, (impuesto.getIdTipoImpuesto() != null && impuesto.getIdTipoImpuesto() > 0 ? impuesto.getIdTipoImpuesto() : 0));
			// Empty or null search text becomes '%%', which LIKE matches for any non-null value.
			// For example, descripcion 'Tras' becomes '%Tras%'.
			pstmt.setString(3, "%" + (impuesto.getDescripcion() != null && !impuesto.getDescripcion().isEmpty() ? impuesto.getDescripcion() : "") + "%");
			pstmt.setString(4, "%" + (impuesto.getImpuesto() != null && !impuesto.getImpuesto().isEmpty() ? impuesto.getImpuesto() : "") + "%");

			// The company is always parameter 5, because the optional rate placeholder comes after
			// it in the SQL.
			pstmt.setInt(5, session.getIdEmpresa());
			if(impuesto.getTasa() != null && (impuesto.getTasa().compareTo(BigDecimal.ZERO) == 0 || impuesto.getTasa().compareTo(BigDecimal.ZERO) == 1)) {
				pstmt.setBigDecimal(6, impuesto.getTasa());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

	    	// Created after the query runs, so an empty result is an empty list and not null.
	    	impuestos = new ArrayList<ImpuestoTO>();
			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				// The SAT type and factor are decoded through their enums, while tasaSAT is read
				// as a plain decimal.
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTasaSAT(rs.getBigDecimal("tasaSAT"));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
				impuestos.add(impuestoConsulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Runs the same search as getImpuestosBySearch, with the same parameter layout, but without
	 * the version filter, so active non-LOCAL rows of every version are returned.
	 */
	@Override
	public ArrayList<ImpuestoTO> getImpuestosAllBySearch(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ArrayList<ImpuestoTO> impuestos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idRangoFijo, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT,tasaSAT, idTipoFactor, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			// Without version=2, the id test opens the WHERE clause, and the placeholder numbering
			// stays 1 to 5, plus 6 for the rate.
			strSQL.append("WHERE (?) IN (idImpuesto, 0) ");
			strSQL.append("AND (?) IN (idTipoImpuesto, 0) ");
			strSQL.append("AND Descripcion LIKE ? ");
			strSQL.append("AND Impuesto LIKE ? ");
			strSQL.append("AND impuesto NOT IN ('LOCAL') ");
			strSQL.append("AND idEmpresa = ? ");
			// A rate of 0 or more adds the exact Tasa filter. Keep this test in step with the bind
			// of parameter 6 below.
			strSQL.append((impuesto.getTasa() != null && (impuesto.getTasa().compareTo(BigDecimal.ZERO) == 0 || impuesto.getTasa().compareTo(BigDecimal.ZERO) == 1) ? "AND tasa = ? " : ""));
			strSQL.append("AND activo=1 ORDER BY Impuesto");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			// Non-positive or null ids bind 0 (any), as in the version-2 search.
			pstmt.setInt(1, (impuesto.getIdImpuesto() != null && impuesto.getIdImpuesto() > 0 ? impuesto.getIdImpuesto() : 0));
			pstmt.setInt(2, (impuesto.getIdTipoImpuesto() != null && impuesto.getIdTipoImpuesto() > 0 ? impuesto.getIdTipoImpuesto() : 0));
			pstmt.setString(3, "%" + (impuesto.getDescripcion() != null && !impuesto.getDescripcion().isEmpty() ? impuesto.getDescripcion() : "") + "%");
			pstmt.setString(4, "%" + (impuesto.getImpuesto() != null && !impuesto.getImpuesto().isEmpty() ? impuesto.getImpuesto() : "") + "%");

			pstmt.setInt(5, session.getIdEmpresa());
			if(impuesto.getTasa() != null && (impuesto.getTasa().compareTo(BigDecimal.ZERO) == 0 || impuesto.getTasa().compareTo(BigDecimal.ZERO) == 1)) {
				pstmt.setBigDecimal(6, impuesto.getTasa());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

	    	// An empty result yields an empty list. Only a failure before this point leaves the
	    	// method returning null.
	    	impuestos = new ArrayList<ImpuestoTO>();
			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTasaSAT(rs.getBigDecimal("tasaSAT"));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
				impuestos.add(impuestoConsulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Searches only LOCAL taxes of the session's company: active, version 2, filtered by id and
	 * type (0 means any), a substring of Descripcion and, when positive, an exact Tasa, ordered by
	 * Impuesto. Returns null rather than an empty list when nothing matches.
	 */
	@Override
	public ArrayList<ImpuestoTO> getImpuestosLocalesBySearch(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ArrayList<ImpuestoTO> impuestos = null;
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, idTipoImpuestoSAT, idTipoFactor, idRangoFijo, version, afectaBase, Activo, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT ");
			strSQL.append("FROM tblImpuesto ");
			strSQL.append("WHERE version= 2 ");
			strSQL.append("AND (?) IN (idImpuesto, 0) ");
			strSQL.append("AND (?) IN (idTipoImpuesto, 0) ");
			strSQL.append("AND Descripcion LIKE ? ");
			// An exact match on 'LOCAL', the counterpart of the NOT IN ('LOCAL') test in the other
			// searches.
			strSQL.append("AND Impuesto = 'LOCAL' ");
			// Here the rate filter needs Tasa strictly above 0. A rate of 0 counts as no filter,
			// unlike the searches above that accept 0.
			strSQL.append((impuesto.getTasa() != null && impuesto.getTasa().compareTo(BigDecimal.ZERO) > 0 ? "AND tasa = ? " : ""));
			// The company placeholder follows the optional rate placeholder in this SQL, so the
			// binds below put the rate before the company.
			strSQL.append("AND activo=1 AND idEmpresa = ? ORDER BY Impuesto");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			// index advances with every bind, so the company lands at 4 without a rate and at 5
			// with one. For tasa 0.03, the rate is bound at 4 and the company at 5.
			pstmt.setInt(index++, (impuesto.getIdImpuesto() != null && impuesto.getIdImpuesto() > 0 ? impuesto.getIdImpuesto() : 0));
			pstmt.setInt(index++, (impuesto.getIdTipoImpuesto() != null && impuesto.getIdTipoImpuesto() > 0 ? impuesto.getIdTipoImpuesto() : 0));
			pstmt.setString(index++, "%" + (impuesto.getDescripcion() != null && !impuesto.getDescripcion().isEmpty() ? impuesto.getDescripcion() : "") + "%");
			if(impuesto.getTasa() != null && impuesto.getTasa().compareTo(BigDecimal.ZERO) > 0) {
				pstmt.setBigDecimal(index++, impuesto.getTasa());
			}
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// isBeforeFirst is false for an empty result, so the list stays null and the loop
			// below does not run. Callers must treat null as "no match".
			if (rs.isBeforeFirst()) {
		    	impuestos = new ArrayList<ImpuestoTO>();
			}

			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				// tasaSAT is not selected by this query, so it is left unset.
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
				impuestos.add(impuestoConsulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Returns the active version-2 taxes of one tax type for the session's company, ordered by
	 * Impuesto, or null when there are none. The query does not test the Impuesto column, so rows
	 * of that type are returned whatever their Impuesto value.
	 */
	@Override
	public ArrayList<ImpuestoTO> getImpuestosLocalesByTipo(Integer idTipoImpuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ArrayList<ImpuestoTO> impuestos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			// Only the columns read below are selected. Account ids, tasaSAT and idRangoFijo are
			// left unset on the returned objects.
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, idTipoImpuestoSAT, idTipoFactor, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND idTipoImpuesto = ? ");
			strSQL.append("AND activo=1 AND idEmpresa = ? ORDER BY Impuesto");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			// The Integer is unboxed, so it cannot be null. Unlike the wildcard filters elsewhere,
			// 0 here is an exact value and matches only rows of type 0.
			pstmt.setInt(1, idTipoImpuesto);
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list exists only when at least one row came back, so no match returns null, as
			// in getImpuestosLocalesBySearch.
			if (rs.isBeforeFirst()) {
		    	impuestos = new ArrayList<ImpuestoTO>();
			}

			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
				impuestos.add(impuestoConsulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Returns one active, non-LOCAL, version-2 tax of the given type whose Tasa equals tasa for
	 * the session's company, or null when none matches or the query fails.
	 */
	@Override
	public ImpuestoTO getImpuestoByTasa(Double tasa, Integer tipo, DBSessionTO session) {
		Connection conn       = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ImpuestoTO impuesto      = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idRangoFijo, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND tasa = ? AND activo = 1 ");
			// No order is applied here, so the first active row read is taken.
			strSQL.append("AND IdTipoImpuesto = ? AND idEmpresa = ? AND impuesto NOT IN ('LOCAL') ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			// tasa and tipo are unboxed when bound, so neither may be null.
			pstmt.setDouble(1, tasa);
			pstmt.setInt(2, tipo);
			pstmt.setInt(3, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Only the first matching row becomes the result.
			if(rs.next()) {
				impuesto = new ImpuestoTO();
				impuesto.setIdImpuesto(rs.getInt("idImpuesto"));
				impuesto.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuesto.setIdEmpresa(rs.getInt("idEmpresa"));
				impuesto.setDescripcion(rs.getString("Descripcion"));
				impuesto.setImpuesto(rs.getString("Impuesto"));
				impuesto.setTasa(rs.getBigDecimal("Tasa"));
				impuesto.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuesto.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuesto.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuesto.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuesto.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuesto.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuesto.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuesto.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuesto.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				impuesto.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuesto.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuesto.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuesto.setVersion(rs.getInt("version"));
				impuesto.setActivo(rs.getInt("Activo"));
				impuesto.setAfectaBase(rs.getBoolean("afectaBase"));
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuesto;
	}

	/**
	 * Inserts a new active version-2 tax for the session's company. Returns a ResultadoWS whose
	 * resultado is the inserted row count, valor the generated idImpuesto, and mensaje an
	 * insert-ok or insert-error text from DaosBundle.
	 */
	@Override
	public ResultadoWS insertImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ResultadoWS resultadoWS  = new ResultadoWS();
		int parameterIndex 		 = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblImpuesto ");
			strSQL.append("(idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, TasaSAT, idCuentaImpuestoT, ");
			strSQL.append("idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idCuentaDescuentoV, ");
			strSQL.append("idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, idRangoFijo, version, afectaBase, Activo) ");
			// There are 21 placeholders, bound in the column order above through parameterIndex.
			// Adding a column means adding a name, a ? and a bind at the matching position.
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, impuesto.getIdTipoImpuesto());
			// idEmpresa is taken from the session, not from the TO.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			// Descripcion goes through truncarPorNumeroCaracteres with a limit of 45 before it is
			// stored.
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(impuesto.getDescripcion(), 45));
			pstmt.setString(parameterIndex++, impuesto.getImpuesto());
			pstmt.setBigDecimal(parameterIndex++, impuesto.getTasa());
			// A null TasaSAT is stored as a SQL NULL of type DECIMAL.
			if (impuesto.getTasaSAT() != null) {
				pstmt.setBigDecimal(parameterIndex++, impuesto.getTasaSAT());
			} else {
				pstmt.setNull(parameterIndex++,Types.DECIMAL);
			}
			// Each account id is stored only when positive; null, 0 or a negative value becomes
			// NULL. For example, idCuentaCompra 0 is stored as NULL and reads back as 0 through
			// getInt.
			if(impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoT());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaImpuestoA() != null && impuesto.getIdCuentaImpuestoA() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoA());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaVentaContado() != null && impuesto.getIdCuentaVentaContado() > 0 ) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaContado());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaVentaCredito() != null && impuesto.getIdCuentaVentaCredito() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaCredito());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaCompra());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaDescuentoV() != null && impuesto.getIdCuentaDescuentoV() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoV());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaDescuentoC() != null && impuesto.getIdCuentaDescuentoC() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoC());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoTP());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getIdCuentaImpuestoAP() != null && impuesto.getIdCuentaImpuestoAP() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoAP());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			// Enum columns store the enum's id, or NULL when no enum is set.
			if(impuesto.getTipoImpuestoSAT() != null) {
				pstmt.setInt(parameterIndex++, impuesto.getTipoImpuestoSAT().getId());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if(impuesto.getTipoFactor() != null) {
				pstmt.setInt(parameterIndex++, impuesto.getTipoFactor().getId());
			}else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			// idRangoFijo follows the account rule: only positive values are stored, anything else
			// becomes NULL.
			if (impuesto.getIdRangoFijo() != null && impuesto.getIdRangoFijo() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdRangoFijo());
			} else {
				pstmt.setNull(parameterIndex++,Types.INTEGER);
			}
			// version is always written as 2 and Activo as 1, so the new row is visible to the
			// version-2, active-only reads.
			pstmt.setInt(parameterIndex++, 2);
			pstmt.setBoolean(parameterIndex++, impuesto.isAfectaBase());
			pstmt.setInt(parameterIndex, 1);

			log.info(pstmt.toString());

			// resultado receives the affected row count from executeUpdate.
			resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            // The generated key is read as a long and narrowed to int for valor.
            rs = pstmt.getGeneratedKeys();
           if (rs.next()) {
               resultadoWS.setValor((int) rs.getLong(1));
           } else {
               // With no generated key, the SQLException thrown here lands in the catch below.
               // That catch keeps resultado from executeUpdate but replaces the ok message with
               // the insert-error text.
               String msg = ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC);
               log.error(msg);
               throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
           }

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			// On any failure valor stays unset and mensaje carries the insert-error text. Callers
			// must check the message, since no exception escapes.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing also turns the message into the insert-error text, even
				// after a successful insert.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Updates the type, description, name, rate and nine account ids of one tax of the session's
	 * company. TasaSAT, SAT type, factor, idRangoFijo, version, afectaBase and Activo keep their
	 * stored values. Returns a ResultadoWS with the updated row count and an update-ok or
	 * update-error message.
	 */
	@Override
	public ResultadoWS updateImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultadoWS resultadoWS  = new ResultadoWS();
		int parameterIndex 		 = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblImpuesto SET ");
			strSQL.append("idTipoImpuesto=?, Descripcion=?, Impuesto=?, Tasa=?, idCuentaImpuestoT = ?, ");
			strSQL.append("idCuentaImpuestoA = ?, idCuentaVentaContado = ?, idCuentaVentaCredito = ?, idCuentaCompra=?, idCuentaDescuentoV=?, ");
			strSQL.append("idCuentaDescuentoC=?, idCuentaImpuestoTP=?, idCuentaImpuestoAP=? ");
			// The idEmpresa condition confines the update to the session's company. An id not
			// found there updates 0 rows and still reports the ok message, so resultado is the
			// only sign of a miss.
			strSQL.append("WHERE idImpuesto=? AND idEmpresa=? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());
			pstmt.setInt(parameterIndex++, impuesto.getIdTipoImpuesto());
			pstmt.setString(parameterIndex++, impuesto.getDescripcion());
			pstmt.setString(parameterIndex++, impuesto.getImpuesto());
			pstmt.setBigDecimal(parameterIndex++, impuesto.getTasa());
			// A null or non-positive account id is written as NULL, which clears the stored link.
			// For example, idCuentaCompra 0 empties idCuentaCompra.
			if(impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoT());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaImpuestoA() != null && impuesto.getIdCuentaImpuestoA() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoA());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaVentaContado() != null && impuesto.getIdCuentaVentaContado() > 0 ) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaContado());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaVentaCredito() != null && impuesto.getIdCuentaVentaCredito() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaCredito());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaCompra());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaDescuentoV() != null && impuesto.getIdCuentaDescuentoV() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoV());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaDescuentoC() != null && impuesto.getIdCuentaDescuentoC() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoC());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoTP());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			if(impuesto.getIdCuentaImpuestoAP() != null && impuesto.getIdCuentaImpuestoAP() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoAP());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			// The last two binds fill the WHERE clause. getIdImpuesto must be non-null because it
			// is unboxed.
			pstmt.setInt(parameterIndex++, impuesto.getIdImpuesto());
			pstmt.setInt(parameterIndex, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The ok message is set whenever executeUpdate returns without error, whatever the
			// count.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Performs a full update of one tax. Like updateImpuesto, it also writes idEmpresa, TasaSAT,
	 * SAT type, factor and idRangoFijo, and passes Descripcion through the 45-character truncation
	 * used on insert. version, afectaBase and Activo are not changed. Returns the row count and an
	 * update message in a ResultadoWS.
	 */
	@Override
	public ResultadoWS updateImpuestoConTasaSAT(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultadoWS resultadoWS  = new ResultadoWS();
		int parameterIndex 		 = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblImpuesto SET ");
			// idEmpresa is set to the session's company, the same value the WHERE clause requires,
			// so the row keeps its company.
			strSQL.append("idTipoImpuesto=?, idEmpresa=?, Descripcion=?, Impuesto=?"
					+ ", Tasa=?, TasaSAT=?, idCuentaImpuestoT=?, ");
			strSQL.append("idCuentaImpuestoA=?, idCuentaVentaContado=?, idCuentaVentaCredito=?, idCuentaCompra=?, idCuentaDescuentoV=?, ");
			// There are 18 SET placeholders plus 2 WHERE placeholders, and the binds below follow
			// this order exactly.
			strSQL.append("idCuentaDescuentoC=?, idCuentaImpuestoTP=?, idCuentaImpuestoAP=?, idTipoImpuestoSAT=?, idTipoFactor=?, idRangoFijo=? ");
			strSQL.append("WHERE idImpuesto=? AND idEmpresa=? ");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());
			pstmt.setInt(parameterIndex++, impuesto.getIdTipoImpuesto());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(impuesto.getDescripcion(), 45));
			pstmt.setString(parameterIndex++, impuesto.getImpuesto());
			pstmt.setBigDecimal(parameterIndex++, impuesto.getTasa());
			// A null TasaSAT clears the stored SAT rate.
			if (impuesto.getTasaSAT() != null) {
				pstmt.setBigDecimal(parameterIndex++, impuesto.getTasaSAT());
			} else {
				pstmt.setNull(parameterIndex++,Types.DECIMAL);
			}
			// Account ids use the same rule as insertImpuesto: only positive values are kept,
			// anything else becomes an INTEGER NULL.
			if(impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoT());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaImpuestoA() != null && impuesto.getIdCuentaImpuestoA() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoA());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaVentaContado() != null && impuesto.getIdCuentaVentaContado() > 0 ) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaContado());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaVentaCredito() != null && impuesto.getIdCuentaVentaCredito() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaCredito());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaCompra());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaDescuentoV() != null && impuesto.getIdCuentaDescuentoV() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoV());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaDescuentoC() != null && impuesto.getIdCuentaDescuentoC() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoC());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoTP());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getIdCuentaImpuestoAP() != null && impuesto.getIdCuentaImpuestoAP() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoAP());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			// A null enum clears the SAT type or factor column.
			if(impuesto.getTipoImpuestoSAT() != null) {
				pstmt.setInt(parameterIndex++, impuesto.getTipoImpuestoSAT().getId());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(impuesto.getTipoFactor() != null) {
				pstmt.setInt(parameterIndex++, impuesto.getTipoFactor().getId());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if (impuesto.getIdRangoFijo() != null && impuesto.getIdRangoFijo() > 0) {
				pstmt.setInt(parameterIndex++, impuesto.getIdRangoFijo());
			} else {
				pstmt.setNull(parameterIndex++,Types.INTEGER);
			}
			// The WHERE binds come last, after the 18 SET values, at indexes 19 and 20.
			pstmt.setInt(parameterIndex++, impuesto.getIdImpuesto());
			pstmt.setInt(parameterIndex, session.getIdEmpresa());


			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Soft-deletes one tax of the session's company by setting Activo to 0, leaving the row in the
	 * table. Reads that test activo = 1 stop returning it, while getImpuestosVO, which has no
	 * Activo filter, still lists it.
	 */
	@Override
	public ResultadoWS deleteImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultadoWS resultadoWS  = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			// Scoping by idEmpresa means an id from another company updates 0 rows. The ok message
			// is still set, so resultado shows whether a row changed.
			strSQL.append("UPDATE tblImpuesto set Activo = 0 WHERE idImpuesto=? AND idEmpresa=?");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());
			pstmt.setInt(1, impuesto.getIdImpuesto());
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Lists version-2 taxes of the session's company, ordered by Impuesto. For each of the nine
	 * account ids it adds the joined account's nombre, its noCuenta and a display label. Unlike
	 * the TO searches it does not filter on Activo, so soft-deleted rows are included.
	 */
	@Override
	public ArrayList<ImpuestoVO> getImpuestosVO(ImpuestoTO entity, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ImpuestoVO consulta      = null;
		// Starts as an empty list, so a failure before the query runs still returns an empty list
		// rather than null.
		ArrayList<ImpuestoVO> impuestos = new ArrayList<ImpuestoVO>();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT i.idImpuesto, i.idEmpresa, i.idTipoImpuesto, i.Descripcion, i.Impuesto, i.Tasa, i.idTipoImpuestoSAT, i.idTipoFactor,");
			sql.append("i.version, i.Activo, ");
			// CONCAT builds each label from noCuenta and nombre. For noCuenta 4010 and nombre
			// 'Ventas', the label is '4010 [ Ventas ]'.
			sql.append("i.idCuentaImpuestoA, cca.nombre, cca.noCuenta, CONCAT(cca.noCuenta,' [ ',cca.nombre,' ]') AS labelCuentaImpuestoA, ");
			sql.append("i.idCuentaImpuestoAP, ccap.nombre, ccap.noCuenta, CONCAT(ccap.noCuenta,' [ ',ccap.nombre,' ]') AS labelCuentaImpuestoAP, ");
			sql.append("i.idCuentaImpuestoT, cct.nombre, cct.noCuenta, CONCAT(cct.noCuenta,' [ ',cct.nombre,' ]') AS labelCuentaImpuestoT, ");
			sql.append("i.idCuentaImpuestoTP, cctp.nombre, cctp.noCuenta, CONCAT(cctp.noCuenta,' [ ',cctp.nombre,' ]') AS labelCuentaImpuestoTP, ");
			sql.append("i.idCuentaVentaContado, ccvco.nombre, ccvco.noCuenta, CONCAT(ccvco.noCuenta,' [ ',ccvco.nombre,' ]') AS labelCuentaVentaContado, ");
			sql.append("i.idCuentaVentaCredito, ccvcr.nombre, ccvcr.noCuenta, CONCAT(ccvcr.noCuenta,' [ ',ccvcr.nombre,' ]') AS labelCuentaVentaCredito, ");
			sql.append("i.idCuentaCompra, ccc.nombre, ccc.noCuenta, CONCAT(ccc.noCuenta,' [ ',ccc.nombre,' ]') AS labelCuentaCompra, ");
			sql.append("i.idCuentaDescuentoV, ccdv.nombre, ccdv.noCuenta, CONCAT(ccdv.noCuenta,' [ ',ccdv.nombre,' ]') AS labelCuentaDescuentoV, ");
			sql.append("i.idCuentaDescuentoC, ccdc.nombre, ccdc.noCuenta, CONCAT(ccdc.noCuenta,' [ ',ccdc.nombre,' ]') AS labelCuentaDescuentoC ");
			sql.append("FROM tblImpuesto i ");
			// LEFT JOINs keep taxes whose account id is NULL or unmatched. Each alias joins
			// tblcuentacontable once, for one account column.
			sql.append("LEFT JOIN tblcuentacontable cca ON cca.idCuenta = i.idCuentaImpuestoA ");
			sql.append("LEFT JOIN tblcuentacontable ccap ON ccap.idCuenta = i.idCuentaImpuestoAP ");
			sql.append("LEFT JOIN tblcuentacontable cct ON cct.idCuenta = i.idCuentaImpuestoT ");
			sql.append("LEFT JOIN tblcuentacontable cctp ON cctp.idCuenta = i.idCuentaImpuestoTP ");
			sql.append("LEFT JOIN tblcuentacontable ccvco ON ccvco.idCuenta = i.idCuentaVentaContado ");
			sql.append("LEFT JOIN tblcuentacontable ccvcr ON ccvcr.idCuenta = i.idCuentaVentaCredito ");
			sql.append("LEFT JOIN tblcuentacontable ccc ON ccc.idCuenta = i.idCuentaCompra ");
			sql.append("LEFT JOIN tblcuentacontable ccdv ON ccdv.idCuenta = i.idCuentaDescuentoV ");
			sql.append("LEFT JOIN tblcuentacontable ccdc ON ccdc.idCuenta = i.idCuentaDescuentoC ");
			sql.append("WHERE version=2 ");
			// These are wildcard filters: binding 0 accepts any id or type.
			sql.append("AND (?) IN (i.idImpuesto, 0) ");
			sql.append("AND (?) IN (i.idTipoImpuesto, 0)  ");
			sql.append("AND i.Descripcion LIKE (?) ");
			sql.append("AND i.Impuesto LIKE (?) ");
			// The LOCAL exclusion is dropped when the requested Impuesto is 'LOCAL' in any letter
			// case, which lets the same query list local taxes. getImpuesto must therefore be
			// non-null.
			if(!entity.getImpuesto().toUpperCase().equals("LOCAL")) {
			sql.append("AND i.impuesto NOT IN ('LOCAL') ");
			}
			sql.append("AND i.idEmpresa=? ");
			// A rate of 0 or more adds an exact i.tasa filter. The test must match the one
			// guarding the bind at index 6.
			sql.append((entity.getTasa() != null && (entity.getTasa().compareTo(BigDecimal.ZERO) == 0 || entity.getTasa().compareTo(BigDecimal.ZERO) == 1) ? "AND i.tasa = ? " : ""));
			sql.append("ORDER BY i.Impuesto; ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, ((entity.getIdImpuesto() != null) && entity.getIdImpuesto() > 0 ? entity.getIdImpuesto() : 0));
			pstmt.setInt(parameterIndex++, ((entity.getIdTipoImpuesto() != null) && entity.getIdTipoImpuesto() > 0 ? entity.getIdTipoImpuesto() : 0));
			// Descripcion and Impuesto are wrapped in % without an empty check. An empty string
			// gives '%%', which matches any non-null value.
			pstmt.setString(parameterIndex++, "%" + entity.getDescripcion() + "%");
			pstmt.setString(parameterIndex++, "%" + entity.getImpuesto() + "%");
			// The company is bound at 5 without advancing the index. The optional rate is then
			// bound at the fixed index 6, which holds because the rate clause is the last
			// placeholder.
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			if(entity.getTasa() != null && (entity.getTasa().compareTo(BigDecimal.ZERO) == 0 || entity.getTasa().compareTo(BigDecimal.ZERO) == 1)) {
				pstmt.setBigDecimal(6, entity.getTasa());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// A fresh list replaces the initial one once the query has run, and rows are added to
			// it as they are read.
			impuestos = new ArrayList<ImpuestoVO>();
			while(rs.next()) {
				consulta = new ImpuestoVO();
				// Columns are read by table-qualified labels because every joined account table
				// exposes columns named nombre and noCuenta.
				consulta.setIdImpuesto(rs.getInt("i.idImpuesto"));
				consulta.setIdTipoImpuesto(rs.getInt("i.idTipoImpuesto"));
				consulta.setIdEmpresa(rs.getInt("i.idEmpresa"));
				consulta.setDescripcion(rs.getString("i.Descripcion"));
				consulta.setImpuesto(rs.getString("i.Impuesto"));
				consulta.setTasa(rs.getBigDecimal("i.Tasa"));
				consulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				consulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				consulta.setVersion(rs.getInt("i.version"));
				consulta.setActivo(rs.getInt("i.activo"));

				// An unmatched account gives id 0 through getInt, and its name and number come
				// back null.
				consulta.setIdCuentaImpuestoA(rs.getInt("i.idCuentaImpuestoA"));
				consulta.setNombreCuentaContableImpuestoA(rs.getString("cca.nombre"));
				consulta.setNoCuentaCuentaContableImpuestoA(rs.getString("cca.noCuenta"));
				consulta.setLabelCuentaContableImpuestoA(rs.getString("labelCuentaImpuestoA"));

				consulta.setIdCuentaImpuestoAP(rs.getInt("i.idCuentaImpuestoAP"));
				consulta.setNombreCuentaContableImpuestoAP(rs.getString("ccap.nombre"));
				consulta.setNoCuentaCuentaContableImpuestoAP(rs.getString("ccap.noCuenta"));
				consulta.setLabelCuentaContableImpuestoAP(rs.getString("labelCuentaImpuestoAP"));

				consulta.setIdCuentaImpuestoT(rs.getInt("i.idCuentaImpuestoT"));
				consulta.setNombreCuentaContableImpuestoT(rs.getString("cct.nombre"));
				consulta.setNoCuentaCuentaContableImpuestoT(rs.getString("cct.noCuenta"));
				consulta.setLabelCuentaContableImpuestoT(rs.getString("labelCuentaImpuestoT"));

				consulta.setIdCuentaImpuestoTP(rs.getInt("i.idCuentaImpuestoTP"));
				consulta.setNombreCuentaContableImpuestoTP(rs.getString("cctp.nombre"));
				consulta.setNoCuentaCuentaContableImpuestoTP(rs.getString("cctp.noCuenta"));
				consulta.setLabelCuentaContableImpuestoTP(rs.getString("labelCuentaImpuestoTP"));

				consulta.setIdCuentaVentaContado(rs.getInt("i.idCuentaVentaContado"));
				consulta.setNombreCuentaContableVentaContado(rs.getString("ccvco.nombre"));
				consulta.setNoCuentaCuentaContableVentaContado(rs.getString("ccvco.noCuenta"));
				consulta.setLabelCuentaContableVentaContado(rs.getString("labelCuentaVentaContado"));

				consulta.setIdCuentaVentaCredito(rs.getInt("i.idCuentaVentaCredito"));
				consulta.setNombreCuentaContableVentaCredito(rs.getString("ccvcr.nombre"));
				consulta.setNoCuentaCuentaContableVentaCredito(rs.getString("ccvcr.noCuenta"));
				consulta.setLabelCuentaContableVentaCredito(rs.getString("labelCuentaVentaCredito"));

				consulta.setIdCuentaCompra(rs.getInt("i.idCuentaCompra"));
				consulta.setNombreCuentaContableCompra(rs.getString("ccc.nombre"));
				consulta.setNoCuentaCuentaContableCompra(rs.getString("ccc.noCuenta"));
				consulta.setLabelCuentaContableCompra(rs.getString("labelCuentaCompra"));

				consulta.setIdCuentaDescuentoV(rs.getInt("i.idCuentaDescuentoV"));
				consulta.setNombreCuentaContableDescuentoV(rs.getString("ccdv.nombre"));
				consulta.setNoCuentaCuentaContableDescuentoV(rs.getString("ccdv.noCuenta"));
				consulta.setLabelCuentaContableDescuentoV(rs.getString("labelCuentaDescuentoV"));

				consulta.setIdCuentaDescuentoC(rs.getInt("i.idCuentaDescuentoC"));
				consulta.setNombreCuentaContableDescuentoC(rs.getString("ccdc.nombre"));
				consulta.setNoCuentaCuentaContableDescuentoC(rs.getString("ccdc.noCuenta"));
				consulta.setLabelCuentaContableDescuentoC(rs.getString("labelCuentaDescuentoC"));

				impuestos.add(consulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Loads every active version-2 tax of the session's company into a HashMap keyed by
	 * idImpuesto, for lookups by id. Returns an empty map when there are none and null if the
	 * query fails before rows are read.
	 */
	@Override
	public HashMap<Integer, ImpuestoTO> getMapImpuestos(DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		HashMap<Integer, ImpuestoTO> impuestos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, tasaSAT, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idRangoFijo, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND idEmpresa = ? ");
			strSQL.append("AND activo=1");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// Created after the query, so an empty result gives an empty map.
			impuestos = new HashMap<Integer, ImpuestoTO>();
			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setTasaSAT(rs.getBigDecimal("TasaSAT"));
				impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
				// If the same idImpuesto appears twice, the first row read is kept and later ones
				// are skipped, whereas a plain put would keep the last.
				if (!impuestos.containsKey(impuestoConsulta.getIdImpuesto())) {
					impuestos.put(impuestoConsulta.getIdImpuesto(), impuestoConsulta);
				}
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Lists active taxes of one version across all companies, since the query has no idEmpresa
	 * filter. Returns an empty list when none match and null if the query fails before rows are
	 * read.
	 */
	public ArrayList<ImpuestoTO> getImpuestosByVersion(Integer version, DBSessionTO session) {
		Connection conn          = null;
		PreparedStatement pstmt  = null;
		ResultSet rs             = null;
		ArrayList<ImpuestoTO> impuestos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idImpuesto, idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, tasaSAT, ");
			strSQL.append("idCuentaImpuestoT, idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idRangoFijo, ");
			strSQL.append("idCuentaDescuentoV, idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, version, afectaBase, Activo ");
			strSQL.append("FROM tblImpuesto ");
			// The version number is written into the SQL text rather than bound, so the statement
			// has no placeholders and nothing is bound before execution. Version 2 gives WHERE
			// version=2.
			strSQL.append("WHERE version=" + version + " ");
			strSQL.append("AND activo=1");

			conn = this.getConnection(session);

			pstmt = conn.prepareStatement (strSQL.toString());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

	    	impuestos = new ArrayList<ImpuestoTO>();
			while(rs.next()) {
				ImpuestoTO impuestoConsulta = new ImpuestoTO();
				impuestoConsulta.setIdImpuesto(rs.getInt("idImpuesto"));
				impuestoConsulta.setIdTipoImpuesto(rs.getInt("idTipoImpuesto"));
				impuestoConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				impuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				impuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				impuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				impuestoConsulta.setTasaSAT(rs.getBigDecimal("TasaSAT"));
				impuestoConsulta.setIdCuentaImpuestoT(rs.getInt("idCuentaImpuestoT"));
				impuestoConsulta.setIdCuentaImpuestoA(rs.getInt("idCuentaImpuestoA"));
				impuestoConsulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				impuestoConsulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				impuestoConsulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				impuestoConsulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				impuestoConsulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				impuestoConsulta.setIdCuentaImpuestoTP(rs.getInt("idCuentaImpuestoTP"));
				impuestoConsulta.setIdCuentaImpuestoAP(rs.getInt("idCuentaImpuestoAP"));
				impuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("idTipoImpuestoSAT")));
				impuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("idTipoFactor")));
				impuestoConsulta.setIdRangoFijo(rs.getInt("idRangoFijo"));
				impuestoConsulta.setVersion(rs.getInt("version"));
				impuestoConsulta.setActivo(rs.getInt("Activo"));
				impuestoConsulta.setAfectaBase(rs.getBoolean("afectaBase"));
				impuestos.add(impuestoConsulta);
			}

		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return impuestos;
	}

	/**
	 * Replaces the contents of tblImpuesto with the given taxes. It truncates the table, then
	 * inserts every item in one JDBC batch, keeping each item's own idImpuesto. A null or empty
	 * list returns true and does not call truncate. A failed truncate returns false before any
	 * insert, and a SQLException while binding or executing returns false.
	 */
	public boolean insertBatch(List<ImpuestoTO> impuestos, DBSessionTO session) {
		if (impuestos == null || impuestos.size() == 0) return true;
		// truncate is a separate inherited call made before this method opens its own connection.
		// Its boolean result decides whether inserting proceeds.
		if (!truncate("tblImpuesto", session)) {
			log.error("Error al truncar la tabla tblImpuesto");
			return false;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblImpuesto ");
			strSQL.append("(idImpuesto,idTipoImpuesto, idEmpresa, Descripcion, Impuesto, Tasa, TasaSAT, idCuentaImpuestoT, ");
			strSQL.append("idCuentaImpuestoA, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idCuentaDescuentoV, ");
			strSQL.append("idCuentaDescuentoC, idCuentaImpuestoTP, idCuentaImpuestoAP, idTipoImpuestoSAT, idTipoFactor, idRangoFijo, version, afectaBase, Activo) ");
			// There are 22 placeholders: the columns of insertImpuesto plus idImpuesto, which is
			// supplied from the item instead of generated.
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			conn = this.getConnection(session);
			// No RETURN_GENERATED_KEYS is requested, since each id comes from the item.
			pstmt = conn.prepareStatement (strSQL.toString());
			int parameterIndex = 1;
			for (ImpuestoTO impuesto : impuestos) {

				// getIdImpuesto is unboxed, so each item must carry an id.
				pstmt.setInt(parameterIndex++, impuesto.getIdImpuesto());
				pstmt.setInt(parameterIndex++, impuesto.getIdTipoImpuesto());
				// Every row gets the session's company regardless of the item's own idEmpresa.
				pstmt.setInt(parameterIndex++, session.getIdEmpresa());
				pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(impuesto.getDescripcion(), 45));
				pstmt.setString(parameterIndex++, impuesto.getImpuesto());
				pstmt.setBigDecimal(parameterIndex++, impuesto.getTasa());
				if (impuesto.getTasaSAT() != null) {
					pstmt.setBigDecimal(parameterIndex++, impuesto.getTasaSAT());
				} else {
					pstmt.setNull(parameterIndex++,Types.DECIMAL);
				}
				if(impuesto.getIdCuentaImpuestoT() != null && impuesto.getIdCuentaImpuestoT() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoT());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaImpuestoA() != null && impuesto.getIdCuentaImpuestoA() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoA());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaVentaContado() != null && impuesto.getIdCuentaVentaContado() > 0 ) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaContado());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaVentaCredito() != null && impuesto.getIdCuentaVentaCredito() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaVentaCredito());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaCompra() != null && impuesto.getIdCuentaCompra() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaCompra());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaDescuentoV() != null && impuesto.getIdCuentaDescuentoV() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoV());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaDescuentoC() != null && impuesto.getIdCuentaDescuentoC() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaDescuentoC());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaImpuestoTP() != null && impuesto.getIdCuentaImpuestoTP() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoTP());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getIdCuentaImpuestoAP() != null && impuesto.getIdCuentaImpuestoAP() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdCuentaImpuestoAP());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getTipoImpuestoSAT() != null) {
					pstmt.setInt(parameterIndex++, impuesto.getTipoImpuestoSAT().getId());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if(impuesto.getTipoFactor() != null) {
					pstmt.setInt(parameterIndex++, impuesto.getTipoFactor().getId());
				}else {
					pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
				}
				if (impuesto.getIdRangoFijo() != null && impuesto.getIdRangoFijo() > 0) {
					pstmt.setInt(parameterIndex++, impuesto.getIdRangoFijo());
				} else {
					pstmt.setNull(parameterIndex++,Types.INTEGER);
				}
				// As in insertImpuesto, version is fixed at 2 and Activo at 1 for every row.
				pstmt.setInt(parameterIndex++, 2);
				pstmt.setBoolean(parameterIndex++, impuesto.isAfectaBase());
				pstmt.setInt(parameterIndex, 1);
				// addBatch records the current bindings, and parameterIndex is then reset so the
				// next item binds from 1 again. Without the reset, the second item would start at
				// 23.
				pstmt.addBatch();
				parameterIndex = 1;
			}
			// Sends all queued inserts at once. The returned per-row counts are not inspected, so
			// true means only that no SQLException was thrown.
			pstmt.executeBatch();
		} catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            return false;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		// Reached only when the batch ran without an exception, since the catch returns false.
		return true;
	}
}
