/*
 * Builds and runs a per-invoice, per-product profit report over the concepts of issued invoices.
 * The method builds the SQL text piece by piece, with optional currency columns, an optional
 * product search and separate branches for classified and unclassified concepts. It passes the
 * text to getList together with a lambda that binds the placeholders, and getBinder turns each row
 * into a ResultadoAnalisisMargen. Each optional piece is decided twice, once when its text is
 * appended and once when its value is bound. The conditions in both places must stay identical, or
 * the placeholder positions shift.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisMargen;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

public class ReporteAnalisisMargenDAOImp  extends AbstractDAO {
    private DateUtils dateUtils = new DateUtils();
    private final GeneralUtils generalUtils = new GeneralUtils();

    public List<ResultadoAnalisisMargen> getReporteProductoAnalisisMargen(FiltroReporteVentasProductoVO filtro, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT d.serie, d.folio, SUM(c.cantidad) AS Cantidad, p.idTipoProducto, c.idProducto, tipoProducto, producto, p.codigo, ");
		strSQL.append("p.codigoBarras, SUM( c.valorUnitario * Cantidad )as importeVentaF, p.costoBase, ");
		// Discounts and taxes are scaled by the document's exchange rate, which falls back to 1
		// when it is null or zero. For example, a rate of 20 and a discount of 5 add 100, while a
		// rate of 0 adds 5.
		strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.descuento) as descuento, ");
		strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(traslados.importe,0)) as traslados, ");
		strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(retenciones.importe,0)) as retenciones, ");
		strSQL.append("SUM(c.importeNeto) as importeFinalF, ");
		// A missing costoBase counts as 0, so a concept without a cost adds its whole net amount
		// to utilidad.
		strSQL.append("SUM(IFNULL(p.costoBase,0) * Cantidad)  as costoTotal, ");
		strSQL.append("SUM(c.importeNeto - (IFNULL(p.costoBase,0) * Cantidad))  as utilidad, ");
		// Margin is total profit divided by total cost of the group. Example: net 150 against cost
		// 100 gives 0.5.
		strSQL.append("(SUM(c.importeNeto - (IFNULL(p.costoBase,0) * Cantidad)) / SUM(IFNULL(p.costoBase,0) * Cantidad)) as margen ");
		
		// Adds one extra column per requested currency, named m0, m1 and so on by list position.
		// The numbering must match the aliases of the joins built below.
		if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
			for (int moneda = 0; moneda < filtro.getMonedas().size(); moneda++) {
				strSQL.append(",sum( m").append(moneda).append(".importe) AS m").append(moneda);
			}
		} 
		
		strSQL.append(" FROM tblCfdConcepto c ");
		// Tax type 2 feeds traslados and type 1 feeds retenciones. The LEFT JOINs keep concepts
		// that have no taxes, and their NULL amounts are turned into 0 in the select list.
		strSQL.append("LEFT JOIN (SELECT c.idCfdConcepto, i.idImpuesto, i.idTipoImpuesto, SUM(IFNULL(Importe,0)) AS Importe ");
		strSQL.append("FROM tblCfdImpuesto c JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto AND idTipoImpuesto = 2 GROUP BY IdCfdConcepto) AS traslados ON traslados.idCfdConcepto = c.idCfdConcepto ");
		strSQL.append("LEFT JOIN (SELECT c.idCfdConcepto, i.idImpuesto, i.idTipoImpuesto, SUM(IFNULL(Importe,0)) AS Importe ");
		strSQL.append("FROM tblCfdImpuesto c JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto AND idTipoImpuesto = 1 GROUP BY IdCfdConcepto) AS retenciones ON retenciones.idCfdConcepto = c.idCfdConcepto ");
		strSQL.append("LEFT JOIN tblCfd cfd ON cfd.idCfd = c.idCfd ");
		strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = cfd.idDocumento ");
		strSQL.append("LEFT JOIN tblProducto p ON c.idProducto = p.idProducto ");
		strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");
		
		if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
			for (int moneda = 0; moneda < filtro.getMonedas().size(); moneda++) {
				// Each currency subquery sums importeNeto per concept only for CFDs in that
				// currency. A concept in another currency gets NULL from this join and adds
				// nothing to that column. The idMoneda is written into the SQL text rather than
				// bound.
				strSQL.append("LEFT JOIN (SELECT con.idCfdConcepto, (SUM(importeNeto)) AS importe FROM tblCfdConcepto con ");
				strSQL.append("LEFT JOIN tblCfd c ON c.idCfd = con.idCfd ");
				strSQL.append("WHERE idMoneda = ").append(filtro.getMonedas().get(moneda).getidMoneda()).append(" ");
				strSQL.append("GROUP BY con.idCfdConcepto) AS m").append(moneda).append(" ON m").append(moneda)
						.append(".idCfdConcepto = c.idCfdConcepto ");
			}
		}
		// A bound value of 0 makes this condition true for every receptor, so idCliente 0 means
		// any client, while any other value must equal d.idReceptor. The product placeholder below
		// works the same way.
		strSQL.append("WHERE (?) IN (d.idReceptor,0) ");
		strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");
		strSQL.append("AND cfd.tipoReceptor = 1 ");
		if(filtro.getBusquedaCompuestaProducto() != null && filtro.getBusquedaCompuestaProducto().length() > 0){
			// The code match ignores case, but the barcode column is compared as stored against
			// the lowercased pattern.
			strSQL.append("AND (LOWER(p.codigo) LIKE LOWER(?) OR p.codigoBarras LIKE (?)) ");
		}
		strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
		strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
		strSQL.append("AND d.idEmpresa = ? ");
		strSQL.append("AND cfd.cancelada is null ");
		// Unclassified mode keeps only concepts with no product and appends no product
		// placeholder, GROUP BY or ORDER BY. The other mode requires a positive product id and
		// groups by CFD and NoIdentificacion.
		if(filtro.getNoClasificados()) {
			strSQL.append("AND (c.idProducto IS NULL OR c.idProducto = 0) ");
		} 
		if(! filtro.getNoClasificados()) {
			strSQL.append("AND (?) IN (c.idProducto,0) ");
		
			if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
				// The product-type id list from TiposHelper is placed directly in the IN clause,
				// so it adds no placeholder.
				strSQL.append("AND p.idTipoProducto in ("+ TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session)+") ");
			}
			strSQL.append("AND c.idProducto IS NOT NULL ");
			strSQL.append("AND c.idProducto > 0 ");
			
			strSQL.append("GROUP BY c.idCfd, c.NoIdentificacion  ORDER BY c.idCfd, c.NoIdentificacion; ");
		}
        
        // Values are bound in placeholder order: client, start date, end date, the two search
        // patterns when present, company, and then the product id, which is bound only in
        // classified mode.
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int index = 1;            
            pstmt.setInt(index ++, filtro.getIdCliente());
            pstmt.setObject(index ++, filtro.getFechaInicial());
            pstmt.setObject(index ++, filtro.getFechaFinal());
            if(filtro.getBusquedaCompuestaProducto() != null && filtro.getBusquedaCompuestaProducto().length() > 0){
    			// The term is lowercased and wrapped as %term%, and the same pattern is bound for
    			// both the code and the barcode.
    			pstmt.setString(index ++, String.format("%%%s%%", filtro.getBusquedaCompuestaProducto().toLowerCase()));
    			pstmt.setString(index ++, String.format("%%%s%%", filtro.getBusquedaCompuestaProducto().toLowerCase()));
    		}
            pstmt.setInt(index ++, session.getIdEmpresa());
            if(!filtro.getNoClasificados()) {
    			pstmt.setInt(index ++, filtro.getIdProducto());
    		}
        }, getBinder());
    }
    
    
    /**
     * Reads each row by column label. valorUnitario receives importeVentaF, which is the summed
     * unit value times quantity.
     */
    private QueryBinder<ResultadoAnalisisMargen> getBinder(){
        return rs -> {
			ResultadoAnalisisMargen consulta = new ResultadoAnalisisMargen();
        	consulta.setFolio(rs.getString("d.folio"));
        	consulta.setSerie(rs.getString("d.serie"));
        	consulta.setDescripcion(rs.getString("producto"));
			consulta.setCategoria(rs.getString("tipoProducto"));
			consulta.setCodigo(rs.getString("codigo"));
        	consulta.setCantidad(rs.getBigDecimal("Cantidad"));
        	consulta.setValorUnitario(rs.getBigDecimal("importeVentaF"));
        	consulta.setDescuento(rs.getBigDecimal("descuento"));
        	consulta.setTraslados(rs.getBigDecimal("traslados"));
        	consulta.setRetenciones(rs.getBigDecimal("retenciones"));
        	consulta.setPrecioFinal(rs.getBigDecimal("importeFinalF"));
        	consulta.setCostoUnitarioBase(rs.getBigDecimal("p.costoBase"));
        	consulta.setCostoTotal(rs.getBigDecimal("costoTotal"));
        	consulta.setMargenVenta(rs.getBigDecimal("margen"));
        	consulta.setUtilidadVenta(rs.getBigDecimal("utilidad"));
        	return consulta;
		};
    }
    
}
