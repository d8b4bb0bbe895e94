/*
 * Passes every transport request to a single TrasporteDaoImp made in the constructor, with no
 * validation or transformation in between. Lists and ResultadoWS outcomes come back unchanged, and
 * all rows are limited to the company of the given session. Deletion here is a soft delete. The
 * inspection flag can be changed only through updateNecesitaInspeccion, because update leaves it
 * alone.
 */
package com.obvivia.facturable.ventas.campo.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.daos.TrasporteDaoImp;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import java.util.List;

public class TrasporteBlImp {
    private final TrasporteDaoImp dao;
    
    public TrasporteBlImp(){
        dao = new TrasporteDaoImp();
    }

    public Trasporte getById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public List<Trasporte> getTrasportes(DBSessionTO session){
        return dao.getTrasportes(session);
    }
    
    /**
     * Returns active transports of the given type or of AMBOS that no active seller row refers to;
     * tipo must not be null.
     */
    public List<Trasporte> getTrasportesDisponibles(TipoTrasporte tipo, DBSessionTO session){
        return dao.getTrasportesDisponibles(tipo, session);
    }

    public List<Trasporte> getTrasportesByTipo(TipoTrasporte tipo, DBSessionTO session) {
        return dao.getTrasportesByTipo(tipo, session);
    }
    
    public ResultadoWS insert(Trasporte to, DBSessionTO session){
        return dao.insert(to, session);
    }
    
    public ResultadoWS update(Trasporte to, DBSessionTO session) {
        return dao.update(to, session);
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        return dao.delete(id, session);
    }

    public ResultadoWS updateNecesitaInspeccion(long trasporteId, boolean necesitaInspeccion, DBSessionTO session) {
        return dao.updateNecesitaInspeccion(trasporteId, necesitaInspeccion, session);
    }
}
