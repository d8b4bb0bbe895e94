/*
 * Works out a gift promotion. When the quantity or amount strictly exceeds the trigger, it counts
 * how many promotions fit and builds one zero-priced gift line of type REGALO_PRODUCTO for that
 * many units. When the policy's valor2 names a gift product, it loads that product to price both
 * the gift and the discount. The result carries the discount, and the gift line goes in its
 * productosRegalo list.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaDetalleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AplicacionPoliticaDescuentoCostoProducto implements IAplicacionPoliticaDescuento {

	private PoliticaTO politica;
	private Integer idAlmacen;
	private DBSessionTO session;
	
	public AplicacionPoliticaDescuentoCostoProducto(PoliticaTO politica, Integer idAlmacen, DBSessionTO session) {
		this.politica = politica;
		this.idAlmacen = idAlmacen;
		this.session = session;
	}
	
	@Override
	public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida totales) {
		DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
		resultado.setDescuento(BigDecimal.ZERO);
		
		if(politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
			// Unlike the other cost calculators, this comparison is strict, so a cantidad equal to
			// disparador yields no gift.
			if(totales.getCantidad().compareTo(politica.getDisparador()) > 0) {
				resultado = getValorDescuentoProducto(totales.getCantidad(), politica.getDisparador(), politica.getValor(), totales.getCantidad(), politica.getValor2(), idAlmacen, session);
			}
		}
		else if(politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
			if(totales.getMonto().compareTo(politica.getDisparador()) > 0) {
				// Here the amount, not the quantity, is divided into promotions, while the line
				// quantity is still passed as cantidadTotal.
				resultado = getValorDescuentoProducto(totales.getMonto(), politica.getDisparador(), politica.getValor(), totales.getCantidad(), politica.getValor2(), idAlmacen, session);
			}			
		}
		
		return resultado;
		
	}
	
	private DescuentoPoliticaVO getValorDescuentoProducto(BigDecimal cantidad, BigDecimal disparador, BigDecimal valor, BigDecimal cantidadTotal, Integer idProductoRegalo, Integer idAlmacen, DBSessionTO session) {
		DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
		// Cada promoción consume "disparador" unidades más la unidad de regalo
		int numPromociones = (int) (cantidad.doubleValue() / (disparador.doubleValue() + 1 ));
		resultado.setDescuento(BigDecimal.ZERO);
		
		VentaPartidaVO productoRegalo = new VentaPartidaVO();
		productoRegalo.setCantidad(new BigDecimal(numPromociones));
		productoRegalo.setDescuentoPolitica(BigDecimal.ZERO);
		productoRegalo.setPrecio(BigDecimal.ZERO);
		productoRegalo.setTipoVenta(TipoVenta.REGALO_PRODUCTO);
		
		// The gift line is added even when idProductoRegalo is null, keeping a zero price and no
		// product id.
		resultado.getProductosRegalo().add(new DescuentoPoliticaDetalleVO(cantidadTotal, productoRegalo));
		
		if(idProductoRegalo != null) {
			
			productoRegalo.setProductoId(idProductoRegalo);
			
			ProductoBLImp productoBL = new ProductoBLImp();
			List<Integer> productoIds = new ArrayList<>();
			productoIds.add(idProductoRegalo);
			
			List<ProductoVentaVO> productos = productoBL.getProductosVentaByIds(productoIds, idAlmacen, session);
			
			if(productos != null && productos.size() > 0) {
				// The gift product's price times promotions times the policy value: price 50, 2
				// promotions and valor 1 give a discount of 100.
				resultado.setDescuento(productos.get(0).getPrecio().multiply(new BigDecimal(numPromociones).multiply(valor)));
				// The gift line's price and its descuentoPolitica are both set to the gift
				// product's price.
				productoRegalo.setDescuentoPolitica(productos.get(0).getPrecio());
				productoRegalo.setPrecio(productos.get(0).getPrecio());
				productoRegalo.setProducto(productos.get(0));
			}
			
		}
		
		return resultado;
	}
	
}
