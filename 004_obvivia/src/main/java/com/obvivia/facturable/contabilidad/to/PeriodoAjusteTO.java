/*
 * Holds one adjustment period per company and month, with a name and an active flag, and converts
 * itself into a PeriodoAjusteVO by copying each field. All fields are nullable wrappers, so an
 * empty instance converts into a VO whose fields are all null.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;

import java.io.Serializable;

public class PeriodoAjusteTO implements Serializable{

	/**
	 * A fixed serial id lets serialized instances be read back after recompiling, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 9050137874776945583L;
	
	private Integer idPeriodoAjuste;
	private Integer idEmpresa;
	private Integer mes;
	private String nombre;
	private Boolean activo;
	
	public PeriodoAjusteTO() {
		super();
	}
	
	public Integer getIdPeriodoAjuste() {
		return idPeriodoAjuste;
	}
	public void setIdPeriodoAjuste(Integer idPeriodoAjuste) {
		this.idPeriodoAjuste = idPeriodoAjuste;
	}
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	
	/**
	 * Builds a new VO on each call. activo is copied twice, to activo and to selected, so the VO
	 * starts selected exactly when the period is active. A null activo gives null for both.
	 */
	public PeriodoAjusteVO toPeriodoAjusteVO(){
		PeriodoAjusteVO periodo=new PeriodoAjusteVO();
		
		periodo.setIdPeriodoAjuste(idPeriodoAjuste);
		periodo.setIdEmpresa(idEmpresa);
		periodo.setMes(mes);
		periodo.setNombre(nombre);
		periodo.setActivo(activo);
		periodo.setSelected(activo);
		
		return periodo;
	}

	@Override
	public String toString() {
		return "PeriodoAjusteTO [idPeriodoAjuste=" + idPeriodoAjuste
				+ ", idEmpresa=" + idEmpresa + ", mes=" + mes + ", nombre="
				+ nombre + ", activo=" + activo + "]";
	}

}
