/*
 * Stores and reads payment rows of tblPago for the invoicing module, with one JDBC round trip per
 * method over a connection taken from the caller's session and closed before the method returns.
 * Read methods map rows into PagoTO, HistoricoPagoComprobanteVO, BusquedaPagoMultipleVO or
 * InformacionPagoVO. Write methods report the affected row count and a bundle message in a
 * ResultadoWS. Rows are never physically removed: deletePago sets activo to 0, most reads filter
 * on activo = 1, and the Eliminados queries read activo = 0. A SQLException is logged with the
 * statement text and swallowed, so callers see null, a partial list, zero or an error message
 * instead of an exception. The only shared state is the static logger and formatter, so the
 * methods can be called in any order.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.PagoDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionPagoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every database method gets its own connection from getConnection(session) and closes the result
 * set, statement and connection in its finally block, so no JDBC resource outlives a call;
 * getConnection and getList are not defined in this class and are inherited.
 */
public class PagoDAOImp extends AbstractDAO implements PagoDAO {

	private static final Logger log = LoggerFactory.getLogger(PagoDAOImp.class);
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	/**
	 * Returns the first tblPago row whose idPago equals id, or null when none matches or a
	 * SQLException occurs. The (?) IN (idPago, 0) test means an id of 0 matches every row, so 0
	 * returns whichever row the database yields first. The activo flag is not checked, so
	 * deactivated payments are found too.
	 */
	@Override
	public PagoTO getPagoById(Integer id, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPago, IdCuenta, referencia, usuario, IdDocumento, ");
			strSQL.append("Fecha, Importe, Observacion, IdMetodoDePago, idParcialidad, ");
			strSQL.append("idMovimientoCuenta, tipoCambio, idPagosMultiples, idCfdPago, idEstatusDocumentoPago, ");
			strSQL.append("importeRecibidoCuentaBancaria, idMonedaPago ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE (?) IN (idPago, 0) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// setInt unboxes id, so a null id throws NullPointerException here, and the handler
			// below catches only SQLException.
			pstmt.setInt(1, id);
			
			// The statement text, as rendered by the driver's toString, is logged at info level
			// before each execution, and again in the error logs, so failures can be matched to
			// the exact query.
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only one row is read; any further matches are ignored.
			if(rs.next()){
				consulta = new PagoTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCuenta(rs.getInt("IdCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdEstatusDocumentoPago(rs.getInt("idEstatusDocumentoPago"));
				consulta.setImporteRecibidoCuentaBancaria(rs.getBigDecimal("importeRecibidoCuentaBancaria"));
				consulta.setIdMonedaPago(rs.getInt("idMonedaPago"));
			}
			
		} catch(SQLException e){
			// The error is logged and swallowed; consulta stays null, and that null is how callers
			// learn of the failure.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Each close is guarded because an exception can leave later resources unopened; they
			// are closed in reverse order of opening, and a failing close is only logged.
			try {
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return consulta;
	}
	
	/**
	 * Lists the active payments of one multiple-payment group, in no stated order. Passing 0
	 * disables the group filter through the (?) IN (idPagosMultiples, 0) test and returns every
	 * active payment in the table.
	 */
	@Override
	public ArrayList<PagoTO> getPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PagoTO> pagos = null;
		PagoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPago, IdCuenta, Referencia, Usuario, IdDocumento, ");
			strSQL.append("Fecha, Importe, Observacion, IdMetodoDePago, idParcialidad, ");
			strSQL.append("idMovimientoCuenta, tipoCambio, idCfdPago, idEstatusDocumentoPago, ");
			strSQL.append("idSucursal, importeRecibidoCuentaBancaria, importeComprobanteAntesPago, idMonedaPago ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE (?) IN (idPagosMultiples, 0) AND activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, idPagoMultiple);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run, so a failure in prepare or execute
			// returns null, while a failure while reading rows returns the rows mapped so far.
			pagos = new ArrayList<PagoTO>();
			
			while(rs.next()){
				consulta = new PagoTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCuenta(rs.getInt("IdCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdEstatusDocumentoPago(rs.getInt("idEstatusDocumentoPago"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setImporteRecibidoCuentaBancaria(rs.getBigDecimal("importeRecibidoCuentaBancaria"));
				consulta.setImporteComprobanteAntesPago(rs.getBigDecimal("importeComprobanteAntesPago"));
				consulta.setIdMonedaPago(rs.getInt("idMonedaPago"));
				pagos.add(consulta);
			}
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return pagos;
	}

	/**
	 * Searches active payments that belong to no multiple-payment group (idPagosMultiples null or
	 * 0) and shapes each one as a BusquedaPagoMultipleVO, so they can be listed next to group
	 * results. The filters are client, an optional date range and an optional status. A client id
	 * of 0 or a null status turns that filter off.
	 */
	public ArrayList<BusquedaPagoMultipleVO> getPagosIndividualesHistorico(FiltroPagoMultipleVO filtro,
			EstatusDocumentoPago estatus, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<BusquedaPagoMultipleVO> pagos = null;
		BusquedaPagoMultipleVO consulta = null;
		// The number of placeholders depends on which dates are present, so the index advances
		// with each bind instead of being fixed.
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("p.idPago, p.IdCuenta, p.Referencia, p.Usuario, p.IdDocumento, ");
			strSQL.append("p.Fecha, p.Importe, p.Observacion, p.IdMetodoDePago, p.idParcialidad, ");
			strSQL.append("p.idMovimientoCuenta, p.tipoCambio, p.idCfdPago, p.idEstatusDocumentoPago, ");
			strSQL.append("p.idSucursal, p.importeRecibidoCuentaBancaria, p.importeComprobanteAntesPago, p.idMonedaPago, ");
			// fileName joins serie (empty when null), folio, both RFCs and the CFD date as
			// YYYYMMDD, separated by underscores. MySQL CONCAT yields NULL when any other part is
			// NULL, so a payment without a CFD gets a null fileName.
			strSQL.append("CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName, ");
			strSQL.append("d.idReceptor,d.idDocumento,cfdPago.razonSocialReceptor,cfdPago.serie, cfdPago.folio, t.uuid, c.RazonSocial ");
			strSQL.append("FROM tblPago p ");
			// All joins are LEFT, so a payment without a CFD, stamp or client still appears with
			// those columns null. With a nonzero client id, though, a payment whose document is
			// missing drops out because d.idReceptor is NULL.
			strSQL.append("LEFT JOIN tblcfd cfdPago ON cfdPago.idCfd = p.idCfdPago ");
			strSQL.append("LEFT JOIN tblDocumento d ON p.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tbltimbrado t ON t.idCfd = p.idCfdPago ");
			strSQL.append("LEFT JOIN tblCliente c ON d.idReceptor  = c.idCliente ");
			strSQL.append("WHERE p.activo = 1 and (p.idPagosMultiples is null or p.idPagosMultiples = 0)  ");
			strSQL.append("AND (?) IN (d.idReceptor,0) ");
			
			// The placeholder order in the SQL must match the bind order below: the client first,
			// then each date that is present, then the status.
			if(filtro.getFechaInicial() != null) {
				strSQL.append("AND p.fecha >= ? ");
			}
			
			if(filtro.getFechaFinal() != null) {
				strSQL.append("AND p.fecha <= ? ");
			}
			
			strSQL.append("AND (?) IN (idEstatusDocumentoPago,0) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Example: with only a final date set, the binds are 1 = client, 2 = end of that day,
			// 3 = status. With both dates set, the status moves to index 4.
			pstmt.setInt(parameterIndex++, filtro.getIdCliente());
			
			if(filtro.getFechaInicial() != null) {
				// Binds the start of the initial day (00:00:00), so the lower bound includes the
				// whole first day.
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial().atStartOfDay());
			}
			
			if(filtro.getFechaFinal() != null) {
				// Ends the range at 23:59:59 of the final day, so payments stamped at any whole
				// second of that day pass the <= test.
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal().atTime(23, 59, 59));
			}
			
			// A null status binds 0, which matches the 0 in (?) IN (idEstatusDocumentoPago, 0) and
			// so lets every status through.
			pstmt.setInt(parameterIndex++, estatus != null ? estatus.getId() : 0);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			pagos = new ArrayList<BusquedaPagoMultipleVO>();
			
			while(rs.next()) {
				consulta = new BusquedaPagoMultipleVO();
				// Fixed at 0 because these rows are, by the WHERE clause, outside any
				// multiple-payment group.
				consulta.setIdPagosMultiples(0);
				consulta.setIdCliente(rs.getInt("d.idReceptor"));
				consulta.setFecha(rs.getObject("p.Fecha", LocalDate.class));
				consulta.setMonto(rs.getBigDecimal("p.Importe"));
				consulta.setRazonSocial(rs.getString("cfdPago.razonSocialReceptor"));
				
				// The receptor name recorded on the payment CFD is preferred. When it is null or
				// empty, the client's RazonSocial from tblCliente is used instead.
				if(consulta.getRazonSocial()==null || consulta.getRazonSocial().length()<=0) {
					consulta.setRazonSocial(rs.getString("c.razonSocial"));	
				}
				
				consulta.setIdEstatusDocumentoPagoIndividual(rs.getInt("p.idEstatusDocumentoPago"));
				consulta.setIdCfdPago(rs.getInt("p.idCfdPago"));
				consulta.setIdDocumentoPago(rs.getInt("d.idDocumento"));
				consulta.setFileName(rs.getString("fileName"));
				consulta.setUuidCfdPago(rs.getString("uuid"));
				
				// A null serie or folio becomes an empty string, so the label never shows the word
				// null. For example, serie A and folio 15 give "A 15", and no serie with folio 15
				// gives " 15".
				String serie = rs.getString("serie");
				if(serie == null) {
					serie = "";
				}
				
				String folio = rs.getString("folio");
				if(folio == null) {
					folio = "";
				}
				
				consulta.setFolioYserie(String.format("%s %s", serie, folio));
				
				// A currency code is set only for an idMonedaPago above 0 that Moneda.fromInt
				// recognizes; otherwise moneda keeps the VO's default.
				if(rs.getInt("idMonedaPago") > 0) {
					Moneda moneda = Moneda.fromInt(rs.getInt("idMonedaPago"));
					if(moneda != null) {
						consulta.setMoneda(moneda.getCodigo());	
					}
				}
				pagos.add(consulta);
			}
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if(rs != null){ rs.close(); }
				if(pstmt != null){ pstmt.close(); }
				if(conn != null){ conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return pagos;
	}
	
	/**
	 * The parameter documento is matched against tblPago.idDocumento, and the method returns that
	 * document's active payments sorted by Fecha ascending. The SELECT omits idPagosMultiples,
	 * idSucursal, the received and before-payment amounts and idMonedaPago, so those fields keep
	 * PagoTO defaults.
	 */
	@Override
	public ArrayList<PagoTO> getPagosByCfd(int documento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PagoTO> pagos = null;
		PagoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPago, IdCuenta, Referencia, Usuario, IdDocumento, ");
			strSQL.append("Fecha, Importe, Observacion, IdMetodoDePago, idParcialidad, ");
			strSQL.append("idMovimientoCuenta, tipoCambio, idCfdPago, idEstatusDocumentoPago ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idDocumento = ? and activo = 1 ");
			strSQL.append("ORDER BY Fecha");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, documento);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			pagos = new ArrayList<PagoTO>();
			
			while(rs.next()){
				consulta = new PagoTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCuenta(rs.getInt("IdCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdEstatusDocumentoPago(rs.getInt("idEstatusDocumentoPago"));
				pagos.add(consulta);
			}
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return pagos;
	}

	/**
	 * Inserts one payment with activo fixed at 1 and returns a ResultadoWS: resultado holds the
	 * inserted row count and valor the generated key. Optional references are stored as SQL NULL
	 * instead of 0. IdCuenta, IdMetodoDePago, IdPagosMultiples and idParcialidad become NULL when
	 * null or 0; idMovimientoCuenta, idSucursal and idMonedaPago become NULL when not above 0.
	 */
	@Override
	public ResultadoWS insertPago(PagoTO pago, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblPago ");
			strSQL.append("(IdCuenta, Referencia, Usuario, IdDocumento, Fecha,");
			strSQL.append("Importe, Observacion, IdMetodoDePago, IdPagosMultiples, idParcialidad, ");
			strSQL.append("idMovimientoCuenta, tipoCambio, idEstatusDocumentoPago, activo, idSucursal, ");
			strSQL.append("importeRecibidoCuentaBancaria, importeComprobanteAntesPago, idMonedaPago) ");
			// There are seventeen placeholders for eighteen columns. activo is the literal 1
			// between idEstatusDocumentoPago and idSucursal, so the binds below skip it.
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,1,?, ?,?,?) ");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to yield the new row's
			// key.
			pstmt = conn.prepareStatement(strSQL.toString(),  Statement.RETURN_GENERATED_KEYS);
			
			if(pago.getIdCuenta() != null && pago.getIdCuenta() != 0) {
				pstmt.setInt(parameterIndex++, pago.getIdCuenta());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			// Referencia is passed through truncarPorNumeroCaracteres with a limit of 200, and
			// Observacion below with a limit of 500, before reaching their columns.
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(pago.getReferencia(), 200));
			pstmt.setString(parameterIndex++, pago.getUsuario());
			// IdDocumento, Fecha, Importe, tipoCambio and the status are bound as given, with no
			// mapping of zero to NULL.
			pstmt.setInt(parameterIndex++, pago.getIdDocumento());
			pstmt.setObject(parameterIndex++, pago.getFecha());
			pstmt.setBigDecimal(parameterIndex++, pago.getImporte());
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(pago.getObservacion(), 500));
			
			if(pago.getIdMetodoDePago() != null && pago.getIdMetodoDePago() != 0) {
				pstmt.setInt(parameterIndex++, pago.getIdMetodoDePago());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			if(pago.getIdPagosMultiples() != null && pago.getIdPagosMultiples() != 0) {
				pstmt.setInt(parameterIndex++, pago.getIdPagosMultiples());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			if(pago.getIdParcialidad() != null && pago.getIdParcialidad() != 0) {
				pstmt.setInt(parameterIndex++, pago.getIdParcialidad());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			// This test is > 0 rather than != 0, so a negative movement id is also stored as NULL.
			if(pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
				pstmt.setInt(parameterIndex++, pago.getIdMovimientoCuenta());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			pstmt.setBigDecimal(parameterIndex++, pago.getTipoCambio());
			pstmt.setInt(parameterIndex++, pago.getIdEstatusDocumentoPago());
			
			if(pago.getIdSucursal() > 0) {
				pstmt.setInt(parameterIndex++, pago.getIdSucursal());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			pstmt.setBigDecimal(parameterIndex++, pago.getImporteRecibidoCuentaBancaria());
			pstmt.setBigDecimal(parameterIndex++, pago.getImporteComprobanteAntesPago());
			
			if(pago.getIdMonedaPago() > 0) {
				pstmt.setInt(parameterIndex++, pago.getIdMonedaPago());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			log.info(pstmt.toString());
			// The executeUpdate count is stored in resultado before the key is read, so it stays
			// set even if the key lookup fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();

			if(rs.next()){
				// The key is read as a long and narrowed to int for valor; a key above 2147483647
				// would wrap to a negative number.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));	
			}
		} catch(SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing also replaces the message with the insert-error text,
				// even after a successful insert.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Rewrites the editable columns of the payment identified by idPago and returns the affected
	 * row count, which is 0 when no row has that id. Usuario, group, installment, status, branch,
	 * currency, received amounts and activo are left untouched.
	 */
	@Override
	public ResultadoWS updatePago(PagoTO pago, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPago ");
			strSQL.append("SET IdCuenta = ?, referencia = ?, IdDocumento=?, Fecha=?, Importe=?, ");
			strSQL.append("Observacion=?, IdMetodoDePago=?, idMovimientoCuenta=?, tipoCambio=? ");
			strSQL.append("WHERE idPago=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			if(pago.getIdCuenta() != null && pago.getIdCuenta() != 0) {
				pstmt.setInt(parameterIndex++, pago.getIdCuenta());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(pago.getReferencia(), 200));
			pstmt.setInt(parameterIndex++, pago.getIdDocumento());
			pstmt.setObject(parameterIndex++, pago.getFecha());
			pstmt.setBigDecimal(parameterIndex++, pago.getImporte());
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(pago.getObservacion(), 500));
			// As in insertPago, a null or 0 IdMetodoDePago is stored as NULL.
			if(pago.getIdMetodoDePago() != null && pago.getIdMetodoDePago() != 0) {
				pstmt.setInt(parameterIndex++, pago.getIdMetodoDePago());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			// Unlike insertPago, a null or non-positive idMovimientoCuenta is written here as 0,
			// not NULL. Readers that use getInt see 0 in both cases.
			if(pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
				pstmt.setInt(parameterIndex++, pago.getIdMovimientoCuenta());
			} else {
				pstmt.setInt(parameterIndex++, 0);
			}
			
			pstmt.setBigDecimal(parameterIndex++, pago.getTipoCambio());
			// idPago is bound last, matching the single placeholder of the WHERE clause.
			pstmt.setInt(parameterIndex++, pago.getIdPago());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Soft-deletes a payment by setting activo to 0. The row stays in tblPago, drops out of the
	 * queries here that filter on activo = 1, and shows up in the Eliminados queries. getPagoById
	 * and the idCfdPago lookups do not test activo, so they still return it.
	 */
	@Override
	public ResultadoWS deletePago(Integer idPago, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPago set activo = 0 WHERE idPago=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPago);
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Sums Importe over the document's active payments; for example, payments of 100.00 and 250.50
	 * give 350.50. An aggregate without GROUP BY always returns exactly one row, so a PagoTO comes
	 * back whenever the query succeeds. With no active payments, SUM is NULL and totalPagado is
	 * null. The method returns null only after a SQLException.
	 */
	@Override
	public PagoTO getTotalPagadoByCfd(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoTO PagoConsulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT sum(Importe) AS TotalPagado ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idDocumento = ? and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				PagoConsulta = new PagoTO();
				PagoConsulta.setTotalPagado(rs.getBigDecimal("TotalPagado"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return PagoConsulta;
	}
	
	
	/**
	 * Builds the payment history of one document: each active payment with its currency name and,
	 * when available, the stamped payment CFD of either the payment itself or its multiple-payment
	 * group. Two derived tables supply the CFD data. docPago takes only CFD documents whose
	 * estatus is PAGADA and is joined on the payment's own idCfdPago. docPagoM has no status
	 * filter and is joined on the group's idCfdPago.
	 */
	@Override
	public ArrayList<HistoricoPagoComprobanteVO> getPagosByidDocumento(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<HistoricoPagoComprobanteVO> result = null;
		HistoricoPagoComprobanteVO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idPago, p.fecha, docPago.fecha AS fechaDocumento, p.importe, p.observacion, p.idPagosMultiples, d.idMoneda, m.moneda, p.idParcialidad, p.idMovimientoCuenta, ");
			strSQL.append("p.idCfdpago, p.idEstatusDocumentoPago, pm.idEstatusDocumentoPago, docPago.estatus, docPago.fileName, docPago.idDocumento, docPago.uuid,docPagoM.estatus, docPagoM.fileName, docPagoM.idDocumento, docPagoM.uuid, pm.idCfdPago ");
			strSQL.append("FROM tblPago p ");
			strSQL.append("LEFT JOIN tbldocumento d ON p.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblmoneda m ON d.idMoneda = m.idMoneda ");
			strSQL.append("LEFT JOIN (SELECT docPago.estatus, docPago.fecha, cfdPago.idCfd, docPago.idDocumento, timbrado.uuid, ");
			strSQL.append("CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName ");
			strSQL.append("FROM tblcfd cfdPago LEFT JOIN tbltimbrado timbrado ON timbrado.idCfd = cfdPago.idCfd ");
			strSQL.append("LEFT JOIN tbldocumento docPago ON docPago.idDocumento = cfdPago.idDocumento ");
			// The PAGADA estatus value is written into the SQL text from the enum; only
			// idDocumento is bound.
			strSQL.append("WHERE docPago.estatus = ").append(EstatusDocumento.PAGADA.getEstatus()).append(") AS docPago on docPago.idCfd = p.idCfdPago ");
			strSQL.append("LEFT JOIN tblpagosmultiples pm on pm.IdPagosMultiples = p.IdPagosMultiples ");
			strSQL.append("LEFT JOIN (SELECT docPago.estatus, docPago.fecha, cfdPago.idCfd, docPago.idDocumento, timbrado.uuid, ");
			strSQL.append("CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName ");
			strSQL.append("FROM tblcfd cfdPago ");
			strSQL.append("LEFT JOIN tbltimbrado timbrado ON timbrado.idCfd = cfdPago.idCfd ");
			strSQL.append("LEFT JOIN tbldocumento docPago ON docPago.idDocumento = cfdPago.idDocumento) AS docPagoM on docPagoM.idCfd = pm.idCfdPago ");
			// Filtering on d.idDocumento makes the LEFT JOIN to tbldocumento behave like an inner
			// join, so payments whose document row is missing are not returned.
			strSQL.append("WHERE d.idDocumento = ? ");
			strSQL.append("AND p.activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<HistoricoPagoComprobanteVO>();

			while (rs.next()) {
				consulta = new HistoricoPagoComprobanteVO();
				consulta.setIdPago(rs.getInt("idPago"));
				// fecha and fechaDocumento are read as strings in whatever form the driver gives.
				// fechaDocumento is null when the payment has no PAGADA CFD of its own.
				consulta.setFecha(rs.getString("fecha"));
				consulta.setFechaDocumento(rs.getString("fechaDocumento"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setObservaciones(rs.getString("observacion"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				
				// Group data is used only when the group id is above 0, the payment's own status
				// is MULTIPLE and the group's status is not INDIVIDUAL. Because && short-circuits,
				// the enum lookups run only when the first test passes. Otherwise the payment's
				// own status is kept.
				if(rs.getInt("idPagosMultiples") > 0 && 
						EstatusDocumentoPago.getById(rs.getInt("p.idEstatusDocumentoPago")).equals(EstatusDocumentoPago.MULTIPLE) &&
						!EstatusDocumentoPagoMultiple.getById(rs.getInt("pm.idEstatusDocumentoPago")).equals(EstatusDocumentoPagoMultiple.INDIVIDUAL)) {
					consulta.setIdPagoMultiple(rs.getInt("idPagosMultiples"));
					consulta.setIdEstatusDocumentoPago(rs.getInt("pm.idEstatusDocumentoPago"));
				} else {
					consulta.setIdEstatusDocumentoPago(rs.getInt("p.idEstatusDocumentoPago"));
				}
				
				// CFD details then override the status. A PAGADA CFD of the payment itself wins
				// and restores the payment's own status, even for a group member. Only without one
				// does a group CFD supply the group's status, idCfdPago, document and fileName.
				// For example, a MULTIPLE payment in a non-INDIVIDUAL group that also has its own
				// PAGADA CFD ends with its own status and fileName, while keeping idPagoMultiple.
				if(rs.getInt("docPago.idDocumento") > 0) {
					consulta.setIdEstatusDocumentoPago(rs.getInt("p.idEstatusDocumentoPago"));
					consulta.setIdCfdPago(rs.getInt("p.idCfdpago"));
					consulta.setIdDocumentoPago(rs.getInt("docPago.idDocumento"));
					consulta.setFileName(rs.getString("docPago.fileName"));
				} else if(rs.getInt("docPagoM.idDocumento") > 0) {
					consulta.setIdEstatusDocumentoPago(rs.getInt("pm.idEstatusDocumentoPago"));
					consulta.setIdCfdPago(rs.getInt("pm.idCfdpago"));
					consulta.setIdDocumentoPago(rs.getInt("docPagoM.idDocumento"));
					consulta.setFileName(rs.getString("docPagoM.fileName"));
				}
				result.add(consulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}
	
	/**
	 * Lighter form of the history query with no CFD joins. It returns every active payment of the
	 * document with its own status, its own idCfdPago and the group id as stored, plus a computed
	 * timestamp in place of the raw dates.
	 */
	public ArrayList<HistoricoPagoComprobanteVO> getPagosByidDocumentoHistoricoRedo(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<HistoricoPagoComprobanteVO> result = null;
		HistoricoPagoComprobanteVO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idPago, ");
			// The timestamp takes the payment's date and the document's time of day, then adds
			// idPago seconds. Example: a document time of 10:00:00 and idPago 75 give 10:01:15 on
			// the payment date. Payments on the same date therefore differ by the gap between
			// their ids, and an id of 86400 or more pushes the result into a later date.
			strSQL.append("DATE_ADD(STR_TO_DATE(concat(DATE_FORMAT(p.fecha,'%y-%m-%d'), ' ', DATE_FORMAT(d.fecha,'%H:%i:%s')), '%Y-%m-%d %H:%i:%s'), INTERVAL p.idPago SECOND) as fecha, ");
			strSQL.append("p.importe, p.observacion, p.idPagosMultiples, d.idMoneda, ");
			strSQL.append("m.moneda, p.idParcialidad, p.idMovimientoCuenta, ");
			strSQL.append("p.idCfdpago, p.idEstatusDocumentoPago, pm.idEstatusDocumentoPago, pm.idCfdPago ");
			strSQL.append("FROM tblPago p ");
			strSQL.append("LEFT JOIN tbldocumento d ON p.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblmoneda m ON d.idMoneda = m.idMoneda ");
			strSQL.append("LEFT JOIN tblpagosmultiples pm on pm.IdPagosMultiples = p.IdPagosMultiples ");
			strSQL.append("WHERE d.idDocumento = ? ");
			strSQL.append("AND p.activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<HistoricoPagoComprobanteVO>();

			while (rs.next()) {
				consulta = new HistoricoPagoComprobanteVO();
				consulta.setIdPago(rs.getInt("idPago"));
				// The same computed column fills both fields: fecha is formatted with
				// DateUtils.DB_FORMATTER_24, and fechaDocumento holds the driver's string form.
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class).format(DateUtils.DB_FORMATTER_24));
				consulta.setFechaDocumento(rs.getString("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setObservaciones(rs.getString("observacion"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				// Unlike getPagosByidDocumento, the group id and the payment's own status are
				// copied as stored, with no MULTIPLE or INDIVIDUAL check.
				consulta.setIdPagoMultiple(rs.getInt("idPagosMultiples"));
				consulta.setIdEstatusDocumentoPago(rs.getInt("p.idEstatusDocumentoPago"));
				consulta.setIdCfdPago(rs.getInt("p.idCfdpago"));
			
				result.add(consulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}
	
	/**
	 * Same history shape as getPagosByidDocumento, but for deactivated payments (activo = 0). Here
	 * the docPago derived table has no PAGADA filter, so a payment's own CFD is matched in any
	 * status.
	 */
	@Override
	public ArrayList<HistoricoPagoComprobanteVO> getPagosEliminadosByidDocumento(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<HistoricoPagoComprobanteVO> result = null;
		HistoricoPagoComprobanteVO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idPago, p.fecha, p.importe, p.observacion, p.idPagosMultiples, d.idMoneda, m.moneda, p.idParcialidad, p.idMovimientoCuenta, ");
			strSQL.append("p.idCfdpago, p.idEstatusDocumentoPago, pm.idEstatusDocumentoPago, docPago.estatus, docPago.fileName, docPago.idDocumento, docPago.uuid, docPagoM.estatus, docPagoM.fileName, docPagoM.idDocumento, docPagoM.uuid, pm.idCfdPago  ");
			strSQL.append("FROM tblPago p ");
			strSQL.append("LEFT JOIN tbldocumento d ON p.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblmoneda m ON d.idMoneda = m.idMoneda ");
			strSQL.append("LEFT JOIN (SELECT docPago.estatus, cfdPago.idCfd, docPago.idDocumento, timbrado.uuid, ");
			strSQL.append("CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName ");
			strSQL.append("FROM tblcfd cfdPago LEFT JOIN tbltimbrado timbrado ON timbrado.idCfd = cfdPago.idCfd ");
			strSQL.append("LEFT JOIN tbldocumento docPago ON docPago.idDocumento = cfdPago.idDocumento) AS docPago on docPago.idCfd = p.idCfdPago ");
			strSQL.append("LEFT JOIN tblpagosmultiples pm on pm.IdPagosMultiples = p.IdPagosMultiples ");
			strSQL.append("LEFT JOIN (SELECT docPago.estatus, docPago.fecha, cfdPago.idCfd, docPago.idDocumento, timbrado.uuid, ");
			strSQL.append("CONCAT(IFNULL(cfdPago.serie,''),cfdPago.folio,'_',cfdPago.rfcEmisor,'_',cfdPago.rfcReceptor,'_',CAST(DATE_FORMAT(cfdPago.fecha, '%Y%m%d') AS CHAR)) AS fileName ");
			strSQL.append("FROM tblcfd cfdPago ");
			strSQL.append("LEFT JOIN tbltimbrado timbrado ON timbrado.idCfd = cfdPago.idCfd ");
			strSQL.append("LEFT JOIN tbldocumento docPago ON docPago.idDocumento = cfdPago.idDocumento) AS docPagoM on docPagoM.idCfd = pm.idCfdPago ");
			strSQL.append("WHERE d.idDocumento = ? ");
			strSQL.append("AND p.activo = 0 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<HistoricoPagoComprobanteVO>();

			while (rs.next()) {
				consulta = new HistoricoPagoComprobanteVO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setFecha(rs.getString("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setObservaciones(rs.getString("observacion"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setIdPagoMultiple(rs.getInt("idPagosMultiples"));
				
				// A simpler rule than the active query: any group id above 0 takes the group's
				// status without checking MULTIPLE or INDIVIDUAL, and the CFD block below can
				// still override it.
				if(rs.getInt("idPagosMultiples") > 0) {
					consulta.setIdEstatusDocumentoPago(rs.getInt("pm.idEstatusDocumentoPago"));
				} else {
					consulta.setIdEstatusDocumentoPago(rs.getInt("p.idEstatusDocumentoPago"));
				}
				
				if(rs.getInt("docPago.idDocumento") > 0) {
					consulta.setIdEstatusDocumentoPago(rs.getInt("p.idEstatusDocumentoPago"));
					consulta.setIdCfdPago(rs.getInt("p.idCfdpago"));
					consulta.setIdDocumentoPago(rs.getInt("docPago.idDocumento"));
					consulta.setFileName(rs.getString("docPago.fileName"));
				} else if(rs.getInt("docPagoM.idDocumento") > 0) {
					consulta.setIdEstatusDocumentoPago(rs.getInt("pm.idEstatusDocumentoPago"));
					consulta.setIdCfdPago(rs.getInt("pm.idCfdpago"));
					consulta.setIdDocumentoPago(rs.getInt("docPagoM.idDocumento"));
					consulta.setFileName(rs.getString("docPagoM.fileName"));
				}
				result.add(consulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}
	
	/**
	 * Counterpart of getPagosByidDocumentoHistoricoRedo for deactivated payments, using the same
	 * computed timestamp: payment date plus document time plus idPago seconds.
	 */
	public ArrayList<HistoricoPagoComprobanteVO> getPagosEliminadosByidDocumentoHistoricoRedo(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<HistoricoPagoComprobanteVO> result = null;
		HistoricoPagoComprobanteVO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idPago, ");
			strSQL.append("DATE_ADD(STR_TO_DATE(concat(DATE_FORMAT(p.fecha,'%y-%m-%d'), ' ', DATE_FORMAT(d.fecha,'%H:%i:%s')), '%Y-%m-%d %H:%i:%s'), INTERVAL p.idPago SECOND) as fecha, ");
			strSQL.append("p.importe, p.observacion, p.idPagosMultiples, d.idMoneda, ");
			strSQL.append("m.moneda, p.idParcialidad, p.idMovimientoCuenta, ");
			strSQL.append("p.idCfdpago, p.idEstatusDocumentoPago, pm.idEstatusDocumentoPago, pm.idCfdPago ");
			strSQL.append("FROM tblPago p ");
			strSQL.append("LEFT JOIN tbldocumento d ON p.idDocumento = d.idDocumento ");
			strSQL.append("LEFT JOIN tblmoneda m ON d.idMoneda = m.idMoneda ");
			strSQL.append("LEFT JOIN tblpagosmultiples pm on pm.IdPagosMultiples = p.IdPagosMultiples ");
			strSQL.append("WHERE d.idDocumento = ? ");
			strSQL.append("AND p.activo = 0 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<HistoricoPagoComprobanteVO>();

			while (rs.next()) {
				consulta = new HistoricoPagoComprobanteVO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class).format(DateUtils.DB_FORMATTER_24));
				consulta.setFechaDocumento(rs.getString("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setObservaciones(rs.getString("observacion"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setIdPagoMultiple(rs.getInt("idPagosMultiples"));
				consulta.setIdEstatusDocumentoPago(rs.getInt("p.idEstatusDocumentoPago"));
				consulta.setIdCfdPago(rs.getInt("p.idCfdpago"));
				result.add(consulta);
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}
	
	/**
	 * Returns only the ids of the document's active payments, in no stated order. The result is
	 * null after a failure in prepare or execute, and an empty list when the document has no
	 * active payments.
	 */
	public ArrayList<Integer> getIdPagosByidDocumento(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> result = null;
		

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPago ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idDocumento = ? and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			result = new ArrayList<Integer>();

			while (rs.next()) {
				result.add(rs.getInt("idPago"));
				
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}
	
	/**
	 * Looks for the active payment whose idParcialidad points to the given idPago and returns its
	 * idPago and idDocumento. The PagoTO is created up front, so the result is never null. When no
	 * payment references idPago, or on error, its fields keep their defaults, so callers must test
	 * those fields rather than null. Only the first match is read.
	 */
	public PagoTO getPagoPadreDeParcialidad(int idPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoTO pagoPadre = new PagoTO();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idpago,idDocumento ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idParcialidad = ? and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idPago);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			

			if (rs.next()) {
				pagoPadre.setIdPago(rs.getInt("idpago"));
				// JDBC column labels are case-insensitive, so iddocumento finds the idDocumento
				// column.
				pagoPadre.setIdDocumento(rs.getInt("iddocumento"));
			}
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return pagoPadre;
	}

	/**
	 * Counts the document's active payments. COUNT returns one row, so the loop runs once, and 0
	 * is returned both when there are no payments and after an error.
	 */
	@Override
	public int getNumeroPagos(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int pagos = 0;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT count(idPago) as pagos ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idDocumento = ? and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				pagos = rs.getInt("pagos");
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			}catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return pagos;
	}

	/**
	 * Returns the currency of the payment's document, not the payment's own idMonedaPago column.
	 * An inactive or missing payment, a missing document (NULL read as 0 by getInt) and a SQL
	 * error all yield 0, so the boxed result is never null.
	 */
	@Override
	public Integer getIdMonedaPago(Integer idPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int idMoneda = 0;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT d.idMoneda ");
			strSQL.append("FROM tblpago p ");
			strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = p.idDocumento ");
			strSQL.append("WHERE p.idPago=? and p.activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idPago);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				idMoneda = rs.getInt("d.idMoneda");
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally { 
			try {
				if(rs != null) { rs.close(); }
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return idMoneda;
	}

	/**
	 * Obtiene la información necesaria para un pago.
	 */
	@Override
	@WebMethod
	public PagoTO getPagoPoliza(Integer idDocumento, String fecha, DBSessionTO session){
		// Reads one active payment of the document dated within the day that fecha names, joined
		// to its group row. Returns null when nothing matches or on error.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("p.idDocumento, p.IdMetodoDePago, p.Fecha, p.Importe, p.Observacion, ");
			strSQL.append("p.idPagosMultiples, p.idParcialidad, p.idCuenta, p.referencia, p.usuario, ");
			strSQL.append("p.idMovimientoCuenta, p.tipoCambio, pm.idCliente, pm.Monto, pm.idEmpresa, ");
			strSQL.append("pm.idPoliza ").append("FROM tblPago p ")
				.append("LEFT JOIN tblpagosmultiples pm ON p.IdPagosMultiples = pm.idPagosMultiples ")
				.append("WHERE p.idDocumento = ? AND p.fecha >= ? and p.fecha <= ? and p.activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);
			// The lower bound replaces " 23:59:59" with " 00:00:00" in fecha, so a value D
			// 23:59:59 gives the range D 00:00:00 to D 23:59:59. If fecha lacks that suffix, both
			// bounds are equal and only that exact value matches. A null fecha throws
			// NullPointerException at replace.
			pstmt.setString(2, fecha.replace(" 23:59:59", " 00:00:00"));
			pstmt.setString(3, fecha);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first matching payment of the day is returned, in no stated order. idPago
			// is not selected, so it stays unset on the result.
			if (rs.next()) {
				consulta = new PagoTO();
				consulta.setIdDocumento(rs.getInt("idDocumento"));
				consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));		
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setUsuario(rs.getString("usuario"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
			}
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return consulta;
	}

	/**
	 * Links a payment to its payment CFD by writing idCfdPago; resultado is 0 when idPago does not
	 * exist. Both ids are unboxed by setInt, so neither may be null.
	 */
	@Override
	public ResultadoWS updateIdcfdPago(Integer idPago, Integer idCfdPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPago ");
			strSQL.append("SET idCfdpago = ?");
			strSQL.append(" WHERE idPago=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, idCfdPago);
			pstmt.setInt(parameterIndex++, idPago);
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}		
		return resultadoWS;
	}

	/**
	 * Stores the enum's numeric id as the payment's status. A null estatusDocumentoPago throws
	 * NullPointerException at getId, which the SQLException handler does not catch.
	 */
	@Override
	public ResultadoWS updateEstatusDocumentoPago(Integer idPago, EstatusDocumentoPago estatusDocumentoPago,
			DBSessionTO session) {
	
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPago ");
			strSQL.append("SET idEstatusDocumentoPago = ?");
			strSQL.append(" WHERE idPago=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, estatusDocumentoPago.getId());
			pstmt.setInt(parameterIndex++, idPago);
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch(SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt != null) { pstmt.close(); }
				if(conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}		
		return resultadoWS;
	}
		
	/**
	 * Cuenta los pagos del documento que tienen un cfdPago timbrado y sin estatus de error.
	 * */
	@Override
	public int getNumeroPagosConComprobante(Integer idDocumento, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int pagos = 0;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT COUNT(*) AS pagos ");
			strSQL.append("FROM tblPago p ");
			strSQL.append("LEFT JOIN tblcfd cfd ON cfd.idCfd = p.idCfdPago ");
			strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = cfd.idDocumento "); 
			strSQL.append("LEFT JOIN tbltimbrado t ON t.idCfd = cfd.idCfd ");
			// The joins are LEFT, but the conditions on d.estatus and t.uuid reject NULLs, so only
			// payments with an existing CFD document and a stamp row are counted. There is no
			// activo condition, so deactivated payments count too, and COUNT(*) counts a payment
			// once per matching stamp row.
			strSQL.append("WHERE p.idDocumento = ? ");
			strSQL.append("AND p.idCfdPago IS NOT NULL ");
			// The PROBLEMA_TIMBRADO and ERROR_AL_GENERAR values are written into the SQL from the
			// enum, and documents in either status are excluded.
			strSQL.append("AND d.estatus NOT IN(")
				.append(EstatusDocumento.PROBLEMA_TIMBRADO.getEstatus())
				.append(",")
				.append(EstatusDocumento.ERROR_AL_GENERAR.getEstatus())
				.append(") ");
			strSQL.append("AND t.uuid IS NOT NULL");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idDocumento);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				pagos = rs.getInt("pagos");
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally{
			try{
				if (rs != null) { rs.close(); }
				if (pstmt != null) { pstmt.close(); }
				if (conn != null) { conn.close(); }
			} catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return pagos;
	}

	/**
	 * Finds the payment that carries a given payment CFD, without checking activo. The loop
	 * overwrites consulta for each row, so when several payments share the CFD, the last row
	 * returned wins, in no stated order. Returns null when none match or on error. Status, branch
	 * and amount columns are not selected.
	 */
	@Override
	public PagoTO getPagoByIdCfdPagoGeneracionPdf(Integer idCfdPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPago, IdCuenta, referencia, usuario, IdDocumento, ");
			strSQL.append("Fecha, Importe, Observacion, IdMetodoDePago, idParcialidad, ");
			strSQL.append("idMovimientoCuenta, tipoCambio, idPagosMultiples, idCfdPago ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idCfdPago=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfdPago);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PagoTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCuenta(rs.getInt("IdCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return consulta;
	}

	/**
	 * Returns every payment, active or not, linked to the CFD. The list is created before the try
	 * block, so the result is never null; an empty list means no match or an error before any row
	 * was read.
	 */
	public List<PagoTO> getPagosByIdCfdPago(Integer idCfdPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoTO consulta = null;
		List<PagoTO> resultado = new ArrayList<PagoTO>();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPago, IdCuenta, referencia, usuario, IdDocumento, ");
			strSQL.append("Fecha, Importe, Observacion, IdMetodoDePago, idParcialidad, ");
			strSQL.append("idMovimientoCuenta, tipoCambio, idPagosMultiples, idCfdPago ");
			strSQL.append("FROM tblPago ");
			strSQL.append("WHERE idCfdPago=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfdPago);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new PagoTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCuenta(rs.getInt("IdCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdParcialidad(rs.getInt("idParcialidad"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return resultado;
	}

	/**
	 * Passes getList the SQL, a connection for the session, a lambda that binds the group id and a
	 * lambda that maps each row into an InformacionPagoVO. Each VO carries the payment plus the
	 * invoice's serie, folio, date, currency, total and remaining balance.
	 */
	public List<InformacionPagoVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("SELECT ");
		strSQL.append("p.idPago, p.IdCuenta, p.Referencia, p.Usuario, p.IdDocumento, ");
		strSQL.append("p.Fecha, p.Importe, p.Observacion, p.IdMetodoDePago, p.idParcialidad, ");
		strSQL.append("p.idMovimientoCuenta, p.tipoCambio, p.idCfdPago, p.idEstatusDocumentoPago, mp.metodoDePago,");
		strSQL.append("p.idSucursal, p.importeRecibidoCuentaBancaria, p.importeComprobanteAntesPago, p.idMonedaPago, ");
		// saldo is computed in SQL as the invoice total minus this payment's amount; a total of
		// 1000.00 and importe of 400.00 give 600.00. If either value is NULL, saldo is NULL.
		strSQL.append("cfd.serie, cfd.folio, cfd.fecha, cfd.idMoneda, cfd.total, cfd.total - p.importe as saldo ");
		strSQL.append("FROM tblPago p ");
		strSQL.append("LEFT JOIN tblMetodoDePago mp on p.idMetododePago = mp.idMetodoDePago ");
		// The CFD is joined through the payment's document, so a document with several CFD rows
		// makes the payment appear once per row.
		strSQL.append("LEFT JOIN tblCfd cfd on p.idDocumento = cfd.idDocumento ");
		strSQL.append("WHERE p.idPagosMultiples = ? AND p.activo = 1 ");
		
		return getList(strSQL.toString(), 
			getConnection(session),
			pstmt -> {
				 // A null idPagoMultiple binds 0. Unlike the (?) IN (..., 0) queries, this WHERE
				 // is plain equality, so 0 matches only rows stored with idPagosMultiples 0, not
				 // every group.
				 pstmt.setInt(1, idPagoMultiple != null ? idPagoMultiple : 0);
			},
			rs -> {
				try {
					InformacionPagoVO consulta = new InformacionPagoVO();
					consulta.setIdPago(rs.getInt("idPago"));
					consulta.setIdCuenta(rs.getInt("IdCuenta"));
					consulta.setReferencia(rs.getString("Referencia"));
					consulta.setUsuario(rs.getString("Usuario"));
					consulta.setIdDocumento(rs.getInt("IdDocumento"));
					consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
					consulta.setImporte(rs.getBigDecimal("Importe"));
					consulta.setObservacion(rs.getString("Observacion"));
					consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
					consulta.setIdParcialidad(rs.getInt("idParcialidad"));
					consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
					consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
					consulta.setIdCfdPago(rs.getInt("idCfdPago"));
					consulta.setIdEstatusDocumentoPago(rs.getInt("idEstatusDocumentoPago"));
					consulta.setIdSucursal(rs.getInt("idSucursal"));
					consulta.setImporteRecibidoCuentaBancaria(rs.getBigDecimal("importeRecibidoCuentaBancaria"));
					consulta.setImporteComprobanteAntesPago(rs.getBigDecimal("importeComprobanteAntesPago"));
					consulta.setIdMonedaPago(rs.getInt("idMonedaPago"));
					consulta.setMetodoPago(rs.getString("metodoDePago"));
					consulta.setSerie(rs.getString("cfd.serie"));
					consulta.setFolio(rs.getString("cfd.folio"));
					consulta.setSaldoFactura(rs.getBigDecimal("saldo"));
					consulta.setTotalFactura(rs.getBigDecimal("cfd.total"));
					// The invoice date is read as LocalDateTime and keeps its time, whereas the
					// payment Fecha above is read as LocalDate.
					consulta.setFechaFactura(rs.getObject("cfd.fecha", LocalDateTime.class));
					consulta.setIdMonedaFactura(rs.getInt("cfd.idMoneda"));
					
					return consulta;
				} catch (Throwable e) {
					// Any throwable from the JDBC getters is rethrown unchanged through
					// sneakyThrow, so a checked SQLException can leave the lambda without being
					// wrapped.
					throw sneakyThrow(e);
				}
			});
	}

	/**
	 * Relanza cualquier excepción sin declararla, para usarla dentro de lambdas.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no cast happens at runtime and the original
		// throwable is thrown as is. At a throw sneakyThrow(e) call site, T is inferred as
		// RuntimeException, so no checked exception needs declaring. The RuntimeException return
		// type only lets callers write throw; the method never returns.
		throw (T) thrown;
	}
}
