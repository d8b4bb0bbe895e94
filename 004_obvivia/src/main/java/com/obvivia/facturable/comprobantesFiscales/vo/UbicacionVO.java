/*
 * Extends the location transfer object with a warehouse name. The copying constructor takes the
 * id, name, warehouse id and parent id from a UbicacionTO and leaves nombreAlmacen null.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;

public class UbicacionVO extends UbicacionTO{
	
	public String nombreAlmacen;
	
	public UbicacionVO() {
		
	}
	
	public UbicacionVO(UbicacionTO u) {
		setIdUbicacion(u.getIdUbicacion());
		setNombreUbicacion(u.getNombreUbicacion());
		setIdAlmacen(u.getIdAlmacen());
		setIdUbicacionPadre(u.getIdUbicacionPadre());
	}

	public String getNombreAlmacen() {
		return nombreAlmacen;
	}

	public void setNombreAlmacen(String nombreAlmacen) {
		this.nombreAlmacen = nombreAlmacen;
	}

}
