package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;

/**
 * Address of an operator. id and idOperador link the row to its operator and are not part of
 * DireccionDTO.
 */
public class OperadorDomicilioTO {
	private String calle;
	private String codigoColonia;
	private String codigoLocalidad;
	private String codigoPostal;
	private String colonia;
	private EstadoTO estado;
	private int id;
	private int idOperador;
	private String localidad;
	private MunicipioTO municipio;
	private String numExterior;
	private String numInterior;
	private PaisTO pais;
	private String referencia;

	/**
	 * Leaves every reference field null and id and idOperador at 0.
	 */
	public OperadorDomicilioTO() {
	}

	/**
	 * Takes over the operator's address fields.
	 */
	public OperadorDomicilioTO(DireccionDTO direccion) {
		// direccion must not be null, or this first getter call throws NullPointerException. Only
		// the address fields are taken. id and idOperador stay 0 and must be set afterwards.
		setCalle(direccion.getCalle());
		setCodigoColonia(direccion.getCodigoColonia());
		setCodigoLocalidad(direccion.getCodigoLocalidad());
		setCodigoPostal(direccion.getCodigoPostal());
		setColonia(direccion.getColonia());
		// estado, municipio and pais store whatever objects the DTO getters return. This
		// constructor makes no copy of its own.
		setEstado(direccion.getEstado());
		setLocalidad(direccion.getLocalidad());
		setMunicipio(direccion.getMunicipio());
		setNumExterior(direccion.getNumExterior());
		setNumInterior(direccion.getNumInterior());
		setPais(direccion.getPais());
		setReferencia(direccion.getReferencia());
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getCodigoColonia() {
		return codigoColonia;
	}

	public void setCodigoColonia(String codigoColonia) {
		this.codigoColonia = codigoColonia;
	}

	public String getCodigoLocalidad() {
		return codigoLocalidad;
	}

	public void setCodigoLocalidad(String codigoLocalidad) {
		this.codigoLocalidad = codigoLocalidad;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public EstadoTO getEstado() {
		return estado;
	}

	public void setEstado(EstadoTO estado) {
		this.estado = estado;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdOperador() {
		return idOperador;
	}

	public void setIdOperador(int idOperador) {
		this.idOperador = idOperador;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public MunicipioTO getMunicipio() {
		return municipio;
	}

	public void setMunicipio(MunicipioTO municipio) {
		this.municipio = municipio;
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

	public PaisTO getPais() {
		return pais;
	}

	public void setPais(PaisTO pais) {
		this.pais = pais;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
}
