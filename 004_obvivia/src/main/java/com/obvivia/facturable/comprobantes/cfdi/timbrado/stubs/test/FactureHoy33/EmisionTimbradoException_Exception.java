/*
 * Checked exception through which both service operations report a fault, keeping the parsed fault
 * body next to the message so that callers can read the service's code and text.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import javax.xml.ws.WebFault;

@WebFault(name = "EmisionTimbradoException", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
public class EmisionTimbradoException_Exception
    extends Exception
{

    /**
     * Holds whatever a constructor was given, null included, and getFaultInfo returns it
     * unchanged.
     */
    private EmisionTimbradoException faultInfo;

    public EmisionTimbradoException_Exception(String message, EmisionTimbradoException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public EmisionTimbradoException_Exception(String message, EmisionTimbradoException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public EmisionTimbradoException getFaultInfo() {
        return faultInfo;
    }

}
