/*
 * Looks up tariff fractions through a single FraccionArancelariaDAOImp held per instance. existe
 * returns one record for a given code, and searchFracciones returns a list of matches for a search
 * term.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.FraccionArancelariaDAOImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;

import java.util.List;

public class FraccionArancelariaBLImp extends AbstractDAO {

    private FraccionArancelariaDAOImp dao = new FraccionArancelariaDAOImp();
    
    public FraccionArancelariaTO existe(String fraccionArancelaria){
		return dao.existe(fraccionArancelaria);
	}
    
    public List<FraccionArancelariaTO> searchFracciones(String fraccionArancelaria){
		return dao.searchFracciones(fraccionArancelaria);
	}

}
