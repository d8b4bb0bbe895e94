/*
 * Carries a local-tax complement: a version, two BigDecimal totals, and the traslado and retención
 * lines as ImpuestoConceptoDTO lists. It only holds values. Nothing here sums the lists into the
 * totals, so the two are kept in step only by whoever calls the setters.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ImpuestoLocalComplementoVO implements Serializable{
	
	private static final long serialVersionUID = -705670686931496968L;
	private String version;
	private BigDecimal totalRetenciones;
	private BigDecimal totalTraslados;
	/**
	 * Both lists start null, not empty, until their setters are called.
	 */
	private ArrayList<ImpuestoConceptoDTO> traslados;
	private ArrayList<ImpuestoConceptoDTO> retenciones;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public BigDecimal getTotalRetenciones() {
		return totalRetenciones;
	}
	public void setTotalRetenciones(BigDecimal totalRetenciones) {
		this.totalRetenciones = totalRetenciones;
	}
	public BigDecimal getTotalTraslados() {
		return totalTraslados;
	}
	public void setTotalTraslados(BigDecimal totalTraslados) {
		this.totalTraslados = totalTraslados;
	}
	
	/**
	 * Prints only the version and the two totals; the traslados and retenciones lists are left out
	 * of the text.
	 */
	@Override
	public String toString() {
		return "ImpuestoLocalComplementoVO [version=" + version + ", totalRetenciones=" + totalRetenciones
				+ ", totalTraslados=" + totalTraslados + "]";
	}

	public ArrayList<ImpuestoConceptoDTO> getRetenciones() {
		return retenciones;
	}
	public void setRetenciones(ArrayList<ImpuestoConceptoDTO> retenciones) {
		this.retenciones = retenciones;
	}
	public ArrayList<ImpuestoConceptoDTO> getTraslados() {
		return traslados;
	}
	public void setTraslados(ArrayList<ImpuestoConceptoDTO> traslados) {
		this.traslados = traslados;
	}
}
