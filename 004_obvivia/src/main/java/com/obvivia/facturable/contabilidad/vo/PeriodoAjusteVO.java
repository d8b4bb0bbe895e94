/*
 * Adds a selected flag to the adjustment-period transfer object and can convert back to the plain
 * transfer type, carrying that flag over as activo.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;

public class PeriodoAjusteVO extends PeriodoAjusteTO {
	
	private static final long serialVersionUID = 4435642980051468812L;

	private Boolean selected;

	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	
	/**
	 * Builds a new PeriodoAjusteTO from the inherited id, company, month and name. activo comes
	 * from selected, not from getActivo(), so a null selected gives a null activo.
	 */
	public PeriodoAjusteTO toPeriodoAjusteTo() {
		PeriodoAjusteTO to = new PeriodoAjusteTO();
		to.setIdPeriodoAjuste(getIdPeriodoAjuste());
		to.setIdEmpresa(getIdEmpresa());
		to.setMes(getMes());
		to.setNombre(getNombre());
		to.setActivo(selected);
		return to;
	}
	
	
	@Override
	public String toString() {
		return "PeriodoAjusteVO [selected=" + selected + ", getIdPeriodoAjuste()=" + getIdPeriodoAjuste()
				+ ", getIdEmpresa()=" + getIdEmpresa() + ", getMes()=" + getMes() + ", getNombre()=" + getNombre()
				+ ", getActivo()=" + getActivo() + ", toString()=" + super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}
	
}
