package com.obvivia.facturable.admin.blImp.catsat;

import com.obvivia.facturable.admin.daoImp.catsat.CSClaveMPAdminDAOImp;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;

import java.util.ArrayList;

/**
 * Business access to the clave MP catalog; lookups go straight to the DAO.
 */
public class CSClaveMPAdminBLImp {

	/**
	 * Obtiene la informacion de la clave con base en la clave buscada
	 * @param find
	 * @return
	 */
	public ArrayList<CSClaveProdServVO> getByClave(String find){
		
		// A new DAO is built on every call.
		CSClaveMPAdminDAOImp dao = new CSClaveMPAdminDAOImp();
		return dao.getByClave(find);
	}
	
}
