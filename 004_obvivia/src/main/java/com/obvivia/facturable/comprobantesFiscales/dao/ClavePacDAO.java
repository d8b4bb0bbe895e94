package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * PAC connection keys, stored per empresa.
 */
public interface ClavePacDAO  {
	
	/**
	 * Lookup by id returns a list, so it may be empty.
	 */
	ArrayList<ClavePacTO> getClavePacById(ClavePacTO clavePacTO, DBSessionTO dbSessionTO);
	
	ArrayList<ClavePacTO> getClavePacByIdEmpresa(Integer idEmpresa, DBSessionTO dbSessionTO);
	
    ResultadoWS insertClavePac(ClavePacTO clavePacTO, DBSessionTO dbSessionTO);

    ResultadoWS updateClavePac(ClavePacTO clavePacTO, DBSessionTO dbSessionTO);    
    
    ResultadoWS deleteClavePac(ClavePacTO clavePacTO, DBSessionTO dbSessionTO);
    
    /**
	 * Obtiene la información de conexión al PAC
	 * @param tenantSession Hibernate session to connect db.
	 * @return Registro de todos los PACS*/	
	public ClavePacTO getClavePac(DBSessionTO tenantSession);
	
	/**
	 * Obtiene la información de conexión del PAC por ID de PAC
	 * @param idPac Pac identifier
	 * @param tenantSession Hibernate session to connect db.
	 * @return Un objeto de tipo ClavePacTO con los parámetros para conexión al PAC
	 */
	public ClavePacTO getClavePacByPac(Integer idPac, DBSessionTO tenantSession);

}
