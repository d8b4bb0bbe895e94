/*
 * Business layer for the foreign-trade complement. Reads and updates go straight to a DAO that
 * each instance creates for itself. The VO insert first stores the complement row. It then passes
 * the generated id to the mercancía business layer, which links each item to that id. Reads log
 * any exception and return null. The VO insert stops at the first result whose resultado is 0 and
 * returns that result.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.CfdComercioExteriorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior.CfdMercanciaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.CfdComercioExteriorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior.CfdComercioExteriorComplementoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdComercioExteriorTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Objetivo: BL de Comercio Exterior
 *
 */
public class CfdComercioExteriorBLImp implements CfdComercioExteriorBL {
    private CfdComercioExteriorDAO dao = new CfdComercioExteriorComplementoDAOImp();
    private static final Logger logger = LoggerFactory.getLogger(CfdComercioExteriorDAO.class);
    
    @Override
    public CfdComercioExteriorTO getById(Integer id, DBSessionTO session) {
        CfdComercioExteriorTO resultado = null;
        try {
            resultado = this.dao.getById(id, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public List<CfdComercioExteriorTO> getByEntity(CfdComercioExteriorTO entity, DBSessionTO session) {
        List<CfdComercioExteriorTO> resultado = null;
        try {
            resultado = this.dao.getByEntity(entity, session);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(CfdComercioExteriorTO entity, DBSessionTO session) {
        // Delegates without a catch, so DAO exceptions reach the caller; the VO insert relies on
        // the resultado and valor of this result.
        return this.dao.insert(entity, session);
    }

    /**
     * @param complemento: Complemento a insertar
     * @param session: Datos para la conexión a la BD
     * @return El resultado de la operación
     */
    @Override
    public ResultadoWS insert(ComercioExteriorComplementoVO complemento, DBSessionTO session) {
        // Starts from an empty result; if complemento is null, the NullPointerException is caught
        // and this empty ResultadoWS is what the caller gets.
        ResultadoWS resultado = new ResultadoWS();
        CfdMercanciaBL cfdMercanciaBl = new CfdMercanciaBLImp();
        try{    
            resultado = this.insert(complemento.getComplemento(), session);
            // A resultado of 0 marks a failed insert; throwing skips the mercancías, and the
            // failing result with its message is returned.
            if( resultado.getResultado() == 0 )
                throw new Exception(resultado.getMensaje());
            // getValor carries the id of the new complement row, and the mercancía batch sets it
            // on each item.
            Integer idComplemento = resultado.getValor();
            // The returned result is now the mercancía batch's, so its getValor no longer holds
            // the complement id.
            resultado = cfdMercanciaBl.insert(idComplemento, complemento.getMercancias(), session);
            if( resultado.getResultado() == 0 ) 
                throw new Exception(resultado.getMensaje());
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(CfdComercioExteriorTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = this.dao.update(entity, session);
        } catch (NotSupportedOperation e) {
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS delete(CfdComercioExteriorTO entity, DBSessionTO session) {
        return null;
    }
    
}
