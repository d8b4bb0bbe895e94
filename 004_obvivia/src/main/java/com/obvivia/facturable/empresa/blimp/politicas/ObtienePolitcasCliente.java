/*
 * Fetches the unexpired policies assigned to clients for map entries whose keys start with "C",
 * returning them per key together with their deduplicated union under "POLITICAS".
 */
package com.obvivia.facturable.empresa.blimp.politicas;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;

public class ObtienePolitcasCliente extends AbstractObtienePoliticas {
    
    
    public Map<String, List<PoliticaTO>> getPoliticas(Map<String, Integer> map, DBSessionTO session){
        return super.getListadoPoliticas(map, TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, "C", session);
    }
    
}
