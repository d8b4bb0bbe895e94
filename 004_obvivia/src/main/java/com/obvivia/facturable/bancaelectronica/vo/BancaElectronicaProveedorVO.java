/*
 * Adds a sorted String-to-String configuration map to the fields inherited from
 * BancaElectronicaProveedorTO. A copying constructor fills the inherited identifiers from an
 * existing TO, after which callers attach the map and read entries by key.
 */
package com.obvivia.facturable.bancaelectronica.vo;

import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaProveedorTO;

import java.util.TreeMap;

public class BancaElectronicaProveedorVO extends BancaElectronicaProveedorTO {

	private TreeMap<String, String> configuraciones;
	
	public BancaElectronicaProveedorVO() {}
	
	/*
	 * Constructor recibe un objeto como parametro
	 * para inicializar los atributos heredados de
	 * BancaElectronicaProveedorTO.
	 */
	public BancaElectronicaProveedorVO(BancaElectronicaProveedorTO to){
		// Copies only the three inherited identifiers; configuraciones stays null, so
		// getConfiguracion returns null until setConfiguraciones is called.
		this.setIdBancaElectronicaProveedor(to.getIdBancaElectronicaProveedor());
		this.setIdBancaElectronicaEmpresa(to.getIdBancaElectronicaEmpresa());
		this.setIdProveedor(to.getIdProveedor());
	}
	
	
	public void setConfiguraciones(TreeMap<String, String> configuraciones) {
		this.configuraciones = configuraciones;
	}
	public TreeMap<String, String> getConfiguraciones() {
		return configuraciones;
	}
	
	public String getConfiguracion(String configuracion) {
		if(configuraciones != null) {
			return configuraciones.get(configuracion);
		}
		return null;
	}

	/**
	 * Unlike BancaElectronicaEmpresaVO.toString, this omits configuraciones and prints only the
	 * inherited identifiers.
	 */
	@Override
	public String toString() {
		return "BancaElectronicaProveedorVO [getIdBancaElectronicaProveedor()=" + getIdBancaElectronicaProveedor()
				+ ", getIdBancaElectronicaEmpresa()=" + getIdBancaElectronicaEmpresa() + ", getIdProveedor()="
				+ getIdProveedor() + "]";
	}
	
	

}
