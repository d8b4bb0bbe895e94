/*
 * Holds a payments complement as a version plus a list of RecepcionPagoComplementoVO payments,
 * with no checks. Both fields start null until set.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.util.List;

public class PagosComplementoVO {
	private String version;
	private List<RecepcionPagoComplementoVO> pagos;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public List<RecepcionPagoComplementoVO> getPagos() {
		return pagos;
	}
	public void setPagos(List<RecepcionPagoComplementoVO> pagos) {
		this.pagos = pagos;
	}
	/**
	 * Nests each payment's own toString inside the list text.
	 */
	@Override
	public String toString() {
		return "PagosComplementoVO [version=" + version + ", pagos=" + pagos + "]";
	}
}
