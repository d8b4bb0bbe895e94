package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.IncapacidadIMSSDAOImp;
import com.obvivia.facturable.nomina.to.IncapacidadIMSSTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for IMSS incapacities; every call except getByEntity goes straight to the shared
 * DAO.
 */
public class IncapacidadIMSSBLImp implements GenericBL<IncapacidadIMSSTO> {

    private static final Logger log = LoggerFactory.getLogger(IncapacidadIMSSBLImp.class);

    private IncapacidadIMSSDAOImp dao = new IncapacidadIMSSDAOImp();

    /**
     * Obtiene la incapacidad de la base de datos
     *
     * @param id ID
     * @return IncapacidadIMSSTO
     */
    @Override
    public IncapacidadIMSSTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * Search by entity is not offered here: it logs the not-supported message and always returns
     * null.
     */
    @Override
    public ArrayList<IncapacidadIMSSTO> getByEntity(IncapacidadIMSSTO entity, DBSessionTO session) {
        log.error(DaosBundle.NOT_SUPPORTED_OPERATION.toString());
        return null;
    }

    /**
     * Insertar incapacidades a la base de datos
     *
     * @param obj IncapacidadIMSSTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS insert(IncapacidadIMSSTO obj, DBSessionTO session) {
        return dao.insert(obj, session);
    }

    /**
     * Actualizar incapacidades en la base de datos
     *
     * @param obj IncapacidadIMSSTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS update(IncapacidadIMSSTO obj, DBSessionTO session) {
        return dao.update(obj, session);
    }

    /**
     * Eliminar incapacidades a la base de datos
     *
     * @param obj IncapacidadIMSSTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS delete(IncapacidadIMSSTO obj, DBSessionTO session) {
        return dao.delete(obj, session);
    }
}
