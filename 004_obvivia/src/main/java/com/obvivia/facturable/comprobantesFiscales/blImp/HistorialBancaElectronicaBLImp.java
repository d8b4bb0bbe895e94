package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.HistorialBancaElectronicaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.HistorialBancaElectronicaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Clase Implementación de la BL de Historial de la Banca Electrónica
 * 
 *
 */
public class HistorialBancaElectronicaBLImp {
	
	/**
	 * Método que realiza el registro del Historial de la Banca Electronica
	 *
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS insertHistorialBancaElectronica(HistorialBancaElectronicaTO entity, DBSessionTO session) {
		// Each method creates its own DAO and passes the call through unchanged.
		HistorialBancaElectronicaDAOImp dao = new HistorialBancaElectronicaDAOImp();
		return dao.insertHistorialBancaElectronica(entity, session);
	}
	
	/**
	 * Método que obtiene el Historial de la Banca Electronica de acuerdo al tipo de
	 * archivo y a la banca electronica de la empresa
	 *
	 * @param idBancaElectronicaEmpresa
	 * @param tipoArchivo
	 * @param session
	 * @return
	 */
	public ArrayList<HistorialBancaElectronicaTO> getHistorialByBancaElectronica(Integer idBancaElectronicaEmpresa, 
			Integer tipoArchivo, DBSessionTO session) {
		HistorialBancaElectronicaDAOImp dao = new HistorialBancaElectronicaDAOImp();
		// Filters by both the company's electronic banking record and the file type; how nulls are
		// handled is left to the DAO.
		return dao.getHistorialByBancaElectronica(idBancaElectronicaEmpresa, tipoArchivo, session);
	}
	
	/**
	 * 
	 * Método que obtiene el registro  Banca Electronica
	 * 
	 * @param idHistorialBancaElectronica
	 * @param session
	 * @return
	 */
	public HistorialBancaElectronicaTO getHistorialBancaElectronica(Integer idHistorialBancaElectronica,
			DBSessionTO session) {
		HistorialBancaElectronicaDAOImp dao = new HistorialBancaElectronicaDAOImp();
		return dao.getHistorialBancaElectronica( idHistorialBancaElectronica, session);
	}
	
	/**
	 * 
	 * Elimina un Histrial de Banca Electronica
	 * 
	 * @param idHistorialBancaElectronica
	 * @param session
	 * @return
	 */
	public ResultadoWS delete(Integer idHistorialBancaElectronica,DBSessionTO session) {
		HistorialBancaElectronicaDAOImp dao = new HistorialBancaElectronicaDAOImp();
		// Deletes by id only; the result comes straight from the DAO.
		return dao.delete( idHistorialBancaElectronica, session);
	}

}
