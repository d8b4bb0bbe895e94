/*
 * Reads and writes payment-account rows in tblCuentasPago through plain JDBC. Each method gets its
 * own connection from the session with getConnection, builds its SQL, binds parameters, maps rows
 * into CuentaPagoTO or a VO, and closes the result set, statement and connection in a finally
 * block. Read methods log and swallow SQLException, returning 0, null or whatever was built so
 * far. Write methods report through ResultadoWS, with resultado 0 on any failure plus a bundle
 * message. Deletion is soft (activo=0): the list and count queries filter activo=1, while the
 * lookups by idCuenta return inactive rows as well.
 */
package com.obvivia.facturable.cuentasPago.daoimp;

import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides the static logger it holds no state, so methods can be called in any order. update and
 * updateSaldo pass their SQL and a binder lambda to the inherited update helper. Every other
 * method manages its JDBC resources itself.
 */
public class CuentaPagoDAOImp extends AbstractDAO implements GenericDAO<CuentaPagoTO> {

	/**
	 * Besides errors, this logger records each prepared statement at info level just before it
	 * runs.
	 */
	private static final Logger log = LoggerFactory.getLogger(CuentaPagoDAOImp.class);

	/**
	 * Counts active accounts of one owner id and one TipoCuentaPago, leaving out any whose
	 * description contains 'GENÉRICA'. A null idSucursal counts across all branches. If the query
	 * fails or returns no row, the method returns 0.
	 */
	public int cuentaCuentas(int id, TipoCuentaPago tipoCuentaPago, Integer idSucursal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int cuenta = 0;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT count(idCuenta)");
			strSQL.append("FROM tblCuentasPago WHERE id=? and tipo=? ");
			// The same null test guards both the SQL fragment and the binding at index 3, so the
			// placeholder count always matches the bound values.
			if (idSucursal != null) {
				strSQL.append("and idSucursal=? ");
			}
			// Generic accounts are excluded here by a literal pattern in SQL. getCuentasPago
			// instead excludes them in Java, by comparing descriptions with bundle texts.
			strSQL.append("AND descripcion NOT LIKE '%GENÉRICA%' AND activo=1");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, tipoCuentaPago.getTipo());
			if (idSucursal != null) {
				pstmt.setInt(3, idSucursal);
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// A COUNT query yields one row when it runs. The initial 0 is kept only when no row is
			// read or the query throws.
			if (rs.next()) {
				cuenta = rs.getInt(1);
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
		return cuenta;
	}

	/**
	 * Looks up one row by primary key idCuenta without checking activo, so a soft-deleted account
	 * is still returned. The result is null when there is no such row or the query fails.
	 */
	@Override
	public CuentaPagoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CuentaPagoTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idCuenta, IdBanco, Id, Tipo, cuentaPago, ");
			strSQL.append("descripcion, clabe, activo, predeterminado, saldo, ");
			strSQL.append("idSucursal, idCuentaContable, idMoneda, saldoEstablecido, idCuentaContableC, ");
			strSQL.append("usarChequera, noCheque, idFormato ");
			strSQL.append("FROM tblCuentasPago WHERE idCuenta=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// At most one row can match the primary key, so a single next() call is enough. The TO
			// is created only when that row exists.
			if (rs.next()) {
				consulta = new CuentaPagoTO();
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setIdBanco(rs.getInt("IdBanco"));
				consulta.setId(rs.getInt("Id"));
				consulta.setTipo(TipoCuentaPago.getEnum(rs.getInt("Tipo")));
				consulta.setCuentaPago(rs.getString("cuentaPago"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setClabe(rs.getString("Clabe"));
				consulta.setActivo(rs.getBoolean("activo"));
				consulta.setPredeterminada(rs.getBoolean("predeterminado"));
				consulta.setSaldo(rs.getBigDecimal("saldo"));
				// By JDBC rules getInt returns 0 and getBoolean returns false for SQL NULL. So a
				// NULL idSucursal, idCuentaContable or noCheque reaches the TO as 0, not as null.
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("idMoneda")));
				consulta.setSaldoEstablecido(rs.getBoolean("saldoEstablecido"));
				consulta.setIdCuentaContableC(rs.getInt("idCuentaContableC"));
				consulta.setUsarChequera(rs.getBoolean("usarChequera"));
				consulta.setNoCheque(rs.getInt("noCheque"));
				consulta.setIdFormato(rs.getInt("idFormato"));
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
	 * Same key lookup as getById, but it returns the richer VO. That VO adds the bank name, the
	 * extra-info fields and a display label named cuenta. Inactive rows are returned too.
	 */
	public CuentaPagoVO getCuentaPagoVOById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CuentaPagoVO consulta = null;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idCuenta, c.IdBanco, Id, Tipo, b.nombre AS nombreBanco, ");
			strSQL.append("cuentaPago, clabe, c.descripcion, c.activo, predeterminado, ");
			strSQL.append("saldo, idSucursal, idCuentaContable, c.idMoneda, saldoEstablecido, ");
			strSQL.append("idCuentaContableC, m.moneda, iecp.idInfoExtraCuentaPago, iecp.numContrato, iecp.fechaApertura, ");
			strSQL.append("iecp.limiteEfectivo, iecp.responsable,usarChequera, noCheque, idFormato ");
			strSQL.append("FROM tblCuentasPago c ");
			// All three joins are LEFT JOINs, so an account with no bank, currency row or
			// extra-info row still comes back. The missing columns read as null, or as 0 through
			// getInt.
			strSQL.append("LEFT JOIN tblBanco b ON c.idBanco = b.idBanco LEFT JOIN tblmoneda m ON c.idMoneda = m.idMoneda ");
			strSQL.append("LEFT JOIN tblinfoextracuentapago iecp ON c.idCuenta = iecp.idCuentaPago ");
			strSQL.append("WHERE idCuenta=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Because idCuenta is the key, at most one row is read. A second matching extra-info
			// row would be ignored.
			if (rs.next()) {
				consulta = new CuentaPagoVO();
				consulta.setIdCuenta(rs.getInt("c.idCuenta"));
				consulta.setIdBanco(rs.getInt("c.IdBanco"));
				consulta.setId(rs.getInt("c.Id"));
				consulta.setBanco(rs.getString("nombreBanco"));
				consulta.setCuentaPago(rs.getString("c.cuentaPago"));
				consulta.setTipo(TipoCuentaPago.getEnum(rs.getInt("c.Tipo")));
				consulta.setClabe(rs.getString("c.Clabe"));
				consulta.setDescripcion(rs.getString("c.descripcion"));
				consulta.setActivo(rs.getBoolean("c.activo"));
				consulta.setPredeterminada(rs.getBoolean("c.predeterminado"));
				consulta.setSaldo(rs.getBigDecimal("c.saldo"));
				consulta.setIdSucursal(rs.getInt("c.idSucursal"));
				consulta.setIdCuentaContable(rs.getInt("c.idCuentaContable"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("c.idMoneda")));
				consulta.setSaldoEstablecido(rs.getBoolean("c.saldoEstablecido"));
				consulta.setIdCuentaContableC(rs.getInt("c.idCuentaContableC"));
				consulta.setNumContrato(rs.getString("numContrato"));
				consulta.setLimiteEfectivo(rs.getBigDecimal("limiteEfectivo"));
				consulta.setResponsable(rs.getString("responsable"));
				consulta.setIdInfoExtraCuentaPago(rs.getInt("idInfoExtraCuentaPago"));
				// getObject with LocalDate.class gives a date with no time part. It is null when
				// the account has no row in tblinfoextracuentapago.
				consulta.setFechaApertura(rs.getObject("fechaApertura", LocalDate.class));
				consulta.setUsarChequera(rs.getBoolean("usarChequera"));
				consulta.setNoCheque(rs.getInt("noCheque"));
				consulta.setIdFormato(rs.getInt("idFormato"));

				// Builds the display label: bank name "BANCO X" and cuentaPago "1234" give "BANCO
				// X | 1234". A null or empty bank name leaves just "1234".
				if (consulta.getBanco() != null && !consulta.getBanco().isEmpty()) {
					consulta.setCuenta(rs.getString("nombreBanco") + " | " + rs.getString("cuentaPago"));
				} else {
					consulta.setCuenta(rs.getString("cuentaPago"));
				}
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
	 * Lists active accounts for one owner id, or for every owner when the id is null or 0, sorted
	 * by description. SQL narrows the rows by type group. Java then drops generic company accounts
	 * and keeps pending-balance accounts only for treasury requests with a positive saldo. The
	 * result is null if the query itself fails.
	 */
	public ArrayList<CuentaPagoVO> getCuentasPago(CuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CuentaPagoVO> resultado = null;
		CuentaPagoVO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append("c.idCuenta, c.IdBanco, c.Id, c.Tipo, b.nombre AS nombreBanco, ");
			sql.append("c.cuentaPago, c.clabe, c.descripcion, c.activo, c.predeterminado, ");
			sql.append("c.saldo, c.idSucursal, c.idCuentaContable, c.idMoneda, c.saldoEstablecido, ");
			sql.append("c.idCuentaContableC, m.moneda, iecp.idInfoExtraCuentaPago, iecp.numContrato, iecp.fechaApertura, ");
			sql.append("iecp.limiteEfectivo, iecp.responsable, cc.idCuenta, cc.nombre, cc.noCuenta, ");
			sql.append("ccc.idCuenta, ccc.nombre, ccc.noCuenta, usarChequera, noCheque, ");
			sql.append("idFormato ");
			sql.append("FROM tblCuentasPago c ");
			sql.append("LEFT JOIN tblBanco b ON c.idBanco = b.idBanco LEFT JOIN tblmoneda m ON c.idMoneda = m.idMoneda ");
			sql.append("LEFT JOIN tblinfoextracuentapago iecp ON c.idCuenta = iecp.idCuentaPago ");
			sql.append(" LEFT JOIN tblcuentacontable cc ON cc.idCuenta = c.idCuentaContable ");
			sql.append("LEFT JOIN tblcuentacontable ccc ON ccc.idCuenta = c.idCuentaContableC ");
			// Binding 0 makes "0 IN (id,0)" true for every row. Binding 7 matches only rows whose
			// id is 7.
			sql.append("WHERE (?) IN (id,0) AND c.activo=1 ");
			// The TODAS_* values are request groups that expand into IN lists of concrete type
			// codes. Any other type is compared directly. The codes come from enum getTipo ints,
			// not from caller text. A null type adds no type filter at all.
			if (entity.getTipo() != null) {
				if ((TipoCuentaPago.TODAS_EMPRESA == entity.getTipo())
						|| (TipoCuentaPago.TODAS_EMPRESA_TESORERIA == entity.getTipo())) {
					// TODAS_EMPRESA and TODAS_EMPRESA_TESORERIA share the same five-type list. The
					// Java filter below still treats them differently for pending-balance
					// accounts.
					sql.append(" AND c.tipo IN (" + TipoCuentaPago.EMPRESA.getTipo() + ","
							+ TipoCuentaPago.FINANCIAMIENTO.getTipo() + ","
							+ TipoCuentaPago.CAJA_CHICA.getTipo() + ","
							+ TipoCuentaPago.CAJA_GENERAL.getTipo() + ","
							+ TipoCuentaPago.SALDO_PENDIENTE.getTipo() + ") ");
				} else if (TipoCuentaPago.TODAS_EMPRESA_COBRANZA == entity.getTipo()) {
					sql.append(" AND c.tipo IN (" + TipoCuentaPago.EMPRESA.getTipo() + ") ");
				} else if (TipoCuentaPago.TODAS_EMPRESA_COBRANZA_TESORERIA == entity.getTipo()) {
					sql.append(" AND c.tipo IN (" + TipoCuentaPago.EMPRESA.getTipo() + ","
							+ TipoCuentaPago.SALDO_PENDIENTE.getTipo() + ") ");
				} else if (TipoCuentaPago.TODAS_EMPRESA_PAGO == entity.getTipo()) {
					sql.append(" AND c.tipo IN (" + TipoCuentaPago.EMPRESA.getTipo() + ") ");
				} else if (TipoCuentaPago.TODAS_EMPRESA_PAGO_TESORERIA == entity.getTipo()) {
					sql.append(" AND c.tipo IN (" + TipoCuentaPago.EMPRESA.getTipo() + ","
							+ TipoCuentaPago.FINANCIAMIENTO.getTipo() + ","
							+ TipoCuentaPago.SALDO_PENDIENTE.getTipo() + ","
							+ TipoCuentaPago.CAJA_CHICA.getTipo() + ","
							+ TipoCuentaPago.CAJA_GENERAL.getTipo() + ") ");
				} else {
					// A concrete type such as EMPRESA is appended as a plain equality on its
					// numeric code.
					sql.append(" AND c.tipo=" + entity.getTipo().getTipo());
				}
			}

			sql.append(" ORDER BY c.descripcion ASC");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null id becomes 0, which by the IN pattern above disables the owner filter.
			pstmt.setInt(1, (entity.getId() != null) ? entity.getId() : 0);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after executeQuery succeeds. A failure while reading rows
			// therefore returns the rows mapped so far, while a failure before this point returns
			// null.
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new CuentaPagoVO();
				consulta.setIdCuenta(rs.getInt("c.idCuenta"));
				consulta.setIdBanco(rs.getInt("c.IdBanco"));
				consulta.setId(rs.getInt("c.Id"));
				consulta.setBanco(rs.getString("nombreBanco"));
				consulta.setCuentaPago(rs.getString("c.cuentaPago"));
				consulta.setTipo(TipoCuentaPago.getEnum(rs.getInt("c.Tipo")));
				consulta.setClabe(rs.getString("c.Clabe"));
				consulta.setDescripcion(rs.getString("c.descripcion"));
				consulta.setActivo(rs.getBoolean("c.activo"));
				consulta.setPredeterminada(rs.getBoolean("c.predeterminado"));
				consulta.setSaldo(rs.getBigDecimal("c.saldo"));
				consulta.setIdSucursal(rs.getInt("c.idSucursal"));
				consulta.setIdCuentaContable(rs.getInt("c.idCuentaContable"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("c.idMoneda")));
				consulta.setSaldoEstablecido(rs.getBoolean("c.saldoEstablecido"));
				consulta.setIdCuentaContableC(rs.getInt("c.idCuentaContableC"));
				consulta.setNumContrato(rs.getString("numContrato"));
				consulta.setLimiteEfectivo(rs.getBigDecimal("limiteEfectivo"));
				consulta.setResponsable(rs.getString("responsable"));
				consulta.setIdInfoExtraCuentaPago(rs.getInt("idInfoExtraCuentaPago"));
				consulta.setFechaApertura(rs.getObject("fechaApertura", LocalDate.class));
				consulta.setUsarChequera(rs.getBoolean("usarChequera"));
				consulta.setNoCheque(rs.getInt("noCheque"));
				consulta.setIdFormato(rs.getInt("idFormato"));
				// cc and ccc are two joins of tblcuentacontable, one for idCuentaContable and one
				// for idCuentaContableC. Their columns are read by alias-qualified labels so the
				// two nombre and noCuenta pairs stay apart.
				consulta.setNombreCuentaContable(rs.getString("cc.nombre"));
				consulta.setNoCuentaCuentaContable(rs.getString("cc.noCuenta"));
				consulta.setNombreCuentaContableComplementaria(rs.getString("ccc.nombre"));
				consulta.setNoCuentaCuentaContableComplementaria(rs.getString("ccc.noCuenta"));

				if (consulta.getBanco() != null && !consulta.getBanco().isEmpty()) {
					consulta.setCuenta(rs.getString("nombreBanco") + " | " + rs.getString("cuentaPago"));
				} else {
					consulta.setCuenta(rs.getString("cuentaPago"));
				}

				// Replacing a null description with "" lets the contains() checks below run on
				// every row.
				if (consulta.getDescripcion() == null) {
					consulta.setDescripcion("");
				}

				String nombreBaseCuenta = consulta.getDescripcion()
						+ ((consulta.getDescripcion() != null && !consulta.getDescripcion().isEmpty()
								&& consulta.getCuenta() != null && !consulta.getCuenta().isEmpty()) ? " | "
										: "")
						+ consulta.getCuenta();

				String saldoLabel = consulta.getSaldo() != null
						? "$" + FormatUtilities.FORMATO_DINERO.format(consulta.getSaldo())
						: "$ 0.00";

				String moneda = " (" + consulta.getMoneda() + ")";

				// Substring match against four bundle texts: an account whose description contains
				// any of them is never added, whatever type was requested.
				if (!consulta.getDescripcion().contains(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_MXN))
						&& !consulta.getDescripcion().contains(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_USD))
						&& !consulta.getDescripcion().contains(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_ALTERNATIVO_MXN))
						&& !consulta.getDescripcion().contains(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_ALTERNAVITO_USD))) {
					
					// Accounts whose description contains either pending-balance bundle text are
					// added only if the next condition holds.
					if (consulta.getDescripcion().contains(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_MXN))
							|| consulta.getDescripcion().contains(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_USD))) {
						
						// The account is added only for the three treasury request groups, and
						// only when saldo is strictly above zero (compareTo returns 1). For
						// example, 15.50 is kept and 0.00 is dropped. With a null request type all
						// three comparisons are false, so these accounts are always left out.
						if (((TipoCuentaPago.TODAS_EMPRESA_COBRANZA_TESORERIA == entity.getTipo())
								|| (TipoCuentaPago.TODAS_EMPRESA_PAGO_TESORERIA == entity.getTipo())
								|| (TipoCuentaPago.TODAS_EMPRESA_TESORERIA == entity.getTipo()))
								&& (consulta.getSaldo().compareTo(BigDecimal.ZERO) == 1)) {
							resultado.add(consulta);
						}					
					} else {
						// Every other account that is neither generic nor pending-balance is added
						// unconditionally.
						resultado.add(consulta);
					}
				}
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
	 * Query by example over active accounts. Each criterion that is null or not positive is bound
	 * as 0, which turns off its filter through the "(?) IN (col,0)" pattern. Results come back in
	 * database order, since there is no ORDER BY.
	 */
	@Override
	public ArrayList<CuentaPagoTO> getByEntity(CuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CuentaPagoTO> resultado = null;
		CuentaPagoTO consulta = null;
		// The binding order below must stay id, idCuenta, idSucursal, idMoneda, tipo, descripcion,
		// to match the placeholders in the SQL text.
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("cp.idCuenta, cp.idBanco, cp.clabe, cp.Id, cp.Tipo, ");
			strSQL.append("cp.cuentaPago, cp.descripcion, cp.activo, cp.predeterminado, cp.saldo, ");
			strSQL.append("cp.idSucursal, cp.idCuentaContable, cp.idMoneda, cp.saldoEstablecido, cp.idCuentaContableC, ");
			strSQL.append("usarChequera, noCheque, idFormato ");
			strSQL.append("FROM tblCuentasPago cp ");
			strSQL.append("WHERE (?) IN (cp.id,0) ");
			strSQL.append("AND (?) IN (cp.idCuenta,0) AND (?) IN (cp.idSucursal,0) AND (?) IN (cp.idMoneda,0) AND cp.activo=1 ");
			strSQL.append("AND (?) IN (cp.tipo,0) AND cp.descripcion LIKE ? ");
			// Only a TRUE predeterminada adds the filter. Null and false both leave default and
			// non-default accounts in the result.
			if (entity.getPredeterminada() != null && entity.getPredeterminada()) {
				strSQL.append("AND cp.predeterminado=1 ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Negative values are treated like null here and disable the filter, for example an id
			// of -3 binds 0.
			pstmt.setInt(parameterIndex++, ((entity.getId() != null) && (entity.getId() > 0)) ? entity.getId() : 0);
			pstmt.setInt(parameterIndex++, ((entity.getIdCuenta() != null) && (entity.getIdCuenta() > 0)) ? entity.getIdCuenta() : 0);
			pstmt.setInt(parameterIndex++, ((entity.getIdSucursal() != null) && (entity.getIdSucursal() > 0)) ? entity.getIdSucursal() : 0);
			// Moneda and tipo are bound by their enum codes. A null enum binds 0, which disables
			// that filter.
			pstmt.setInt(parameterIndex++, entity.getMoneda() != null ? entity.getMoneda().getId() : 0);
			pstmt.setInt(parameterIndex++, (entity.getTipo() != null) ? entity.getTipo().getTipo() : 0);
			// "caja" becomes "%caja%", and a null or empty description becomes "%%". In MySQL, %
			// and _ typed by the caller act as LIKE wildcards, and a NULL description never
			// matches LIKE.
			pstmt.setString(parameterIndex, "%" + ((entity.getDescripcion() != null) && (!entity.getDescripcion().isEmpty()) ? entity.getDescripcion() : "") + "%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new CuentaPagoTO();
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setIdBanco(rs.getInt("IdBanco"));
				consulta.setClabe(rs.getString("Clabe"));
				consulta.setId(rs.getInt("Id"));
				consulta.setTipo(TipoCuentaPago.getEnum(rs.getInt("Tipo")));
				consulta.setCuentaPago(rs.getString("cuentaPago"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));
				consulta.setPredeterminada(rs.getBoolean("predeterminado"));
				consulta.setSaldo(rs.getBigDecimal("saldo"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("idMoneda")));
				consulta.setSaldoEstablecido(rs.getBoolean("saldoEstablecido"));
				consulta.setIdCuentaContableC(rs.getInt("idCuentaContableC"));
				consulta.setUsarChequera(rs.getBoolean("usarChequera"));
				consulta.setNoCheque(rs.getInt("noCheque"));
				consulta.setIdFormato(rs.getInt("idFormato"));
				resultado.add(consulta);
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
	 * Maps each active account's description to its saldo, for a balance indicator.
	 */
	public LinkedHashMap<String, BigDecimal> getIndicadorSaldos(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LinkedHashMap<String, BigDecimal> resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cp.cuentaPago, cp.descripcion, cp.saldo, cp.idMoneda ");
			strSQL.append("FROM tblCuentasPago cp ");
			strSQL.append("WHERE  cp.activo=1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// A LinkedHashMap keeps the order in which rows arrive, and that order is the
			// database's because there is no ORDER BY.
			resultado = new LinkedHashMap<>();
			while (rs.next()) {
				String desc = rs.getString("descripcion");
				// Description is the key, so a second account with the same description replaces
				// the first saldo but keeps the first entry's position. A null description is
				// allowed as a key.
				resultado.put(desc, rs.getBigDecimal("saldo"));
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
	 * Inserts a new account that is always active. On success resultado is the affected row count
	 * and valor is the generated idCuenta. On any failure resultado is 0 and the message tells SQL
	 * errors apart from other exceptions.
	 */
	@Override
	public ResultadoWS insert(CuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCuentasPago ");
			strSQL.append("(Id, Tipo, idBanco, clabe, cuentaPago, ");
			strSQL.append("descripcion, activo, predeterminado, saldo, idSucursal, ");
			strSQL.append("idMoneda, saldoEstablecido, usarChequera, noCheque, idFormato) ");
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?)");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new
			// idCuenta.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// setNull with 0 passes java.sql.Types.NULL, so an id of 0 is stored as SQL NULL.
			// Because the comparison unboxes the id, a null id throws and is reported through the
			// general Exception branch.
			if (entity.getId() == 0) {
				pstmt.setNull(parameterIndex++, 0);
			} else {
				pstmt.setInt(parameterIndex++, entity.getId());
			}
			// A type code of 0 is stored as NULL. A null tipo or moneda throws when its getter is
			// called, and lands in the Exception branch.
			if (entity.getTipo().getTipo() == 0) {
				pstmt.setNull(parameterIndex++, 0);
			} else {
				pstmt.setInt(parameterIndex++, entity.getTipo().getTipo());
			}
			if ((entity.getIdBanco() != null) && (entity.getIdBanco() != 0)) {
				pstmt.setInt(parameterIndex++, entity.getIdBanco());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			pstmt.setString(parameterIndex++, entity.getClabe());
			pstmt.setString(parameterIndex++, entity.getCuentaPago());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			// activo is hard-coded true. Predeterminada and saldoEstablecido are unboxed directly,
			// so a null value for either fails the insert. idCuentaContable is not part of this
			// insert; updateCuentasContables or update set it.
			pstmt.setBoolean(parameterIndex++, true);
			pstmt.setBoolean(parameterIndex++, entity.getPredeterminada());
			// A null saldo is stored as 0, for example a new account with no saldo starts at 0.
			pstmt.setBigDecimal(parameterIndex++, (entity.getSaldo() != null) ? entity.getSaldo() : BigDecimal.ZERO);
			pstmt.setInt(parameterIndex++, entity.getIdSucursal());
			pstmt.setInt(parameterIndex++, entity.getMoneda().getId());
			pstmt.setBoolean(parameterIndex++, entity.getSaldoEstablecido());
			pstmt.setBoolean(parameterIndex++, entity.isUsarChequera());
			// noCheque and idFormato of 0 or less become NULL. The last placeholder, 15th, is
			// bound without incrementing the index.
			if (entity.getNoCheque() > 0) {
				pstmt.setInt(parameterIndex++, entity.getNoCheque());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if (entity.getIdFormato() > 0) {
				pstmt.setInt(parameterIndex, entity.getIdFormato());
			} else {
				pstmt.setNull(parameterIndex, java.sql.Types.INTEGER);
			}
			log.info(pstmt.toString());
			// executeUpdate returns the number of inserted rows, normally 1. The OK message is set
			// before the generated key is checked.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// If no key comes back, the thrown SQLException sends control to the catch below. That
			// catch resets resultado to 0 and replaces the OK message.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Rewrites every editable column of the row with the given idCuenta. activo and idMoneda are
	 * not changed here. Running the statement and building the ResultadoWS are left to the
	 * inherited update helper, which receives the binder lambda.
	 */
	@Override
	public ResultadoWS update(CuentaPagoTO entity, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();

		strSQL.append("UPDATE tblCuentasPago SET ");
		strSQL.append("Id=?, Tipo=?, IdBanco = ?, Clabe = ?, cuentaPago=?, ");
		strSQL.append("descripcion=?, predeterminado=?, saldo=?, idSucursal=?, idCuentaContable=?, ");
		strSQL.append("idCuentaContableC=?, saldoEstablecido=?, usarChequera = ?, noCheque = ?, idFormato = ? ");
		strSQL.append("WHERE idCuenta=?");

		// The lambda must bind exactly 16 placeholders in the order of the SQL text, with idCuenta
		// last for the WHERE clause.
		return update(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;

			pstmt.setInt(parameterIndex++, entity.getId());
			pstmt.setInt(parameterIndex++, entity.getTipo().getTipo());
			// Unlike insert, which nulls only 0, any idBanco that is not positive is written as
			// NULL here.
			if (entity.getIdBanco() != null && entity.getIdBanco() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdBanco());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			pstmt.setString(parameterIndex++, entity.getClabe());
			pstmt.setString(parameterIndex++, entity.getCuentaPago());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBoolean(parameterIndex++, entity.getPredeterminada());
			pstmt.setBigDecimal(parameterIndex++, entity.getSaldo() != null ? entity.getSaldo() : BigDecimal.ZERO);
			pstmt.setInt(parameterIndex++, entity.getIdSucursal());
			// A non-positive accounting id writes NULL and clears the link. updateCuentasContables
			// instead leaves the column unchanged in that case.
			if (entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			if (entity.getIdCuentaContableC() != null && entity.getIdCuentaContableC() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContableC());
			} else {
				pstmt.setNull(parameterIndex++, 0);
			}
			pstmt.setBoolean(parameterIndex++, entity.getSaldoEstablecido());
			pstmt.setBoolean(parameterIndex++, entity.isUsarChequera());
			if (entity.getNoCheque() > 0) {
				pstmt.setInt(parameterIndex++, entity.getNoCheque());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if (entity.getIdFormato() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdFormato());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			// The 16th placeholder is the WHERE key, so the index is not incremented after it.
			pstmt.setInt(parameterIndex, entity.getIdCuenta());
		});
	}

	/**
	 * Adds montoSumar to the stored saldo of one account, and a negative amount subtracts: saldo
	 * 100 with montoSumar -30 becomes 70.
	 */
	public ResultadoWS updateSaldo(BigDecimal montoSumar, int idCuenta, DBSessionTO session) {

		// The addition is done inside one UPDATE, so the current saldo is never read into Java
		// first. In SQL a NULL saldo stays NULL after adding.
		String sql = "UPDATE tblCuentasPago SET saldo = saldo + ? WHERE idCuenta=?";
		return update(sql, getConnection(session), pstmt -> {
			pstmt.setBigDecimal(1, montoSumar);
			pstmt.setInt(2, idCuenta);
		});

	}

	/**
	 * Clears predeterminado on every account sharing the entity's owner id, type, branch and
	 * currency, so none of them stays the default. It never sets a default; that value is written
	 * by insert or update.
	 */
	public ResultadoWS updatePredeterminadaByIdAndTipo(CuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// The entity's own idCuenta is not in the WHERE clause, so the entity's row is cleared
			// too if it matches the four columns.
			strSQL.append("UPDATE tblCuentasPago SET predeterminado = false ");
			strSQL.append("WHERE Id=? AND tipo=? AND idSucursal=? AND idMoneda = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getId());
			pstmt.setInt(parameterIndex++, entity.getTipo().getTipo());
			pstmt.setInt(parameterIndex++, entity.getIdSucursal());
			pstmt.setInt(parameterIndex++, entity.getMoneda().getId());
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			// resultado is 1 whenever the statement runs, even if no row matched, because the
			// count from executeUpdate is not used.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Writes noCheque into the folioCheque column of one account. This is a different column from
	 * the noCheque column that insert and update write.
	 */
	public ResultadoWS updateFolioCheque(int idCuentaPago, int noCheque, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// This column is not read by any of the SELECTs here.
			strSQL.append("UPDATE tblCuentasPago SET folioCheque = ? ");
			strSQL.append("WHERE IdCuenta=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, noCheque);
			pstmt.setInt(parameterIndex++, idCuentaPago);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			// Reports 1 even when no account has that IdCuenta.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Only positive ids are written. Placeholder binding below must follow the same two
	 * conditions, in the same order, so indexes line up with the SQL. The WHERE clause matches the
	 * payment account's own idCuenta.
	 */
	public ResultadoWS updateCuentasContables(Integer idCuentaPago, Integer idCuenta, Integer idCuentaC, DBSessionTO session) {
		// Unlike update, this method leaves a column untouched when its id is not positive. For
		// example, idCuenta 12 and idCuentaC 0 give "SET idCuentaContable=? WHERE idCuenta=?",
		// bound as 12 and then idCuentaPago.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblCuentasPago SET ");
			// intValue() unboxes its argument, so a null argument throws here and is reported with
			// resultado 0 through the Exception branch.
			if (idCuenta.intValue() > 0) {
				strSQL.append("idCuentaContable=?");
			}

			if (idCuentaC.intValue() > 0) {
				// The comma is emitted only when idCuentaContable was already written, so a single
				// assignment gets no leading comma.
				strSQL.append(idCuenta.intValue() > 0 ? ", " : "").append("idCuentaContableC=? ");
			}
			strSQL.append(" WHERE idCuenta=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			if (idCuenta.intValue() > 0) {
				pstmt.setInt(parameterIndex++, idCuenta);
			}
			if (idCuentaC.intValue() > 0) {
				pstmt.setInt(parameterIndex++, idCuentaC);
			}

			// The payment account key is always the last placeholder, whether one or two
			// assignments come before it.
			pstmt.setInt(parameterIndex++, idCuentaPago);

			log.info(pstmt.toString());
			pstmt.executeUpdate();
			// resultado is fixed at 1 and does not reflect how many rows changed.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Soft delete: it sets activo=0 on the row with the entity's idCuenta and does not remove it.
	 * The list queries stop returning the row, but getById and getCuentaPagoVOById still find it.
	 */
	@Override
	public ResultadoWS delete(CuentaPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			// Only activo changes, so the row can be re-enabled by setting activo back to 1.
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblCuentasPago SET activo=0 WHERE idCuenta=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdCuenta());
			log.info(pstmt.toString());
			// resultado carries the affected row count: 0 when no row has that idCuenta, still
			// with the OK message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Soft-deletes every account of one owner id and type at once. It returns the number of rows
	 * deactivated, or 0 on failure.
	 */
	public ResultadoWS deleteByIdAndTipo(Integer id, TipoCuentaPago tipo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			// A null id or tipo throws while binding, and that case is reported with resultado 0
			// and the delete error message.
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblCuentasPago SET activo = 0 WHERE Id=? AND tipo=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, id);
			pstmt.setInt(2, tipo.getTipo());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Lists the session company's active EMPRESA accounts in MXN whose bank has an
	 * electronic-banking code, sorted by description. Each item shows whether the account has an
	 * electronic-banking enrolment row.
	 */
	public ArrayList<CuentaPagoBancaElectronicaVO> getCuentasPagoParaBancaElectronica(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CuentaPagoBancaElectronicaVO> resultado = null;
		CuentaPagoBancaElectronicaVO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT c.idCuenta, c.idBanco, c.id, c.tipo, c.cuentaPago, c.clabe, c.descripcion, c.activo,  ");
			sql.append("c.idMoneda, b.nombre AS nombreBanco, b.idBancaElectronica, m.moneda, b.idBancaElectronica, be.idBancaElectronicaEmpresa ");
			sql.append("FROM tblcuentaspago c ");
			sql.append("LEFT JOIN tblbanco b ON b.idBanco = c.idBanco ");
			sql.append("LEFT JOIN tblmoneda m ON c.idMoneda = m.idMoneda ");
			// A LEFT JOIN keeps accounts with no enrolment row. An account with several enrolment
			// rows appears once per row.
			sql.append("LEFT JOIN tblbancaelectronicaempresa be ON be.idCuentaPago = c.idCuenta ");
			// The type and currency codes come from enum constants and are concatenated into the
			// SQL. Only the company id is a bound parameter.
			sql.append("WHERE c.tipo =").append(TipoCuentaPago.EMPRESA.getTipo()).append(" ");
			sql.append("AND c.id=? ");
			sql.append(" AND c.activo=1  ");
			sql.append("AND c.idMoneda = ").append(Moneda.PESO_MEXICANO.getId()).append(" ");
			sql.append("AND c.descripcion NOT LIKE '%GENÉRICA%' ");
			// This filter on the joined bank drops accounts with no bank or with a bank that has
			// no electronic-banking code.
			sql.append("AND b.idBancaElectronica IS NOT NULL ");
			sql.append("ORDER BY c.descripcion ASC; ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// The owner column c.id is matched against the company id from the session, not a
			// caller argument.
			pstmt.setInt(1, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new CuentaPagoBancaElectronicaVO();
				consulta.setIdCuentaPago(rs.getInt("c.idCuenta"));
				consulta.setIdBanco(rs.getInt("c.idBanco"));
				consulta.setIdTipoCuentaPago(rs.getInt("c.Tipo"));
				consulta.setCuentaPago(rs.getString("c.cuentaPago"));
				consulta.setClabe(rs.getString("c.clabe"));
				consulta.setAlias(rs.getString("c.descripcion"));
				consulta.setBanco(rs.getString("nombreBanco"));
				consulta.setMoneda(rs.getString("m.moneda"));
				consulta.setTipoBancaElectronica(rs.getInt("b.idBancaElectronica"));
				// getInt returns 0 for the NULL produced by the LEFT JOIN, so the flag is true
				// only when an enrolment row exists.
				consulta.setBancaElectronicaActiva(rs.getInt("be.idBancaElectronicaEmpresa") > 0);
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("be.idBancaElectronicaEmpresa"));

				// The label follows the same bank "|" account rule as getCuentaPagoVOById.
				String cuenta = "";
				if (consulta.getBanco() != null && !consulta.getBanco().isEmpty()) {
					cuenta = consulta.getBanco() + " | " + consulta.getCuentaPago();
				} else {
					cuenta = consulta.getCuentaPago();
				}

				// The separator is added only when both alias and label are non-empty. Alias
				// "Nómina" and label "BANCO X | 1234" give "Nómina | BANCO X | 1234".
				String nombreBaseCuenta = consulta.getAlias()
						+ ((consulta.getAlias() != null && !consulta.getAlias().isEmpty() && cuenta != null
								&& !cuenta.isEmpty()) ? " | " : "")
						+ cuenta;

				String moneda = " (" + consulta.getMoneda() + ")";

				// The moneda part already starts with a space, so the example with currency "MXN"
				// becomes "Nómina | BANCO X | 1234 |  (MXN)", with two spaces before the
				// parenthesis.
				consulta.setNombreCompuesto(nombreBaseCuenta + (!nombreBaseCuenta.isEmpty() ? " | " : "") + moneda);

				resultado.add(consulta);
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
	 * Same account filter as the company variant, but only accounts with an electronic-banking
	 * enrolment row are kept. For each one, a per-supplier enrolment id is added, and the active
	 * flag depends on whether the given supplier is enrolled. The result is null if the query
	 * fails.
	 */
	public ArrayList<CuentaPagoBancaElectronicaVO> getCuentasPagoParaBancaElectronicaProveedor(Integer idProveedor, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CuentaPagoBancaElectronicaVO> resultado = null;
		CuentaPagoBancaElectronicaVO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT c.idCuenta, c.idBanco, c.id, c.tipo, c.cuentaPago, c.clabe, c.descripcion, c.activo,  c.idMoneda, ");
			sql.append("b.nombre AS nombreBanco, b.idBancaElectronica, m.moneda, b.idBancaElectronica, be.idBancaElectronicaEmpresa, ");
			// This correlated scalar subquery returns the supplier's enrolment id, or NULL when
			// there is none. Under standard SQL, more than one matching row makes the query fail.
			sql.append("(SELECT idBancaElectronicaProveedor FROM tblbancaelectronicaproveedor  WHERE idBancaElectronicaEmpresa=be.idBancaElectronicaEmpresa AND idProveedor=?) AS idBancaElectronicaProveedor ");
			sql.append("FROM tblcuentaspago c ");
			sql.append("LEFT JOIN tblbanco b ON b.idBanco = c.idBanco ");
			sql.append("LEFT JOIN tblmoneda m ON c.idMoneda = m.idMoneda ");
			sql.append("LEFT JOIN tblbancaelectronicaempresa be ON be.idCuentaPago = c.idCuenta ");
			sql.append("WHERE c.tipo =").append(TipoCuentaPago.EMPRESA.getTipo()).append(" ");
			sql.append("AND c.id=? ");
			sql.append("AND c.activo=1  ");
			sql.append("AND c.idMoneda = ").append(Moneda.PESO_MEXICANO.getId()).append(" ");
			sql.append("AND c.descripcion NOT LIKE '%GENÉRICA%' ");
			// Requiring the enrolment row turns the LEFT JOIN into an inner match, unlike the
			// company variant, which filters on the bank's code.
			sql.append("AND be.idBancaElectronicaEmpresa IS NOT NULL ");
			sql.append("ORDER BY c.descripcion ASC; ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// The subquery placeholder comes first in the SQL text because it sits in the SELECT
			// list, so idProveedor binds at 1 and the company id at 2.
			pstmt.setInt(1, idProveedor);
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new CuentaPagoBancaElectronicaVO();
				consulta.setIdCuentaPago(rs.getInt("c.idCuenta"));
				consulta.setIdBanco(rs.getInt("c.idBanco"));
				consulta.setIdTipoCuentaPago(rs.getInt("c.Tipo"));
				consulta.setCuentaPago(rs.getString("c.cuentaPago"));
				consulta.setClabe(rs.getString("c.clabe"));
				consulta.setAlias(rs.getString("c.descripcion"));
				consulta.setBanco(rs.getString("nombreBanco"));
				consulta.setMoneda(rs.getString("m.moneda"));
				consulta.setTipoBancaElectronica(rs.getInt("b.idBancaElectronica"));
				// A NULL from the subquery reads as 0, so the flag is true only when this supplier
				// has an enrolment for the account.
				consulta.setBancaElectronicaActiva(rs.getInt("idBancaElectronicaProveedor") > 0);
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("be.idBancaElectronicaEmpresa"));
				consulta.setIdBancaElectronicaProveedor(rs.getInt("idBancaElectronicaProveedor"));

				String cuenta = "";
				if (consulta.getBanco() != null && !consulta.getBanco().isEmpty()) {
					cuenta = consulta.getBanco() + " | " + consulta.getCuentaPago();
				} else {
					cuenta = consulta.getCuentaPago();
				}

				String nombreBaseCuenta = consulta.getAlias()
						+ ((consulta.getAlias() != null && !consulta.getAlias().isEmpty() && cuenta != null
								&& !cuenta.isEmpty()) ? " | " : "")
						+ cuenta;

				String moneda = " (" + consulta.getMoneda() + ")";

				consulta.setNombreCompuesto(nombreBaseCuenta + (!nombreBaseCuenta.isEmpty() ? " | " : "") + moneda);

				resultado.add(consulta);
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
	
}
