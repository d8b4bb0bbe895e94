/*
 * Runs one aggregate SQL query over supplier invoice concept lines and returns a row per supplier,
 * invoice serie and folio, and product, split further by project when a project filter is set.
 * Each row carries the supplier's name, the invoice date and the reference of the invoice's newest
 * payment. The query is assembled clause by clause, and its parameters are bound afterwards in the
 * same order; amounts are converted by each invoice's exchange rate.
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

public class ReporteComprasProveedorDAOImp extends ReporteAbstract {

    /**
     * Returns null when no rows come back or when the query fails before the first row; the
     * connection comes from the inherited getConnection.
     */
    public List<ResultadoComprasPorProducto> getComprasPorProveedorProducto(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoComprasPorProducto> reportes = null;
        Integer index = 1;

        // Nulls become 0 in the caller's filter object, and a 0 disables the matching (?) IN
        // (column,0) clause.
        if (filtro.getIdProducto() == null) filtro.setIdProducto(0);
        if (filtro.getIdProyecto() == null) filtro.setIdProyecto(0);
        if (filtro.getIdProveedor() == null) filtro.setIdProveedor(0);
        if (filtro.getIdCentro() == null) filtro.setIdCentro(0);

        try {
        	StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cfd.serie,cfd.folio,SUM(c.cantidad) AS Cantidad, p.idTipoProducto, c.producto_id, cc.idProyecto, ");
			strSQL.append("pv.razonSocial, py.nombre as proyectoNombre, tipoProducto, p.producto, p.codigo, cfd.fecha, pago.referencia, c.unidad, ");
			// The expression if(IFNULL(tipoCambio,1)=0,1,tipoCambio) uses 1 for a null or zero
			// rate; a rate of 20 turns a 2-unit line priced at 5 into a subtotal of 200.
			strSQL.append("AVG(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.valorUnitario) as valorUnitario, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.valorUnitario * c.cantidad) as subtotal, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.descuento) as descuento, ");
			strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * importe) as importeNeto ");
			strSQL.append(" FROM tblCfdConceptosProveedor c ");
			strSQL.append("LEFT JOIN tblcfdproveedor cfd ON cfd.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tblProducto p ON c.producto_id = p.idProducto ");
			strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");		
			strSQL.append("LEFT JOIN tblcfdproveedorcc cc ON cc.idCfd = c.idCfd ");
			// The subquery takes the newest payment row of each invoice before joining, so every
			// invoice gets its own latest reference.
			strSQL.append("LEFT JOIN (select p1.idCfdProveedor, p1.referencia from tblPagoProveedor p1 where p1.idPago = (select max(p2.idPago) from tblPagoProveedor p2 where p2.idCfdProveedor = p1.idCfdProveedor)) as pago on cfd.idCfd = pago.idCfdProveedor ");
			strSQL.append("LEFT JOIN proyectos py ON cc.idProyecto  = py.id ");
			strSQL.append("LEFT JOIN tblProveedor pv ON cfd.idProveedor  = pv.idProveedor ");
			// 0 IN (idProveedor,0) is always true, so a supplier id of 0 keeps every supplier.
			strSQL.append("WHERE (?) IN (cfd.idProveedor,0) ");
			// Both dates must be set for the range to apply; a single date is ignored.
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
			}
			// These lists are inlined, so they need no binding.
			strSQL.append("AND cfd.estatus NOT IN (").append(EstatusCfdProveedor.getEstatusInvalidos()).append(") ");
			strSQL.append("AND cfd.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND cfd.idEmpresa = ? ");
			strSQL.append("AND (c.producto_id IS NOT NULL AND c.producto_id > 0) ");
			strSQL.append("AND p.paraCompra = 1 ");
			strSQL.append("AND (?) IN (c.producto_id,0) ");
			if(filtro.getIdProyecto() > 0) //Verificamos si aplica el filtro de proyecto para no agregar esta linea cuando no se necesite  
				strSQL.append("AND (?) IN (cc.idProyecto,0) ");
			if(filtro.getIdCentro() > 0)  
				strSQL.append("AND (?) IN (cc.idCentro,0) ");
			// TiposHelper's type list is inlined, so no placeholder is added.
			if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) 
				strSQL.append("AND p.idTipoProducto in ("+ TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(),session) + ") ");
			
			// Grouping by serie and folio keeps each invoice apart, so the same product on two
			// invoices gives two rows; with a project filter, the project leads both the grouping
			// and the ordering.
			if(filtro.getIdProyecto() <=0) //Generamos nuestro group by segun los filtros que lleguen 
				strSQL.append("GROUP BY pv.idProveedor, cfd.serie, cfd.folio, c.producto_id ORDER BY pv.idProveedor, cfd.serie, cfd.folio, c.producto_id ");
			else
				strSQL.append("GROUP BY cc.idProyecto, pv.idProveedor, cfd.serie, cfd.folio, c.producto_id ORDER BY cc.idProyecto, pv.idProveedor, cfd.serie, cfd.folio, c.producto_id ");
			
			conn = this.getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// Each setter must match its placeholder's position: supplier, dates when both are
			// set, company, product, then project and centre only when above 0.
			pstmt.setInt(index++,filtro.getIdProveedor());
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(index++, filtro.getFechaInicial());
				pstmt.setObject(index++, filtro.getFechaFinal());
			}
			pstmt.setInt(index++,session.getIdEmpresa());
			pstmt.setInt(index++, filtro.getIdProducto());
			if(filtro.getIdProyecto() > 0)
				pstmt.setInt(index++, filtro.getIdProyecto());
			if(filtro.getIdCentro() > 0)
				pstmt.setInt(index++, filtro.getIdCentro());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only when the result has rows.
			if (rs.isBeforeFirst())
				reportes = new ArrayList<ResultadoComprasPorProducto>();

			while (rs.next()) {
				ResultadoComprasPorProducto consulta = new ResultadoComprasPorProducto();
				consulta.setFolio(rs.getString("folio"));
				consulta.setSerie(rs.getString("serie"));
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				consulta.setUnidad(rs.getString("unidad"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setDescripcion(rs.getString("producto"));
				// The invoice date is read as a LocalDateTime and formatted with
				// DateUtils.DB_FORMATTER_24.
				consulta.setFecha(DateUtils.DB_FORMATTER_24.format(rs.getObject("fecha", LocalDateTime.class)));
				if(consulta.getDescripcion()!= null)
					consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
				consulta.setProyectoNombre(rs.getString("proyectoNombre"));
				consulta.setProveedorNombre(rs.getString("razonSocial"));
				// This is null when the invoice has no payment, since the payment join is a LEFT
				// JOIN.
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setValorUnitario(rs.getBigDecimal("valorUnitario"));
				consulta.setDescuento(rs.getBigDecimal("descuento"));
				// importe gets the converted pre-discount subtotal, and importeNeto gets the
				// converted sum of importe.
				consulta.setImporte(rs.getBigDecimal("subtotal"));
				consulta.setImporteNeto(rs.getBigDecimal("importeNeto"));

				reportes.add(consulta);
			}
		} catch (SQLException e) {
			// The error is logged with the statement text and swallowed, so the method returns the
			// list as far as it was filled.
			log.error(e.getMessage()+ " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
