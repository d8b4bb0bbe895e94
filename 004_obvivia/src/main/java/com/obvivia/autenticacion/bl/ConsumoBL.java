/*
 * Declares the consumption operations over ConsumoTO that are added to the generic DAO contract;
 * ConsumoBLImp implements them by delegating to ConsumoDAO.
 */
package com.obvivia.autenticacion.bl;

import com.obvivia.autenticacion.to.ConsumoTO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;

import java.util.ArrayList;

public interface ConsumoBL extends GenericAdminDAO<ConsumoTO> {

	public ArrayList<ConsumoTO> getByIdCliente(Integer idCliente);
	
	public ArrayList<ConsumoTO> getRentasByIdEmpresa(Integer idEmpresa);
	
	public ArrayList<ConsumoTO> sincronizaRenta(Integer idEmpresa);

}
