package com.obvivia.facturable.empresa.dtos;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import java.io.Serializable;

/**
 * pais, estado and municipio start as empty objects, so their getters return non-null unless a
 * setter passes null.
 */
public class DireccionDTO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private PaisTO pais = new PaisTO();
	private EstadoTO estado = new EstadoTO();
	private MunicipioTO municipio = new MunicipioTO();
	private String calle;
	private String codigoPostal;
	private String numExterior;
	private String numInterior;
	private String colonia;
	private String codigoColonia;
	private String localidad;
	private String codigoLocalidad;
	private String referencia;
	private String telefono1;
	private String telefono2;
	private String email;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int predeterminada;

	public PaisTO getPais() {
		return pais;
	}

	public void setPais(PaisTO pais) {
		this.pais = pais;
	}

	public EstadoTO getEstado() {
		return estado;
	}

	public void setEstado(EstadoTO estado) {
		this.estado = estado;
	}

	public MunicipioTO getMunicipio() {
		return municipio;
	}

	public void setMunicipio(MunicipioTO municipio) {
		this.municipio = municipio;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public String getNumExterior() {
		return numExterior;
	}

	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}

	public String getNumInterior() {
		return numInterior;
	}

	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public String getCodigoColonia() {
		return codigoColonia;
	}

	public void setCodigoColonia(String codigoColonia) {
		this.codigoColonia = codigoColonia;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getCodigoLocalidad() {
		return codigoLocalidad;
	}

	public void setCodigoLocalidad(String codigoLocalidad) {
		this.codigoLocalidad = codigoLocalidad;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getTelefono1() {
		return telefono1;
	}

	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}

	public String getTelefono2() {
		return telefono2;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getPredeterminada() {
		return predeterminada;
	}

	public void setPredeterminada(int predeterminada) {
		this.predeterminada = predeterminada;
	}

	/** Field-by-field copy, used where an address is reused for another document. */
	@Override
	public DireccionDTO clone() {
		try {
			// Object.clone is shallow. The copy shares the same PaisTO, EstadoTO and MunicipioTO
			// instances, so changing one of them through the copy also changes the original. The
			// catch cannot run while the class implements Cloneable.
			return (DireccionDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
