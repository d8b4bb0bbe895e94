/*
 * Declares the business-logic contract for municipalities: list lookups, writes that return
 * ResultadoWS, and a name lookup by id.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MunicipioBL 
{
	//GET OPERATIONS
    public ArrayList<MunicipioAdminTO> getMunicipiosById(MunicipioAdminTO municipio);
    /**
     * Takes a MunicipioAdminTO as the filter and returns an ArrayList.
     */
    public ArrayList<MunicipioAdminTO> getMunicipiosBySearch(MunicipioAdminTO municipio);

    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertMunicipio(MunicipioAdminTO municipio);
    public ResultadoWS updateMunicipio(MunicipioAdminTO municipio);
    /**
     * Deletes using the whole transfer object rather than a bare id.
     */
    public ResultadoWS deleteMunicipio(MunicipioAdminTO municipio);
    
    //METODOS VARIOS
    public String getNombreMunicipio(Integer idMunicipio);

}
