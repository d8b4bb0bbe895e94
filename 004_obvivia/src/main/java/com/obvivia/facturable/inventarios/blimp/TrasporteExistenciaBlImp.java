/*
 * Keeps stock per transport and per product through TrasporteExistenciaDaoImp, which the
 * constructor creates. Lookups pass straight through to the DAO. Sales and loads change stock one
 * item at a time, and the first DAO call that fails aborts with an ExistenciaException. Changes
 * already made for earlier items are not undone in this class.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.inventarios.daoimp.TrasporteExistenciaDaoImp;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.CargaTrasportePartida;
import com.obvivia.facturable.inventarios.vo.ExistenciaException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.util.List;

public class TrasporteExistenciaBlImp {
	private final TrasporteExistenciaDaoImp dao;

	public TrasporteExistenciaBlImp(){
		this.dao = new TrasporteExistenciaDaoImp();
	}

	public List<TrasporteExistencia> getByTrasporte(int trasporteId, boolean incluirZeros, DBSessionTO session){
		return this.dao.getByTrasporte(trasporteId, incluirZeros, session);
	}

	public List<TrasporteExistencia> getExistenciaSinVentasPendientesByTrasporte(int trasporteId, DBSessionTO session){
		return this.dao.getExistenciaSinVentasPendientesByTrasporte(trasporteId, session);
	}

	public ResultadoWS descontarVenta(int trasporteId, PosVentaVO venta, DBSessionTO session) throws ExistenciaException {
		// Only POS_MOVIL sales touch transport stock. Any other sale type returns a resultado of 0
		// and changes nothing.
		if(venta.getTipo().equals(TipoVentaPos.POS_MOVIL)){
			for(VentaPartidaVO partida : venta.getPartidas()){
				ResultadoWS rw = this.dao.reduceExistencia(new TrasporteExistencia(
								trasporteId, partida.getProductoId(), partida.getCantidad()), session);
				// The first item that cannot be reduced throws. Reductions already applied for
				// earlier items stay in place.
				if(!rw.isSuccess()){
					throw new ExistenciaException("No se pudo descontar la existencia");
				}
			}
			return new ResultadoWS(1,0, "Existencia descontada exitosamente");
		}
		return new ResultadoWS(0, 0, "Tipo de venta invalida");
	}

	public ResultadoWS actualizarExistencia(int trasporteId, int productoId, BigDecimal cantidad, DBSessionTO session){
		return this.dao.actualizaExistencia(new TrasporteExistencia(trasporteId, productoId, cantidad), session);
	}

	public ResultadoWS registraExistencia(CargaTrasporte carga, DBSessionTO session) throws ExistenciaException{
		for(CargaTrasportePartida partida: carga.getPartidas()){
			// The existing row for this transport and product decides whether the item is
			// inserted, incremented or reduced.
			TrasporteExistencia previo = this.dao.get(carga.getTrasporteId(), partida.getProductoId(), session);
			if(previo == null){
				// A return cannot create stock, so a DEVOLUCION for a product with no row throws.
				if(carga.getTipo().equals(TipoCarga.DEVOLUCION)){
					throw new ExistenciaException("No se puede devolver si no hay producto");
				}
				// With no previous row, any other load type creates one holding the item's
				// quantity. For example, a CARGA of 10 units starts the row at 10.
				ResultadoWS rw = this.dao.insert(new TrasporteExistencia(
						carga.getTrasporteId(),partida.getProductoId(), partida.getCantidad()), session);
				if(!rw.isSuccess()){
					throw new ExistenciaException("No se pudo insertar la existencia");
				}
				continue;
			}
			// For an existing row, only CARGA and DEVOLUCION change the stock. Any other load type
			// leaves the row untouched.
			if(carga.getTipo().equals(TipoCarga.CARGA)){
				ResultadoWS rw = this.dao.incrementaExistencia(
						new TrasporteExistencia(carga.getTrasporteId(), partida.getProductoId(), partida.getCantidad()), session);
				if(!rw.isSuccess()){
					throw new ExistenciaException("No se pudo incrementar la existencia");
				}
			}else if(carga.getTipo().equals(TipoCarga.DEVOLUCION)){
				ResultadoWS rw = this.dao.reduceExistencia(
						new TrasporteExistencia(carga.getTrasporteId(), partida.getProductoId(), partida.getCantidad()), session);
				if(!rw.isSuccess()){
					throw new ExistenciaException("No se pudo reducir la existencia");
				}
			}
		}
		return new ResultadoWS(1,0, "Existencia registrada exitosamente");
	}

	public List<TrasporteExistencia> getByProducto(int producto_id, DBSessionTO session){
		return this.dao.getByProducto(producto_id, session);
	}
}
