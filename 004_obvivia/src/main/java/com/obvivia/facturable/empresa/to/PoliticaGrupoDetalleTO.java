package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoRelacionPoliticaGrupo;

import java.io.Serializable;

/**
 * Define la relación existente entre un grupo de política de precios y la relación
 */
@Deprecated
public class PoliticaGrupoDetalleTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer idPoliticaGrupo;

	/**
	 * El tipo de relación y/ o entidad afectada por dicho grupo.
	 */
	private TipoRelacionPoliticaGrupo tipoOrigen;

	/**
	 * El identificador de la relación objectivo.
	 * Se refiere al id de la relación con base en el tipo de origen. Por ejemplo,
	 * relación es de cliente, éste es su id.
	 */
	private Integer idPadre;

	/**
	 * Both ids and tipoOrigen start null and must be set before use.
	 */
	public PoliticaGrupoDetalleTO() {

	}

	public Integer getIdPoliticaGrupo() {
		return idPoliticaGrupo;
	}

	public void setIdPoliticaGrupo(Integer idPoliticaGrupo) {
		this.idPoliticaGrupo = idPoliticaGrupo;
	}

	public TipoRelacionPoliticaGrupo getTipoOrigen() {
		return tipoOrigen;
	}

	public void setTipoOrigen(TipoRelacionPoliticaGrupo tipoOrigen) {
		this.tipoOrigen = tipoOrigen;
	}

	public Integer getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(Integer idPadre) {
		this.idPadre = idPadre;
	}

	/**
	 * The text uses the labels PoliticaPrecioGrupoRelacionTO and idPoliticaPrecioGrupo, so log
	 * searches must use those names.
	 */
	@Override
	public String toString()
	{
		return "PoliticaPrecioGrupoRelacionTO [idPoliticaPrecioGrupo=" + idPoliticaGrupo + ", tipoOrigen=" + tipoOrigen + ", idPadre=" + idPadre + "]";
	}

}
