/*
 * Business layer for the SAT product/service key catalog and the keys a client has selected from
 * it. The catalog levels are read through new admin business objects, while the client's own key
 * rows are read and written through a new DAO that receives the caller's session and stores each
 * key under a numeric tipo. getClavesAdmin merges the two sources by marking the catalog entries
 * that the client already has. The insert overloads bring the client rows into line with a
 * submitted selection. Each method builds its own helpers, so no state is kept between calls.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.catsat;

import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServCPAdminBLImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.catsat.CSClaveProdServDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CSClaveProdServBLImp {

	public List<CSClaveProdServTipoVO> getTiposSAT(CSClaveProdServTipoVO entity) {
		CSClaveProdServAdminBLImp blAdmin = new CSClaveProdServAdminBLImp();
		return blAdmin.getTiposClaveByEntity(entity);
	}
	
	public List<CSClaveProdServDivisionVO> getDivisionesSAT(CSClaveProdServDivisionVO entity){
		CSClaveProdServAdminBLImp blAdmin = new CSClaveProdServAdminBLImp();
		return blAdmin.getDivisionesClaveByEntity(entity);
	}
	
	public List<CSClaveProdServGrupoVO> getGruposSAT(CSClaveProdServGrupoVO entity){
		CSClaveProdServAdminBLImp blAdmin = new CSClaveProdServAdminBLImp();
		return blAdmin.getGruposClaveByEntity(entity);
	}
	
	public List<CSClaveProdServClaseVO> getClasesSAT(CSClaveProdServClaseVO entity){
		CSClaveProdServAdminBLImp blAdmin = new CSClaveProdServAdminBLImp();
		return blAdmin.getClasesClaveByEntity(entity);
	}
	
	/**
	 * Uses tipo 1, which selects the general admin catalog in the overload below.
	 */
	public List<CSClaveProdServVO> getClavesAdmin(CSClaveProdServVO entity, DBSessionTO session){
		return getClavesAdmin(entity, 1, session);
	}
	
	/**
	 * Tipo 1 reads the general admin catalog and any other value reads the CP admin catalog, both
	 * as a map keyed by clave. The returned list follows the iteration order of that map's
	 * values().
	 */
	public List<CSClaveProdServVO> getClavesAdmin(CSClaveProdServVO entity, int tipo,DBSessionTO session){
		Map<String, CSClaveProdServVO> clavesAdmin = null;
		if(tipo == 1) {
			CSClaveProdServAdminBLImp blAdmin = new CSClaveProdServAdminBLImp();
			clavesAdmin = blAdmin.getByEntityMap(entity);
			
		}else{
			CSClaveProdServCPAdminBLImp blAdmin = new CSClaveProdServCPAdminBLImp();
			clavesAdmin = blAdmin.getByEntityMap(entity);
		}
		// The client rows are filtered by a TO built from tipo alone. A client key that is absent
		// from the catalog map is ignored, and catalog entries with no client row keep their
		// existing selected flag.
		List<CSClaveProdServTO> clavesCliente = getByEntity(new CSClaveProdServTO(tipo), session);
		for (CSClaveProdServTO claveCliente : clavesCliente) {
			if(clavesAdmin.containsKey(claveCliente.getClave())){
				clavesAdmin.get(claveCliente.getClave()).setSelected(true);
			}
		}
		return new ArrayList<CSClaveProdServVO>(clavesAdmin.values());
	}
	
	
	
	public List<CSClaveProdServTO> getByEntity(CSClaveProdServTO entity, DBSessionTO session){
		CSClaveProdServDAOImp dao = new CSClaveProdServDAOImp();
		return dao.getByEntity(entity, session);
	}
	
	/**
	 * Passes tipo 0, the value insert(list) also uses when it looks a key up across the whole
	 * inventory.
	 */
	public CSClaveProdServTO getByClave(String clave, DBSessionTO session) {
		CSClaveProdServDAOImp dao = new CSClaveProdServDAOImp();
		return dao.getByClave(clave, 0 ,session);
	}
	
	public CSClaveProdServTO getByClave(String clave, int tipo, DBSessionTO session) {
		CSClaveProdServDAOImp dao = new CSClaveProdServDAOImp();
		return dao.getByClave(clave, tipo ,session);
	}
	
	/**
	 * Uses tipo 1.
	 */
	public ResultadoWS insert(List<CSClaveProdServVO> claves, DBSessionTO session){
		return insert(claves, 1, session);
	}
	
	/**
	 * Synchronizes the client's key list: active items are inserted or reactivated and moved to
	 * the given tipo, inactive ones are deactivated. The result reports success unless a DAO
	 * write fails; then the last failing DAO result is returned.
	 */
	public ResultadoWS insert(List<CSClaveProdServVO> claves, int tipo, DBSessionTO session){
		ResultadoWS resultadoGeneral = new ResultadoWS();
		resultadoGeneral.setResultado(1);
		resultadoGeneral.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		// Each VO becomes its own TO, and its active flag drives the branch taken below.
		for (CSClaveProdServVO vo : claves) {
			CSClaveProdServTO to = new CSClaveProdServTO(vo);
			to.setTipo(tipo);
			//Buscamos la clave en todo el inventario
			CSClaveProdServTO existente = getByClave(to.getClave(), 0, session);
			ResultadoWS resultadoItem = null;
			// An item that is active and already stored is written only if that is needed. For
			// example, an inactive stored row of tipo 1 submitted with tipo 2 is reactivated,
			// moved to tipo 2 and updated once. An active row with the same tipo causes no write,
			// and resultadoItem stays null.
			if(to.getActivo()) {
				if(existente != null) {
					if(!existente.getActivo()) {
						existente.setActivo(true);
						if(!to.getTipo().equals(existente.getTipo())) {
							existente.setTipo(tipo);
						}
						resultadoItem = update(existente,session);
					}else {
						if(!to.getTipo().equals(existente.getTipo())) {
							existente.setTipo(tipo);
							resultadoItem = update(existente,session);
						}
						
					}
				}else {
					resultadoItem = insert(to,session);
				}
			}else {
				//no se marco como seleccionada la clave para el cliente
				if(existente != null && existente.getActivo()) {
					// An unselected key is deactivated only if it is stored and active. An
					// unselected key that is not stored is skipped.
					existente.setActivo(false);
					resultadoItem = update(existente,session);
				}
			}
			// A null result (no write) or resultado 1 leaves the overall result unchanged. Each
			// failure replaces it, so a later failure hides an earlier one.
			if(resultadoItem != null && resultadoItem.getResultado() != 1) {
				resultadoGeneral = resultadoItem;
			}
		}
		
		return resultadoGeneral;
	}
	
	public ResultadoWS insert(String clave, DBSessionTO session) {
		return insert(clave, 1, session);
	}
	
	/**
	 * Loads the catalog VO for the clave and forces the TO to be active. Unlike the list version,
	 * it looks for an existing row using the same tipo, so a row stored under a different tipo is
	 * not found here. The returned result is always built with resultado 1, whatever the DAO calls
	 * return.
	 */
	public ResultadoWS insert(String clave, int tipo, DBSessionTO session) {
		CSClaveProdServAdminBLImp adminbl= new CSClaveProdServAdminBLImp();
		CSClaveProdServVO vo = adminbl.getByClave(clave);
		CSClaveProdServTO to=new CSClaveProdServTO(vo);
		to.setTipo(tipo);
		to.setActivo(true);
		CSClaveProdServTO existente = getByClave(to.getClave(), tipo, session);
		if(existente != null) {
			if(!existente.getActivo()) {
				existente.setActivo(true);
				update(existente,session);
			}
		}else {
			insert(to,session);
		}
		
		return new ResultadoWS(1, 0, "Insertado");
	}
	
	public ResultadoWS insert(CSClaveProdServTO entity, DBSessionTO session) {
		CSClaveProdServDAOImp dao= new CSClaveProdServDAOImp();
		return dao.insert(entity, session);		
	}
	
	public ResultadoWS update(CSClaveProdServTO entity, DBSessionTO session) {
		CSClaveProdServDAOImp dao= new CSClaveProdServDAOImp();
		return dao.update(entity, session);
	}
	
	/**
	 * Every code is marked selected first, so insert() only inserts or reactivates and never
	 * deactivates. idTipo 0, 1 and 2 go to tipo 2, 3 and 4. For example, codes with idTipo 0 and 2
	 * give two insert calls, and the result of the tipo 4 call is returned. Other idTipo values
	 * are skipped, and an empty list returns a default ResultadoWS.
	 */
	public ResultadoWS saveCodigosClaveProdServCP(List<CSClaveProdServVO> codigos, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		
		for(CSClaveProdServVO codigo : codigos) {
			codigo.setSelected(true);
		}
		
		if(codigos.stream().anyMatch(c -> c.getIdTipo().intValue() == 0)) {
			resultado = insert(codigos.stream().filter(c -> c.getIdTipo().intValue() == 0).collect(Collectors.toList()),
					2, session);
		}
		if(codigos.stream().anyMatch(c -> c.getIdTipo().intValue() == 1)) {
			resultado = insert(codigos.stream().filter(c -> c.getIdTipo().intValue() == 1).collect(Collectors.toList()),
					3, session);
		}
		if(codigos.stream().anyMatch(c -> c.getIdTipo().intValue() == 2)) {
			resultado = insert(codigos.stream().filter(c -> c.getIdTipo().intValue() == 2).collect(Collectors.toList()),
					4, session);
		}
		
		return resultado;
	}
	
}
