/*
 * Manages the line items of purchase orders on top of OrdenCompraPartidaDAOImp. Single-line reads
 * and writes are passed to the DAO. Saving a whole order replaces its lines: it deletes every
 * stored line of the order, then inserts the submitted ones in list order. Two methods adjust
 * quantities: one when goods are received against a line, and one that reduces a linked
 * requisition line by the line's quantity. Most methods log and swallow exceptions, so callers
 * learn of failures only from a null or a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.daoimp.OrdenCompraPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrdenCompraPartidaBLImp {

	private static final Logger log = LoggerFactory.getLogger(OrdenCompraPartidaBLImp.class);

	/**
	 * Each instance creates its own DAO. Because the field is public, callers can also read or
	 * replace it.
	 */
	public OrdenCompraPartidaDAOImp dao = new OrdenCompraPartidaDAOImp();


	/**
	 * Only the idOrdenCompra of the probe is used, so this returns every line of that order. If
	 * the DAO throws, it returns null.
	 */
	public List<OrdenCompraPartidaTO> getByEntity(OrdenCompraPartidaTO entity, DBSessionTO session) {
		List<OrdenCompraPartidaTO> resultado = null;
		try{
			resultado = this.dao.getByEntity(entity.getIdOrdenCompra(), session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Returns the DAO's result. If the DAO throws, the exception is logged and the freshly built
	 * ResultadoWS is returned instead.
	 */
	public ResultadoWS insert(OrdenCompraPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			resultado = this.dao.insert(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	public ResultadoWS update(OrdenCompraPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			resultado = this.dao.update(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	public ResultadoWS updateCantidadPendienteSurtida(OrdenCompraPartidaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try{
			resultado = this.dao.updateCantidadPendienteSurtida(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}


	/**
	 * Stops at the first line whose update returns 0. Lines before it stay updated and later ones
	 * are not touched: with three lines where the second fails, only the first changes. On success
	 * it returns the last update's result, not the initial message. An empty list returns the
	 * initial message.
	 */
	public ResultadoWS updateAll(List<OrdenCompraPartidaTO> partidas, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1, 0, "Partidas actualizadas exitosamente.");
		for(OrdenCompraPartidaTO partida : partidas){
			resultado = this.update(partida, session);
			if(resultado.getResultado() == 0){
				return new ResultadoWS(0, 0, "Error al actualizar partidas de la orden de compra");
			}
		}
		return resultado;
	}



	/**
	 * This method has no try/catch, so anything the DAO throws reaches the caller. The two
	 * order-level inserts catch it and log it.
	 */
	public ResultadoWS deleteByIdOrdenCompra(OrdenCompraPartidaTO delete, DBSessionTO session){
		return this.dao.deleteByIdOrdenCompra(delete, session);
	}





	/**
	 * Replaces all lines of the order. On any failure it logs and returns the last assigned
	 * result. After a failed delete, that is the default ResultadoWS. After a failed insert, it is
	 * the failing DAO result, and lines inserted before the failure remain. With no lines, the
	 * order ends up empty and the default ResultadoWS is returned.
	 */
	public ResultadoWS insert(OrdenCompraTO orden, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();
		try{

			OrdenCompraPartidaTO delete = new OrdenCompraPartidaTO();
			delete.setIdOrdenCompra(orden.getIdOrdenCompra());
			// A failed delete stops the inserts, so no line is stored twice.
			ResultadoWS borrado = this.deleteByIdOrdenCompra(delete, session);
			// Success of the delete is recognised by exact message text, not by a result code.
			// Changing the bundle text or the DAO's message would make every save fail here.
			if(!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())){
				throw new Exception(borrado.getMensaje());
			}

			if(!utils.listIsEmpty(orden.getPartidas())){
				for(OrdenCompraPartidaTO partida: orden.getPartidas()){
					// Overwrites whatever order id the line carried, so every inserted line
					// belongs to this order.
					partida.setIdOrdenCompra(orden.getIdOrdenCompra());
					resultado = this.insert(partida, session);
					if(resultado.getResultado() == 0){
						throw new Exception(resultado.getMensaje());
					}
				}
			}

		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		return resultado;
	}



	/**
	 * Same replace-all steps as insert(OrdenCompraTO), but it returns the order itself, with each
	 * inserted line carrying its new id; on failure the error is logged and null is returned.
	 */
	public OrdenCompraTO insertWithReturn(OrdenCompraTO orden, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();
		try{

			OrdenCompraPartidaTO delete = new OrdenCompraPartidaTO();
			delete.setIdOrdenCompra(orden.getIdOrdenCompra());
			ResultadoWS borrado = this.deleteByIdOrdenCompra(delete, session);
			if(!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())){
				throw new Exception(borrado.getMensaje());
			}

			if(!utils.listIsEmpty(orden.getPartidas())){
				for(OrdenCompraPartidaTO partida: orden.getPartidas()){
					partida.setIdOrdenCompra(orden.getIdOrdenCompra());
					resultado = this.insert(partida, session);
					if(resultado.getResultado() == 0){
						throw new Exception(resultado.getMensaje());
					}
					// Writes the new id into the caller's own line object. The order returned is
					// the same instance that was passed in, now mutated.
					partida.setIdPartida(resultado.getValor());
				}
			}

		}catch(Exception e){
			log.error(e.getMessage(), e);
			return null;
		}
		return orden;
	}



	/**
	 * Checks run in this order: missing order, then CERRADO or BORRADOR status, then receipt
	 * larger than pending. A receipt equal to the pending amount is allowed. Example: pending 10
	 * and received 4 leave pending at 6 and raise cantidad by 4.
	 */
	public ResultadoWS procesaPartidaReciboMercancias(OrdenCompraTO orden, ReciboMercanciasPartidaTO reciboPartida, OrdenCompraPartidaTO ordenPartida, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		if(orden == null){
			resultado = new ResultadoWS(0, 0, "Orden de Compra relacionada no encontrada");
			return resultado;
		}
		if((orden.getEstatus() == EstatusDocumentoAdmin.CERRADO) || (orden.getEstatus() == EstatusDocumentoAdmin.BORRADOR)){
			resultado = new ResultadoWS(0, 0, "Orden de compra en estatus Invalido debe ser pendiente de surtir o parcialmente surtida.");
			return resultado;
		}
		if(reciboPartida.getCantidad().doubleValue() > ordenPartida.getCantidadPendiente().doubleValue()){
			resultado = new ResultadoWS(0, 0, "Cantidad pendiente en la OC es menor a la cantidad que se recibe.");
			return resultado;
		}

		// Resta la cantidad recibida de la pendiente y la suma a la cantidad surtida de la partida
		ordenPartida.setCantidadPendiente(ordenPartida.getCantidadPendiente().subtract(reciboPartida.getCantidad()));
		// Both fields are changed in memory before the DAO call. If the update fails, the caller's
		// object already holds the new values.
		ordenPartida.setCantidad(ordenPartida.getCantidad().add(reciboPartida.getCantidad()));
		// Calls the DAO directly rather than the logging wrapper, so exceptions from it propagate.
		resultado = this.dao.updateCantidadPendienteSurtida(ordenPartida, session);
		return resultado;
	}

	/**
	 * Looks up a requisition assignment by product and order id. Nothing changes unless one exists
	 * with a positive requisition-line id. Example: requisition pending 8 minus line cantidad 3
	 * leaves 5. The results of both updates are ignored, and the returned ResultadoWS is always
	 * the freshly built one.
	 */
	public ResultadoWS procesaPartidaRequisicon(OrdenCompraPartidaTO ordenPartida, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		RequisicionAsignacionBLImp requisicionAsignacionBL = new RequisicionAsignacionBLImp();
		RequisicionPartidaBLImp requisicionPartidaBL = new RequisicionPartidaBLImp();
		//Busca si la partida de la orden de compra tiene relacion con una requisicion
		RequisicionAsignacionTO asignacionTO = requisicionAsignacionBL.getByIdProductoOrdenCompra(ordenPartida.getProductoId(), ordenPartida.getIdOrdenCompra(), session);

		if((asignacionTO != null) && (asignacionTO.getIdRequisicionPartida() > 0)){
			//Si la partida tiene relacion con una requisicion restamos su cantidad a la partida de la requisicion
			RequisicionPartidaTO requisicionPartidaTO = requisicionPartidaBL.getById(asignacionTO.getIdRequisicionPartida(), session);
			requisicionPartidaTO.setCantidadPendiente(requisicionPartidaTO.getCantidadPendiente().subtract(ordenPartida.getCantidad()));
			requisicionPartidaBL.updateCantidadPendienteSurtida(requisicionPartidaTO, session);
			// Recalculamos el estatus de la requsicion
			requisicionPartidaBL.updateRequisicionEstatus(asignacionTO.getIdRequisicion(), true, session);
		}
		return resultado;
	}

}
