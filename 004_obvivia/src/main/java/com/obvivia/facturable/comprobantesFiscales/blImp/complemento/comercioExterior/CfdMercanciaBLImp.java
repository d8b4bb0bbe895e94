/*
 * Business layer for CFD mercancías. The batch insert sets the foreign-trade complement id on each
 * mercancía and inserts it through the single-entity insert. That insert stores the row, then
 * inserts its specific descriptions under the new mercancía id through
 * CfdDescripcionEspecificaBLImp. Each level stops at the first resultado of 0 and returns that
 * result, so a failed description reaches the caller of the batch.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.CfdMercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.CfdMercanciaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior.CfdMercanciaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Objetivo: BL de CfdMercancia
 *
 */
public class CfdMercanciaBLImp implements CfdMercanciaBL {
    CfdMercanciaDAO dao = new CfdMercanciaDAOImp();
    private static final Logger logger = LoggerFactory.getLogger(CfdMercanciaBLImp.class);
    
    @Override
    public CfdMercanciaTO getById(Integer id, DBSessionTO session) {
        CfdMercanciaTO resultado = null;
        try {
            resultado = this.dao.getById(id, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public List<CfdMercanciaTO> getByEntity(CfdMercanciaTO entity, DBSessionTO session) {
        List<CfdMercanciaTO> resultado = null;
        try {
            resultado = this.dao.getByEntity(entity, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    /**
     * @param idComplemento: Complemento de comercio exterior al que está relacionada la mercancia
     * @param mercancias: Las mercancias a insertar
     * @param session: Datos para la conexión a la BD
     * @return El resultado de la operación
     */
    @Override
    public ResultadoWS insert(Integer idComplemento, List<CfdMercanciaTO> mercancias, DBSessionTO session) {
        GeneralUtils utils = new GeneralUtils();
        ResultadoWS resultado = new ResultadoWS();
        // Preset to 1, so an empty list returns success with nothing inserted.
        resultado.setResultado(1);
        try{
            if( !utils.listIsEmpty(mercancias) ){
                for(CfdMercanciaTO item : mercancias){
                    // Overwrites the item's complement id in place before it is stored.
                    item.setIdComplemento(idComplemento);
                    // Goes through the entity insert rather than the DAO, so each mercancía also
                    // gets its descriptions stored.
                    resultado = this.insert(item, session);
                    if( resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
            }
        } catch(Exception e){
            // Only logs. The failing item's result is returned; if an exception such as a null
            // item arises before any failing result is stored, the last success result is returned
            // instead.
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(CfdMercanciaTO entity, DBSessionTO session) {
        // Stays empty only if an exception is thrown before the DAO returns.
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = this.dao.insert(entity, session);
            if( resultado.getResultado() == 0 )
                throw new Exception(resultado.getMensaje());
            // getValor is read as the generated mercancía id, which the description batch sets on
            // each description.
            Integer idMercancia = resultado.getValor();
            CfdDescripcionEspecificaBLImp bl = new CfdDescripcionEspecificaBLImp();
            // The mercancía insert's result is replaced by the description batch's result, which
            // is the preset 1 when there are no descriptions.
            resultado = bl.insert(idMercancia, entity.getDescripciones(), session);
            // A description failure throws without a message; the failing result is still what
            // gets returned.
            if( resultado.getResultado() == 0 )
                throw new Exception();
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(CfdMercanciaTO entity, DBSessionTO session) {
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
    public ResultadoWS delete(CfdMercanciaTO entity, DBSessionTO session) {
        return null;
    }
}
