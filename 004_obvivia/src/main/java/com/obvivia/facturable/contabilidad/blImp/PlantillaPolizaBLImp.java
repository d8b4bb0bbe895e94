/*
 * Business logic for poliza templates, implementing the GenericBL contract by forwarding to a
 * PlantillaPolizaDAOImp created in the constructor. Only the query by entity and delete add
 * handling of their own: both catch any exception, log it and return a fallback value instead of
 * throwing.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.PlantillaPolizaDAOImp;
import com.obvivia.facturable.contabilidad.to.PlantillaPolizaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h2>Implementación de métodos de la interfaz de GenericBL</h2>
 * <p/>
 * Proporciona la implementación de éstos métodos funcionales.
 * Los parametros de cada método son los definidos por la interfaz
 * GenericBL.
 */
public class PlantillaPolizaBLImp implements GenericBL<PlantillaPolizaTO> {

    private static final Logger log = LoggerFactory.getLogger(PlantillaPolizaBLImp.class);

    /**
     * Created once per instance in the constructor and shared by all methods.
     */
    private PlantillaPolizaDAOImp dao;

    public PlantillaPolizaBLImp() {
        this.dao = new PlantillaPolizaDAOImp();
    }

    @Override
    public PlantillaPolizaTO getById(Integer id, DBSessionTO session) {
        return this.dao.getById(id, session);
    }

    @Override
    public ArrayList<PlantillaPolizaTO> getByEntity(PlantillaPolizaTO entity, DBSessionTO session) {
        // If the DAO throws, the caller gets an empty list rather than null, so the result can
        // always be iterated.
        ArrayList<PlantillaPolizaTO> resultado = null;
        try {
            resultado = this.dao.getByEntity(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado = new ArrayList<PlantillaPolizaTO>();
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(PlantillaPolizaTO entity, DBSessionTO session) {
        return this.dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(PlantillaPolizaTO entity, DBSessionTO session) {
        return this.dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(PlantillaPolizaTO entity, DBSessionTO session) {
        // This prepared result with valor 0 is used only when the DAO throws, and then it carries
        // the exception message. Otherwise the DAO's own result is returned unchanged.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);

        try {
            return this.dao.delete(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

}
