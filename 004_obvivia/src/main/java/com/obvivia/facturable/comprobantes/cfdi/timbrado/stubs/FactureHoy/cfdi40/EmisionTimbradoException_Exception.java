package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40;

import javax.xml.ws.WebFault;

/**
 * The name and namespace must match the fault detail element in the service's WSDL. Otherwise the
 * runtime cannot map an incoming SOAP fault to this exception.
 */
@WebFault(name = "EmisionTimbradoException", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/")
public class EmisionTimbradoException_Exception extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private EmisionTimbradoException faultInfo;

    /**
     * @param message
     * @param faultInfo
     */
    public EmisionTimbradoException_Exception(String message, EmisionTimbradoException faultInfo) {
        // The message comes from the fault string. Service-specific details travel only in
        // faultInfo.
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * @param message
     * @param faultInfo
     * @param cause
     */
    public EmisionTimbradoException_Exception(String message, EmisionTimbradoException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     *
     * @return
     *     returns fault bean: com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.EmisionTimbradoException
     */
    public EmisionTimbradoException getFaultInfo() {
        // This may be null if the exception was built with no fault bean.
        return faultInfo;
    }

}
