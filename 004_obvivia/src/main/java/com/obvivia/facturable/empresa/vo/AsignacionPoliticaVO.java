/*
 * Holds two lists for a policy group assignment: the group's subgroups as PoliticaGrupoTO entries
 * and its policies as PoliticaVO entries, both read and replaced through plain accessors.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.to.PoliticaGrupoTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AsignacionPoliticaVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both lists start empty, so the getters return an empty list rather than null until a setter
	 * replaces the reference.
	 */
	List<PoliticaGrupoTO> subGruposGrupo = new ArrayList<>();
	List<PoliticaVO> politicasGrupo = new ArrayList<>();
	
	
	
	public List<PoliticaGrupoTO> getSubGruposGrupo() {
		return subGruposGrupo;
	}
	public void setSubGruposGrupo(List<PoliticaGrupoTO> subGruposGrupo) {
		this.subGruposGrupo = subGruposGrupo;
	}
	public List<PoliticaVO> getPoliticasGrupo() {
		return politicasGrupo;
	}
	public void setPoliticasGrupo(List<PoliticaVO> politicasGrupo) {
		this.politicasGrupo = politicasGrupo;
	}
	@Override
	public String toString() {
		return "ListaPrecioProductoTO [subGruposGrupo=" + subGruposGrupo + ", politicasGrupo=" + politicasGrupo + "]";
	}
	
	
}
