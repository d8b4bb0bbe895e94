/*
 * Business layer for document-level mercancías and their descriptions. Reads attach each
 * mercancía's descriptions, fetched from DescripcionMercanciaBLImp. The batch insert deletes the
 * descriptions and mercancías for the document, then saves each mercancía again through the
 * single-entity insert. That insert upserts: it updates and reactivates a mercancía whose id is
 * found, inserts it otherwise, then deletes and saves its descriptions again. Descriptions are
 * deleted before their mercancías, and the document id is set on each item before it is saved.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.DescripcionMercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.MercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.MercanciaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior.MercanciaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.DescripcionMercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Objetivo: BL de Mercancia
 *
 */
public class MercanciaBLImp implements MercanciaBL {
    MercanciaDAO dao = new MercanciaDAOImp();
    private static final Logger logger = LoggerFactory.getLogger(MercanciaBLImp.class);
    
    @Override
    public MercanciaTO getById(Integer id, DBSessionTO session) {
        MercanciaTO resultado = null;
        try {
            // Null or non-positive ids skip the DAO and give null, which insert reads as a new
            // row; for example, an item with id 0 is inserted.
            if( id != null && id > 0)
                resultado = dao.getById(id, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public List<MercanciaTO> getByEntity(MercanciaTO entity, DBSessionTO session) {
        List<MercanciaTO> resultado = null;
        DescripcionMercanciaBLImp bl = new DescripcionMercanciaBLImp();
        try {
            resultado = dao.getByEntity(entity, session);
            // A single filter is reused for all mercancías; only its idMercancia changes, so each
            // query targets the current item.
            DescripcionMercanciaTO filtro = new DescripcionMercanciaTO();
            if( resultado != null )
                for(MercanciaTO mercancia: resultado){
                    filtro.setIdMercancia(mercancia.getIdMercancia());
                    // The description list returned, possibly null after a logged error, is stored
                    // on the mercancía in place.
                    mercancia.setDescripciones(bl.getByEntity(filtro, session));
                }
        }catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    /**
     * @param idDocumento: Documento al que está relacionado la Mercancia
     * @param mercancias: Las mercancias a insertar
     * @param session: Datos para la conexión a la BD
     * @return El resultado de la operación
     */
    @Override
    public ResultadoWS insert(Integer idDocumento, List<MercanciaTO> mercancias, DBSessionTO session) {
        GeneralUtils utils = new GeneralUtils();
        ResultadoWS resultado = new ResultadoWS();
        // Preset to 1, so when listIsEmpty reports the list empty, success is returned and nothing
        // is deleted for the document.
        resultado.setResultado(1);
        DescripcionMercanciaBL descripcionBL = new DescripcionMercanciaBLImp();
        try{
            if( !utils.listIsEmpty(mercancias) ){
                for(MercanciaTO item : mercancias){
                    DescripcionMercanciaTO filtro = new DescripcionMercanciaTO();
                    filtro.setIdMercancia(item.getIdMercancia());
                    // The results of these deletes are not checked, so a failed delete does not
                    // stop the batch.
                    descripcionBL.delete(filtro, session);
                }
                MercanciaTO mercanciaBorrar = new MercanciaTO();
                mercanciaBorrar.setIdDocumento(idDocumento);
                // Deletes through a filter that sets only idDocumento. This runs after the
                // descriptions are deleted, and its result is not checked.
                this.delete(mercanciaBorrar, session);
                for(MercanciaTO insertar : mercancias){
                    insertar.setIdDocumento(idDocumento);
                    // Each mercancía is saved through insert(MercanciaTO), which chooses update or
                    // insert based on its id.
                    resultado = this.insert(insertar, session);
                    if( resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
            }
        }catch(Exception e){
            // Logs and returns the failing item's result; items saved before it are not undone by
            // this method.
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(MercanciaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try{
            Integer idMercancia = 0;
            // getById returns null for ids that are null or not positive, and also when the DAO
            // throws.
            MercanciaTO existe = this.getById(entity.getIdMercancia(), session);
            if( existe == null ){
                resultado = this.dao.insert(entity, session);
                if( resultado.getResultado() == 0 )
                    throw new Exception(resultado.getMensaje());
                // getValor holds the generated mercancía id used for its descriptions.
                idMercancia = resultado.getValor();
            } else {
                // A found row is reactivated and updated, keeping its own id for the descriptions.
                entity.setActivo(Boolean.TRUE);
                resultado = this.update(entity, session);
                if( resultado.getResultado() == 0 )
                    throw new Exception(resultado.getMensaje());
                idMercancia = entity.getIdMercancia();
            }

            DescripcionMercanciaBLImp bl = new DescripcionMercanciaBLImp();
            DescripcionMercanciaTO borrar = new DescripcionMercanciaTO();
            borrar.setIdMercancia(idMercancia);
            // Deletes the stored descriptions before saving again, so the entity's list replaces
            // them; the delete result is ignored.
            bl.delete(borrar, session);

            // The description batch sets idMercancia on each description and upserts it by id. On
            // success its result, not the mercancía's, is returned.
            resultado = bl.insert(idMercancia, entity.getDescripciones(), session);
            if( resultado.getResultado() == 0 )
                throw new Exception();
        }catch(Exception e){
            // On failure the last assigned result is returned; a description failure throws
            // without a message.
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(MercanciaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = dao.update(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS delete(MercanciaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try{
            resultado = dao.delete(entity, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }
    
}
