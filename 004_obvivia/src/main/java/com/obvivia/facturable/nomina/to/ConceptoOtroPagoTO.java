/*
 * Serializable holder for one company's otro pago concept, with getters and setters only. It
 * starts from non-null defaults: the numeric ids are zero, clave and tipoOtroPago are empty
 * strings and version is zero. idEmpresa and descripcion start null.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;

public class ConceptoOtroPagoTO implements Serializable {

	/**
	 * Explicit serial id. Changing it makes instances serialized earlier fail to deserialize;
	 * adding or removing fields alone does not.
	 */
	private static final long serialVersionUID = -4975789606125309302L;

	/**
	 * Zero rather than null, so unboxing the id of a fresh instance does not throw.
	 */
	private Integer idConceptoOtroPago = 0;
	private Integer idEmpresa;
	private String clave;
	private String descripcion;
	private Integer idTipoOtroPago = 0;
	private Integer idCuentaContable = 0;
	private String tipoOtroPago;
	private Integer version;
	
	/**
	 * Runs after the field initializers, so the three ids are already zero when these three
	 * assignments happen.
	 */
	public ConceptoOtroPagoTO() {
		this.clave = "";
		this.tipoOtroPago = "";
		this.version = 0;
	}

	public Integer getIdConceptoOtroPago() {
		return idConceptoOtroPago;
	}

	public void setIdConceptoOtroPago(Integer idConceptoOtroPago) {
		this.idConceptoOtroPago = idConceptoOtroPago;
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

	public Integer getIdTipoOtroPago() {
		return idTipoOtroPago;
	}

	public void setIdTipoOtroPago(Integer idTipoOtroPago) {
		this.idTipoOtroPago = idTipoOtroPago;
	}

	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}

	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	public String getTipoOtroPago() {
		return tipoOtroPago;
	}

	public void setTipoOtroPago(String tipoOtroPago) {
		this.tipoOtroPago = tipoOtroPago;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * Prints all eight fields for logging.
	 */
	@Override
	public String toString() {
		return "ConceptoOtroPagoTO [idConceptoOtroPago=" + idConceptoOtroPago + ", idEmpresa=" + idEmpresa + ", clave="
				+ clave + ", descripcion=" + descripcion + ", idTipoOtroPago=" + idTipoOtroPago + ", idCuentaContable="
				+ idCuentaContable + ", tipoOtroPago=" + tipoOtroPago + ", version=" + version + "]";
	}

	
	

}
