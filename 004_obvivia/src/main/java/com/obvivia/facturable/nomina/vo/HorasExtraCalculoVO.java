/*
 * Aggregates a list of HorasExtraSemanalCalculoVO results into three BigDecimal totals, importe,
 * importeGravado and importeExcento, computed once in the constructor.
 */
package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HorasExtraCalculoVO {

	private BigDecimal importeTotal;
	private BigDecimal importeGravadoTotal;
	private BigDecimal importeExcentoTotal;
	
	private ArrayList<HorasExtraSemanalCalculoVO> calculosHorasExtraSemanales;
	
	/**
	 * Requires a non-null list whose elements return non-null amounts from all three getters,
	 * since BigDecimal.add throws NullPointerException on null. An empty list leaves every total
	 * at 0.00. Example: weeks with importe 100.00 and 50.50 and importeGravado 60.00 and 0.00 give
	 * importeTotal 150.50 and importeGravadoTotal 60.00.
	 */
	public HorasExtraCalculoVO(ArrayList<HorasExtraSemanalCalculoVO> calculosHorasExtraSemanales){
		
		this.calculosHorasExtraSemanales = calculosHorasExtraSemanales;

		importeTotal         = new BigDecimal("0.00");
		importeGravadoTotal  = new BigDecimal("0.00");
		importeExcentoTotal  = new BigDecimal("0.00");

		for(HorasExtraSemanalCalculoVO to : calculosHorasExtraSemanales){
			importeTotal         = importeTotal.add(to.getImporte());
			importeGravadoTotal  = importeGravadoTotal.add(to.getImporteGravado());
			importeExcentoTotal  = importeExcentoTotal.add(to.getImporteExcento());
		}
		
	}
	
	public BigDecimal getImporteTotal() {
		return importeTotal;
	}
	/**
	 * The setters overwrite a total without touching the stored list, so after one runs the totals
	 * no longer match the weekly entries.
	 */
	public void setImporteTotal(BigDecimal importeTotal) {
		this.importeTotal = importeTotal;
	}
	public BigDecimal getImporteGravadoTotal() {
		return importeGravadoTotal;
	}
	public void setImporteGravadoTotal(BigDecimal importeGravadoTotal) {
		this.importeGravadoTotal = importeGravadoTotal;
	}
	public BigDecimal getImporteExcentoTotal() {
		return importeExcentoTotal;
	}
	public void setImporteExcentoTotal(BigDecimal importeExcentoTotal) {
		this.importeExcentoTotal = importeExcentoTotal;
	}

	@Override
	public String toString() {
		return "HorasExtraCalculoVO [importeTotal=" + importeTotal
				+ ", importeGravadoTotal=" + importeGravadoTotal
				+ ", importeExcentoTotal=" + importeExcentoTotal
				+ ", calculosHorasExtraSemanales="
				+ calculosHorasExtraSemanales + "]";
	}


	
}
