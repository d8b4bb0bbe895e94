/*
 * Pairs a supplier fiscal document with a selection flag and two money amounts, the amount to pay
 * and a computed pending balance. The constructor starts both amounts at zero.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;

import java.math.BigDecimal;

public class CobranzaProveedorVO {

	private CfdProveedorResultadoVO cfd;
	private boolean selected;
	private BigDecimal pagar;
	private BigDecimal pendienteCalculado;
	
	/**
	 * Both amounts start at BigDecimal.ZERO, so a new instance can be summed or compared without a
	 * null check. The setters store whatever they are given, including null.
	 */
	public CobranzaProveedorVO() {
		this.pagar = BigDecimal.ZERO;
		this.pendienteCalculado = BigDecimal.ZERO;
	}

	public CfdProveedorResultadoVO getCfd() {
		return cfd;
	}

	public void setCfd(CfdProveedorResultadoVO cfd) {
		this.cfd = cfd;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BigDecimal getPagar() {
		return pagar;
	}

	public void setPagar(BigDecimal pagar) {
		this.pagar = pagar;
	}

	public BigDecimal getPendienteCalculado() {
		return pendienteCalculado;
	}

	public void setPendienteCalculado(BigDecimal pendienteCalculado) {
		this.pendienteCalculado = pendienteCalculado;
	}
	
}
