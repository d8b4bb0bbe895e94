/*
 * Serializable description of a deduction concept for an empresa id. It holds a clave, a
 * description, the deduction type as both an id and text, an accounting account id and a version
 * number. The numeric ids start at 0, and the constructor sets clave and tipoDeduccion to empty
 * text and version to 0. That leaves only idEmpresa and descripcion null on a new object.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;

public class ConceptoDeduccionTO implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8013416951491321487L;

	private Integer idConceptoDeduccion = 0;
	private Integer idEmpresa;
	private String clave;
	private String descripcion;
	private Integer idTipoDeduccion = 0;
	private Integer idCuentaContable = 0;
	private String tipoDeduccion;
	/**
	 * version starts at 0 and changes only through setVersion; nothing in this class increments
	 * it.
	 */
	private Integer version;

	public ConceptoDeduccionTO() {
		super();
		this.clave = "";
		this.tipoDeduccion = "";
		this.version = 0;
	}

	public Integer getIdConceptoDeduccion() {
		return idConceptoDeduccion;
	}

	public void setIdConceptoDeduccion(Integer idConceptoDeduccion) {
		this.idConceptoDeduccion = idConceptoDeduccion;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Integer getIdTipoDeduccion() {
		return idTipoDeduccion;
	}

	public void setIdTipoDeduccion(Integer idTipoDeduccion) {
		this.idTipoDeduccion = idTipoDeduccion;
	}

	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}

	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	/**
	 * Prints six fields, from idConceptoDeduccion to idCuentaContable; tipoDeduccion and version
	 * are not part of the output.
	 */
	@Override
	public String toString() {
		return "ConceptoDeduccionTO [idConceptoDeduccion=" + idConceptoDeduccion + ", idEmpresa=" + idEmpresa
				+ ", clave=" + clave + ", descripcion=" + descripcion + ", idTipoDeduccion=" + idTipoDeduccion
				+ ", idCuentaContable=" + idCuentaContable + "]";
	}

	public String getTipoDeduccion() {
		return tipoDeduccion;
	}

	public void setTipoDeduccion(String tipoDeduccion) {
		this.tipoDeduccion = tipoDeduccion;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
