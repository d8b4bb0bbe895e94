/*
 * Extends RentaTO with two company fields, rfcEmpresa and telefonosEmpresa, and supplies
 * getParametro by formatting the inherited end date. The overridden description, razon social and
 * email accessors pass straight through to RentaTO, so their behavior stays that of the parent.
 */
package com.obvivia.autenticacion.vo;

import com.obvivia.autenticacion.email.VencimientoEmail;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.Serializable;

/**
 * Value Object que encapsula una renta.
 * 
 * @see RentaTO
 * @see VencimientoEmail
 */
public class RentaVO extends RentaTO implements VencimientoEmail, Serializable {

	
	/**
	 * Fixed serialization id for this subclass; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1486863682935088327L;
	
	private String rfcEmpresa;
	private String telefonosEmpresa;

	/**
	 * Devuelve como parametro la fecha final
	 * con el formato DateUtils.DB_FORMAT_24
	 */
	@Override
	public String getParametro() {
		// Formats super.getFechaFinal() with the shared DateUtils.DB_FORMAT_24 formatter, so the
		// pattern of the result follows whatever that constant defines.
		return DateUtils.DB_FORMAT_24.format(super.getFechaFinal());
	}

	/**
	 * Each override below only calls the RentaTO version, returning or storing nothing else.
	 */
	@Override
	public String getDescripcion() {
		return super.getDescripcion();
	}

	@Override
	public void setDescripcion(String descripcion) {
		super.setDescripcion(descripcion);
	}

	@Override
	public String getRazonSocial() {
		return super.getRazonSocial();
	}

	@Override
	public void setRazonSocial(String razonSocial) {
		super.setRazonSocial(razonSocial);
	}

	@Override
	public String getEmailEmpresa() {		
		return super.getEmailEmpresa();
	}

	@Override
	public void setEmailEmpresa(String emailEmpresa) {
		super.setEmailEmpresa(emailEmpresa);
	}

	@Override
	public String getEmailDistribuidor() {
		return super.getEmailDistribuidor();
	}
	
	@Override
	public void setEmailDistribuidor(String emailDistribuidor) {
		super.setEmailDistribuidor(emailDistribuidor);
	}

	/**
	 * Plain stored value, set and returned unchanged.
	 */
	public String getRfcEmpresa() {
		return rfcEmpresa;
	}

	
	public void setRfcEmpresa(String rfcEmpresa) {
		this.rfcEmpresa = rfcEmpresa;
	}

	
	public String getTelefonosEmpresa() {
		return telefonosEmpresa;
	}

	
	public void setTelefonosEmpresa(String telefonosEmpresa) {
		this.telefonosEmpresa = telefonosEmpresa;
	}

	
	@Override
	public String toString() {
		// Builds its text from inherited getters and super.toString(), and also appends getClass()
		// and hashCode().
		return "RentaVO [getId()=" + getId() + ", getIdModulo()=" + getIdModulo() + ", getTipo()=" + getTipo() + ", getUltimoLogin()="
				+ getUltimoLogin() + ", getFechaFinal()=" + getFechaFinal() + ", getIdTipoUnidadProducto()=" + getIdTipoUnidadProducto()
				+ ", isAviso1()=" + isAviso1() + ", isAviso2()=" + isAviso2() + ", isAviso3()=" + isAviso3() + ", toString()=" + super.toString()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
	}

	

}
