/*
 * Turns a vehicle service order's part lines into inventory documents and checks stock before the
 * lines are supplied. One method issues a sale-type goods exit for lines already marked
 * REMISIONADO. Another builds a transfer request to the workshop warehouse for POR_REMISIONAR
 * lines, marks those lines REMISIONADO and saves the order. A third inserts one closed entry
 * transfer for each assigned request found by the order's folio. Each method looks up the branch
 * by the order's sucursal id, creates its business-layer objects per call and returns a
 * ResultadoWS; results built here use 1 with success texts and 0 with error texts.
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
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.bls.ServicioVehiculoBlImp;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ServicioHelper {
	public ResultadoWS descuentaInventario(ServicioVehiculo servicio, DBSessionTO session) {
		// Starts as an error and stays so when no line is REMISIONADO, so an order with nothing to
		// issue reports this error message, not success.
		ResultadoWS resultado=new ResultadoWS(0, 0, "Error al generar la salida de refacciones.");
		SucursalTO sucursal=new SucursalBLImp().getById(servicio.getSucursalId(), session);
		SalidaMercanciasTO salida=new SalidaMercanciasTO();
		ServicioVehiculoBlImp blImp=new ServicioVehiculoBlImp();
		
		salida.setFecha(LocalDateTime.now());
		salida.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		salida.setMotivo(String.format("Salida Automatica orden servicio:%s", servicio.getFolio()));
		salida.setReferencia(servicio.getFolio());
		salida.setTipoSalida(TipoSalida.VENTA);
		salida.setOrigenSalida(TipoOrigenSalida.ORDEN_SERVICIO);
		salida.setIdOrigen((int)servicio.getId());
		
		salida.setPartidas(new ArrayList<>());
		for (PartidaServicio partida : servicio.getPartidas()) {
			// Each line needs a non-null remisionado value, or equals throws; only lines already
			// marked REMISIONADO are issued here.
			if (partida.getRemisionado().equals(TipoRemisionado.REMISIONADO)) {
				SalidaMercanciasPartidaTO partidaSalidaTO=new SalidaMercanciasPartidaTO();
				partidaSalidaTO.setCantidad(partida.getCantidad());
				// Every exit line leaves from the branch's own warehouse, whatever the line itself
				// holds.
				partidaSalidaTO.setIdAlmacenSalida(sucursal.getIdAlmacen());
				partidaSalidaTO.setIdProducto(partida.getProductoId());
				partidaSalidaTO.setPrecioSalida(partida.getPrecioUnitario());
				// The cost is the line's importe, not the unit price, so a line of 2 units at 50
				// that has an importe of 100 gets price 50 and cost 100.
				partidaSalidaTO.setCostoSalida(partida.getImporte());
				partidaSalidaTO.setDescripcion(partida.getDescripcion());
				partidaSalidaTO.setCodigo(partida.getCodigo());
				// When the product is loaded, its code replaces the line's code; the unit of
				// measure is set only if the product also has a unit.
				if (partida.getProducto()!=null) {
					partidaSalidaTO.setCodigo(partida.getProducto().getCodigo());
					if (partida.getProducto().getUnidad()!=null) {						
						partidaSalidaTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
					}
				}
				
				salida.getPartidas().add(partidaSalidaTO);
			}
		}
		
		// The exit is inserted only if at least one line qualified; otherwise the initial error
		// result is returned.
		if (salida.getPartidas().size()>0) {
			SalidaMercanciasBLImp salidaBL=new SalidaMercanciasBLImp();
			resultado=salidaBL.insert(salida, session);
		}
		
		return resultado;
	}
	
	public ResultadoWS traspasoSalidaInventario(ServicioVehiculo servicio, DBSessionTO session) {
		// Returned unchanged when the branch has no warehouse id (null or not above zero), so
		// nothing is moved and success is still reported.
		ResultadoWS resultado=new ResultadoWS(1, 0, "Traspaso de refacciones al almacen virtual exitoso.");
		ServicioVehiculoBlImp servicioBL=new ServicioVehiculoBlImp();
		//1. Obten almacen taller
		//2. Mueve partidas de pedido a almacen taller
		SucursalTO sucursal=new SucursalBLImp().getById(servicio.getSucursalId(), session);
		if (sucursal.getIdAlmacen()!=null && sucursal.getIdAlmacen().intValue()>0) {
			SolicitudTraspasoTO salida=new SolicitudTraspasoTO();
			
			salida.setFecha(LocalDateTime.now());
			salida.setEstatus(EstatusDocumentoAdmin.ASIGNADA);
			salida.setMotivo(String.format("Salida Automatica orden servicio:%s", servicio.getFolio()));
			salida.setReferencia(servicio.getFolio());
			salida.setUsuarioId(session.getIdUsuario());
			
			salida.setPartidas(new ArrayList<>());
			for (PartidaServicio partida : servicio.getPartidas()) {
				// Only lines still waiting to be issued go into the request; lines already
				// REMISIONADO are skipped, so repeated calls do not request the same parts twice.
				if (partida.getRemisionado().equals(TipoRemisionado.POR_REMISIONAR)) {
					SolicitudTraspasoPartidaTO partidaSolTraspasoTO=new SolicitudTraspasoPartidaTO();
					partidaSolTraspasoTO.setCantidad(partida.getCantidad());
					// Pending quantity starts at the full quantity; the entry transfer later reads
					// it back as the original quantity.
					partidaSolTraspasoTO.setCantidadPendiente(partida.getCantidad());
					partidaSolTraspasoTO.setIdAlmacenSalida(sucursal.getIdAlmacen());
					// Exit and entry warehouse are both the branch warehouse; the target is chosen
					// by the ALMACEN_TALLER type passed to insert.
					partidaSolTraspasoTO.setIdAlmacenEntrada(sucursal.getIdAlmacen());
					partidaSolTraspasoTO.setIdProducto(partida.getProductoId());
					partidaSolTraspasoTO.setPrecio(partida.getPrecioUnitario());
					partidaSolTraspasoTO.setCosto(partida.getImporte());
					partidaSolTraspasoTO.setDescripcion(partida.getDescripcion());
					partidaSolTraspasoTO.setCodigo(partida.getCodigo());
					if (partida.getProducto()!=null) {
						partidaSolTraspasoTO.setCodigo(partida.getProducto().getCodigo());
						if (partida.getProducto().getUnidad()!=null) {						
							partidaSolTraspasoTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
						}
					}
					
					salida.getPartidas().add(partidaSolTraspasoTO);
					// The line is marked in memory only; the mark is saved through
					// servicioBL.update, which runs only after the request insert succeeds.
					partida.setRemisionado(TipoRemisionado.REMISIONADO);
				}
			}
			
			if (salida.getPartidas().size()>0) {
				//precio con el costo promedio del almacen de salida
				for (SolicitudTraspasoPartidaTO partida : salida.getPartidas()) {
					// The line price is replaced with the product's average cost in the exit
					// warehouse, and the cost is the quantity times the exit price, e.g. 3 ×
					// 120.50 = 361.50.
					partida.setPrecio(new ExistenciaBLImp().getCostoPromedioPartida(partida.getIdAlmacenSalida(), partida.getIdProducto(), session));
					partida.setCosto(partida.getCantidad().multiply(partida.getPrecioSalida()));
				}
				// Links the request to this service order by the order's id under the
				// SERVICIO_VEHICULO reference type.
				ReferenciaFacturacion referencias=new ReferenciaFacturacion();
				referencias.setTipo(TipoReferenciaFacturacion.SERVICIO_VEHICULO);
				referencias.setDocumentos(new ArrayList<>());
				referencias.getDocumentos().add((int)servicio.getId());
				
				SolicitudTraspasoBLImp solTraspasoBL=new SolicitudTraspasoBLImp();
				resultado=solTraspasoBL.insert(salida, TipoAlmacen.ALMACEN_TALLER, referencias, session);
				if (resultado.isSuccess()) {
					resultado=servicioBL.update(servicio, session);
				}
				// A failure in either the insert or the update is replaced by one generic error,
				// so the underlying message is not returned.
				if (!resultado.isSuccess()) {
					resultado=new ResultadoWS(0, 0, "Error al generar Traspaso de refacciones al almacen virtual.");
				}
			} else {
				// Nothing pending is a success, not an error, unlike the goods exit method.
				resultado=new ResultadoWS(1, 0, "No hay refacciones a separar.");
			}
		}
		return resultado;
	}
	
	/**
	 * Genera un traspaso de entrada del almacen virtual por cada solicitud asignada
	 * que tenga el folio del servicio en referencia.
	 */
	public ResultadoWS traspasoBonificacionInventario(ServicioVehiculo servicio, DBSessionTO session) {
		// Returned as is when the branch has no warehouse, no request matches the folio, or none
		// is assigned.
		ResultadoWS resultado=new ResultadoWS(1, 0, "Traspaso de refacciones del almacen virtual exitoso.");
		SucursalTO sucursal=new SucursalBLImp().getById(servicio.getSucursalId(), session);
		SolicitudTraspasoBLImp solTraspasoBL=new SolicitudTraspasoBLImp();
		//obten datos y mueve
		if (sucursal.getIdAlmacen()!=null && sucursal.getIdAlmacen().intValue()>0) {
			//3. Obten las solicitudes usando el folio en referencias.
			SolicitudTraspasoTO find=new SolicitudTraspasoTO();
			// Requests are found by the order's folio as their reference.
			find.setReferencia(servicio.getFolio());
			find.setIdSolicitud(0);
			List<SolicitudTraspasoTO> sols=solTraspasoBL.getByEntity(find, session);
			if (sols!=null && sols.size()>0) {
				//4. genera un nuevo traspaso de entrada por cada solicitud asignada usando sus datos.
				for (SolicitudTraspasoTO sol : sols) {
					// Each match is reloaded by id, and its status and lines are read from this
					// copy; a null status would throw on equals.
					SolicitudTraspasoTO solDB=solTraspasoBL.getById(sol.getIdSolicitud(), session);
					// Only fully or partly assigned requests are turned into entries; others are
					// skipped without changing the result.
					if (solDB.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA) 
							|| solDB.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL_ASIGNADA)) {
						TraspasoTO entrada=new TraspasoTO();
						entrada.setFecha(LocalDateTime.now());
						// The entry transfer is created already closed.
						entrada.setEstatus(EstatusDocumentoAdmin.CERRADO);
						entrada.setUsuarioId(session.getIdUsuario());
						entrada.setReferencia(servicio.getFolio());
						entrada.setPartidas(new ArrayList<>());
						
						//Mueve partidas
						if (solDB!=null && solDB.getPartidas().size()>0) {
							solDB.getPartidas().forEach(solP -> {
								TraspasoPartidaTO partidaT=new TraspasoPartidaTO(solP);
								partidaT.setCantidad(solP.getCantidad());
								// Quantity is the requested quantity, while the original quantity
								// is the pending amount stored on the request line.
								partidaT.setCantidadOriginal(solP.getCantidadPendiente());
								partidaT.setIdSolicitud(solDB.getIdSolicitud());
								entrada.getPartidas().add(partidaT);
							});
							
							ReferenciaFacturacion referencias=new ReferenciaFacturacion();
							referencias.setTipo(TipoReferenciaFacturacion.SERVICIO_VEHICULO);
							referencias.setDocumentos(new ArrayList<>());
							referencias.getDocumentos().add((int)servicio.getId());
							
							TraspasoBLImp traspasoBL=new TraspasoBLImp();
							resultado=traspasoBL.insert(entrada, TipoAlmacen.ALMACEN_TALLER, referencias, session);
							if (!resultado.isSuccess()) {
								// Stops at the first failed insert and returns that failure;
								// transfers inserted for earlier requests in this loop are not
								// undone here.
								return resultado;
							}
						}
					}
				}
			}
		}
		// Holds the result of the last insert, or the initial success if none ran.
		return resultado;
	}
	
	/**
	 * Valida que el almacen no este bloqueado y que haya existencias suficientes para cada partida.
	 */
	public ResultadoWS validaExistencias(List<PartidaServicio> partidas, int idAlmacen, DBSessionTO session) {
		// Begins as success with an empty list in the transport object, where shortage messages
		// are collected.
		ResultadoWS resultado=new ResultadoWS(1,0,"");
		resultado.setTransportObject(new ArrayList<>());
		
		AlmacenTO almacen=new AlmacenBLImp().getById(idAlmacen, session);
		// A blocked warehouse fails at once with resultado 0, and no stock is checked.
		if (almacen.isBloqueado()) {
			resultado.setResultado(0);
			resultado.setMensaje("Almacen "+almacen.getNombre()+" actualmente esta bloqueado. la orden de servicio no puede ser surtida.");
			return resultado;
		}
		
		ExistenciaBLImp bl=new ExistenciaBLImp();
		for (PartidaServicio partida : partidas) {
			// Each line is checked alone, so two lines for the same product are not summed against
			// the stock.
			ExistenciaTO existencia=bl.getExistenciaTotalByIdProductoAndIdAlmacen(partida.getProductoId(), idAlmacen, session);
			// Missing stock counts as a shortage; a quantity of 5 against stock 3 fails, while 3
			// against 3 passes because compareTo returns 0.
			if (existencia.getStock()==null || partida.getCantidad().compareTo(existencia.getStock())>0) {
				resultado.setResultado(0);
				// The loop continues after a shortage, so the caller gets one message per short
				// line, not only the first.
				resultado.setMensaje("Error al validar las existencias disponibles.");
				((ArrayList<String>)resultado.getTransportObject()).add("No hay suficientes existencias para "+partida.getDescripcion()+" cantidad ingresada: "+partida.getCantidad()+" cantidad en stock: "+existencia.getStock()+" ");
			}
		}
		
		return resultado;
	}
}
