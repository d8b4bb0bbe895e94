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

/**
 * Data access for supplier fiscal documents stored in tblCfdProveedor. Each method opens its own
 * connection from the session and closes it before returning. SQL errors are logged rather than
 * thrown, so callers see a null or partial result instead of an exception.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO{

	private GeneralUtils generalUtisl = new GeneralUtils();
	private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

	/**
	 * Loads one document by IdCfd together with the uuid of its import record. Returns null when
	 * no row matches or the query fails. If the joins yield several rows, the last row read wins,
	 * because the loop rebuilds the object on each pass.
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
			// Both joins are LEFT joins, so a document with no import record or no detail row is
			// still returned, with a null uuid.
			strSQL.append("LEFT JOIN tblregistroproveedor r ON idRegistro = idRegistroProveedor ");
			strSQL.append("LEFT JOIN tbldetalleregistro d ON d.idDetalleRegistro = r.idDetalleRegistro ");
			strSQL.append("WHERE IdCfd = ? ");
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new CfdProveedorTO();
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setIdProveedor(rs.getInt("IdProveedor"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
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
	 * Loads one document by IdCfd with the supplier's name, RFC, directory and email. Returns null
	 * when nothing matches or the query fails.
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
			// With a LEFT join, a document whose supplier row is missing is still returned, with
			// null supplier fields.
			strSQL.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
			strSQL.append("WHERE IdCfd = ?");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new CfdProveedorResultadoVO();
				// The detail object must exist before line 170 writes the registration id into it.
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
				// The same idRegistroProveedor value is stored both in the detail and on the
				// result itself (line 173).
				consulta.getDetalle().setIdRegistro(rs.getInt("idRegistroProveedor"));
				consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
				consulta.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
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
	 * Lists documents for the session's company that match the filter. Returns null, not an empty
	 * list, when no row matches or the query fails, so callers must check for null.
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
			// Each "(?) IN (column, 0)" test is an optional filter. Binding 0 matches every row,
			// and binding a positive value keeps only rows whose column equals it. Lines 236, 237
			// and 240 bind these values in this order.
			strSQL.append("WHERE (?) IN (cfd.tipoUsuario,0) ");
			strSQL.append("AND (?) IN (r.idRegistro, 0) ");
			// The company id is written into the SQL text, not bound. It therefore takes no
			// parameter slot, and the index numbering below does not count it.
			strSQL.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" ");
			// The RFC and name filters are substring matches ("%" + value + "%"). A null value
			// becomes "%%", which matches any non-null value. Because these tests are in the WHERE
			// clause, rows with no supplier row (null p.rfc) are excluded even though tblProveedor
			// is LEFT joined.
			strSQL.append("AND p.rfc LIKE ? ");
			strSQL.append("AND p.razonSocial LIKE ? ");
			strSQL.append("AND (?) IN (cfd.idTipoComprobante,0) ");
			// Rows with status 3 are never listed.
			strSQL.append("AND cfd.Estatus NOT IN (3) ");
			// The date range and the ordering are added only for the two known date types.
			// Acceptance filters on the import record's date, and emission filters on the
			// document's own date. For any other type, no date condition and no ORDER BY are
			// added, so row order is not defined.
			if(filtro.getTipoFecha() != null && TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("AND r.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY r.fecha DESC ");
			}else if(filtro.getTipoFecha() != null && TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
				strSQL.append("ORDER BY cfd.fecha DESC ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// A null or non-positive user type is turned into 0, which disables that filter (see
			// line 219). The import record id at line 237 is handled the same way.
			pstmt.setInt(index++, (filtro.getTipoUsuario() != null && filtro.getTipoUsuario() > 0) ? filtro.getTipoUsuario() : 0);
			pstmt.setInt(index++, (filtro.getIdRegistroProveedor() != null && filtro.getIdRegistroProveedor() > 0) ? filtro.getIdRegistroProveedor() : 0);
			pstmt.setString(index++, '%' + (filtro.getRfc() != null ? filtro.getRfc() : "")  + '%');
			pstmt.setString(index++, '%' + (filtro.getRazonSocial() != null ? filtro.getRazonSocial() : "") + '%');
			// The document type is bound as given, so 0 means "any type".
			pstmt.setInt(index++, filtro.getIdTipoComprobante());

			// The two date values are bound as strings, in the order start, end, to fill the
			// BETWEEN placeholders added above.
			if(filtro.getTipoFecha() != null && filtro.getTipoFecha() != 0) {
				pstmt.setString(index++, filtro.getFechaInicial());
				pstmt.setString(index++, filtro.getFechaFinal());
			}

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only when the cursor has at least one row. This is why an empty
			// search returns null.
			if(rs.isBeforeFirst()) {
				resultado = new ArrayList<>();
			}

			while (rs.next()) {
				consulta = new CfdProveedorResultadoVO();
				// The nested detail, validation and registration objects must be created before
				// they are filled in below.
				consulta.setDetalle(new ResultadoRegistroVO());
				consulta.getDetalle().setResultadoValidacionVO(new ResultadoValidacionVO());
				consulta.getDetalle().setDetalleRegistroVO(new DetalleRegistroVO());
				consulta.getDetalle().setIdRegistro(rs.getInt("idRegistro"));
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
				// The file path is built from the import status and RFC, which are already set on
				// this object, plus the stored file name. This line must therefore stay after the
				// status and RFC are set.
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
}
