/*
 * Business layer for the specific descriptions of a CFD mercancía. Single-row reads and writes
 * delegate to a DAO and turn any exception into a logged null or empty result. The batch insert
 * sets the parent mercancía id on each description and inserts them one at a time. It reports
 * success (resultado 1) when the list is empty and stops at the first failed row.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.CfdDescripcionEspecificaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.CfdDescripcionEspecificaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior.CfdDescripcionEspecificaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Objetivo: BL de CfdDescripcionEspecifica
 *
 */
public class CfdDescripcionEspecificaBLImp implements CfdDescripcionEspecificaBL {
    CfdDescripcionEspecificaDAO dao = new CfdDescripcionEspecificaDAOImp();
    private static final Logger logger = LoggerFactory.getLogger(CfdDescripcionEspecificaBLImp.class);
    
    @Override
    public CfdDescripcionEspecificaTO getById(Integer id, DBSessionTO session) {
        CfdDescripcionEspecificaTO resultado = null;
        try {
            resultado = this.dao.getById(id, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public List<CfdDescripcionEspecificaTO> getByEntity(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
        List<CfdDescripcionEspecificaTO> resultado = null;
        try {
            resultado = this.dao.getByEntity(entity, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
        // Exceptions from the DAO are logged, and the empty ResultadoWS created here is returned
        // instead.
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = dao.insert(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    /**
     * @param idMercancia: Mercancia a la que está relacionada la descripción
     * @param descripciones: Las descripciones a insertar
     * @param session: Datos para la conexión a la BD
     * @return El resultado de la operación
     */
    @Override
    public ResultadoWS insert(Integer idMercancia, ArrayList<CfdDescripcionEspecificaTO> descripciones, DBSessionTO session) {
        GeneralUtils utils = new GeneralUtils();
        ResultadoWS resultado = new ResultadoWS();
        // Preset to 1, so when listIsEmpty reports the list empty nothing is inserted and success
        // is returned.
        resultado.setResultado(1);
        try{
            if( !utils.listIsEmpty(descripciones)){
                for(CfdDescripcionEspecificaTO item : descripciones){
                    // Overwrites any id already on the item, so the caller's objects are changed
                    // in place.
                    item.setIdMercancia(idMercancia);
                    resultado = dao.insert(item, session);
                    // A 0 from the DAO aborts the loop; the exception carries no message, so the
                    // logged message is null.
                    if( resultado.getResultado() == 0 )
                        throw new Exception();
                }
            }
        }catch(Exception e){
            logger.error(e.getMessage(), e);
            // A DAO failure result (resultado 0) is kept as is. A null result, or one that is not
            // 0, is replaced by a fresh result set to 0. Example: if the DAO throws on the second
            // item after the first returned 1, the held result is 1, so a new result with
            // resultado 0 is returned.
            if( resultado == null || resultado.getResultado() != 0 ){
                resultado = new ResultadoWS();
                resultado.setResultado(0);
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
        // Exceptions are logged, and the empty ResultadoWS is returned in their place.
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = this.dao.update(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS delete(CfdDescripcionEspecificaTO entity, DBSessionTO session) {
        return null;
    }
}
