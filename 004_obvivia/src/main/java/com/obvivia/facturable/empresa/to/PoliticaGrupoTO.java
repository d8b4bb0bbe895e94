/*
 * Mutable, Serializable holder for a policy group's id, type id, name, description, accumulator
 * type id and active flag. It is marked @Deprecated, so the compiler warns wherever it is used.
 */
package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

@Deprecated
public class PoliticaGrupoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int idPoliticaGrupo;
	private int idTipoPoliticaGrupo;
	private String nombre;
	private String descripcion;
	private int idTipoAcumulador;
	/**
	 * Primitive, so it reads false until setActivo is called.
	 */
	private boolean activo;

	public int getIdPoliticaGrupo() {
		return idPoliticaGrupo;
	}

	public void setIdPoliticaGrupo(int idPoliticaGrupo) {
		this.idPoliticaGrupo = idPoliticaGrupo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdTipoAcumulador() {
		return idTipoAcumulador;
	}

	public void setIdTipoAcumulador(int idTipoAcumulador) {
		this.idTipoAcumulador = idTipoAcumulador;
	}

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public int getIdTipoPoliticaGrupo() {
		return idTipoPoliticaGrupo;
	}

	public void setIdTipoPoliticaGrupo(int idTipoPoliticaGrupo) {
		this.idTipoPoliticaGrupo = idTipoPoliticaGrupo;
	}

	/**
	 * The printed text is labelled PoliticaPrecioGrupoTO and idPoliticaPrecioGrupo rather than
	 * this class's own names, so searches through logged output must use those strings.
	 */
	@Override
	public String toString() {
		return "PoliticaPrecioGrupoTO [idPoliticaPrecioGrupo=" + idPoliticaGrupo + ", nombre=" + nombre
				+ ", idTipoPoliticaGrupo=" + idTipoPoliticaGrupo + ", descripcion=" + descripcion
				+ ", idTipoAcumulador=" + idTipoAcumulador + ", activo=" + activo + "]";
	}

}
