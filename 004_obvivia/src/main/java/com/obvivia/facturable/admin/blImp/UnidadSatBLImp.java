/*
 * Lookups of units, either by example object or by key, forwarded to one UnidadSatDAOImp created
 * with the instance. Results are returned unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.UnidadSatDAOImp;
import com.obvivia.facturable.admin.to.UnidadTO;

import java.util.ArrayList;

public class UnidadSatBLImp{
    
    private UnidadSatDAOImp dao = new UnidadSatDAOImp();
    
    public ArrayList<UnidadTO> getByEntity(UnidadTO consulta){
        return dao.getByEntity(consulta);
    }

    public UnidadTO getByClave(String clave){
        return dao.getByClave(clave);
    }
}
