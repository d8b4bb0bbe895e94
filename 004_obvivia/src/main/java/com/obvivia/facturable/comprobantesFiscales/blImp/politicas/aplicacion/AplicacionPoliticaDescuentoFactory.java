/*
 * Maps a TipoAplicacionPolitica and a PoliticaTO to one IAplicacionPoliticaDescuento, and the
 * caller then calls calcularDescuentoPolitica on the returned object with a line's totals. In the
 * sales branch, getterProducto goes to the list and gift calculators, so their product lookups
 * come from the caller. The cost branch ignores getterProducto and instead gives those calculators
 * a warehouse id and a DB session to query with. Each calculator keeps the PoliticaTO it was built
 * with.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos.AplicacionPoliticaDescuentoCostoFijo;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos.AplicacionPoliticaDescuentoCostoLista;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos.AplicacionPoliticaDescuentoCostoPct;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos.AplicacionPoliticaDescuentoCostoProducto;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas.AplicacionPoliticaDescuentoFijo;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas.AplicacionPoliticaDescuentoLista;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas.AplicacionPoliticaDescuentoPct;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas.AplicacionPoliticaDescuentoProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.function.Function;

/**
 * Chooses the discount calculator from where the policy is applied and the policy's type; any
 * other combination ends in the exception at the bottom. idAlmacen and session are used only by
 * the cost-side list and gift calculators.
 */
public class AplicacionPoliticaDescuentoFactory {

	public IAplicacionPoliticaDescuento generador(TipoAplicacionPolitica tipoAplicacion, PoliticaTO politica, Function<Integer, ProductoVentaVO> getterProducto, Integer idAlmacen, DBSessionTO session) {
		// Any value other than VENTAS, which in this enum means COSTOS, takes the cost branch; a
		// null tipoAplicacion throws NullPointerException here.
		if(tipoAplicacion.equals(TipoAplicacionPolitica.VENTAS)) {
			switch(politica.getTipoPolitica()) {
				case DESCUENTO_FIJO:return new AplicacionPoliticaDescuentoFijo(politica);
				case DESCUENTO_PCT:return new AplicacionPoliticaDescuentoPct(politica);
				case CAMBIO_LISTA_VOLUMEN:return new AplicacionPoliticaDescuentoLista(politica, getterProducto);
				case REGALO_PRODUCTO:return new AplicacionPoliticaDescuentoProducto(politica, getterProducto);
				default:break;
			}
		}
		else {
			switch(politica.getTipoPolitica()) {
				case DESCUENTO_FIJO:return new AplicacionPoliticaDescuentoCostoFijo(politica);
				case DESCUENTO_PCT:return new AplicacionPoliticaDescuentoCostoPct(politica);
				// idAlmacen is unboxed to int for this constructor, so a null idAlmacen throws
				// NullPointerException in this case only.
				case CAMBIO_LISTA_VOLUMEN:return new AplicacionPoliticaDescuentoCostoLista(politica, idAlmacen, session);
				case REGALO_PRODUCTO:return new AplicacionPoliticaDescuentoCostoProducto(politica, idAlmacen, session);
				default:break;
			}
		}
		
		
		// Reached only when the policy type matches none of the four cases in the chosen branch.
		throw new RuntimeException("Tipo de Politica invalida");
		
	}
}
