/*
 * Turns the lines of a sale into one automatic goods-exit document, which is then stored through
 * SalidaMercanciasBLImp. The esFactura flag decides whether the exit is labelled as coming from an
 * invoice or a remisión. Only lines whose product is inventoriable are kept, and all of them draw
 * from the single warehouse given by the caller. Nothing is inserted when no line qualifies.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta2;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasBLImp;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class InventarioHelper {
	/**
	 * idCfd is stored as the origin id in both cases, so it must identify the invoice or the
	 * remisión that matches esFactura.
	 */
	public void descuentaInventario(IVenta2 factura, int idCfd, String folio,boolean esFactura,  int almacenId,  DBSessionTO session) {
		
		SalidaMercanciasTO salida = new SalidaMercanciasTO();
		
		// The exit is created already AFECTADO, dated now, and given the folio as its reference.
		salida.setFecha(LocalDateTime.now());
		salida.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		if(esFactura)
			salida.setMotivo(String.format("Salida Automatica Factura: %s", folio));
		else
			salida.setMotivo(String.format("Salida Automatica Remisión:%s", folio));
		
			salida.setReferencia(folio);
			salida.setTipoSalida(TipoSalida.VENTA);
		
		
		// Both branches set the same origin id. Only the origin type differs, FACTURACION or
		// REMISION.
		if(esFactura) {
			salida.setOrigenSalida(TipoOrigenSalida.FACTURACION);
			salida.setIdOrigen(idCfd);
		} else {
			salida.setOrigenSalida(TipoOrigenSalida.REMISION);
			salida.setIdOrigen(idCfd);
		}
		
		
		
		salida.setPartidas(new ArrayList<>());
		
		 for (IVPartida<ProductoVentaVO> partida : factura.getPartidas()) {
			 // Only inventoriable products reduce stock; a line with no product is skipped.
			 if(partida.getProducto() != null && partida.getProducto().isInventariable()) {
				 SalidaMercanciasPartidaTO partidaSalidaTO = new SalidaMercanciasPartidaTO();
				 partidaSalidaTO.setCantidad(partida.getCantidad());
				 partidaSalidaTO.setIdAlmacenSalida(almacenId);
				 partidaSalidaTO.setIdProducto(partida.getProductoId());
				 partidaSalidaTO.setPrecioSalida(partida.getPrecio());
				 // The exit cost takes the line amount (getMonto), not a unit cost, while the exit
				 // price takes the unit price.
				 partidaSalidaTO.setCostoSalida(partida.getMonto());
				 partidaSalidaTO.setDescripcion(partida.getDescripcion());
				 partidaSalidaTO.setCodigo(partida.getProducto().getCodigo());
				 // The unit of measure is optional. When the product has none, the exit line keeps
				 // whatever default the TO has.
				 if(partida.getProducto().getUnidad() != null)
					 partidaSalidaTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
				 
				 salida.getPartidas().add(partidaSalidaTO);
			 }
		 }
		 // A sale made only of non-inventoriable products produces no exit document at all.
		 if(salida.getPartidas().size()>0) {
			 SalidaMercanciasBLImp salidaBL = new SalidaMercanciasBLImp();
			 salidaBL.insert(salida, session);
		 }
		
		 
		
		
	}

	

}
