package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.DeduccionIetuDAOImp;
import com.obvivia.facturable.contabilidad.to.DeduccionIetuTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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
public class DeduccionIetuBLImp implements GenericBL<DeduccionIetuTO> {

    private static final Logger log = LoggerFactory.getLogger(DeduccionIetuBLImp.class);

    private DeduccionIetuDAOImp dao;

    public DeduccionIetuBLImp() {

        dao = new DeduccionIetuDAOImp();

    }

    /**
     * Metodo que obtiene una deduccion dado su id
     *
     * @param id      id unico de la deduccion
     * @param session
     * @return DTO de la deduccion
     */
    @Override
    public DeduccionIetuTO getById(Integer id, DBSessionTO session) {

        // Only NotSupportedOperation is caught. Any other exception from the DAO still reaches the
        // caller.
        try {
            return dao.getById(id, session);

        } catch (NotSupportedOperation e) {

            log.error(e.getMessage(), e);
            // Callers must accept null both for a missing record and for an unsupported operation.
            return null;

        }

    }

    /**
     * Obtiene la lista de deducciones
     *
     * @param entity
     * @param session
     * @return Listado de deducciones, o null si ocurre un error
     */
    @Override
    public ArrayList<DeduccionIetuTO> getByEntity(DeduccionIetuTO entity, DBSessionTO session) {

        // This stays null when the DAO throws, so a null return marks a failure rather than an
        // empty list.
        ArrayList<DeduccionIetuTO> resultado = null;

        try {
            // Any exception is caught and logged, and the null return marks the failure.
            resultado = dao.getByEntity(entity, session);
        } catch (Exception e) {

            log.error(e.getMessage(), e);
        }

        return resultado;

    }

    /**
     * Metodo que inserta una deduccion
     *
     * @param entity  entidad que contiene la informacion de la deduccion
     * @param session
     * @return resultado WS
     */
    @Override
    public ResultadoWS insert(DeduccionIetuTO entity, DBSessionTO session) {

        return dao.insert(entity, session);
    }

    /**
     * Metodo que actualiza una deduccion
     *
     * @param entity  entidad que contiene la informacion de la deduccion
     * @param session
     * @return resultado WS
     */
    @Override
    public ResultadoWS update(DeduccionIetuTO entity, DBSessionTO session) {

        // This result is returned only when the DAO reports NotSupportedOperation. Its valor is 0
        // and its mensaje is that exception's message.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {

            // Exceptions other than NotSupportedOperation are not caught here and reach the
            // caller.
            return dao.update(entity, session);

        } catch (NotSupportedOperation e) {

            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());

            return resultado;

        }

    }

    /**
     * Metodo para eliminar una deduccion
     *
     * @param entity
     * @param session
     * @return resultado WS
     */
    @Override
    public ResultadoWS delete(DeduccionIetuTO entity, DBSessionTO session) {

        // This result is returned only on an exception. Its valor is 0 and its mensaje is the
        // exception message.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {

            // Unlike update, delete catches every exception type, not only NotSupportedOperation.
            return dao.delete(entity, session);

        } catch (Exception e) {

            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());

            return resultado;

        }

    }

}
