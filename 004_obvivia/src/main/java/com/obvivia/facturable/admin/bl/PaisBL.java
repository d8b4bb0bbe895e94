/*
 * Declares the business-logic contract for countries: list lookups, writes that return
 * ResultadoWS, and a name lookup by id.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PaisBL 
{
    //GET OPERATIONS
    public ArrayList<PaisAdminTO> getPaisesById(PaisAdminTO pais);
    /**
     * Takes a PaisAdminTO as the filter and returns an ArrayList.
     */
    public ArrayList<PaisAdminTO> getPaisesBySearch(PaisAdminTO pais);

    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertPais(PaisAdminTO pais);
    public ResultadoWS updatePais(PaisAdminTO pais);
    public ResultadoWS deletePais(PaisAdminTO pais);
    
    //VISTAS
    public String getNombrePais(Integer idPais);
}
