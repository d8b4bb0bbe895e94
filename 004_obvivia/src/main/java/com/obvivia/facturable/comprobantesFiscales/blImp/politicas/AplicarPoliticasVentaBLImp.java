/*
 * Applies pricing policies (discounts and free gift lines) to a sale's lines, grouping policies by
 * product, product type and client. `aplicarPoliticasRelacionadas` first strips earlier gift lines
 * and policy discounts. It then sums quantities per key in `acumularPartidas`, fetches the
 * policies linked to those keys, and evaluates client, product and product-type policies. The
 * inherited `aplicarEstrategia` reduces each product's three results to one per-unit discount,
 * which is written onto matching lines. Finally each collected gift is taken out of the bought
 * quantities through `restaPartidasGratis` and added back as its own line before the totals are
 * recalculated.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.TipoAplicacionPolitica;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaDetalleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EstrategiaPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.politicas.ObtienePoliticasRelacionadas;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AplicarPoliticasVentaBLImp extends AplicarPoliticasAbstract{
	
	public AplicarPoliticasVentaBLImp() {
		super();
	}
	
	/**
	 * Executor de muestreo de politicas en las ventas
	 * @param pIdCliente
	 * @param pIdAlmacen
	 * @param pVenta
	 * @param pSession
	 */
	public void aplicarPoliticasRelacionadas(int pIdCliente, int pIdAlmacen, IVenta pVenta, DBSessionTO pSession) {
		Map<String, Integer> 			  	llaves 			   		 = new HashMap<String, Integer>();
		Map<String, VentaPartidaVO> 	    totalesPRDTPRD			 = new HashMap<String, VentaPartidaVO>();
		Map<String, String> 	    		productoTipoProducto     = new HashMap<String, String>();
		Map<String, List<VentaPartidaVO>>   productosRegaloPoliticas = new HashMap<String, List<VentaPartidaVO>>();
		
		// estrategia para asignar productos regalo
		EstrategiaPoliticaVO estrategiaVO;
		ConfiguracionBLImp configuracionBl = new ConfiguracionBLImp();
		String configTO = configuracionBl.getConfiguracionValor("PoliticaEstrategiaAsignacion", pSession);
		// A missing configuration value is passed as an empty string, so `parseoEstrategia` always
		// receives a non-null text split on ";".
		estrategiaVO = parseoEstrategia(configTO != null ? configTO : "", ";");
		
		// comprueba si venta productos viene regalo lo quita y pone en cero los producto con politica
		Iterator<? extends IVPartida> partidasIterator = pVenta.getPartidas().iterator();
		// Re-running on an already processed sale starts from scratch: gift lines are dropped
		// through the iterator, which avoids a ConcurrentModificationException, and positive
		// policy discounts are reset to zero before being recomputed.
		while(partidasIterator.hasNext()){
			IVPartida ventaProducto = partidasIterator.next();
			if(ventaProducto.getTipoVenta() == TipoVenta.REGALO_PRODUCTO)
				partidasIterator.remove();
			
			if(ventaProducto.getDescuentoPolitica()!=null && ventaProducto.getDescuentoPolitica().doubleValue() > 0)
				ventaProducto.setDescuentoPolitica(BigDecimal.ZERO);
		}
		
		// With no lines left there is nothing to match against policies, so only the totals are
		// refreshed.
		if(pVenta.getPartidas()==null || pVenta.getPartidas().size()==0){
			pVenta.recalcularTotalesBasePartidas();
			return;
		}
		
		// carga llaves, totales de productos, tipoproducto, cliente.
		for(IVPartida ventaProducto : pVenta.getPartidas()){
			String llave = "PRD"+ventaProducto.getProductoId();
			if(!llaves.containsKey(llave))
				llaves.put(llave, ventaProducto.getProductoId());
			
			acumularPartidas(totalesPRDTPRD, llave, ventaProducto);
			
			llave = "TPRD"+ventaProducto.getProducto().getTipoProducto().getidTipoProducto();
			if(!llaves.containsKey(llave))
				llaves.put(llave, ventaProducto.getProducto().getTipoProducto().getidTipoProducto());
			
			acumularPartidas(totalesPRDTPRD, llave, ventaProducto);
			llave = "C"+pIdCliente;
			acumularPartidas(totalesPRDTPRD, llave, ventaProducto);
			
			// carga productos con tipo producto para consultar politicas de tipo producto
			productoTipoProducto.put("PRD"+ventaProducto.getProductoId(), "TPRD"+ventaProducto.getProducto().getTipoProducto().getidTipoProducto());
		}
		// The client key is registered once, after the loop, because it does not depend on any
		// line.
		llaves.put("C"+pIdCliente, pIdCliente);
		
		ObtienePoliticasRelacionadas politicasRelacionadasGetter = new ObtienePoliticasRelacionadas();
		Map<String, List<PoliticaTO>> politicasRelacionadas =  politicasRelacionadasGetter.getListadoPoliticas(llaves, pSession);
		// The "POLITICAS" entry holds the full policy set used to build the id-to-policy map; it
		// is removed so that the remaining keys are only "PRD", "TPRD" and "C" lookups.
		Map<Integer,PoliticaTO> politicasVOHash = politicasRelacionadasGetter.getArrayPolitica(politicasRelacionadas.get("POLITICAS"));
		politicasRelacionadas.remove("POLITICAS");
		
		List<PoliticaTO> politicasCliente = new ArrayList<PoliticaTO>();
		if(politicasRelacionadas.containsKey("C"+pIdCliente))
			politicasRelacionadas.get(("C"+pIdCliente)).forEach(i -> politicasCliente.add(politicasVOHash.get(i.getIdPolitica())));
		// Client policies are evaluated against the whole-sale total.
		DescuentoPoliticaVO valorPoliticaCliente = aplicaPoliticaVentaProducto(TipoAplicacionPolitica.VENTAS, totalesPRDTPRD.get("C"+pIdCliente), politicasCliente, pIdAlmacen, pSession);
		
		// Dividir por el total de producto para sacar el proporcional
		valorPoliticaCliente.setDescuento(valorPoliticaCliente.getDescuento().divide(totalesPRDTPRD.get("C"+pIdCliente).getCantidad(), 4, RoundingMode.HALF_UP));
		// Client gifts are tagged with the client id as parent so they can be grouped under the
		// "C" key later.
		if(valorPoliticaCliente.getProductosRegalo().size()>0)
			for(DescuentoPoliticaDetalleVO productoRegalo : valorPoliticaCliente.getProductosRegalo()) {
				productoRegalo.setTipoAsignacionPolitica(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
				productoRegalo.setIdPadre(pIdCliente);
			}
		
		
		// Only product keys drive the loop; type and client results are combined into each
		// product's result.
		for(String llaveActual : llaves.keySet()) {
			if(llaveActual.startsWith("PRD")) {
				List<PoliticaTO> politicasProducto = new ArrayList<PoliticaTO>();
				List<PoliticaTO> politicasTipoProducto = new ArrayList<PoliticaTO>();
				
				if(politicasRelacionadas.containsKey(llaveActual))
					politicasRelacionadas.get(llaveActual).forEach(i -> politicasProducto.add(politicasVOHash.get(i.getIdPolitica())));
				if(productoTipoProducto.containsKey(llaveActual)) 
					if(politicasRelacionadas.containsKey(productoTipoProducto.get(llaveActual)))
						politicasRelacionadas.get(productoTipoProducto.get(llaveActual)).forEach(i -> politicasTipoProducto.add(politicasVOHash.get(i.getIdPolitica())));
				
				DescuentoPoliticaVO valorPoliticaProducto = aplicaPoliticaVentaProducto(TipoAplicacionPolitica.VENTAS, totalesPRDTPRD.get(llaveActual), politicasProducto, pIdAlmacen, pSession);
				if(valorPoliticaProducto.getProductosRegalo().size()>0) {
					for(DescuentoPoliticaDetalleVO productoRegalo : valorPoliticaProducto.getProductosRegalo()) {
						productoRegalo.setTipoAsignacionPolitica(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
						// Stripping the "PRD" prefix recovers the numeric product id used as the
						// gift's parent.
						productoRegalo.setIdPadre(Integer.parseInt(llaveActual.replace("PRD", "")));	
					}
				}
				
				// Type policies use the accumulated total of the whole type, which may include
				// quantities of other products of that type.
				DescuentoPoliticaVO valorPoliticaTipoProducto = aplicaPoliticaVentaProducto(TipoAplicacionPolitica.VENTAS, totalesPRDTPRD.get(productoTipoProducto.get(llaveActual)), politicasTipoProducto, pIdAlmacen, pSession);
				
				if(valorPoliticaTipoProducto.getProductosRegalo().size()>0)
					for(DescuentoPoliticaDetalleVO productoRegalo : valorPoliticaTipoProducto.getProductosRegalo()) {
						productoRegalo.setTipoAsignacionPolitica(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
						productoRegalo.setIdPadre(Integer.parseInt(productoTipoProducto.get(llaveActual).replace("TPRD", "")));
					}
				
				// Dividir por el total de producto para sacar el proporcional
				valorPoliticaProducto.setDescuento(valorPoliticaProducto.getDescuento().divide(totalesPRDTPRD.get(llaveActual).getCantidad(), 4, RoundingMode.HALF_UP));
				valorPoliticaTipoProducto.setDescuento(valorPoliticaTipoProducto.getDescuento().divide(totalesPRDTPRD.get(productoTipoProducto.get(llaveActual)).getCantidad(), 4, RoundingMode.HALF_UP));

				// The strategy decides how the product, type and client results combine into the
				// discount applied to this product.
				DescuentoPoliticaVO valorPoliticaDescuento = aplicarEstrategia(estrategiaVO, valorPoliticaProducto,
						valorPoliticaTipoProducto, valorPoliticaCliente);
				
				// recalcula el descuento quitando el producto regalo del descuento del producto comprado
				if(valorPoliticaDescuento.getProductosRegalo().size()>0)
					for(DescuentoPoliticaDetalleVO productoRegalo : valorPoliticaDescuento.getProductosRegalo()) {
						// Each gift's value, its policy discount times its quantity divided by the
						// detail quantity, is removed from the per-unit discount. For example, a
						// gift discount of 10 times quantity 2 over 4 subtracts 5.
						valorPoliticaDescuento.setDescuento( 
												valorPoliticaDescuento.getDescuento()
													.subtract(productoRegalo.getProductoRegalo().getDescuentoPolitica()
													.multiply(productoRegalo.getProductoRegalo().getCantidad())
													.divide(productoRegalo.getCantidad(), 4, RoundingMode.HALF_UP)));
					}
				
				// setear los descuentos sobre cada producto
				for(IVPartida ventaPardia : pVenta.getPartidas())
					if(llaveActual.replace("PRD", "").equals(ventaPardia.getProductoId()+"") && ventaPardia.getTipoVenta()!=TipoVenta.REGALO_PRODUCTO)
						ventaPardia.setDescuentoPolitica(valorPoliticaDescuento.getDescuento());
				
				// agrupa los productos regalo por llave de producto, tipo producto o cliente
				if(valorPoliticaDescuento.getProductosRegalo().size()>0) {
					for(DescuentoPoliticaDetalleVO productoRegalo : valorPoliticaDescuento.getProductosRegalo()) {
						// Product and type gifts replace any earlier list under the same key, so a
						// product type shared by several products keeps only the gift from the
						// product visited last. Client gifts accumulate under one key, skipping
						// ones already present by equals.
						if(productoRegalo.getTipoAsignacionPolitica().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO)) {
							ArrayList<VentaPartidaVO> productosRegaloSinClave = new ArrayList<VentaPartidaVO>();
							productosRegaloSinClave.add(productoRegalo.getProductoRegalo());
							productosRegaloPoliticas.put(llaveActual, productosRegaloSinClave);
							
						}else if(productoRegalo.getTipoAsignacionPolitica().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO)) {
							ArrayList<VentaPartidaVO> productosRegaloSinClave = new ArrayList<VentaPartidaVO>();
							productosRegaloSinClave.add(productoRegalo.getProductoRegalo());
							productosRegaloPoliticas.put(productoTipoProducto.get(llaveActual), productosRegaloSinClave);
						}else if(productoRegalo.getTipoAsignacionPolitica().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE)) {
							if(productosRegaloPoliticas.containsKey("C"+pIdCliente)) {
								ArrayList<VentaPartidaVO> productosRegaloSinClave = (ArrayList<VentaPartidaVO>) productosRegaloPoliticas.get("C"+pIdCliente);
								if(!productosRegaloSinClave.contains(productoRegalo.getProductoRegalo()))
									productosRegaloSinClave.add(productoRegalo.getProductoRegalo());
							}else {
								ArrayList<VentaPartidaVO> productosRegaloSinClave = new ArrayList<VentaPartidaVO>();
								productosRegaloSinClave.add(productoRegalo.getProductoRegalo());
								productosRegaloPoliticas.put("C"+pIdCliente, productosRegaloSinClave);
							}
						}
					}
				}
			}
		}
		
		// resta las cantidades regaladas de las partidas y agrega los productos regalo a la venta
		for(String key : productosRegaloPoliticas.keySet()) {
			for(VentaPartidaVO productoGratis : productosRegaloPoliticas.get(key)) {
				restaPartidasGratis(pVenta, productoGratis);
				pVenta.addPartida(productoGratis);
			}
		}
		
		
		// Totals are recomputed once more after all discounts and gift lines are in place.
		pVenta.recalcularTotalesBasePartidas();
	}

	/**
	 * Acumula las cantidades del map de totales por campo y id de producto
	 * @param totalesPRDTPRD
	 * @param llave
	 * @param ventaProducto
	 */
	private void acumularPartidas(Map<String, VentaPartidaVO> totalesPRDTPRD, String llave, IVPartida ventaProducto) {
		// The first line for a key fixes the product id and starts the quantity. Later lines add
		// their quantity and overwrite the price with the latest line's price. For example,
		// quantities 2 and 3 for one key give 5 at the second line's price.
		if(!totalesPRDTPRD.containsKey(llave)) {
			VentaPartidaVO ventaProdVO = new VentaPartidaVO(
							ventaProducto.getProductoId(), 
							ventaProducto.getPrecio(),
							ventaProducto.getCantidad());
			totalesPRDTPRD.put(llave, ventaProdVO);
		}else {
			VentaPartidaVO ventaProdVO = totalesPRDTPRD.get(llave);
			ventaProdVO.setPrecio(ventaProducto.getPrecio());
			ventaProdVO.setCantidad(ventaProdVO.getCantidad().add( ventaProducto.getCantidad() ) );
		}
	}
	
	/**
	 * Resta las partidas gratis a las cantidades de productos
	 * @param pVenta
	 * @param productoGratis
	 */
	private void restaPartidasGratis(IVenta pVenta, VentaPartidaVO productoGratis) {
		IVPartida delete=null;	
		for(IVPartida partida : pVenta.getPartidas()) {
			// Only regular sale lines of the same product can give up units to a gift.
			if(partida.getTipoVenta().compareTo(TipoVenta.VENTA_PRODUCTO)!=0)
				continue;
			if(partida.getProductoId()!=productoGratis.getProductoId())
				continue;
			
			// The loop stops at the first line that accepts the subtraction; lines that refuse it
			// are skipped and the next matching line is tried.
			if(partida.restarProducto(productoGratis.getCantidad())) {
				// A line left at zero is only remembered here, because removing it inside the
				// for-each would break the iteration.
				if(partida.getCantidad().compareTo(BigDecimal.ZERO)==0)
					delete = partida;
				break;
			}
		}
		if(delete!=null)
			pVenta.getPartidas().remove(delete);
		
		// Totals are refreshed after each gift, so the sale stays consistent between successive
		// deductions.
		pVenta.recalcularTotalesBasePartidas();
	}
}
