/*
 * Pairs a ProveedorVO and a MonedaTO with an int idTipo so they move together, and the getters and
 * setters hold no logic and copy nothing.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;

public class CCProveevedorWO {
	
	private ProveedorVO proveedorVO;
	/**
	 * Defaults to 0 if never set, and no range is checked on what is stored.
	 */
	private int idTipo;
	private MonedaTO monedaRel;
	public ProveedorVO getProveedorVO() {
		return proveedorVO;
	}
	public void setProveedorVO(ProveedorVO proveedorVO) {
		this.proveedorVO = proveedorVO;
	}
	public int getIdTipo() {
		return idTipo;
	}
	public void setIdTipo(int idTipo) {
		this.idTipo = idTipo;
	}
	public MonedaTO getMonedaRel() {
		return monedaRel;
	}
	public void setMonedaRel(MonedaTO monedaRel) {
		this.monedaRel = monedaRel;
	}
	
 
	
}
