/*
 * Lookups over the SAT product/service key catalog and its four classification levels: tipo,
 * división, grupo and clase. Each method hands its argument straight to one DAO and returns that
 * DAO's result unchanged, with no checks of its own. The level DAOs are fields shared by every
 * call on an instance, while the key DAO is created anew in each key method.
 */
package com.obvivia.facturable.admin.blImp.catsat;

import com.obvivia.facturable.admin.daoImp.catsat.CSClaveProdServAdminDAOImp;
import com.obvivia.facturable.admin.daoImp.catsat.CSClaveProdServClaseDAOImp;
import com.obvivia.facturable.admin.daoImp.catsat.CSClaveProdServDivisionDAOImp;
import com.obvivia.facturable.admin.daoImp.catsat.CSClaveProdServGrupoDAOImp;
import com.obvivia.facturable.admin.daoImp.catsat.CSClaveProdServTipoDAOImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;

import java.util.List;
import java.util.Map;

public class CSClaveProdServAdminBLImp {

	/** data access objects of lists */
	private CSClaveProdServTipoDAOImp tipoDAO = new CSClaveProdServTipoDAOImp();
	/**
	 * Each level has its own DAO, matching the VO type its lookup method takes.
	 */
	private CSClaveProdServDivisionDAOImp divisionDAO = new CSClaveProdServDivisionDAOImp();
	private CSClaveProdServGrupoDAOImp grupoDAO = new CSClaveProdServGrupoDAOImp();
	private CSClaveProdServClaseDAOImp claseDAO = new CSClaveProdServClaseDAOImp();
	
	/**
	 * Obtiene la informacion de la clave con base en la clave buscada
	 * @param clave
	 * @return
	 */
	public CSClaveProdServVO getByClave(String clave){
		
		CSClaveProdServAdminDAOImp dao = new CSClaveProdServAdminDAOImp();
		return dao.getByClave(clave);
	}
	
	/**
	 * Passes the entity to the tipo DAO as the search criteria; the division, grupo and clase
	 * lookups below follow the same pattern with their own DAO.
	 */
	public List<CSClaveProdServTipoVO> getTiposClaveByEntity(CSClaveProdServTipoVO entity){
		return tipoDAO.getByEntity(entity);
	}
	public List<CSClaveProdServDivisionVO> getDivisionesClaveByEntity(CSClaveProdServDivisionVO entity){
		return divisionDAO.getByEntity(entity);
	}
	public List<CSClaveProdServGrupoVO> getGruposClaveByEntity(CSClaveProdServGrupoVO entity){
		return grupoDAO.getByEntity(entity);
	}
	public List<CSClaveProdServClaseVO> getClasesClaveByEntity(CSClaveProdServClaseVO entity){
		return claseDAO.getByEntity(entity);
	}	
	
	/**
	 * Obtiene las claves que coinciden con los datos de la entidad
	 * @param entity
	 * @return
	 */
	public List<CSClaveProdServVO> getByEntity(CSClaveProdServVO entity){
		
		CSClaveProdServAdminDAOImp dao = new CSClaveProdServAdminDAOImp();
		return dao.getByEntity(entity);
	}	
	/**
	 * Same search as getByEntity, returned as a map with String keys; the DAO decides what each
	 * key is.
	 */
	public Map<String, CSClaveProdServVO> getByEntityMap(CSClaveProdServVO entity){
		
		CSClaveProdServAdminDAOImp dao = new CSClaveProdServAdminDAOImp();
		return dao.getByEntityMap(entity);
	}	
}
