/*
 * Passes each freight request straight to one FleteDaoImp and adds no checks or changes of its
 * own. Every call needs the database session, whose company id the DAO uses to limit the rows it
 * reads, changes or removes.
 */
package com.obvivia.facturable.ventas.campo.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.daos.FleteDaoImp;

import java.util.List;

public class FleteBlImp {
    /**
     * Each instance creates its own DAO, so separate FleteBlImp objects never share one.
     */
    private FleteDaoImp dao = new FleteDaoImp();
    
    public Flete getById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public List<Flete> getFletes(DBSessionTO session){
        return dao.getFletes(session);
    }
    
    public List<Flete> getFletesByZona(int zonaId, DBSessionTO session){
        return dao.getFletesByZona(zonaId, session);
    }
    
    public ResultadoWS insert(Flete flete, DBSessionTO session){
        return dao.insert(flete, session);
    }
    
    public ResultadoWS update(Flete flete, DBSessionTO session) {
        return dao.update(flete, session);
    }

    public ResultadoWS delete(int id, DBSessionTO session) {
        return dao.delete(id, session);
    }
}
