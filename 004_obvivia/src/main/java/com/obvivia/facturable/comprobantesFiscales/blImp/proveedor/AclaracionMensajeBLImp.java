/*
 * Inserts, reads and updates clarification messages through AclaracionMensajeDAOImp, and adds
 * rules only on the insert path. The bulk insert stamps each message with the given clarification
 * id and passes it to the single insert. The single insert sets the current date before delegating
 * to the DAO, while reads and updates go straight through.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionMensajeDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.AclaracionMensajeDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionMensajeTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AclaracionMensajeBLImp {

    private GeneralUtils generalUtils = new GeneralUtils();
    private AclaracionMensajeDAO dao = new AclaracionMensajeDAOImp();

    private static final Logger logger = LoggerFactory
            .getLogger(AclaracionMensajeBLImp.class);

    /**
     * Stops at the first message whose insert reports resultado 0, and that failing result is
     * logged and returned rather than thrown. An id of zero or less, or an empty list, skips the
     * loop and returns the default resultado 1. A null id fails on unboxing inside the try and is
     * likewise only logged.
     */
    public ResultadoWS insert(Integer idAclaracion, ArrayList<AclaracionMensajeTO> mensajes, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        
        try {
            if (idAclaracion > 0 && !generalUtils.listIsEmpty(mensajes)) {
                for (AclaracionMensajeTO mensaje : mensajes) {
                    mensaje.setIdAclaracion(idAclaracion);
                    resultado = insert(mensaje, session);
                    if (resultado.getResultado() == 0) {
                        throw new Exception("Los mensajes no pudieron ser insertados.");
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return resultado;
    }

    public AclaracionMensajeTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public List<AclaracionMensajeTO> getByEntity(AclaracionMensajeTO entity,DBSessionTO session) throws NotSupportedOperation {
        return dao.getByEntity(entity, session);
    }


    /**
     * Overwrites any date already on the entity with the current one before insertion.
     */
    public ResultadoWS insert(AclaracionMensajeTO entity, DBSessionTO session) {
        entity.setFecha(DateUtils.getFechaActual());
        return dao.insert(entity, session);
    }

    public ResultadoWS update(AclaracionMensajeTO entity,
            DBSessionTO session) {
        return dao.update(entity, session);
    }
}
