/*
 * Groups the criteria for looking up pricing policies: name, price-policy type, validity date
 * range, assignment type with the id of the related entity, and a suspended flag.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class FiltroPoliticaVO 
{
	private String nombre;
	private TipoPoliticaPrecio tipoPolitica;
	private RangoFechasVO vigencia;
	private TipoAsignacionPolitica tipoRelacion;
	/**
	 * Primitive fields default to 0 and false, so a filter built without setting them cannot be
	 * told apart from one asking for entity 0 or for non-suspended policies; the object fields
	 * start null instead.
	 */
	private int idEntidad;
	private boolean suspendido;
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public TipoPoliticaPrecio getTipoPolitica() {
		return tipoPolitica;
	}
	public void setTipoPolitica(TipoPoliticaPrecio tipoPolitica) {
		this.tipoPolitica = tipoPolitica;
	}
	public RangoFechasVO getVigencia() {
		return vigencia;
	}
	public void setVigencia(RangoFechasVO vigencia) {
		this.vigencia = vigencia;
	}
	public TipoAsignacionPolitica getTipoRelacion() {
		return tipoRelacion;
	}
	public void setTipoRelacion(TipoAsignacionPolitica tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}
	public int getIdEntidad() {
		return idEntidad;
	}
	public void setIdEntidad(int idEntidad) {
		this.idEntidad = idEntidad;
	}
	public boolean isSuspendido() {
		return suspendido;
	}
	public void setSuspendido(boolean suspendido) {
		this.suspendido = suspendido;
	}
}
