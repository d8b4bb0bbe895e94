/*
 * Groups a version string with a list of LeyendaFiscalVO entries, and isCompleto reports whether
 * that list holds any entry. Both isCompleto and toString are marked @JsonIgnore, so Jackson does
 * not serialize isCompleto as a "completo" property.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

/**
 * Clase para el manejo de la leyenda fiscal de la empresa.
 * 
 * 
 */
public class LeyendaFiscalComplementoVO implements Serializable{

	private String version;
	private List<LeyendaFiscalVO> leyenda;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<LeyendaFiscalVO> getLeyenda() {
		return leyenda;
	}

	public void setLeyenda(List<LeyendaFiscalVO> leyenda) {
		this.leyenda = leyenda;
	}
	
	@JsonIgnore
	public boolean isCompleto() {
		// A null list and an empty list both give false. The entries themselves are not checked,
		// so a list holding one null still counts as complete.
		return (leyenda != null && leyenda.size() > 0);
	}

	@JsonIgnore
	@Override
	public String toString() {
		return "LeyendaFiscalComplementoVO [version=" + version +
				", leyenda="+ leyenda +", ]";
	}

}
