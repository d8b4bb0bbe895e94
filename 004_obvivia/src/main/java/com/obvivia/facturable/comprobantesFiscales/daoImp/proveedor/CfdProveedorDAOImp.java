/*
 * Reads and writes supplier CFD rows in tblCfdProveedor through plain JDBC. Each method gets its
 * own connection from getConnection(session), builds its SQL in a StringBuilder, binds parameters
 * in placeholder order, and closes the result set, statement and connection in a finally block.
 * Queries join the supplier, import registro, registro detail, currency, annex and
 * accounting-entry tables and map rows into CfdProveedorTO or CfdProveedorResultadoVO; many list
 * filters use the "(?) IN (column, 0)" form, where a bound 0 switches the filter off, and many are
 * scoped to the session's idEmpresa, appended as a literal. SQL failures are logged and swallowed:
 * readers return null or what they had built, and writers return a ResultadoWS with resultado 0
 * and an error message. Estatus 3, written by updateCfdCancelacion, is excluded by the uuid and
 * folio lookups and by default in the filtered lists.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.RegistroHelper;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import java.util.List;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;
import java.sql.Statement;
import java.sql.Types;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;


/**
 * Serves both the generic CRUD contract and the CFD-specific DAO contract; beyond the helper and
 * logger fields it keeps no state between calls, since every method opens and closes its own JDBC
 * resources.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO{

	/**
	 * Helper used only for its listIsEmpty check on the status list, in the main filtered search
	 * and the historical search.
	 */
	private GeneralUtils generalUtisl = new GeneralUtils();
	/**
	 * Most methods log the prepared statement at info level before running it and log failures at
	 * error level together with the statement text.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

	/**
	 * Loads one CFD by IdCfd and follows idRegistroProveedor into the registro and its detail to
	 * copy the detail's uuid into the timbre field. Both joins are LEFT, so a CFD with no registro
	 * still loads, with a null timbre. The lookup is not limited to the session's company, and
	 * null is returned when no row matches or a SQLException occurs.
	 */
	@Override
	public CfdProveedorTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		CfdProveedorTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT c.IdCfd, c.IdProveedor, c.idTipoComprobante, c.IdSucursal, c.idEmpresa, c.Serie, c.Folio, c.Fecha, c.Subtotal, c.Descuento, ");
			strSQL.append("c.Total, c.Moneda, c.TotalImpuestosRetenidos, c.TotalImpuestosTrasladados, c.vencimiento, c.usuario, c.Estatus, ");
			strSQL.append("c.FechaRecepcion, c.UsuarioRecepcion, c.FechaAceptacion, UsuarioAceptacion, c.FechaCancelacion, c.UsuarioCancelacion, ");
			strSQL.append("c.esquema, c.tipoCambio, c.idMoneda, c.idRegistroProveedor, c.poliza, c.tipoUsuario, c.idCuentaPago, c.saldoPendiente, c.fechaPago, ");
			strSQL.append("d.uuid ");
			strSQL.append("FROM tblCfdProveedor c ");
			strSQL.append("LEFT JOIN tblregistroproveedor r ON idRegistro = idRegistroProveedor ");
			strSQL.append("LEFT JOIN tbldetalleregistro d ON d.idDetalleRegistro = r.idDetalleRegistro ");
			strSQL.append("WHERE IdCfd = ? ");
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// A new TO is built per row, so when the id matches nothing consulta stays null, and
			// if the joins ever yielded several rows for one id the last one read would be the one
			// returned.
			while (rs.next()) {
				consulta = new CfdProveedorTO();
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdProveedor(rs.getInt("IdProveedor"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
				// Dates are read with getObject into LocalDateTime or LocalDate so SQL NULL stays
				// null, whereas getInt turns a NULL integer column into 0 and getBigDecimal
				// returns null.
				consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setMoneda(rs.getString("Moneda"));
				consulta.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				consulta.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				consulta.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setEstatus(rs.getInt("estatus"));
				consulta.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
				consulta.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				consulta.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
				consulta.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				consulta.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
				consulta.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				consulta.setEsquema(rs.getInt("esquema"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setIdMoneda(rs.getInt("idMoneda"));
				consulta.setIdRegistroProveedor(rs.getInt("idRegistroProveedor"));
				consulta.setTipoUsuario(rs.getInt("tipoUsuario"));
				consulta.setIdCuentaPago(rs.getInt("idCuentaPago"));
				consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
				consulta.setTimbre(rs.getString("uuid"));
			}
		} catch (SQLException e) {
			// The statement text is appended so the log shows the SQL as the driver renders it;
			// pstmt is null when getConnection or prepareStatement failed, hence the check.
			String mensaje = e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "");
			logger.error(mensaje, e);
		} finally {
			// Resources are closed in reverse order of opening; if one close throws, the remaining
			// closes in this block are skipped and the error is only logged.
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
				String mensaje = e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "");
				logger.error(mensaje, e);
			}
		}
		return consulta;
	}

	/**
	 * Loads one CFD by IdCfd together with its supplier's RazonSocial, RFC, directorio and email
	 * through a LEFT JOIN on tblProveedor. Currency text, dates, users and balance come from the
	 * CFD row. Returns null when the id matches nothing or the query fails; no company filter is
	 * applied.
	 */
	@Override
	public CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdProveedorResultadoVO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfd, cfd.IdProveedor, cfd.idMoneda, IdSucursal, cfd.idEmpresa, IdTipoComprobante,  p.RazonSocial, p.RFC, p.directorio, Serie, Folio, ");
			strSQL.append("Fecha, Subtotal, Descuento, Total, Moneda, TotalImpuestosRetenidos, TotalImpuestosTrasladados, usuario, vencimiento,  ");
			strSQL.append("Estatus, FechaRecepcion, UsuarioRecepcion, FechaAceptacion, UsuarioAceptacion, FechaCancelacion, UsuarioCancelacion, Esquema, p.email, ");
			strSQL.append("idRegistroProveedor, saldoPendiente, fechaPago ");
			strSQL.append("FROM tblCfdProveedor cfd ");
			strSQL.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
			strSQL.append("WHERE IdCfd = ?");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new CfdProveedorResultadoVO();
				// The detail VO is created first because the registro id further down is stored
				// through getDetalle().
				consulta.setDetalle(new ResultadoRegistroVO());
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdProveedor(rs.getInt("IdProveedor"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
				consulta.setIdEmpresa(rs.getInt("cfd.idEmpresa"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				consulta.setRazonSocialProveedor(rs.getString("RazonSocial"));
				consulta.setRfc(rs.getString("RFC"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setMoneda(rs.getString("Moneda"));
				consulta.setIdMoneda(rs.getInt("cfd.idMoneda"));
				consulta.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				consulta.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				consulta.setEstatus(rs.getInt("Estatus"));
				consulta.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
				consulta.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				consulta.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
				consulta.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				consulta.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
				consulta.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				consulta.setEsquema(rs.getInt("Esquema"));
				consulta.setDirectorio(rs.getString("Directorio"));
				consulta.setEmail(rs.getString("email"));
				consulta.getDetalle().setIdRegistro(rs.getInt("idRegistroProveedor"));
				consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
				// The registro id is placed both on the nested detail and on the item itself, so
				// callers may read it from either place.
				consulta.setIdRegistro(rs.getInt("idRegistroProveedor"));
			}
		} catch (SQLException e) {
			String mensaje = e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "");
			logger.error(mensaje, e);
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
				String mensaje = e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "");
				logger.error(mensaje, e);
			}
		}
		return consulta;
	}

	/**
	 * Lists the company's non-cancelled CFDs for an import view, joining registro, registro
	 * detail, supplier and currency so each item carries the import status, file name, uuid and a
	 * file path next to the CFD fields. Returns null rather than an empty list when nothing
	 * matches; if a SQLException occurs midway, whatever was already added is returned.
	 */
	@Override
	public ArrayList<CfdProveedorResultadoVO> getByFiltro(FiltroImportacionVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		CfdProveedorResultadoVO consulta = null;
		ArrayList<CfdProveedorResultadoVO> resultado = null;

		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, cfd.IdTipoComprobante,  p.RazonSocial, p.RFC, p.directorio, cfd.Serie, cfd.Folio, ");
			strSQL.append("cfd.Fecha, cfd.Subtotal, cfd.Descuento, cfd.Total, m.Moneda, TotalImpuestosRetenidos, TotalImpuestosTrasladados, cfd.usuario, ");
			strSQL.append("cfd.vencimiento, cfd.saldoPendiente, cfd.fechaPago, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, cfd.FechaAceptacion, ");
			strSQL.append("cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, p.email, dr.uuid, r.idRegistro, ");
			strSQL.append("r.bckp_estatus as EstatusImportacion, r.archivo, r.nombreArchivo ");
			strSQL.append("FROM tblCfdProveedor cfd ");
			strSQL.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
			strSQL.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ");
			strSQL.append("LEFT JOIN tblProveedor p ON p.idProveedor = cfd.idProveedor ");
			strSQL.append("LEFT JOIN tblMoneda m ON m.idMoneda = cfd.idMoneda ");
			// Each "(?) IN (column, 0)" test is a switchable filter: binding 5 keeps only rows
			// whose column is 5, while binding 0 turns the test into "0 IN (column, 0)", which
			// holds for every row, so the filter is off.
			strSQL.append("WHERE (?) IN (cfd.tipoUsuario,0) ");
			strSQL.append("AND (?) IN (r.idRegistro, 0) ");
			// idEmpresa is concatenated as a literal, not bound, so it adds no placeholder and
			// does not shift the parameter indexes used below.
			strSQL.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" ");
			// RFC and razon social are substring matches on the LEFT JOINed supplier; a CFD
			// without a supplier row has NULL in both and is dropped by these conditions.
			strSQL.append("AND p.rfc LIKE ? ");
			strSQL.append("AND p.razonSocial LIKE ? ");
			strSQL.append("AND (?) IN (cfd.idTipoComprobante,0) ");
			// Estatus 3 is the value updateCfdCancelacion writes, so cancelled CFDs never appear
			// in this list.
			strSQL.append("AND cfd.Estatus NOT IN (3) ");
			// The date type picks the column for the range: acceptance filters on the registro's
			// r.fecha, emission on the CFD's own fecha, each newest first. Any other or null type
			// adds neither a range nor an ORDER BY, leaving row order to the database.
			if(filtro.getTipoFecha() != null && TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("AND r.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY r.fecha DESC ");
			}else if(filtro.getTipoFecha() != null && TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY cfd.fecha DESC ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Values follow the placeholder order: tipoUsuario, registro id, RFC pattern, razon
			// social pattern, tipo de comprobante, then the optional range. Null or non-positive
			// ids are sent as 0 to switch their filter off, and a null RFC or razon social becomes
			// "%%", which matches any non-null value.
			pstmt.setInt(index++, (filtro.getTipoUsuario() != null && filtro.getTipoUsuario() > 0) ? filtro.getTipoUsuario() : 0);
			pstmt.setInt(index++, (filtro.getIdRegistroProveedor() != null && filtro.getIdRegistroProveedor() > 0) ? filtro.getIdRegistroProveedor() : 0);
			pstmt.setString(index++, '%' + (filtro.getRfc() != null ? filtro.getRfc() : "")  + '%');
			pstmt.setString(index++, '%' + (filtro.getRazonSocial() != null ? filtro.getRazonSocial() : "") + '%');
			// getIdTipoComprobante is unboxed directly, so the filter must carry a non-null value;
			// 0 lists every type.
			pstmt.setInt(index++, filtro.getIdTipoComprobante());

			// This test must stay in step with the one that appended the BETWEEN clause, so that
			// two range values are bound exactly when two range placeholders exist.
			if(filtro.getTipoFecha() != null && (TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha() || TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha())) {
				// The bounds are bound as the strings held by the filter and converted by the
				// database when compared with the date column.
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is true only when the result has at least one row, so the list is
			// created only then; an empty result returns null and callers must check for it.
			if(rs.isBeforeFirst()) {
				resultado = new ArrayList<>();
			}

			while (rs.next()) {
				consulta = new CfdProveedorResultadoVO();
				consulta.setDetalle(new ResultadoRegistroVO());
				// Both nested VOs are created before the chained getters write into them: status,
				// file name and path go into the validation VO, the uuid into the detail VO.
				consulta.getDetalle().setResultadoValidacionVO(new ResultadoValidacionVO());
				consulta.getDetalle().setDetalleRegistroVO(new DetalleRegistroVO());
				consulta.getDetalle().setIdRegistro(rs.getInt("idRegistro"));
				// EstatusImportacion is the registro's bckp_estatus; a CFD without a registro
				// reads 0 here and in idRegistro.
				consulta.getDetalle().getResultadoValidacionVO().setIdEstatus(rs.getInt("EstatusImportacion"));
				consulta.getDetalle().getResultadoValidacionVO().setNombreArchivo(rs.getString("nombreArchivo"));
				consulta.getDetalle().getDetalleRegistroVO().setUuid(rs.getString("uuid"));
				consulta.setIdCfd(rs.getInt("idCfd"));
				consulta.setIdProveedor(rs.getInt("IdProveedor"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				consulta.setRazonSocialProveedor(rs.getString("RazonSocial"));
				consulta.setRfc(rs.getString("RFC"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setMoneda(rs.getString("Moneda"));
				consulta.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				consulta.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				consulta.setEstatus(rs.getInt("Estatus"));
				consulta.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
				consulta.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				consulta.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
				consulta.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				consulta.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
				consulta.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				consulta.setEsquema(rs.getInt("Esquema"));
				consulta.setDirectorio(rs.getString("Directorio"));
				consulta.setEmail(rs.getString("email"));
				consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
				// The path is built after the RFC and import status are mapped because it takes
				// those already set values plus the raw archivo column; moving it above setRfc
				// would pass the RFC unset.
				consulta.getDetalle().getResultadoValidacionVO().setRutaArchivo(RegistroHelper.armaRequest(consulta.getDetalle().getResultadoValidacionVO().getIdEstatus(), consulta.getRfc(), rs.getString("archivo"), session));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			String mensaje = e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "");
			logger.error(mensaje, e);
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
				String mensaje = e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "");
				logger.error(mensaje, e);
			}
		}
		return resultado;
	}

	/**
	 * Loads one CFD together with the registro whose archivo equals the given file name, not the
	 * registro linked by idRegistroProveedor. It fills a DetalleRegistroVO with the
	 * stamped-document data (uuid, issuer and receiver names, certificate and stamp dates) and a
	 * ResultadoValidacionVO that echoes the file name. Returns null when nothing matches or the
	 * query fails.
	 */
	@Override
	public CfdProveedorResultadoVO getCfdProveedorByIdCfd(Integer id, String nombreArchivo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdProveedorResultadoVO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, cfd.IdTipoComprobante,  p.RazonSocial, p.RFC, p.directorio, cfd.Serie, ");
			strSQL.append("cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, cfd.Total, cfd.Moneda, TotalImpuestosRetenidos, ");
			strSQL.append("TotalImpuestosTrasladados, cfd.usuario, cfd.vencimiento, cfd.saldoPendiente, cfd.fechaPago, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
			strSQL.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, p.email, ");
			strSQL.append("dr.razonSocialEmisor, dr.rfcReceptor, dr.razonSocialReceptor, dr.uuid, dr.fechaExpedicionComprobante, dr.noCertificado, version, ");
			strSQL.append("dr.fechaTimbrado, dr.fechaInicioVigenciaCertificado, dr.fechaFinVigenciaCertificado, r.idRegistro ");
			strSQL.append("FROM tblCfdProveedor cfd ");
			// The ON clause for tblProveedor comes after the two joins that follow it, so r and dr
			// are joined to p inside that join and the whole group is attached to cfd by the
			// trailing ON; in text order the archivo placeholder therefore precedes the IdCfd one.
			strSQL.append("LEFT JOIN tblProveedor p ");
			
			strSQL.append("LEFT JOIN tblRegistroProveedor r ON r.archivo = ? ");
			strSQL.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ");
			strSQL.append("ON p.IdProveedor = cfd.IdProveedor ");
			strSQL.append("WHERE IdCfd = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Placeholders are numbered by their position in the SQL text: the file name in the
			// registro join is 1 and IdCfd in WHERE is 2.
			pstmt.setString(1, nombreArchivo);
			pstmt.setInt(2, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new CfdProveedorResultadoVO();
				// Total, moneda and idTipoComprobante put into the detail VO are read from CFD
				// columns, while the uuid, names, certificate and stamp dates come from the
				// registro detail row.
				DetalleRegistroVO detalle = new DetalleRegistroVO();
				detalle.setRazonSocialEmisor(rs.getString("razonSocialEmisor"));
				detalle.setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
				detalle.setRfcReceptor(rs.getString("rfcReceptor"));
				detalle.setUuid(rs.getString("UUID"));
				detalle.setFechaExpedicionComprobante(rs.getObject("fechaExpedicionComprobante", LocalDateTime.class));
				detalle.setTotal(rs.getBigDecimal("Total"));
				detalle.setNoCertificado(rs.getString("noCertificado"));
				detalle.setMoneda(rs.getString("moneda"));
				detalle.setVersion(rs.getString("version"));
				detalle.setFechaTimbrado(rs.getObject("fechaTimbrado", LocalDateTime.class));
				detalle.setFechaInicioVigenciaCertificado(rs.getObject("fechaInicioVigenciaCertificado", LocalDateTime.class));
				detalle.setFechaFinVigenciaCertificado(rs.getObject("fechaFinVigenciaCertificado", LocalDateTime.class));
				detalle.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
				consulta.getDetalle().setIdRegistro(rs.getInt("idRegistro"));
				consulta.getDetalle().setDetalleRegistroVO(detalle);
				ResultadoValidacionVO validacion = new ResultadoValidacionVO();
				// The validation VO takes the CFD Estatus as its status and the supplier's RFC as
				// the issuer RFC; the receiver RFC comes from the registro detail.
				validacion.setIdEstatus(rs.getInt("Estatus"));
				validacion.setNombreArchivo(nombreArchivo);
				validacion.setRfcEmisor(rs.getString("RFC"));
				validacion.setRfcReceptor(rs.getString("RfcReceptor"));
				consulta.getDetalle().setResultadoValidacionVO(validacion);
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdProveedor(rs.getInt("IdProveedor"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				consulta.setRazonSocialProveedor(rs.getString("RazonSocial"));
				consulta.setRfc(rs.getString("RFC"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setMoneda(rs.getString("Moneda"));
				consulta.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				consulta.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				consulta.setEstatus(rs.getInt("Estatus"));
				consulta.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
				consulta.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				consulta.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
				consulta.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				consulta.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
				consulta.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				consulta.setEsquema(rs.getInt("Esquema"));
				consulta.setDirectorio(rs.getString("Directorio"));
				consulta.setEmail(rs.getString("email"));
				consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return consulta;
	}

	/**
	 * Finds the company's CFD whose linked registro detail has the given uuid, skipping cancelled
	 * rows. Returns 0 when none matches or the query fails; with several matches the loop keeps
	 * the last row read, and the query imposes no order.
	 */
	@Override
	public Integer getIdCfdProveedorByUUID(String uuid, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idCfd = 0;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idCfd, d.uuid FROM tblCfdProveedor c ");
			strSQL.append("LEFT JOIN tblregistroproveedor r ON r.idRegistro = c.idRegistroProveedor ");
			strSQL.append("LEFT JOIN tblDetalleRegistro d ON d.idDetalleRegistro = r.idDetalleRegistro ");
			// Testing d.uuid in WHERE makes the LEFT JOINs act as inner joins, since a CFD without
			// registro or detail has a NULL uuid and cannot match.
			strSQL.append("WHERE d.uuid = ? ");
			strSQL.append("AND c.Estatus != 3 ");
			strSQL.append("AND c.idEmpresa = ").append(session.getIdEmpresa());

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, uuid);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				idCfd = rs.getInt("IdCfd");
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return idCfd;
	}
	
	/**
	 * Same lookup as the two-argument version, but idEmpresa is bound as a parameter and, when
	 * idRegistro is given, CFDs tied to that registro are excluded, so a registro's own CFD is not
	 * reported as a match for its uuid. Returns 0 when no other CFD carries the uuid.
	 */
	public Integer getIdCfdProveedorByUUID(String uuid, Integer idRegistro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idCfd = 0;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idCfd, d.uuid FROM tblCfdProveedor c ");
			strSQL.append("LEFT JOIN tblregistroproveedor r ON r.idRegistro = c.idRegistroProveedor ");
			strSQL.append("LEFT JOIN tblDetalleRegistro d ON d.idDetalleRegistro = r.idDetalleRegistro ");
			strSQL.append("WHERE d.uuid = ? ");
			strSQL.append("AND c.Estatus != 3 ");
			strSQL.append("AND c.idEmpresa = ? ");
			// The optional clause and the binding at index 3 share the same null check; an
			// idRegistro of 0 is still applied as an exclusion here, whereas the folio lookup
			// requires it to be positive.
			if(idRegistro != null) {
				strSQL.append("AND c.idRegistroProveedor != ? ");
			}

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, uuid);
			pstmt.setInt(2, session.getIdEmpresa());
			if(idRegistro != null) {
				pstmt.setInt(3, idRegistro);
			}

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				idCfd = rs.getInt("IdCfd");
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return idCfd;
	}

	/**
	 * Finds a non-cancelled CFD of the company by supplier RFC, Folio and Serie, optionally
	 * excluding one registro's CFD, and returns the last matching IdCfd read or 0. All three are
	 * exact equality tests, so a CFD stored with NULL serie or folio never matches, because a
	 * comparison with NULL is not true.
	 */
	@Override
	public Integer getIdCfdProveedorByFolio(String rfc, String folio, String serie, Integer idRegistro,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idCfd = 0;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfd FROM tblCfdProveedor c ");
			strSQL.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
			strSQL.append("WHERE p.rfc = ? ");
			strSQL.append("AND c.Folio = ? ");
			strSQL.append("AND c.Serie = ? ");
			strSQL.append("AND c.Estatus != 3 ");
			strSQL.append("AND c.idEmpresa = ? ");
			// The exclusion applies only for a positive idRegistro, and the same test guards the
			// binding at index 5 so the placeholder count stays aligned.
			if(idRegistro != null && idRegistro > 0) {
				strSQL.append("AND c.idRegistroProveedor != ? ");
			}
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, rfc);
			pstmt.setString(2, folio);
			pstmt.setString(3, serie);
			pstmt.setInt(4, session.getIdEmpresa());
			if(idRegistro != null && idRegistro > 0) {
				pstmt.setInt(5, idRegistro);
			}
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			while (rs.next()) {
				idCfd = rs.getInt("IdCfd");
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return idCfd;
	}

	
	/**
	 * Maps a TipoFecha code to a BETWEEN clause on the matching CFD date column, each with two
	 * placeholders that the caller binds as the start and end of the range. Both sides are CAST to
	 * DATETIME, so a column read elsewhere as LocalDate compares as midnight of its day; an end
	 * bound at 00:00:00 of a day still includes a vencimiento on that day. A null, non-positive or
	 * unrecognised code yields a single space and adds no placeholder.
	 */
	private String getAppendFecha(Integer tipo) {
		if (tipo != null && tipo > 0) {
			String appendEmision = "AND cfd.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendRecepcion = "AND cfd.fechaRecepcion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendAceptacion = "AND cfd.fechaAceptacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendCancelacion = "AND cfd.fechaCancelacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendVencimiento = "AND cfd.vencimiento BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendPago = "AND cfd.fechaPago BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";

			if (tipo.intValue() == TipoFecha.FECHA_PAGO.getTipo()) {
				return appendPago;
			} else if(tipo.intValue() == TipoFecha.FECHA_EMISION.getTipo()) {
				return appendEmision;
			}else if (tipo.intValue() == TipoFecha.FECHA_RECEPCION.getTipo()) {
				return appendRecepcion;
			}else if (tipo.intValue() == TipoFecha.FECHA_ACEPTACION.getTipo()) {
				return appendAceptacion;
			}else if (tipo.intValue() == TipoFecha.FECHA_CANCELACION.getTipo()) {
				return appendCancelacion;
			}else if (tipo.intValue() == TipoFecha.FECHA_VENCIMIENTO.getTipo()) {
				return appendVencimiento;
			}
		}
		return " ";
	}

	/**
	 * Complemento sql para los esquemas de cfd; los esquemas 1, 3 y 4 incluyen tambien 12, 13 y 14.
	 **/
	private String appendEsquema(Integer esquema) {
		// Switching on an Integer unboxes it, so a null argument would throw NullPointerException;
		// callers check that esquema is greater than 0 before calling, and the value is inlined so
		// no placeholder is added.
		switch( esquema ) {
		case 1:
			return "AND Esquema IN (1,12) ";
		case 3:
			return "AND Esquema IN (3,13) ";
		case 4:
			return "AND Esquema IN (4,14) ";
		case 12:
			return "AND Esquema IN (12) ";
		case 13:
			return "AND Esquema IN (13) ";
		case 14:
			return "AND Esquema IN (14) ";
		default:
			return " ";
		}
	}

	/**
	 * Main CFD search. The joins and conditions depend on which filter fields are set, the
	 * matching values are bound in the same order, and each row is mapped with supplier data, the
	 * numbers of two kinds of accounting entry, the uuid as folio fiscal, and the active XML and
	 * PDF annex paths. The list is created only after the query runs, so no rows give an empty
	 * list and a failure while building or executing gives null.
	 */
	@Override
	public List<CfdProveedorResultadoVO> getCfdsProveedorByFiltro(CfdProveedorFiltroVO entity, DBSessionTO session) {
		Connection conn= null;
		PreparedStatement pstmt= null;
		ResultSet rs= null;
		ArrayList<CfdProveedorResultadoVO> consulta= null;
		Integer parameterIndex= 1;
		
		try{
			StringBuilder query= new StringBuilder();
			query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
			query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
			query.append("cfd.Total, m.Moneda, cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
			query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
			query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
			query.append("p.RazonSocial, p.RFC, p.codigo, p.directorio as DirectorioProveedor, p.pais, ");
			query.append("anx1.Directorio AS xml, anx2.Directorio AS pdf, cfd.idRegistroProveedor, polizaD.numero as polizaD, polizaE.numero as polizaE, cfd.formaDePago, dr.uuid ");
			query.append("FROM tblCfdProveedor cfd ");
			query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
			// Annexes of type 1 and type 2 are joined separately and only when active; their
			// directories surface as the xml and pdf columns that the mapping loop reads.
			query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 1 AND activo=1) AS anx1 ON anx1.idCfdProveedor = cfd.idCfd ");
			query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 2 AND activo=1) AS anx2 ON anx2.idCfdProveedor = cfd.idCfd ");
			// polizaD and polizaE carry the number of a processed, active poliza linked through
			// active tblMovimiento rows with origenPoliza 2 whose idOrigen is this CFD; the two
			// joins differ only in the poliza type's tipoSAT, 3 for polizaD and 2 for polizaE.
			query.append("LEFT JOIN (select mov.idOrigen, p.idPoliza, p.numero from tblPoliza p, (select m.idOrigen, m.idPoliza from tblMovimiento m where m.origenPoliza = 2 and m.activo = 1 group by m.idOrigen, m.idPoliza) as mov, tblTipoPoliza tp where  p.idPoliza = mov.idPoliza and p.idTipoPoliza = tp.idTipoPoliza and p.procesado = 1 and p.activo = 1 and tp.tipoSAT = 3) as polizaD on polizaD.idOrigen = cfd.idCfd ");
			query.append("LEFT JOIN (select mov.idOrigen, p.idPoliza, p.numero from tblPoliza p, (select m.idOrigen, m.idPoliza from tblMovimiento m where m.origenPoliza = 2 and m.activo = 1 group by m.idOrigen, m.idPoliza) as mov, tblTipoPoliza tp where  p.idPoliza = mov.idPoliza and p.idTipoPoliza = tp.idTipoPoliza and p.procesado = 1 and p.activo = 1 and tp.tipoSAT = 2) as polizaE on polizaE.idOrigen = cfd.idCfd ");
			query.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
			query.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ");
			query.append("LEFT JOIN tblResultadoValidador rv ON cfd.idRegistroProveedor = rv.idRegistro ");
			query.append("LEFT JOIN tblMoneda m ON m.idMoneda = cfd.idMoneda ");
			// These three joins are added only when their filter is set, and the WHERE conditions
			// that use their aliases pago, f and cc are guarded by the same tests; changing one
			// test without the other would leave an unknown alias or an unused join in the SQL.
			if(entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0)
				query.append("LEFT JOIN (SELECT pp.idCfdProveedor, pp.idMetodoDePago FROM tblpagoproveedor pp WHERE pp.activo = 1 GROUP BY pp.idCfdProveedor) AS pago ON pago.idCfdProveedor = cfd.idCfd ");
			if(entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0)
				query.append("LEFT JOIN tblformadepago f ON f.clave = cfd.formaDePago and f.version = 2 and f.activo = 1 ");
			if(entity.getCentroCostoId() > 0)
				query.append("LEFT JOIN tblcfdproveedorCC cc ON cc.idCfd = cfd.IdCfd ");

			// Both branches leave the razon social parenthesis open; the check right below closes
			// it, with or without the IS NULL alternative.
			if(entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
				query.append("WHERE cfd.idProveedor = ? AND (p.RazonSocial LIKE ? ");
			} else {
				query.append("WHERE (p.RazonSocial LIKE ? ");
			}
			
			// An empty razon social search adds OR p.RazonSocial IS NULL, because LIKE '%%' does
			// not match NULL; with it, CFDs whose supplier is missing or unnamed stay in the list
			// when no name is searched.
			if(entity.getRazonSocialProveedor() != null && entity.getRazonSocialProveedor().isEmpty()) {
				query.append("OR p.RazonSocial IS NULL) ");
			} else {
				query.append(") ");
			}
			
			query.append("AND p.RFC LIKE ? ");
			query.append("AND (?) IN (cfd.IdTipoComprobante, 0) ");
			// Folio and Serie also accept NULL columns, so an empty search keeps CFDs without
			// folio or serie, and a non-empty search still lets those with NULL through.
			query.append("AND (cfd.Folio LIKE ? OR cfd.folio IS NULL) ");
			query.append("AND (cfd.Serie LIKE ? OR cfd.serie IS NULL) ");
			
			// The codigo condition and its binding share the null check: an empty string keeps the
			// condition, matching any codigo or NULL, while null drops it entirely.
			if(entity.getCodigoProveedor() != null)
				query.append("AND (p.codigo LIKE ? OR p.codigo IS NULL) ");
			
			// diasCredito uses the switchable form: a null filter value is bound as 0, which
			// disables the condition.
			query.append("AND (?) IN (p.diasCredito, 0) ");
			
			if(entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0)
				query.append("AND pago.idMetodoDePago = ? ");
			
			// The forma de pago id is compared with the catalog row whose clave equals the CFD's
			// formaDePago text, restricted to version 2 and active catalog rows.
			if(entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0)
				query.append("AND (?) IN (f.idFormaDePago) ");
				
			if(entity.getCentroCostoId() > 0)
				query.append("AND cc.idCentro = ? ");
			
			// Status values are inlined rather than bound, so they never shift placeholder
			// indexes. A single positive status is matched exactly; a single 0 or negative keeps
			// every status except 3, NULL included; several values become an IN list, e.g. [1, 2]
			// gives IN (1,2), with no exclusion of 3. An absent or empty list behaves like a
			// single 0.
			if (!generalUtisl.listIsEmpty(entity.getStatusList())) {
				if(entity.getStatusList().size()==1) {
					if(entity.getStatusList().get(0) > 0) {
						query.append("AND (cfd.Estatus = ").append(entity.getStatusList().get(0)).append(") ");
					} else if(entity.getStatusList().get(0)==0 ) {
						query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
					}else if(entity.getStatusList().get(0)<0) {
						query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
					}
				
				}else {
					StringBuilder sbStatus= new StringBuilder();
					for(Integer s: entity.getStatusList()) {
						sbStatus.append(s).append(",");
					}
					// Removes the trailing comma left by the loop, e.g. "1,2," becomes "1,2"; the
					// toString result on this line is discarded and the builder itself is appended
					// below.
					sbStatus.deleteCharAt(sbStatus.length()-1).toString();
					query.append("AND (cfd.estatus IN (").append(sbStatus.toString()).append(")) ");  
				}
			}else {
				query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
			}
			
			// The esquema fragment adds no placeholder; the date fragment from getAppendFecha adds
			// two, which are bound further down in the same relative position.
			if(entity.getEsquema() != null && entity.getEsquema() > 0)
				query.append(appendEsquema(entity.getEsquema()));
			
			if(entity.getTipoFecha() != null && entity.getTipoFecha() > 0)
				query.append(getAppendFecha(entity.getTipoFecha()));
			
			query.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" "); 
		
			query.append("AND (?) IN (cfd.IdSucursal,0) ");
			query.append("AND cfd.usuario LIKE ? ");
			query.append("AND (?) IN (cfd.idCuentaPago,0) ");
			query.append("AND (?) IN (cfd.idMoneda,0) ");
			// Keeps CFDs whose registro has a failed result (exito = 0) for the given validation
			// id in tblResultadoValidador.
			if(entity.getIdValidacion() != null && entity.getIdValidacion() > 0)
				query.append("AND rv.IdValidacion = ? AND exito = 0 ");
			
			// CFDs with tipoUsuario 3 are left out of this search whatever the filter holds.
			query.append("AND cfd.tipoUsuario != 3 ");
			
			// The annex, poliza and validator joins can yield several rows per CFD; grouping by
			// cfd.idCfd returns one row per CFD, ordered newest acceptance first.
			query.append("GROUP BY cfd.idCfd ");
			
			query.append("ORDER BY cfd.FechaAceptacion DESC ");
			
			conn= getConnection(session);
			pstmt= conn.prepareStatement(query.toString());
			
			// Parameters are bound in the same order as their placeholders in the query
			if(entity.getIdProveedor() != null && entity.getIdProveedor() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			
			// Text filters are wrapped as %value% for substring matching, in the same order as
			// their LIKE conditions in the SQL.
			pstmt.setString(parameterIndex++, '%' +entity.getRazonSocialProveedor()+ '%');
			pstmt.setString(parameterIndex++, '%' + entity.getRfcProveedor() + '%');
			pstmt.setInt(parameterIndex++, (entity.getIdTipoComprobante() != null && entity.getIdTipoComprobante() > 0) ? entity.getIdTipoComprobante(): 0);
			pstmt.setString(parameterIndex++, '%' + entity.getFolio() + '%');
			pstmt.setString(parameterIndex++, '%' + entity.getSerie() + '%');
			
			if(entity.getCodigoProveedor() != null)
				pstmt.setString(parameterIndex++, '%' + entity.getCodigoProveedor() + '%');
			
			pstmt.setInt(parameterIndex++, (entity.getDiasCredito() != null) ? entity.getDiasCredito(): 0);
			
			if(entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());
			
			if(entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdFormaDePago());
			
			if(entity.getCentroCostoId() > 0)
				pstmt.setInt(parameterIndex++, entity.getCentroCostoId());
			
			// The date pair is bound with setObject in whatever type the filter holds; it comes
			// after the optional join values and before sucursal, matching where getAppendFecha's
			// clause sits in the SQL.
			if(entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
				pstmt.setObject(parameterIndex++, entity.getFechaInicial());
				pstmt.setObject(parameterIndex++, entity.getFechaFinal());
			}
			
			pstmt.setInt(parameterIndex++, (entity.getIdSucursal() != null && entity.getIdSucursal()>0)? entity.getIdSucursal() : 0);
			pstmt.setString(parameterIndex++, '%' +entity.getUsuario()+'%');
			pstmt.setInt(parameterIndex++, (entity.getIdCuentaPago() != null && entity.getIdCuentaPago()>0)? entity.getIdCuentaPago() : 0);
			pstmt.setInt(parameterIndex++, (entity.getIdMoneda() != null && entity.getIdMoneda()>0)? entity.getIdMoneda() : 0);
			
			if(entity.getIdValidacion() != null && entity.getIdValidacion() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdValidacion());
			
			logger.info(pstmt.toString());
			
			rs= pstmt.executeQuery();
			consulta= new ArrayList<>();
			while(rs.next()){
				CfdProveedorResultadoVO item= new CfdProveedorResultadoVO();
				
				item.setIdCfd(rs.getInt("IdCfd"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRazonSocialProveedor(rs.getString("RazonSocial"));
				item.setRfc(rs.getString("RFC"));
				item.setSerie(rs.getString("Serie"));
				item.setFolio(rs.getString("Folio"));
				item.setCodigoProveedor(rs.getString("p.codigo"));
				item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				item.setDescuento(rs.getBigDecimal("Descuento"));
				item.setSubtotal(rs.getBigDecimal("SubTotal"));
				item.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				item.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				item.setTotal(rs.getBigDecimal("Total"));
				item.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				item.setMoneda(rs.getString("Moneda"));
				item.setIdMoneda(rs.getInt("IdMoneda"));
				item.setUsuario(rs.getString("Usuario"));
				item.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
				item.setEstatus(rs.getInt("Estatus"));
				item.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				item.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
				item.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				item.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
				item.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				item.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
				item.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				item.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
				item.setEsquema(rs.getInt("Esquema"));
				item.setIdProveedor(rs.getInt("idProveedor"));
				item.setPais(rs.getString("pais"));
				item.setPolizaD(rs.getString("polizaD"));
				item.setPolizaE(rs.getString("polizaE"));
				item.setFormaDePago(rs.getString("formaDePago"));
				// The registro detail's uuid is exposed on the item as folioFiscal.
				item.setFolioFiscal(rs.getString("uuid"));
				item.setDetalle(new ResultadoRegistroVO());
				item.getDetalle().setIdRegistro(rs.getInt("IdRegistroProveedor"));
				// A missing or empty annex path becomes an empty string, so nombre and pdf are
				// never null on the returned items.
				String xml = rs.getString("xml");
				if ((xml != null) && (!xml.isEmpty())) {
					item.setNombre(xml);
				}else {
					item.setNombre("");
				}
				String pdf = rs.getString("pdf");
				if ((pdf != null) && (!pdf.isEmpty())) {
					item.setPdf(pdf);
				}else {
					item.setPdf("");
				}
				item.setDirectorio(rs.getString("DirectorioProveedor"));
				
				consulta.add(item);
			}
		} catch(SQLException e){
			logger.error(e.getMessage()+ " - " + ((pstmt!=null)? pstmt.toString(): ""), e);
		} finally{
			try{
				if(rs!=null)rs.close();
				if(pstmt!=null)pstmt.close();
				if(conn!=null)conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage()+" - "+((pstmt!=null)? pstmt.toString():""), e);
			}
		}
		return consulta;
	}
	
	/**
	 * Builds and runs the historical supplier CFD query and maps each row to a result item.
	 */
	public ArrayList<CfdProveedorResultadoVO> getCfdsProveedorHistoricoRedo(CfdProveedorFiltroVO entity, DBSessionTO session) {
		// Unlike the main search it joins only the supplier and reads p.diasCredito so that a
		// missing vencimiento can be derived in the mapping loop; it has no annex, poliza,
		// payment, forma de pago or validation filters, and the list is null only when the query
		// fails.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdProveedorResultadoVO> consulta = null;
		Integer parameterIndex = 1;
		
		try {
			
			StringBuilder query = new StringBuilder();
			query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
			query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
			query.append("cfd.Total, cfd.Moneda ,cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
			query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
			query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
			query.append("p.RazonSocial, p.RFC, p.directorio as DirectorioProveedor, p.pais, ");
			query.append("cfd.idRegistroProveedor, p.diasCredito ");
			query.append("FROM tblCfdProveedor cfd ");
			query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
			
			if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
				query.append("WHERE cfd.idProveedor = ? AND (p.RazonSocial LIKE ? ");
			} else {
				query.append("WHERE (p.RazonSocial LIKE ? ");
			}
			
			// getRazonSocialProveedor is dereferenced here, so the filter must carry a non-null
			// string, empty when no name is searched.
			if (entity.getRazonSocialProveedor().isEmpty()) {
				query.append("OR p.RazonSocial IS NULL) ");
			} else {
				query.append(") ");
			}
			
			query.append("AND p.RFC LIKE ? ");
			query.append("AND (?) IN (cfd.IdTipoComprobante, 0) ");
			query.append("AND (cfd.Folio LIKE ? OR cfd.folio IS NULL) ");
			query.append("AND (cfd.Serie LIKE ? OR cfd.serie IS NULL) ");
			query.append("AND (?) IN (p.diasCredito, 0) ");
			
			if (!generalUtisl.listIsEmpty(entity.getStatusList())) {
				if (entity.getStatusList().size() == 1) {
					if (entity.getStatusList().get(0) > 0) {
						query.append("AND (cfd.Estatus = ").append(entity.getStatusList().get(0)).append(") ");
					} else if (entity.getStatusList().get(0) == 0 || entity.getStatusList().get(0) <= 0) {
						query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
					}
				} else {
					StringBuilder sbStatus = new StringBuilder();
					for (Integer s : entity.getStatusList()) {
						sbStatus.append(s).append(",");
					}
					query.append("AND (cfd.estatus IN (").append(sbStatus.deleteCharAt(sbStatus.length()-1).toString()).append(")) ");
				}
			} else {
				query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
			}
			
			// getEsquema is unboxed without a null check, so the filter must carry an esquema,
			// with 0 meaning no esquema filter.
			if (entity.getEsquema() > 0) {
				query.append(this.appendEsquema(entity.getEsquema()));
			}
			
			if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
				query.append(this.getAppendFecha(entity.getTipoFecha()));
			}
			
			query.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" ");
			query.append("AND (?) IN (cfd.IdSucursal,0) ");
			query.append("AND cfd.usuario LIKE ? ");
			query.append("AND (?) IN (cfd.idCuentaPago,0) ");
			query.append("AND (?) IN (cfd.idMoneda,0) ");
			query.append("AND cfd.tipoUsuario != 3 ");
			query.append("GROUP BY cfd.idCfd ORDER BY cfd.FechaAceptacion DESC ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(query.toString());
			
			if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			}
			pstmt.setString(parameterIndex++, "%" + entity.getRazonSocialProveedor() + "%");
			pstmt.setString(parameterIndex++, "%" + entity.getRfcProveedor() + "%");
			pstmt.setInt(parameterIndex++, (entity.getIdTipoComprobante() != null && entity.getIdTipoComprobante() > 0) ? entity.getIdTipoComprobante() : 0);
			pstmt.setString(parameterIndex++, "%" + entity.getFolio() + "%");
			pstmt.setString(parameterIndex++, "%" + entity.getSerie() + "%");
			pstmt.setInt(parameterIndex++, entity.getDiasCredito() != null ? entity.getDiasCredito() : 0);
			
			if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
				pstmt.setObject(parameterIndex++, entity.getFechaInicial());
				pstmt.setObject(parameterIndex++, entity.getFechaFinal());
			}			
			
			pstmt.setInt(parameterIndex++, (entity.getIdSucursal() != null && entity.getIdSucursal() > 0) ? entity.getIdSucursal() : 0);
			pstmt.setString(parameterIndex++, "%" + entity.getUsuario() + "%");
			pstmt.setInt(parameterIndex++, (entity.getIdCuentaPago() != null && entity.getIdCuentaPago() > 0) ? entity.getIdCuentaPago() : 0);
			pstmt.setInt(parameterIndex++, (entity.getIdMoneda() != null && entity.getIdMoneda() > 0) ? entity.getIdMoneda() : 0);
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			consulta = new ArrayList<CfdProveedorResultadoVO>();
			
			while(rs.next()) {
				CfdProveedorResultadoVO item = new CfdProveedorResultadoVO();
				item.setIdCfd(rs.getInt("IdCfd"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRazonSocialProveedor(rs.getString("RazonSocial"));
				item.setRfc(rs.getString("RFC"));
				item.setSerie(rs.getString("Serie"));
				item.setFolio(rs.getString("Folio"));
				item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
				item.setDescuento(rs.getBigDecimal("Descuento"));
				item.setSubtotal(rs.getBigDecimal("SubTotal"));
				item.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
				item.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				item.setTotal(rs.getBigDecimal("Total"));
				item.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				item.setIdMoneda(rs.getInt("IdMoneda"));
				item.setUsuario(rs.getString("Usuario"));
				item.setVencimiento(rs.getObject("vencimiento",LocalDate.class));
				// When vencimiento is NULL it is derived as the CFD fecha plus the supplier's
				// diasCredito, e.g. 30 credit days give a due date 30 days after the CFD date;
				// with 0 or NULL credit days the due date is the CFD date itself. Only the
				// returned item changes, while updateFechaVencimiento(diasCredito, idProveedor,
				// session) writes the same rule into the table.
				if (item.getVencimiento() == null) {
					item.setVencimiento(rs.getObject("fecha",LocalDate.class));
					if (rs.getInt("diasCredito") > 0) {
						item.setVencimiento(item.getVencimiento().plusDays(rs.getInt("diasCredito")));	
					}
				}
				item.setEstatus(rs.getInt("Estatus"));
				item.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				item.setFechaRecepcion(rs.getObject("FechaRecepcion",LocalDateTime.class));
				item.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
				item.setFechaAceptacion(rs.getObject("FechaAceptacion",LocalDateTime.class));
				item.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
				item.setFechaCancelacion(rs.getObject("FechaCancelacion",LocalDateTime.class));
				item.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
				item.setFechaPago(rs.getObject("fechaPago",LocalDate.class));
				item.setEsquema(rs.getInt("Esquema"));
				item.setIdProveedor(rs.getInt("idProveedor"));
				item.setPais(rs.getString("pais"));
				item.setDetalle(new ResultadoRegistroVO());
				item.getDetalle().setIdRegistro(rs.getInt("IdRegistroProveedor"));
				item.setDirectorio(rs.getString("DirectorioProveedor"));
				consulta.add(item);
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally {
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
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}

    /**
     * Lists CFDs whose registro is in the manual-capture or pending-confirmation import state,
     * using the registro's bckp_estatus as each item's status. The filters mirror the main search,
     * except that forma de pago is compared with the supplier's own idFormaDePago and is bound
     * before metodo de pago, matching the order of their conditions here.
     */
    @Override
    public ArrayList<CfdProveedorResultadoVO> getCfdsProveedorManualByFiltro(CfdProveedorFiltroVO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<CfdProveedorResultadoVO> consulta = null;

        Integer i = 1;

        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
            query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
            query.append("cfd.Total, m.Moneda, cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
            query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, r.bckp_estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
            query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
            query.append("p.RazonSocial, p.RFC, p.directorio as DirectorioProveedor, p.pais, ");
            query.append("anx1.Directorio AS xml, anx2.Directorio AS pdf, cfd.idRegistroProveedor ");
            query.append("FROM tblCfdProveedor cfd ");
            query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 1 AND activo=1) AS anx1 ON anx1.idCfdProveedor = cfd.idCfd ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 2 AND activo=1) AS anx2 ON anx2.idCfdProveedor = cfd.idCfd ");
            // A LEFT JOIN is used here, but the later condition on r.bckp_estatus drops any row
            // with no matching registro, so only CFDs tied to a registro in the two listed states
            // survive.
            query.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
            query.append("LEFT JOIN tblResultadoValidador rv ON cfd.idRegistroProveedor = rv.idRegistro ");
            query.append("LEFT JOIN tblMoneda m ON m.idMoneda = cfd.idMoneda ");

            // The payment join is added only with a metodo de pago filter; its inner GROUP BY
            // keeps one pago row per CFD, so a CFD with several active payments is tested against
            // a single idMetodoDePago among them.
            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0) {
                query.append("LEFT JOIN (SELECT pp.idCfdProveedor, pp.idMetodoDePago FROM tblpagoproveedor pp WHERE pp.activo = 1 GROUP BY pp.idCfdProveedor) AS pago ON pago.idCfdProveedor = cfd.idCfd ");
            }//Tiene que estar activo

            if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
                query.append("WHERE cfd.idProveedor = ? AND (p.RazonSocial LIKE ? ");
            } else {
                query.append("WHERE (p.RazonSocial LIKE ? ");
            }

            // getRazonSocialProveedor is dereferenced here, so a null would end the method with a
            // NullPointerException before any SQL runs; an empty string lets unnamed suppliers
            // through.
            if (entity.getRazonSocialProveedor().isEmpty()) {
                query.append("OR p.RazonSocial IS NULL) ");
            } else {
                query.append(") ");
            }

            query.append("AND p.RFC LIKE ? ");
            query.append("AND (?) IN (cfd.IdTipoComprobante, 0) ");
            query.append("AND (cfd.Folio LIKE ? OR cfd.folio IS NULL) ");
            query.append("AND (cfd.Serie LIKE ? OR cfd.serie IS NULL) ");
            query.append("AND (?) IN (p.diasCredito, 0) ");

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0) {
                query.append("AND p.idFormaDePago = ? ");
            }

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0) {
                query.append("AND pago.idMetodoDePago = ? ");
            }

            // Both allowed states are inlined from EstatusRegistro constants, adding no
            // placeholder.
            query.append("AND r.bckp_estatus in (" + EstatusRegistro.CAPTURA_MANUAL_CFDI.getEstatus() + "," + EstatusRegistro.PENDIENTE_CONFIRMACION.getEstatus() + ")");

            if (entity.getEsquema() > 0) {
                query.append(appendEsquema(entity.getEsquema()));
            }

            if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {//Área fechas
                query.append(getAppendFecha(entity.getTipoFecha()));
            }

            query.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" ");
            query.append("AND (?) IN (cfd.IdSucursal,0) ");
            query.append("AND cfd.usuario LIKE ? ");
            query.append("AND (?) IN (cfd.idCuentaPago,0) ");
            query.append("AND (?) IN (cfd.idMoneda,0) ");

            if (entity.getIdValidacion() != null && entity.getIdValidacion() > 0) {
                query.append("AND rv.IdValidacion = ? AND exito = 0 ");
            }

            query.append("AND cfd.tipoUsuario != 3 ");
            query.append("GROUP BY cfd.idCfd ORDER BY cfd.FechaAceptacion DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(query.toString());

            if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
                pstmt.setInt(i++, entity.getIdProveedor());
            }

            pstmt.setString(i++, '%' + entity.getRazonSocialProveedor() + '%');
            pstmt.setString(i++, '%' + entity.getRfcProveedor() + '%');
            pstmt.setInt(i++, (entity.getIdTipoComprobante() != null && entity.getIdTipoComprobante() > 0) ? entity.getIdTipoComprobante() : 0);
            pstmt.setString(i++, '%' + entity.getFolio() + '%');
            pstmt.setString(i++, '%' + entity.getSerie() + '%');
            pstmt.setInt(i++, entity.getDiasCredito() != null ? entity.getDiasCredito() : 0);

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0) {
                pstmt.setInt(i++, entity.getIdFormaDePago());
            }

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0) {
                pstmt.setInt(i++, entity.getIdMetodoDePago());
            }

            if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
                pstmt.setObject(i++, entity.getFechaInicial());
                pstmt.setObject(i++, entity.getFechaFinal());
            }

            pstmt.setInt(i++, (entity.getIdSucursal() != null && entity.getIdSucursal() > 0) ? entity.getIdSucursal() : 0);
            pstmt.setString(i++, '%' + entity.getUsuario() + '%');
            pstmt.setInt(i++, (entity.getIdCuentaPago() != null && entity.getIdCuentaPago() > 0) ? entity.getIdCuentaPago() : 0);
            pstmt.setInt(i++, (entity.getIdMoneda() != null && entity.getIdMoneda() > 0) ? entity.getIdMoneda() : 0);

            if (entity.getIdValidacion() != null && entity.getIdValidacion() > 0) {
                pstmt.setInt(i++, entity.getIdValidacion());
            }

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Created after execution: an empty result yields an empty list, while a failure
            // before this point leaves null.
            consulta = new ArrayList<>();
            while (rs.next()) {
                CfdProveedorResultadoVO item = new CfdProveedorResultadoVO();
                item.setIdCfd(rs.getInt("IdCfd"));
                item.setIdSucursal(rs.getInt("IdSucursal"));
                item.setIdEmpresa(rs.getInt("idEmpresa"));
                item.setRazonSocialProveedor(rs.getString("RazonSocial"));
                item.setRfc(rs.getString("RFC"));
                item.setSerie(rs.getString("Serie"));
                item.setFolio(rs.getString("Folio"));
                item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                item.setDescuento(rs.getBigDecimal("Descuento"));
                item.setSubtotal(rs.getBigDecimal("SubTotal"));
                item.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
                item.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
                item.setTotal(rs.getBigDecimal("Total"));
                item.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
                item.setMoneda(rs.getString("Moneda"));
                item.setIdMoneda(rs.getInt("IdMoneda"));
                item.setUsuario(rs.getString("Usuario"));
                item.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
                // The status comes from the registro's bckp_estatus; cfd.Estatus is not selected
                // by this query.
                item.setEstatus(rs.getInt("bckp_estatus"));
                item.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
                item.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
                item.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
                item.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
                item.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
                item.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
                item.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
                item.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
                item.setEsquema(rs.getInt("Esquema"));
                item.setIdProveedor(rs.getInt("idProveedor"));
                item.setPais(rs.getString("pais"));
                item.setDetalle(new ResultadoRegistroVO());
                item.getDetalle().setIdRegistro(rs.getInt("IdRegistroProveedor"));

                String xml = rs.getString("xml");
                if (xml != null && !xml.isEmpty()) {
                    item.setNombre(xml);
                } else {
                    item.setNombre("");
                }

                String pdf = rs.getString("pdf");
                if (pdf != null && !pdf.isEmpty()) {
                    item.setPdf(pdf);
                } else {
                    item.setPdf("");
                }

                item.setDirectorio(rs.getString("DirectorioProveedor"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    /**
     * Inserts a CFD for the session's company and returns the generated IdCfd in valor, with
     * resultado holding the affected-row count. saldoPendiente starts equal to Total, while
     * cancellation data, poliza and fechaPago are left unset. Any SQLException, including a
     * missing generated key, gives resultado 0 with the insert error message; a
     * NullPointerException, such as one from unboxing a null id, gives resultado 0 with the
     * null-pointer message.
     */
    @Override
    public ResultadoWS insert(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int i = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblCfdProveedor ");
            strSQL.append("(IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, ");
            strSQL.append("Folio, Fecha, Subtotal, Descuento, Total, ");
            strSQL.append("Moneda, TotalImpuestosRetenidos, TotalImpuestosTrasladados, Usuario, vencimiento, ");
            strSQL.append("Estatus, FechaRecepcion, UsuarioRecepcion, FechaAceptacion, UsuarioAceptacion, ");
            strSQL.append("Esquema, idMoneda, tipoCambio, idRegistroProveedor, tipoUsuario, ");
            strSQL.append("idCuentaPago, saldoPendiente,formaDePago) ");
            strSQL.append("VALUES ");
            // 28 placeholders in groups of five, one per column listed above; every branch below
            // binds exactly one value and advances i, which keeps values and columns aligned.
            strSQL.append("(?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?)");
            conn = this.getConnection(session);
            // RETURN_GENERATED_KEYS is requested so the new IdCfd can be read back from
            // getGeneratedKeys after executeUpdate.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(i++, entity.getIdProveedor());
            pstmt.setInt(i++, entity.getIdSucursal());
            pstmt.setInt(i++, session.getIdEmpresa());
            pstmt.setInt(i++, entity.getIdTipoComprobante());
            // Serie is cut to 25 characters before binding.
            pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getSerie(), 25));
            // With no folio the timbre is stored in Folio, cut to 50 characters; a real folio is
            // cut to 20.
            if (entity.getFolio() == null || entity.getFolio().isEmpty()) {
                pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getTimbre(), 50));
            } else {
                pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getFolio(), 20));
            }
            // Fecha goes through setObject so a LocalDateTime keeps its time part, and the amounts
            // are bound as BigDecimal without rounding here.
            pstmt.setObject(i++, entity.getFecha());
            pstmt.setBigDecimal(i++, entity.getSubtotal());
            pstmt.setBigDecimal(i++, entity.getDescuento());
            pstmt.setBigDecimal(i++, entity.getTotal());
            // Any currency text other than exactly "USD" is stored as "MXN", e.g. "usd" or "EUR"
            // both become MXN; the entity itself is modified, so the caller sees the normalised
            // value afterwards.
            if (entity.getMoneda() == null || entity.getMoneda().isEmpty() || !entity.getMoneda().equals("USD")) {
                entity.setMoneda("MXN");
            }
            pstmt.setString(i++, entity.getMoneda());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosTrasladados());
            pstmt.setString(i++, entity.getUsuario());

            if (entity.getVencimiento() == null) {
                // A null vencimiento is stored as SQL NULL; the reception and acceptance dates
                // below follow the same rule.
                pstmt.setNull(i++, Types.NULL);
            } else {
                pstmt.setObject(i++, entity.getVencimiento());
            }

            // Estatus is unboxed from the entity, so a null status ends in the null-pointer branch
            // with resultado 0.
            pstmt.setInt(i++, entity.getEstatus());

            if (entity.getFechaRecepcion() == null) {
                pstmt.setNull(i++, Types.NULL);
            } else {
                pstmt.setObject(i++, entity.getFechaRecepcion());
            }
            pstmt.setString(i++, entity.getUsuarioRecepcion());

            if (entity.getFechaAceptacion() == null) {
                pstmt.setNull(i++, Types.NULL);
            } else {
                pstmt.setObject(i++, entity.getFechaAceptacion());
            }
            pstmt.setString(i++, entity.getUsuarioAceptacion());
            pstmt.setInt(i++, entity.getEsquema());
            pstmt.setInt(i++, entity.getIdMoneda());
            pstmt.setBigDecimal(i++, entity.getTipoCambio());
            if (entity.getIdRegistroProveedor() != null) {
                pstmt.setInt(i++, entity.getIdRegistroProveedor());
            } else {
                pstmt.setNull(i++, Types.NULL);
            }

            //TipoUsuario 
            pstmt.setInt(i++, entity.getTipoUsuario());

            //ID Cuenta de Pago
            if (entity.getIdCuentaPago() != null && entity.getIdCuentaPago() > 0) {
                // A non-positive or null cuenta de pago id is stored as NULL rather than 0.
                pstmt.setInt(i++, entity.getIdCuentaPago());
            } else {
                pstmt.setNull(i++, Types.INTEGER);
            }

            // Saldo pendiente inicial igual al total
            pstmt.setBigDecimal(i++, entity.getTotal());
            
            // formaDePago is cut to 5 characters; null or empty is stored as NULL.
            if (entity.getFormaDePago() != null && !entity.getFormaDePago().isEmpty()) {
                pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getFormaDePago(), 5));
            }else{
                pstmt.setNull(i++, Types.VARCHAR);
            }
            
            logger.info(pstmt.toString());
            // The row count goes into resultado before the key is read; if no key comes back, the
            // exception thrown below resets resultado to 0 and replaces the OK message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();

            if (rs.next()) {
                // The generated key is read as a long and narrowed to int.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage() + " - " + (entity != null ? entity.toString() : null), e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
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
            } catch (Exception e) {
                // A failure while closing also marks the call as failed, even when the row was
                // written and its id already placed in valor.
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Rewrites the editable fields of one CFD by IdCfd, including Estatus and saldoPendiente
     * exactly as the entity holds them. idEmpresa, tipo de comprobante, idMoneda, tipoCambio,
     * registro, acceptance and cancellation data are left untouched, the currency text is not
     * normalised as in insert, and no company filter applies. resultado is the affected-row count,
     * so 0 means either no such id or an error; the message tells them apart.
     */
    @Override
    public ResultadoWS update(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int i = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET IdProveedor=?, IdSucursal=?, Serie=?, Folio=?, Fecha=?, Subtotal=?, Descuento=?, ");
            strSQL.append("Total=?, Moneda=?, TotalImpuestosRetenidos=?, TotalImpuestosTrasladados=?, Usuario=?, vencimiento=?, Esquema=?, ");
            // Seventeen SET placeholders followed by IdCfd as the eighteenth.
            strSQL.append("saldoPendiente=?, fechaPago=?, estatus=? WHERE IdCfd = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(i++, entity.getIdProveedor());
            pstmt.setInt(i++, entity.getIdSucursal());
            pstmt.setString(i++, entity.getSerie());
            pstmt.setString(i++, entity.getFolio());
            pstmt.setObject(i++, entity.getFecha());
            pstmt.setBigDecimal(i++, entity.getSubtotal());
            pstmt.setBigDecimal(i++, entity.getDescuento());
            pstmt.setBigDecimal(i++, entity.getTotal());
            pstmt.setString(i++, entity.getMoneda());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosTrasladados());
            pstmt.setString(i++, entity.getUsuario());

            if (entity.getVencimiento() != null) {
                pstmt.setObject(i++, entity.getVencimiento());
            } else {
                pstmt.setNull(i++, Types.NULL);
            }

            pstmt.setInt(i++, entity.getEsquema());

            pstmt.setBigDecimal(i++, entity.getSaldoPendiente());

            if (entity.getFechaPago() != null) {
                pstmt.setObject(i++, entity.getFechaPago());
            } else {
                pstmt.setNull(i++, Types.NULL);
            }

            pstmt.setInt(i++, entity.getEstatus());
            pstmt.setInt(i++, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e + (entity != null ? entity.toString() : null), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo que actualiza {@link CfdProveedorTO} poliza
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    @Override
    public ResultadoWS updatePoliza(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Only the poliza text column changes, and a null poliza clears it; IdCfd alone
            // selects the row, without a company filter.
            strSQL.append("UPDATE tblCfdProveedor SET poliza=? ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getPoliza());
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo que actualiza la moneda de un comprobante
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateMoneda(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Only idMoneda changes; the Moneda text column keeps its previous value.
            strSQL.append("UPDATE tblCfdProveedor SET idMoneda=? ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, entity.getIdMoneda());
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Método encargado de actualizar la fecha y usuario que aceptó el cfd
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateFechaAceptacion(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Acceptance date and user are written together; the id lands at index 3, reached
            // without a further increment.
            strSQL.append("UPDATE tblCfdProveedor SET FechaAceptacion=?, UsuarioAceptacion=? ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setObject(parameterIndex++, entity.getFechaAceptacion());
            pstmt.setString(parameterIndex++, entity.getUsuarioAceptacion());
            pstmt.setInt(parameterIndex, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Metodo que cancela un comprobante fiscal (Estatus = 3) registrando
     * la fecha y el usuario de la cancelacion
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateCfdCancelacion(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Estatus 3 is written as a literal; this is the value the uuid and folio lookups and
            // the default list filters exclude, so a cancelled CFD drops out of them.
            strSQL.append("UPDATE tblCfdProveedor SET FechaCancelacion = ?, UsuarioCancelacion = ?, Estatus = 3  ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setObject(parameterIndex++, entity.getFechaCancelacion());
            pstmt.setString(parameterIndex++, entity.getUsuarioCancelacion());
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Método encargado de actualizar la fecha de vencimiento
     * sumando los días de crédito a la fecha del cfd, solo en
     * los comprobantes del proveedor que aún no tienen vencimiento
     *
     * @param diasCredito Días de crédito del proveedor
     * @param idProveedor Proveedor del cfd
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateFechaVencimiento(Integer diasCredito, Integer idProveedor, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // DATE_ADD adds the credit days to each row's own fecha, e.g. 30 days on a CFD gives a
            // due date 30 days after its fecha; rows that already have a vencimiento keep it.
            // resultado is the number of CFDs changed, possibly 0.
            strSQL.append("UPDATE tblCfdProveedor SET vencimiento = DATE_ADD(fecha, INTERVAL ? DAY) ");
            strSQL.append("WHERE IdProveedor = ? AND vencimiento IS NULL ");
            strSQL.append("AND idEmpresa= ").append(session.getIdEmpresa());

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, diasCredito);
            pstmt.setInt(parameterIndex++, idProveedor);

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Sets an explicit vencimiento on one CFD of the session's company; resultado is 0 when the id
     * does not exist or belongs to another company.
     */
    public ResultadoWS updateFechaVencimiento(Integer idCfdProveedor, LocalDate vencimiento, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer contador = 1;
        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET vencimiento = ? WHERE idCfd = ? ");
            strSQL.append("AND idEmpresa= ").append(session.getIdEmpresa());
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);

            pstmt.setObject(contador++,vencimiento);
            pstmt.setInt(contador++,idCfdProveedor);
            
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException sqe) {
            logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch(Exception e) {
                logger.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    
    /**
     * Writes the numeric code of the given EstatusCfdProveedor to one CFD, without a company
     * filter; a null estatus throws inside the try and is reported with the null-pointer message
     * after the connection was opened, which the finally block still closes.
     */
    public ResultadoWS updateEstatus(EstatusCfdProveedor estatus, Integer idCfd, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer contador = 1;
        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET Estatus = ? WHERE IdCfd = ? ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(contador++,estatus.getEstatus());
            pstmt.setInt(contador++,idCfd);
            
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException sqe) {
            logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch(Exception e) {
                logger.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * No se puede eliminar el CFD fisicamente
     */
    @Override
    public ResultadoWS delete(CfdProveedorTO entity, DBSessionTO session) {
        // Nothing is deleted and no SQL runs: the result carries only the no-delete message and
        // valor 0, with resultado not set; a CFD can instead be marked cancelled through
        // updateCfdCancelacion.
        ResultadoWS resultado = new ResultadoWS();
        
        resultado.setMensaje(Bundle.get(DaosBundle.CFD_NO_DELETE));
        resultado.setValor(0);
        
        return resultado;
    }

    /**
     * Lists the company's CFDs, narrowed to one IdCfd and/or one tipoUsuario when those are
     * positive; 0 or null disables each filter. No supplier or registro data is joined, and
     * cancelled rows are included.
     */
    @Override
    public ArrayList<CfdProveedorTO> getByEntity(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        CfdProveedorTO consulta = null;
        
        ArrayList<CfdProveedorTO> resultado = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Descuento, ");
            strSQL.append("Total, Moneda, TotalImpuestosRetenidos, TotalImpuestosTrasladados, usuario, vencimiento, esquema, ");
            strSQL.append("Estatus, FechaRecepcion, UsuarioRecepcion, FechaAceptacion, UsuarioAceptacion, FechaCancelacion, UsuarioCancelacion, idRegistroProveedor, idMoneda, idCuentaPago, estatus, saldoPendiente, fechaPago ");
            strSQL.append("FROM tblCfdProveedor ");
            strSQL.append("WHERE (?) IN (idCfd,0) AND (?) IN (tipoUsuario,0) ");
            strSQL.append("AND idEmpresa=").append(session.getIdEmpresa());
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, (entity.getIdCfd() != null && entity.getIdCfd() > 0 ? entity.getIdCfd() : 0));
            pstmt.setInt(2, (entity.getTipoUsuario() != null && entity.getTipoUsuario()>0) ? entity.getTipoUsuario() : 0);
            
            logger.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            // As in getByFiltro, the list is created only when rows exist, so an empty result
            // returns null.
            if (rs.isBeforeFirst()){
                resultado = new ArrayList<>();
            }
            while (rs.next()) {
                consulta = new CfdProveedorTO();
                consulta.setIdCfd(rs.getInt("IdCfd"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                consulta.setIdSucursal(rs.getInt("IdSucursal"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
                consulta.setSerie(rs.getString("Serie"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setFecha(rs.getObject("Fecha",LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setDescuento(rs.getBigDecimal("Descuento"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("Moneda"));
                consulta.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
                consulta.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
                consulta.setUsuario(rs.getString("Usuario"));
                consulta.setVencimiento(rs.getObject("vencimiento",LocalDate.class));
                consulta.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
                consulta.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
                consulta.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
                consulta.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
                consulta.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
                consulta.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
                consulta.setIdRegistroProveedor(rs.getInt("idRegistroProveedor"));
                consulta.setIdMoneda(rs.getInt("idMoneda"));
                consulta.setIdCuentaPago(rs.getInt("idCuentaPago"));
                consulta.setEstatus(rs.getInt("estatus"));
                consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
                consulta.setFechaPago(rs.getObject("fechaPago",LocalDate.class));
                consulta.setEsquema(rs.getInt("esquema"));
                resultado.add(consulta);
            } //Fin del While
        } catch (SQLException sqe) {
            logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
        } finally {
            try{
                if (rs != null) {
                    rs.close(); // Cierro el ResultSet
                }
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch (SQLException sqe){
                logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
            }
        }
        return resultado;
    }

    /**
     * Counts every row of tblcfdproveedor with no company or status filter, and returns 0 when the
     * query fails.
     */
    @Override
    public Integer count(DBSessionTO session) {
        Integer result = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT COUNT(idCfd) FROM tblcfdproveedor");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            rs = pstmt.executeQuery();
            // COUNT returns exactly one row, so the cursor is advanced once without checking the
            // result.
            rs.next();
            logger.info(pstmt.toString());
            result = rs.getInt(1);
        } catch (SQLException sqe){
            logger.error(sqe.getMessage()+" - "+pstmt.toString(), sqe);

            result = 0;
        } finally {
            try{
                if (rs != null) {
                    rs.close(); // Cierro el ResultSet
                }
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch (SQLException sqe){
                logger.error(sqe.getMessage()+" - "+pstmt.toString(), sqe);
                return 0;
            } 
        }
        
        return result;
    }

    /**
     * Returns the most recent fecha among the supplier's CFDs, whatever their status or company,
     * using ORDER BY fecha DESC LIMIT 1; null when the supplier has no CFD or the query fails.
     */
    @Override
    public LocalDateTime getFechaCfdMasNuevaByIdProveedor(Integer idProveedor, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        LocalDateTime resultado = null;

        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT idCfd, fecha FROM tblcfdproveedor WHERE idProveedor = ? ORDER BY fecha DESC LIMIT 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1,idProveedor);

            rs = pstmt.executeQuery();
            logger.info(pstmt.toString());
            if (rs.next()){
                resultado = rs.getObject("fecha", LocalDateTime.class);
            }


        } catch (SQLException sqe) {
            logger.error(sqe.getMessage() + " - " + pstmt.toString(), sqe);

            resultado = null;
        } finally {
            try {
                if (rs != null) {
                    rs.close(); // Cierro el ResultSet
                }
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close(); // Cierro la conexion.
                }
            } catch (SQLException sqe) {
                logger.error(sqe.getMessage() + " - " + pstmt.toString(), sqe);
                return null;
            }
        }
        return resultado;
    }

    /**
     * Lists one supplier's payable CFDs for the company: ingreso type, status PENDIENTE or
     * PARCIAL, tipoUsuario other than 3 and esquema outside 12, 13, 14, 2, 5 and 7, ordered by
     * Serie, Folio and Fecha. Optional filters narrow by overdue state and by a fecha range.
     * Returns an empty list for no rows and null if the query fails.
     */
    @Override
    public ArrayList<CfdProveedorResultadoVO> getCfdsParaPagos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<CfdProveedorResultadoVO> consulta = null;
        Integer parameterIndex = 1;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
            query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
            query.append("cfd.Total, cfd.Moneda, cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
            query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
            query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
            query.append("p.RazonSocial, p.RFC, p.directorio as DirectorioProveedor, p.pais, ");
            query.append("anx1.Directorio AS xml, anx2.Directorio AS pdf, cfd.idRegistroProveedor ");
            query.append("FROM tblCfdProveedor cfd ");
            query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
            // These annex joins do not require activo = 1, so any annex of the type supplies the
            // path.
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 1) AS anx1 ON anx1.idCfdProveedor = cfd.idCfd ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 2) AS anx2 ON anx2.idCfdProveedor = cfd.idCfd ");
            query.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
            query.append("LEFT JOIN tblResultadoValidador rv ON cfd.idRegistroProveedor = rv.idRegistro ");
            query.append("WHERE cfd.idProveedor = ? ");
            query.append("AND (?) IN (cfd.idMoneda,0) ");
            // The ingreso type and both open statuses are inlined from enum constants, adding no
            // placeholder.
            query.append("AND cfd.IdTipoComprobante=").append(TipoComprobante.INGRESO.getTipo()).append(" ");
            query.append("AND cfd.Estatus IN (").
                    append(EstatusCfdProveedor.PENDIENTE.getEstatus()).append(",").
                    append(EstatusCfdProveedor.PARCIAL.getEstatus()).append(") ");
            query.append("AND (?) IN (cfd.IdSucursal,0) ");
            // The cuenta de pago filter reads the registro's idCuentaPago, not the CFD's own
            // column; with 0 bound, CFDs without a registro still pass since 0 IN (NULL, 0) is
            // true.
            query.append("AND (?) IN (r.idCuentaPago,0) ");
            query.append("AND cfd.tipoUsuario != 3 ");
            // pagosVencidos true keeps CFDs due on or before the cutoff plus those with no
            // vencimiento; false keeps only those due after it; null adds nothing. The cutoff is
            // fechaFin, the same value that ends the fecha range.
            if (filtro.getPagosVencidos() != null) {
                if (filtro.getPagosVencidos()) {
                    query.append("AND (cfd.vencimiento is null or cfd.vencimiento <= ?) ");
                } else {
                    query.append("AND cfd.vencimiento > ? ");
                }
            }
            // These esquemas are written as literals and are never offered for payment by this
            // query.
            query.append("AND cfd.esquema NOT IN (12,13,14,2,5,7) ");
            if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                query.append("AND cfd.fecha BETWEEN ? AND ? ");
            }
            query.append("AND cfd.idEmpresa=").append(session.getIdEmpresa()).append(" ");
            query.append("GROUP BY cfd.idCfd ORDER BY cfd.Serie, cfd.Folio, cfd.Fecha ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(query.toString());

            // The supplier id is required by the WHERE, while idMoneda and idSucursal of 0 disable
            // their filters, as does a non-positive cuenta de pago id.
            pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());
            pstmt.setInt(parameterIndex++, filtro.getIdSucursal());
            pstmt.setInt(parameterIndex++, filtro.getIdCuentaPago() > 0 ? filtro.getIdCuentaPago() : 0);
            // The overdue cutoff is bound before the range, matching the order of the two optional
            // clauses; since both use fechaFin, a pagosVencidos filter needs fechaFin set even
            // without a range.
            if (filtro.getPagosVencidos() != null) {
                pstmt.setObject(parameterIndex++, filtro.getFechaFin());
            }
            if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                pstmt.setObject(parameterIndex++, filtro.getFechaInicio());
                pstmt.setObject(parameterIndex++, filtro.getFechaFin());
            }

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // The list exists once the query has run, so an empty result gives an empty list
            // rather than null.
            consulta = new ArrayList<>();

            while (rs.next()) {
                CfdProveedorResultadoVO item = new CfdProveedorResultadoVO();
                item.setIdCfd(rs.getInt("IdCfd"));
                item.setIdSucursal(rs.getInt("IdSucursal"));
                item.setIdEmpresa(rs.getInt("idEmpresa"));
                item.setRazonSocialProveedor(rs.getString("RazonSocial"));
                item.setRfc(rs.getString("RFC"));
                item.setSerie(rs.getString("Serie"));
                item.setFolio(rs.getString("Folio"));
                item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                item.setDescuento(rs.getBigDecimal("Descuento"));
                item.setSubtotal(rs.getBigDecimal("SubTotal"));
                item.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
                item.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
                item.setTotal(rs.getBigDecimal("Total"));
                item.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
                item.setMoneda(rs.getString("Moneda"));
                item.setIdMoneda(rs.getInt("IdMoneda"));
                item.setUsuario(rs.getString("Usuario"));
                item.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
                item.setEstatus(rs.getInt("Estatus"));
                item.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
                item.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
                item.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
                item.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
                item.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
                item.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
                item.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
                item.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
                item.setEsquema(rs.getInt("Esquema"));
                item.setIdProveedor(rs.getInt("idProveedor"));
                item.setPais(rs.getString("pais"));
                item.setDetalle(new ResultadoRegistroVO());
                item.getDetalle().setIdRegistro(rs.getInt("IdRegistroProveedor"));

                String xml = rs.getString("xml");
                if (xml != null && !xml.isEmpty()) {
                    item.setNombre(xml);
                } else {
                    item.setNombre("");
                }

                String pdf = rs.getString("pdf");
                if (pdf != null && !pdf.isEmpty()) {
                    item.setPdf(pdf);
                } else {
                    item.setPdf("");
                }

                item.setDirectorio(rs.getString("DirectorioProveedor"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    /**
     * Builds one summary row per supplier over its open ingreso CFDs (PENDIENTE or PARCIAL,
     * positive saldoPendiente, tipoUsuario other than 3, esquema outside the excluded set): date
     * span, invoice count and amounts converted by tipoCambio, split into not yet due and overdue
     * at the end of fechaFin's day, with early-payment discounts from tblproveedordescuento.
     * Supplier, sucursal and supplier type use 0 for all; municipio, estado and pais are optional
     * case-insensitive substring filters.
     */
    public ArrayList<ResumenVencimientoProveedorVO> getResumenVencimientos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ResumenVencimientoProveedorVO> consulta = null;
        Integer parameterIndex = 1;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT cfd.idProveedor, cfd.IdSucursal, p.rfc, p.razonSocial, min(cfd.fecha) fechaInicio, max(cfd.fecha) as fechaFin, ");
            query.append("count(cfd.idCfd) as facturasNum, ");
            // Each balance is multiplied by tipoCambio, with NULL or 0 treated as 1.
            // facturasCantidad is the converted balance minus the converted discount: saldo 1000,
            // tipoCambio 20 and descuento 5 give 20000 − 1000 = 19000, with 1000 in
            // facturasDescuento. When no discount row joins, pd.descuento is NULL and the discount
            // term becomes 0.
            query.append("sum(IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente,0)) - sum(IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente * (pd.descuento/100),0)) as facturasCantidad, ");
            query.append("sum(IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente * (pd.descuento/100),0)) as facturasDescuento, ");
            // The first four placeholders sit in the SELECT list and the next two in the discount
            // join, so the cutoff is bound six times before any WHERE value. pendientes are due
            // after the cutoff and have their discount subtracted; vencidas are due at or before
            // it and are summed without discount; CFDs with NULL vencimiento fall in neither.
            query.append("sum(case when vencimiento > ? then 1 else 0 end) pendientesNum,  ");
            query.append("sum(case when vencimiento > ? then IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente,0) - IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente * (pd.descuento/100),0) else 0 end) as pendientesCantidad, ");
            query.append("sum(case when vencimiento <= ? then 1 else 0 end) vencidasNum,  ");
            query.append("sum(case when vencimiento <= ? then IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente,0) else 0 end) as vencidasCantidad ");
            query.append("FROM tblCfdProveedor cfd ");
            query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
            // A discount row applies when the days from the cutoff to the due date lie between 0
            // and pd.numDias: with the cutoff three days before vencimiento, a row with numDias 5
            // matches and one with numDias 2 does not, and an already overdue CFD gets none.
            query.append("LEFT JOIN tblproveedordescuento pd on cfd.idProveedor = pd.idProveedor and DATEDIFF(cfd.vencimiento,?) >= 0 and DATEDIFF(cfd.vencimiento,?) <= pd.numDias ");
            query.append("WHERE (?) IN (cfd.idProveedor,0) ");
            query.append("AND cfd.IdTipoComprobante = ? ");
            query.append("AND cfd.Estatus IN (? , ?) ");
            query.append("AND (?) IN (cfd.IdSucursal,0) ");
            query.append("AND cfd.tipoUsuario != 3 ");
            // Only CFDs with a positive remaining balance are counted, so fully paid ones drop out
            // even if their status is still PARCIAL.
            query.append("AND cfd.saldoPendiente > 0 ");
            query.append("AND cfd.esquema NOT IN (12,13,14,2,5,7) ");
            query.append("AND cfd.idEmpresa= ? ");
            query.append("AND (?) IN (p.idTipoProveedor, 0) ");
            if (filtro.getMunicipio() != null && !filtro.getMunicipio().isEmpty()) {
                query.append("AND LOWER(p.municipio) LIKE LOWER(?) ");
            }
            if (filtro.getEstado() != null && !filtro.getEstado().isEmpty()) {
                query.append("AND LOWER(p.estado) LIKE LOWER(?) ");
            }
            if (filtro.getPais() != null && !filtro.getPais().isEmpty()) {
                query.append("AND LOWER(p.pais) LIKE LOWER(?) ");
            }
            query.append("GROUP BY cfd.idProveedor ");
            query.append("ORDER BY cfd.idProveedor ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(query.toString());

            // The cutoff is fechaFin moved to 23:59:59 of its own day, so a CFD due that day
            // counts as overdue; fechaFin must be set, as it is dereferenced without a check.
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            // Values after the cutoffs follow the WHERE order: supplier, ingreso type, the two
            // open statuses, sucursal, company, supplier type, then the optional location patterns
            // in municipio, estado, pais order.
            pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
            pstmt.setInt(parameterIndex++, TipoComprobante.INGRESO.getTipo());
            pstmt.setInt(parameterIndex++, EstatusCfdProveedor.PENDIENTE.getEstatus());
            pstmt.setInt(parameterIndex++, EstatusCfdProveedor.PARCIAL.getEstatus());
            pstmt.setInt(parameterIndex++, filtro.getIdSucursal());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtro.getIdTipoProveedor());
            if (filtro.getMunicipio() != null && !filtro.getMunicipio().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getMunicipio() + "%");
            }
            if (filtro.getEstado() != null && !filtro.getEstado().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getEstado() + "%");
            }
            if (filtro.getPais() != null && !filtro.getPais().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getPais() + "%");
            }

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            consulta = new ArrayList<>();

            while (rs.next()) {
                ResumenVencimientoProveedorVO item = new ResumenVencimientoProveedorVO();
                item.setIdProveedor(rs.getInt("IdProveedor"));
                item.setRazonSocial(rs.getString("razonSocial"));
                item.setRfc(rs.getString("rfc"));
                // The span is widened to whole days: the earliest fecha from the start of its day
                // and the latest to 23:59:59 of its day.
                item.setFechaInicio(rs.getObject("fechaInicio", LocalDateTime.class).toLocalDate().atStartOfDay());
                item.setFechaFin(rs.getObject("fechaFin", LocalDateTime.class).toLocalDate().atTime(23, 59, 59));
                item.setFacturasNum(rs.getInt("facturasNum"));
                item.setFacturasCantidad(rs.getBigDecimal("facturasCantidad"));
                item.setPendientesNum(rs.getInt("pendientesNum"));
                item.setPendientesCantidad(rs.getBigDecimal("pendientesCantidad"));
                item.setVencidasNum(rs.getInt("vencidasNum"));
                item.setVencidasCantidad(rs.getBigDecimal("vencidasCantidad"));
                item.setDescuentosCantidad(rs.getBigDecimal("facturasDescuento"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    /**
     * Returns every non-cancelled CFD id of the company whose registro detail carries the uuid,
     * where getIdCfdProveedorByUUID keeps only one. The SQL, a connection from getConnection, a
     * binder that sets the uuid and a row mapper reading idCfd are handed to AbstractDAO.getList.
     */
    public List<Integer> getAllIdCfdProveedorByUUID(String uuid, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idCfd, d.uuid ")
                .append("FROM tblCfdProveedor c ")
                .append("LEFT JOIN tblregistroproveedor r ON r.idRegistro = c.idRegistroProveedor ")
                .append("LEFT JOIN tblDetalleRegistro d ON d.idDetalleRegistro = r.idDetalleRegistro ")
                .append("WHERE d.uuid = ? ")
                .append("AND c.Estatus != 3 ")
                .append("AND c.idEmpresa = ").append(session.getIdEmpresa());
        return this.getList(strSQL.toString(), this.getConnection(session),
                pstmt -> {
                    int idx = 1;
                    pstmt.setString(idx, uuid);
                },
                resultSet -> {
                    try {
                        // getInt can throw the checked SQLException; the mapper passes any
                        // throwable on through sneakyThrow, which rethrows it unchanged rather
                        // than wrapping it.
                        return resultSet.getInt("idCfd");
                    } catch (Throwable ex) {
                        throw sneakyThrow(ex);
                    }
                });
    }

    // Rethrows any throwable (checked ones included) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased at run time, so the original
        // throwable is thrown as it is; the RuntimeException return type exists only so callers
        // can write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
