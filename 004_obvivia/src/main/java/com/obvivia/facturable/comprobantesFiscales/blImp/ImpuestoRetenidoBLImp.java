/*
 * Business layer for withheld-tax records: it links each record to a payment withholding and hands
 * it to ImpuestoRetenidoDAOImp, creating a new DAO per call.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ImpuestoRetenidoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoRetenidoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ImpuestoRetenidoBLImp extends AbstractBL {

    /**
     * Stamps idRetencionPago on every record, changing the caller's objects, and inserts them one
     * by one. It stops at the first insert that AbstractBL's isResultadoExitoso rejects and
     * returns that insert's message. Earlier inserts are not undone by this method. An empty list
     * returns success with the generic insert message.
     */
    public ResultadoWS insert(ArrayList<ImpuestoRetenidoTO> impuestos, Integer idRetencionPago, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
        for (ImpuestoRetenidoTO impuesto : impuestos) {
            impuesto.setIdRetencionPago(idRetencionPago);
            ResultadoWS resultadoInsert = insert(impuesto, session);
            if (!isResultadoExitoso(resultadoInsert)) {
                resultado.setResultado(0);
                resultado.setMensaje(resultadoInsert.getMensaje());
                break;
            }
        }
        return resultado;
    }

    public ResultadoWS insert(ImpuestoRetenidoTO impuesto, DBSessionTO session){
        ImpuestoRetenidoDAOImp dao = new ImpuestoRetenidoDAOImp();
        return dao.insert(impuesto, session);
    }

    /**
     * Reads back the records saved under one withholding id, through a new DAO.
     */
    public ArrayList<ImpuestoRetenidoTO> getImpuestosRetenidosByIdRetencionPago(Integer idRetencionPago, DBSessionTO session) {
        ImpuestoRetenidoDAOImp dao = new ImpuestoRetenidoDAOImp();
        return dao.getImpuestosRetenidosByIdRetencionPago(idRetencionPago, session);
    }

}
