/*
 * Builds a comparative sales report of invoiced line items for the session's company, totalling
 * them by product category and by one grouping value chosen in the filter: year, month, week, day
 * or seller. One SQL query is composed whose select list, optional conditions and grouping depend
 * on the filter, and its placeholders are bound in the same order they were appended. The
 * aggregated rows are collected per category. Each distinct grouping value becomes a header with
 * three subcolumns (quantity, kilograms, amount), and each category becomes one report row whose
 * cells carry labels in the same format as those headers.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets its database connection from the inherited getConnection, using the session passed to the
 * report method.
 */
public class ReporteVentasComparativoVendedorDAOImp extends ReporteAbstract {

	private static final Logger log = LoggerFactory.getLogger(ReporteVentasComparativoVendedorDAOImp.class);

	/**
	 * Returns a ReporteExcelVO whose columns are a descripcion column followed by three columns
	 * per distinct grouping value, and whose rows hold one entry per category. The connection,
	 * statement and result set are opened and closed here. A null tipoComparativo makes this first
	 * switch throw a NullPointerException before any query runs.
	 */
	public ReporteExcelVO getReporteVentasComparativoVendedor(FiltroReporteVO filtro,	DBSessionTO session) {

		ReporteExcelVO resultado = new ReporteExcelVO();
		resultado.setDescripcion("Reporte de Ventas Comparativo por ");
		resultado.setAutor(filtro.getAutor());
		resultado.setNombreArchivo("RptVtaCompV");
		// The title suffix names the grouping dimension; a type with no case keeps the bare
		// prefix.
		switch (filtro.getTipoComparativo()) {
		case ANUAL:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Año por Categoría"));
			break;
		case DIARIO:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Dia por Categoría"));
			break;
		case MENSUAL:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Mes por Categoría"));
			break;
		case SEMANAL:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Semana por Categoría"));
			break;
		case VENDEDOR:
			resultado.setDescripcion(resultado.getDescripcion().concat(" Vendedor por Categoría"));
			break;
		default:
			break;
		}
		
		// The line break separates the title from the date range appended below, which is added
		// only when both dates are set.
		resultado.setDescripcion(resultado.getDescripcion().concat("\n\r"));

		StringBuilder strSQL;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append(" c.tipoProducto, ");
			// Every branch aliases its grouping value as acumulador, the column the reading loop
			// and headers use. DIARIO also selects anio, mes and dia so they can be grouped and
			// ordered numerically, while its concatenated acumulador has unpadded month and day.
			// VENDEDOR uses the seller number as acumulador.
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
			default:
				break;
			
			}
			
			strSQL.append(" SUM(c.totalPesos) AS totalPesos, ");
			strSQL.append(" SUM(c.totalPeso) AS totalPeso, ");
			strSQL.append(" SUM(c.cantidad) AS totalCantidad ");
			strSQL.append("FROM tblhistoricoreportespartidacfd c ");
			strSQL.append(" LEFT OUTER JOIN tblhistoricoreportescfd h on c.idCfd = h.idCfd ");
			strSQL.append(" LEFT JOIN tblvendedor ven on h.idVendedor = ven.idvendedor ");
			strSQL.append(" WHERE 1=1 ");
			// Origin type, invoice voucher types and excluded statuses are concatenated from enum
			// helpers rather than bound, so they add no placeholders.
			strSQL.append(" AND h.idTipoOrigen = " + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ " ");
			strSQL.append(" AND h.idTipoComprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append(" AND h.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			// The first placeholder, always bound at index 1 below.
			strSQL.append(" AND h.idEmpresa = ? ");

			// Both dates are required. With only one of them set, no date condition applies and
			// the description shows no range.
			if (filtro.getFechaInicial() != null	&& filtro.getFechaFinal() != null) {
				strSQL.append(" AND h.fecha >= ? ");
				strSQL.append(" AND h.fecha <= ? ");
				resultado.setDescripcion(resultado.getDescripcion()
						.concat("Fecha Desde : "	+ DateUtils.READABLE_FORMATTER.format(filtro.getFechaInicial()) + " Hasta:"	+ DateUtils.READABLE_FORMATTER.format(filtro.getFechaFinal())));

			}

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				strSQL.append(" AND h.idCliente = ? ");
			}

			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				strSQL.append(" AND h.idVendedor = ? ");
			}

			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				strSQL.append(" AND c.idProducto = ? ");
			}

			// This condition inlines a list from TiposHelper and takes no bound parameter, which
			// is why the binding section has no step for it.
			if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
				strSQL.append(" AND c.idTipoProducto in ("+ TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
			}

			if (filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0) {
				// Matches invoices in the chosen currency. The 0 is the shared "no filter" value,
				// never bound here because only a positive id adds this condition.
				strSQL.append(" AND (?) in (h.idMoneda,0) ");
			}
			// Choosing "Sin Serie" binds that text to h.serie and also matches invoices whose
			// serie is empty.
			if(filtro.getSerie() != null  && !filtro.getSerie().isEmpty()){
				strSQL.append("Sin Serie".equals(filtro.getSerie()) ? "and (h.serie = ? OR h.serie='')" : "and h.serie = ? ");
			}

			// Every ordering puts category first, so all rows of one category arrive together.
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
			default:
				break;			
			}
			// Each placeholder is bound under the same condition that appended it and in the same
			// order, with parameterIndex advancing by one per bind. Adding a filter means adding
			// both parts in matching positions. For example, with dates, client and currency set,
			// empresa is 1, the dates are 2 and 3, the client is 4 and the currency is 5.
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			Integer parameterIndex = 1;
			Integer indiceEmpresa = parameterIndex++;
			pstmt.setInt(indiceEmpresa, session.getIdEmpresa());
			if (filtro.getFechaInicial() != null	&& filtro.getFechaFinal() != null) {
				Integer indiceFechaInicial = parameterIndex++;
				// The start date is widened to midnight and the end date to 23:59:59, so the whole
				// final day is included.
				pstmt.setObject(indiceFechaInicial,	filtro.getFechaInicial().toLocalDate().atStartOfDay());
				Integer indiceFechaFinal = parameterIndex++;
				pstmt.setObject(indiceFechaFinal, filtro.getFechaFinal().toLocalDate().atTime(23,59,59));
			}

			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				Integer indice = parameterIndex++;
				pstmt.setInt(indice, filtro.getIdCliente());
			}

			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				Integer indice = parameterIndex++;
				pstmt.setInt(indice, filtro.getIdVendedor());
			}

			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				Integer indice = parameterIndex++;
				pstmt.setInt(indice, filtro.getIdProducto());
			}

			if (filtro.getIdMoneda() != null && filtro.getIdMoneda() > 0) {
				Integer indice = parameterIndex++;
				pstmt.setInt(indice, filtro.getIdMoneda());
			}
			if(filtro.getSerie() != null  && !filtro.getSerie().isEmpty()){
				Integer indice = parameterIndex++;
				pstmt.setString(indice, filtro.getSerie());
			}

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			String categoria = "";
			String acumulador = "";
			boolean armarEncabezados = true;

			ArrayList<String> encabezados = new ArrayList<>();
			String[] subencabezados = { "Cantidad", "Kgs", "Importe" };
			// Maps each category name to its list of per-period totals. A HashMap does not keep
			// the query's category order, so report rows follow hash order.
			Map<String, List<Map<String, Object>>> renglones = new HashMap<String, List<Map<String, Object>>>();

			while (rs.next()) {

				// The column headers are taken from the rows of every category
				if (armarEncabezados) {
					// A period seen in any category becomes a column, so every value has a header
					// to sit under.
					if (categoria.length() <= 0) {
						categoria = rs.getString("tipoPRoducto");
					}
					// A period is added only once, the first time it is seen.
					if (!encabezados.contains(rs.getString("acumulador"))) {
						encabezados.add(rs.getString("acumulador"));
						acumulador = rs.getString("acumulador");
					}
					categoria = rs.getString("tipoPRoducto");
				}

				String tipoProducto = rs.getString("tipoProducto");
				String encabezado = rs.getString("acumulador");

				BigDecimal totalCantidad = rs.getBigDecimal("totalCantidad");
				BigDecimal totalPeso = rs.getBigDecimal("totalpeso");
				BigDecimal totalPesos = rs.getBigDecimal("totalPesos");

				if (!renglones.containsKey(tipoProducto)) {
					renglones.put(tipoProducto,	new ArrayList<Map<String, Object>>());
				}
				Map<String, Object> datos = new HashMap<String, Object>();
				
				// The label built here must equal the header text built after the loop, since
				// cells are matched to headers by the same format. SEMANAL shifts the week number
				// up by one, so a WEEK value of 0 becomes Sem 1. MENSUAL and SEMANAL need a
				// numeric acumulador; otherwise parseInt throws NumberFormatException, which this
				// method does not catch.
				if(filtro.getTipoComparativo().equals(TipoComparativo.MENSUAL)) {
					datos.put("encabezado", MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto());
				}else if(filtro.getTipoComparativo().equals(TipoComparativo.SEMANAL)) {
					datos.put("encabezado", "Sem " + (Integer.parseInt(encabezado)+1));
				}else {
					datos.put("encabezado", encabezado);
				}
					
				datos.put("totalCantidad", totalCantidad);
				datos.put("totalPeso", totalPeso);
				datos.put("totalPesos", totalPesos);
				renglones.get(tipoProducto).add(datos);

			}

			// The leading column receives the category name that is passed as each row's key.
			resultado.getColumnas().add(new ReporteEncabezado("descripcion"));
			// Each period yields three columns in the order Cantidad, Kgs, Importe. For the label
			// Sem 5 they are Sem 5-Cantidad, Sem 5-Kgs and Sem 5-Importe.
			for (String encabezado : encabezados) {
				if(filtro.getTipoComparativo().equals(TipoComparativo.MENSUAL)) {
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto(), "Cantidad")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto(), "Kgs")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", MesesBalanza.mesBalanzafromInt(Integer.parseInt(encabezado)).getMesCorto(), "Importe")));
				} else if(filtro.getTipoComparativo().equals(TipoComparativo.SEMANAL)) {
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", "Sem " + (Integer.parseInt(encabezado)+1), "Cantidad")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", "Sem " + (Integer.parseInt(encabezado)+1), "Kgs")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", "Sem " + (Integer.parseInt(encabezado)+1), "Importe")));
				}else {
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", encabezado, "Cantidad")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", encabezado, "Kgs")));
					resultado.getColumnas().add(new ReporteEncabezado(String.format("%s-%s", encabezado, "Importe")));
				}
				
			}
			
			
			// A category gets cells only for the periods it has rows for, so a period it lacks
			// leaves those three labels absent from its columns.
			for (Map.Entry<String, List<Map<String, Object>>> renglon : renglones.entrySet()) {

				List<Map<String, Object>> registros = renglon.getValue();
				List<ReporteColumna> columnas = new ArrayList<>();

				for (Map<String, Object> registro : registros) {

					Map<Object, TiposCeldas> columnaCantidad = new HashMap<Object, TiposCeldas>();
					// Each cell maps its value to MONTO_SIN_SUMA. totalCantidad feeds Cantidad,
					// totalPeso feeds Kgs and totalPesos feeds Importe.
					columnaCantidad.put((BigDecimal) registro.get("totalCantidad"), TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s", (String) registro.get("encabezado"), "Cantidad"), columnaCantidad));

					Map<Object, TiposCeldas> columnaPeso = new HashMap<Object, TiposCeldas>();
					columnaPeso.put((BigDecimal) registro.get("totalPeso"), TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s", (String) registro.get("encabezado"), "Kgs"), columnaPeso));

					Map<Object, TiposCeldas> columnaImporte = new HashMap<Object, TiposCeldas>();
					columnaImporte.put((BigDecimal) registro.get("totalPesos"), TiposCeldas.MONTO_SIN_SUMA);
					columnas.add(new ReporteColumna(String.format("%s-%s", (String) registro.get("encabezado"), "Importe"), columnaImporte));
				
				}
				resultado.getRenglones().add(new ReporteRenglon(renglon.getKey(), columnas));

			}

		} catch (SQLException e) {
			// On a query failure the exception is only logged, and the method still returns the
			// report with whatever headers and rows were added before it.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""),	e);
		} finally {
			// Resources are closed in reverse order of opening; each one is still null if its
			// creation was never reached.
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
		return resultado;
	}
}
