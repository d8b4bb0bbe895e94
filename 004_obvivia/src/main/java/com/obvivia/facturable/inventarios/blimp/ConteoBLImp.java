/*
 * Business logic for physical inventory counts. Reads return a count header, and getById also
 * attaches its lines. insert and update persist the header, then replace all of its lines through
 * ConteoPartidaBLImp.insert, which deletes the existing lines before adding the new ones.
 * afectarConteo first turns the gap between counted and theoretical quantities into stock
 * movements. It builds one inbound goods document for surpluses and one outbound document for
 * shortages, inside a single transaction. Only after that succeeds does it set the count's status
 * to ASIGNADA.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.ConteoBL;
import com.obvivia.facturable.inventarios.bl.ConteoPartidaBL;
import com.obvivia.facturable.inventarios.daoimp.ConteoDAOImp;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConteoBLImp extends AbstractBL implements ConteoBL{

	private static final Logger logger = LoggerFactory.getLogger(ConteoBLImp.class);
	
	/**
	 * One DAO instance per BL object, shared by every method here; it holds no session, which is
	 * passed on each call.
	 */
	private final ConteoDAOImp  conteoDAO  = new ConteoDAOImp();
		

	@Override
	public ConteoTO getById(Integer id, DBSessionTO session) {
		ConteoTO conteoTO = null;
		// The header comes from the DAO without its lines, which are loaded next by a separate
		// query keyed on the count id.
		conteoTO = this.conteoDAO.getById(id, session);
		ConteoPartidaBL partidaBL             = new ConteoPartidaBLImp();
		// A filter entity with only idConteo set selects every line of this count; getByEntity
		// logs and returns null if its DAO throws.
		ConteoPartidaTO partidaFiltro        = new ConteoPartidaTO();
		partidaFiltro.setIdConteo(conteoTO.getIdConteo());
		List<ConteoPartidaTO> partidas             = partidaBL.getByEntity(partidaFiltro, session);
		conteoTO.setPartidas(partidas);
		return conteoTO;
	}

	@Override
	public List<ConteoTO> getByFiltro(FiltroConteoVO filtro, DBSessionTO session) {
		return this.conteoDAO.getByFiltro(filtro, session);
	}

	@Override
	public List<ConteoTO> getByEntity(ConteoTO entity, DBSessionTO session) {
		return this.conteoDAO.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConteoTO entity, DBSessionTO session) {
		
		ResultadoWS resultado = null;
		ConteoPartidaBL partidaBL 			= new ConteoPartidaBLImp();
		
		try{
		
			// getEstatus must be non-null here. Only an AFECTADO count draws a real CONTEO folio
			// and gets it appended to its reference, e.g. reference "INV" with folio 12 becomes
			// "INV folio: 12". Any other status stores folio "0".
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				FolioHelper fh = new FolioHelper();
				entity.setFolio(fh.obtenFolio(TipoFolio.CONTEO, session));
				entity.setReferencia(String.format("%s %s %s", entity.getReferencia(), "folio:",entity.getFolio()));
			}else {
				entity.setFolio("0");
			}
			
			resultado = this.conteoDAO.insert(entity, session);
			
			// A result code of 0 means the DAO rejected the header; throwing sends control to the
			// catch, which logs and returns a failure result carrying the message.
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
			
			// The DAO returns the generated count id in valor, and each line is stamped with it so
			// they belong to the new header.
			Integer idConteo          = resultado.getValor();
	
			// Deletes any lines already stored under this id, then inserts the given list one by
			// one, stopping at the first line whose result code is 0.
			ResultadoWS resultadoPartidas   = partidaBL.insert(idConteo, entity.getPartidas(), session);
	
			if (resultadoPartidas.getResultado() == 0) {
				throw new Exception(resultadoPartidas.getMensaje());
			}
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			return new ResultadoWS(0, 0, e.getMessage());
		}
		
		// On success the caller gets the header insert result, so valor still holds the new count
		// id.
		return resultado;
	}
	
	/**
	 * Stock movements are generated first, and the status becomes ASIGNADA only if procesaConteo
	 * reports success. On failure the count keeps its status and the error result is returned as
	 * is.
	 */
	public ResultadoWS afectarConteo(ConteoTO entity, DBSessionTO session) {
		ResultadoWS resultadoProcesa = this.procesaConteo(entity, session);
		if (!resultadoProcesa.isSuccess()) return resultadoProcesa;
		return this.conteoDAO.setEstatus(entity.getIdConteo(), EstatusDocumentoAdmin.ASIGNADA, session);
	}

	@Override
	public ResultadoWS update(ConteoTO entity, DBSessionTO session) {
		
		ResultadoWS resultado = null;
		ConteoPartidaBL partidaBL 			= new ConteoPartidaBLImp();
	
		try{
		
			// Same folio rule as insert. Each update with status AFECTADO requests a fresh folio
			// and appends another "folio:" suffix to the reference it receives.
			if (entity.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
				FolioHelper fh = new FolioHelper();
				entity.setFolio(fh.obtenFolio(TipoFolio.CONTEO, session));
				entity.setReferencia(String.format("%s %s %s",entity.getReferencia(), "folio:",entity.getFolio()));
			}else {
				entity.setFolio("0");
			}
			
			// This result is what the method returns on success. Its code is not checked before
			// the lines are replaced.
			resultado = this.conteoDAO.update(entity, session);
			
			// The id comes from the entity itself, so it must already be set for the lines to
			// attach to the right count.
			Integer idConteo          = entity.getIdConteo();
	
	        ResultadoWS resultadoPartidas   = new ResultadoWS();
			
			resultadoPartidas   = partidaBL.insert(idConteo, entity.getPartidas(), session);
			
			if (resultadoPartidas.getResultado() == 0) {
				throw new Exception(resultadoPartidas.getMensaje());
			}
			
		}catch( Exception ex ){
			logger.error(ex.getMessage(), ex);
			return new ResultadoWS(0, 0, ex.getMessage());
		}
		
		return resultado;
		
	}

	@Override
	public ResultadoWS delete(ConteoTO entity, DBSessionTO session) {
		return this.conteoDAO.delete(entity, session);
	}
	
	@Override
	public ResultadoWS updateEstatus(ConteoTO entity, DBSessionTO session) {
		return this.conteoDAO.updateEstatus(entity, session);
	}


	/**
	 * Starts from a success result (code 1) and switches it to code 0 with a generic message only
	 * if an exception reaches the catch. Errors raised by the entrada or salida inserts therefore
	 * surface only when they throw.
	 */
	private ResultadoWS procesaConteo(ConteoTO conteo, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Proceso de Conteo Fisico Exitoso.");
        
        com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp productoBLImp = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp();
        
        // The transaction opened here covers both movement documents, so a failure in either one
        // rolls back the other as well.
        this.iniciarTransaccion(session);
        try {
            //recorrer la partida
        	ArrayList<EntradaMercanciasPartidaTO> arrPartidasEntrada = new ArrayList<EntradaMercanciasPartidaTO>();
        	ArrayList<SalidaMercanciasPartidaTO> arrPartidasSalida = new ArrayList<SalidaMercanciasPartidaTO>();
            for (ConteoPartidaTO partidaConteo : conteo.getPartidas()) {
                
                // A line is skipped when neither quantity is positive, e.g. both null or both 0,
                // so it yields no movement.
                if ((partidaConteo.getCantidadTeorica() != null && partidaConteo.getCantidadTeorica().doubleValue() > 0) || (partidaConteo.getCantidadConteo() != null && partidaConteo.getCantidadConteo().doubleValue() > 0)) {
                    //Verificar si el conteo es mayor o es menor que la cantidad teórica del conteo
                    if (partidaConteo.getCantidadConteo().compareTo(partidaConteo.getCantidadTeorica()) > 0) {           
                        // Surplus case, e.g. theoretical 10 and counted 13 give an entrada line of
                        // 3 units; at price 5 its cost is 3 × 5 = 15.
                        EntradaMercanciasPartidaTO partida = new EntradaMercanciasPartidaTO();
                        // When the count line carries a product name, code and description are
                        // reloaded from the product catalog by idProducto. Otherwise the line's
                        // own code and name are used.
                        if (partidaConteo.getProducto() != null && partidaConteo.getProducto().length() > 0) {
                        	ProductoTO producto = productoBLImp.getProductoById(partidaConteo.getIdProducto(), session);
                        	partida.setCodigo(producto.getcodigo());
                        	partida.setDescripcion(producto.getproducto());
                        }else {
                        	partida.setCodigo(partidaConteo.getCodigo());
                        	partida.setDescripcion(partidaConteo.getProducto());
                        }
                        partida.setCantidad(partidaConteo.getCantidadConteo().subtract(partidaConteo.getCantidadTeorica()));
                        partida.setPrecioEntrada(partidaConteo.getPrecio());
                        partida.setCostoEntrada(partida.getCantidad().multiply(partidaConteo.getPrecio()));
                        partida.setIdAlmacenEntrada(partidaConteo.getIdAlmacen());
                        partida.setIdProducto(partidaConteo.getIdProducto());
                        partida.setIdUnidadMedida(partidaConteo.getIdUnidadMedida());
                        arrPartidasEntrada.add(partida);
                    } else if (partidaConteo.getCantidadTeorica().compareTo(partidaConteo.getCantidadConteo()) > 0) {
                    	SalidaMercanciasPartidaTO partida = new SalidaMercanciasPartidaTO();
                        if (partidaConteo.getProducto() != null && partidaConteo.getProducto().length() > 0) {
                        	ProductoTO producto = productoBLImp.getProductoById(partidaConteo.getIdProducto(), session);
                        	partida.setCodigo(producto.getcodigo());
                        	partida.setDescripcion(producto.getproducto());
                        }else {
                        	partida.setCodigo(partidaConteo.getCodigo());
                        	partida.setDescripcion(partidaConteo.getProducto());
                        }
                        partida.setCantidad(partidaConteo.getCantidadTeorica().subtract(partidaConteo.getCantidadConteo()));
                        partida.setPrecioSalida(partidaConteo.getPrecio());
                        partida.setCostoSalida(partida.getCantidad().multiply(partidaConteo.getPrecio()));
                        partida.setIdAlmacenSalida(partidaConteo.getIdAlmacen());
                        partida.setIdProducto(partidaConteo.getIdProducto());
                        partida.setIdUnidadMedida(partidaConteo.getIdUnidadMedida());
                        arrPartidasSalida.add(partida);

                    }
                }
            }
            // All surplus lines go into a single inbound document marked AFECTADO as an inventory
            // adjustment. idOrigen links it to the count, and the motivo text includes the count
            // id.
            if (arrPartidasEntrada.size() > 0) {
                EntradaMercanciasBLImp entradaMercanciasBL = new EntradaMercanciasBLImp();
                EntradaMercanciasTO	entradaTO 		= new EntradaMercanciasTO();
				entradaTO.setFecha(LocalDateTime.now());
				entradaTO.setMotivo("Por Conteo Referencia:" + conteo.getIdConteo());
				entradaTO.setReferencia(conteo.getReferencia());
				entradaTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
                entradaTO.setPartidas(arrPartidasEntrada);
                entradaTO.setOrigenEntrada(TipoOrigenEntrada.AJUSTE_INVENTARIO);
                entradaTO.setTipoEntrada(TipoEntrada.CAPTURA_MANUAL);
                entradaTO.setIdOrigen(conteo.getIdConteo());
                entradaMercanciasBL.insert(entradaTO, false, session);
            } 
            // All shortage lines likewise go into a single outbound document linked back to the
            // count through idOrigen.
            if (arrPartidasSalida.size() > 0) {
            	SalidaMercanciasBLImp salidaMercanciasBL = new SalidaMercanciasBLImp();
            	SalidaMercanciasTO		salidaTO 		= new SalidaMercanciasTO();
            	salidaTO.setFecha(LocalDateTime.now());
            	salidaTO.setMotivo("Por Conteo Referencia:" + conteo.getIdConteo());
            	salidaTO.setReferencia(conteo.getReferencia());
            	salidaTO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
            	salidaTO.setPartidas(arrPartidasSalida);
            	salidaTO.setOrigenSalida(TipoOrigenSalida.AJUSTE_INVENTARIO);
            	salidaTO.setTipoSalida(TipoSalida.CAPTURA_MANUAL);
            	salidaTO.setIdOrigen(conteo.getIdConteo());
            	salidaMercanciasBL.insert(salidaTO, session);
            }
            
            // A failed commit goes to the catch below, which rolls back and reports code 0. On
            // success the count's status is then changed by the caller.
            this.commit();
        } catch (Exception e) {
        	
        	// Undoes any movement already inserted in this transaction, then replaces the success
        	// message with the error one returned to afectarConteo.
        	this.rollback("Rollback al generar un conteo");
            resultado.setResultado(0);
            resultado.setMensaje("Error al generar la entrada/salida del Conteo.");
            logger.error("Error al generar entrada/salida del conteo. Conteo: " + conteo, e);
        }
        return resultado;
    }

	public List<ProductoInventarioVO> searchProductosConteo(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
		// Overwrites the flag on the caller's filter object before the product query runs, so the
		// caller sees the change afterwards.
		filtro.setConExistencias(false);
		EntradaMercanciasDAOImp dao = new EntradaMercanciasDAOImp();
		return dao.getProductos(filtro, session);
	}

	/**
	 * Delegates directly to the count DAO with the warehouse, category and count ids unchanged.
	 */
	public List<ProductoConteo> getProductosConteo(int almacenId, int categoriaId, int conteoId, DBSessionTO session) {
		return this.conteoDAO.getProductosConteo(almacenId, categoriaId, conteoId, session);
	}

}
