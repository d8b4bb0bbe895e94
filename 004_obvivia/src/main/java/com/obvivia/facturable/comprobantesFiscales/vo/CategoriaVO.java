/*
 * Bundles a product type, its list of group assignment policies and a flag saying whether products
 * should also be updated, as a serializable value that implements Syncronizable. The object has no
 * id field of its own: getId derives it from the product type.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.toolkit.to.Syncronizable;

import java.io.Serializable;
import java.util.List;

/**
 * Clase VO de apoyo para el componente.
 * Toolkit-sincronizar-categorias
 */
public class CategoriaVO implements Serializable, Syncronizable {
	
	
	private static final long serialVersionUID = 1L;

	private TipoProductoTO tipoProducto;
	
	private List<PoliticaGrupoAsignacionTO> politicas;
	
	/**
	 * A primitive, so it reads false until setActualizarProductos is called.
	 */
	private boolean actualizarProductos;


	public TipoProductoTO getTipoProducto() {
		return tipoProducto;
	}


	public void setTipoProducto(TipoProductoTO tipoProducto) {
		this.tipoProducto = tipoProducto;
	}


	public List<PoliticaGrupoAsignacionTO> getPoliticas() {
		return politicas;
	}


	public void setPoliticas(List<PoliticaGrupoAsignacionTO> politicas) {
		this.politicas = politicas;
	}


	/**
	 * Returns 0 instead of failing when no product type is set, so a new, empty VO still answers
	 * getId.
	 */
	public int getId() {
		if (tipoProducto!=null) {
			return tipoProducto.getidTipoProducto();
		}
		return 0;
	}


	public boolean isActualizarProductos() {
		return actualizarProductos;
	}


	public void setActualizarProductos(boolean actualizarProductos) {
		this.actualizarProductos = actualizarProductos;
	}

}
