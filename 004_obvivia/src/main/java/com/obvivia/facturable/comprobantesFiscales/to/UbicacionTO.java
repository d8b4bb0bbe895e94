/*
 * Serializable holder for a location inside a warehouse: its id and name, the warehouse id, a
 * parent location id that lets locations nest, and an active flag.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class UbicacionTO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int idUbicacion;

	private String nombreUbicacion;

	private int idAlmacen;

	/**
	 * A primitive int, so an object whose parent was never set reads 0 here, the same as a parent
	 * whose id is 0; activo likewise reads false until set.
	 */
	private int idUbicacionPadre;

	private boolean activo;

	public int getIdUbicacion() {
		return idUbicacion;
	}

	public void setIdUbicacion(int idUbicacion) {
		this.idUbicacion = idUbicacion;
	}

	public String getNombreUbicacion() {
		return nombreUbicacion;
	}

	public void setNombreUbicacion(String nombreUbicacion) {
		this.nombreUbicacion = nombreUbicacion;
	}

	public int getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(int idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public int getIdUbicacionPadre() {
		return idUbicacionPadre;
	}

	public void setIdUbicacionPadre(int idUbicacionPadre) {
		this.idUbicacionPadre = idUbicacionPadre;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

}
