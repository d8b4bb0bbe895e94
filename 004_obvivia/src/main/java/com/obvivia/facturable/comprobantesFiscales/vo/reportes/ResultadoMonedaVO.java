/*
 * Pairs a currency code and a variable name with an amount, and is used as one entry of the
 * currency breakdown lists in the report rows.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;

public class ResultadoMonedaVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String moneda;
	private String variable;
	private BigDecimal importe;
	
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	public BigDecimal getImporte() {
		// A null amount becomes BigDecimal.ZERO and is written back to the field, so totals that
		// add these entries never have to check for null.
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
