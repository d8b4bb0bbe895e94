/*
 * Pairs a tax label and a variable name with an amount, and is used as one entry of the tax
 * breakdown lists in the report rows.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;

public class ResultadoImpuestoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String impuesto;
	private String variable;
	private BigDecimal importe;
	
	public String getImpuesto() {
		return impuesto;
	}
	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}
	public BigDecimal getImporte() {
		// A null amount is replaced by zero and stored back in the field, so every later call
		// returns the same ZERO instance and sums over the list never meet null.
		if(importe==null){
			importe=BigDecimal.ZERO;
		}
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public String getVariable() {
		return variable;
	}
	public void setVariable(String variable) {
		this.variable = variable;
	}
}
