/*
 * Holds the record of one file attached to a supplier fiscal document: its directory, date, active
 * flag and attachment type. It is a plain serializable bean. The full constructor sets every field
 * except the attachment's own id, which callers assign later through setIdAnexo.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import java.io.Serializable;
import java.time.LocalDate;

public class AnexoTO implements  Serializable{
	
	
	private static final long serialVersionUID = -7945142041038629685L;
	
	/**
	 * Stays null after either constructor until setIdAnexo is called, so new instances have no id
	 * of their own yet.
	 */
	private Integer IdAnexo;
	private Integer IdCfdProveedor;
	private String directorio;
	private LocalDate fecha;
	/**
	 * Primitive, so a bean built with the no-argument constructor starts as inactive (false)
	 * rather than null.
	 */
	private boolean activo;
	private Integer tipoAnexo;
	
	public AnexoTO() {
		super();
	}
	
	/**
	 * Routes each value through its setter and leaves IdAnexo null.
	 */
	public AnexoTO(Integer idCfdProveedor, String directorio, LocalDate fecha, boolean activo, Integer tipoAnexo) {
		super();
		setIdCfdProveedor(idCfdProveedor);
		setDirectorio(directorio);
		setFecha(fecha);
		setActivo(activo);
		setTipoAnexo(tipoAnexo);
	}
	
	public Integer getIdAnexo() {
		return IdAnexo;
	}
	public void setIdAnexo(Integer idAnexo) {
		IdAnexo = idAnexo;
	}
	public Integer getIdCfdProveedor() {
		return IdCfdProveedor;
	}
	public void setIdCfdProveedor(Integer idCfdProveedor) {
		IdCfdProveedor = idCfdProveedor;
	}
	public String getDirectorio() {
		return directorio;
		
	}
	public void setDirectorio(String directorio)
	{
		this.directorio = directorio;
	}
	public LocalDate getFecha() {
		return fecha;
	}
	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public Integer getTipoAnexo() {
		return tipoAnexo;
	}
	public void setTipoAnexo(Integer tipoAnexo) {
		this.tipoAnexo = tipoAnexo;
	}
	
	@Override
	public String toString() {
		return "AnexoTO [IdAnexo=" + IdAnexo + ", IdCfdProveedor=" + IdCfdProveedor + ", directorio=" + directorio
				+ ", fecha=" + fecha + ", activo=" + activo + ", tipoAnexo=" + tipoAnexo + "]";
	}
	

}
