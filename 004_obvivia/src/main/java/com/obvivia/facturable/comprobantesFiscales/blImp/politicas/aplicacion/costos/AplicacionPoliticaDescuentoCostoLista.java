/*
 * Prices a line against the price list whose id is the policy value, and returns as discount how
 * far the line's current price sits above that list price. Once the quantity or amount trigger is
 * met, the helper looks for the product's row in that list. It then falls back to the parent
 * list's row, then to the parent list's own margin, or else to the list's own margin. Each price
 * is built from the product's base cost by ListaPrecioBLImp.calcularPrecio.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos;

import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AplicacionPoliticaDescuentoCostoLista implements IAplicacionPoliticaDescuento {

	private PoliticaTO politica;
	/**
	 * Warehouse used when loading the product whose base cost the list price is built from.
	 */
	private int idAlmacen;
	private DBSessionTO session;
	
	public AplicacionPoliticaDescuentoCostoLista(PoliticaTO politica, int idAlmacen, DBSessionTO session) {
		this.politica = politica;
		this.idAlmacen = idAlmacen;
		this.session = session;
	}
	
	@Override
	public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida totales) {
		
		DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
		resultado.setDescuento(BigDecimal.ZERO);
		
		if(politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
			if(totales.getCantidad().compareTo(politica.getDisparador()) >= 0) {
				// The policy value is read as a price list id; intValue drops any fraction.
				resultado.setDescuento(getPrecioFromListaPrecioProducto(politica.getValor().intValue(), totales.getProductoId(), totales, session));
			}
		}
		else if(politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
			if(totales.getMonto().compareTo(politica.getDisparador()) >= 0) {
				resultado.setDescuento(getPrecioFromListaPrecioProducto(politica.getValor().intValue(), totales.getProductoId(), totales, session));
			}			
		}		
		return resultado;
	}
	
	/**
	 * Returns zero unless the price in totales exceeds the resolved list price; idProducto selects
	 * both the list row and the product to cost.
	 */
	private BigDecimal getPrecioFromListaPrecioProducto(int idListaPrecio, Integer idProducto, IVPartida totales, DBSessionTO session) {
		
		BigDecimal nuevoPrecio = BigDecimal.ZERO;
		ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
		ListaPrecioProductoTO find = new ListaPrecioProductoTO();
		find.setIdProducto(idProducto);
		find.setIdListaPrecio(idListaPrecio);
		
		// Only the first matching row is used below.
		List<ListaPrecioProductoTO> preciosProducto = listaPrecioProdBL.getListaPrecioProductoBySearch(find, session);
		
		ProductoBLImp productoBL = new ProductoBLImp();
		ArrayList<Integer> productoIds = new ArrayList<>();
		productoIds.add(idProducto);
		
		// Loaded for its costoBase, which every calcularPrecio call below starts from.
		List<ProductoVentaVO> productos = productoBL.getProductosVentaByIds(productoIds, idAlmacen, session);
		
		ProductoVentaVO producto = null;
		
		if(productos != null && productos.size() > 0) {
			producto = productos.get(0);
		}
		
		if(preciosProducto != null && preciosProducto.size() > 0) {
			ListaPrecioProductoTO precioProducto = preciosProducto.get(0);
			
			// When the product row has no margin type the list price is the base cost, as in the
			// parent branch below.
			nuevoPrecio = ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(), precioProducto.getTipoMargen(), precioProducto.getMargen());
		}
		else {
			// Sin precio específico en la lista: se recurre a la lista padre o al margen de la propia lista
			ListaPrecioBLImp listaPrecioBL = new ListaPrecioBLImp();
			ListaPrecioTO listaTO = listaPrecioBL.getListaPrecioById(idListaPrecio, session);
			
			// Only one parent level is consulted: if the parent has no row for the product, the
			// parent's own margin is used and no grandparent is checked.
			if(listaTO.getIdListaPadre() > 0) {
				find.setIdProducto(idProducto);
				find.setIdListaPrecio(listaTO.getIdListaPadre());
				
				// find is reused, with idListaPrecio now set to the parent list.
				preciosProducto = listaPrecioProdBL.getListaPrecioProductoBySearch(find, session);
				
				if(preciosProducto != null && preciosProducto.size() > 0) {
					ListaPrecioProductoTO precioProducto = preciosProducto.get(0);
					nuevoPrecio = ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(), precioProducto.getTipoMargen(), precioProducto.getMargen());
				}
				else {
					// listaTO is replaced by the parent list, so the parent's margin type and
					// margin apply.
					listaTO = listaPrecioBL.getListaPrecioById(listaTO.getIdListaPadre(), session);
					nuevoPrecio = ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(), listaTO.getTipoMargen(), listaTO.getMargen());
				}			
			}
			else if(listaTO.getTipoMargen() != null) {
				// With no parent and no margin type on the list, nuevoPrecio stays zero, so a line
				// priced 120 gets a discount of the whole 120.
				nuevoPrecio = ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(), listaTO.getTipoMargen(), listaTO.getMargen());
			}		
			
		}
		
		// El descuento es la diferencia entre el precio actual y el de la lista, si esta es menor
		if(totales.getPrecio().doubleValue() > nuevoPrecio.doubleValue()) {
			// Example: a current price of 120 and a list price of 100 give a discount of 20; the
			// comparison uses doubles, but the subtraction stays in BigDecimal.
			return totales.getPrecio().subtract(nuevoPrecio);
		}
		
		return BigDecimal.ZERO;
		
	}
	
}
