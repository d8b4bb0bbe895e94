package com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina;

import java.math.BigDecimal;

/**
 * One payroll concept with its importe, which stays null until set.
 */
public class ResultadoConceptoNominaVO {
	private String concepto;
	private BigDecimal importe;
	private String variable;

	public String getConcepto() {
		return concepto;
	}

	public void setConcepto(String concepto) {
		this.concepto = concepto;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
}
