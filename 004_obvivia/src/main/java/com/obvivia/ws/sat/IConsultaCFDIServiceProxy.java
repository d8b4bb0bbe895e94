package com.obvivia.ws.sat;

import com.obvivia.ws.sat.acuse.Acuse;
import com.obvivia.ws.sat.v20.ConsultaCFDIService;

import java.rmi.RemoteException;

import javax.xml.bind.JAXBElement;

/**
 * The older status-query client: delegates to the JAX-WS client of v20 and turns its reply into
 * plain strings; any failure of the call arrives as RemoteException.
 */
public class IConsultaCFDIServiceProxy implements IConsultaCFDIService {

    @Override
    public Acuse consulta(String expresionImpresa) throws RemoteException {
        com.obvivia.ws.sat.v20.Acuse acuse;
        // A new service and port are built on every call, so each query reads the endpoint setting
        // again.
        try {
            acuse = new ConsultaCFDIService().getBasicHttpBindingIConsultaCFDIService().consulta(expresionImpresa);
        } catch (RuntimeException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        // Elements missing from the reply, or sent as nil, become null strings. ValidacionEFOS has
        // no place in the returned object and is dropped.
        return new Acuse(value(acuse.getCodigoEstatus()), value(acuse.getEsCancelable()), value(acuse.getEstado()),
                value(acuse.getEstatusCancelacion()));
    }

    private static String value(JAXBElement<String> e) {
        return e == null ? null : e.getValue();
    }
}
