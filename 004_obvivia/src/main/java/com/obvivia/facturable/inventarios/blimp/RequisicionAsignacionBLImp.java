/*
 * Wraps RequisicionAsignacionDAOImp for requisition assignment records. Most calls catch DAO
 * exceptions, log them and return null or a default ResultadoWS. The delete-by-requisition,
 * delete-by-order and updateCantidad calls pass DAO results and exceptions straight through.
 * insert(RequisicionTO) replaces a requisition's assignments: it deletes all of them, then inserts
 * each one in turn. distribuirAsignaciones works only in memory. It first spreads each summary's
 * assigned quantity over its lines as ordered quantities, then splits each supplier assignment
 * across those lines so a line never receives more than its ordered quantity.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.daoimp.RequisicionAsignacionDAOImp;
import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequisicionAsignacionBLImp {

	private static final Logger log = LoggerFactory.getLogger(RequisicionAsignacionBLImp.class);
	public RequisicionAsignacionDAOImp dao;

	public RequisicionAsignacionBLImp() {
		dao = new RequisicionAsignacionDAOImp();
	}

	/**
	 * A DAO exception is logged and null is returned, so a caller sees the same value for a
	 * failure as for a record that was not found.
	 */
	public RequisicionAsignacionTO getById(Integer idRequsicion,Integer idRequesicionPartida,DBSessionTO session) {
		RequisicionAsignacionTO resultado = null;
		
		try {
			resultado = dao.getById(idRequsicion,idRequesicionPartida,session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
	}
	
	
	public RequisicionAsignacionTO getByIdProductoOrdenCompra(Integer idProducto, Integer idOrdenCompra, DBSessionTO session) {
		RequisicionAsignacionTO resultado = null;
		
		try {
			resultado = dao.getByIdProductoOrdenCompra(idProducto,idOrdenCompra,session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
	}
	
	public RequisicionAsignacionTO getTotalAsignadoPartida(Integer idRequisicionPartida, Integer idProducto,DBSessionTO session) {
		RequisicionAsignacionTO resultado = null;
		
		try {
			resultado = dao.getTotalAsignadoPartida(idRequisicionPartida,idProducto,session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
	}
	
	
	public List<RequisicionAsignacionTO> getByEntity(RequisicionAsignacionTO entity,DBSessionTO session){
		List<RequisicionAsignacionTO> resultado = null;
		
		try {
			resultado = dao.getByEntity(entity,session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		return resultado;
	}
	
	
	/**
	 * On a DAO exception the ResultadoWS built by the no-argument constructor is returned, so its
	 * content comes only from that constructor.
	 */
	public ResultadoWS insert(RequisicionAsignacionTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado=dao.insert(entity, session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		} 
		return resultado;
	}
	
	public ResultadoWS update(RequisicionAsignacionTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado=dao.update(entity, session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		} 
		return resultado;
	}
	
	/**
	 * Stops at the first update whose result is 0 and returns a generic error, without reverting
	 * updates already made. An empty list returns the initial success result, and otherwise the
	 * last update's result is returned.
	 */
	public ResultadoWS updateAll(List<RequisicionAsignacionTO> partidas, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1, 0, "Partidas actualizadas exitosamente.");
		for(RequisicionAsignacionTO partida: partidas) {
			resultado = update(partida, session);
			if(resultado.getResultado() == 0) {
				return new ResultadoWS(0, 0, "Error al actualizar asignaciones de la requisicion");
			}
		}
		return resultado;
	}
	
	public ResultadoWS delete(RequisicionAsignacionTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado=dao.delete(entity, session);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		} 
		return resultado;
	}
	
	/**
	 * Unlike the wrappers above, exceptions from the DAO are not caught here and reach the caller.
	 */
	public ResultadoWS deleteByIdRequisicion(RequisicionAsignacionTO delete, DBSessionTO session) {
		return dao.deleteByIdRequisicion(delete,session);
	}
	
	public ResultadoWS deleteByIdOrdenCompra(RequisicionAsignacionTO delete, DBSessionTO session) {
		return dao.deleteByIdOrdenCompra(delete,session);
	}
	
	/**
	 * Deleting every assignment of the requisition first makes this call replace the set instead
	 * of appending to it. Each assignment is stamped with the requisition id before insertion. The
	 * first insert with result 0 throws, is logged, and that failed ResultadoWS is returned.
	 */
	public ResultadoWS insert(RequisicionTO orden, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		GeneralUtils utils = new GeneralUtils();
		try {
			
			RequisicionAsignacionTO delete = new RequisicionAsignacionTO();
			delete.setIdRequisicion(orden.getIdRequisicion());
			
			deleteByIdRequisicion(delete, session);
			
			//Agrega las asignaciones nuevas
			if(!utils.listIsEmpty(orden.getPartidas())) {
				for(RequisicionAsignacionTO partida:orden.getAsignaciones()) {
					partida.setIdRequisicion(orden.getIdRequisicion());
					resultado = insert(partida, session);
					if(resultado.getResultado()==0) {
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		} 
		
		return resultado;
	}
	
	public ResultadoWS updateCantidad(RequisicionAsignacionTO entity, DBSessionTO session) {
		return dao.updateCantidad(entity, session);
	}


	/**
	 * Both passes follow the order of the lists as given. Example: assigned 10 over lines pending
	 * 4 and 8 gives ordered quantities 4 and 6. Any further lines keep whatever ordered quantity
	 * they already had.
	 */
	public List<RequisicionAsignacionVO> distribuirAsignaciones(List<RequisicionAsignacionVO> resumen,DBSessionTO session) {

		for(RequisicionAsignacionVO asignacionVO: resumen) {
			BigDecimal totalAsignado = asignacionVO.getCantidadAsignada();
			for(RequisicionPartidaTO partida:asignacionVO.getPartidas()) {
				//se verifica que aun haya un total asignado mayor a cero
				if(totalAsignado.doubleValue()>0) {
					// se verifica que la cantidad pendiente sea menor o igual a la cantidad asignada
					if(partida.getCantidadPendiente().doubleValue()<=totalAsignado.doubleValue()) {
						partida.setCantidadOrdenada(partida.getCantidadPendiente());
						totalAsignado = totalAsignado.subtract(partida.getCantidadPendiente());
					}else {
						// The remainder covers this line only partly, so the line takes all of it
						// and the loop stops.
						partida.setCantidadOrdenada(totalAsignado);
						totalAsignado = BigDecimal.ZERO;
						break;
					}
				}else {
					break;
				}
				
			}
			
			// Aqui se generan las asignaciones para cada partida
			ArrayList<RequisicionAsignacionTO> asignacionesFinales = new ArrayList<RequisicionAsignacionTO>();
			for(RequisicionAsignacionTO asignacion:asignacionVO.getAsignaciones()) {
				if(asignacion.getCantidad()!=null) {
					if(asignacion.getCantidad().doubleValue()>0) {
						BigDecimal totalAsignacion = asignacion.getCantidad();
						//Se recorren las partidas
						for(RequisicionPartidaTO partida:asignacionVO.getPartidas()) {
							if(totalAsignacion.doubleValue()>0) {
								// Se obtiene la cantidad asignada de una requisicion partida
								BigDecimal asignacionParcial = BigDecimal.ZERO;
								// Sums what earlier assignments of this summary already placed on
								// this line, so the room left is the ordered quantity minus that
								// sum.
								for(RequisicionAsignacionTO parcial:(ArrayList<RequisicionAsignacionTO>)asignacionesFinales.clone()) {
									if(parcial.getIdRequisicionPartida()==partida.getIdPartida()) {
										asignacionParcial = asignacionParcial.add(parcial.getCantidad());
									}
								}
								// Verificamos que la cantidad ordenada de la partida sea mayor al asignado de manera parcial
								if(partida.getCantidadOrdenada()!=null) {
									if(partida.getCantidadOrdenada().subtract(asignacionParcial).doubleValue()>0) {
										RequisicionAsignacionTO asignacionFinal = new RequisicionAsignacionTO();
										asignacionFinal.setIdProveedor(asignacion.getIdProveedor());
										asignacionFinal.setIdProducto(partida.getProductoId());
										asignacionFinal.setIdRequisicion(partida.getIdRequisicion());
										asignacionFinal.setIdRequisicionPartida(partida.getIdPartida());
										asignacionFinal.setIdProducto(asignacion.getIdProducto());
										asignacionFinal.setCantidadOrden(asignacion.getCantidadOrden());
										// The line takes the smaller of its remaining room and
										// what is left of the current assignment.
										if(partida.getCantidadOrdenada().subtract(asignacionParcial).doubleValue()<= totalAsignacion.doubleValue() ) {
											
											
											asignacionFinal.setCantidad(partida.getCantidadOrdenada().subtract(asignacionParcial));
											totalAsignacion = totalAsignacion.subtract(partida.getCantidadOrdenada().subtract(asignacionParcial));
											
										}else {
											asignacionFinal.setCantidad(totalAsignacion);
											totalAsignacion =BigDecimal.ZERO;
										}
										// Se agrega el registro a asignaciones finales
										asignacionesFinales.add(asignacionFinal);
									}
								}
								
							}else {
								break;
							}
						}
					}
				}
				
			}
			//Si se generaron asignaciones finales, reemplazan a las de la asignacionVO
			if(asignacionesFinales!=null) {
				// When nothing was produced, for example because every quantity was null or zero,
				// the original assignments are kept.
				if(asignacionesFinales.size()>0) {
					asignacionVO.setAsignaciones(asignacionesFinales);
				}
			}
		}
		
		
		
		
	
		
		return resumen;
	}
	
	/**
	 * Returns zero without computing anything.
	 */
	public BigDecimal totalAsignaciones() {
		return BigDecimal.ZERO;
	}
}
