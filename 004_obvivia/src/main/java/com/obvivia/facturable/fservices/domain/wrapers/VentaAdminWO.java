/*
 * Bundles a VentaTO with an int idEmpresa and a TipoEntidad value, passed as one object with plain
 * accessors.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class VentaAdminWO {
	
	/**
	 * Defaults to 0 when unset, while tipo defaults to null.
	 */
	private int idEmpresa;
	private VentaTO venta;
	private TipoEntidad tipo;
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public VentaTO getVenta() {
		return venta;
	}
	public void setVenta(VentaTO venta) {
		this.venta = venta;
	}
	public TipoEntidad getTipo() {
		return tipo;
	}
	public void setTipo(TipoEntidad tipo) {
		this.tipo = tipo;
	}
	
	

}
