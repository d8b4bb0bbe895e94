package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.v4;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ArrayOfDetalleCFDICancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.ObjectFactory;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaCancelacion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7.RespuestaTFD33;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Port of the FEL stamping service (test): stamp, look a stamp up by reference, cancellation
 * receipt and cancellation.
 */
@WebService(name = "IWSCFDI33", targetNamespace = "http://tempuri.org/")
@XmlSeeAlso({ObjectFactory.class})
public interface IWSCFDI33 {

    // The operationName, action and WebParam names in this interface must match the service's WSDL
    // exactly, because JAX-WS builds the SOAP body and SOAPAction from them. A mismatch only shows
    // up when the call is made. The referencia given here is the key that
    // consultarTimbrePorReferencia takes to fetch this stamp again.
    @WebMethod(operationName = "TimbrarCFDI", action = "http://tempuri.org/IWSCFDI33/TimbrarCFDI")
    @WebResult(name = "TimbrarCFDIResult", targetNamespace = "http://tempuri.org/")
    RespuestaTFD33 timbrarCFDI(@WebParam(name = "usuario", targetNamespace = "http://tempuri.org/") String usuario,
            @WebParam(name = "password", targetNamespace = "http://tempuri.org/") String password,
            @WebParam(name = "cadenaXML", targetNamespace = "http://tempuri.org/") String cadenaXML,
            @WebParam(name = "referencia", targetNamespace = "http://tempuri.org/") String referencia);

    // Returns the same RespuestaTFD33 type as timbrarCFDI, looked up by the referencia that was
    // sent when stamping.
    @WebMethod(operationName = "ConsultarTimbrePorReferencia", action = "http://tempuri.org/IWSCFDI33/ConsultarTimbrePorReferencia")
    @WebResult(name = "ConsultarTimbrePorReferenciaResult", targetNamespace = "http://tempuri.org/")
    RespuestaTFD33 consultarTimbrePorReferencia(@WebParam(name = "usuario", targetNamespace = "http://tempuri.org/") String usuario,
            @WebParam(name = "password", targetNamespace = "http://tempuri.org/") String password,
            @WebParam(name = "referencia", targetNamespace = "http://tempuri.org/") String referencia);

    // The wire name is "uUID" with a lower-case first letter. Only the annotation reaches the
    // message, not the Java parameter name.
    @WebMethod(operationName = "ObtenerAcuseCancelacion", action = "http://tempuri.org/IWSCFDI33/ObtenerAcuseCancelacion")
    @WebResult(name = "ObtenerAcuseCancelacionResult", targetNamespace = "http://tempuri.org/")
    RespuestaTFD33 obtenerAcuseCancelacion(@WebParam(name = "usuario", targetNamespace = "http://tempuri.org/") String usuario,
            @WebParam(name = "password", targetNamespace = "http://tempuri.org/") String password,
            @WebParam(name = "uUID", targetNamespace = "http://tempuri.org/") String uuid);

    // Unlike the other operations, this one returns RespuestaCancelacion. Several documents go in
    // one listaCFDI, and the private key travels as Base64 text with its password in the same
    // request.
    @WebMethod(operationName = "CancelarCFDIConValidacion", action = "http://tempuri.org/IWSCFDI33/CancelarCFDIConValidacion")
    @WebResult(name = "CancelarCFDIConValidacionResult", targetNamespace = "http://tempuri.org/")
    RespuestaCancelacion cancelarCFDIConValidacion(@WebParam(name = "usuario", targetNamespace = "http://tempuri.org/") String usuario,
            @WebParam(name = "password", targetNamespace = "http://tempuri.org/") String password,
            @WebParam(name = "rFCEmisor", targetNamespace = "http://tempuri.org/") String rfcEmisor,
            @WebParam(name = "listaCFDI", targetNamespace = "http://tempuri.org/") ArrayOfDetalleCFDICancelacion listaCFDI,
            @WebParam(name = "clavePrivada_Base64", targetNamespace = "http://tempuri.org/") String clavePrivadaBase64,
            @WebParam(name = "passwordClavePrivada", targetNamespace = "http://tempuri.org/") String passwordClavePrivada);
}
