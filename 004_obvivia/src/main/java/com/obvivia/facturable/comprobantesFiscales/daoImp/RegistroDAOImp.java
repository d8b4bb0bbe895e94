/*
 * Reads and writes rows of tblRegistroProveedor, the register of imported voucher files. Queries
 * by file name, filter or company are scoped to the session's company, while operations keyed by
 * idRegistro are not. Every public method borrows a connection through getConnection(session),
 * binds parameters by position on a PreparedStatement, logs the bound statement, and closes result
 * set, statement and connection in a finally block. Most readers map columns into RegistroTO or
 * result VOs and pass the stored Archivo text, with status and RFC, to RegistroHelper.armaRequest
 * to rebuild the archivo value. Writers catch failures and report a row count and a bundle message
 * in ResultadoWS, with result 0 on error. Deletion is logical: delete clears Activo, and most
 * readers filter on activo = 1.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.RegistroHelper;
import com.obvivia.facturable.comprobantesFiscales.dao.RegistroDAO;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state in fields besides the logger; each call borrows and releases its own
 * connection, so the methods do not depend on being called in any particular order.
 */
public class RegistroDAOImp extends AbstractDAO implements RegistroDAO {

	/** The log. */
	private static final Logger log = LoggerFactory.getLogger(RegistroDAOImp.class);

	/**
	 * Count.
	 *
	 * @return the int
	 */
	@Override
	public int count(DBSessionTO session) {
		// Counts the active registrations of the session's company. A database error returns 0.
		// Because the finally block also returns 0 when closing fails, a close error replaces an
		// already computed count with 0.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT COUNT(idRegistro) FROM tblregistroproveedor ").append("WHERE activo=1 ")
					.append("AND idEmpresa = ? ");
			// getConnection comes from AbstractDAO and is driven by the session; the finally block
			// closes it, so no connection outlives the call.
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			rs = pstmt.executeQuery();
			// COUNT without GROUP BY always yields exactly one row, so the result of next() does
			// not need checking here.
			rs.next();
			log.info(pstmt.toString());
			return rs.getInt(1);
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			return 0;
		} finally {
			// Resources close in reverse order of opening: result set, then statement, then
			// connection.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				return 0;
			}
		}
	}

	/**
	 * Counts active rows of the company that belong to idProcesoExterno and whose status is
	 * EN_PROCESO or REGENERANDO. setInt unboxes the id, so a null idProcesoExterno throws a
	 * NullPointerException, which this method does not catch. Query and close failures return 0,
	 * as in count.
	 */
	public int countPendientesImportacion(Integer idProcesoExterno, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT COUNT(idRegistro) ").append("FROM tblregistroproveedor ")
					.append("WHERE activo=1 ").append("AND bckp_estatus in (?,?) ")
					.append("AND idProcesoExterno= ? ").append(" AND idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The two statuses fill the IN list in this order; adding a status means adding a
			// placeholder and shifting the later indexes 3 and 4.
			pstmt.setInt(1, EstatusRegistro.EN_PROCESO.getEstatus());
			pstmt.setInt(2, EstatusRegistro.REGENERANDO.getEstatus());
			pstmt.setInt(3, idProcesoExterno);
			pstmt.setInt(4, session.getIdEmpresa());
			rs = pstmt.executeQuery();
			rs.next();
			log.info(pstmt.toString());
			return rs.getInt(1);
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			return 0;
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
				return 0;
			}
		}
	}

	/**
	 * Gets the by id.
	 *
	 * @param idRegistroProveedor the id registro
	 * @return the registro
	 */
	@Override
	public RegistroTO getById_2(Integer idRegistroProveedor, DBSessionTO session) {
		// Looks up one record by primary key without the activo or idEmpresa filters, so a
		// logically deleted row or a row of another company is still returned. Unlike the other
		// RegistroTO readers, it also loads idProcesoExterno, peticion and nombreArchivo. Returns
		// null when no row matches or when the query fails.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegistroTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago,idProcesoExterno,peticion,nombreArchivo ");
			strSQL.append("FROM tblRegistroProveedor WHERE idRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idRegistroProveedor);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new RegistroTO();
				consulta.setIdRegistro(rs.getInt("IdRegistro"));
				consulta.setIdSucursal(rs.getInt("IdSucursal"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setRfc(rs.getString("RFC"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setEstatus(rs.getInt("bckp_estatus"));
				consulta.setIdDetalleRegistro(rs.getInt("idDetalleRegistro"));
				consulta.setTipoUsuario(rs.getInt("tipoUsuario"));
				consulta.setIdCuentaPago(rs.getInt("idCuentaPago"));
				consulta.setIdProcesoExterno(rs.getInt("idProcesoExterno"));
				consulta.setNombreArchivo(rs.getString("nombreArchivo"));
				consulta.setPeticion(rs.getString("Peticion"));
				// armaRequest receives the status and RFC already copied into consulta, so those
				// setters must run before this call.
				consulta.setArchivo(
						RegistroHelper.armaRequest(consulta.getEstatus(), consulta.getRfc(), rs.getString("Archivo"), session));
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
	 * Gets the by entity.
	 *
	 * @param entity the entity
	 * @return the by entity
	 */
	@Override
	public ArrayList<RegistroTO> getByEntity(RegistroTO entity, DBSessionTO session) {
		// Searches active company records whose Archivo contains the file name of
		// entity.getArchivo(); a null archivo binds "%%", which matches every non-null Archivo.
		// The result list is created only after the query runs. A failure before that point
		// returns null, while a failure during reading returns the rows mapped so far.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegistroTO item = null;
		ArrayList<RegistroTO> consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago ")
					.append("FROM tblRegistroProveedor ").append("WHERE Archivo LIKE ? ")
					.append("AND (?) IN (bckp_estatus,0) ").append("AND (?) IN (idProcesoExterno,0) ")
					.append("AND activo=1 ").append("AND idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++,
					"%" + (entity.getArchivo() != null ? entity.getArchivo().getFileName() : "") + "%");
			pstmt.setInt(parameterIndex++, entity.getEstatus());
			pstmt.setInt(parameterIndex++, (entity.getIdProcesoExterno() != null && entity.getIdProcesoExterno() > 0
					? entity.getIdProcesoExterno()
					: 0));
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			consulta = new ArrayList<>();
			while (rs.next()) {
				item = new RegistroTO();
				item.setIdRegistro(rs.getInt("IdRegistro"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRfc(rs.getString("RFC"));
				item.setFecha(rs.getObject("fecha", LocalDateTime.class));
				item.setUsuario(rs.getString("Usuario"));
				item.setEstatus(rs.getInt("bckp_estatus"));
				item.setIdDetalleRegistro(rs.getInt("idDetalleRegistro"));
				item.setTipoUsuario(rs.getInt("tipoUsuario"));
				item.setIdCuentaPago(rs.getInt("idCuentaPago"));
				item.setArchivo(
						RegistroHelper.armaRequest(item.getEstatus(), item.getRfc(), rs.getString("Archivo"), session));

				consulta.add(item);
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
	 * Obtiene los Cfds registrados en un rango de fechas.
	 * @param: FiltroImportacionVO
	 * 
	 * @return: ArrayList<CfdImportacionResultadoVO>
	 **/
	public ArrayList<CfdImportacionResultadoVO> getCfdsNoImportados(FiltroImportacionVO filtro, DBSessionTO session) {
		// Builds a UNION of two queries over company registrations whose tipoUsuario equals
		// TipoOrigenDocumento.LECTOR_XML. The first half joins each registration to a voucher
		// table: tblCfd plus tblDOcumento for CLIENTE or NOMINA, or tblcfdproveedor for PROVEEDOR.
		// It keeps only rows whose voucher status column equals 3. The second half keeps
		// registrations not referenced by any tblCfd.recibido and reports cfdEstatus 0. Each row
		// becomes a CfdImportacionResultadoVO whose date, RFC and name follow the filter type.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdImportacionResultadoVO item = null;
		ArrayList<CfdImportacionResultadoVO> consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"select trp.idRegistro, trp.fecha as fechaImportacion, tdrp.fechaExpedicionComprobante as fechaEmision, archivo, trp.rfc as rfcEmisor, trp.idEmpresa, ");
			strSQL.append(
					"tdrp.razonSocialEmisor, tdrp.razonSocialReceptor, tdrp.rfcReceptor, tdrp.uuid, tdrp.total, tdrp.idTipoComprobante, ");
			strSQL.append("trp.bckp_estatus as registroEstatus, trp.bckp_estatus as estatusRegistro, ");
			// CLIENTE and NOMINA read the status from tblDOcumento (alias d); other types read it
			// from the tcfdc alias joined below. The same CLIENTE-or-NOMINA test repeats for the
			// select list, joins, RFC rule, status rule, name filter and row mapping, and every
			// copy must stay in agreement.
			if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
					|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo())
				strSQL.append("d.estatus as cfdEstatus ");
			else
				strSQL.append("tcfdc.estatus as cfdEstatus ");
			strSQL.append("from tblRegistroProveedor trp ");
			strSQL.append("left outer join tblDetalleRegistro tdrp on trp.idDetalleRegistro = tdrp.idDetalleRegistro ");
			if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
					|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo()) {
				strSQL.append("JOIN  tblCfd tcfdc on trp.idRegistro = tcfdc.recibido ");
				strSQL.append("JOIN tblDOcumento d on tcfdc.idDocumento = d.idDocumento ");
			} else if (filtro.getTipoFiltro() == TipoCFD.PROVEEDOR.getTipo())
				strSQL.append("join tblcfdproveedor tcfdc on trp.idRegistro = tcfdc.idRegistroProveedor ");
			// Keeps rows whose status is at or above INVALIDO, drops rows with status
			// PDF_RELACIONADO, and restricts to the company's active rows.
			strSQL.append(
					"where trp.tipoUsuario = ? and trp.bckp_estatus >= ? and trp.bckp_estatus != ? and trp.idEmpresa = ? AND trp.activo = 1 ");
			// CLIENTE and NOMINA keep vouchers whose receiver is not the session RFC; any other
			// type keeps vouchers received by it. The second half of the UNION applies the same
			// rule.
			if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
					|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo())
				strSQL.append("AND tdrp.rfcReceptor != ? ");
			else
				strSQL.append("AND tdrp.rfcReceptor = ? ");

			if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
					|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo())
				strSQL.append("AND d.estatus = 3 ");
			else
				strSQL.append("AND tcfdc.estatus = 3 ");
			// Date and company-name filters are emitted only for FECHA_EMISION, which uses the
			// voucher issue date from tblDetalleRegistro, or FECHA_ACEPTACION, which uses the
			// registration date trp.fecha. Any other tipoFecha returns rows of every date with no
			// name filtering.
			if (TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("and tdrp.fechaExpedicionComprobante BETWEEN ? AND ? ");
				strSQL.append(getFiltroRazonSocial(filtro));
			} else if (TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("and trp.fecha BETWEEN ? AND ? ");
				strSQL.append(getFiltroRazonSocial(filtro));
			}
			// The second half selects the same columns in the same order, with cfdEstatus fixed at
			// 0; UNION requires both halves to match in column count and order.
			strSQL.append("UNION ");
			strSQL.append(
					"select trp.idRegistro, trp.fecha as fechaImportacion, tdrp.fechaExpedicionComprobante as fechaEmision, archivo, trp.rfc as rfcEmisor, trp.idEmpresa, ");
			strSQL.append(
					"tdrp.razonSocialEmisor, tdrp.razonSocialReceptor, tdrp.rfcReceptor, tdrp.uuid, tdrp.total, tdrp.idTipoComprobante, ");
			strSQL.append("trp.bckp_estatus as registroEstatus, trp.bckp_estatus as estatusRegistro, 0 as cfdEstatus ");
			strSQL.append("from tblRegistroProveedor trp ");
			strSQL.append("left outer join tblDetalleRegistro tdrp on trp.idDetalleRegistro = tdrp.idDetalleRegistro ");
			strSQL.append(
					"where trp.tipoUsuario = ? and trp.bckp_estatus >= ? and trp.bckp_estatus != ? and trp.idEmpresa = ? AND trp.activo = 1 ");
			if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
					|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo())
				strSQL.append("AND tdrp.rfcReceptor != ? ");
			else
				strSQL.append("AND tdrp.rfcReceptor = ? ");
			// Excludes registrations already referenced as received by any tblCfd row. The
			// is-not-null guard is needed because NOT IN over a subquery that yields a NULL
			// matches no row at all.
			strSQL.append(
					"AND trp.idRegistro not in (select recibido from tblCfd where recibido is not null) ");
			if (TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("and tdrp.fechaExpedicionComprobante BETWEEN ? AND ? ");
				strSQL.append(getFiltroRazonSocial(filtro));
			} else if (TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append("and trp.fecha BETWEEN ? AND ? ");
				strSQL.append(getFiltroRazonSocial(filtro));
			}
			// The positions refer to the UNION's output columns: column 3 is fechaEmision and
			// column 2 is fechaImportacion, both sorted newest first. Reordering the select list
			// changes which value these sort on.
			if (TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append(" ORDER BY 3 DESC ");
			} else if (TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha()) {
				strSQL.append(" ORDER BY 2 DESC ");
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Bind order for each branch: origin, the two status limits, company, session RFC, then,
			// only for the emission or acceptance date, the two dates and the company-name pattern
			// when getFiltroRazonSocial emitted its clause. Changing the SQL above means changing
			// this sequence too.
			boolean conFechas = TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha()
					|| TipoFecha.FECHA_ACEPTACION.getTipo() == filtro.getTipoFecha();
			pstmt.setInt(parameterIndex++, TipoOrigenDocumento.LECTOR_XML.getTipo());
			pstmt.setInt(parameterIndex++, EstatusRegistro.INVALIDO.getEstatus());
			pstmt.setInt(parameterIndex++, EstatusRegistro.PDF_RELACIONADO.getEstatus());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, filtro.getRfcSession());
			if (conFechas) {
				// The dates are passed as the strings held by the filter, without conversion here.
				pstmt.setString(parameterIndex++, filtro.getFechaInicial());
				pstmt.setString(parameterIndex++, filtro.getFechaFinal());
			}
			// The name pattern is bound under the same emptiness test getFiltroRazonSocial uses,
			// and only inside a date branch, because only there is its clause appended. Example:
			// FECHA_EMISION with razonSocial "abc" binds 8 values per half (five fixed, two dates,
			// one pattern), 16 in all; with an empty name it binds 7 per half.
			if (conFechas && filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
				pstmt.setString(parameterIndex++, "%" + filtro.getRazonSocial() + "%");
			}
			pstmt.setInt(parameterIndex++, TipoOrigenDocumento.LECTOR_XML.getTipo());
			pstmt.setInt(parameterIndex++, EstatusRegistro.INVALIDO.getEstatus());
			pstmt.setInt(parameterIndex++, EstatusRegistro.PDF_RELACIONADO.getEstatus());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, filtro.getRfcSession());
			if (conFechas) {
				pstmt.setString(parameterIndex++, filtro.getFechaInicial());
				pstmt.setString(parameterIndex++, filtro.getFechaFinal());
			}
			if (conFechas && filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
				pstmt.setString(parameterIndex++, "%" + filtro.getRazonSocial() + "%");
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			consulta = new ArrayList<>();
			while (rs.next()) {
				item = new CfdImportacionResultadoVO();
				// Values these tables do not supply (idCfd, folio, serie, traslados, retenciones,
				// esquema and the idPoliza fields) are filled with 0, empty text or
				// BigDecimal.ZERO rather than left null.
				item.setIdCfd(0);
				item.setIdTipoComprobante(rs.getInt("idTipoComprobante"));
				item.setFolio("");
				item.setSerie("");
				item.setUuid(rs.getString("uuid"));
				// The date shown follows the filter: the issue date for FECHA_EMISION, and the
				// registration date otherwise, even when no date filter was applied.
				if (TipoFecha.FECHA_EMISION.getTipo() == filtro.getTipoFecha())
					item.setFecha(rs.getObject("fechaEmision", LocalDateTime.class));
				else
					item.setFecha(rs.getObject("fechaImportacion", LocalDateTime.class));
				// For CLIENTE and NOMINA the counterpart is the receiver, otherwise the issuer
				// (trp.rfc). The RFC chosen here is also the one armaRequest receives below.
				if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
						|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo()) {
					item.setRfc(rs.getString("rfcReceptor"));
					item.setRazonSocial(rs.getString("razonSocialReceptor"));
				} else {
					item.setRfc(rs.getString("rfcEmisor"));
					item.setRazonSocial(rs.getString("razonSocialEmisor"));
				}
				item.setIdRegistro(rs.getInt("idRegistro"));
				item.setIdEstatus(rs.getInt("estatusRegistro"));
				item.setTotal(rs.getBigDecimal("total"));
				item.setTraslados(BigDecimal.ZERO);
				item.setRetenciones(BigDecimal.ZERO);
				item.setEsquema(0);
				item.setIdPoliza(0);
				item.setIdPolizaEgreso(0);
				item.setArchivo(RegistroHelper.armaRequest(item.getIdEstatus(), item.getRfc(), rs.getString("archivo"),
						session));
				consulta.add(item);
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
	 * Returns the company-name LIKE clause for the side that matches the filter type (receiver for
	 * CLIENTE and NOMINA, issuer otherwise), or an empty string when no name is given. Its
	 * null-or-empty test must match the one used when binding the pattern in getCfdsNoImportados,
	 * since an emitted clause needs exactly one bound value.
	 */
	private String getFiltroRazonSocial(FiltroImportacionVO filtro) {
		String sql = "";
		if (filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
			if (filtro.getTipoFiltro() == TipoCFD.CLIENTE.getTipo()
					|| filtro.getTipoFiltro() == TipoCFD.NOMINA.getTipo())
				sql = " AND tdrp.razonSocialReceptor LIKE ? ";
			else
				sql = "AND tdrp.razonSocialEmisor LIKE ? ";
		}
		return sql;
	}

	/**
	 * Gets the by archivo.
	 *
	 * @param archivo the archivo
	 * @return the registro
	 */
	@Override
	public RegistroTO getByArchivo(String archivo, DBSessionTO session) {
		// Matches the stored Archivo text exactly, for the session's company and active rows only.
		// When several rows match, it maps the first one the database returns, and no ORDER BY
		// fixes which one that is. Returns null when none match or when the query fails.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegistroTO item = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago ")
					.append("FROM tblRegistroProveedor WHERE Archivo = ? ").append("AND Activo = 1 AND idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, archivo);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				item = new RegistroTO();
				item.setIdRegistro(rs.getInt("IdRegistro"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRfc(rs.getString("RFC"));
				item.setFecha(rs.getObject("fecha", LocalDateTime.class));
				item.setUsuario(rs.getString("Usuario"));
				item.setEstatus(rs.getInt("bckp_estatus"));
				item.setIdDetalleRegistro(rs.getInt("idDetalleRegistro"));
				item.setTipoUsuario(rs.getInt("tipoUsuario"));
				item.setIdCuentaPago(rs.getInt("idCuentaPago"));
				item.setArchivo(
						RegistroHelper.armaRequest(item.getEstatus(), item.getRfc(), rs.getString("Archivo"), session));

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
		return item;
	}

	/**
	 * Checks if is existe.
	 *
	 * @param archivo the archivo
	 * @return the boolean
	 */
	@Override
	public boolean existe(String archivo, DBSessionTO session) {
		// Returns true when any active row of the company has an Archivo containing the given
		// text; for example, "abc" matches both "dir/abc.xml" and "xabcx.pdf". The LIKE wildcards
		// % and _ keep their meaning inside the argument. A query failure yields false, the same
		// as not found.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int parameterIndex = 1;
		Boolean resultado = false;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago ")
					.append("FROM tblRegistroProveedor WHERE Archivo LIKE ? ").append("AND Activo = 1 AND idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, "%" + archivo + "%");
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = rs.next();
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

	/**
	 * Finds the newest active company row whose Archivo contains the text and ends in .pdf. ORDER
	 * BY idRegistro DESC, together with reading only the first row, is what selects the highest
	 * id. Returns null when none match or on failure.
	 */
	public RegistroTO getPDFRegistro(String archivo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegistroTO item = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago ")
					.append("FROM tblRegistroProveedor WHERE Archivo LIKE ? AND Archivo LIKE '%.pdf' ")
					.append("AND Activo = 1 AND idEmpresa = ? ").append("ORDER BY idRegistro DESC ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, "%" + archivo + "%");
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				item = new RegistroTO();
				item.setIdRegistro(rs.getInt("IdRegistro"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRfc(rs.getString("RFC"));
				item.setFecha(rs.getObject("fecha", LocalDateTime.class));
				item.setUsuario(rs.getString("Usuario"));
				item.setEstatus(rs.getInt("bckp_estatus"));
				item.setIdDetalleRegistro(rs.getInt("idDetalleRegistro"));
				item.setTipoUsuario(rs.getInt("tipoUsuario"));
				item.setIdCuentaPago(rs.getInt("idCuentaPago"));
				item.setArchivo(
						RegistroHelper.armaRequest(item.getEstatus(), item.getRfc(), rs.getString("Archivo"), session));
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
		return item;
	}

	/**
	 * Joins each registration with its branch name and detail row, both as LEFT JOINs, so rows
	 * without them still appear with null columns. It applies the optional filters in
	 * FiltrosRegistroVO and keeps active company rows that are not PDF_RELACIONADO, sorted by
	 * newest registration date first. Each row yields a ResultadoRegistroVO whose nested
	 * ResultadoValidacionVO and DetalleRegistroVO are created before they are filled.
	 */
	@Override
	public ArrayList<ResultadoRegistroVO> getByFiltro(FiltrosRegistroVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoRegistroVO item = null;
		ArrayList<ResultadoRegistroVO> consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, r.IdSucursal, r.idEmpresa, Sucursal, RFC, Archivo, r.nombreArchivo, Fecha, Usuario, bckp_estatus, r.idDetalleRegistro, ")
					.append("razonSocialEmisor, rfcReceptor, razonSocialReceptor, uuid, fechaExpedicionComprobante, total, noCertificado, moneda, version, ")
					.append("fechaTimbrado, fechaInicioVigenciaCertificado, fechaFinVigenciaCertificado, idTipoComprobante, dr.conceptos ")
					.append("FROM tblRegistroProveedor r LEFT JOIN tblSucursal s ON s.idSucursal = r.idSucursal ")
					.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ")
					.append("WHERE 1>0 ");
			if (filtro.getRfc() != null && !filtro.getRfc().isEmpty())
				strSQL.append("AND RFC LIKE ? ");
			// A date clause is added only when both dates are present: FECHA_RECEPCION filters on
			// the registration date, FECHA_EMISION on the voucher issue date, and any other type
			// adds no clause.
			if (filtro.getTipoFecha() == TipoFecha.FECHA_RECEPCION.getTipo() && filtro.getFechaInicial() != null
					&& filtro.getFechaFinal() != null)
				strSQL.append("AND (Fecha BETWEEN ? AND ?) ");
			if (filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo() && filtro.getFechaInicial() != null
					&& filtro.getFechaFinal() != null)
				strSQL.append("AND (fechaExpedicionComprobante BETWEEN ? AND ?) ");
			// Se agregan tipos de estatus
			strSQL.append(getEstatus(filtro.getEstatusList()));
			// The clause is emitted only for a positive id, so its bound value here is never 0; a
			// null or non-positive id leaves the voucher type unfiltered.
			if (filtro.getIdTipoComprobante() != null && filtro.getIdTipoComprobante() > 0)
				strSQL.append("AND (?) in (dr.idTipoComprobante, 0)");

			// The fixed filters are bound in this order: user text (LIKE), branch (0 means any),
			// user type (0 means any), company, then the excluded status.
			strSQL.append("AND r.activo = 1 ").append("AND Usuario LIKE ? ").append("AND (?) IN (r.IdSucursal,0) ")
					.append("AND (?) IN (tipoUsuario,0) ").append("AND r.idEmpresa = ? ")
					.append("AND bckp_estatus != ? ").append("ORDER BY Fecha DESC ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			if (filtro.getRfc() != null && !filtro.getRfc().isEmpty())
				pstmt.setString(parameterIndex++, "%" + filtro.getRfc() + "%");
			// The dates are bound for FECHA_RECEPCION and FECHA_EMISION when both dates are present. The
			// clauses above are emitted only for FECHA_RECEPCION and FECHA_EMISION, so this test
			// and those must accept the same set of types.
			if ((filtro.getTipoFecha() == TipoFecha.FECHA_RECEPCION.getTipo()
					|| filtro.getTipoFecha() == TipoFecha.FECHA_EMISION.getTipo())
					&& filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				// The dates go through setObject, so the driver converts them according to their
				// Java type.
				pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
				pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
			}
			if (filtro.getIdTipoComprobante() != null && filtro.getIdTipoComprobante() > 0)
				pstmt.setInt(parameterIndex++, filtro.getIdTipoComprobante());
			// The user text is wrapped in %, so any Usuario containing it matches; an empty text
			// matches every non-null Usuario.
			pstmt.setString(parameterIndex++, "%" + filtro.getUsuario() + "%");
			pstmt.setInt(parameterIndex++, filtro.getIdSucursal());
			pstmt.setInt(parameterIndex++,
					(filtro.getTipoUsuario() != null && filtro.getTipoUsuario() > 0 ? filtro.getTipoUsuario() : 0));
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex, EstatusRegistro.PDF_RELACIONADO.getEstatus());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			consulta = new ArrayList<>();
			while (rs.next()) {
				item = new ResultadoRegistroVO();
				item.setDetalleRegistroVO(new DetalleRegistroVO());
				item.setResultadoValidacionVO(new ResultadoValidacionVO());

				item.setIdRegistro(rs.getInt("IdRegistro"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.getResultadoValidacionVO().setRfcEmisor(rs.getString("RFC"));
				item.getResultadoValidacionVO().setNombreArchivo(rs.getString("nombreArchivo"));
				item.getResultadoValidacionVO().setIdEstatus(rs.getInt("bckp_estatus"));
				// The readable status name is derived from the stored code through EstatusRegistro
				// rather than read from the database.
				String nombreEstatus = EstatusRegistro.fromInt(item.getResultadoValidacionVO().getIdEstatus()).getMensaje();

				item.getResultadoValidacionVO().setNombreEstatus(nombreEstatus);
				item.setFechaRegistro(rs.getObject("fecha", LocalDateTime.class));
				item.setUsuario(rs.getString("Usuario"));
				item.setSucursal(rs.getString("Sucursal"));
				item.getDetalleRegistroVO().setIdDetalleRegistro(rs.getInt("r.idDetalleRegistro"));
				item.getDetalleRegistroVO().setRazonSocialEmisor(rs.getString("razonSocialEmisor"));
				item.getDetalleRegistroVO().setRazonSocialReceptor(rs.getString("razonSocialReceptor"));
				item.getDetalleRegistroVO().setRfcReceptor(rs.getString("rfcReceptor"));
				item.getDetalleRegistroVO().setUuid(rs.getString("UUID"));
				item.getDetalleRegistroVO().setFechaExpedicionComprobante(
						rs.getObject("fechaExpedicionComprobante", LocalDateTime.class));
				item.getDetalleRegistroVO().setTotal(rs.getBigDecimal("Total"));
				item.getDetalleRegistroVO().setNoCertificado(rs.getString("noCertificado"));
				item.getDetalleRegistroVO().setMoneda(rs.getString("moneda"));
				item.getDetalleRegistroVO().setVersion(rs.getString("version"));
				item.getDetalleRegistroVO().setFechaTimbrado(rs.getObject("fechaTimbrado", LocalDateTime.class));
				item.getDetalleRegistroVO().setFechaInicioVigenciaCertificado(
						rs.getObject("fechaInicioVigenciaCertificado", LocalDateTime.class));
				item.getDetalleRegistroVO().setFechaFinVigenciaCertificado(
						rs.getObject("fechaFinVigenciaCertificado", LocalDateTime.class));
				item.getDetalleRegistroVO().setIdTipoComprobante(rs.getInt("idTipoComprobante"));
				item.getDetalleRegistroVO().setConceptos(rs.getString("dr.conceptos"));

				// The file route is rebuilt from status, issuer RFC and the stored Archivo, so it
				// is set after those fields.
				item.getResultadoValidacionVO().setRutaArchivo(
						RegistroHelper.armaRequest(item.getResultadoValidacionVO().getIdEstatus(),
								item.getResultadoValidacionVO().getRfcEmisor(), rs.getString("archivo"), session));

				consulta.add(item);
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
	 * Builds an IN clause from status codes written as literals. For example, [EN_PROCESO,
	 * REGENERANDO] produces "AND bckp_estatus IN (a,b) ", where a and b are their getEstatus()
	 * codes. Each code is followed by a comma, and deleteCharAt drops the final one. A null or
	 * empty list returns an empty string, which leaves status unfiltered apart from the
	 * PDF_RELACIONADO exclusion.
	 */
	private String getEstatus(List<EstatusRegistro> estatusList) {
		StringBuilder sb = new StringBuilder();
		if (estatusList != null && !estatusList.isEmpty()) {
			sb.append("AND bckp_estatus IN (");
			for (EstatusRegistro estatus : estatusList) {
				sb.append(estatus.getEstatus());
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(") ");
		}
		return sb.toString();
	}

	/**
	 * Lists active company rows whose Archivo contains the validation file name and whose Usuario
	 * contains the given user, limited to the literal statuses 8 and 9. Only ids, RFC, file name,
	 * date, user and status are mapped. Archivo is stored as the validation VO's nombreArchivo
	 * without going through armaRequest. The list is null if the query fails before it is created.
	 */
	public ArrayList<ResultadoRegistroVO> getByEntity(ResultadoRegistroVO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoRegistroVO item = null;
		ArrayList<ResultadoRegistroVO> consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro ")
					.append("FROM tblRegistroProveedor WHERE Archivo LIKE ? ")
					.append("AND Usuario LIKE ? ")
					.append("AND (bckp_estatus = 8 OR bckp_estatus = 9) ")
					.append("AND Activo = 1 AND idEmpresa = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, "%" + entity.getResultadoValidacionVO().getNombreArchivo() + "%");
			pstmt.setString(parameterIndex++, "%" + entity.getUsuario() + "%");
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			consulta = new ArrayList<>();
			while (rs.next()) {
				item = new ResultadoRegistroVO();
				item.setIdRegistro(rs.getInt("IdRegistro"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.getResultadoValidacionVO().setRfcEmisor(rs.getString("RFC"));
				item.getResultadoValidacionVO().setNombreArchivo(rs.getString("Archivo"));
				item.setFechaRegistro(rs.getObject("fecha", LocalDateTime.class));
				item.setUsuario(rs.getString("Usuario"));
				item.getResultadoValidacionVO().setIdEstatus(rs.getInt("bckp_estatus"));
				consulta.add(item);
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
	 * Insert.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	@Override
	public ResultadoWS insert(RegistroTO entity, DBSessionTO session) {
		// Inserts a registration for the session's company and returns its generated idRegistro in
		// valor, with resultado holding the affected row count. Nullable columns are written as
		// SQL NULL: Archivo when there is no archivo object, idDetalleRegistro when it is null,
		// and idCuentaPago when it is null or not positive.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"INSERT INTO tblregistroproveedor (IdSucursal, idEmpresa, Archivo, RFC, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago) ")
					.append("VALUES (?,?,?,?,?,?,?,?,?,?) ");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what makes getGeneratedKeys below yield the new idRegistro.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdSucursal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			if (entity.getArchivo() != null)
				pstmt.setString(parameterIndex++, entity.getArchivo().getFileName());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);

			pstmt.setString(parameterIndex++, entity.getRfc());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setString(parameterIndex++, entity.getUsuario());
			pstmt.setInt(parameterIndex++, entity.getEstatus());
			if (entity.getIdDetalleRegistro() != null)
				pstmt.setInt(parameterIndex++, entity.getIdDetalleRegistro());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			pstmt.setInt(parameterIndex++, entity.getTipoUsuario());
			if (entity.getIdCuentaPago() != null && entity.getIdCuentaPago() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdCuentaPago());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key arrives as a long and is narrowed to int. When no key comes back, the
				// SQLException thrown here is caught below, which resets resultado to 0 even
				// though executeUpdate has already run.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A close failure also turns a successful insert into result 0 with the insert error
			// message, while valor keeps any id already set.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Update.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	@Override
	public ResultadoWS update(RegistroTO entity, DBSessionTO session) {
		// Rewrites every listed column of the row with the given idRegistro from the entity, so
		// the caller must pass a fully loaded entity. For example, an empty nombreArchivo or
		// peticion, or an idProcesoExterno of 0, is stored as NULL. idEmpresa, idDetalleRegistro,
		// tipoUsuario and idCuentaPago are left untouched; idDetalleRegistro has its own method.
		// resultado is the matched row count, so 0 also means the id was not found.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"UPDATE tblregistroproveedor SET IdSucursal=?, Archivo=?, RFC=?, Fecha=?, Usuario=?, bckp_estatus=?, nombreArchivo=?, idProcesoExterno=?, peticion=? ")
					.append("WHERE idRegistro = ?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdSucursal());
			if (entity.getArchivo() != null)
				pstmt.setString(parameterIndex++, entity.getArchivo().getFileName());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			pstmt.setString(parameterIndex++, entity.getRfc());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setString(parameterIndex++, entity.getUsuario());
			pstmt.setInt(parameterIndex++, entity.getEstatus());
			if (entity.getNombreArchivo() != null && entity.getNombreArchivo().length() > 0)
				pstmt.setString(parameterIndex++, entity.getNombreArchivo());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			if (entity.getIdProcesoExterno() != null && entity.getIdProcesoExterno() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdProcesoExterno());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			if (entity.getPeticion() != null && entity.getPeticion().length() > 0)
				pstmt.setString(parameterIndex++, entity.getPeticion());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			pstmt.setInt(parameterIndex++, entity.getIdRegistro());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Update detalle registro.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	@Override
	public ResultadoWS updateDetalleRegistro(RegistroTO entity, DBSessionTO session) {
		// Links the registration to its detail row. setInt unboxes the detail id, so a null
		// idDetalleRegistro reaches the generic Exception catch and yields result 0.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroproveedor SET idDetalleRegistro = ? ")
					.append(" WHERE idRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdDetalleRegistro());
			pstmt.setInt(parameterIndex++, entity.getIdRegistro());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Update estatus.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	public ResultadoWS updateEstatus(RegistroTO entity, DBSessionTO session) {
		// Changes only bckp_estatus and leaves the rest of the row as it is. resultado 0 means no
		// row has that idRegistro or the update failed.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroproveedor SET bckp_estatus = ? ").append(" WHERE idRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getEstatus());
			pstmt.setInt(parameterIndex, entity.getIdRegistro());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Update peticion, proceso externo and nombre archivo.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	public ResultadoWS updatePeticionNombreArchivo(RegistroTO entity, DBSessionTO session) {
		// Sets peticion, idProcesoExterno and nombreArchivo together. Empty strings and
		// non-positive process ids are stored as NULL, the same handling update applies to these
		// three columns.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroproveedor SET peticion = ?, idProcesoExterno = ?, nombreArchivo = ? ")
					.append(" WHERE idRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			if (entity.getPeticion() != null && entity.getPeticion().length() > 0)
				pstmt.setString(parameterIndex++, entity.getPeticion());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			if (entity.getIdProcesoExterno() != null && entity.getIdProcesoExterno() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdProcesoExterno());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			if (entity.getNombreArchivo() != null && entity.getNombreArchivo().length() > 0)
				pstmt.setString(parameterIndex++, entity.getNombreArchivo());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			pstmt.setInt(parameterIndex++, entity.getIdRegistro());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Update RutaArchivo.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	public ResultadoWS updateRutaArchivo(RegistroTO entity, DBSessionTO session) {
		// Replaces only Archivo, using the file name of entity.getArchivo(), or NULL when that
		// object is absent; other columns, including the status, stay as they are.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroproveedor SET Archivo = ? ").append(" WHERE idRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			if (entity.getArchivo() != null)
				pstmt.setString(parameterIndex++, entity.getArchivo().getFileName());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			pstmt.setInt(parameterIndex, entity.getIdRegistro());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Update Rfc.
	 *
	 * @param entity the entity
	 * @return the resultado WS
	 */
	public ResultadoWS updateRfc(RegistroTO entity, DBSessionTO session) {
		// Replaces only rfc; a null or empty RFC is stored as NULL.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroproveedor SET rfc = ? ").append(" WHERE idRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			if (entity.getRfc() != null && entity.getRfc().length() > 0)
				pstmt.setString(parameterIndex++, entity.getRfc());
			else
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			pstmt.setInt(parameterIndex++, entity.getIdRegistro());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Delete.
	 *
	 * @param idRegistro the id registro
	 * @return the resultado WS
	 */
	@Override
	public ResultadoWS delete(Integer idRegistro, DBSessionTO session) {
		// Logical delete: sets Activo to 0 instead of removing the row. The filtered readers and
		// the counts stop returning it, while getById_2, which has no activo filter, still finds
		// it. resultado 0 means no row had that id or the update failed.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblregistroproveedor SET Activo = 0 ").append("WHERE IdRegistro = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null idRegistro fails unboxing here and is reported through the generic catch with
			// result 0.
			pstmt.setInt(1, idRegistro);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Returns every active registration of the session's company in ascending idRegistro order,
	 * each with archivo rebuilt by armaRequest. Returns null if the query fails before the list is
	 * created, and an empty list when the company has no rows.
	 */
	public List<RegistroTO> getTodosByEmpresa(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegistroTO item = null;
		List<RegistroTO> consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT IdRegistro, IdSucursal, idEmpresa, RFC, Archivo, Fecha, Usuario, bckp_estatus, idDetalleRegistro, tipoUsuario, idCuentaPago ")
					.append("FROM tblRegistroProveedor ").append("WHERE idEmpresa = ? AND activo=1 ")
					.append("ORDER BY IdRegistro");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			consulta = new ArrayList<>();
			while (rs.next()) {
				item = new RegistroTO();
				item.setIdRegistro(rs.getInt("IdRegistro"));
				item.setIdSucursal(rs.getInt("IdSucursal"));
				item.setIdEmpresa(rs.getInt("idEmpresa"));
				item.setRfc(rs.getString("RFC"));
				item.setFecha(rs.getObject("fecha", LocalDateTime.class));
				item.setUsuario(rs.getString("Usuario"));
				item.setEstatus(rs.getInt("bckp_estatus"));
				item.setIdDetalleRegistro(rs.getInt("idDetalleRegistro"));
				item.setTipoUsuario(rs.getInt("tipoUsuario"));
				item.setIdCuentaPago(rs.getInt("idCuentaPago"));
				item.setArchivo(
						RegistroHelper.armaRequest(item.getEstatus(), item.getRfc(), rs.getString("Archivo"), session));

				consulta.add(item);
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

}
