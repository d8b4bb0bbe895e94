/*
 * Business layer for zones that forwards every call to one DAO built in the constructor. Listing
 * and name search both query by example: an empty ZonaTO as the filter returns all zones, and one
 * with only the name set does the search. How the name is matched is decided inside the DAO.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.vendedores.ZonaDAOImp;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ZonaBlImp {

    private final ZonaDAOImp dao;

    public ZonaBlImp() {
        dao = new ZonaDAOImp();
    }

    public List<ZonaTO> getZonas(final DBSessionTO session) {
        return dao.getByEntity(new ZonaTO(), session);
    }

    public List<ZonaTO> searchByNombre(final String nombre, final DBSessionTO session) {
        final ZonaTO to = new ZonaTO();
        to.setNombre(nombre);
        return dao.getByEntity(to, session);
    }

    public ZonaTO getZonaById(final int zonaId, final DBSessionTO session) {
        return dao.getById(zonaId, session);
    }

    public ResultadoWS insert(final ZonaTO to, final DBSessionTO dbSessionTO) {
        return dao.insert(to, dbSessionTO);
    }

    public ResultadoWS update(final ZonaTO to, final DBSessionTO dbSessionTO) {
        return dao.update(to, dbSessionTO);
    }

    public ResultadoWS delete(final ZonaTO to, final DBSessionTO dbSessionTO) {
        return dao.delete(to, dbSessionTO);
    }

}
