/*
 * Fetches the stored download requests for one requesting RFC by passing the RFC and database
 * session to a new DescargaSatDaoImp.
 */
package com.obvivia.facturable.sat;

import com.obvivia.facturable.sat.dao.DescargaSatDaoImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class DescargaBlImp {
    public List<SolicitudEnviada> getSolicitudes(String rfcSolicitante, DBSessionTO session){
        DescargaSatDaoImp dao = new DescargaSatDaoImp();
        return dao.getSolicitudes(rfcSolicitante, session);
    }

}
