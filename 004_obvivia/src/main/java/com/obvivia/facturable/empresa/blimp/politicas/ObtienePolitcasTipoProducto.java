/*
 * Fetches the unexpired product-type policies for map keys starting with "TPRD"; such keys start
 * with neither "C" nor "PRD", so the client and product lookups skip them.
 */
package com.obvivia.facturable.empresa.blimp.politicas;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;

public class ObtienePolitcasTipoProducto extends AbstractObtienePoliticas {


    public Map<String, List<PoliticaTO>> getPoliticas(Map<String, Integer> map, DBSessionTO session){
        return super.getListadoPoliticas(map, TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, "TPRD",session);
    }
}
