/*
 * Adds account number, clabe, alias and a sorted String-to-String configuration map to the
 * identifiers inherited from BancaElectronicaEmpresaTO. Callers attach the map with
 * setConfiguraciones and then read single entries by key through getConfiguracion, which tolerates
 * an unset map.
 */
package com.obvivia.facturable.bancaelectronica.vo;

import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaEmpresaTO;

import java.util.TreeMap;

public class BancaElectronicaEmpresaVO extends BancaElectronicaEmpresaTO {
	private String noCuenta;
	private String clabe;
	private String alias;
	
	/**
	 * Held by reference as passed in; being a TreeMap, its keys stay in natural String order, so
	 * toString prints them sorted.
	 */
	private TreeMap<String, String> configuraciones;
	
	/**
	 * @return the noCuenta
	 */
	public String getNoCuenta() {
		return noCuenta;
	}
	/**
	 * @param noCuenta the noCuenta to set
	 */
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	/**
	 * @return the clabe
	 */
	public String getClabe() {
		return clabe;
	}
	/**
	 * @param clabe the clabe to set
	 */
	public void setClabe(String clabe) {
		this.clabe = clabe;
	}
	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}
	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public void setConfiguraciones(TreeMap<String, String> configuraciones) {
		this.configuraciones = configuraciones;
	}
	public TreeMap<String, String> getConfiguraciones() {
		return configuraciones;
	}
	
	/**
	 * Returns null both when no map is set and when the key is missing, so callers cannot tell
	 * these apart; a null key on a set map throws NullPointerException.
	 */
	public String getConfiguracion(String configuracion) {
		if(configuraciones != null) {
			return configuraciones.get(configuracion);
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "BancaElectronicaEmpresaVO [noCuenta=" + noCuenta + ", clabe=" + clabe + ", alias=" + alias
				+ ", configuraciones=" + configuraciones + ", getIdBancaElectronicaEmpresa()="
				+ getIdBancaElectronicaEmpresa() + ", getIdBancaElectronica()=" + getIdBancaElectronica()
				+ ", getIdCuentaPago()=" + getIdCuentaPago() + "]";
	}
	
	
	

}
