/*
 * Extends the group transfer object with three extra values: the group's list of RubroContableVO
 * entries, an agregado flag and an integer sort position.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.GrupoRubroTO;

import java.io.Serializable;
import java.util.List;

public class GrupoRubroVO  extends GrupoRubroTO implements Serializable {

	private static final long serialVersionUID = 5525294986123608837L;
	/**
	 * Package-private and never initialised here, so getRubros() returns null until setRubros is
	 * called. The setter stores the caller's list itself.
	 */
	List<RubroContableVO> rubros;
	private Boolean agregado;
	private int ordenGrupo;

	public Boolean getAgregado() {
		return agregado;
	}
	public void setAgregado(Boolean agregado) {
		this.agregado = agregado;
	}
	public List<RubroContableVO> getRubros() {
		return rubros;
	}
	public void setRubros(List<RubroContableVO> rubros) {
		this.rubros = rubros;
	}

	public int getOrdenGrupo() {
		return ordenGrupo;
	}
	public void setOrdenGrupo(int ordenGrupo) {
		this.ordenGrupo = ordenGrupo;
	}
	@Override
	public String toString() {
		return "GrupoRubroVO [rubros=" + rubros + ", agregado=" + agregado + ", getIdGrupoRubro()=" + getIdGrupoRubro()
				+ ", getGrupo()=" + getGrupo() + ", getTituloGrupo()=" + getTituloGrupo()
				+ ", getDescripcionParaElTotal()=" + getDescripcionParaElTotal() + ", getDescripcion()="
				+ getDescripcion() + "]";
	}


}
