/*
 * Builds a spreadsheet that compares invoiced sales by product, with one row per producto and an
 * Importe/Promedio column pair for each seller, month, week, day or year. The single method first
 * builds a grouped SQL query whose select, group and order clauses depend on the comparison type.
 * It binds parameters in the same order the optional filters were appended, then pivots the
 * grouped rows into a header list and per-product cell lists before filling the ReporteExcelVO.
 * SQL errors are logged, not thrown, so the caller gets whatever had been filled in before the
 * failure.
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

public class ReporteVentasComparativoVendedorProductoDAOImp extends ReporteAbstract
{
	private static final Logger log	= LoggerFactory.getLogger(ReporteVentasComparativoVendedorProductoDAOImp.class);

	/**
	 * The session supplies both the company id bound to the first placeholder and the connection,
	 * while filtro decides the shape of the query. filtro.getTipoComparativo() must not be null,
	 * because switching on a null enum throws before any query runs.
	 */
	public ReporteExcelVO getReporteVentasComparativoVendedorProducto(FiltroReporteVO filtro, DBSessionTO session) 
	{
		ReporteExcelVO					resultado				= new ReporteExcelVO();
		resultado.setDescripcion("Reporte de Ventas Comparativo por ");
		resultado.setAutor(filtro.getAutor());
		resultado.setNombreArchivo("RptVtaCompVP");

		// A TipoComparativo value not listed here adds no suffix, and a matching case is likewise
		// needed in each of the later switches for the query to have an acumulador column.
		switch(filtro.getTipoComparativo()) {
			case VENDEDOR:
		                resultado.setDescripcion(resultado.getDescripcion().concat(" Vendedor por Categoría"));
		                break;
			case MENSUAL:
		                resultado.setDescripcion(resultado.getDescripcion().concat(" Mes por Categoría"));
		                break;
			case SEMANAL:
		                resultado.setDescripcion(resultado.getDescripcion().concat(" Semana por Categoría"));
				break;
			case DIARIO:
		                resultado.setDescripcion(resultado.getDescripcion().concat(" Dia por Categoría"));
				break;
			case ANUAL:
		                resultado.setDescripcion(resultado.getDescripcion().concat(" Año por Categoría"));
				break;
		}
		resultado.setDescripcion(resultado.getDescripcion().concat("\n\r"));
		
		Connection 				conn 					= null;
		PreparedStatement		pstmt					= null;
		ResultSet				rs						= null;
		try {
                        StringBuilder strSQL = new StringBuilder();
                        strSQL.append("SELECT ");
                        strSQL.append(" c.producto, ");
			switch(filtro.getTipoComparativo()) {
				case VENDEDOR:
					// Columns for this mode are labelled with the seller number, while the rows
					// are grouped by h.vendedor.
					strSQL.append(" h.vendedor, ven.numeroVendedor as acumulador, ");
					break;
				case MENSUAL:
					strSQL.append(" month(h.fecha) as acumulador, ");
					break;
				case SEMANAL:
					strSQL.append(" WEEK(h.fecha) as acumulador, ");
					break;
				case DIARIO:
					// The separate anio, mes and dia columns exist so grouping and ordering are
					// numeric, while acumulador joins the three with hyphens only to serve as the
					// column label.
					strSQL.append(" YEAR(h.fecha) as anio, month(h.fecha) as mes, dayofmonth(h.fecha) as dia, CONCAT(YEAR(h.fecha),'-',month(h.fecha),'-',dayofmonth(h.fecha)) as acumulador, ");
					break;
				case ANUAL:
					strSQL.append(" YEAR(h.fecha) as acumulador, ");
					break;
			}
                        strSQL.append(" SUM(c.totalPesos) AS totalPesos, ");
						strSQL.append(" AVG(c.totalPeso) AS totalPromedio ");
						strSQL.append(" FROM tblhistoricoreportespartidacfd c ");
						strSQL.append(" LEFT OUTER JOIN tblhistoricoreportescfd h on c.idCfd = h.idCfd ");
						strSQL.append(" LEFT JOIN tblvendedor ven on h.idVendedor = ven.idvendedor ");
                        strSQL.append(" WHERE 1=1 ");
                        // These values are concatenated from enums and helpers rather than bound,
                        // so they open no placeholder and take no slot in parameterIndex below.
                        strSQL.append(" AND h.idTipoOrigen = " + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ " ");
                        strSQL.append(" AND h.idTipoComprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(")");
                        strSQL.append(" AND h.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(")");

                        // This is always the first placeholder, so the company id is always bound
                        // at index 1.
                        strSQL.append(" AND h.idEmpresa = ? ");
                        // The date filter applies only when both ends are set; if only one is set,
                        // no date filter is applied and no date parameters are bound.
                        if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                                strSQL.append(" AND h.fecha >= ? ");
                                strSQL.append(" AND h.fecha <= ? ");
                                resultado.setDescripcion(resultado.getDescripcion().concat("Fecha Desde : " + DateUtils.READABLE_FORMATTER.format(filtro.getFechaInicial()) + " Hasta:" + DateUtils.READABLE_FORMATTER.format(filtro.getFechaFinal())));
                        }
						if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
                                strSQL.append(" AND h.idCliente = ? ");
                        }
						if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
							strSQL.append(" AND h.idVendedor = ? ");
						}
                        if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                                // The type list is inlined into the SQL and adds no placeholder,
                                // so it has no counterpart in the binding section.
                                strSQL.append(" AND c.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(),session) + ") ");
                        }
                        if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                                // Because the value is bound only when it is above zero, the 0 in
                                // the list never matches it, and the test behaves as equality with
                                // c.idProducto.
                                strSQL.append(" AND (?) in (c.idProducto,0) ");
                        }
                        if(filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0) {
                                strSQL.append(" AND (?) in (h.idMoneda,0) ");
                        }
                        if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
                                // For "Sin Serie" the literal text is still bound to the
                                // placeholder, so rows match when serie equals that text or is
                                // empty.
                                strSQL.append("Sin Serie".equals(filtro.getSerie())? "and (c.serie = ? OR c.serie='')":"and c.serie = ? ");
                        }

			switch(filtro.getTipoComparativo()) {
				case VENDEDOR:
					strSQL.append(" GROUP BY c.producto, h.vendedor ");
					strSQL.append(" ORDER BY c.producto, h.vendedor");
					break;
				case MENSUAL:
					strSQL.append(" GROUP BY c.producto, acumulador ");
					strSQL.append(" ORDER BY c.producto, acumulador ");
					break;
				case SEMANAL:
					strSQL.append(" GROUP BY c.producto, acumulador ");
					strSQL.append(" ORDER BY c.producto, acumulador ");
					break;
				case DIARIO:
					strSQL.append(" GROUP BY c.producto, anio, mes, dia ");
					strSQL.append(" ORDER BY c.producto, anio, mes, dia ");
					break;
				case ANUAL:
					strSQL.append(" GROUP BY c.producto, acumulador ");
					strSQL.append(" ORDER BY c.producto, acumulador ");
					break;
	        }
	        conn = getConnection(session);
	        pstmt = conn.prepareStatement(strSQL.toString());

	        // Each optional block below must consume indexes in exactly the order its placeholder
	        // was appended above: empresa, both dates, cliente, vendedor, producto, moneda, serie.
	        // For example, with dates and serie set and nothing else, empresa is 1, the dates are
	        // 2 and 3, and serie is 4. Reordering either section misaligns every later parameter.
	        Integer parameterIndex = 1;
	        Integer indiceEmpresa = parameterIndex++;

	        pstmt.setInt(indiceEmpresa, session.getIdEmpresa());

			if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				Integer indiceFechaInicial = parameterIndex++;
				// Start of day and 23:59:59 widen the range so every record on the final date is
				// included.
				pstmt.setObject(indiceFechaInicial, filtro.getFechaInicial().toLocalDate().atStartOfDay());
				Integer indiceFechaFinal = parameterIndex++;
				pstmt.setObject(indiceFechaFinal, filtro.getFechaFinal().toLocalDate().atTime(23, 59, 59));
			}
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				Integer indiceCliente = parameterIndex++;
				pstmt.setInt(indiceCliente, filtro.getIdCliente());
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				Integer indiceVendedor = parameterIndex++;
				pstmt.setInt(indiceVendedor, filtro.getIdVendedor());
			}
			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				Integer indiceProducto = parameterIndex++;
				pstmt.setInt(indiceProducto, filtro.getIdProducto());
			}
			if (filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0) {
				Integer indiceMoneda = parameterIndex++;
				pstmt.setInt(indiceMoneda, filtro.getIdMoneda());
			}
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()) {
				Integer indiceSerie = parameterIndex++;
				pstmt.setString(indiceSerie, filtro.getSerie());
			}
	        // The text logged is whatever the driver's toString returns for the statement.
	        log.info(pstmt.toString());
            rs = pstmt.executeQuery();

			// categoria, acumulador and armarEncabezados carry state between rows only while
			// headers are being collected from the first product.
			String                      		categoria = "";
			String                      		acumulador = "";
			boolean                 			armarEncabezados = true;
			ArrayList<String>              		encabezados = new ArrayList<>();
			String[]                    		subencabezados = new String[]{"Vta-Anual", "Prom"};
			// Keyed by producto in a HashMap, so the output rows do not keep the SQL ORDER BY
			// order of products.
			Map<String, List<Map<String, Object>>> renglones	= new HashMap<>();

			while (rs.next()) {
				// Column headers are first taken from the first product's rows, where a new header
				// is added only when acumulador differs from the previous row's. Any acumulador
				// from a later producto that is not yet a header is appended after them.
				if(armarEncabezados) {
					if (!rs.getString("producto").equals(categoria) && categoria.length() > 0) {
						armarEncabezados = false;
					} else {
						if (categoria.length() <= 0) {
							categoria = rs.getString("producto");
						}
						if (!Objects.equals(rs.getString("acumulador"), acumulador)) {
							encabezados.add(rs.getString("acumulador"));
							acumulador = rs.getString("acumulador");
						}
						categoria = rs.getString("producto");
					}
				}
				// With rows (A,1),(A,2),(B,1),(B,3) the headers become 1 and 2 from product A, and
				// 3 is added when row (B,3) arrives; (B,1) adds nothing.
				if (!encabezados.contains(rs.getString("acumulador"))) {
					encabezados.add(rs.getString("acumulador"));
				}

                String tipoProducto = rs.getString("producto");
                String encabezado	= rs.getString("acumulador");
				BigDecimal	totalPesos	= rs.getBigDecimal("totalPesos");
				BigDecimal totalPromedio = rs.getBigDecimal("totalPromedio");
                if (!renglones.containsKey(tipoProducto)) {
                        renglones.put(tipoProducto, new ArrayList<Map<String, Object>>());
                }
                Map<String, Object> datos = new HashMap<>();
				// The label stored here must equal the header text built in the loop below,
				// because cells are matched to columns by the string "label-Importe" or
				// "label-Promedio".
				if (filtro.getTipoComparativo().equals(com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo.MENSUAL)) {
					datos.put("encabezado", MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto());
				} else if (filtro.getTipoComparativo().equals(com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo.SEMANAL)) {
					// WEEK is shifted by one for display, so a row with week 0 is labelled "Sem
					// 1".
					datos.put("encabezado", "Sem " + (Integer.parseInt(encabezado) + 1));
				} else {
					datos.put("encabezado", encabezado);
				}

				datos.put("totalPesos", totalPesos);
				datos.put("totalPromedio", totalPromedio);
                renglones.get(tipoProducto).add(datos);
			}

            // AGREGAR ENCABEZADOS
			resultado.getColumnas().add(new ReporteEncabezado("descripcion"));

            // Each header yields two columns whose names use the same "%s-%s" pattern and labels
            // as the cells built below, which is what lines cells up with columns.
            for(String encabezado:encabezados) {
				if(filtro.getTipoComparativo().equals(com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo.MENSUAL)) {
						resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", (MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto()), "Importe")));
						resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", (MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto()), "Promedio")));
				} else if (filtro.getTipoComparativo().equals(com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo.SEMANAL)) {
						resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", ("Sem " + (Integer.parseInt(encabezado) + 1)), "Importe")));
						resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", ("Sem " + (Integer.parseInt(encabezado) + 1)), "Promedio")));
				} else {
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", encabezado, "Importe")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", encabezado, "Promedio")));
				}
			}      

			// AGREGAR REGISTROS
			for (Map.Entry<String, List<Map<String, Object>>> renglon : renglones.entrySet()) {
				List<Map<String, Object>> registros = renglon.getValue();
				List<ReporteColumna> columnas = new ArrayList<>();
				for (Map<String, Object> registro : registros) {
					// Each cell is a one-entry map from the value to its cell type, so the amount
					// itself is the map key.
					Map<Object, TiposCeldas> columnaImporte = new HashMap<>();
					columnaImporte.put((BigDecimal) registro.get("totalPesos"), TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s", (String) registro.get("encabezado"), "Importe"), columnaImporte));
					
					Map<Object, TiposCeldas> columnaPromedio = new HashMap<>();
					columnaPromedio.put((BigDecimal) registro.get("totalPromedio"), TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s", (String) registro.get("encabezado"), "Promedio"), columnaPromedio));
				}
				// A product with no sales in some period has no cells under those columns, because
				// only grouped rows that exist produce entries.
				resultado.getRenglones().add(new ReporteRenglon(renglon.getKey(), columnas));
			}
		} catch (SQLException e) {
			// Only SQLException is caught here; after logging, control reaches the return with the
			// partially built result.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in the reverse order of opening, result set first and
			// connection last.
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
		// On success this holds every header and product row; after a caught SQL failure it may
		// hold only the description.
		return resultado;
	}
}
