package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.IncapacidadDAOImp;
import com.obvivia.facturable.nomina.to.IncapacidadTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for incapacity rows; the DAO instance is created once and shared by every call on
 * this object.
 */
public class IncapacidadBLImp implements GenericBL<IncapacidadTO> {

    private static final Logger log = LoggerFactory.getLogger(IncapacidadBLImp.class);
    private GeneralUtils generalUtils = new GeneralUtils();
    private IncapacidadDAOImp dao = new IncapacidadDAOImp();

    /**
     * Busca incapcidad por ID
     * @param id ID
     * @param session DBSessionTO
     * @return IncapacidadTO
     */
    @Override
    public IncapacidadTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * Busca incapacidades por la entidad IncapacidadTO
     *
     * @param entity IncapacidadTO a filtrar
     * @param session DBSessionTO
     * @return ArrayList de Incapacidades encontradas
     */
    @Override
    public ArrayList<IncapacidadTO> getByEntity(IncapacidadTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    /**
     * Inserta multiples incapacidades
     *
     * @param idNomina ID de la nomina
     * @param incapacidades incapacidades
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS insert(Integer idNomina, ArrayList<IncapacidadTO> incapacidades, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        // Starts as success, so a null or empty list returns resultado 1 with no database work.
        resultado.setResultado(1);
        try {
            if (!generalUtils.listIsEmpty(incapacidades)) {
                for (IncapacidadTO incapacidad : incapacidades) {
                    // The nomina id is written into each caller object before it is saved.
                    incapacidad.setIdNomina(idNomina);
                    if (incapacidad.getIdIncapacidad() == 0) {
                        resultado = insert(incapacidad, session);
                    } else {
                        resultado = update(incapacidad, session);
                    }

                    // The first failure stops the loop; earlier rows stay saved, and the returned
                    // result carries resultado 0 and the message.
                    if (resultado.getResultado() == 0) {
                        throw new Exception(resultado.getMensaje());
                    }
                }
            }
        } catch (Exception e) {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    /**
     * Inserta la incapacidad
     *
     * @param entity IncapacidadTO
     * @param session DBSesionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS insert(IncapacidadTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    /**
     * Actualizar incapacidad
     *
     * @param entity IncapacidadTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS update(IncapacidadTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    /**
     * Eliminado incapacidad
     *
     * @param entity IncapacidadTO
     * @param session DBSesionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS delete(IncapacidadTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {
            return dao.delete(entity, session);
        } catch (NotSupportedOperation ex) {
            log.error(ex.getMessage(), ex);
            resultado.setMensaje(ex.getMessage());
        }

        return resultado;
    }
}
