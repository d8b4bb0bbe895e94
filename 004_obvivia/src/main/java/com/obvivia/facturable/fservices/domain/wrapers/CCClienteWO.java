/*
 * Pairs a ClienteEdicionVO with a MonedaTO so both travel as one object, and both references are
 * stored and returned as given.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.to.MonedaTO;

public class CCClienteWO {
	/**
	 * Either field stays null until its setter is called.
	 */
	private ClienteEdicionVO clienteVO;
	private MonedaTO monedaRel;
	public ClienteEdicionVO getClienteVO() {
		return clienteVO;
	}
	public void setClienteVO(ClienteEdicionVO clienteVO) {
		this.clienteVO = clienteVO;
	}
	public MonedaTO getMonedaRel() {
		return monedaRel;
	}
	public void setMonedaRel(MonedaTO monedaRel) {
		this.monedaRel = monedaRel;
	}
	
	
}
