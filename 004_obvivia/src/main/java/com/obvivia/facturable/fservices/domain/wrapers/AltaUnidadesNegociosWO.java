/*
 * Groups four lists: SucursalUnidadNegocioTO entries with the SucursalTO list, and
 * ProductoUnidadNegocioTO entries with the ProductoBase list. It only stores and returns
 * references, so setters keep the caller's list without copying and the wrapper and the caller
 * share one list.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.empresa.to.SucursalTO;

import java.util.List;

public class AltaUnidadesNegociosWO {
	
	/**
	 * Each list stays null until its setter runs, and nothing here checks that the paired lists
	 * agree in size or content.
	 */
	private List<SucursalUnidadNegocioTO> unidadesSucursales;
	private List<SucursalTO> sucursales;
	private List<ProductoUnidadNegocioTO> unidadesProductos;
	private List<ProductoBase> productos;
	public List<SucursalUnidadNegocioTO> getUnidadesSucursales() {
		return unidadesSucursales;
	}
	public void setUnidadesSucursales(List<SucursalUnidadNegocioTO> unidadesSucursales) {
		this.unidadesSucursales = unidadesSucursales;
	}
	public List<SucursalTO> getSucursales() {
		return sucursales;
	}
	public void setSucursales(List<SucursalTO> sucursales) {
		this.sucursales = sucursales;
	}
	public List<ProductoUnidadNegocioTO> getUnidadesProductos() {
		return unidadesProductos;
	}
	public void setUnidadesProductos(List<ProductoUnidadNegocioTO> unidadesProductos) {
		this.unidadesProductos = unidadesProductos;
	}
	public List<ProductoBase> getProductos() {
		return productos;
	}
	public void setProductos(List<ProductoBase> productos) {
		this.productos = productos;
	}
	
	

}
