/*
 * Reads and writes supplier payment rows in tblPagoProveedor over JDBC, with some queries joining
 * the supplier invoice (tblcfdproveedor) and the payment-method table. Each method gets its own
 * connection from the session through getConnection, builds its SQL, binds parameters, logs the
 * statement and maps rows into PagoProveedorTO or InformacionPagoProveedorVO. Result set,
 * statement and connection are closed in finally, in the reverse of the order they were opened.
 * SQLExceptions are logged and swallowed: lookups then return null, an empty or partial list, or
 * zero, and writes return a ResultadoWS holding an error message. Rows are soft-deleted through
 * the activo flag, and every read here filters on activo = 1.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.PagoProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplier-payment DAO; it keeps no connection between calls, so each method can be called on its
 * own in any order.
 */
public class PagoProveedorDAOImp extends AbstractDAO implements PagoProveedorDAO {

	/**
	 * Every statement is logged at info level with its bound values before it runs, and again at
	 * error level when it fails.
	 */
	private static final Logger log = LoggerFactory.getLogger(PagoProveedorDAOImp.class);

	private DateUtils utils = new DateUtils();

	/**
	 *
	 * @param id Integer
	 * @param session DBSessionTO
	 * @return PagoProveedorTO
	 */
	@Override
	public PagoProveedorTO getById(Integer id, DBSessionTO session) {
		// Declared outside the try so the finally block can close whatever was opened before a
		// failure.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoProveedorTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPago, IdCfdProveedor, IdMetodoDePago, IdCuenta, Referencia, ");
			strSQL.append("Importe, Fecha, Observacion, Usuario, idMovimientoCuenta, ");
			strSQL.append("tipoCambio, idPagosMultiples,idCfdPago,idMonedaPago ");
			// The "(?) IN (idPago, 0)" test matches a row when the parameter equals its idPago, or
			// when the parameter is 0; so id 0 matches every active payment.
			strSQL.append("FROM tblPagoProveedor ").append("WHERE (?) IN (idPago, 0) and activo = 1 ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The Integer is unboxed here, so a null id throws NullPointerException, which the
			// SQLException catch below does not handle.
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is read; with id 0 that is whichever active row the database
			// returns first, and with no match consulta stays null.
			if (rs.next()) {
				consulta = new PagoProveedorTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCfdProveedor(rs.getInt("IdCfdProveedor"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdCuenta(rs.getInt("IdCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setUsuario(rs.getString("Usuario"));
				// getInt returns 0 for SQL NULL, so nullable foreign keys such as IdCuenta or
				// idMovimientoCuenta come back as 0, the same value insert turns into NULL.
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				// A missing exchange rate is replaced with 1, so callers multiplying by tipoCambio
				// keep the amount unchanged; getByEntity and getPagoPoliza do not apply this
				// default.
				if(rs.getBigDecimal("tipoCambio") != null) {
					consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				} else {
					consulta.setTipoCambio(BigDecimal.ONE);
				}
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				// The payment's own currency column idMonedaPago fills idMoneda, whereas
				// getByEntity fills it from the invoice.
				consulta.setIdMoneda(rs.getInt("idMonedaPago"));

			}
		}
		catch (SQLException e) {
			// The error is only logged; the caller gets null, the same as when no row matches.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			// Closing in reverse order of opening; a failure to close one resource skips the
			// closes after it and is only logged.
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return consulta;
	}

	/**
	 *
	 * @param entity PagoProveedorTO
	 * @param session DBSessionTO
	 * @return lista de PagoProveedorTO
	 */
	@Override
	public ArrayList<PagoProveedorTO> getByEntity(PagoProveedorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PagoProveedorTO> pagos = null;
		PagoProveedorTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("p.idPago, p.IdCfdProveedor, p.IdMetodoDePago, p.IdCuenta, p.Referencia, ");
			strSQL.append("p.Importe, p.Fecha, p.Observacion, p.Usuario, p.idMovimientoCuenta, ");
			strSQL.append("p.tipoCambio, p.idPagosMultiples, cfd.idMoneda, idCfdPago ");
			strSQL.append("FROM tblPagoProveedor p ");
			// LEFT JOIN keeps payments whose invoice row is missing; then cfd.idMoneda is NULL and
			// getInt maps it to 0.
			strSQL.append("LEFT JOIN tblcfdproveedor cfd ON cfd.idCfd = p.idCfdProveedor ");
			strSQL.append("WHERE (?) IN (p.idPago, 0) ");
			strSQL.append("AND (?) IN (p.idCfdProveedor, 0) ");
			strSQL.append("and p.activo = 1 ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null or non-positive id collapses to 0, which disables that filter. Example:
			// idPago null and idCfdProveedor 15 binds (0, 15) and returns every active payment of
			// invoice 15; both null returns every active payment.
			pstmt.setInt(1, (entity.getIdPago() != null && entity.getIdPago() > 0 ? entity.getIdPago() : 0));
			pstmt.setInt(2, (entity.getIdCfdProveedor() != null && entity.getIdCfdProveedor() > 0 ? entity.getIdCfdProveedor() : 0));

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failure while preparing or
			// executing returns null, while a failure during the loop returns the rows read so
			// far.
			pagos = new ArrayList<PagoProveedorTO>();

			while (rs.next()) {
				consulta = new PagoProveedorTO();
				consulta.setIdPago(rs.getInt("p.idPago"));
				consulta.setIdCfdProveedor(rs.getInt("p.IdCfdProveedor"));
				consulta.setIdMetodoDePago(rs.getInt("p.IdMetodoDePago"));
				consulta.setIdCuenta(rs.getInt("p.IdCuenta"));
				consulta.setReferencia(rs.getString("p.Referencia"));
				consulta.setImporte(rs.getBigDecimal("p.Importe"));
				consulta.setFecha(rs.getObject("p.Fecha", LocalDate.class));
				consulta.setObservacion(rs.getString("p.Observacion"));
				consulta.setUsuario(rs.getString("p.Usuario"));
				consulta.setIdMovimientoCuenta(rs.getInt("p.idMovimientoCuenta"));
				// No default here: a NULL tipoCambio stays null in the result, unlike getById.
				consulta.setTipoCambio(rs.getBigDecimal("p.tipoCambio"));
				consulta.setIdPagosMultiples(rs.getInt("p.idPagosMultiples"));
				// Currency is taken from the invoice, not from the payment's idMonedaPago column.
				consulta.setIdMoneda(rs.getInt("cfd.idMoneda"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				pagos.add(consulta);
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return pagos;
	}

	/**
	 * Obtiene y devuelve el saldo de un CFD Proveedor.
	 *
	 * @param idCfd identificador del CFD Proveedor
	 * @param session datos de sesion del usuario
	 * @return Saldo del CFD Proveedor enviado como parametro
	 */
	@Override
	public BigDecimal getSaldoByIdCfd(Integer idCfd, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Starts at zero, so an invoice with no active payments, or a query failure, yields 0.
		BigDecimal saldo = new BigDecimal(0);

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT Importe ");
			strSQL.append("FROM tblPagoProveedor ");
			strSQL.append("WHERE IdCfdProveedor = ? and activo = 1 ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfd);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Adds the Importe of each active payment of the invoice; no invoice total is
			// involved. Example: payments of 100.00 and 250.50 return 350.50.
			while(rs.next()) {
				saldo = saldo.add(rs.getBigDecimal("Importe"));
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return saldo;
	}

	/**
	 *
	 * @param entity PagoProveedorTO
	 * @param session DBSessionTO
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS insert(PagoProveedorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Incremented after every bind, so the binding order below must follow the column order of
		// the INSERT; there are 14 placeholders.
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblPagoProveedor ");
			strSQL.append("(IdCfdProveedor, IdMetodoDePago, IdCuenta, Referencia, Importe, ");
			strSQL.append("Fecha, Observacion, Usuario, idMovimientoCuenta, tipoCambio, ");
			strSQL.append("idPagosMultiples, idCfdPago, idMonedaPago, activo) ");
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?) ");

			conn = this.getConnection(session);
			// Generated keys are requested so the new idPago can be returned in valor.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// IdCfdProveedor and IdMetodoDePago are unboxed and must not be null.
			pstmt.setInt(parameterIndex++, entity.getIdCfdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());

			// A null or zero account is stored as SQL NULL; this test uses != 0, so a negative id
			// is stored as given, while the fields below use > 0.
			if (entity.getIdCuenta() != null && entity.getIdCuenta() != 0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuenta());
			}
			else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}

			// Referencia and Observacion are cut to 200 and 500 characters before binding.
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 200));
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getObservacion(), 500));
			pstmt.setString(parameterIndex++, entity.getUsuario());

			// Non-positive or null movement, multiple-payment and payment-CFD ids are stored as
			// SQL NULL.
			if (entity.getIdMovimientoCuenta() != null && entity.getIdMovimientoCuenta() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdMovimientoCuenta());
			}
			else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}

			pstmt.setBigDecimal(parameterIndex++, entity.getTipoCambio());

			if (entity.getIdPagosMultiples() != null && entity.getIdPagosMultiples() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdPagosMultiples());
			}
			else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}

			if (entity.getIdCfdPago() != null && entity.getIdCfdPago() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdCfdPago());
			}
			else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}

			// idMoneda is unboxed without a null check, so it is required on insert.
			pstmt.setInt(parameterIndex++, entity.getIdMoneda());

			// New payments always start active, which makes them visible to the reads in this
			// class.
			pstmt.setBoolean(parameterIndex++, true); // columna activo


			log.info(pstmt.toString());
			// resultado holds the affected-row count and the success message is set before the key
			// is read.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			// When no key comes back, the thrown SQLException is caught below and the message
			// becomes the insert error, while resultado keeps the count. Example: count 1 and no
			// key gives resultado 1, an error message and no valor.
			if (rs.next()) {
				// The key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
			}
			else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 *
	 * @param entity PagoProveedorTO
	 * @param session DBSessionTO
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS update(PagoProveedorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPagoProveedor ");
			strSQL.append("SET IdCfdProveedor = ?, IdMetodoDePago = ?, IdCuenta= ?, Referencia = ?, Importe=?, ");
			// idPagosMultiples and activo are not in the SET list, so update never changes them.
			strSQL.append("Fecha=?, Observacion=?, Usuario=?, tipoCambio=?, idMovimientoCuenta=?, idCfdPago=?, idMonedaPago=? ");
			// Matches by idPago alone, without checking activo, so a soft-deleted payment can
			// still be updated.
			strSQL.append("WHERE idPago=? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdCfdProveedor());
			pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());
			// Same rule as insert: a null or zero account becomes SQL NULL.
			if (entity.getIdCuenta() != null && entity.getIdCuenta() != 0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuenta());
			}
			else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}

			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 200));
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getObservacion(), 500));
			pstmt.setString(parameterIndex++, entity.getUsuario());
			pstmt.setBigDecimal(parameterIndex++, entity.getTipoCambio());
			// Unlike insert, a missing movement, payment CFD or currency id is written as 0 rather
			// than NULL; getInt reads both back as 0.
			if (entity.getIdMovimientoCuenta() != null && entity.getIdMovimientoCuenta() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdMovimientoCuenta());
			}
			else {
				pstmt.setInt(parameterIndex++, 0);
			}
			if (entity.getIdCfdPago() != null && entity.getIdCfdPago() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdCfdPago());
			}
			else {
				pstmt.setInt(parameterIndex++, 0);
			}
			if (entity.getIdMoneda() != null && entity.getIdMoneda() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdMoneda());
			}
			else {
				pstmt.setInt(parameterIndex++, 0);
			}

			// idPago is required; resultado is 0 when no row has that id.
			pstmt.setInt(parameterIndex++, entity.getIdPago());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}

				if (conn != null) {
					conn.close();
				}
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Borrado logico de los pagos.
	 * @param entity Pago a desactivar.
	 * @param session DBSessionTO
	 * @return ResultadoWS con el numero de registros afectados y el mensaje del resultado
	 */
	@Override
	public ResultadoWS delete(PagoProveedorTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPagoProveedor ");
			// Soft delete: the row stays but disappears from every read here, since they all
			// filter activo = 1.
			strSQL.append("SET activo = 0 ");
			strSQL.append("WHERE idPago=?");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Only idPago is used; the other fields of entity are ignored.
			pstmt.setInt(1, entity.getIdPago());
			log.info(pstmt.toString());
			// resultado holds the affected-row count, 0 when the id does not exist, and the
			// success message is set even then.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try {

				if (pstmt != null) {
					pstmt.close();
				}

				if (conn != null) {
					conn.close();
				}
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Consulta los pagos, dado un idPagoMultiples
	 * @param idPagoMultiple Integer
	 * @param session DBSessionTO
	 * @return lista de PagoProveedorTO
	 */
	@Override
	public ArrayList<PagoProveedorTO> getPagosByPagosMultiples(Integer idPagoMultiple,
			DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PagoProveedorTO> pagos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPago, IdCfdProveedor, IdMetodoDePago, IdCuenta, Referencia, ");
			strSQL.append("Importe, Fecha, Observacion, Usuario, idMovimientoCuenta, ");
			strSQL.append("tipoCambio, idPagosMultiples,idCfdPago, idMonedaPago ");
			strSQL.append("FROM tblpagoproveedor ");
			// Same "(?) IN (col, 0)" idiom: passing 0 returns every active payment, not only
			// grouped ones; a null id fails at unboxing.
			strSQL.append("WHERE (?) IN (idPagosMultiples, 0) ");
			strSQL.append(" AND activo = 1 ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPagoMultiple);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Null on a failure before the loop, an empty list when nothing matches.
			pagos = new ArrayList<PagoProveedorTO>();
			while (rs.next()) {
				PagoProveedorTO consulta = new PagoProveedorTO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCfdProveedor(rs.getInt("IdCfdProveedor"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				// A missing exchange rate defaults to 1, as in getById.
				if(rs.getBigDecimal("tipoCambio") != null) {
					consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				} else {
					consulta.setTipoCambio(BigDecimal.ONE);
				}
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdMoneda(rs.getInt("idMonedaPago"));
				pagos.add(consulta);
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return pagos;
	}

	@Override
	public PagoProveedorTO getPagoPoliza(Integer idCfd, LocalDate fecha, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PagoProveedorTO resultado = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idPago, IdCfdProveedor, IdMetodoDePago, IdCuenta, Referencia, ");
			strSQL.append("Importe, Fecha, Observacion, Usuario, idMovimientoCuenta, ");
			strSQL.append("tipoCambio, idPagosMultiples, idCfdPago, idMonedaPago ");
			strSQL.append("FROM tblpagoproveedor ");
			// Selects an active payment of the invoice dated on the given day.
			strSQL.append("WHERE idCfdProveedor = ? AND fecha >= ?  ");
			// Half-open range from fecha up to but excluding the next day, which matches any time
			// of day when the column holds one; date_add with INTERVAL is MySQL syntax.
			strSQL.append(" AND fecha < date_add(?, INTERVAL 1 DAY) "); //día siguiente a la fecha
			strSQL.append(" AND activo = 1 ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfd);
			// The same LocalDate is bound to both bounds of the range.
			pstmt.setObject(2, fecha);
			pstmt.setObject(3, fecha);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is returned even if the invoice has several payments
			// that day; null when none.
			if (rs.next()) {
				resultado = new PagoProveedorTO();
				resultado.setIdPago(rs.getInt("idPago"));
				resultado.setIdCfdProveedor(rs.getInt("IdCfdProveedor"));
				resultado.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				resultado.setIdCuenta(rs.getInt("idCuenta"));
				resultado.setReferencia(rs.getString("Referencia"));
				resultado.setImporte(rs.getBigDecimal("Importe"));
				resultado.setFecha(rs.getObject("Fecha", LocalDate.class));
				resultado.setObservacion(rs.getString("Observacion"));
				resultado.setUsuario(rs.getString("Usuario"));
				resultado.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				// No default: a NULL tipoCambio stays null here.
				resultado.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				resultado.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				resultado.setIdCfdPago(rs.getInt("idCfdPago"));
				resultado.setIdMoneda(rs.getInt("idMonedaPago"));
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	/**
	 * Obtener la moneda del pago a través de la factura a la que pertenece
	 * @param idPago Id del pago
	 * @param session Datos de sesión
	 * @return Id de la moneda
	 */
	@Override
	public Integer getIdMonedaPago(Integer idPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays 0 when the payment is missing or inactive, when its invoice row is missing, or
		// when the query fails; the result is never null.
		int idMoneda = 0;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cfd.idMoneda ");
			strSQL.append("FROM tblpagoproveedor p ");
			strSQL.append("LEFT JOIN tblcfdproveedor cfd ON cfd.idCfd = p.idCfdProveedor ");
			strSQL.append("WHERE p.idPago=? AND p.activo = 1 ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// A loop rather than a single read, so if several rows came back the last one would
			// win.
			while (rs.next()) {
				idMoneda = rs.getInt("cfd.idMoneda");
			}

		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return idMoneda;
	}

	/**
	 * Consulta los pagos, dado un idPagoMultiples
	 * @param idPagoMultiple Integer
	 * @param session DBSessionTO
	 * @return lista de InformacionPagoProveedorVO
	 */
	public List<InformacionPagoProveedorVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple,
			DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<InformacionPagoProveedorVO> pagos = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("pp.idPago, pp.IdCfdProveedor, pp.IdMetodoDePago, pp.IdCuenta, pp.Referencia, ");
			strSQL.append("pp.Importe, pp.Fecha, pp.Observacion, pp.Usuario, pp.idMovimientoCuenta, ");
			strSQL.append("pp.tipoCambio, pp.idPagosMultiples, pp.idCfdPago, pp.idMonedaPago, mp.metodoDePago, ");
			// saldo is computed per row as the invoice total minus this payment's importe only.
			// Example: total 1000 and importe 400 give 600 regardless of other payments on the
			// same invoice; with no invoice row it is NULL.
			strSQL.append("cfd.serie, cfd.folio, cfd.fecha, cfd.idMoneda, cfd.total, cfd.total - pp.importe as saldo ");
			strSQL.append("FROM tblpagoproveedor pp ");
			// Both joins are LEFT JOINs, so a payment whose invoice or payment method is missing
			// still appears, with null text and amounts and 0 for the ids.
			strSQL.append("LEFT JOIN tblCfdProveedor cfd ON pp.idCfdProveedor = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblMetodoDePago mp on pp.idMetododePago = mp.idMetodoDePago ");
			// Passing 0 returns every active payment with its invoice data; a null id fails at
			// unboxing.
			strSQL.append("WHERE (?) IN (pp.idPagosMultiples, 0) ");
			strSQL.append(" AND pp.activo = 1 ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPagoMultiple);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			pagos = new ArrayList<InformacionPagoProveedorVO>();
			while (rs.next()) {
				InformacionPagoProveedorVO consulta = new InformacionPagoProveedorVO();
				consulta.setIdPago(rs.getInt("idPago"));
				consulta.setIdCfdProveedor(rs.getInt("IdCfdProveedor"));
				consulta.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setReferencia(rs.getString("Referencia"));
				consulta.setImporte(rs.getBigDecimal("Importe"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setObservacion(rs.getString("Observacion"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				// Exchange rate defaults to 1 when NULL, as in getById.
				if(rs.getBigDecimal("tipoCambio") != null) {
					consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				} else {
					consulta.setTipoCambio(BigDecimal.ONE);
				}
				consulta.setIdPagosMultiples(rs.getInt("idPagosMultiples"));
				consulta.setIdCfdPago(rs.getInt("idCfdPago"));
				consulta.setIdMoneda(rs.getInt("idMonedaPago"));
				consulta.setMetodoPago(rs.getString("metodoDePago"));
				consulta.setSerie(rs.getString("cfd.serie"));
				consulta.setFolio(rs.getString("cfd.folio"));
				consulta.setSaldoFactura(rs.getBigDecimal("saldo"));
				consulta.setTotalFactura(rs.getBigDecimal("cfd.total"));
				// The invoice date is read as LocalDateTime, while the payment date above is read
				// as LocalDate.
				consulta.setFechaFactura(rs.getObject("cfd.fecha", LocalDateTime.class));
				// Both currencies are kept: idMoneda from the payment and idMonedaFactura from the
				// invoice.
				consulta.setIdMonedaFactura(rs.getInt("cfd.idMoneda"));
				pagos.add(consulta);
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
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
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		// Null when the query failed before the loop, otherwise the rows read, possibly empty.
		return pagos;
	}
}
