/*
 * Business-layer entry point for production orders. It forwards each insert, update, lookup by id
 * and filtered search unchanged to its own OrdenProduccionDao. The caller's DBSessionTO is passed
 * through so the DAO can take the connection from it, and no validation or extra logic is added at
 * this layer.
 */
package com.obvivia.facturable.produccion.bl;

import com.obvivia.facturable.produccion.dao.OrdenProduccionDao;
import com.obvivia.facturable.produccion.model.FiltroOrdenProduccion;
import com.obvivia.facturable.produccion.model.OrdenProduccion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class OrdenProduccionBl {
    private final OrdenProduccionDao dao = new OrdenProduccionDao();

    public ResultadoWS insert(OrdenProduccion to, DBSessionTO session) {
        return dao.insert(to,session);
    }

    public ResultadoWS update(OrdenProduccion to, DBSessionTO session) {
        return dao.update(to,session);
    }
    public OrdenProduccion getOrdenProduccionById(int id, DBSessionTO session) {
        return dao.getOrdenProduccionById(id,session);
    }

    public List<OrdenProduccion> searchOrdenProduccion(FiltroOrdenProduccion filtro, DBSessionTO session) {
        return dao.searchOrdenProduccion(filtro,session);
    }
}
