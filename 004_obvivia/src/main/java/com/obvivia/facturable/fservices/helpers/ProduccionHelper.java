/*
 * Moves stock for a production or service order and checks stock before it is filled.
 * descuentaInventario writes a goods exit from the branch warehouse and closes the order.
 * traspasoSalidaInventario writes a transfer request against a production warehouse and marks the
 * order AFECTADO. traspasoBonificacionInventario turns the latest request with the order's folio
 * into a closed transfer and marks the order ASIGNADA. validaExistencias checks that the warehouse
 * is not blocked and that every line's quantity fits the stock. Each write path updates the order
 * status only when its insert reports success.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.SolicitudTraspasoBLImp;
import com.obvivia.facturable.inventarios.blimp.TraspasoBLImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.PartidaOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;
import com.obvivia.facturable.ventas.servicio.taller.bls.ServicioVehiculoBlImp;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ProduccionHelper {
	
	public ResultadoWS descuentaInventario(OrdenServicio servicio, DBSessionTO session) {
		// This failure result is what is returned when the order has no lines, because no insert
		// happens then.
		ResultadoWS resultado = new ResultadoWS(0,0, "Error al generar la salida de refacciones.");
		
		SucursalBLImp sucursalBL = new SucursalBLImp();
		// The branch of the order supplies the warehouse that every exit line draws from.
		SucursalTO sucursal =  sucursalBL.getById(servicio.getSucursalId(), session);
		SalidaMercanciasTO salida = new SalidaMercanciasTO();
		ServicioVehiculoBlImp servicioBL = new ServicioVehiculoBlImp();
		
		salida.setFecha(LocalDateTime.now().plusSeconds(2));
		salida.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		salida.setMotivo(String.format("Salida Automatica orden produccion:%s", servicio.getFolio()));
		
			salida.setReferencia(servicio.getFolio());
			salida.setTipoSalida(TipoSalida.VENTA);
		
	
			salida.setOrigenSalida(TipoOrigenSalida.PRODUCCION);
			// The order id is narrowed to int for the exit's origin id and for the later status
			// update.
			salida.setIdOrigen((int)servicio.getId());
		
		
		
		
		salida.setPartidas(new ArrayList<>());
		
		 // Unlike the sale path, every line is included whatever its inventoriable flag. A null
		 // product only leaves the code and the unit unset.
		 for (PartidaOrdenServicio partida : servicio.getPartidas()) {
				 SalidaMercanciasPartidaTO partidaSalidaTO = new SalidaMercanciasPartidaTO();
				 partidaSalidaTO.setCantidad(partida.getCantidad());
				 partidaSalidaTO.setIdAlmacenSalida(sucursal.getIdAlmacen());
				 partidaSalidaTO.setIdProducto(partida.getProductoId());
				 partidaSalidaTO.setPrecioSalida(partida.getPrecioUnitario());
				 // The cost is the line importe and the price is the unit price.
				 partidaSalidaTO.setCostoSalida(partida.getImporte());
				 partidaSalidaTO.setDescripcion(partida.getDescripcion());
				 
				 if(partida.getProducto() != null)
				 {
					 partidaSalidaTO.setCodigo(partida.getProducto().getCodigo());
					 if(partida.getProducto().getUnidad() != null)
						 partidaSalidaTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
				 
				 }
				 
				 salida.getPartidas().add(partidaSalidaTO);
			 
		 }
		 if(salida.getPartidas().size()>0) {
			 SalidaMercanciasBLImp salidaBL = new SalidaMercanciasBLImp();
			 resultado = salidaBL.insert(salida, session);
			// The insert's own result is returned. The order is set to CERRADO only when that
			// result is a success.
			if(resultado.isSuccess()) {
				OrdenServicioBlImp ser = new OrdenServicioBlImp();
				ser.updateEstatus((int)servicio.getId(), EstatusDocumentoAdmin.CERRADO, session);
			}
		 }
		
		 return resultado;
		
	}

	public ResultadoWS traspasoSalidaInventario(OrdenServicio servicio, DBSessionTO session) {
		// This failure result is returned unchanged when the branch has no warehouse or the order
		// has no lines.
		ResultadoWS resultado = new ResultadoWS(0,0, "Error al generar el Traspaso de refacciones al almacen virtual.");
		
		SucursalBLImp sucursalBL = new SucursalBLImp();
		SucursalTO sucursal =  sucursalBL.getById(servicio.getSucursalId(), session);
		SolicitudTraspasoTO salida = new SolicitudTraspasoTO();
		
		
		// A missing or non-positive warehouse id skips the whole request.
		if(sucursal.getIdAlmacen()!=null && sucursal.getIdAlmacen()>0) {
			
		
		salida.setFecha(LocalDateTime.now());
		// The request starts ASIGNADA, and each line's pending quantity equals its full quantity.
		salida.setEstatus(EstatusDocumentoAdmin.ASIGNADA);
		salida.setMotivo(String.format("Salida Automatica orden produccion:%s", servicio.getFolio()));
		
			salida.setReferencia(servicio.getFolio());
			salida.setUsuarioId(session.getIdUsuario());
		
		
		salida.setPartidas(new ArrayList<>());
		
		 for (PartidaOrdenServicio partida : servicio.getPartidas()) {
			 SolicitudTraspasoPartidaTO partidaSolTraspasoTO = new SolicitudTraspasoPartidaTO();
			 partidaSolTraspasoTO.setCantidad(partida.getCantidad());
			 partidaSolTraspasoTO.setCantidadPendiente(partida.getCantidad());
			 partidaSolTraspasoTO.setIdAlmacenSalida(sucursal.getIdAlmacen());
			 // The exit and entry warehouses are both set to the branch warehouse. The insert
			 // below is told the target is an ALMACEN_PRODUCCION warehouse.
			 partidaSolTraspasoTO.setIdAlmacenEntrada(sucursal.getIdAlmacen());
				 partidaSolTraspasoTO.setIdProducto(partida.getProductoId());
				 partidaSolTraspasoTO.setPrecio(partida.getPrecioUnitario());
				 partidaSolTraspasoTO.setCosto(partida.getImporte());
				 partidaSolTraspasoTO.setDescripcion(partida.getDescripcion());
				 
				 if(partida.getProducto() != null)
				 {
					 partidaSolTraspasoTO.setCodigo(partida.getProducto().getCodigo());
					 if(partida.getProducto().getUnidad() != null)
						 partidaSolTraspasoTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
				 
				 }
				 
				 salida.getPartidas().add(partidaSolTraspasoTO);
			 
		 }
		 if(salida.getPartidas().size()>0) {
			 
			 
			 // El precio de cada partida se toma del costo promedio en el almacen de salida
			 for(SolicitudTraspasoPartidaTO partida : salida.getPartidas()) {
				 ExistenciaBLImp bl = new ExistenciaBLImp();
				 partida.setPrecio(bl.getCostoPromedioPartida(partida.getIdAlmacenSalida(), partida.getIdProducto(), session));
				 // The cost is recomputed as quantity times getPrecioSalida(). For example, 3
				 // units at 10.50 give 31.50, replacing the importe copied from the order line.
				 partida.setCosto(partida.getCantidad().multiply(partida.getPrecioSalida()));
			 }
			 
			 SolicitudTraspasoBLImp solTraspasoBL = new SolicitudTraspasoBLImp();
			 // The two null arguments are passed as they are to the insert.
			 resultado = solTraspasoBL.insert(salida, TipoAlmacen.ALMACEN_PRODUCCION,null, session);
			 // On success the order is marked AFECTADO.
			 if(resultado.isSuccess()) {
				 OrdenServicioBlImp ser = new OrdenServicioBlImp();
				 ser.updateEstatus((int)servicio.getId(), EstatusDocumentoAdmin.AFECTADO, session);
			 }
		 }
		
		}
		// Any success is replaced by a fixed success message with code 1, dropping whatever
		// message the insert returned.
		if(resultado.isSuccess()) {
			resultado = new ResultadoWS(1, 0, "Traspaso de refacciones al almacen virtual exitoso.");
		}
		return resultado;
		
	}

	

	public ResultadoWS traspasoBonificacionInventario(OrdenServicio servicio, DBSessionTO session) {
		
		// The result starts as a success, so the caller gets success with nothing inserted when
		// the branch has no warehouse or no request carries the folio.
		ResultadoWS resultado = new ResultadoWS(1,0, "Traspaso de refacciones del almacen virtual exitoso.");
		
		SucursalBLImp sucursalBL = new SucursalBLImp();
		SucursalTO sucursal =  sucursalBL.getById(servicio.getSucursalId(), session);
		SolicitudTraspasoBLImp solTraspasoBL = new SolicitudTraspasoBLImp();
		if(sucursal.getIdAlmacen()!=null && sucursal.getIdAlmacen()>0) {
			
			SolicitudTraspasoTO entidad = new SolicitudTraspasoTO();
			
			entidad.setReferencia(servicio.getFolio());
			entidad.setIdSolicitud(0);
			// Requests are looked up by the order folio as reference.
			List<SolicitudTraspasoTO> sols = solTraspasoBL.getByEntity(entidad, session);
			
			
			// Se toma la ultima solicitud de traspaso con el folio del servicio
			if(sols != null && sols.size() > 0) {
				// The list entry holds no lines of its own, so the last request is reloaded by its
				// id to get its lines.
				entidad = solTraspasoBL.getById(sols.get(sols.size()-1).getIdSolicitud(), session);
			}
			else
				entidad = null;
			
		
		TraspasoTO entrada = new TraspasoTO();
		
		entrada.setFecha(LocalDateTime.now());
		entrada.setEstatus(EstatusDocumentoAdmin.CERRADO);
		entrada.setUsuarioId(session.getIdUsuario());
			entrada.setReferencia(servicio.getFolio());
		
		
		entrada.setPartidas(new ArrayList<>());
		
			// When no request is found, or the request has no lines, no transfer is written.
			if(entidad!=null && entidad.getPartidas().size()>0) {
				
				entidad.getPartidas().forEach(solP -> {
					 // Each transfer line is built from its request line. Its quantity and
					 // original quantity both take the full requested quantity, and it is linked
					 // to the last request's id.
					 TraspasoPartidaTO partidaT = new TraspasoPartidaTO(solP);
					 partidaT.setCantidad(solP.getCantidad());
					 partidaT.setCantidadOriginal(solP.getCantidad());
					 partidaT.setIdSolicitud(sols.get(sols.size()-1).getIdSolicitud());
				 
				 
					 entrada.getPartidas().add(partidaT);
		 
				});
		 
			 TraspasoBLImp traspasoBL = new TraspasoBLImp();
			 resultado = traspasoBL.insert(entrada, TipoAlmacen.ALMACEN_PRODUCCION, null,session);
			 if(resultado.isSuccess()) {
				 OrdenServicioBlImp ser = new OrdenServicioBlImp();
				 // A successful transfer puts the order back to ASIGNADA.
				 ser.updateEstatus((int)servicio.getId(), EstatusDocumentoAdmin.ASIGNADA, session);
			 }
			
		 }
		}
		
		 return resultado;			 
		 
	}

	public ResultadoWS validaExistencias(List<PartidaOrdenServicioVO> partidas, int idAlmacen, DBSessionTO session) {
		// The result starts as a success with an empty list. Each shortage adds one message to
		// that list.
		ResultadoWS resultado = new ResultadoWS(1,0, "");
		resultado.setTransportObject(new ArrayList<String>());
		
		AlmacenBLImp almacenBL = new AlmacenBLImp();
		AlmacenTO almacen =  almacenBL.getById(idAlmacen, session);
		
		// A blocked warehouse fails at once, before any stock is read, so the message list stays
		// empty.
		if(almacen.isBloqueado()) {
			resultado.setResultado(0);
			resultado.setMensaje("Almacen " + almacen.getNombre() + " actualmente esta bloqueado. la orden de servicio no puede ser surtida.");
			
			return resultado;
			
		}
		//validar existencias.
		ExistenciaBLImp existBL = new ExistenciaBLImp();
		// The loop does not stop at the first shortage, so the list reports every failing line.
		for (PartidaOrdenServicioVO partida : partidas) {
			ExistenciaTO existencia = existBL.getExistenciaTotalByIdProductoAndIdAlmacen(partida.getProductoId(), idAlmacen, session);
			
			// A null stock counts as a shortage, and only a quantity above stock fails. For
			// example, 5 requested against 3 in stock fails, while 3 against 3 passes.
			if(existencia.getStock() == null || partida.getCantidad().compareTo(existencia.getStock()) > 0) {
				
				resultado.setResultado(0);
				resultado.setMensaje("Error al validar las existencias disponibles.");
				
				((ArrayList)resultado.getTransportObject()).add("No hay suficientes existencias para " + partida.getDescripcion() + " cantidad ingresada: " + partida.getCantidad() + " cantidad en stock: " + existencia.getStock() + " ");
			}
			
		}
		return resultado;
		
		
	}
	
	
	
}
