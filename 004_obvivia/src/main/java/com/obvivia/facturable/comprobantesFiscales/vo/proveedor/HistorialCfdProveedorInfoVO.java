/*
 * Pairs a balance with the list of credits (AcreditacionCfdProveedorVO) behind it. The saldo is
 * stored as given, not computed from the list.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HistorialCfdProveedorInfoVO implements Serializable {

	private static final long serialVersionUID = -1286927002522150547L;
	
	private BigDecimal saldo;
	private List<AcreditacionCfdProveedorVO> acreditaciones;
	
	public BigDecimal getSaldo() {
		return saldo;
	}
	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}
	public List<AcreditacionCfdProveedorVO> getAcreditaciones() {
		return acreditaciones;
	}
	public void setAcreditaciones(List<AcreditacionCfdProveedorVO> acreditaciones) {
		this.acreditaciones = acreditaciones;
	}
	@Override
	public String toString() {
		return "AcreditacionesCfdProveedorInfoVO [saldo=" + saldo + ", acreditaciones=" + acreditaciones + "]";
	}

	
}
