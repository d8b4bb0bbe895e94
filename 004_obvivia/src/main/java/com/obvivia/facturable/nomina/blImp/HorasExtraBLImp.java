package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.HorasExtraDAOImp;
import com.obvivia.facturable.nomina.to.HorasExtraTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for overtime rows; the DAO instance is created once and shared by every call on
 * this object.
 */
public class HorasExtraBLImp implements GenericBL<HorasExtraTO> {

    private static final Logger log = LoggerFactory.getLogger(HorasExtraBLImp.class);
    private GeneralUtils generalUtils = new GeneralUtils();
    private HorasExtraDAOImp dao = new HorasExtraDAOImp();

    /**
     * Busca por ID
     * @param id ID
     * @param session DBSessionTO
     * @return HorasExtraTO
     */
    @Override
    public HorasExtraTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * Busca por la entidades HorasExtraTO
     *
     * @param entity HorasExtraTO a filtrar
     * @param session DBSessionTO
     * @return ArrayList de HorasExtras encontradas
     */
    @Override
    public ArrayList<HorasExtraTO> getByEntity(HorasExtraTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    /**
     * Inserta multiples horas extra
     *
     * @param idNomina ID de la nomina
     * @param horasExtras horas extras
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    public ResultadoWS insert(Integer idNomina, ArrayList<HorasExtraTO> horasExtras, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        // Starts as success, so a null or empty list returns resultado 1 without touching the
        // database.
        resultado.setResultado(1);
        try {
            if (!generalUtils.listIsEmpty(horasExtras)) {
                for (HorasExtraTO horaExtra : horasExtras) {
                    // The nomina id is written into each caller object before it is saved.
                    horaExtra.setIdNomina(idNomina);
                    if (horaExtra.getIdHorasExtra() == 0) {
                        resultado = insert(horaExtra, session);
                    } else {
                        resultado = update(horaExtra, session);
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
     * Inserta horas extra
     *
     * @param entity HorasExtraTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS insert(HorasExtraTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    /**
     * Actualiza horas extra
     *
     * @param entity HorasExtraTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS update(HorasExtraTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    /**
     * Elimina horas extra
     *
     * @param entity HorasExtraTO
     * @param session DBSessionTO
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS delete(HorasExtraTO entity, DBSessionTO session) {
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
