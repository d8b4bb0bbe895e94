package com.obvivia.facturable.produccion.service;

import com.obvivia.facturable.produccion.dao.BomDao;
import com.obvivia.facturable.produccion.dao.ComponenteBomDao;
import com.obvivia.facturable.produccion.model.Bom;
import com.obvivia.facturable.produccion.model.ComponenteBom;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Bills of materials: a header (product and quantity it yields) plus its component rows.
 */
public class ProduccionService {
    /**
     * Eager singleton. Each call passes its own session to the DAOs.
     */
    private static final ProduccionService INSTANCE = new ProduccionService();

    private final BomDao bomDao = new BomDao();
    private final ComponenteBomDao componenteDao = new ComponenteBomDao();

    public static ProduccionService getInstance() {
        return INSTANCE;
    }

    /**
     * An id of 0 inserts the BOM; any other id updates it. The stored components are replaced by
     * the ones the BOM carries.
     */
    public ResultadoWS saveBom(Bom bom, DBSessionTO session) {
        ResultadoWS rw;
        if (bom.getId() == 0) {
            rw = bomDao.insert(bom, session);
            if (!rw.isSuccess())
                return rw;
            // The components inserted below need the new id, so it must be set before the loop.
            bom.setId(rw.getValor());
        } else {
            rw = bomDao.update(bom, session);
            if (!rw.isSuccess())
                return rw;
            // The stored components are removed only after the header update succeeds. An empty
            // component list leaves the BOM with none.
            componenteDao.deleteByBom(bom.getId(), session);
        }
        for (ComponenteBom componente : bom.getComponentes()) {
            componente.setBomId(bom.getId());
            ResultadoWS crw = componenteDao.insert(componente, session);
            // The first failing component returns its own result, and the components after it are
            // not tried.
            if (!crw.isSuccess())
                return crw;
        }
        // On both paths the returned value is the BOM id.
        rw.setValor(bom.getId());
        return rw;
    }

    /**
     * A product id of 0 lists every BOM. The components are not loaded here.
     */
    public List<Bom> getBomsByProducto(int productoId, DBSessionTO session) {
        return bomDao.getByProducto(productoId, session);
    }

    /**
     * The BOM with its components, or null when there is none with that id.
     */
    public Bom getBomById(int id, DBSessionTO session) {
        Bom bom = bomDao.getById(id, session);
        if (bom != null)
            bom.setComponentes(componenteDao.getByBom(id, session));
        return bom;
    }
}
