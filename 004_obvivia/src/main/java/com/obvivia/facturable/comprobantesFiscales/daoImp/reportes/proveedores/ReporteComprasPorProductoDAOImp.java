/*
 * Runs one aggregate SQL query over supplier invoice concept lines and returns purchase totals per
 * product, or per project and product when a project filter is set. Optional filter ids are
 * normalized to 0, the query is assembled clause by clause, and the parameters are bound
 * afterwards in the order their placeholders were appended. Amounts are converted by each
 * invoice's exchange rate before they are averaged or summed.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteAbstract;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoComprasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReporteComprasPorProductoDAOImp extends ReporteAbstract{
	
	/**
	 * Returns null, not an empty list, when no rows come back or when the query fails before the
	 * first row is read.
	 */
	public List<ResultadoComprasPorProducto> getComprasPorProducto(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoComprasPorProducto> reportes = null;
        Integer index = 1;

        // These assignments change the caller's filter object, and a 0 id turns its filter off
        // through the (?) IN (column,0) form used below.
        if (filtro.getIdProducto() == null) filtro.setIdProducto(0);
        if (filtro.getIdProyecto() == null) filtro.setIdProyecto(0);
        if (filtro.getIdProveedor() == null) filtro.setIdProveedor(0);
        if (filtro.getIdCentro() == null) filtro.setIdCentro(0);

        try {
        	StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT SUM(c.cantidad) AS Cantidad, c.unidad, cfd.serie, cfd.folio, p.idTipoProducto, c.producto_id, cc.idProyecto, py.nombre as proyectoNombre, tipoProducto, producto, p.codigo, ");
			// A null or zero exchange rate counts as 1; with rate 17.5, valorUnitario 10 and
			// cantidad 3, the subtotal term is 17.5*10*3 = 525.
			strSQL.append("AVG(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.valorUnitario) as valorUnitario, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.valorUnitario * c.cantidad) as subtotal, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.descuento) as descuento, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * importe) as importeNeto ");
			strSQL.append(" FROM tblCfdConceptosProveedor c ");
			strSQL.append("LEFT JOIN tblcfdproveedor cfd ON cfd.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tblProducto p ON c.producto_id = p.idProducto ");		
			strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");
			strSQL.append("LEFT JOIN tblcfdproveedorcc cc ON cc.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN proyectos py ON cc.idProyecto  = py.id ");
			// Bound to 0, 0 IN (idProveedor,0) holds for every row; bound to 5, only rows of
			// supplier 5 match.
			strSQL.append("WHERE (?) IN (cfd.idProveedor,0) ");
			// The range applies only when both dates are set, and the binding below checks the
			// same condition.
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
			}
			// Statuses and invoice types are inlined into the text, so they add no placeholders.
			strSQL.append("AND cfd.estatus NOT IN (").append(EstatusCfdProveedor.getEstatusInvalidos()).append(") ");
			strSQL.append("AND cfd.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND cfd.idEmpresa = ? ");
			strSQL.append("AND (c.producto_id IS NOT NULL AND c.producto_id > 0) ");
			strSQL.append("AND p.paraCompra = 1 ");
			strSQL.append("AND (?) IN (c.producto_id,0) ");
			//Solo agregar estas lineas si se selecciona proyecto o centro en el filtro
			if(filtro.getIdProyecto() > 0) 
				strSQL.append("AND (?) IN (cc.idProyecto,0) ");
			if(filtro.getIdCentro() > 0)
				strSQL.append("AND (?) IN (cc.idCentro,0) ");
			// The type ids from TiposHelper are inlined, so this clause needs no binding.
			if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0)
				strSQL.append("AND p.idTipoProducto in ("+ TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(),session) + ") ");
			
			// With a project filter, one product bought for two projects yields two rows;
			// otherwise all of its lines collapse into one.
			if(filtro.getIdProyecto() <=0) //Para cuando se filtra de forma normal por producto
				strSQL.append("GROUP BY c.producto_id ORDER BY c.producto_id ");
			else //cuando se filtra por producto y proyecto
				strSQL.append("GROUP BY cc.idProyecto, c.producto_id ORDER BY cc.idProyecto, c.producto_id ");
			
			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// Binding order mirrors the append order: supplier, both dates if present, company,
			// product, then project and centre only when above 0.
			pstmt.setInt(index++, filtro.getIdProveedor());
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(index++, filtro.getFechaInicial());
				pstmt.setObject(index++, filtro.getFechaFinal());
			}
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtro.getIdProducto());
			if (filtro.getIdProyecto() > 0)
				pstmt.setInt(index++, filtro.getIdProyecto());
			if (filtro.getIdCentro() > 0)
				pstmt.setInt(index++, filtro.getIdCentro());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is false on an empty result, so the list exists only when rows do.
			if (rs.isBeforeFirst()) 
				reportes = new ArrayList<ResultadoComprasPorProducto>();

			while (rs.next()) {
				ResultadoComprasPorProducto consulta = new ResultadoComprasPorProducto();
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				consulta.setUnidad(rs.getString("unidad"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setDescripcion(rs.getString("producto"));
				consulta.setCodigoProducto(rs.getString("p.codigo"));
				if (consulta.getDescripcion() != null) 
					consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
				consulta.setProyectoNombre(rs.getString("proyectoNombre"));
				consulta.setValorUnitario(rs.getBigDecimal("valorUnitario"));
				consulta.setDescuento(rs.getBigDecimal("descuento"));
				// importe takes the converted pre-discount subtotal, while importeNeto takes the
				// converted sum of the importe column.
				consulta.setImporte(rs.getBigDecimal("subtotal"));
				consulta.setImporteNeto(rs.getBigDecimal("importeNeto"));

				reportes.add(consulta);
			}
		} catch (SQLException e) {
			// The error is logged with the statement text and not rethrown, so the method returns
			// whatever reportes holds at this point.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

        return reportes;
    }

}
