/*
 * Stores and reads withholding-payment vouchers in tblretencionpago, and their stamp records in
 * tbltimbrado, through plain JDBC. Each method gets a connection from the inherited
 * getConnection(session), builds one SQL string, binds parameters in placeholder order, logs the
 * statement, runs it, and closes result set, statement and connection in finally. Writes return a
 * ResultadoWS holding the affected-row count and a message from the DAO bundle. Reads return a
 * filled transfer object, a list or null. insert puts the new row's generated key in valor, and
 * sellado, setTimbreStatus, getCfdiTimbrado and terminarGeneracionComprobante all take that key as
 * idRetencionPago.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RetencionPagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetencionPagoDAOImp extends AbstractDAO {
	private static final Logger log = LoggerFactory.getLogger(RetencionPagoDAOImp.class);

	private DateUtils dateUtils = new DateUtils();

	/**
	 * Inserts one voucher row and returns, in valor, the generated idRetencionPago that the other
	 * methods of this class use as their key. idEmpresa comes from the session, not from the
	 * transfer object, so a voucher is always filed under the caller's company. idRetencionPago,
	 * cadenaOriginal, sello, numCertificado and certificado are not inserted; sellado fills the
	 * last four later.
	 */
	public ResultadoWS insert(RetencionPagoTO retencionPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		// Post-incremented after each bind, so the set calls must follow the column list exactly:
		// 36 columns, 36 placeholders (10+10+10+6 in the VALUES clause).
		Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblretencionpago ");
			sql.append(
					"(idEmpresa,idSucursal,idRfc,observaciones,idEstatus,version,folioInterno,fechaExpedicion,claveRetencion,descripcionRetencion, ");
			sql.append(
					"rfcEmisor,razonSocialEmisor,curpEmisor,nacionalidadReceptor,rfcReceptor,razonSocialReceptor,curpReceptor,numRegistroIdFiscalReceptor, ");
			sql.append(
					"mesInicialPeriodo,mesFinPeriodo,ejercicio,montoTotalOperacion,montoTotalGravado,montoTotalExcento,montoTotalRetenido, ");
			sql.append(
					"versionCompleDividendos,claveDividendoUtilidad,montoISRMexico,montoISRExtranjero,montoRetExtDivExt,tipoSociedad,montoISRAcredNac, ");
			sql.append("montoDivAcumNac,montoDivAcumExt,proporcionRemanente,uuid) VALUES ( ");
			sql.append("?,?,?,?,?,?,?,?,?,?,").append("?,?,?,?,?,?,?,?,?,?,").append("?,?,?,?,?,?,?,?,?,?,")
					.append("?,?,?,?,?,?)");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// setInt takes a primitive, so a null Integer in the session or transfer object
			// (idSucursal, idRfc, idEstatus) is unboxed into a NullPointerException, which the
			// second catch turns into resultado 0 and the null-pointer message.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, retencionPago.getIdSucursal());
			pstmt.setInt(parameterIndex++, retencionPago.getIdRfc());
			pstmt.setString(parameterIndex++, retencionPago.getObservaciones());
			pstmt.setInt(parameterIndex++, retencionPago.getIdEstatus());
			pstmt.setString(parameterIndex++, retencionPago.getVersion());
			pstmt.setString(parameterIndex++, retencionPago.getFolioInterno());
			// setObject lets the driver map the getter's value (LocalDateTime, the type getById_2
			// reads back) without converting it by hand.
			pstmt.setObject(parameterIndex++, retencionPago.getFechaExpedicion());
			pstmt.setString(parameterIndex++, retencionPago.getClaveRetencion());
			pstmt.setString(parameterIndex++, retencionPago.getDescripicionRetencion());

			pstmt.setString(parameterIndex++, retencionPago.getRfcEmisor());
			pstmt.setString(parameterIndex++, retencionPago.getRazonSocialEmisor());
			pstmt.setString(parameterIndex++, retencionPago.getCurpEmisor());
			pstmt.setString(parameterIndex++, retencionPago.getNacionalidadReceptor());
			pstmt.setString(parameterIndex++, retencionPago.getRfcReceptor());
			pstmt.setString(parameterIndex++, retencionPago.getRazonSocialReceptor());
			pstmt.setString(parameterIndex++, retencionPago.getCurpReceptor());
			pstmt.setString(parameterIndex++, retencionPago.getNumRegistroIdFiscalReceptor());

			pstmt.setString(parameterIndex++, retencionPago.getMesInicialPeriodo());
			pstmt.setString(parameterIndex++, retencionPago.getMesFinPeriodo());
			pstmt.setString(parameterIndex++, retencionPago.getEjercicio());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoTotalOperacion());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoTotalGravado());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoTotalExcento());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoTotalRetenido());

			// The versionCompleDividendos column is bound from its own dividend-version getter,
			// separate from the version column.
			pstmt.setString(parameterIndex++, retencionPago.getVersionCompleDividendos());
			pstmt.setString(parameterIndex++, retencionPago.getClaveDividendoUtilidad());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoISRMexico());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoISRExtranjero());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoRetExtDivExt());
			pstmt.setString(parameterIndex++, retencionPago.getTipoSociedad());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoISRAcredNac());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoDivAcumNac());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getMontoDivAcumExt());
			pstmt.setBigDecimal(parameterIndex++, retencionPago.getProporcionRemanente());
			pstmt.setString(parameterIndex++, retencionPago.getUuid());
			log.info(pstmt.toString());
			// executeUpdate returns the affected-row count, so a successful insert leaves 1 here.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int; a key above Integer.MAX_VALUE
				// would wrap to a negative id.
				resultado.setValor((int) rs.getLong(1));
			} else {
				String msg = ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC);
				log.error(msg);
				// Throwing here routes a missing key through the SQLException catch below, which
				// overwrites the row count with 0 and the message with the insert-error text, even
				// though executeUpdate has already added the row.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null)
					rs.close();

				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Writes the signing data (certificate number, certificate, original chain, seal) and the
	 * version onto an existing voucher, so it needs the id that insert returned. The version
	 * column that insert set is replaced by the value passed here.
	 */
	public ResultadoWS sellado(String numCertificado, String certificado, String cadenaOriginal, String sello,
			String version, Integer idRetencionPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"UPDATE tblretencionpago SET numCertificado=?, certificado=?, cadenaOriginal=?, sello=?, version=? ");
			sql.append("WHERE idRetencionPago=?");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, numCertificado);
			pstmt.setString(parameterIndex++, certificado);
			pstmt.setString(parameterIndex++, cadenaOriginal);
			pstmt.setString(parameterIndex++, sello);
			pstmt.setString(parameterIndex++, version);
			pstmt.setInt(parameterIndex++, idRetencionPago);

			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			// Takes its message from Bundle.get, while the other methods of this class use
			// ResourceBundleUtil.getString.
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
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
	 * Adds one stamp row to tbltimbrado, linked to its document by idCfd. No generated key is
	 * requested, so valor is left unset and only the row count and message are filled.
	 */
	public ResultadoWS insertTimbrado(CfdiTimbradoTO cfdiTimbradoTO, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"INSERT INTO tbltimbrado (idCfd, fechaTimbrado, uuid, noCertificadoSAT, selloCFD, selloSAT, cadenaOriginalSAT) ");
			sql.append("VALUES (?,?,?,?,?,?,?)");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, cfdiTimbradoTO.getIdCfd());
			// The stamp date is bound as a string, so its text must be in a form the column
			// accepts; the readers below return it reformatted by DATE_FORMAT.
			pstmt.setString(parameterIndex++, cfdiTimbradoTO.getFechaTimbrado());
			pstmt.setString(parameterIndex++, cfdiTimbradoTO.getUuid());
			pstmt.setString(parameterIndex++, cfdiTimbradoTO.getNumeroCertificadoSAT());
			pstmt.setString(parameterIndex++, cfdiTimbradoTO.getSelloCFD());
			pstmt.setString(parameterIndex++, cfdiTimbradoTO.getSelloSAT());
			pstmt.setString(parameterIndex++, cfdiTimbradoTO.getCadenaOriginalSAT());

			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Sets idStatusTimbre on every tbltimbrado row whose idRetencionPago matches. The result is
	 * the number of rows changed, which is 0, not an error, when no row matches.
	 */
	public ResultadoWS setTimbreStatus(Integer idRetencionPago, Integer idEstatus, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("UPDATE tbltimbrado SET idStatusTimbre=? WHERE idRetencionPago=?");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// A null idEstatus or idRetencionPago throws NullPointerException on unboxing; it is
			// not caught here, so it leaves the method after finally has closed the resources.
			pstmt.setInt(1, idEstatus);
			pstmt.setInt(2, idRetencionPago);
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Loads one voucher by id into a RetencionPagoTO, or returns null when no row matches or a
	 * SQLException occurs, so callers must check for null. idEstatus and uuid are not selected, so
	 * those fields stay unset on the returned object.
	 */
	public RetencionPagoTO getById_2(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RetencionPagoTO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idRetencionPago,idEmpresa,idSucursal,idRfc,observaciones,cadenaOriginal,version,folioInterno,sello,numCertificado,certificado,fechaExpedicion,claveRetencion,descripcionRetencion, ");
			sql.append("rfcEmisor,razonSocialEmisor,curpEmisor,nacionalidadReceptor,rfcReceptor,razonSocialReceptor,curpReceptor,numRegistroIdFiscalReceptor, ");
			sql.append("mesInicialPeriodo,mesFinPeriodo,ejercicio,montoTotalOperacion,montoTotalGravado,montoTotalExcento,montoTotalRetenido, ");
			sql.append("versionCompleDividendos,claveDividendoUtilidad,montoISRMexico,montoISRExtranjero,montoRetExtDivExt,tipoSociedad,montoISRAcredNac, ");
			sql.append("montoDivAcumNac,montoDivAcumExt,proporcionRemanente ");
			sql.append("FROM tblretencionpago WHERE idRetencionPago=? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// idRetencionPago is looked up by equality, so at most the first row is read and only
			// this branch creates the object.
			if (rs.next()) {
				consulta = new RetencionPagoTO();

				consulta.setIdRetencionPago(rs.getInt("idRetencionPago"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdRfc(rs.getInt("idRfc"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setCadenaOriginal(rs.getString("cadenaOriginal"));
				consulta.setVersion(rs.getString("version"));
				consulta.setFolioInterno(rs.getString("folioInterno"));
				consulta.setSello(rs.getString("sello"));
				consulta.setNumCertificado(rs.getString("numCertificado"));
				consulta.setCertificado(rs.getString("certificado"));
				// getObject with a target class lets the driver return the stored date-time
				// directly as a LocalDateTime.
				consulta.setFechaExpedicion(rs.getObject("fechaExpedicion", LocalDateTime.class));
				consulta.setClaveRetencion(rs.getString("claveRetencion"));
				consulta.setDescripicionRetencion(rs.getString("descripcionRetencion"));
				
				consulta.setRfcEmisor(rs.getString("rfcEmisor"));
				consulta.setRazonSocialEmisor(rs.getString("razonSocialEmisor"));
				consulta.setCurpEmisor(rs.getString("curpEmisor"));
				consulta.setNacionalidadReceptor(rs.getString("nacionalidadReceptor"));
				consulta.setRfcReceptor(rs.getString("rfcReceptor"));
				consulta.setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
				consulta.setCurpReceptor(rs.getString("curpReceptor"));
				consulta.setNumRegistroIdFiscalReceptor(rs.getString("numRegistroIdFiscalReceptor"));
				
				consulta.setMesInicialPeriodo(rs.getString("mesInicialPeriodo"));
				consulta.setMesFinPeriodo(rs.getString("mesFinPeriodo"));
				consulta.setEjercicio(rs.getString("ejercicio"));
				consulta.setMontoTotalOperacion(rs.getBigDecimal("montoTotalOperacion"));
				consulta.setMontoTotalGravado(rs.getBigDecimal("montoTotalGravado"));
				consulta.setMontoTotalExcento(rs.getBigDecimal("montoTotalExcento"));
				consulta.setMontoTotalRetenido(rs.getBigDecimal("montoTotalRetenido"));

				consulta.setVersionCompleDividendos(rs.getString("versionCompleDividendos"));
				consulta.setClaveDividendoUtilidad(rs.getString("claveDividendoUtilidad"));
				consulta.setMontoISRMexico(rs.getBigDecimal("montoISRMexico"));
				consulta.setMontoISRExtranjero(rs.getBigDecimal("montoISRExtranjero"));
				consulta.setMontoRetExtDivExt(rs.getBigDecimal("montoRetExtDivExt"));
				consulta.setTipoSociedad(rs.getString("tipoSociedad"));
				consulta.setMontoISRAcredNac(rs.getBigDecimal("montoISRAcredNac"));
				consulta.setMontoDivAcumNac(rs.getBigDecimal("montoDivAcumNac"));
				consulta.setMontoDivAcumExt(rs.getBigDecimal("montoDivAcumExt"));
				consulta.setProporcionRemanente(rs.getBigDecimal("proporcionRemanente"));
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

		return consulta;
	}

	/**
	 * Returns the stamp row whose uuid matches, or null when none matches or the query fails. If
	 * several rows share the uuid, the while loop makes a new object for each and the last one
	 * read is returned.
	 */
	public CfdiTimbradoTO getCfdiTimbradoByUUID(String uuid, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer parameterIndex = 1;
		CfdiTimbradoTO cfdiTimbradoTO = null;

		try {
			conn = this.getConnection(session);
			StringBuilder sql = new StringBuilder();

			// DATE_FORMAT returns the stamp date as text shaped YYYY-MM-DDTHH:MM:SS, with a T
			// between date and time, and the alias keeps the fechaTimbrado label the getString
			// call below reads.
			sql.append(
					"SELECT IdTimbrado, IdCfd, DATE_FORMAT(fechaTimbrado, '%Y-%m-%dT%H:%i:%s') fechaTimbrado, uuid, noCertificadoSAT, selloCFD, selloSAT, cadenaOriginalSAT ");
			sql.append("FROM tbltimbrado where uuid = ?");
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, uuid);
			// The statement is logged after it runs, so a failing query shows up only in the catch
			// block's log line.
			rs = pstmt.executeQuery();
			log.info(pstmt.toString());
			while (rs.next()) {
				cfdiTimbradoTO = new CfdiTimbradoTO();
				cfdiTimbradoTO.setId(rs.getInt("IdTimbrado"));
				cfdiTimbradoTO.setIdCfd(rs.getInt("IdCfd"));
				cfdiTimbradoTO.setFechaTimbrado(rs.getString("fechaTimbrado"));
				cfdiTimbradoTO.setUuid(rs.getString("uuid"));
				cfdiTimbradoTO.setNumeroCertificadoSAT(rs.getString("noCertificadoSAT"));
				cfdiTimbradoTO.setSelloCFD(rs.getString("selloCFD"));
				cfdiTimbradoTO.setSelloSAT(rs.getString("selloSAT"));
				cfdiTimbradoTO.setCadenaOriginalSAT(rs.getString("cadenaOriginalSAT"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// The result set is not closed on its own here; closing the statement closes the
			// result set it produced, under JDBC rules.
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return cfdiTimbradoTO;
	}

	/**
	 * Same mapping as getCfdiTimbradoByUUID but keyed by idRetencionPago: null when nothing
	 * matches or the query fails, and the last row read when several match.
	 */
	public CfdiTimbradoTO getCfdiTimbrado(int idRetencionPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer parameterIndex = 1;
		CfdiTimbradoTO cfdiTimbradoTO = null;

		try {
			conn = this.getConnection(session);
			StringBuilder sql = new StringBuilder();

			sql.append(
					"SELECT IdTimbrado, IdCfd, DATE_FORMAT(fechaTimbrado, '%Y-%m-%dT%H:%i:%s') fechaTimbrado, uuid, noCertificadoSAT, selloCFD, selloSAT, cadenaOriginalSAT ");
			sql.append("FROM tbltimbrado where idRetencionPago = ?");
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idRetencionPago);
			rs = pstmt.executeQuery();
			log.info(pstmt.toString());
			while (rs.next()) {
				cfdiTimbradoTO = new CfdiTimbradoTO();
				cfdiTimbradoTO.setId(rs.getInt("IdTimbrado"));
				cfdiTimbradoTO.setIdCfd(rs.getInt("IdCfd"));
				cfdiTimbradoTO.setFechaTimbrado(rs.getString("fechaTimbrado"));
				cfdiTimbradoTO.setUuid(rs.getString("uuid"));
				cfdiTimbradoTO.setNumeroCertificadoSAT(rs.getString("noCertificadoSAT"));
				cfdiTimbradoTO.setSelloCFD(rs.getString("selloCFD"));
				cfdiTimbradoTO.setSelloSAT(rs.getString("selloSAT"));
				cfdiTimbradoTO.setCadenaOriginalSAT(rs.getString("cadenaOriginalSAT"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return cfdiTimbradoTO;
	}

	/**
	 * Marks a voucher as finished by setting terminado to 1 and fechaTerminado to the current
	 * time. The result is the number of rows updated, 0 when the id matches no row.
	 */
	public ResultadoWS terminarGeneracionComprobante(Integer idRetencionPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("UPDATE tblretencionpago SET terminado=?, fechaTerminado=? WHERE idRetencionPago=?");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, 1);
			// DateUtils.getFechaActual is called statically, and its millisecond value is wrapped
			// in a java.sql.Timestamp so the time of day is kept, not just the date.
			pstmt.setTimestamp(2, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(3, idRetencionPago);
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 * Lists the caller's company vouchers that match a search filter, newest expedition date
	 * first, each with the linked RFC's email. The SQL and the bindings must add their optional
	 * pieces under the same conditions and in the same order, because binding is purely
	 * positional.
	 */
	public ArrayList<RetencionPagoVO> getByFiltro(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<RetencionPagoVO> resultado = null;
		RetencionPagoVO consulta = null;
		Integer parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT rp.idRetencionPago,rp.idEmpresa,rp.idSucursal,rp.idRfc,rp.observaciones,rp.cadenaOriginal,rp.version,rp.folioInterno,rp.sello,");
			sql.append(
					"rp.numCertificado,rp.certificado,rp.fechaExpedicion,rp.claveRetencion,rp.descripcionRetencion,rp.rfcEmisor,rp.razonSocialEmisor,");
			sql.append(
					"rp.curpEmisor,rp.nacionalidadReceptor,rp.rfcReceptor,rp.razonSocialReceptor,rp.curpReceptor,rp.numRegistroIdFiscalReceptor,rp.mesInicialPeriodo,");
			sql.append(
					"rp.mesFinPeriodo,rp.ejercicio,rp.montoTotalOperacion,rp.montoTotalGravado,rp.montoTotalExcento,rp.montoTotalRetenido,rp.versionCompleDividendos,");
			sql.append(
					"rp.claveDividendoUtilidad,rp.montoISRMexico,rp.montoISRExtranjero,rp.montoRetExtDivExt,rp.tipoSociedad,rp.montoISRAcredNac,rp.montoDivAcumNac,");
			sql.append("rp.montoDivAcumExt,rp.proporcionRemanente, r.email ");
			sql.append("FROM tblretencionpago rp ");
			// LEFT JOIN keeps a voucher even when no tblrfc row matches; in that case r.email, and
			// so emailRfc, is null.
			sql.append("LEFT JOIN tblrfc r ON r.idRfc = rp.idRfc ");
			sql.append("WHERE rp.idEmpresa = ? ");
			// Both LIKE filters are always present; the receptor name and RFC are wrapped in %
			// below, so an empty filter value gives "%%" and matches any non-null column. A null
			// filter value is concatenated as the text "null", giving "%null%".
			sql.append("AND rp.razonSocialReceptor LIKE (?) ");
			sql.append("AND rp.rfcReceptor LIKE (?) ");
			// The folio filter switches itself off: when 0 is bound the test becomes 0 IN
			// (folioInterno, 0), which is always true. When, say, 15 is bound, it holds only for
			// rows whose folioInterno is 15.
			sql.append("AND (?) IN (rp.folioInterno, 0) ");
			// Status binding below puts one int per entry of filtro.getEstatus(), right after the
			// folio and before the dates, so the fragment returned here must have the matching
			// placeholders in that position.
			sql.append(DocumentoDAOImp.armaFiltroEstatus(filtro, "rp.idEstatus", true));

			// The date bounds are inclusive, and each is added only when set. For example, with
			// two statuses and only fechaInicial, the indexes are 1 company, 2 name, 3 RFC, 4
			// folio, 5 and 6 statuses, 7 start date.
			if (filtro.getFechaInicial() != null)
				sql.append("AND rp.fechaExpedicion >= (?) ");
			if (filtro.getFechaFinal() != null)
				sql.append("AND rp.fechaExpedicion <= (?) ");
			sql.append("ORDER BY rp.fechaExpedicion DESC ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, "%" + filtro.getRazonSocialReceptor() + "%");
			pstmt.setString(parameterIndex++, "%" + filtro.getRfcReceptor() + "%");
			// An empty or null folio binds 0, which disables the folio test above. A non-numeric
			// folio makes Integer.parseInt throw NumberFormatException, which is not caught and
			// leaves the method.
			pstmt.setInt(parameterIndex++, filtro.getFolio() != null && !filtro.getFolio().isEmpty()
					? Integer.parseInt(filtro.getFolio())
					: 0);
			if (filtro.getEstatus() != null) {
				for (EstatusDocumento estatus : filtro.getEstatus()) {
					pstmt.setInt(parameterIndex++, estatus.getEstatus());
				}
			}

			// Bound under the same null checks used when building the SQL, so the placeholder
			// count and the bound values stay equal.
			if (filtro.getFechaInicial() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
			if (filtro.getFechaFinal() != null)
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs. A SQLException while preparing or
			// executing returns null, no rows returns an empty list, and an error while reading
			// rows returns the rows read so far.
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new RetencionPagoVO();

				// Columns are read by table-qualified labels such as rp.idRetencionPago, matching
				// the rp and r aliases in the SELECT. Only the fields up to the total amounts,
				// plus the email, are copied into each VO.
				consulta.setIdRetencionPago(rs.getInt("rp.idRetencionPago"));
				consulta.setIdEmpresa(rs.getInt("rp.idEmpresa"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdRfc(rs.getInt("rp.idRfc"));
				consulta.setObservaciones(rs.getString("rp.observaciones"));
				consulta.setCadenaOriginal(rs.getString("rp.cadenaOriginal"));
				consulta.setVersion(rs.getString("rp.version"));
				consulta.setFolioInterno(rs.getString("rp.folioInterno"));
				consulta.setSello(rs.getString("rp.sello"));
				consulta.setNumCertificado(rs.getString("rp.numCertificado"));
				consulta.setCertificado(rs.getString("rp.certificado"));
				consulta.setFechaExpedicion(rs.getObject("rp.fechaExpedicion", LocalDateTime.class));
				consulta.setClaveRetencion(rs.getString("rp.claveRetencion"));
				consulta.setDescripicionRetencion(rs.getString("rp.descripcionRetencion"));

				consulta.setRfcEmisor(rs.getString("rp.rfcEmisor"));
				consulta.setRazonSocialEmisor(rs.getString("rp.razonSocialEmisor"));
				consulta.setCurpEmisor(rs.getString("rp.curpEmisor"));
				consulta.setNacionalidadReceptor(rs.getString("rp.nacionalidadReceptor"));
				consulta.setRfcReceptor(rs.getString("rp.rfcReceptor"));
				consulta.setRazonSocialReceptor(rs.getString("rp.razonSocialReceptor"));
				consulta.setCurpReceptor(rs.getString("rp.curpReceptor"));
				consulta.setNumRegistroIdFiscalReceptor(rs.getString("rp.numRegistroIdFiscalReceptor"));

				consulta.setMesInicialPeriodo(rs.getString("rp.mesInicialPeriodo"));
				consulta.setMesFinPeriodo(rs.getString("rp.mesFinPeriodo"));
				consulta.setEjercicio(rs.getString("rp.ejercicio"));
				consulta.setMontoTotalOperacion(rs.getBigDecimal("rp.montoTotalOperacion"));
				consulta.setMontoTotalGravado(rs.getBigDecimal("rp.montoTotalGravado"));
				consulta.setMontoTotalExcento(rs.getBigDecimal("rp.montoTotalExcento"));
				consulta.setMontoTotalRetenido(rs.getBigDecimal("rp.montoTotalRetenido"));
				consulta.setEmailRfc(rs.getString("r.email"));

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
}
