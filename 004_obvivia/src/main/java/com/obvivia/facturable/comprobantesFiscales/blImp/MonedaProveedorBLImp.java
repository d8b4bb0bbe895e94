/*
 * Holds one MonedaproveedorDaoImp for its lifetime and uses it to insert supplier currencies and
 * to build a lookup from lower-cased currency name to id.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.MonedaproveedorDaoImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.MonedaproveedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MonedaProveedorBLImp {

	private MonedaproveedorDaoImp dao;
	
	public MonedaProveedorBLImp() {
		dao= new MonedaproveedorDaoImp();
	}
	
	public Map<String, Integer> getMapMonedasProveedor(DBSessionTO session) {
		Map<String, Integer> map= new HashMap<>();
		// A null filter is passed to getByEntity. Entries without a name are skipped, and when two
		// names differ only in case, the later row overwrites the earlier id.
		ArrayList<MonedaproveedorTO> consulta= dao.getByEntity(null, session);
		for (MonedaproveedorTO item : consulta) {
			if (item.getNombre() != null) {
				map.put(item.getNombre().toLowerCase(), item.getIdMoneda());
			}
		}
		return map;
	}
        
        public ResultadoWS insert(MonedaproveedorTO entity,DBSessionTO session){
           return  dao.insert(entity, session);      
        }
}
