/*
 * Bundles a ReferenciaFacturacion with a MonedaTO, a BigDecimal tipoCambio and a usarHistorico
 * flag, and the class only stores and returns them.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.math.BigDecimal;

public class ReferenciasFacturacionWO {
	
	private ReferenciaFacturacion referencia;
	/**
	 * Defaults to false when not set.
	 */
	private boolean usarHistorico;
	private MonedaTO moneda;
	/**
	 * Null until set, with no scale or sign enforced, so BigDecimal keeps whatever precision the
	 * caller passes.
	 */
	private BigDecimal tipoCambio;
	public ReferenciaFacturacion getReferencia() {
		return referencia;
	}
	public void setReferencia(ReferenciaFacturacion referencia) {
		this.referencia = referencia;
	}
	public boolean isUsarHistorico() {
		return usarHistorico;
	}
	public void setUsarHistorico(boolean usarHistorico) {
		this.usarHistorico = usarHistorico;
	}
	public MonedaTO getMoneda() {
		return moneda;
	}
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	

}
