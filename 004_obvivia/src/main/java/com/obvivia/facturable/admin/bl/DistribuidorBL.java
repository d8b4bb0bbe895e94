/*
 * Declares the business-logic contract for distributors: fetching one or many, and creating or
 * updating them. Writes report through ResultadoWS, and there is no delete operation.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.DistribuidorTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface DistribuidorBL 
{
	//GET OPERATIONS
    public DistribuidorTO getDistribuidorById(Integer idDistribuidor);
    /**
     * Both list getters take a DistribuidorTO as the filter and return the concrete ArrayList
     * type.
     */
    public ArrayList<DistribuidorTO> getDistribuidoresById(DistribuidorTO distribuidorTO);
    public ArrayList<DistribuidorTO> getDistribuidoresBySearch(DistribuidorTO distribuidorTO);

    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertDistribuidor(DistribuidorTO distribuidorTO);
    public ResultadoWS updateDistribuidor(DistribuidorTO distribuidorTO);
    
}
