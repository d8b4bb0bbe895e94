/*
 * Declares the business-logic contract for states: list lookups, writes that return ResultadoWS,
 * and a name lookup by id.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EstadoBL {
	//GET OPERATIONS
    public ArrayList<EstadoAdminTO> getEstadosById(EstadoAdminTO estado);
    /**
     * Both getters take an EstadoAdminTO as the filter and return an ArrayList rather than a
     * single record.
     */
    public ArrayList<EstadoAdminTO>  getEstadosBySearch(EstadoAdminTO estado);

    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertEstado(EstadoAdminTO estado);
    public ResultadoWS updateEstado(EstadoAdminTO estado);
    public ResultadoWS deleteEstado(EstadoAdminTO estado);
	
    //OPERACIONES VARIAS
    public String getNombreEstado(Integer idEstado);
}
