package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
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

public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO {
	
	private GeneralUtils generalUtisl = new GeneralUtils();
	private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);
	
	/**
	 * Builds and runs the historical supplier CFD query and maps each row to a result item.
	 */
	public ArrayList<CfdProveedorResultadoVO> getCfdsProveedorHistoricoRedo(CfdProveedorFiltroVO entity, DBSessionTO session) {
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
			
			// With an empty name filter, the pattern "%%" still fails against a NULL RazonSocial.
			// That would drop documents whose supplier row is missing from the LEFT JOIN, so a
			// NULL name is admitted only in this case.
			if (entity.getRazonSocialProveedor().isEmpty()) {
				query.append("OR p.RazonSocial IS NULL) ");
			} else {
				query.append(") ");
			}
			
			query.append("AND p.RFC LIKE ? ");
			// The "(?) IN (column, 0)" pattern lets one placeholder serve as an optional filter.
			// Binding 0 matches every row, and any other value must equal the column. For example,
			// binding 2 keeps only rows with IdTipoComprobante 2.
			query.append("AND (?) IN (cfd.IdTipoComprobante, 0) ");
			query.append("AND (cfd.Folio LIKE ? OR cfd.folio IS NULL) ");
			query.append("AND (cfd.Serie LIKE ? OR cfd.serie IS NULL) ");
			query.append("AND (?) IN (p.diasCredito, 0) ");
			
			if (!generalUtisl.listIsEmpty(entity.getStatusList())) {
				if (entity.getStatusList().size() == 1) {
					if (entity.getStatusList().get(0) > 0) {
						// A single positive status is matched exactly. Zero or a negative value
						// falls back to the default filter, which excludes status 3 but keeps rows
						// with no status.
						query.append("AND (cfd.Estatus = ").append(entity.getStatusList().get(0)).append(") ");
					} else if (entity.getStatusList().get(0) == 0 || entity.getStatusList().get(0) <= 0) {
						query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
					}
				} else {
					StringBuilder sbStatus = new StringBuilder();
					for (Integer s : entity.getStatusList()) {
						sbStatus.append(s).append(",");
					}
					// Several statuses are joined into an IN list, and the trailing comma is
					// removed. For example, [1, 2] becomes "IN (1,2)". This branch only runs when
					// the list has at least two entries, so the list is never empty here.
					query.append("AND (cfd.estatus IN (").append(sbStatus.deleteCharAt(sbStatus.length()-1).toString()).append(")) ");
				}
			} else {
				query.append("AND (cfd.Estatus IS NULL OR cfd.Estatus != 3) ");
			}
			
			if (entity.getEsquema() > 0) {
				query.append(this.appendEsquema(entity.getEsquema()));
			}
			
			// This condition must stay the same as the one guarding the date bindings further
			// down. Otherwise the count of placeholders and the count of bound values drift apart.
			if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
				query.append(this.getAppendFecha(entity.getTipoFecha()));
			}
			
			query.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" ");
			query.append("AND (?) IN (cfd.IdSucursal,0) ");
			query.append("AND cfd.usuario LIKE ? ");
			query.append("AND (?) IN (cfd.idCuentaPago,0) ");
			query.append("AND (?) IN (cfd.idMoneda,0) ");
			query.append("AND cfd.tipoUsuario != 3 ");
			// Grouping by idCfd returns at most one row per document.
			query.append("GROUP BY cfd.idCfd ORDER BY cfd.FechaAceptacion DESC ");
			
			// Placeholders are bound in the order they appear in the SQL, so every optional
			// condition added above must bind its value at the matching spot below. The date range
			// from getAppendFecha is bound after diasCredito and before IdSucursal for this
			// reason.
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(query.toString());
			
			if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
				pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			}
			// Null text filters are concatenated as the literal "null", so each of these getters
			// is expected to return a non-null value. An empty string matches anything.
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
			
			// The statement is logged before execution, so the logged text reflects the bound
			// values.
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds. If a SQLException occurs, the
			// method returns null rather than an empty list, and callers must handle that.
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
				// If no stored due date exists, it is derived from the document date plus the
				// supplier's credit days. For example, a Fecha of the 1st with 30 diasCredito
				// gives a due date of the 31st. If Fecha is also null, plusDays would be called on
				// null, so Fecha must be present whenever vencimiento is absent.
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
			// Resources are closed in reverse order of opening. A failure while closing one is
			// logged and stops the remaining closes.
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
};
