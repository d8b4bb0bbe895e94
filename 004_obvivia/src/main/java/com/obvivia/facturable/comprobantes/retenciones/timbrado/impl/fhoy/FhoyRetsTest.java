/*
 * Calls the retentions stamping web service with a new client on each call, so the default WSDL
 * address is loaded every time. Credentials and XML bytes are passed together with a fixed numeric
 * argument.
 */
package com.obvivia.facturable.comprobantes.retenciones.timbrado.impl.fhoy;

import com.obvivia.facturable.comprobantes.retenciones.timbrado.stubs.WsResponseBO;
import com.obvivia.facturable.comprobantes.retenciones.timbrado.stubs.WsTimbradoRetenciones20_Service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FhoyRetsTest {

    private static final Logger log = LoggerFactory.getLogger(FhoyRetsTest.class);

    public WsResponseBO timbraRetenciones(String usuario, String contrasenia, byte[] xml){

        WsTimbradoRetenciones20_Service ws = new 
        WsTimbradoRetenciones20_Service();   

        return ws.getWsTimbradoRetenciones20Port().emitirTimbrarRetenciones(usuario, contrasenia, 194877042, xml);
    
    }

}
