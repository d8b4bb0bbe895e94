/*
 * Links a fiscal regime, a company and a complement, together with a numeric tipo and an active
 * flag. A new instance starts with every id and tipo at 0 and activo true, so no getter returns
 * null until a setter stores one.
 */
package com.obvivia.facturable.empresa.to;

public class RegimenFiscalComplementoTO {

    private Integer idRegimen = 0;

    private Integer idEmpresa = 0;

    private Integer idComplemento = 0;
    
    private Integer tipo = 0;
    
    /**
     * Boxed Boolean, so setActivo(null) is accepted and getActivo then returns null; unboxing that
     * result into a boolean would throw NullPointerException.
     */
    private Boolean activo = true;

	public Integer getIdRegimen() {
		return idRegimen;
	}

	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdComplemento() {
		return idComplemento;
	}

	public void setIdComplemento(Integer idComplemento) {
		this.idComplemento = idComplemento;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	@Override
	public String toString() {
		return "RegimenFiscalComplementoTO [idRegimen=" + idRegimen + ", idEmpresa=" + idEmpresa + ", idComplemento="
				+ idComplemento + ", tipo=" + tipo + ", activo=" + activo + "]";
	}


}
