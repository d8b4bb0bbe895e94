/*
 * Holds an operator's data on top of the inherited Colaborador fields: license number, operator
 * type id, tax residence country, tax regime, a foreign tax registration number and the transport
 * parts the operator is responsible for. The copy constructor takes the personal fields from an
 * existing Colaborador so that operator-specific data can be added afterwards through the setters.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;

import java.util.ArrayList;
import java.util.List;

public class OperadorTO extends Colaborador {
	
	private int idOperador;
	private String numLicencia;
	private int idTipoOperador;
	
	/**
	 * Residencia fiscal del operador
	 */
	private PaisTO residenciaFiscal;
	/**
	 * Partes de transporte que sera responsable
	 */
	private List<ParteTransporte> partesTransporte;
	/**
	 * El regimen fiscal del operador
	 */
	private RegimenFiscalTO regimen;
	
	
	
	/**
	 * Starts partesTransporte as an empty list, so getPartesTransporte returns a list and not null
	 * until setPartesTransporte replaces it.
	 */
	public OperadorTO() {
		partesTransporte = new ArrayList<>();
	}
	
	/**
	 * Copies code, names, job title, RFC, CURP, address, birth date and user id from the given
	 * Colaborador. It leaves partesTransporte null, unlike the no-arg constructor. The operator
	 * fields stay at 0 or null. A null argument throws NullPointerException on the first getter.
	 */
	public OperadorTO(Colaborador to) {
		setCodigo(to.getCodigo());
		setApellidoPaterno(to.getApellidoPaterno());
		setApellidoMaterno(to.getApellidoMaterno());		
		setNombre(to.getNombre());
		setPuesto(to.getPuesto());
		setRfc(to.getRfc());
		setCurp(to.getCurp());
		setDireccion(to.getDireccion());
		setFechaNacimiento(to.getFechaNacimiento());
		setUsuarioId(to.getUsuarioId());
	}

	public int getIdOperador() {
		return idOperador;
	}

	public void setIdOperador(int idOperador) {
		this.idOperador = idOperador;
	}
	
	@JsonIgnore
	public String getNombreCompleto() {
		return String.format("%s %s %s", getNombre(), getApellidoPaterno(), getApellidoMaterno());
	}

	public int getIdTipoOperador() {
		return idTipoOperador;
	}

	public void setIdTipoOperador(int idTipoOperador) {
		this.idTipoOperador = idTipoOperador;
	}

	public String getNumLicencia() {
		return numLicencia;
	}

	public void setNumLicencia(String numLicencia) {
		this.numLicencia = numLicencia;
	}

	public PaisTO getResidenciaFiscal() {
		return residenciaFiscal;
	}

	public void setResidenciaFiscal(PaisTO residenciaFiscal) {
		this.residenciaFiscal = residenciaFiscal;
	}

	public List<ParteTransporte> getPartesTransporte() {
		return partesTransporte;
	}

	/**
	 * Stores the reference it is given, so a null argument makes getPartesTransporte return null.
	 */
	public void setPartesTransporte(List<ParteTransporte> partesTransporte) {
		this.partesTransporte = partesTransporte;
	}

	public RegimenFiscalTO getRegimen() {
		return regimen;
	}

	public void setRegimen(RegimenFiscalTO regimen) {
		this.regimen = regimen;
	}
	

	private String numRegIdTrib;

	public String getNumRegIdTrib() {
		return numRegIdTrib;
	}

	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib = numRegIdTrib;
	}
}
