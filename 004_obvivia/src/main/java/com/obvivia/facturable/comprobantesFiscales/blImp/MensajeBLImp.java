/*
 * Business layer for messages that hands every call straight to a MensajeDAOImp, passing the
 * caller's MensajeTO and DBSessionTO through unchanged and returning the DAO's list or ResultadoWS
 * as is. No state is kept between calls: each method builds a fresh DAO, so one instance can serve
 * many requests, and the session argument picks the database used.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.MensajeBL;
import com.obvivia.facturable.comprobantesFiscales.dao.MensajeDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.MensajeDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.MensajeTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class MensajeBLImp implements MensajeBL
{
    @Override
    public ArrayList<MensajeTO> getMensajesById(MensajeTO mensaje, DBSessionTO session)
    {
        MensajeDAO mensajeDAO = new MensajeDAOImp();
        return mensajeDAO.getMensajesById(mensaje, session);
    }

    @Override
    public ArrayList<MensajeTO> getMensajesBySearch(MensajeTO mensaje, DBSessionTO session)
    {
        MensajeDAO mensajeDAO = new MensajeDAOImp();
        return mensajeDAO.getMensajesBySearch(mensaje, session);
    }

    @Override
    public ResultadoWS insertMensaje(MensajeTO mensaje, DBSessionTO session)
    {
        MensajeDAO mensajeDAO = new MensajeDAOImp();
        return mensajeDAO.insertMensaje(mensaje, session);
    }
    
    /**
     * The read-status update is delegated like the other writes: the ResultadoWS comes back from
     * the DAO untouched and nothing is caught here, so a DAO exception reaches the caller.
     */
    @Override
    public ResultadoWS setEstatusLectura(MensajeTO mensaje, DBSessionTO session)
    {
        MensajeDAO mensajeDAO = new MensajeDAOImp();
        return mensajeDAO.setEstatusLectura(mensaje, session);
    }

    @Override
    public ResultadoWS updateMensaje(MensajeTO mensaje, DBSessionTO session)
    {
        MensajeDAO mensajeDAO = new MensajeDAOImp();
        return mensajeDAO.updateMensaje(mensaje, session);
    }

    @Override
    public ResultadoWS deleteMensaje(MensajeTO mensaje, DBSessionTO session)
    {
        MensajeDAO mensajeDAO = new MensajeDAOImp();
        return mensajeDAO.deleteMensaje(mensaje, session);
    }
}
