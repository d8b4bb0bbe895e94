/*
 * Manages blocks of folios: each FolioAdminTO counts consumidos against originales and records
 * when consumption started and ended. Methods that reach the DAO build a fresh FolioAdminDaoImpl
 * on each call, and the class has no fields. Consuming, bonifying and rolling back change the
 * counters on the object and save it through update. Lookups of the current block go through
 * getFoliosSinTerminar and throw FolioFacturableException when it returns nothing.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.dao.FolioAdminDAO;
import com.obvivia.autenticacion.daoimp.FolioAdminDaoImpl;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.vo.FolioAdminVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class FolioAdminBlImp implements FolioAdminBl{

	@Override
	public ArrayList<FolioAdminTO> getByEntity(FolioAdminTO entity) {
		FolioAdminDAO folioDAO = new FolioAdminDaoImpl();
		
		return folioDAO.getByEntity(entity);
	}

	/**
	 * A NotSupportedOperation from the DAO becomes resultado 0 with the exception message instead
	 * of being thrown.
	 */
	@Override
	public ResultadoWS delete(FolioAdminTO entity) {
		ResultadoWS resultado = new ResultadoWS();
		FolioAdminDAO folioDAO = new FolioAdminDaoImpl();
		try{
			resultado = folioDAO.delete(entity);
		}catch(NotSupportedOperation e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	@Override
	public Integer count() {
		FolioAdminDAO folioDAO = new FolioAdminDaoImpl();
		
		return folioDAO.count();
	}

	@Override
	public FolioAdminTO getById(Integer idFolio) {
		FolioAdminDAO folioDAO = new FolioAdminDaoImpl();
		
		return folioDAO.getById(idFolio);
	}

	@Override
	public ResultadoWS insert(FolioAdminTO folioTO) {
		FolioAdminDAO folioDAO = new FolioAdminDaoImpl();
		
		return folioDAO.insert(folioTO);
	}

	@Override
	public ResultadoWS update(FolioAdminTO folioTO) {
		FolioAdminDAO folioDAO = new FolioAdminDaoImpl();
		
		return folioDAO.update(folioTO);
	}

	/**
	 * Takes the first unfinished folio in the order the DAO returns them; a null or empty list
	 * means no folios remain.
	 */
	@Override
	public FolioAdminTO getFolioActual(Integer idModulo, Integer id, TipoEntidad tipoEntidad) throws FolioFacturableException {
		FolioAdminDAO dao = new FolioAdminDaoImpl();
		ArrayList<FolioAdminTO> folios = dao.getFoliosSinTerminar(idModulo,id, tipoEntidad);
		
		if(folios ==null || folios.isEmpty()) {
			throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
		}
		
		return folios.get(0);
	}

	
	/**
	 * Sums the counters of all unfinished folios into a new TO with only consumidos and originales
	 * set. For blocks of 3/10 and 0/5 it returns 3 consumed of 15.
	 */
	@Override
	public FolioAdminTO geTotaltFoliosActuales(Integer idModulo, Integer id, TipoEntidad tipoEntidad) throws FolioFacturableException {
		FolioAdminDAO dao = new FolioAdminDaoImpl();
		FolioAdminTO resultado = new FolioAdminTO();
		resultado.setConsumidos(new Integer(0));
		resultado.setOriginales(new Integer(0));
		
		ArrayList<FolioAdminTO> folios = dao.getFoliosSinTerminar(idModulo,id, tipoEntidad);
		
		if(folios ==null || folios.isEmpty()) {
			throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
		}
		
		for(FolioAdminTO folio : folios) {
			resultado.setConsumidos(resultado.getConsumidos() + folio.getConsumidos());
			resultado.setOriginales(resultado.getOriginales() + folio.getOriginales());
		}
		
		return resultado;
	}
	
	/**
	 * Inserts the folios one by one and stops at the first resultado 0, returning that result. An
	 * empty list returns resultado 1.
	 */
	@Override
	public ResultadoWS insert(ArrayList<FolioAdminTO> folios) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		for(FolioAdminTO to: folios) {
			resultado = this.insert(to);
			if(0 == resultado.getResultado()) {
				return resultado;
			}
		}
		return resultado;
	}
	
	/**
	 * Converts the numeric type with TipoEntidad.getEntidadByTipo and expires each unfinished
	 * folio separately; the ResultadoWS from each expiry is discarded.
	 */
	@Override
	public void vencerFolios(Integer idModulo, Integer id, Integer idTipoEntidad) {
		FolioAdminDAO dao = new FolioAdminDaoImpl();
		ArrayList<FolioAdminTO> foliosNoTerminadosAVencer = dao.getFoliosSinTerminar(idModulo, id, TipoEntidad.getEntidadByTipo(idTipoEntidad));
		
		for(FolioAdminTO folio : foliosNoTerminadosAVencer) {
			dao.vencerFolio(folio.getIdFolio());
		}		
	}

	
	@Override
	public ResultadoWS vencerFolioPorIdFolio(int idFolio) {
		FolioAdminDAO dao = new FolioAdminDaoImpl();
		ResultadoWS resultado = dao.vencerFolio(idFolio);
		
		return resultado;
	}
	
	/**
	 * Undoes numFolios consumptions one at a time. Each pass reads the last used folio again, so a
	 * block brought down to zero by earlier passes is no longer picked. Searches always use
	 * CLIENTE_FACTURABLE, and a pass that finds no used folio does nothing.
	 */
	@Override
	public void rollbackFolio(Integer idModulo, Integer idEmpresa, int numFolios) {
		for(int i=0; i< numFolios; i++) {
			FolioAdminTO ultimoFolioUsado = this.getUltimoFolioUsado(idModulo, idEmpresa, TipoEntidad.CLIENTE_FACTURABLE.getTipo());
			if(ultimoFolioUsado != null) {
				// A full block has its end date cleared before the decrement, so 10/10 becomes
				// 9/10 with no fechaFinConsumo.
				if(ultimoFolioUsado.getConsumidos().intValue() == ultimoFolioUsado.getOriginales().intValue()) {
					ultimoFolioUsado.setFechaFinConsumo(null);
				}
				ultimoFolioUsado.setConsumidos(ultimoFolioUsado.getConsumidos()-1);
				this.update(ultimoFolioUsado);
			}
			
		}
		
	}

	/**
	 * Throws FolioFacturableException before consuming anything when no unfinished folio exists.
	 */
	@Override
	public ResultadoWS consumeFolio(Integer idModulo, Integer idEmpresa, TipoEntidad tipoEntidad) throws FolioFacturableException {
		FolioAdminTO folioActual = this.getFolioActual(idModulo, idEmpresa, tipoEntidad);
		
		return this.consumeFolio(folioActual);
	}
	
	
	@Override
	public ResultadoWS consumeFolio(FolioAdminTO folioParaConsumir ) {
		return consumeFolios(folioParaConsumir, 1);
	}
	
	@Override
	public ResultadoWS consumeFolio(FolioAdminTO folioParaConsumir, Integer foleosAconsumir) {
		return consumeFolios(folioParaConsumir, foleosAconsumir);
	}
	
	/**
	 * Changes the given TO and saves it; the value returned is whatever update returns.
	 */
	private ResultadoWS consumeFolios(FolioAdminTO folioParaConsumir, Integer foleosAconsumir) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);

		// The count before adding decides which date is set. From 0, only fechaInicioConsumo is
		// set. Otherwise fechaFinConsumo is set when the new count equals originales exactly, so
		// 9/10 plus 1 gives 10/10 and an end date.
		int foliosActuales = folioParaConsumir.getConsumidos();
		folioParaConsumir.setConsumidos(folioParaConsumir.getConsumidos() + foleosAconsumir);
		if(0 == foliosActuales) {
			folioParaConsumir.setFechaInicioConsumo(LocalDateTime.now());
		}else if(folioParaConsumir.getConsumidos().intValue() == folioParaConsumir.getOriginales().intValue()) {
			folioParaConsumir.setFechaFinConsumo(LocalDateTime.now());
		}
		resultado = this.update(folioParaConsumir);
		
		return resultado;
	}
	
	/**
	 * Gives folios back by lowering consumidos, and clears fechaFinConsumo whenever the result
	 * falls below originales. Bonifying 2 on a 10/10 block leaves 8/10 with no end date.
	 */
	@Override
	public ResultadoWS bonificaFolios(FolioAdminTO folioParaBonificar, Integer foleosAbonificar) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		folioParaBonificar.setConsumidos(folioParaBonificar.getConsumidos() - foleosAbonificar);
		if(folioParaBonificar.getConsumidos() < folioParaBonificar.getOriginales()) {
			folioParaBonificar.setFechaFinConsumo(null);
		}
		resultado = this.update(folioParaBonificar);
		
		return resultado;
	}
	

	/**
	 * Filters by module and id only, then returns the first folio in DAO order with consumidos
	 * above 0, or null when none has been used.
	 */
	@Override
	public FolioAdminTO getUltimoFolioUsado(Integer idModulo, Integer idEmpresa, Integer tipoEntidad) {
		FolioAdminTO ultimoFolioUsado = null;
		FolioAdminTO filtro = new FolioAdminTO();
		filtro.setIdModulo(idModulo);
		filtro.setId(idEmpresa);
		ArrayList<FolioAdminTO> folios = this.getByEntity(filtro);
		if(folios != null && ! folios.isEmpty()) {
			for(int i=0; i< folios.size(); i++) {
				FolioAdminTO f = folios.get(i);
				if(f.getConsumidos() > 0) {
					ultimoFolioUsado = f;
					return ultimoFolioUsado;
				}
			}
		}
		return ultimoFolioUsado;
	}
	
	/**
	 * Maps the type code to the empresa or despacho query with vencido false; any other type
	 * returns null.
	 */
	@Override
	public ArrayList<FolioAdminVO> getFoliosAdminVigentesSinTerminar(int id, int tipo){
		ArrayList<FolioAdminVO> folios = null;
		if(TipoEntidad.CLIENTE_FACTURABLE.getTipo() == tipo) {
			folios = getFoliosAdminEmpresaSinTerminar(id, false);
		}else if(TipoEntidad.DESPACHO.getTipo() == tipo) {
			folios = getFoliosAdminDespachoSinTerminar(id, false);
		}
		return folios;
	}
	
	@Override
	public ArrayList<FolioAdminVO> getFoliosAdminEmpresaSinTerminar(int idEmpresa, boolean vencido){
		FolioAdminDAO dao = new FolioAdminDaoImpl();
		return dao.getFoliosAdminEmpresaSinTerminar(idEmpresa, vencido);
	}
	
	@Override
	public ArrayList<FolioAdminVO> getFoliosAdminDespachoSinTerminar(int idDespacho, boolean vencido){
		FolioAdminDAO dao = new FolioAdminDaoImpl();
		return dao.getFoliosAdminDespachoSinTerminar(idDespacho, vencido);
	}
	
	
}
