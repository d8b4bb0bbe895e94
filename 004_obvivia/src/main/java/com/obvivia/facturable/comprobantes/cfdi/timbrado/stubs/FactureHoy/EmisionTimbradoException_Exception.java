/*
 * Checked exception that JAX-WS raises from emitirTimbrar or codigoConfirmacion when the service
 * replies with an EmisionTimbradoException fault; the detail bean travels with it.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.ws.WebFault;

@WebFault(name = "EmisionTimbradoException", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
public class EmisionTimbradoException_Exception
    extends Exception
{

    /**
     * Holds whatever the constructor received, null included, and getFaultInfo returns it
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
