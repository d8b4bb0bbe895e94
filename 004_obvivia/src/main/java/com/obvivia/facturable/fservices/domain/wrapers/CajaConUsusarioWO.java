/*
 * Joins one Caja with a list of UsuarioCaja objects, and the list reference is kept as passed
 * rather than copied.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;

import java.util.List;

public class CajaConUsusarioWO {
	
	private Caja caja;
	/**
	 * Null until set, so an empty list and a missing list stay distinct.
	 */
	private List<UsuarioCaja> usuarios;
	public Caja getCaja() {
		return caja;
	}
	public void setCaja(Caja caja) {
		this.caja = caja;
	}
	public List<UsuarioCaja> getUsuarios() {
		return usuarios;
	}
	public void setUsuarios(List<UsuarioCaja> usuarios) {
		this.usuarios = usuarios;
	}
	
	

}
