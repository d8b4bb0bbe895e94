/*
 * Declares the client-side contract for one SOAP operation, FechaPorCodigoPostal, which sends
 * usuario, contrasenia and CP strings and gets back a FechaResponse. JAX-WS builds a proxy from
 * this interface. It packs the three arguments into a FechaPorCodigoPostal request wrapper and
 * unwraps the return element of FechaPorCodigoPostalResponse.
 * WsFechaHoraEmision_Service.getWsFechaHoraEmisionPort hands out proxies of this type.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This namespace must equal the one used in ObjectFactory's QNames and in the service class's
 * QNames, or the wrapper elements will not line up with the port.
 */
@WebService(name = "WsFechaHoraEmision", targetNamespace = "http://ws3.facturehoy.certus.com/")
@XmlSeeAlso({
    // Listing ObjectFactory brings its classes and element declarations into the JAXB context the
    // proxy uses, so the wrappers and FechaResponse can be marshalled.
    ObjectFactory.class
})
public interface WsFechaHoraEmision {


    /**
     *
     * @param cp
     * @param contrasenia
     * @param usuario
     * @return
     *     returns com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas.FechaResponse
     */
    @WebMethod(operationName = "FechaPorCodigoPostal")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "FechaPorCodigoPostal", targetNamespace = "http://ws3.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas.FechaPorCodigoPostal")
    @ResponseWrapper(localName = "FechaPorCodigoPostalResponse", targetNamespace = "http://ws3.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas.FechaPorCodigoPostalResponse")
    @Action(input = "http://ws3.facturehoy.certus.com/WsFechaHoraEmision/FechaPorCodigoPostalRequest", output = "http://ws3.facturehoy.certus.com/WsFechaHoraEmision/FechaPorCodigoPostalResponse")
    public FechaResponse fechaPorCodigoPostal(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "CP", targetNamespace = "")
        String cp);

}
