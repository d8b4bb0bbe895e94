/*
 * Serializable holder for one company's percepcion concept, with plain getters and setters. Its
 * defaults mirror ConceptoOtroPagoTO: the ids are zero, clave and tipoPercepcion are empty, and
 * version is zero. idEmpresa and descripcion start null.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;

public class ConceptoPercepcionTO implements Serializable {

	/**
	 * Explicit serial id. Changing it makes instances serialized earlier fail to deserialize;
	 * adding or removing fields alone does not.
	 */
	private static final long serialVersionUID = -7302998382373150629L;
	
	/**
	 * Zero by default, so this stays non-null on an instance from the no-argument constructor
	 * until a setter stores null.
	 */
	private Integer idConceptoPercepcion = 0;
	private Integer idEmpresa;
	private String clave;
	private String descripcion;
	private Integer idTipoPercepcion = 0;
	private Integer idCuentaContable = 0;
	private String tipoPercepcion;
	private Integer version;
	
	/**
	 * Field initializers run first, so the three ids are already zero when these assignments
	 * happen.
	 */
	public ConceptoPercepcionTO() {
		this.clave = "";
		this.tipoPercepcion = "";
		this.version = 0;
	}
	
	public Integer getIdConceptoPercepcion() {
		return idConceptoPercepcion;
	}
	public void setIdConceptoPercepcion(Integer idConceptoPercepcion) {
		this.idConceptoPercepcion = idConceptoPercepcion;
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
	public Integer getIdTipoPercepcion() {
		return idTipoPercepcion;
	}
	public void setIdTipoPercepcion(Integer idTipoPercepcion) {
		this.idTipoPercepcion = idTipoPercepcion;
	}
	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}
	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	/**
	 * Prints the first six declared fields only; tipoPercepcion and version do not appear in the
	 * output.
	 */
	@Override
	public String toString() {
		return "ConceptoPercepcionTO [idConceptoPercepcion=" + idConceptoPercepcion + ", idEmpresa=" + idEmpresa
				+ ", clave=" + clave + ", descripcion=" + descripcion + ", idTipoPercepcion=" + idTipoPercepcion
				+ ", idCuentaContable=" + idCuentaContable + "]";
	}

	public String getTipoPercepcion() {
		return tipoPercepcion;
	}

	public void setTipoPercepcion(String tipoPercepcion) {
		this.tipoPercepcion = tipoPercepcion;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

}
