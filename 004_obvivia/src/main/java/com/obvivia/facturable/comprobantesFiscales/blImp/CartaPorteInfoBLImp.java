/*
 * Assembles and stores the carta porte data of a CFD, a list of cargo rows plus one
 * origin/destination record, using two DAOs and the address business logic. Reads and writes
 * handle the origin/destination record first and then each cargo row. Search by entity and delete
 * only log a not-supported message.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CartaPorteCargaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CartaPorteOrigenDestinoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteOrigenDestinoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CartaPorteInfoBLImp implements GenericBL<InfoCartaPorteDTO> {
    
    private static final Logger logger = LoggerFactory.getLogger(CartaPorteInfoBLImp.class);
    
    private CartaPorteCargaDAOImp cargaDao = new CartaPorteCargaDAOImp();
    private CartaPorteOrigenDestinoDAOImp origenDestinoDao = new CartaPorteOrigenDestinoDAOImp();

    public InfoCartaPorteDTO getById(Integer id, DBSessionTO session) {
        DireccionBLImp direccionBl = new DireccionBLImp();
        
        InfoCartaPorteDTO info = new InfoCartaPorteDTO();
        CartaPorteOrigenDestinoTO origenDestino = null;
        
        // The same id is used as the CFD id for the cargo rows and as the key of the
        // origin/destination record.
        info.setDatosCarga(cargaDao.getCartaPorteCargaByIdCfd(id, session));
        origenDestino = origenDestinoDao.getById(id, session);

        // Destination and origin are completed in separate try blocks, so a failure on one still
        // lets the other be filled. If the record itself is null, both blocks log and the DTO
        // holds null.
        try {
            origenDestino.setDestino(direccionBl.completaDireccionPorNombre(origenDestino.getDestino(), session));
        } catch (Exception e) {
            logger.error("No trae datos de dirección destino completa");
        }
        
        try {
            origenDestino.setOrigen(direccionBl.completaDireccionPorNombre(origenDestino.getOrigen(), session));
        } catch (Exception e) {
            logger.error("No trae datos de dirección origen completa");
        }
        
        info.setOrigenDestino(origenDestino);
        
        return info;
    }
    
    public ArrayList<InfoCartaPorteDTO> getByEntity(InfoCartaPorteDTO entity, DBSessionTO session){
        
        try {
            // Always returns null after logging, because lookup is only by id.
            throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION) + " Solo se puede buscar por id");
        } catch (NotSupportedOperation e) {
            logger.error(e.getMessage());
            return null;
        }        
    }
    
    public ResultadoWS insert(InfoCartaPorteDTO entity, DBSessionTO session) {
        ResultadoWS rs = origenDestinoDao.insert(entity.getOrigenDestino(), session);
        
        // Cargo rows are written only when the origin/destination insert reports a positive
        // result; otherwise that result is returned as is.
        if (rs.getResultado() > 0) {
            for(CartaPorteCargaTO carga : entity.getDatosCarga()) {
                // Line feeds become HTML breaks before saving, e.g. two lines a and b are stored
                // as a<br>b; a carriage return before a line feed is kept.
                carga.setContenido(carga.getContenido().replaceAll("\n", "<br>"));
                
                rs = cargaDao.insertCartaPorteCarga(carga, session);
                
                // Only a result of exactly 0 stops the loop. With an empty cargo list the
                // origin/destination result is returned; otherwise the last cargo result is.
                if (rs.getResultado() == 0)
                    return rs;
            }
        }
        
        return rs;
    }
    
    public ResultadoWS update(InfoCartaPorteDTO entity, DBSessionTO session) {
        ResultadoWS rs = origenDestinoDao.update(entity.getOrigenDestino(), session);
        
        if (rs.getResultado() > 0) {
            for(CartaPorteCargaTO carga : entity.getDatosCarga()) {
                // Unlike insert, content is saved without turning line feeds into <br>.
                rs = cargaDao.updateCartaPorteCarga(carga, session);
                
                if (rs.getResultado() == 0)
                    return rs;
            }
        }
        
        return rs;
    }
    
    public ResultadoWS delete(InfoCartaPorteDTO entity, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        // Always returns valor 0 with the not-supported message; nothing is deleted.
        resultado.setValor(0);
        
        try {
            throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
        } catch (NotSupportedOperation e) {
            logger.error(e.getMessage());
            resultado.setMensaje(e.getMessage());
        }
        
        return resultado;
    }

    
}
