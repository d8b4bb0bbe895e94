package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.math.BigDecimal;

/**
 * One amount per claveProdServ. Both stay null until set, and no summing happens here.
 */
public class ReporteClaveProdSerVO {
	private String claveProdServ;
	private BigDecimal importe;

	public String getClaveProdServ() {
		return claveProdServ;
	}

	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
}
