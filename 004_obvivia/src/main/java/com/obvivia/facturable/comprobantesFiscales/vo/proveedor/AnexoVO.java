/*
 * Extends AnexoTO with one nullable Boolean flag, esFacturaPDF, which stays null until set; all
 * other state comes from AnexoTO.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;

import java.io.Serializable;

public class AnexoVO extends AnexoTO implements Serializable {

	private static final long serialVersionUID = 6278441353100705223L;
	
	private Boolean esFacturaPDF;

	public Boolean getEsFacturaPDF() {
		return esFacturaPDF;
	}

	public void setEsFacturaPDF(Boolean esFacturaPDF) {
		this.esFacturaPDF = esFacturaPDF;
	}
	
}
