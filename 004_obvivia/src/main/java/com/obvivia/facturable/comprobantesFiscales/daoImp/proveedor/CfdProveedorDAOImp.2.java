package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for supplier CFD rows. Every method opens its own connection from the session, and
 * closes it in finally. SQL errors are logged, not thrown, so callers see only the default result.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO {
	private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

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
			strSQL.append("LEFT JOIN tblProveedor p ");
			
			// The proveedor ON clause comes after these two nested joins, so the placeholders bind
			// in text order: the file name first, then IdCfd.
			strSQL.append("LEFT JOIN tblRegistroProveedor r ON r.archivo = ? ");
			strSQL.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ");
			strSQL.append("ON p.IdProveedor = cfd.IdProveedor ");
			// Placeholder 2. It must stay after the file-name placeholder to match the
			// setString/setInt order below.
			strSQL.append("WHERE IdCfd = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, nombreArchivo);
			pstmt.setInt(2, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The object is rebuilt on every row, so only the final row's values are returned.
			while (rs.next()) {
				consulta = new CfdProveedorResultadoVO();
				DetalleRegistroVO detalle = new DetalleRegistroVO();
				detalle.setRazonSocialEmisor(rs.getString("razonSocialEmisor"));
				detalle.setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
				detalle.setRfcReceptor(rs.getString("rfcReceptor"));
				// Column labels are matched case-insensitively by common JDBC drivers, so "UUID"
				// resolves to dr.uuid.
				detalle.setUuid(rs.getString("UUID"));
				detalle.setFechaExpedicionComprobante(rs.getObject("fechaExpedicionComprobante", LocalDateTime.class));
				// Total is taken from the cfd row because the selected columns from
				// tblDetalleRegistro have no total.
				detalle.setTotal(rs.getBigDecimal("Total"));
				detalle.setNoCertificado(rs.getString("noCertificado"));
				detalle.setMoneda(rs.getString("moneda"));
				detalle.setVersion(rs.getString("version"));
				detalle.setFechaTimbrado(rs.getObject("fechaTimbrado", LocalDateTime.class));
				detalle.setFechaInicioVigenciaCertificado(rs.getObject("fechaInicioVigenciaCertificado", LocalDateTime.class));
				detalle.setFechaFinVigenciaCertificado(rs.getObject("fechaFinVigenciaCertificado", LocalDateTime.class));
				detalle.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
				// getDetalle() is assumed to be non-null on a fresh CfdProveedorResultadoVO.
				consulta.getDetalle().setIdRegistro(rs.getInt("idRegistro"));
				consulta.getDetalle().setDetalleRegistroVO(detalle);
				ResultadoValidacionVO validacion = new ResultadoValidacionVO();
				validacion.setIdEstatus(rs.getInt("Estatus"));
				validacion.setNombreArchivo(nombreArchivo);
				validacion.setRfcEmisor(rs.getString("RFC"));
				validacion.setRfcReceptor(rs.getString("RfcReceptor"));
				consulta.getDetalle().setResultadoValidacionVO(new ResultadoValidacionVO());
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
		
		// Null when nothing matched or an SQLException occurred.
		return consulta;
	}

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
			strSQL.append("WHERE d.uuid = ? ");
			// Estatus 3 rows are excluded from the duplicate lookup.
			strSQL.append("AND c.Estatus != 3 ");
			// The company id comes from the session, not from a parameter.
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
	 * Same lookup as above, but when idRegistro is non-null it excludes CFDs tied to that
	 * registro. This lets a registro be checked against others without matching itself.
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
			// The extra placeholder is added and bound under the same condition, so the parameter
			// count matches. A null idRegistro means no exclusion.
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
			// A null rfc, folio or serie never matches, because "= NULL" is not true in SQL. Such
			// a CFD yields 0.
			strSQL.append("WHERE p.rfc = ? ");
			strSQL.append("AND c.Folio = ? ");
			strSQL.append("AND c.Serie = ? ");
			strSQL.append("AND c.Estatus != 3 ");
			strSQL.append("AND c.idEmpresa = ? ");
			// Only a positive idRegistro excludes a registro. Null or 0 disables the filter, and
			// the same test guards the bind of placeholder 5.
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
	 * Returns a date-range clause for the chosen TipoFecha. Each clause carries exactly two
	 * placeholders, from and to, that the caller must bind in that order. Null, non-positive or
	 * unknown tipo gives a single space, so nothing extra is bound.
	 */
	private String getAppendFecha(Integer tipo) {
		if (tipo != null && tipo > 0) {
			// BETWEEN is inclusive on both ends. A "to" value of midnight drops later times on
			// that day.
			String appendEmision = "AND cfd.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendRecepcion = "AND cfd.fechaRecepcion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendAceptacion = "AND cfd.fechaAceptacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendCancelacion = "AND cfd.fechaCancelacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			// vencimiento is read as a LocalDate elsewhere, and it is still compared as DATETIME
			// here.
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
		// A blank string rather than empty keeps the surrounding SQL tokens separated.
		return " ";
	}

	/**
	 * Complemento sql para los esquemas de cfd; los esquemas 1, 3 y 4 incluyen tambien 12, 13 y 14.
	 **/
	private String appendEsquema(Integer esquema) {
		// Switching on a null Integer unboxes it and throws NullPointerException, so esquema must
		// be non-null. Unlisted values add no filter.
		switch( esquema ) {
		case 1:
			// For example, esquema 1 matches rows with Esquema 1 or 12, while 12 matches only 12.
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
	
}
