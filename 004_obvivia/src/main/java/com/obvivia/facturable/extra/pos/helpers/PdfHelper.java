/*
 * Formats stored POS sale data for Jasper PDFs. formateaPartidas turns sale lines into display
 * DTOs with formatted quantity, unit price, amount and unit text. addParametrosTotales writes the
 * totals block and the total in words as report parameters. Both methods are static and keep no
 * state.
 */
package com.obvivia.facturable.extra.pos.helpers;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.UtilsOSS;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PdfHelper {

	public static List<ConceptoFormateadoPdfDTO> formateaPartidas(List<VentaPartidaHistoricoVO> partidas) {
		// formato de importes
		String simboloMoneda = "";
		List<ConceptoFormateadoPdfDTO> dataSource = new ArrayList<>();

		for (VentaPartidaHistoricoVO partida : partidas) {
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();

			formateado.setDescripcion(partida.getProducto());

			// A zero quantity prints blank rather than 0. Otherwise BigDecimal.toString keeps the
			// stored scale, so 2.50 prints as 2.50.
			if (partida.getCantidad().compareTo(BigDecimal.ZERO) == 0)
				formateado.setCantidadFormato("");
			else
				formateado.setCantidadFormato(partida.getCantidad().toString());

			// Price and amount are optional; when they are null the DTO fields stay unset.
			if (partida.getPrecio() != null) {
				String valorUnitario = FormatUtilities.FORMATO_DECIMAL.format(partida.getPrecio());

				formateado.setValorUnitarioFormato(simboloMoneda + " " + valorUnitario);
			}

			if (partida.getCodigoProducto() != null)
				formateado.setNoIdentificacion(partida.getCodigoProducto());

			if (partida.getMonto() != null) {
				String importe = FormatUtilities.FORMATO_DECIMAL.format(partida.getMonto());

				formateado.setImporteFormato(simboloMoneda + " " + importe);
			}

			// Unit text joins code and name, so code KG and name Kilo give (KG) Kilo. A missing or
			// empty unit name yields an empty string even when a code exists.
			if (partida.getUnidad() != null && !partida.getUnidad().isEmpty()) {
				formateado.setUnidad("(" + partida.getCodigoUnidad() + ") " + partida.getUnidad());
				formateado.setUnidad("(" + partida.getCodigoUnidad() + ") " + partida.getUnidad());
				formateado.setClaveUnidad(partida.getCodigoUnidad());
				formateado.setDescUnidad(partida.getUnidad());
			} else
				formateado.setUnidad("");

			dataSource.add(formateado);
		}
		return dataSource;
	}

	/**
	 * Builds two parallel text columns, labels on the left and amounts on the right, each row
	 * ended by <br> so both columns line up.
	 */
	public static void addParametrosTotales(JasperReportBuilder builder, PosVentaHistoricoVO documento) {
		StringBuilder totalColumna1 = new StringBuilder();
		StringBuilder totalColumna2 = new StringBuilder();
		String BR = "<br>";
		// Negative amounts print in parentheses, so -5 becomes (5.00), and 1234.5 becomes
		// 1,234.50.
		DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");

		// With a discount, the gross amount is rebuilt as subtotal plus discount: subtotal 90 and
		// discount 10 print Importe 100.00, Descuento 10.00, Subtotal 90.00.
		if (documento.getDescuentoTotal() != null && documento.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0) {
			totalColumna1.append("Importe ").append(BR);
			totalColumna2.append("$ ")
					.append(FORMATO_DINERO.format(documento.getSubtotal().add(documento.getDescuentoTotal())))
					.append(BR);

			totalColumna1.append("Descuento ").append(BR);
			totalColumna2.append("$ ").append(FORMATO_DINERO.format(documento.getDescuentoTotal())).append(BR);

			totalColumna1.append("Subtotal ").append(BR);
			totalColumna2.append("$ ").append(FORMATO_DINERO.format(documento.getSubtotal())).append(BR);
		} else {
			totalColumna1.append("Subtotal ").append(BR);
			totalColumna2.append("$ ").append(FORMATO_DINERO.format(documento.getSubtotal())).append(BR);
		}

		// The tax row appears only when the transferred-tax total is positive; a null total throws
		// here.
		if (documento.getImpuestosTrasladados().compareTo(BigDecimal.ZERO) > 0) {
			totalColumna1.append("Imp. Trasladados: ").append(BR);
			totalColumna2.append("$ ").append(FORMATO_DINERO.format(documento.getImpuestosTrasladados())).append(BR);

		}

		totalColumna1.append("Total ").append(BR);
		totalColumna2.append("$ ").append(FORMATO_DINERO.format(documento.getTotal())).append(BR);

		builder.addParametro("totalColumna1", totalColumna1.toString());
		builder.addParametro("totalColumna2", totalColumna2.toString());

		// The total in words uses PESOS and M.N. and is wrapped in parentheses with inner spaces.
		builder.addParametro("total_letra", "( "
				+ UtilsOSS.convierteNumeroALetra(documento.getTotal(), "PESOS", "M.N.") + " )");
	}
}
