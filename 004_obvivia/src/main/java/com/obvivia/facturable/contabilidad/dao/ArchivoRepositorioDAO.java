/*
 * Persistence contract for archive-repository records, built on GenericDAO. It fetches one record
 * by Integer id or a list for a given entity, and it updates or deletes by passing the entity
 * itself, all within a DBSessionTO.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ArchivoRepositorioDAO extends GenericDAO<ArchivoRepositorioTO> {
    public ArchivoRepositorioTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ArchivoRepositorioTO> getByEntity(ArchivoRepositorioTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ArchivoRepositorioTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ArchivoRepositorioTO entidad, DBSessionTO dbSessionTO);
}
