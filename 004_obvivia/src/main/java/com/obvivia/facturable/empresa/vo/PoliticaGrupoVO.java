/*
 * Describes a policy group as a tree: each node has an id, the group's PoliticaGrupoTO, its group
 * and accumulator types, a list of child PoliticaGrupoVO subgroups and the PoliticaVO policies
 * attached at that level. A full walk of the tree has to recurse through getSubgrupos.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.enums.TipoAcumuladorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaGrupo;
import com.obvivia.facturable.empresa.to.PoliticaGrupoTO;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class PoliticaGrupoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The id is a primitive int, so an unset group reads as 0.
	 */
	private int idPoliticaGrupo;
	private PoliticaGrupoTO politica;
	private TipoPoliticaGrupo tipoPolitica;
	private TipoAcumuladorPolitica tipoAcumulador;
	/**
	 * Both lists start null rather than empty, so a leaf or an unfilled node must be checked for
	 * null before iterating.
	 */
	private List<PoliticaGrupoVO> subgrupos;
	private List<PoliticaVO> politicas;
	
	
	public int getIdPoliticaGrupo() {
		return idPoliticaGrupo;
	}
	public void setIdPoliticaGrupo(int idPoliticaGrupo) {
		this.idPoliticaGrupo = idPoliticaGrupo;
	}
	public PoliticaGrupoTO getPolitica() {
		return politica;
	}
	public void setPolitica(PoliticaGrupoTO politica) {
		this.politica = politica;
	}
	public TipoPoliticaGrupo getTipoPolitica() {
		return tipoPolitica;
	}
	public void setTipoPolitica(TipoPoliticaGrupo tipoPolitica) {
		this.tipoPolitica = tipoPolitica;
	}
	public TipoAcumuladorPolitica getTipoAcumulador() {
		return tipoAcumulador;
	}
	public void setTipoAcumulador(TipoAcumuladorPolitica tipoAcumulador) {
		this.tipoAcumulador = tipoAcumulador;
	}
	public List<PoliticaGrupoVO> getSubgrupos() {
		return subgrupos;
	}
	public void setSubgrupos(List<PoliticaGrupoVO> subgrupos) {
		this.subgrupos = subgrupos;
	}
	public List<PoliticaVO> getPoliticas() {
		return politicas;
	}
	public void setPoliticas(List<PoliticaVO> politicas) {
		this.politicas = politicas;
	}
}
