/*
 * Reads and writes accounting vouchers (rows of tblPoliza) for the company held in the session,
 * joining them with their movements, fiscal years, voucher types and the CFD tables for reports,
 * searches and exchange-rate checks. Each method follows one path: take a connection from the
 * session, build the SQL in a StringBuilder, bind the placeholders in the same order as they were
 * appended, log the bound statement at info level, then map rows into TOs or VOs. Most statements
 * are scoped with session.getIdEmpresa(). Reads report SQL failures only in the log and return
 * whatever they had gathered, while writes return a ResultadoWS whose resultado and mensaje carry
 * the outcome. The only shared state is the static logger.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.dao.PolizaDAO;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaDAOImp extends AbstractDAO implements PolizaDAO {

	/**
	 * Each method that builds its own statement logs it through pstmt.toString() before running
	 * it, so the log shows the SQL with its bound values.
	 */
	private static final Logger log = LoggerFactory.getLogger(PolizaDAOImp.class);

	/**
	 * Returns every voucher of the session's company with no filter on activo, so rows marked
	 * inactive by delete come back too, with their activo flag false; procesado is read as an int
	 * and aplicaDIOT and activo as booleans.
	 */
	public ArrayList<PolizaTO> getPolizaContableRespaldo(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PolizaTO consulta = null;
		ArrayList<PolizaTO> resultado = new ArrayList<PolizaTO>();
		// index is the 1-based JDBC parameter position; it advances after each bind so the next
		// setter targets the next placeholder.
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPoliza, numero, idEjercicio, mes, dia, ");
			sql.append("descripcion, cargo, abono, observaciones, idTipoPoliza, ");
			sql.append("idEmpresa, aplicaDIOT, procesado, activo ");
			sql.append("FROM tblPoliza WHERE idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PolizaTO();

				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setAplicaDIOT(rs.getBoolean("aplicaDIOT"));
				consulta.setProcesado(rs.getInt("procesado"));
				consulta.setActivo(rs.getBoolean("activo"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			// On a failure the list already filled is returned, so an empty list means either no
			// vouchers or an error before the first row, and rows mapped before an error
			// mid-iteration stay in it.
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			// The finally block runs even after the return inside catch, so the result set,
			// statement and connection reach closeResources on every path.
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizaContableRespaldo

	/**
	 * Reads the voucher copies stored for one SAT export run in tblPolizaExportacionSAT, selected
	 * by idExportacion and the session's company; each row becomes a DetallePolizaTO with the
	 * export's year in anio.
	 */
	public ArrayList<DetallePolizaTO> getPolizasExportacion(Integer idExportacion, Integer idEjercicio, String mes,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DetallePolizaTO consulta = null;
		ArrayList<DetallePolizaTO> resultado = new ArrayList<DetallePolizaTO>();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT idExportacion, idPoliza, numero, ejercicio, mes, dia, descripcion, cargo, abono, observaciones, tipoPoliza, tipoSAT, idEmpresa ");
			sql.append("FROM tblPolizaExportacionSAT WHERE idExportacion = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, idExportacion);
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new DetallePolizaTO();

				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				// JDBC matches column labels without regard to case, so "Ejercicio" finds the
				// selected ejercicio column; the year number goes into anio rather than
				// idEjercicio.
				consulta.setAnio(rs.getInt("Ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				// idTipoPoliza is filled from the tipoSAT column of the export row, not from a
				// tblPoliza type id.
				consulta.setIdTipoPoliza(rs.getInt("tipoSAT"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizasExportacion

	/**
	 * Loads one voucher of the session's company by id, active or not, with the calendar year of
	 * its fiscal year. The result is null when no row matches; the left outer join keeps the
	 * voucher even without a fiscal year row, and then anio is 0 because getInt returns 0 for SQL
	 * NULL.
	 */
	public DetallePolizaTO getPolizasMovimientosReporte(Integer idPoliza, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DetallePolizaTO resultado = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			// p.idEjercicio is qualified because both joined tables have that column; its result
			// label is still idEjercicio, the name the mapper reads.
			sql.append("SELECT idPoliza, numero, p.idEjercicio, e.Ejercicio, mes, ");
			sql.append(
					"dia, descripcion, cargo, abono, observaciones, idTipoPoliza, p.idEmpresa, procesado ");
			sql.append(
					"FROM tblPoliza p left outer join tblEjercicio e on p.idEjercicio = e.idEjercicio and p.idEmpresa = e.idEmpresa ");
			sql.append("WHERE p.idPoliza = ? and p.idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, idPoliza);
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// A new object is created for each row, so if more than one row came back only the
			// last would be kept.
			while (rs.next()) {
				resultado = new DetallePolizaTO();

				resultado.setIdPoliza(rs.getInt("idPoliza"));
				resultado.setNumero(rs.getString("numero"));
				resultado.setIdEjercicio(rs.getInt("idEjercicio"));
				resultado.setAnio(rs.getInt("Ejercicio"));
				resultado.setMes(rs.getInt("mes"));
				resultado.setDia(rs.getInt("dia"));
				resultado.setDescripcion(rs.getString("descripcion"));
				resultado.setCargo(rs.getBigDecimal("cargo"));
				resultado.setAbono(rs.getBigDecimal("abono"));
				resultado.setObservaciones(rs.getString("observaciones"));
				resultado.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				resultado.setIdEmpresa(rs.getInt("idEmpresa"));
				resultado.setProcesado(rs.getBoolean("procesado"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizasMovimientosReporte

	/**
	 * Lists the active vouchers of a fiscal year, optionally restricted to one type and to a set
	 * of months, with the calendar year joined from tblEjercicio.
	 */
	public ArrayList<DetallePolizaTO> getPolizasMes(Integer idEjercicio, String mes, Integer tipoPoliza,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DetallePolizaTO consulta = null;
		ArrayList<DetallePolizaTO> resultado = new ArrayList<DetallePolizaTO>();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPoliza, numero, p.idEjercicio, e.Ejercicio, mes, ");
			sql.append(
					"dia, descripcion, cargo, abono, observaciones, idTipoPoliza, p.idEmpresa, procesado ");
			sql.append(
					"FROM tblPoliza p left outer join tblEjercicio e on p.idEjercicio = e.idEjercicio and p.idEmpresa = e.idEmpresa ");
			// Each "(?) IN (column, 0)" test passes when the bound value equals the column or when
			// the bound value is 0, so 0 works as "any": idEjercicio 4 with tipoPoliza 0 keeps
			// every type in fiscal year 4.
			sql.append(
					"WHERE (?) IN (p.idEmpresa,0) AND (?) IN (p.idEjercicio,0) AND (?) IN (p.idTipoPoliza, 0) AND p.activo= 1 ");

			// mes is a comma-separated list of months and must not be null, since length() is
			// called on it; an empty string leaves the month unrestricted.
			if (mes.length() > 0) {
				// The months are concatenated into the text, not bound, so they add no parameter
				// index; "1, 2" becomes "p.mes in (1,2)".
				sql.append(" and p.mes in (" + listaNumerica(mes) + ")");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// The three binds follow the placeholder order in the WHERE clause: company, fiscal
			// year, voucher type.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, idEjercicio);
			pstmt.setInt(index++, tipoPoliza);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new DetallePolizaTO();

				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setAnio(rs.getInt("Ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProcesado(rs.getBoolean("procesado"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizasMes

	/**
	 * Builds an account ledger for one fiscal year: every active movement of an active, processed
	 * and balanced voucher, each with its account and that account's saldoInicial for the
	 * voucher's month, plus balance-only rows from tblCuentaContableSaldo for accounts that had no
	 * such movement. Month and account filters from filtroObj apply to both halves, and rows come
	 * back ordered by account number, year, month, day, voucher and movement number.
	 */
	public ArrayList<AuxiliarMovimientosVO> getAuxiliarMovimientosCuenta(FiltroReportesContablesVO filtroObj,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		AuxiliarMovimientosVO consulta = null;
		ArrayList<AuxiliarMovimientosVO> resultado = new ArrayList<>();
		ResultSet rs = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"select tm.idPoliza, tm.idMovimiento, tp.idEjercicio, tm.idCuenta, te.ejercicio, tp.mes, tp.dia, ttp.clave as tipoPoliza, tm.noMovimiento, ");
			sql.append(
					"tp.numero as numeroPoliza, tp.Descripcion, tm.Referencia, tm.referencia2, tccs.saldoInicial, tm.cargo, tm.abono, tccs.saldoFinal, tcc.noCuenta, tcc.nombre as nombreCuenta, tm.origenPoliza, tm.idOrigen ");
			sql.append("from tblmovimiento tm ");
			// The company placeholder sits in the account join, and the voucher join then requires
			// tp.idEmpresa to equal tcc.idEmpresa, which ties the voucher to the same company.
			sql.append(
					"left outer join tblCuentaContable tcc on tm.idCuenta = tcc.idCuenta and tcc.idEmpresa = ? ");
			sql.append(
					"left outer join tblpoliza tp on tm.idPoliza = tp.idPoliza and tp.idEmpresa = tcc.idEmpresa ");
			sql.append("left outer join tbltipopoliza ttp on tp.idTipoPoliza = ttp.idTipoPoliza ");
			sql.append(
					"left outer join tblEjercicio te on tp.idEjercicio = te.idEjercicio and tp.idEmpresa = te.idEmpresa ");
			sql.append(
					"left outer join tblcuentacontablesaldo tccs on tm.idCuenta = tccs.idCuenta and tp.idEjercicio = tccs.idEjercicio and tp.mes = tccs.mes and tccs.idEmpresa = tp.idEmpresa ");
			// The balance test keeps a voucher only when its totals differ by less than 0.01:
			// cargo 100.00 with abono 99.995 passes, while 100.00 with 99.98 is left out.
			sql.append(
					"where tp.idEjercicio = ? and tp.activo = 1 and tm.activo = 1 and tp.procesado = 1 and abs(tp.cargo-tp.abono) <0.01 ");
			// Each filter is appended three times, here, in the NOT IN subquery and in the balance
			// branch, so the three parts agree on which months and accounts count; the lists are
			// concatenated and add no placeholders.
			if(filtroObj.getFiltroMeses() != null && !filtroObj.getFiltroMeses().isEmpty())
				sql.append("and tp.mes in ("+listaNumerica(filtroObj.getFiltroMeses())+") ");
			if(filtroObj.getFiltroCuentas() != null && !filtroObj.getFiltroCuentas().isEmpty())
				sql.append("and tm.idCuenta in ("+listaNumerica(filtroObj.getFiltroCuentas())+") ");
			
			// UNION takes its column names from the first SELECT and drops rows that are
			// identical, so the null and 0 literals below have to stay in the same column
			// positions as the first SELECT.
			sql.append(" union ");
			
			sql.append(
					"select null as idPoliza, null as idMovimiento, tccs.idEjercicio, tccs.idCuenta, te.ejercicio, tccs.mes, null as dia, null as tipoPoliza, null as noMovimiento, ");
			sql.append(
					"null as numeroPoliza, null as Descripcion, null as Referencia, null as referencia2, tccs.saldoInicial, 0 as cargo, 0 as abono, tccs.saldoFinal, tcc.noCuenta, tcc.nombre as nombreCuenta, 0 as origenPoliza, 0 as idOrigen ");
			
			sql.append("from tblCuentaContableSaldo tccs ");
			sql.append("left outer join tblCuentaContable tcc on tccs.idCuenta = tcc.idCuenta and tcc.idEmpresa = ? ");
			sql.append("left outer join tblEjercicio te on tccs.idEjercicio = te.idEjercicio and tccs.idEmpresa = te.idEmpresa ");
			sql.append("where ");

			// The subquery lists the accounts that produced movement rows under the same
			// conditions as the first half, so accounts with qualifying movements get no
			// balance-only rows.
			sql.append("tccs.idCuenta not in ( ");
			sql.append("select distinct idCuenta from tblMovimiento tm, tblPoliza tp ");
			sql.append("where tm.idPoliza = tp.idPoliza ");
			sql.append("and tp.idEmpresa = ? ");
			sql.append("and tp.idEjercicio = ? ");
			sql.append("and tp.activo = 1 ");
			sql.append("and tm.activo = 1 ");
			sql.append("and tp.procesado = 1 ");
			sql.append("and abs(tp.cargo-tp.abono) <0.01 ");
			if(filtroObj.getFiltroMeses() != null && !filtroObj.getFiltroMeses().isEmpty())
				sql.append("and tp.mes in ("+listaNumerica(filtroObj.getFiltroMeses())+") ");
			if(filtroObj.getFiltroCuentas() != null && !filtroObj.getFiltroCuentas().isEmpty())
				sql.append("and tm.idCuenta in ("+listaNumerica(filtroObj.getFiltroCuentas())+") ");
			sql.append(")");
			sql.append("and tccs.idEmpresa = ? ");
			sql.append("and tccs.idEjercicio = ? ");
			if(filtroObj.getFiltroMeses() != null && !filtroObj.getFiltroMeses().isEmpty())
				sql.append("and tccs.mes in ("+listaNumerica(filtroObj.getFiltroMeses())+") ");
			if(filtroObj.getFiltroCuentas() != null && !filtroObj.getFiltroCuentas().isEmpty())
				sql.append("and tccs.idCuenta in ("+listaNumerica(filtroObj.getFiltroCuentas())+") ");

			// The ORDER BY names are the output column names shared by both halves of the UNION.
			sql.append("order by noCuenta, idEjercicio, mes, dia, idPoliza, noMovimiento");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// Seven placeholders, bound in the order they appear: account-join company and voucher
			// year in the first half, account-join company in the second half, company and year in
			// the subquery, then company and year of the saldo rows. Adding a placeholder anywhere
			// means shifting every bind after it.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtroObj.getIdEjercicio());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtroObj.getIdEjercicio());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtroObj.getIdEjercicio());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new AuxiliarMovimientosVO();

				// For balance-only rows the null idPoliza, idMovimiento and dia come back as 0,
				// because getInt returns 0 for SQL NULL.
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));

				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
				// noMovimiento is turned into text, so a balance-only row gets "0" as its movement
				// number.
				consulta.setNumeroMovimiento(rs.getInt("noMovimiento") + "");

				consulta.setNumeroPoliza(rs.getString("numeroPoliza"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setReferencia2(rs.getString("referencia2"));
				consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
				consulta.setCargos(rs.getBigDecimal("cargo"));
				consulta.setAbonos(rs.getBigDecimal("abono"));

				consulta.setNoCuenta(rs.getString("noCuenta"));
				consulta.setNombreCuenta(rs.getString("nombreCuenta"));
				consulta.setOrigenPoliza(rs.getInt("origenPoliza"));
				consulta.setIdOrigen(rs.getInt("idOrigen"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}// getAuxiliarMovimientosCuenta

	/**
	 * Inserts a new voucher and returns its generated key in valor; resultado holds the affected
	 * row count, 1 on success, or 0 on any failure. The company comes from entity.getIdEmpresa(),
	 * not from the session, and every new voucher starts unprocessed, active and with aplicaDIOT
	 * true whatever the entity holds.
	 */
	@Override
	public ResultadoWS insert(PolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblPoliza ");
			sql.append("(numero,idEjercicio,mes,dia,descripcion, ");
			sql.append("cargo,abono,observaciones,idTipoPoliza,idEmpresa, ");
			sql.append("procesado, fechaCreacion, aplicaDIOT, activo, tipoPoliza, numeroPoliza) ");
			// Sixteen columns take fifteen placeholders because fechaCreacion is filled by the
			// database clock; that literal sits between the procesado and aplicaDIOT placeholders,
			// so the three boolean binds below go to procesado (false), aplicaDIOT (true) and
			// activo (true) in that order.
			sql.append("VALUES (?,?,?,?,? ,?,?,?,?,? ,?,CURRENT_TimeSTAMP(),?,?,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(parameterIndex++, entity.getNumero());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getDia());
			// The description is cut to 300 characters before it is bound.
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(), 300));
			pstmt.setBigDecimal(parameterIndex++, entity.getCargo());

			pstmt.setBigDecimal(parameterIndex++, entity.getAbono());
			pstmt.setString(parameterIndex++, entity.getObservaciones());
			pstmt.setInt(parameterIndex++, entity.getIdTipoPoliza());
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setBoolean(parameterIndex++, false);
			pstmt.setBoolean(parameterIndex++, true);
			pstmt.setBoolean(parameterIndex++, true);
			pstmt.setString(parameterIndex++, entity.getTipoPoliza());
			pstmt.setInt(parameterIndex++, entity.getNumeroPoliza());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// Obtenemos el id generado por la base de datos
			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here lands in the SQLException handler below, which replaces the
				// success message and sets resultado to 0 even though executeUpdate has already
				// run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also turns the result into an error, replacing a success set
			// above.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}// insert

	/**
	 * Returns the first active voucher of the session's company matching id, or null. Because of
	 * the "(?) IN (idPoliza, 0)" test, id 0 matches every voucher, so getById(0, ...) yields
	 * whichever active voucher the database returns first; id must not be null because it is
	 * unboxed in setInt.
	 */
	@Override
	public PolizaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PolizaTO consulta = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, observaciones, idTipoPoliza, idEmpresa, aplicaDIOT, procesado, tipoPoliza ");
			sql.append("FROM tblPoliza WHERE (?) IN (idPoliza,0) AND idEmpresa = ? AND activo=1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, id);
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new PolizaTO();
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setAplicaDIOT(rs.getBoolean("aplicaDIOT"));
				consulta.setProcesado(rs.getInt("procesado"));
				// Unlike getByNumero and getByEntity, this read also fills the tipoPoliza prefix.
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return consulta;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	} // getById

	/**
	 * The lookup is by the numero text within the session's company. It returns the first active
	 * match or null.
	 */
	public PolizaTO getByNumero(String numeroPoliza, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PolizaTO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, observaciones, idTipoPoliza, idEmpresa, aplicaDIOT, procesado ");
			// The number is compared as exact text, and the two parameters are bound at fixed
			// positions rather than through a running index.
			sql.append("FROM tblPoliza WHERE numero = ? AND idEmpresa = ? AND activo=1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setString(1, numeroPoliza);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new PolizaTO();
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setAplicaDIOT(rs.getBoolean("aplicaDIOT"));
				consulta.setProcesado(rs.getInt("procesado"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return consulta;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	} // getByNumero

	/**
	 * Returns the highest numeroPoliza among active vouchers in a scope, or 0 when there are none.
	 * With numerico true the type is ignored, so all types share one sequence; otherwise only
	 * entity's idTipoPoliza counts. With annual true the scope is the whole fiscal year, otherwise
	 * the fiscal year and month; numerico and annual must not be null since they are unboxed in
	 * the if tests.
	 */
	public Integer ultimoFolioPoliza(PolizaTO entity, String claveTP, Boolean numerico, Boolean annual,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer resultado = 0;
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			// ifnull turns the NULL that max returns over no rows into 0, so the first voucher of
			// a scope sees 0.
			sql.append("SELECT ifnull(max(numeroPoliza),0) as numero ");
			sql.append("from tblPoliza tp ");
			sql.append("WHERE tp.activo=1 ");
			// The optional conditions here and the binds below use the same two tests in the same
			// order, so placeholders and values stay aligned: numerico false and annual false give
			// three placeholders bound as type, fiscal year, month.
			if (!numerico) {
				sql.append("AND tp.idTipoPoliza = ? ");
			}
			if (annual) {
				sql.append("AND tp.idEjercicio = ? ");
			} else {
				sql.append("AND tp.idEjercicio = ? and tp.mes = ? ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			if (!numerico) {
				pstmt.setInt(parameterIndex++, entity.getIdTipoPoliza());
			}
			if (annual) {
				pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			} else {
				pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
				pstmt.setInt(parameterIndex++, entity.getMes());
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado = rs.getInt("numero");
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // ultimoFolioPoliza

	/**
	 * Searches active vouchers of the session's company by example: idPoliza, idEjercicio, mes,
	 * dia and idTipoPoliza each filter only when set and non-zero, since a null becomes 0 and "(?)
	 * IN (column, 0)" passes for 0. For instance mes 4 and description "renta" with the rest null
	 * return vouchers of month 4 in any year whose description contains "renta".
	 */
	@Override
	public ArrayList<PolizaTO> getByEntity(PolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PolizaTO consulta = null;
		ArrayList<PolizaTO> resultado = new ArrayList<PolizaTO>();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, observaciones, idTipoPoliza, idEmpresa, aplicaDIOT, procesado ");
			sql.append(
					"FROM tblPoliza WHERE (?) IN (idPoliza,0) AND (?) IN (idEjercicio,0) AND (?) IN (mes,0) AND (?) IN (dia,0) AND (?) IN (idTipoPoliza,0) AND idEmpresa = ? AND descripcion LIKE ? AND activo=1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, (entity.getIdPoliza() != null ? entity.getIdPoliza() : 0));
			pstmt.setInt(index++, (entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0));
			pstmt.setInt(index++, (entity.getMes() != null ? entity.getMes() : 0));
			pstmt.setInt(index++, (entity.getDia() != null ? entity.getDia() : 0));
			pstmt.setInt(index++, (entity.getIdTipoPoliza() != null ? entity.getIdTipoPoliza() : 0));
			pstmt.setInt(index++, session.getIdEmpresa());
			// getDescripcion() must not be null, as isEmpty() is called on it; an empty
			// description gives the pattern "%%", which matches any non-null description, while
			// rows whose description is NULL are still left out by LIKE.
			pstmt.setString(index++, "%" + (entity.getDescripcion().isEmpty() ? "" : entity.getDescripcion()) + "%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PolizaTO();

				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setAplicaDIOT(rs.getBoolean("aplicaDIOT"));
				consulta.setProcesado(rs.getInt("procesado"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}// getByEntity

	/**
	 * Searches the active vouchers of the session's company for a result list. Each joined
	 * movement, multiple-payment and supplier CFD row can repeat a voucher, and the GROUP BY
	 * collapses them back to one row per voucher. Filters come from the entity: a date mode in
	 * campoFiltro, type, status, accounts in filtroEspecial, the aplicaDIOT flag, description and
	 * movement origin. The result is null when a SQLException or NullPointerException happens
	 * before rows are read, and holds the rows gathered so far when one happens while reading.
	 */
	public ArrayList<ResultadoBusquedaPolizaContableVO> getPolizasContablesBySearch(PolizaTO entity,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoBusquedaPolizaContableVO> resultado = null;
		ResultadoBusquedaPolizaContableVO consulta = new ResultadoBusquedaPolizaContableVO();
		Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("SELECT tp.idPoliza, tp.numero, tp.idEjercicio, te.ejercicio as ejercicio, tp.mes, tp.dia, ");
			sql.append(
					"tp.descripcion, tp.cargo, tp.abono, tp.observaciones, tp.idTipoPoliza, tp.numeroPoliza, tp.tipoPoliza, ");
			sql.append(
					"ttp.descripcion as tipoPolizaDesc, ttp.clave as tipoPolizaClave, tp.idEmpresa, tp.aplicaDIOT, tp.procesado, ");
			sql.append(
					"mov.origenPoliza, mov.idOrigen, tpm.idPagosMultiples, cfdProv.tipoUsuario ");
			sql.append("FROM tblPoliza tp ");
			sql.append(
					"LEFT OUTER JOIN tblEjercicio te ON tp.idEjercicio = te.idEjercicio and tp.idEmpresa = te.idEmpresa ");
			sql.append("LEFT OUTER JOIN tblTipoPoliza ttp ON tp.idTipoPoliza = ttp.idTipoPoliza ");
			// Only active movements with a positive idOrigen join, so origenPoliza, idOrigen and
			// the supplier CFD columns describe a movement tied to another document; vouchers
			// without one keep NULLs there, read later as 0.
			sql.append(
					"LEFT OUTER JOIN tblMovimiento mov on tp.idPoliza = mov.idPoliza and idOrigen > 0 and mov.activo = 1 ");
			sql.append(
					"LEFT OUTER JOIN tblPagosMultiples tpm ON tp.idPoliza = tpm.idPoliza and tp.idEmpresa = tpm.idEmpresa ");
			// The supplier CFD joins only when the movement's origin is the DIARIO_PROVEEDORES id,
			// which is concatenated into the text as a number rather than bound.
			sql.append("LEFT OUTER JOIN tblCfdProveedor cfdProv on mov.idOrigen = cfdProv.idCfd and mov.origenPoliza = " + TipoPoliza.DIARIO_PROVEEDORES.getId() +" ");
			sql.append("WHERE tp.idEmpresa = ? AND tp.activo=1 ");

			// "fechaPoliza" filters by the voucher's own year, month and day, each only when above
			// 0, and uses a day range when both dia and dia2 are above 0: dia 1 and dia2 15 give
			// Dia >= 1 and Dia <= 15, while dia 0 ignores dia2 and leaves days open. A null among
			// the compared getters is unboxed and ends in the NullPointerException handler with a
			// null result.
			if (entity.getCampoFiltro() != null && entity.getCampoFiltro().equals("fechaPoliza")) {
				if (entity.getIdEjercicio() > 0)
					sql.append("AND tp.idEjercicio = ? ");
				if (entity.getMes() > 0)
					sql.append("AND tp.Mes = ? ");
				if (entity.getDia() > 0) {
					if (entity.getDia2() > 0) {
						sql.append("AND tp.Dia >= ? ");
						sql.append("AND tp.Dia <= ? ");
					} else {
						sql.append("AND tp.Dia = ? ");
					}
				}
			} else if (entity.getCampoFiltro() != null && entity.getCampoFiltro().equals("fechaCreacion")) {
				// The creation-date filter needs the calendar year, but the entity carries only
				// idEjercicio, so the fiscal year is loaded first; it must exist, as
				// getEjercicio() is called on it.
				EjercicioBLImp ejercicioBL = new EjercicioBLImp();
				EjercicioTO ejercicio = ejercicioBL.getById(entity.getIdEjercicio(), session);
				// With dia2 > 0 this builds a range such as '2023-5-1' to '2023-5-15'. If dia is 0
				// the start defaults to day 1. The date text is concatenated, not bound, so it
				// adds no parameter index. The end day and the single day are compared on the
				// date part of the timestamp, so the whole day is included.
				if (entity.getDia2() > 0) {
					sql.append("AND tp.fechaCreacion >= '" + ejercicio.getEjercicio() + "-" + entity.getMes() + "-"
							+ (entity.getDia() > 0 ? entity.getDia() : 1) + "' ");
					sql.append("AND DATE(tp.fechaCreacion) <= '" + ejercicio.getEjercicio() + "-" + entity.getMes() + "-"
							+ (entity.getDia2() > 0 ? entity.getDia2() : 1) + "' ");
				} else {
					sql.append("AND DATE(tp.fechaCreacion) = '" + ejercicio.getEjercicio() + "-" + entity.getMes() + "-"
							+ (entity.getDia() > 0 ? entity.getDia() : 1) + "' ");
				}
			}

			// These optional filters append placeholders in the same order as the binding block
			// below; a new filter has to be added at matching positions in both places.
			if (entity.getIdTipoPoliza() != null && entity.getIdTipoPoliza() > 0)
				sql.append("AND tp.idTipoPoliza = ? ");
			// The status filter binds entity.getProcesado() only when getFiltarPorEstatus() is
			// true.
			if (entity.getFiltarPorEstatus() != null && entity.getFiltarPorEstatus())
				sql.append("AND tp.procesado = ? ");
			// filtroEspecial lists account ids; a voucher stays if at least one of its active
			// movements posts to one of them.
			if (entity.getFiltroEspecial() != null && !entity.getFiltroEspecial().isEmpty())
				sql.append("AND tp.idPoliza in (select distinct idPoliza from tblMovimiento where idCuenta in ("
						+ listaNumerica(entity.getFiltroEspecial()) + ") and activo = 1) ");
			// An idPoliza of -1 is a flag here, not an id: it switches on the aplicaDIOT filter
			// with the entity's getAplicaDIOT() value.
			if(entity.getIdPoliza() != null && entity.getIdPoliza() == -1)
				sql.append(" and tp.aplicaDIOT = ? ");
			if (entity.getDescripcion() != null && entity.getDescripcion().length() > 0)
				sql.append(" and tp.descripcion like ? ");
			// Because the bound value is above 0, the "(?) IN (mov.origenPoliza, 0)" test reduces
			// to equality, keeping vouchers whose joined movement has that origin.
			if(entity.getOrigenPoliza() > 0)
				sql.append("and (?) IN (mov.origenPoliza,0) ");
			
			// The type keys DNM and ENM are excluded; since this test sits in WHERE on a
			// left-joined table, a voucher without a matching tblTipoPoliza row is excluded as
			// well, because NOT IN on NULL is not true.
			sql.append(" AND ttp.clave not in ('DNM', 'ENM' )");
			sql.append(" GROUP BY tp.idPoliza, tp.numero, tp.idEjercicio, te.ejercicio, tp.mes,");
			sql.append("tp.dia, tp.descripcion, tp.cargo, tp.abono, tp.observaciones,");
			sql.append("tp.idTipoPoliza, tp.numeroPoliza, tp.tipoPoliza, tp.idEmpresa, tp.aplicaDIOT, tp.procesado ");
			// procesado leads the sort, so unprocessed vouchers (0) are listed before processed
			// ones.
			sql.append("ORDER BY tp.procesado, te.ejercicio, tp.mes, tp.dia, tp.numero ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			// Only the "fechaPoliza" mode binds values; "fechaCreacion" writes its dates into the
			// SQL text and adds no placeholder.
			if (entity.getCampoFiltro() != null && entity.getCampoFiltro().equals("fechaPoliza")) {
				if (entity.getIdEjercicio() > 0)
					pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
				if (entity.getMes() > 0)
					pstmt.setInt(parameterIndex++, entity.getMes());
				if (entity.getDia() > 0) {
					if (entity.getDia2() > 0) {
						pstmt.setInt(parameterIndex++, entity.getDia());
						pstmt.setInt(parameterIndex++, entity.getDia2());
					} else {
						pstmt.setInt(parameterIndex++, entity.getDia());
					}
				}
			}
			if (entity.getIdTipoPoliza() != null && entity.getIdTipoPoliza() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdTipoPoliza());
			if (entity.getFiltarPorEstatus() != null && entity.getFiltarPorEstatus())
				pstmt.setInt(parameterIndex++, entity.getProcesado());
			if(entity.getIdPoliza() != null && entity.getIdPoliza() == -1)
				pstmt.setBoolean(parameterIndex++, entity.getAplicaDIOT());
			if (entity.getDescripcion() != null && entity.getDescripcion().length() > 0)
				pstmt.setString(parameterIndex++, "%" + entity.getDescripcion() + "%");
			if(entity.getOrigenPoliza() > 0)
				pstmt.setInt(parameterIndex++, entity.getOrigenPoliza());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ResultadoBusquedaPolizaContableVO>();
			while (rs.next()) {
				consulta = new ResultadoBusquedaPolizaContableVO();
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				// A voucher with a positive numeroPoliza gets its displayed number from the
				// tipoPoliza prefix column plus the sequence zero-padded to
				// entity.getNumeroPoliza() digits: prefix "D", sequence 7 and width 4 give
				// "D0007". Otherwise the stored numero text is shown.
				if (rs.getInt("numeroPoliza") > 0)
					consulta.setNumero(rs.getString("tipoPoliza") + String.format(
							"%0" + entity.getNumeroPoliza() + "d", rs.getInt("numeroPoliza")));
				else
					consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getString("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				// tipoPoliza here receives the type's description, while its key goes to
				// tipoPolizaClave.
				consulta.setTipoPoliza(rs.getString("tipoPolizaDesc"));
				consulta.setTipoPolizaClave(rs.getString("tipoPolizaClave"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setAplicaDIOT(rs.getBoolean("aplicaDIOT"));
				consulta.setProcesado(rs.getInt("procesado"));
				consulta.setOrigenPoliza(rs.getInt("origenPoliza"));
				// idPagosMultiples and tipoUsuario are 0 when no multiple-payment or supplier CFD
				// row joined.
				consulta.setIdPagoMultiple(rs.getInt("idPagosMultiples"));
				consulta.setCfdProvTipoUsuario(rs.getInt("tipoUsuario"));
				consulta.setIdOrigen(rs.getInt("idOrigen"));

				resultado.add(consulta);
			}

		} catch (SQLException | NullPointerException e) {
			log.error(e.getMessage());
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizasContablesBySearch
	
	/**
	 * Finds processed, active vouchers of the session's company whose active movements came from a
	 * document in one of three CFD tables, in the same currency as the movement but at a different
	 * exchange rate. The three branches share one shape and differ only in the CFD table and the
	 * origin id; the outer query adds an optional day filter and the sort. Year and month use the
	 * "(?) IN (column, 0)" form, so 0 means any.
	 */
	public ArrayList<ResultadoBusquedaPolizaContableVO> getPolizasContablesDiferenciaCambiaria(PolizaTO entity,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoBusquedaPolizaContableVO> resultado = null;
		ResultadoBusquedaPolizaContableVO consulta = new ResultadoBusquedaPolizaContableVO();
		Integer parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("select ");
			sql.append("idPoliza, numero, idEjercicio, ejercicio, mes, ");
			sql.append("dia, descripcion, observaciones, cargo, abono, ");
			sql.append("idTipoPoliza, tipoPoliza, procesado, numeroPoliza, prefijoPoliza ");
			sql.append("from (");
			
			sql.append("select ");
			sql.append("pol.idPoliza, pol.numero, pol.idEjercicio, ej.ejercicio, pol.mes, ");
			sql.append("pol.dia, pol.descripcion, pol.observaciones, pol.cargo, pol.abono, ");
			// The inner SELECT renames tp.descripcion to tipoPoliza and pol.tipoPoliza to
			// prefijoPoliza. The outer SELECT lists numeroPoliza and prefijoPoliza, which the
			// reader fetches by name.
			sql.append("pol.idTipoPoliza, tp.descripcion as tipoPoliza, pol.procesado, pol.numeroPoliza, pol.tipoPoliza as prefijoPoliza ");
			sql.append("from tblCfd cfd ");
			sql.append("join tblMovimiento mov on cfd.idCfd = mov.idOrigen and mov.origenPoliza = " + TipoPoliza.DIARIO_FACTURACION.getId() + " and mov.activo = 1 ");
			sql.append("join tblPoliza pol on mov.idPoliza = pol.idPoliza and pol.activo = 1 and pol.procesado = 1 ");
			sql.append("left outer join tblEjercicio ej on pol.idEjercicio = ej.idEjercicio and pol.idEmpresa = ej.idEmpresa ");
			sql.append("left outer join tblTipoPoliza tp on pol.idTipoPoliza = tp.idTipoPoliza ");
			sql.append("where cfd.idMoneda = mov.idMoneda and cfd.tipoCambio != mov.tipoDeCambio ");
			sql.append("and (?) IN (pol.idEjercicio,0) and (?) IN (pol.mes,0) and pol.idEmpresa = ? ");
			// group by idCfd leaves one row per document; a voucher tied to several documents
			// yields identical rows, which the UNION then merges into one.
			sql.append("group by idCfd ");
			
			sql.append("union ");
			
			sql.append("select ");
			sql.append("pol.idPoliza, pol.numero, pol.idEjercicio, ej.ejercicio, pol.mes, ");
			sql.append("pol.dia, pol.descripcion, pol.observaciones, pol.cargo, pol.abono, ");
			// A UNION takes its column names from the first branch only, so this pol.tipoPoliza
			// lands in prefijoPoliza by position; all three branches must keep the same column
			// order.
			sql.append("pol.idTipoPoliza, tp.descripcion as tipoPoliza, pol.procesado, pol.numeroPoliza, pol.tipoPoliza ");
			sql.append("from tblCfdProveedor cfd ");
			sql.append("join tblMovimiento mov on cfd.idCfd = mov.idOrigen and mov.origenPoliza = " + TipoPoliza.DIARIO_PROVEEDORES.getId() + " and mov.activo = 1 ");
			sql.append("join tblPoliza pol on mov.idPoliza = pol.idPoliza and pol.activo = 1 and pol.procesado = 1 ");
			sql.append("left outer join tblEjercicio ej on pol.idEjercicio = ej.idEjercicio and pol.idEmpresa = ej.idEmpresa ");
			sql.append("left outer join tblTipoPoliza tp on pol.idTipoPoliza = tp.idTipoPoliza ");
			sql.append("where cfd.idMoneda = mov.idMoneda and cfd.tipoCambio != mov.tipoDeCambio ");
			sql.append("and (?) IN (pol.idEjercicio,0) and (?) IN (pol.mes,0) and pol.idEmpresa = ? ");
			sql.append("group by idCfd ");
			
			sql.append("union ");
			
			sql.append("select ");
			sql.append("pol.idPoliza, pol.numero, pol.idEjercicio, ej.ejercicio, pol.mes, ");
			sql.append("pol.dia, pol.descripcion, pol.observaciones, pol.cargo, pol.abono, ");
			sql.append("pol.idTipoPoliza, tp.descripcion as tipoPoliza, pol.procesado, pol.numeroPoliza, pol.tipoPoliza ");
			sql.append("from tblCfdCliente cfd ");
			sql.append("join tblMovimiento mov on cfd.idCfd = mov.idOrigen and mov.origenPoliza = " + TipoPoliza.DIARIO_CLIENTES.getId() + " and mov.activo = 1 ");
			sql.append("join tblPoliza pol on mov.idPoliza = pol.idPoliza and pol.activo = 1 and pol.procesado = 1 ");
			sql.append("left outer join tblEjercicio ej on pol.idEjercicio = ej.idEjercicio and pol.idEmpresa = ej.idEmpresa ");
			sql.append("left outer join tblTipoPoliza tp on pol.idTipoPoliza = tp.idTipoPoliza ");
			sql.append("where cfd.idMoneda = mov.idMoneda and cfd.tipoCambio != mov.tipoDeCambio ");
			sql.append("and (?) IN (pol.idEjercicio,0) and (?) IN (pol.mes,0) and pol.idEmpresa = ? ");
			sql.append("group by idCfd ");
			
			sql.append(") a ");
			
			// The day filter applies to the derived table's dia: dia 5 with dia2 0 keeps only day
			// 5, dia 5 with dia2 10 keeps days 5 to 10. getDia() must not be null, and when it is
			// above 0 neither may getDia2(), because they are unboxed here before any null check.
			if (entity.getDia() > 0) {
				if (entity.getDia2() > 0) {
					sql.append("WHERE dia >= ? ");
					sql.append("AND dia <= ? ");
				} else {
					sql.append("WHERE dia = ? ");
				}
			}
			
			sql.append("order by procesado, ejercicio, mes, numero");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Nine binds repeat the triple fiscal year, month and company once per branch,
			// followed by the one or two day values; a null year or month becomes 0, meaning any.
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0);
			pstmt.setInt(parameterIndex++, entity.getMes() != null ? entity.getMes() : 0);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0);
			pstmt.setInt(parameterIndex++, entity.getMes() != null ? entity.getMes() : 0);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0);
			pstmt.setInt(parameterIndex++, entity.getMes() != null ? entity.getMes() : 0);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			if (entity.getDia() > 0) {
				if (entity.getDia2() > 0) {
					pstmt.setInt(parameterIndex++, entity.getDia() != null ? entity.getDia() : 0);
					pstmt.setInt(parameterIndex++, entity.getDia2() != null ? entity.getDia2() : 0);
				} else {
					pstmt.setInt(parameterIndex++, entity.getDia() != null ? entity.getDia() : 0);
				}
			}
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ResultadoBusquedaPolizaContableVO>();
			while (rs.next()) {
				consulta = new ResultadoBusquedaPolizaContableVO();
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				// The displayed number is built as in getPolizasContablesBySearch, here from
				// prefijoPoliza.
				if (rs.getInt("numeroPoliza") > 0)
					consulta.setNumero(rs.getString("prefijoPoliza") + String.format(
							"%0" + entity.getNumeroPoliza() + "d", rs.getInt("numeroPoliza")));
				else
					consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getString("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
				// The query selects no company or aplicaDIOT, so the company is taken from the
				// session and aplicaDIOT is always false.
				consulta.setIdEmpresa(session.getIdEmpresa());
				consulta.setAplicaDIOT(false);
				consulta.setProcesado(rs.getInt("procesado"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizasContablesDiferenciaCambiaria

	// obtiene las polizas cuyos ids vienen en filtroEspecial
	public ArrayList<ResultadoBusquedaPolizaContableVO> getPolizasContablesById(PolizaTO entity,
			DBSessionTO session) {
		// With a null or empty filtroEspecial no id filter is added and every active voucher of
		// the company comes back, sorted by calendar year, month and number. The stored numero is
		// returned without the prefix formatting used by the search, and the result is null on a
		// failure before rows are read.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoBusquedaPolizaContableVO> resultado = null;
		ResultadoBusquedaPolizaContableVO consulta = new ResultadoBusquedaPolizaContableVO();
		Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT tp.idPoliza, tp.numero, tp.idEjercicio, te.ejercicio as ejercicio, tp.mes, tp.dia, ");
			sql.append("tp.descripcion, tp.cargo, tp.abono, tp.observaciones, tp.idTipoPoliza, ");
			sql.append(
					"ttp.descripcion as tipoPoliza, tp.idEmpresa, tp.aplicaDIOT, tpm.idPagosMultiples, tp.procesado ");
			sql.append("FROM tblPoliza tp ");
			sql.append(
					"LEFT OUTER JOIN tblEjercicio te ON tp.idEjercicio = te.idEjercicio and tp.idEmpresa = te.idEmpresa ");
			sql.append("LEFT OUTER JOIN tblTipoPoliza ttp ON tp.idTipoPoliza = ttp.idTipoPoliza ");
			sql.append(
					"LEFT OUTER JOIN tblPagosMultiples tpm ON tp.idPoliza = tpm.idPoliza and tp.idEmpresa = tpm.idEmpresa ");
			sql.append("WHERE tp.idEmpresa = ? AND tp.activo=1 ");
			if (entity.getFiltroEspecial() != null && !entity.getFiltroEspecial().isEmpty())
				sql.append(" and tp.idPoliza in (" + listaNumerica(entity.getFiltroEspecial()) + ") ");
			sql.append("ORDER BY te.ejercicio, tp.mes, tp.numero ");	
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ResultadoBusquedaPolizaContableVO>();
			while (rs.next()) {
				consulta = new ResultadoBusquedaPolizaContableVO();
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setEjercicio(rs.getString("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setAplicaDIOT(rs.getBoolean("aplicaDIOT"));
				consulta.setIdPagoMultiple(rs.getInt("idPagosMultiples"));
				consulta.setProcesado(rs.getInt("procesado"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // getPolizasContablesById

	/**
	 * Marks every voucher of the session's company in a fiscal year with mes up to the given month
	 * as inactive and unprocessed, so mes 3 covers months up to 3. resultado is 1 whenever the
	 * statement runs, whatever number of rows it touched, and is not set on failure; valor is
	 * always 0.
	 */
	public ResultadoWS borrarPolizasAnterioresEjercicio(Integer idEjercicio, Integer mes, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblPoliza SET activo=0, procesado = 0 WHERE idEmpresa = ? and idEjercicio = ? and mes <= ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, idEjercicio);
			pstmt.setInt(3, mes);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}// borrarPolizasAnterioresEjercicio

	/**
	 * Overwrites the editable columns of one voucher of the session's company and stamps
	 * fechaModificacion; procesado, activo, numeroPoliza and idEmpresa keep their values.
	 * resultado is the affected row count, so 0, meaning no voucher with that id in the company,
	 * also yields the error message.
	 */
	@Override
	public ResultadoWS update(PolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblPoliza SET ");
			sql.append("numero=?, idEjercicio=?, mes=?, dia=?, descripcion=?, ");
			sql.append("cargo=?, abono=?, observaciones=?, idTipoPoliza=?, aplicaDIOT=?, ");
			sql.append("fechaModificacion = CURRENT_TimeSTAMP(), tipoPoliza=? ");
			sql.append("WHERE idPoliza=? AND idEmpresa=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, entity.getNumero());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getDia());
			// The description gets the same 300-character cut as in insert.
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(), 300));
			pstmt.setBigDecimal(parameterIndex++, entity.getCargo());
			pstmt.setBigDecimal(parameterIndex++, entity.getAbono());
			pstmt.setString(parameterIndex++, entity.getObservaciones());
			pstmt.setInt(parameterIndex++, entity.getIdTipoPoliza());
			pstmt.setBoolean(parameterIndex++, entity.getAplicaDIOT());
			pstmt.setString(parameterIndex++, entity.getTipoPoliza());
			pstmt.setInt(parameterIndex++, entity.getIdPoliza());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			if (resultadoWS.getResultado() > 0) {
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			} else {
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}// update

	/**
	 * The row stays in the table with activo 0, so reads that filter on activo = 1 no longer see
	 * it. resultado is the affected count, and the success message is set even when it is 0.
	 */
	@Override
	public ResultadoWS delete(PolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblPoliza SET activo=0 WHERE idPoliza=? AND idEmpresa=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, entity.getIdPoliza());
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}// delete

	/**
	 * Sets the voucher's cargo and abono to the sums of its active movements through correlated
	 * subqueries; ifnull makes a voucher with no active movement total 0. Example: active cargos
	 * 100 and 50 plus an inactive 30 give cargo 150.
	 */
	public ResultadoWS recalcularTotalesPoliza(Integer idPoliza, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("update tblPoliza set ");
			sql.append(
					"cargo = (select ifnull(sum(cargo),0) from tblMovimiento where tblMovimiento.idPoliza = tblPoliza.idPoliza and activo = 1), ");
			sql.append(
					"abono = (select ifnull(sum(abono),0) from tblMovimiento where tblMovimiento.idPoliza = tblPoliza.idPoliza and activo = 1) ");
			sql.append("where idPoliza = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, idPoliza);
			pstmt.setInt(2, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}// recalcularTotalesPoliza

	// para el estatus de polizas como procesado o cancelado
	public ResultadoWS procesarCancelarPoliza(PolizaTO entity, DBSessionTO session) {
		// Writes the status in entity.getProcesado() and stamps fechaModificacion. The message,
		// for success or failure, depends on whether that status equals EstatusPoliza.PROCESADA;
		// any other value is reported as a cancellation. resultado starts at 0 and becomes the
		// affected count only if the update runs.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(0);
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblPoliza SET procesado=?, fechaModificacion = CURRENT_TimeSTAMP() WHERE idPoliza=? AND idEmpresa=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, entity.getProcesado());
			pstmt.setInt(2, entity.getIdPoliza());
			pstmt.setInt(3, session.getIdEmpresa());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());

			if (entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId())
				resultadoWS.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
			else
				resultadoWS.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			if (entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId())
				resultadoWS.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_PROCESADA));
			else
				resultadoWS.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_CANCELADA));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				if (entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId())
					resultadoWS.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_PROCESADA));
				else
					resultadoWS.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_CANCELADA));
			}
		}
		return resultadoWS;
	}// procesarCancelarPoliza

	// para la cancelacion de polizas
	public ResultadoWS updatePolizaCancelacion(Integer idPoliza, String descripcion, DBSessionTO session) {
		// Marks a voucher processed, replaces its description and sets both totals to zero in one
		// statement; its movements are not changed by it.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder(
					"UPDATE tblpoliza SET procesado=?,descripcion=?,cargo=?,abono=? WHERE idPoliza=? AND idEmpresa=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setBoolean(1, Boolean.TRUE);
			pstmt.setString(2, descripcion);
			pstmt.setBigDecimal(3, BigDecimal.ZERO);
			pstmt.setBigDecimal(4, BigDecimal.ZERO);
			pstmt.setInt(5, idPoliza);
			pstmt.setInt(6, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}// updatePolizaCancelacion
	
	/**
	 * Rewrites the stored numero, the prefix in tipoPoliza and the sequence numeroPoliza of one
	 * voucher; the search methods format the displayed number from the last two whenever
	 * numeroPoliza is above 0.
	 */
	public ResultadoWS updatePolizaNumero(PolizaTO poliza, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder(
					"UPDATE tblpoliza SET numero=?, tipoPoliza=?, numeroPoliza=? WHERE idPoliza=? AND idEmpresa=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(1, poliza.getNumero());
			pstmt.setString(2, poliza.getTipoPoliza());
			pstmt.setInt(3, poliza.getNumeroPoliza());
			pstmt.setInt(4, poliza.getIdPoliza());
			pstmt.setInt(5, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	} // updatePolizaNumero

	// para obtener las polizas segun la fecha y el origen de sus movimientos
	@Override
	public ArrayList<PolizaTO> getPolizasPorFechayIdOrigenMovimientos(Integer origenPoliza, Integer idOrigen,
			Integer idTipoPoliza, Integer idEjercicio, Integer mes, Integer dia, DBSessionTO session) {

		// Returns active vouchers that have an active movement with the given origin type and
		// origin id, optionally of one voucher type, one row per voucher through GROUP BY
		// m.idPoliza. The date filter applies only when idEjercicio, mes and dia are all above 0;
		// if any is 0, vouchers of any date match. Those three must not be null since they are
		// unboxed in the test.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PolizaTO> consulta = new ArrayList<PolizaTO>();
		Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT p.idPoliza, p.numero, p.idEjercicio, p.mes, p.dia, p.descripcion, p.cargo, p.abono, p.observaciones, p.idTipoPoliza, p.idEmpresa, p.procesado ");
			sql.append("FROM tblpoliza p ");
			// The conditions on m in WHERE drop vouchers without a matching movement, so this left
			// join keeps only vouchers that have one.
			sql.append("LEFT JOIN tblmovimiento m ON m.idPoliza = p.idPoliza ");
			if (idEjercicio > 0 && mes > 0 && dia > 0) {
				sql.append(
						"WHERE p.idEjercicio=? AND p.mes=? AND p.dia=? AND m.origenPoliza=? AND p.activo=1 AND m.idOrigen=? AND m.activo=1 ");
			} else {
				sql.append("WHERE m.origenPoliza=? AND p.activo=1 AND m.idOrigen=? AND m.activo=1 ");
			}
			if (idTipoPoliza != null && idTipoPoliza > 0) {
				sql.append(" AND p.idTipoPoliza=?");
			}
			sql.append(" GROUP BY m.idPoliza");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Binding repeats the date test used to build the SQL, so the optional date triple
			// comes first, then origin type and id, then the optional voucher type.
			if (idEjercicio > 0 && mes > 0 && dia > 0) {
				pstmt.setInt(parameterIndex++, idEjercicio);
				pstmt.setInt(parameterIndex++, mes);
				pstmt.setInt(parameterIndex++, dia);
			}
			pstmt.setInt(parameterIndex++, origenPoliza);
			pstmt.setInt(parameterIndex++, idOrigen);

			if (idTipoPoliza != null && idTipoPoliza > 0) {
				pstmt.setInt(parameterIndex++, idTipoPoliza);
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				PolizaTO poliza = new PolizaTO();
				poliza.setIdPoliza(rs.getInt("p.idPoliza"));
				poliza.setNumero(rs.getString("p.numero"));
				poliza.setIdEjercicio(rs.getInt("p.idEjercicio"));
				poliza.setMes(rs.getInt("p.mes"));
				poliza.setDia(rs.getInt("p.dia"));
				poliza.setDescripcion(rs.getString("p.descripcion"));
				poliza.setCargo(rs.getBigDecimal("p.cargo"));
				poliza.setAbono(rs.getBigDecimal("p.abono"));
				poliza.setObservaciones(rs.getString("p.observaciones"));
				poliza.setIdTipoPoliza(rs.getInt("p.idTipoPoliza"));
				poliza.setIdEmpresa(rs.getInt("p.idEmpresa"));
				poliza.setProcesado(rs.getInt("p.procesado"));
				consulta.add(poliza);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return consulta;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}// getPolizasPorFechayIdOrigenMovimientos

	// para actualizar el campo de aplicaDIOT de la tabla tblpoliza
	public ResultadoWS updateAplicaDiotPoliza(PolizaTO entity, DBSessionTO session) {
		// Sets only the aplicaDIOT flag; getAplicaDIOT() must not be null since setBoolean takes a
		// primitive.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder("UPDATE tblpoliza SET aplicaDIOT=? WHERE idPoliza=? AND idEmpresa=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setBoolean(1, entity.getAplicaDIOT());
			pstmt.setInt(2, entity.getIdPoliza());
			pstmt.setInt(3, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}// updateAplicaDiotPoliza

	// para desprocesar las polizas que estan desbalanceadas
	public ResultadoWS desprocesarPolizasDescuadradas(Integer idEJercicio, Integer mes, BigDecimal tolerancia,
			DBSessionTO session) {
		// Sets procesado back to 0 for processed vouchers of one fiscal year and month of the
		// company whose totals differ by more than tolerancia. With tolerancia 0.01, cargo 100.00
		// and abono 99.98 (difference 0.02) become unprocessed, while 100.00 and 99.995 stay
		// processed. resultado is 1 when the statement runs, regardless of how many rows changed.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblpoliza SET procesado=0 ");
			strSQL.append("WHERE abs(cargo - abono) > ? ");
			strSQL.append("and procesado = 1 ");
			strSQL.append("and idEjercicio = ? ");
			strSQL.append("and mes = ? ");
			strSQL.append("and idEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setBigDecimal(1, tolerancia);
			pstmt.setInt(2, idEJercicio);
			pstmt.setInt(3, mes);
			pstmt.setInt(4, session.getIdEmpresa());

			log.info(pstmt.toString());
			pstmt.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}// desprocesarPolizasDescuadradas

	/**
	 * Returns, as text, the largest day used by active vouchers of the company in a fiscal year
	 * and month; ifnull yields "1" when the month has none, and the method returns "" after a SQL
	 * failure.
	 */
	public String ultimoDiaPolizasMes(PolizaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String resultado = "";
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ifnull(max(dia),1) as dia ");
			sql.append("from tblPoliza tp ");
			sql.append("WHERE tp.activo=1 ");
			sql.append("AND tp.idEjercicio = ? and tp.mes = ? and idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				resultado = rs.getInt("dia") + "";
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			return resultado;
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	} // ultimoDiaPolizasMes

	/**
	 * Moves the active movements of the listed vouchers from idCuentaAnterior to idCuentaActual
	 * and returns the ResultadoWS of the inherited update helper, which receives the SQL, a
	 * connection and a lambda that binds the placeholders.
	 */
	public ResultadoWS remplazarCuentaContablePoliza(List<Integer> polizas, int idCuentaAnterior, int idCuentaActual,
			DBSessionTO session) {
		// The voucher ids are joined into the IN list as text, so [4, 9] gives "idPoliza in ( 4,9
		// )".
		return update(
				"update tblMovimiento set idCuenta = ? where idCuenta = ? and idPoliza in ( "
						+ String.join(",", polizas.stream().map(p -> p.toString()).collect(Collectors.toList())) + " ) and activo = 1",
				getConnection(session), pstmt -> {
					// The first placeholder takes the new account and the second the old one,
					// matching "set idCuenta = ? where idCuenta = ?".
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idCuentaActual);
					pstmt.setInt(parameterIndex++, idCuentaAnterior);
				});
	}

	// deja solo digitos, comas y signo menos en las listas de ids que se concatenan al SQL
	private static String listaNumerica(String lista) {
		// For example "3, 7,12" becomes "3,7,12"; letters, spaces and other symbols are dropped.
		return lista.replaceAll("[^0-9,\\-]", "");
	}
}
