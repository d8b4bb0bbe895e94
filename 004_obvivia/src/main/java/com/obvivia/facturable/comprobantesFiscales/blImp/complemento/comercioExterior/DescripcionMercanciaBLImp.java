/*
 * Business layer for mercancía descriptions. Reads, updates and deletes delegate to a DAO and log
 * any exception. The batch insert works as an upsert: it looks up each description by its id, then
 * either sets it active and updates it, or inserts it as new. MercanciaBLImp calls delete with a
 * mercancía filter before calling this batch insert.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.DescripcionMercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.DescripcionMercanciaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior.DescripcionMercanciaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.DescripcionMercanciaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Objetivo: BL de DescripcionMercancia
 *
 */
public class DescripcionMercanciaBLImp implements DescripcionMercanciaBL {
    DescripcionMercanciaDAO dao = new DescripcionMercanciaDAOImp();
    private static final Logger logger = LoggerFactory.getLogger(DescripcionMercanciaDAO.class);
    
    @Override
    public DescripcionMercanciaTO getById(Integer id, DBSessionTO session) {
        DescripcionMercanciaTO resultado = null;
        try {
            resultado = dao.getById(id, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public List<DescripcionMercanciaTO> getByEntity(DescripcionMercanciaTO entity, DBSessionTO session) {
        List<DescripcionMercanciaTO> resultado = null;
        try{
            resultado = dao.getByEntity(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(DescripcionMercanciaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = dao.insert(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(Integer idMercancia, List<DescripcionMercanciaTO> descripciones, DBSessionTO session) {
        GeneralUtils utils = new GeneralUtils();
        ResultadoWS resultado = new ResultadoWS();
        // Preset to 1, so an empty list is reported as success.
        resultado.setResultado(1);
        try{
            if( !utils.listIsEmpty(descripciones)){
                DescripcionMercanciaTO existe = null;
                for(DescripcionMercanciaTO item : descripciones){
                    // Sets the parent id in place on the caller's object before the lookup and
                    // save.
                    item.setIdMercancia(idMercancia);
                    // This class's getById returns null when the DAO throws, so a failed lookup
                    // leads to an insert.
                    existe = this.getById(item.getIdDescripcion(), session);
                    if( existe != null ){
                        // Marks the existing row active before it is updated with the incoming
                        // values.
                        item.setActivo(Boolean.TRUE);
                        resultado = this.update(item, session);
                    }else{
                        resultado = dao.insert(item, session);
                    }
                    // The first 0 from either update or insert stops the batch.
                    if( resultado.getResultado() == 0 )
                        throw new Exception();
                }
            }
        }catch(Exception e){
            logger.error(e.getMessage(), e);
            // Any caught exception sets resultado to 0 on the result currently held, so the batch
            // reports failure.
            resultado.setResultado(0);
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(DescripcionMercanciaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = dao.update(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS delete(DescripcionMercanciaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try{
            // MercanciaBLImp calls this with a filter that sets only idMercancia, before it saves
            // the descriptions again.
            resultado = dao.delete(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }
}
