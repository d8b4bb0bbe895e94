/*
 * Prepares and records stock inspections of a transport. preparaInspeccion suggests a final
 * quantity for each product: the stored stock minus the quantity sold in draft mobile-POS sales
 * and the shrinkage. insert first checks that the transport is flagged for inspection. Then,
 * within one transaction, it creates a balancing sale for lines with a positive cuadre, writes the
 * inspection and its lines, clears the flag, and sets stock to each line's existenciaFinal. It
 * commits only if every step succeeds and rolls back on any failure. The read methods attach lines
 * to the headers they load.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.bls.MermaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.inventarios.daoimp.InspeccionPartidaDaoImp;
import com.obvivia.facturable.inventarios.daoimp.InspeccionTrasporteDaoImp;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;
import com.obvivia.facturable.ventas.campo.bls.TrasporteBlImp;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InspeccionTrasporteBlImp {
	private static final Logger logger = LoggerFactory.getLogger(InspeccionTrasporteBlImp.class);
	
	private final InspeccionTrasporteDaoImp dao = new InspeccionTrasporteDaoImp();
	private final InspeccionPartidaDaoImp partidaDao = new InspeccionPartidaDaoImp();
	
	public List<InspeccionPartida> preparaInspeccion(int trasporteId, DBSessionTO session) {
		
		TrasporteExistenciaBlImp existenciaBlImp = new TrasporteExistenciaBlImp();
		List<TrasporteExistencia> existencias = existenciaBlImp.getByTrasporte(trasporteId, false, session);
		VentaPosBlImp ventaBlImp = new VentaPosBlImp();
		MermaBlImp mermaBlImp = new MermaBlImp();
		
		// The transport id is used as the sucursal id for mobile-POS sales. One request is reused
		// for every product, and the product id is passed separately.
		PosVentaSearchRequest request = new PosVentaSearchRequest();
		request.setTipo(TipoVentaPos.POS_MOVIL);
		request.setSucursalId(trasporteId);
		request.addEstatus(EstatusVenta.BORRADOR);
		
		List<InspeccionPartida> partidas = new ArrayList<InspeccionPartida>();
		for(TrasporteExistencia ex : existencias) {
			InspeccionPartida partida = new InspeccionPartida();
			partida.setProductoId(ex.getProductoId());
			partida.setExistenciaOriginal(ex.getCantidad());
			partida.setVendido(ventaBlImp.getCantidadVendidaPorProducto(request, ex.getProductoId(), session));
			partida.setMerma(mermaBlImp.getCantidadMermaPorProducto(request, ex.getProductoId(), session));
			// For example, stock 10, sold 3 and shrinkage 1 give a final quantity of 6. Nothing
			// stops the result going below zero, so 10 - 8 - 4 stays at -2.
			partida.setExistenciaFinal(partida.getExistenciaOriginal().subtract(partida.getVendido()).subtract(partida.getMerma()));
			partidas.add(partida);
		}
		
		return partidas;
	}
	
	public InspeccionTrasporte getById(int id, DBSessionTO session) {
		InspeccionTrasporte carga = dao.getById(id, session);
		if (carga!=null) {
			carga.setPartidas(partidaDao.getByInspeccion(carga.getId(), session));
		}
		return carga;
	}
	
	public List<InspeccionTrasporte> getBySearch(FiltroCargaTrasporteVO to, boolean incluyePartidas, DBSessionTO session) {
		List<InspeccionTrasporte> cargas = dao.getByFiltro(to, session);
		// Lines are loaded only when incluyePartidas is true, with one query per inspection.
		if (cargas!=null && cargas.size()>0 && incluyePartidas) {
			for(InspeccionTrasporte carga : cargas) {
				carga.setPartidas(partidaDao.getByInspeccion(carga.getId(), session));
			}
		}
		return cargas;
	}

	public ResultadoWS insert(InspeccionTrasporte entity, DBSessionTO session) {
		TrasporteBlImp trasporteBlImp = new TrasporteBlImp();
		Trasporte actual = trasporteBlImp.getById(entity.getTrasporteId(), session);
		// This check runs before any transaction is opened, so a transport that does not need
		// inspection gets (0, 0, message) and nothing is written.
		if (!actual.isNecesitaInspeccion()) {
			return new ResultadoWS(0,0,"El trasporte no necesita inspección en este momento");
		}
		
		// Commit and rollback below both go through the connection returned here.
		FacturableConnection conn = dao.beginTransaction(session);
		try {
			
			// The balancing sale runs first because generaVentaCuadre adds each cuadre to the
			// line's vendido before the lines are stored.
			ResultadoWS ws = decideVentaCuadre(entity, session);
			if (!ws.isSuccess()) {
				throw new Exception(ws.getMensaje());
			}
			
			ws = dao.insert(entity, session);
			if (!ws.isSuccess()) {
				throw new Exception(ws.getMensaje());
			}
			// getValor carries the new inspection id, which each line takes as its inspeccionId.
			int id = ws.getValor();
			for(InspeccionPartida partida : entity.getPartidas()) {
				partida.setInspeccionId(id);
				ResultadoWS prw = partidaDao.insert(partida, session);
				if (!prw.isSuccess()) {
					throw new Exception(prw.getMensaje());
				}
			}
			
			// The flag is cleared inside the transaction, so a later failure rolls it back
			// together with the rest.
			ResultadoWS rw = trasporteBlImp.updateNecesitaInspeccion(entity.getTrasporteId(), false, session);
			if (!rw.isSuccess()) {
				throw new Exception(rw.getMensaje());
			}
			TrasporteExistenciaBlImp existenciaBlImp = new TrasporteExistenciaBlImp();
			for(InspeccionPartida partida : entity.getPartidas()) {
				// Stock is set to the existenciaFinal sent by the caller, not recomputed from
				// vendido and merma.
				rw = existenciaBlImp.actualizarExistencia(entity.getTrasporteId(), partida.getProductoId(), partida.getExistenciaFinal(), session);
				if (!rw.isSuccess()) {
					throw new Exception(rw.getMensaje());
				}
			}
			
			conn.commit();
			return new ResultadoWS(1, id, "Inspección registrada exitosamente");
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
			try {
				conn.rollback();
			} catch (SQLException ex) {
				logger.error(ex.getMessage(), ex);
			}
			// The failing step's message is returned with resultado 0 after the rollback attempt.
			return new ResultadoWS(0, 0, e.getMessage());
		}
	}

	private ResultadoWS decideVentaCuadre(InspeccionTrasporte entity, DBSessionTO session) {
		// Only lines with a cuadre above zero produce sale lines; lines at zero or below are
		// skipped.
		List<InspeccionPartida> paraCuadre = entity.getPartidas().stream()
				.filter(x -> x.getCuadre().compareTo(BigDecimal.ZERO) > 0)
				.collect(Collectors.toList());
		if (paraCuadre.size()>0) {
			return generaVentaCuadre(entity.getTrasporteId(), entity.getAprobadorId(), paraCuadre, session);
		}
		
		// (1, 0) counts as success, so insert continues without a sale.
		return new ResultadoWS(1, 0, "No es necesaria venta de cuadre");
	}

	private ResultadoWS generaVentaCuadre(int trasporteId, int user, List<InspeccionPartida> partidas, DBSessionTO session) {
		PosVentaVO vo = new PosVentaVO(TipoVentaPos.POS_MOVIL);
		
		vo.setFecha(LocalDateTime.now());
		// The sale has client id 0 and uses the transport id as its sucursal id, matching the
		// request built in preparaInspeccion.
		vo.setClienteId(0);
		vo.setCapturaUserId(user);
		vo.setSucursalId(trasporteId); 
		FolioBLImp fobl = new FolioBLImp();
		try {
			// A FolioException becomes a failed ResultadoWS, which insert turns into a rollback.
			vo.setFolio(fobl.generaFolioByTipo(TipoFolio.VENTA,"", session));
		} catch (FolioException e) {
			return new ResultadoWS(0, 0, "No hay un tipo de folio configurado para pos");
		}
		com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp productoBl = new com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp();
		for(InspeccionPartida vp : partidas) {
			VentaPartidaVO partida = new VentaPartidaVO();
			partida.setProducto(productoBl.getProductoVentaById(vp.getProductoId(), 0, session));
			partida.setCantidad(vp.getCuadre());
			vo.addPartidaConPoliticas(partida,true);
			// Adds the sold quantity to the line's vendido, for example vendido 3 plus cuadre 2
			// gives 5, while existenciaFinal is left as it was.
			vp.setVendido(vp.getVendido().add(partida.getCantidad()));
		}
		VentaPosBlImp dao = new VentaPosBlImp();
		// The save result is returned as is; insert checks its success flag.
		ResultadoWS rw = dao.save(vo, session);
		vo.setId(rw.getValor());
		return rw;
	}
	


}
