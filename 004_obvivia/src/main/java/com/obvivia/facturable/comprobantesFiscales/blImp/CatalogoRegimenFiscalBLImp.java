/*
 * Read-only access to the régimen fiscal catalog; each method creates its own DAO and returns its
 * result unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CatalogoRegimenFiscalDAOImp;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;

public class CatalogoRegimenFiscalBLImp {
    
    public ArrayList<RegimenFiscalTO> getRegimenesFiscales(DBSessionTO session) {
        CatalogoRegimenFiscalDAOImp dao = new CatalogoRegimenFiscalDAOImp();
        // An empty RegimenFiscalTO is passed as the search entity, so no filter values are set
        // here.
        return dao.getByEntity(new RegimenFiscalTO(), session);
    }

    public RegimenFiscalTO getById(Integer id, DBSessionTO session) {
        CatalogoRegimenFiscalDAOImp dao = new CatalogoRegimenFiscalDAOImp();
        return dao.getById(id, session);
    }
    
    public List<RegimenFiscalTO> getByTipoPersona(boolean isPersonaFisica, DBSessionTO session){
        CatalogoRegimenFiscalDAOImp dao = new CatalogoRegimenFiscalDAOImp();

        return dao.getByTipoPersona(isPersonaFisica, session);
    }
}
