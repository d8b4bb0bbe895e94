package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;

/**
 * Inherits all the address fields of DireccionDTO and adds the party the address belongs to: rfc,
 * razonSocial, numRegIdTrib and idResidenciaFiscal.
 */
public class DireccionCargaTO extends DireccionDTO {

	/**
	 * Stays null until set, so readers cannot assume a type is present.
	 */
	private TipoDireccionCarga tipoDireccionCarga;
	/**
	 * idCliente, idDireccion and idResidenciaFiscal are Integer, so null means "not assigned" and
	 * is distinct from 0.
	 */
	private Integer idCliente;
	private Integer idDireccion;
	private String rfc;
	private String razonSocial;
	private String numRegIdTrib;
	private Integer idResidenciaFiscal;

	public TipoDireccionCarga getTipoDireccionCarga() {
		return tipoDireccionCarga;
	}

	public void setTipoDireccionCarga(TipoDireccionCarga tipoDireccionCarga) {
		this.tipoDireccionCarga = tipoDireccionCarga;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdDireccion() {
		return idDireccion;
	}

	public void setIdDireccion(Integer idDireccion) {
		this.idDireccion = idDireccion;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getNumRegIdTrib() {
		return numRegIdTrib;
	}

	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib = numRegIdTrib;
	}

	public Integer getIdResidenciaFiscal() {
		return idResidenciaFiscal;
	}

	public void setIdResidenciaFiscal(Integer idResidenciaFiscal) {
		this.idResidenciaFiscal = idResidenciaFiscal;
	}
}
