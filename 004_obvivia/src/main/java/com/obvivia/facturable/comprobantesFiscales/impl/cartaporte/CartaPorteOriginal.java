/*
 * Turns a carta porte CFD into the parameters and data source of a single PDF report. The report
 * rows come from the carga data of the CFD. Its concepts are formatted into HTML-like strings and
 * merged into two text parameters. The report prints descriptions and amounts from those two
 * parameters instead of a concept data source.
 */
package com.obvivia.facturable.comprobantesFiscales.impl.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoFormateadoPdfDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormatoPfdTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartaPorteOriginal{
	
	/**
	 * Sets the carga list as the report data source before filling the concept parameters, so
	 * parametros must be a mutable map that the report later reads by the keys "concepto" and
	 * "conceptoImporte".
	 */
	public void obtenParametrosCartaPorte(CfdTO cfdCompleto, FormatoPfdTO formatoPdfTO, DBSessionTO session, Map<String, Object> parametros) {
		
		formatoPdfTO.setDataSource(cfdCompleto.getInfoCartaPorte().getDatosCarga());
		getConceptosCartaPorte(cfdCompleto, formatoPdfTO.getEmpresaParametros(), formatoPdfTO.getMoneda(), parametros);				
	}
	
	private void getConceptosCartaPorte(ComprobanteDTO cfdCompleto, EmpresaParametrosTO empresaParametros, MonedaTO moneda, Map<String, Object> parametros){

		// Each concept adds its description and its amount to the two builders, and each entry
		// ends with "<br>", the last one included. For concepts A (100) and B (0) this gives
		// "…A…<br>…B…<br>" and "…$ 100.00…<br><br>". A zero amount still adds a break, so row N of
		// both columns stays aligned.
		StringBuilder conceptos = new StringBuilder();
		StringBuilder conceptosImporte = new StringBuilder();

		List<ConceptoFormateadoPdfDTO> conceptosFormateados = 
			formatCfdConceptosPDF(cfdCompleto.getConceptos(), empresaParametros, moneda);
			for (ConceptoFormateadoPdfDTO concepto : conceptosFormateados) {
				
				conceptos.append(concepto.getDescripcion());
				conceptos.append("<br>");
				conceptosImporte.append(concepto.getImporteFormato());
				conceptosImporte.append("<br>");
			}
			
		parametros.put("concepto", conceptos.toString());
		parametros.put("conceptoImporte", conceptosImporte.toString());
	}
	
	/**
	 * Permite pasar los detalles del cfd a un formato listo para imprimir en el pdf
	 */
	protected List<ConceptoFormateadoPdfDTO> formatCfdConceptosPDF(List<ConceptoDTO> cfdConceptos, 
			EmpresaParametrosTO empresaParametros, 
			MonedaTO moneda){
		
		// Positive amounts get thousands separators and two decimals, so 1234.5 becomes
		// "1,234.50". Negative amounts are wrapped in parentheses, so -1234.5 becomes
		// "(1,234.50)".
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");
		ArrayList<ConceptoFormateadoPdfDTO> formateados = new ArrayList<ConceptoFormateadoPdfDTO>();
		
		for(ConceptoDTO cfdConcepto : cfdConceptos) {
			
			ConceptoFormateadoPdfDTO formateado = new ConceptoFormateadoPdfDTO();

			// compareTo ignores scale, so 0, 0.00 and 0.000 all count as zero and leave the cell
			// blank. Non-zero quantities are printed with BigDecimal.toString and get no grouping
			// or rounding.
			if ( cfdConcepto.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setCantidadFormato("");
			} else {
				formateado.setCantidadFormato("<font size='" + empresaParametros.gettamanoLetra() +"'>"
					+ cfdConcepto.getCantidad().toString() + "</font>");
			}
			
			formateado.setDescripcion("<font size='" + empresaParametros.gettamanoLetra() +"'>" 
				+ cfdConcepto.getDescripcion() 
				+ "</font>");
			
			
			if ( cfdConcepto.getValorUnitario().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setValorUnitarioFormato("");
			} else {
				String valorUnitario = decimalFormat.format(cfdConcepto.getValorUnitario());
				formateado.setValorUnitarioFormato(
					"<font size='" + empresaParametros.gettamanoLetra() +"'>"			
					+ moneda.getsimbolo() + " " 
					+ valorUnitario + "</font>");
			}

			if ( cfdConcepto.getNoIdentificacion() != null ) {
				formateado.setNoIdentificacion("<font size='" + empresaParametros.gettamanoLetra() +"'>"
						+ cfdConcepto.getNoIdentificacion()
						+ "</font>");
			}
			
			if ( cfdConcepto.getImporte().compareTo(BigDecimal.ZERO) == 0) {
				formateado.setImporteFormato("");
			} else {
				String importe= decimalFormat.format(cfdConcepto.getImporte());
				formateado.setImporteFormato(
					"<font size='" + empresaParametros.gettamanoLetra() +"'>"
					+ moneda.getsimbolo() + " " 
					+ importe + "</font>");
			}
			
			if ( (cfdConcepto.getUnidad() != null) && ( cfdConcepto.getUnidad().length() > 0 ) ) {
				formateado.setUnidad( "<font size='" + empresaParametros.gettamanoLetra() +"'>"
							+ cfdConcepto.getUnidad() + "</font>");
			} else {
				formateado.setUnidad("");
			}
			
			formateados.add(formateado);
			
		}

		return formateados;
	}

}
