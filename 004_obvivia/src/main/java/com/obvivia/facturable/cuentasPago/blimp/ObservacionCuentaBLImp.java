/*
 * Business layer for account observations: it inserts a single observation or reads the
 * observation history for an account id. It creates a fresh data-access object on every call and
 * returns its result unchanged.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.cuentasPago.daoimp.ObservacionCuentaDAOImp;
import com.obvivia.facturable.cuentasPago.to.ObservacionCuentaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ObservacionCuentaBLImp {
	
	public ResultadoWS insert(ObservacionCuentaTO entity, DBSessionTO session){
        ObservacionCuentaDAOImp dao = new ObservacionCuentaDAOImp();
        return dao.insert(entity, session);
    }
    
    public ArrayList<ObservacionCuentaTO> getHistorialCuenta(Integer idCuenta, DBSessionTO session){
    	ObservacionCuentaDAOImp dao = new ObservacionCuentaDAOImp();
    	return dao.getHistorialCuenta(idCuenta, session);
    }

}
