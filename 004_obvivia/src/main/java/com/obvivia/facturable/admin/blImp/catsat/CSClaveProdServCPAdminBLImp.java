package com.obvivia.facturable.admin.blImp.catsat;

import com.obvivia.facturable.admin.daoImp.catsat.CSClaveProdServCPAdminDAOImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;

import java.util.List;
import java.util.Map;

/**
 * Same operations as the product and service key access, served by the CP DAO.
 */
public class CSClaveProdServCPAdminBLImp {

	/**
	 * Obtiene la informacion de la clave con base en la clave buscada
	 * @param clave
	 * @return
	 */
	public CSClaveProdServVO getByClave(String clave){		
		CSClaveProdServCPAdminDAOImp dao = new CSClaveProdServCPAdminDAOImp();
		return dao.getByClave(clave);
	}	
	
	/**
	 * Obtiene las claves que coinciden con los datos de la entidad
	 * @param entity
	 * @return
	 */
	public List<CSClaveProdServVO> getByEntity(CSClaveProdServVO entity){		
		CSClaveProdServCPAdminDAOImp dao = new CSClaveProdServCPAdminDAOImp();
		return dao.getByEntity(entity);
	}	
	/**
	 * Matching keys returned as a map keyed by string.
	 */
	public Map<String, CSClaveProdServVO> getByEntityMap(CSClaveProdServVO entity){		
		CSClaveProdServCPAdminDAOImp dao = new CSClaveProdServCPAdminDAOImp();
		return dao.getByEntityMap(entity);
	}	
}
