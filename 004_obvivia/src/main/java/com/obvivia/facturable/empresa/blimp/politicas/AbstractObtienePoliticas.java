package com.obvivia.facturable.empresa.blimp.politicas;

import com.obvivia.facturable.empresa.blimp.PoliticaBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractObtienePoliticas {
    
    /**
     * Obtiene un listado de politicas segun el prefijo que tiene el mapa de valores
     * Por ejemplo para politicas de CLiente el prefijo es "C"
     * @param map map con los identificadores de la entidad correspondiente
     * @param tipoAsignacion tipo de asignacion de la politica: cliente, producto etc.
     * @param prefijo prefijo de C, PRD o TPRD para identificar cual de los ids a asignar a la politica
     * @param session session de BD objeto de conexion 
     * @return Map<String, List<PoliticaTO>> mapa con el id del la entidad como llave y la lista de tos de politistasRel asignados a el 
     * y el arreglo principal con key de POLITICAS con todas las politicas del map de map de productos cliente
     */
    protected Map<String, List<PoliticaTO>> getListadoPoliticas(Map<String, Integer> map, TipoAsignacionPolitica tipoAsignacion, String prefijo, DBSessionTO session) {
        // Holds every distinct vigente policy across all matching keys; it is stored under
        // "POLITICAS" at the end.
        ArrayList<PoliticaTO> politicas = new ArrayList<PoliticaTO>();
        Map<String, List<PoliticaTO>> politicasRelacionadas = new HashMap<String, List<PoliticaTO>>();
        PoliticaGrupoRelacionBLImp proliticaGrupoRelBL = new PoliticaGrupoRelacionBLImp();
        
        // Only keys starting with the prefix are read. Note "PRD" is not a prefix of "TPRD", but
        // "C" would match any key beginning with C.
        for(String llaveActual : map.keySet()) {
            if (llaveActual.startsWith(prefijo)) {
                List<PoliticaTO> relaciones = proliticaGrupoRelBL.getPoliticaPrecioGrupoAsignaciones(map.get(llaveActual), tipoAsignacion, session);
                if(relaciones != null && relaciones.size()>0) {
                    for(PoliticaTO politicaAsignacionTO : relaciones) {
                        // Policies whose vigencia is already past are skipped, so expired ones
                        // appear neither in the per-key lists nor in "POLITICAS".
                        if(politicaAsignacionTO.getVigencia().isBefore(LocalDateTime.now())) {
                            continue;
                        }
                        // Deduplication relies on PoliticaTO equals; the per-key lists below are
                        // not deduplicated.
                        if(!politicas.contains(politicaAsignacionTO)) {
                            politicas.add(politicaAsignacionTO);
                        }
                        if(!politicasRelacionadas.containsKey(llaveActual)) {
                            ArrayList<PoliticaTO> politicasArray = new ArrayList<PoliticaTO>();
                            politicasArray.add(politicaAsignacionTO);
                            politicasRelacionadas.put(llaveActual, politicasArray);
                        }else {
                            List<PoliticaTO> politicasArray = politicasRelacionadas.get(llaveActual);
                            politicasArray.add(politicaAsignacionTO);
                        }
                    }
                }
            }
        }
        // This key is added last, so an input key named "POLITICAS" under a matching prefix would
        // be replaced. Keys with no vigente policy never get an entry.
        politicasRelacionadas.put("POLITICAS", politicas);
        return politicasRelacionadas;
    }


    protected PoliticaTO getPolitica(Integer idPolitica, DBSessionTO session) {
        PoliticaBLImp politicaBL = new PoliticaBLImp();
        return politicaBL.getById(idPolitica, session);
    }

}
