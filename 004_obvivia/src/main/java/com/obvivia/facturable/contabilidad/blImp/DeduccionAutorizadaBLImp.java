package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.DeduccionAutorizadaDAOImp;
import com.obvivia.facturable.contabilidad.to.DeduccionAutorizadaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modulo:      Contabilidad
 * <br/>
 * Descripción: Clase de implementacion de metodos de capa de negocio
 */
public class DeduccionAutorizadaBLImp implements GenericBL<DeduccionAutorizadaTO> {

    private static final Logger log = LoggerFactory.getLogger(DeduccionAutorizadaBLImp.class);

    private DeduccionAutorizadaDAOImp dao;

    public DeduccionAutorizadaBLImp() {

        dao = new DeduccionAutorizadaDAOImp();

    }

    /**
     * Metodo que obtiene una deduccion dado su id
     *
     * @param id
     *            id unico de la deduccion
     * @param session
     * @return DTO de la deduccion
     */
    @Override
    public DeduccionAutorizadaTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * Obtiene la lista de deducciones
     *
     * @param entity
     * @param session
     * @return Listado de deducciones, o null si ocurre un error
     */
    @Override
    public ArrayList<DeduccionAutorizadaTO> getByEntity(DeduccionAutorizadaTO entity, DBSessionTO session) {

        // This stays null when the DAO throws, so callers must treat null as an error, not as an
        // empty list.
        ArrayList<DeduccionAutorizadaTO> resultado = null;

        try {
            // Any exception from the DAO is logged and not rethrown. The only sign of a failure to
            // the caller is the null return.
            resultado = dao.getByEntity(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return resultado;

    }

    /**
     * Metodo que inserta una deduccion
     *
     * @param entity
     *            entidad que contiene la informacion de la deduccion
     * @param session
     * @return resultado WS
     */
    @Override
    public ResultadoWS insert(DeduccionAutorizadaTO entity, DBSessionTO session) {

        return dao.insert(entity, session);
    }

    /**
     * Metodo que actualiza una deduccion
     *
     * @param entity
     *            entidad que contiene la informacion de la deduccion
     * @param session
     * @return resultado WS
     */
    @Override
    public ResultadoWS update(DeduccionAutorizadaTO entity, DBSessionTO session) {

        return dao.update(entity, session);

    }

    /**
     * Metodo para eliminar una deduccion
     *
     * @param entity
     * @param session
     * @return resultado WS
     */
    @Override
    public ResultadoWS delete(DeduccionAutorizadaTO entity, DBSessionTO session) {

        // This result is returned only when the DAO throws. Its valor is 0 and its mensaje is the
        // exception message, which may be null.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {

            // A successful call returns the DAO's ResultadoWS as is.
            return dao.delete(entity, session);

        } catch (Exception e) {

            // Every exception type is caught here, so delete never throws DAO exceptions to its
            // caller.
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());

            return resultado;

        }

    }

}
