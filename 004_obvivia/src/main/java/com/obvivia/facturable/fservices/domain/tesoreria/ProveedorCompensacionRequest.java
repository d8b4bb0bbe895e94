/*
 * Carries a compensation request: the id of one supplier fiscal document and the list of
 * collection items to apply against it.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

import java.util.List;

public class ProveedorCompensacionRequest {

	/**
	 * Null until set; the setter stores the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<CobranzaProveedorVO> compensaciones; 
	private int idCfdProveedor;
	
	public List<CobranzaProveedorVO> getCompensaciones() {
		return compensaciones;
	}
	
	public void setCompensaciones(List<CobranzaProveedorVO> compensaciones) {
		this.compensaciones = compensaciones;
	}
	
	public int getIdCfdProveedor() {
		return idCfdProveedor;
	}
	
	public void setIdCfdProveedor(int idCfdProveedor) {
		this.idCfdProveedor = idCfdProveedor;
	}
	
	
	
}
