/*
 * Builds a purchases-by-product report from supplier invoice concept lines. One parameterized SQL
 * query joins each concept to its invoice, product, product type, cost-centre allocation, project
 * and supplier. It filters by company, invoice status and type, and by optional supplier, product,
 * project, centre and date filters. Amounts are converted with the invoice exchange rate and
 * summed per product and invoice, with the project added when one is filtered. Each row is mapped
 * into a ResultadoComprasPorProducto.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteAbstract;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoComprasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ReporteComprasProveedorProductoDAOImp extends ReporteAbstract {

	/**
	 * Returns null, not an empty list, when no rows match or a SQLException is caught, since
	 * errors are only logged. It also changes the caller's filtro, writing 0 into null ids.
	 */
	public List<ResultadoComprasPorProducto> getComprasPorProveedorProducto(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoComprasPorProducto> reportes = null;
		// Next placeholder position; the binding steps below must follow the same order and
		// conditions as the appended clauses.
		Integer index = 1;

		// Zero acts as "all" in the "(?) IN (column,0)" clauses, and it lets the later "> 0"
		// checks unbox without a null.
		if (filtro.getIdProducto() == null) {
			filtro.setIdProducto(0);
		}
		if (filtro.getIdProyecto() == null) {
			filtro.setIdProyecto(0);
		}
		if (filtro.getIdProveedor() == null) {
			filtro.setIdProveedor(0);
		}
		if (filtro.getIdCentro() == null) {
			filtro.setIdCentro(0);
		}

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append(
					"SELECT cfd.serie,cfd.folio, SUM(c.cantidad) AS Cantidad, p.idTipoProducto, c.producto_id, cc.idProyecto, ");
			strSQL.append(
					"pv.razonSocial, py.nombre as proyectoNombre, tipoProducto, p.producto, p.codigo, cfd.fecha, ");
			// A null or zero exchange rate counts as 1: tipoCambio 20 with valorUnitario 5 gives
			// 100, while a null rate gives 5.
			strSQL.append("AVG(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.valorUnitario) as valorUnitario, ");
			strSQL.append(
					"SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.valorUnitario * c.cantidad) as subtotal, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.descuento) as descuento, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * importe) as importeNeto ");
			strSQL.append(" FROM tblCfdConceptosProveedor c ");
			strSQL.append("LEFT JOIN tblcfdproveedor cfd ON cfd.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tblProducto p ON c.producto_id = p.idProducto ");
			strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");
			strSQL.append("LEFT JOIN tblcfdproveedorcc cc ON cc.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN proyectos py ON cc.idProyecto  = py.id ");
			strSQL.append("LEFT JOIN tblProveedor pv ON cfd.idProveedor  = pv.idProveedor ");
			// With 0 bound, the list holds 0 and the test is true for every supplier; any other
			// value must equal cfd.idProveedor.
			strSQL.append("WHERE (?) IN (cfd.idProveedor,0) ");

			// The range is applied only when both dates are present; a single date is ignored.
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
			}

			// Status and invoice-type lists are concatenated from the enum helpers rather than
			// bound as parameters.
			strSQL.append("AND cfd.estatus NOT IN (").append(EstatusCfdProveedor.getEstatusInvalidos()).append(") ");
			strSQL.append("AND cfd.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND cfd.idEmpresa = ? ");
			strSQL.append("AND (c.producto_id IS NOT NULL AND c.producto_id > 0) ");
			strSQL.append("AND p.paraCompra = 1 ");
			strSQL.append("AND (?) IN (c.producto_id,0) ");

			// These placeholders exist only for positive ids, which is why binding repeats the
			// same checks.
			if (filtro.getIdProyecto() > 0) {
				strSQL.append("AND (?) IN (cc.idProyecto,0) ");
			}
			if (filtro.getIdCentro() > 0) {
				strSQL.append("AND (?) IN (cc.idCentro,0) ");
			}
			if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
			// Without a project filter, allocations of one invoice to several projects fall into
			// one group; with it, the project leads the grouping and ordering.
			if (filtro.getIdProyecto() <= 0) {
				strSQL.append(
						"GROUP BY c.producto_id, cfd.serie, cfd.folio, pv.idProveedor ORDER BY c.producto_id, cfd.serie, cfd.folio, pv.idProveedor ");
			} else {
				strSQL.append(
						"GROUP BY cc.idProyecto, c.producto_id, cfd.serie, cfd.folio, pv.idProveedor ORDER BY cc.idProyecto, c.producto_id, cfd.serie, cfd.folio, pv.idProveedor ");
			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Proveedor (0 = todos)
			pstmt.setInt(index++, filtro.getIdProveedor());

			// Fechas
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(index++, filtro.getFechaInicial());
				pstmt.setObject(index++, filtro.getFechaFinal());
			}
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtro.getIdProducto());

			if (filtro.getIdProyecto() > 0) {
				pstmt.setInt(index++, filtro.getIdProyecto());
			}
			if (filtro.getIdCentro() > 0) {
				pstmt.setInt(index++, filtro.getIdCentro());
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only when rows exist, so an empty result returns null.
			if (rs.isBeforeFirst()) {
				reportes = new ArrayList<>();
			}
			while (rs.next()) {
				ResultadoComprasPorProducto consulta = new ResultadoComprasPorProducto();
				consulta.setFolio(rs.getString("folio"));
				consulta.setSerie(rs.getString("serie"));
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setDescripcion(rs.getString("producto"));
				// Formats the invoice timestamp with DB_FORMATTER_24.
				consulta.setFecha(DateUtils.DB_FORMATTER_24.format(rs.getObject("fecha", LocalDateTime.class)));
				if (consulta.getDescripcion() != null) {
					// HTML line breaks in the product text become spaces for display.
					consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
				}
				consulta.setProyectoNombre(rs.getString("proyectoNombre"));
				consulta.setDescuento(rs.getBigDecimal("descuento"));
				// importe receives the converted quantity times unit value, while importeNeto
				// receives the converted sum of the concept's own importe column.
				consulta.setImporte(rs.getBigDecimal("subtotal"));
				consulta.setImporteNeto(rs.getBigDecimal("importeNeto"));
				consulta.setProveedorNombre(rs.getString("razonSocial"));
				consulta.setValorUnitario(rs.getBigDecimal("valorUnitario"));
				reportes.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Closes in reverse order of opening; a failure while closing is logged, and the
			// collected result is still returned.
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
		return reportes;
	}

}
