package com.obvivia.ws.sat.v20;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Port of the SAT CFDI status query: one operation that takes the printed expression
 * (?re=..&amp;rr=..&amp;tt=..&amp;id=..) and answers an Acuse.
 */
@WebService(name = "IConsultaCFDIService", targetNamespace = ObjectFactory.NS)
@XmlSeeAlso({ObjectFactory.class})
public interface IConsultaCFDIService {

    // Request and response travel as the Consulta and ConsultaResponse wrapper elements in
    // ObjectFactory.NS. The runtime loads the wrapper classes by the className values, so renaming
    // either class means changing it here too.
    @WebMethod(operationName = "Consulta", action = "http://tempuri.org/IConsultaCFDIService/Consulta")
    @WebResult(name = "ConsultaResult", targetNamespace = ObjectFactory.NS)
    @RequestWrapper(localName = "Consulta", targetNamespace = ObjectFactory.NS, className = "com.obvivia.ws.sat.v20.Consulta")
    @ResponseWrapper(localName = "ConsultaResponse", targetNamespace = ObjectFactory.NS, className = "com.obvivia.ws.sat.v20.ConsultaResponse")
    Acuse consulta(@WebParam(name = "expresionImpresa", targetNamespace = ObjectFactory.NS) String expresionImpresa);
}
