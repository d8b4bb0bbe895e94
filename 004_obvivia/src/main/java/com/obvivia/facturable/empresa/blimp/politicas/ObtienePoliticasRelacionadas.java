package com.obvivia.facturable.empresa.blimp.politicas;

import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Objeto de negocio que sirve para ajuntar, agrupar o relacionar politicas de una familia a una entidad,
 * como verificar si mis productos tienen una misma politica, o si mis clientes tienen politicas comunes.
 * Usa de apoyo las otras clases ObtienePolitcas*.
 */
public class ObtienePoliticasRelacionadas extends AbstractObtienePoliticas {

    /**
     * Obtiene una lista de politicas relacionadas con un grupo de entidades especificadas en la llamada
     * @param map
     * @param session
     * @return listado de politicas con array de politicas de clientes, producto y tipo de producto
     */
    public Map<String, List<PoliticaTO>> getListadoPoliticas(Map<String, Integer> map, DBSessionTO session){
        Map<String, List<PoliticaTO>> resultado = new HashMap<String, List<PoliticaTO>>();
        // Concatenates the three "POLITICAS" lists; a policy found for both a client and a product
        // appears more than once here.
        List<PoliticaTO> politicasArray = new ArrayList<PoliticaTO>();
        ObtienePolitcasCliente politicasCliente = new ObtienePolitcasCliente();
        Map<String, List<PoliticaTO>>politicas=  politicasCliente.getPoliticas(map, session);
        // The aggregate is pulled out before putAll so the per-family list does not overwrite the
        // combined one in resultado.
        if(politicas.containsKey("POLITICAS")) {
            politicasArray.addAll(politicas.get("POLITICAS"));
            politicas.remove("POLITICAS");
        }
        resultado.putAll(politicas);
        ObtienePolitcasProducto politicasProducto = new ObtienePolitcasProducto();
        politicas =  politicasProducto.getPoliticas(map, session);
        if(politicas.containsKey("POLITICAS")) {
            politicasArray.addAll(politicas.get("POLITICAS"));
            politicas.remove("POLITICAS");
        }
        resultado.putAll(politicas);
        ObtienePolitcasTipoProducto politicasTipoProducto = new ObtienePolitcasTipoProducto();
        politicas =  politicasTipoProducto.getPoliticas(map, session);
        if(politicas.containsKey("POLITICAS")) {
            politicasArray.addAll(politicas.get("POLITICAS"));
            politicas.remove("POLITICAS");
        }
        // The combined list is put before the last putAll; this is safe only because "POLITICAS"
        // was removed from politicas just above.
        resultado.put("POLITICAS", politicasArray);
        resultado.putAll(politicas);
        return resultado;
    }
    
    /**
     * Obtener un map con key el idPolitica a objetos de los mismos
     * @param politicas arreglo de tos de politica relacionadas
     * @return Map<Integer, PoliticaTO> con key idPolitica y objeto TO
     */
    public  Map<Integer, PoliticaTO> getArrayPolitica(List<PoliticaTO> politicas) {
      // A repeated idPolitica, which the combined list from getListadoPoliticas can contain,
      // keeps the first PoliticaTO found.
      return  politicas.stream()
         .collect(Collectors.toMap(PoliticaTO::getIdPolitica, Function.identity(), (primera, repetida) -> primera));

     }


    
}
