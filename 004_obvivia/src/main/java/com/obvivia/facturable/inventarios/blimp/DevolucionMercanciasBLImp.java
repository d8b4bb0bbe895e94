/*
 * Manages goods returns. Each operation reads or writes a return header through the DAO, and
 * insert and update also replace the header's lines through DevolucionMercanciasPartidaBLImp. When
 * a return is saved with status AFECTADO, its lines are checked against warehouse stock and a
 * goods-exit document is built from them via SalidaMercanciasBLImp; insert then also updates stock
 * through ExistenciaBLImp. Before the check and the exit, line quantities are multiplied by the
 * quantity of the matching code equivalence. The header must be written first, because its id keys
 * the line and exit steps.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.inventarios.bl.DevolucionMercanciasBL;
import com.obvivia.facturable.inventarios.bl.DevolucionMercanciasPartidaBL;
import com.obvivia.facturable.inventarios.dao.DevolucionMercanciasDAO;
import com.obvivia.facturable.inventarios.daoimp.DevolucionMercanciasDAOImp;
import com.obvivia.facturable.inventarios.to.DevolucionMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.DevolucionMercanciasTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroDevolucionMercanciasVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevolucionMercanciasBLImp implements DevolucionMercanciasBL {

	private static final Logger log = LoggerFactory.getLogger(DevolucionMercanciasBLImp.class);
	/**
	 * Header DAO, created once in the constructor and shared by every method; the line,
	 * equivalence and exit collaborators are instead created on each call.
	 */
	private DevolucionMercanciasDAO reciboDAO = null;
	/**
	 * Used only by insert to post the stock change; validaExistencias builds its own
	 * ExistenciaBLImp.
	 */
	private ExistenciaBLImp existenciaBL = null;

	public DevolucionMercanciasBLImp() {
		this.reciboDAO = new DevolucionMercanciasDAOImp();
		this.existenciaBL = new ExistenciaBLImp();
	}

	@Override
	public DevolucionMercanciasTO getById(Integer id, DBSessionTO session) {
		DevolucionMercanciasTO reciboTO = null;
		DevolucionMercanciasPartidaBL partidaBL = new DevolucionMercanciasPartidaBLImp();
		try{
			reciboTO = reciboDAO.getById(id, session);
			DevolucionMercanciasPartidaTO filtro = new DevolucionMercanciasPartidaTO();
			filtro.setIdDevolucionMercancias(reciboTO.getIdDevolucionMercancias());
			List<DevolucionMercanciasPartidaTO> partidas = partidaBL.getByEntity(filtro, session);
			reciboTO.setPartidas(partidas);
		}catch( Exception e){
			log.error(e.getMessage(),e);
		}
		return reciboTO;
	}

	@Override
	public List<DevolucionMercanciasTO> getByEntity(DevolucionMercanciasTO entity, DBSessionTO session) {
		List<DevolucionMercanciasTO> resultado = null;
		try{
			resultado = reciboDAO.getByEntity(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(DevolucionMercanciasTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		DevolucionMercanciasPartidaBL partidaBL = new DevolucionMercanciasPartidaBLImp();
		try{
			
			resultado = reciboDAO.insert(entity, session);
			if (resultado.getResultado() == 1){
				Integer idDevolucionMercancias = resultado.getValor();
				resultado = partidaBL.insert(idDevolucionMercancias, entity.getPartidas(), session);
				if(resultado.getResultado()==0){
					throw new Exception(resultado.getMensaje());
				}
				if(entity.getIdEstatus().intValue()==EstatusDocumentoAdmin.AFECTADO.getId()){
					resultado = validaExistencias(entity.getPartidas(),entity.getIdProveedor(),session);
					if(resultado.getResultado()==0){
						throw new Exception(resultado.getMensaje());
					}
					resultado = insertaSalidaMercancias(entity,session);
					if(resultado.getResultado()==0){
						throw new Exception(resultado.getMensaje());
					}
					// Runs last, so stock is changed only after both the check and the exit
					// document have succeeded.
					existenciaBL.actualizar(idDevolucionMercancias, entity.getFecha(), entity.getPartidas(), session);
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(DevolucionMercanciasTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		DevolucionMercanciasPartidaBL partidaBL = new DevolucionMercanciasPartidaBLImp();
		try{
			resultado = reciboDAO.update(entity, session);
			if (resultado.getResultado() == 1){
				Integer idDevolucionMercancias = entity.getIdDevolucionMercancias();
				resultado = partidaBL.insert(idDevolucionMercancias, entity.getPartidas(), session);
				if(resultado.getResultado()==0){
					throw new Exception(resultado.getMensaje());
				}
				if(entity.getIdEstatus().intValue()==EstatusDocumentoAdmin.AFECTADO.getId()){
					resultado = validaExistencias(entity.getPartidas(),entity.getIdProveedor(),session);
					if(resultado.getResultado()==0){
						throw new Exception(resultado.getMensaje());
					}
					resultado = insertaSalidaMercancias(entity,session);
					if(resultado.getResultado()==0){
						throw new Exception(resultado.getMensaje());
					}
				}	
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS delete(DevolucionMercanciasTO entity, DBSessionTO session) {
		// Stays null if the DAO throws.
		ResultadoWS resultado = null;
		try{
			resultado = reciboDAO.delete(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		return resultado;
	}

	@Override
	public List<DevolucionMercanciasTO> getByFiltro(FiltroDevolucionMercanciasVO filtro, DBSessionTO session) {
		// There is no try/catch here or in updateEstatus, so DAO exceptions reach the caller.
		return reciboDAO.getByFiltro(filtro, session);
	}

	
	@Override
	public ResultadoWS updateEstatus(DevolucionMercanciasTO entity, DBSessionTO session) {
		return reciboDAO.updateEstatus(entity, session);
	}

	
	/**
	 * Metodo para insertar las salidas de mercancias bajo una devolución
	 */
	private ResultadoWS insertaSalidaMercancias( DevolucionMercanciasTO entity, DBSessionTO session ){
		ResultadoWS resultado = null;
		SalidaMercanciasBLImp salidaMercanciasBL = new SalidaMercanciasBLImp();
		// The exit carries the return's date and reference, and is marked AFECTADO.
		SalidaMercanciasTO salidaTO = new SalidaMercanciasTO();
		salidaTO.setFecha(entity.getFecha());
		salidaTO.setMotivo("Por Devolución Referencia:" + entity.getReferencia());
		salidaTO.setReferencia(entity.getReferencia());
		salidaTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		ArrayList<SalidaMercanciasPartidaTO> partidas = new ArrayList<SalidaMercanciasPartidaTO>();
		for( DevolucionMercanciasPartidaTO partidaDevolucion : entity.getPartidas() ){
			SalidaMercanciasPartidaTO partidaSalida = new SalidaMercanciasPartidaTO();
			
			// The factor is 1 when no equivalence exists for this alternate code, product and
			// supplier; otherwise the first match's quantity is used. For example, 2 boxes with an
			// equivalence of 12 become 24 on the exit line.
			BigDecimal equivalencia = new BigDecimal("1");
			EquivalenciasCodigoBLImp equivalenciaBL = new EquivalenciasCodigoBLImp();
			EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
			find.setCodigoAlterno(partidaDevolucion.getCodigo());
			find.setIdProducto(partidaDevolucion.getIdProducto());
			find.setIdProveedor(entity.getIdProveedor());
			List<EquivalenciasCodigoTO> equivalencias = equivalenciaBL.getByEntity(find, session);
			if( equivalencias.size() > 0 ){
				equivalencia = equivalencias.get(0).getCantidad();
			}
			
			partidaSalida.setIdProducto(partidaDevolucion.getIdProducto());
			partidaSalida.setCantidad(partidaDevolucion.getCantidad().multiply(equivalencia));
			// Price and cost are copied unchanged; they are not scaled by the factor.
			partidaSalida.setPrecioSalida(partidaDevolucion.getPrecioSalida());
			partidaSalida.setCostoSalida(partidaDevolucion.getCostoSalida());
			partidaSalida.setCodigo(partidaDevolucion.getCodigo());
			partidaSalida.setDescripcion(partidaDevolucion.getDescripcion());
			partidaSalida.setIdAlmacenSalida(partidaDevolucion.getIdAlmacenSalida());
			if( equivalencias.size() > 0 ){
				ProductoBLImp productoImp = new ProductoBLImp();
				ProductoTO findProd = new ProductoTO();
				findProd.setidProducto(partidaDevolucion.getIdProducto());
				ArrayList<ProductoTO> productos = new ArrayList<ProductoTO>();
				if( productos.size() > 0 ){
					partidaSalida.setIdUnidadMedida(productos.get(0).getIdUnidad());
				} else{
					partidaSalida.setIdUnidadMedida(partidaDevolucion.getIdUnidadMedida());
				}
			} else{
				// Without an equivalence, the return line's unit is kept.
				partidaSalida.setIdUnidadMedida(partidaDevolucion.getIdUnidadMedida());
			}
			
			
			partidas.add(partidaSalida);
		}
		salidaTO.setPartidas(partidas);
		// The exit's ResultadoWS is passed straight back; insert and update test its getResultado
		// for 0.
		resultado = salidaMercanciasBL.insert(salidaTO, session);
		return resultado;
	}
	
	/**
	 * Metodo para validar que las cantidades de la devolución no sean mayores a las existencias.
	 */
	private ResultadoWS validaExistencias( List<DevolucionMercanciasPartidaTO> partidas, int idProveedor, DBSessionTO session ){
		// Returned unchanged when every line is covered. The first line short of stock sets result
		// 0 with a message and ends the loop, so later lines are not checked.
		ResultadoWS resultado = new ResultadoWS();
		ExistenciaBLImp bl = new ExistenciaBLImp();
		for( DevolucionMercanciasPartidaTO partida : partidas ){
			ExistenciaTO existencia = bl.getExistenciaTotalByIdProductoAndIdAlmacen(partida.getIdProducto(), partida.getIdAlmacenSalida(), session);
			// The outgoing movement takes the quantity times the code's equivalence (see
			// insertaSalidaMercancias), so that is what the stock must cover.
			EquivalenciasCodigoTO find = new EquivalenciasCodigoTO();
			find.setCodigoAlterno(partida.getCodigo());
			find.setIdProducto(partida.getIdProducto());
			find.setIdProveedor(idProveedor);
			List<EquivalenciasCodigoTO> equivalencias = new EquivalenciasCodigoBLImp().getByEntity(find, session);
			BigDecimal cantidad = equivalencias.size() > 0 ? partida.getCantidad().multiply(equivalencias.get(0).getCantidad()) : partida.getCantidad();
			// A null stock counts as insufficient. Example: 3 units with an equivalence of 12 need
			// 36 in stock, so a stock of 30 fails; the message shows the entered 3, not 36.
			if( existencia.getStock()==null || cantidad.compareTo(existencia.getStock() ) > 0 ){
				resultado.setResultado(0);
				resultado.setMensaje("No hay suficientes existencias para " + partida.getDescripcion() + "cantidad ingresada: " + partida.getCantidad() + "cantidad en stock:" + existencia.getStock() );
				break;
			}
		}
		return resultado;
	}
}
