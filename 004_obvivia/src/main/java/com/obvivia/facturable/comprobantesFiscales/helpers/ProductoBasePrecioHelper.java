/*
 * Computes a product's price from a base cost by passing the price-list entry's margin type and
 * margin to the static ListaPrecioBLImp.calcularPrecio and returning its result unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoBasePrecioHelper {

	private static final Logger	logger	= LoggerFactory.getLogger(AddendaHelper.class);
	
	/**
	 * listaPrecioProducto must be non-null, because its getters are called directly.
	 */
	public static BigDecimal calcularPrecioProductoBasePE(
			BigDecimal costoBase,
			ListaPrecioProductoTO listaPrecioProducto){

		ListaPrecioBLImp listaPrecioBL = new ListaPrecioBLImp();
	
		return ListaPrecioBLImp.calcularPrecio(
				costoBase, 
				listaPrecioProducto.getTipoMargen(),
				listaPrecioProducto.getMargen());
		
	}
}
