/*
 * Builds a comparative sales report as an Excel-ready value object for one company. It runs one
 * aggregated MySQL query over invoice line history, grouped by product type and by a key chosen by
 * the comparison type (year, day, month, week or seller number). It then pivots the rows into one
 * report row per product type, with a Cantidad/Importe column pair per key. The connection comes
 * from the inherited getConnection, and SQL errors are logged instead of thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.export.ReporteColumna;
import com.obvivia.facturable.toolkit.export.ReporteEncabezado;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;
import com.obvivia.facturable.toolkit.export.ReporteRenglon;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteVentasComparativoDAOImp extends ReporteAbstract {
	private static final Logger logger = LoggerFactory.getLogger(ReporteVentasComparativoDAOImp.class);

	/**
	 * Returns a report even when the query fails, with the title already set and any columns or
	 * rows built before the error. The filter's comparison type must be non-null because every
	 * switch dereferences it.
	 */
	public ReporteExcelVO getReporteVentasComparativo(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteExcelVO resultado = new ReporteExcelVO();
		resultado.setDescripcion("Reporte de Ventas Comparativo por ");
		resultado.setAutor(filtro.getAutor());
		resultado.setNombreArchivo("RptVtaComp");
		
		switch (filtro.getTipoComparativo()) {
		case ANUAL:
			resultado.setDescripcion(resultado.getDescripcion().concat(" A\u00f1o por Categor\u00eda"));
			break;
		case DIARIO:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Dia por Categor\u00eda"));
			break;
		case MENSUAL:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Mes por Categor\u00eda"));
			break;
		case SEMANAL:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Semana por Categor\u00eda"));
			break;
		case VENDEDOR:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Vendedor por Categor\u00eda"));
			break;
		}
		// The line break separates the title from the date range text appended later, when both
		// dates are given.
		resultado.setDescripcion(resultado.getDescripcion().concat("\n\r"));
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append(" c.tipoProducto, ");
			// The alias acumulador is the pivot key read back from each row. DIARIO also selects
			// anio, mes and dia so grouping and ordering use numbers, while acumulador is an
			// unpadded year-month-day string. VENDEDOR groups by h.vendedor but uses the seller
			// number as its key.
			switch (filtro.getTipoComparativo()) {
			case ANUAL:
				strSQL.append(" YEAR(h.fecha) as acumulador, ");
				break;
			case DIARIO:
				strSQL.append(" YEAR(h.fecha) as anio, month(h.fecha) as mes, dayofmonth(h.fecha) as dia, CONCAT(YEAR(h.fecha),'-',month(h.fecha),'-',dayofmonth(h.fecha)) as acumulador, ");
				break;
			case MENSUAL:
				strSQL.append(" month(h.fecha) as acumulador, ");
				break;
			case SEMANAL:
				strSQL.append(" WEEK(h.fecha) as acumulador, ");
				break;
			case VENDEDOR:
				strSQL.append(" h.vendedor, ven.numeroVendedor as acumulador, ");
				break;
			}
			strSQL.append(" SUM(c.totalPesos) AS totalPesos, ");
			strSQL.append(" SUM(c.totalPeso) AS totalPeso, ");
			strSQL.append(" SUM(c.cantidad) AS totalCantidad ");
			strSQL.append("FROM tblhistoricoreportespartidacfd c ");
			strSQL.append(" LEFT OUTER JOIN tblhistoricoreportescfd h on c.idCfd = h.idCfd ");
			strSQL.append(" LEFT JOIN tblvendedor ven on h.idVendedor = ven.idvendedor ");
			// The always-true condition lets every later filter start with AND.
			strSQL.append("WHERE 1=1 ");
			// These values are concatenated into the SQL, not bound, so they use no placeholder
			// index. Only h.idEmpresa below takes the first placeholder.
			strSQL.append("AND h.idTipoOrigen = "+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+" ");
			strSQL.append("AND h.idTipoComprobante in ("+TiposComprobante.getTiposComprobanteFactura()+")");
			strSQL.append("AND h.idEstatus NOT IN ("+EstatusDocumento.getEstatusInvalidos()+")");
			strSQL.append("AND h.idEmpresa = ? ");
			
			// The date range applies only when both bounds are present. A single bound is ignored
			// here and in the binding block.
			if(filtro.getFechaInicial()!=null && filtro.getFechaFinal()!=null){
				strSQL.append(" AND h.fecha >= ? ");
				strSQL.append(" AND h.fecha <= ? ");
				resultado.setDescripcion(resultado.getDescripcion().concat("Fecha Desde : "+DateUtils.READABLE_FORMATTER.format(filtro.getFechaInicial())+" Hasta:"+DateUtils.READABLE_FORMATTER.format(filtro.getFechaFinal())));
			}
			if(filtro.getIdCliente()!=null && filtro.getIdCliente()>0){
				strSQL.append(" AND h.idCliente = ? ");
			}
			if (filtro.getIdVendedor()!=null && filtro.getIdVendedor()>0) {
				strSQL.append(" AND h.idVendedor = ? ");
			}
			if (filtro.getIdProducto()!=null && filtro.getIdProducto()>0) {
				strSQL.append(" AND c.idProducto = ? ");
			}
			if (filtro.getIdTipoProducto()!=null && filtro.getIdTipoProducto()>0) {
				// The product type list comes from TiposHelper as SQL text, so, unlike the other
				// optional filters, it has no matching bind step below.
				strSQL.append(" AND c.idTipoProducto in (" +TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session)+") ");
			}
			if (filtro.getIdMoneda()!=null && filtro.getIdMoneda()>0) {
				strSQL.append(" AND (?) in (h.idMoneda,0) ");
			}
			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty()) {
				// With "Sin Serie" the placeholder still receives that literal, and rows with an
				// empty serie are also matched.
				strSQL.append("Sin Serie".equals(filtro.getSerie())? "and (h.serie = ? OR h.serie='')" : "and h.serie = ? ");
			}
			
			// The ORDER BY keeps each product type's rows together and in key order, which the
			// header-building loop depends on.
			switch (filtro.getTipoComparativo()) {
			case ANUAL:
				strSQL.append(" GROUP BY c.tipoProducto, acumulador ");
				strSQL.append(" ORDER BY c.tipoProducto, acumulador ");
				break;
			case DIARIO:
				strSQL.append(" GROUP BY c.tipoProducto, anio, mes, dia ");
				strSQL.append(" ORDER BY c.tipoProducto, anio, mes, dia ");
				break;
			case MENSUAL:
				strSQL.append(" GROUP BY c.tipoProducto, acumulador ");
				strSQL.append(" ORDER BY c.tipoProducto, acumulador ");
				break;
			case SEMANAL:
				strSQL.append(" GROUP BY c.tipoProducto, acumulador ");
				strSQL.append(" ORDER BY c.tipoProducto, acumulador ");
				break;
			case VENDEDOR:
				strSQL.append(" GROUP BY c.tipoProducto, h.vendedor ");
				strSQL.append(" ORDER BY c.tipoProducto, h.vendedor");
				break;
			}
			
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// This is a running placeholder counter shared by every optional filter, so the bind
			// order must mirror the append order above. Example: with a date range and a client,
			// company is 1, dates are 2 and 3, and client is 4.
			Integer indiceEmpresa = 1;
			pstmt.setInt(indiceEmpresa++, session.getIdEmpresa());
			if(filtro.getFechaInicial()!=null && filtro.getFechaFinal()!=null){
				Integer indiceFechaInicial = indiceEmpresa++;
				// The time part of each bound is dropped: the start becomes midnight and the end
				// becomes 23:59:59, so the whole final day is included.
				pstmt.setObject(indiceFechaInicial,filtro.getFechaInicial().toLocalDate().atStartOfDay());
				Integer indiceFechaFinal = indiceEmpresa++;
				pstmt.setObject(indiceFechaFinal,filtro.getFechaFinal().toLocalDate().atTime(23, 59, 59));
			}
			if(filtro.getIdCliente()!=null && filtro.getIdCliente()>0){
				Integer indiceCliente = indiceEmpresa++;
				pstmt.setInt(indiceCliente, filtro.getIdCliente());
			}
			if (filtro.getIdVendedor()!=null && filtro.getIdVendedor()>0) {
				Integer indiceVendedor = indiceEmpresa++;
				pstmt.setInt(indiceVendedor, filtro.getIdVendedor());
			}
			if (filtro.getIdProducto()!=null && filtro.getIdProducto()>0) {
				Integer indiceProducto = indiceEmpresa++;
				pstmt.setInt(indiceProducto, filtro.getIdProducto());
			}
			if (filtro.getIdMoneda()!=null && filtro.getIdMoneda()>0) {
				Integer indiceMoneda = indiceEmpresa++;
				pstmt.setInt(indiceMoneda, filtro.getIdMoneda());
			}

			if (filtro.getSerie()!=null && !filtro.getSerie().isEmpty()) {
				Integer indiceSerie = indiceEmpresa++;
				pstmt.setString(indiceSerie, filtro.getSerie());
			}
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			String categoria = "";
			String acumulador = "";
			// Column headers come first from the first category's rows, in key order. Keys first
			// seen in a later tipoProducto are appended after them.
			boolean armarEncabezados = true;
			ArrayList<String> encabezados = new ArrayList<String>();
			String[] subencabezados = {"Cantidad","Importe"};
			
			//Map<Tipo Producto, Lista de relgones[Map<encabezado,valor dato>]>
			Map<String, List<Map<String, Object>>> renglones = new HashMap<String, List<Map<String, Object>>>();
			
			// Each row is one product type and key with its summed quantity and amount. The loop
			// builds the header key list and the per-category cell data together.
			while (rs.next()) {
				if (armarEncabezados) {
					// The first row of a new category turns header collection off, and that same
					// row still reaches the check below, so its key is added if unseen. Example:
					// rows (A,1),(A,2),(B,1),(B,3) give headers 1, 2, 3.
					if (!rs.getString("tipoPRoducto").equals(categoria) && categoria.length() > 0) {
						//no debo armar el encabezado más, ya se metió un registro de otra categoria
						armarEncabezados = false;
					}else{
						if (categoria.length() <= 0) {
							categoria = rs.getString("tipoPRoducto");
						}
						// Objects.equals avoids a null dereference when acumulador is null, as the
						// LEFT JOIN can produce for a seller with no number.
						if (!Objects.equals(rs.getString("acumulador"), acumulador)) {
							//encabezado por cada acumulador que venga
							encabezados.add(rs.getString("acumulador"));
							acumulador = rs.getString("acumulador");
						}
						categoria = rs.getString("tipoPRoducto");
					}
				}
				if (!armarEncabezados && !encabezados.contains(rs.getString("acumulador"))) {
					encabezados.add(rs.getString("acumulador"));
				}
				
				String tipoProducto = rs.getString("tipoProducto");
				String encabezado = rs.getString("acumulador");
				BigDecimal totalCantidad = rs.getBigDecimal("totalCantidad");
				BigDecimal totalPesos = rs.getBigDecimal("totalPesos");
				if(!renglones.containsKey(tipoProducto)){
					renglones.put(tipoProducto,new ArrayList<Map<String, Object>>());
				}
				Map<String, Object> datos = new HashMap<String, Object>();
				// The label stored per cell must match the header text built below, or the cell
				// will not line up with its column. A month number becomes its short name from
				// MesesBalanza. WEEK() counts from 0, so week 0 becomes "Sem 1".
				if (filtro.getTipoComparativo().equals(TipoComparativo.MENSUAL))
					datos.put("encabezado", MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto());
				else if (filtro.getTipoComparativo().equals(TipoComparativo.SEMANAL))
					datos.put("encabezado", "Sem "+(Integer.parseInt(encabezado)+1));
				else datos.put("encabezado", encabezado);
				datos.put("totalCantidad", totalCantidad);
				datos.put("totalPesos", totalPesos);
				renglones.get(tipoProducto).add(datos);
			}
			//TODO: Debo Rellenar los renglones vacios con 0
			resultado.getColumnas().add(new ReporteEncabezado("descripcion"));
			// Each key gets two headers, "<label>-Cantidad" and "<label>-Importe", in the order
			// collected above, using the same label rules as the cells.
			for(String encabezado:encabezados){
				if (filtro.getTipoComparativo().equals(TipoComparativo.MENSUAL)) {
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s",MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto(),"Cantidad")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s",MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto(),"Importe")));
				}else if (filtro.getTipoComparativo().equals(TipoComparativo.SEMANAL)) {
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s","Sem "+(Integer.parseInt(encabezado)+1),"Cantidad")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s","Sem "+(Integer.parseInt(encabezado)+1),"Importe")));
				}
				else{
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s",encabezado,"Cantidad")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s",encabezado,"Importe")));
				}
			}
			
			
			
			// Iterating a HashMap means product type rows come out in no particular order. Each
			// row only has columns for the keys that category actually had, in SQL order.
			for (Map.Entry<String, List<Map<String, Object>>> renglon:renglones.entrySet()) {
				List<Map<String, Object>> registros = renglon.getValue();
				List<ReporteColumna> columnas = new ArrayList<ReporteColumna>();
				for (Map<String, Object> registro:registros) {
					Map<Object,TiposCeldas> columnaCantidad = new HashMap<Object,TiposCeldas>();
					// Each cell is a one-entry map from its value to a cell type. MONTO_SIN_SUMA
					// is used for both quantity and amount.
					columnaCantidad.put((BigDecimal)registro.get("totalCantidad"),TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s",(String)registro.get("encabezado"),"Cantidad"), columnaCantidad));
					Map<Object,TiposCeldas> columnaImporte = new HashMap<Object,TiposCeldas>();
					columnaImporte.put((BigDecimal)registro.get("totalPesos"),TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s",(String)registro.get("encabezado"),"Importe"), columnaImporte));
				}
				// The product type string is the row label and fills the descripcion column.
				resultado.getRenglones().add(new ReporteRenglon(renglon.getKey(),columnas));
			}
			
		} catch (SQLException e) {
			// The statement text is logged next to the message so the failing SQL with its bound
			// values can be seen. Nothing is rethrown.
			logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try {
				// Resources are closed in the reverse of the order they were opened.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return resultado;
	}

}
