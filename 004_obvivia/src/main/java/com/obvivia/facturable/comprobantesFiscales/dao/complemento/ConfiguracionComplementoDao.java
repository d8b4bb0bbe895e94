/*
 * Declares full read and write access for ConfiguracionComplementoTO without extending GenericDAO,
 * so each operation is listed here: lookup by id, query by entity, and insert, update and delete
 * that report through ResultadoWS, all within a DBSessionTO session.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento;

import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConfiguracionComplementoDao {

    ConfiguracionComplementoTO getById(Integer id, DBSessionTO session);
    
    ArrayList<ConfiguracionComplementoTO> getByEntity(ConfiguracionComplementoTO clase,DBSessionTO session);

    ResultadoWS insert(ConfiguracionComplementoTO configuracionComplemento, DBSessionTO session);

    ResultadoWS update(ConfiguracionComplementoTO configuracionComplemento, DBSessionTO session);

    ResultadoWS delete(ConfiguracionComplementoTO configuracionComplemento, DBSessionTO session);
}
