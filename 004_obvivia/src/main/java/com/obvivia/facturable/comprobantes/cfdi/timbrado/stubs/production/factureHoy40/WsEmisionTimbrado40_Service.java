package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.factureHoy40;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.WsEmisionTimbrado40;
import com.obvivia.facturable.toolkit.config.FacturableProperties;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

/**
 * Production client of the 4.0 stamping service; its WSDL is the setting
 * pac.facturehoy.timbrado_url.
 */
@WebServiceClient(name = "WsEmisionTimbrado40", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/")
public class WsEmisionTimbrado40_Service extends Service {

    private static final QName WSEMISIONTIMBRADO40_QNAME = new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsEmisionTimbrado40");

    /**
     * The WSDL URL is read from the setting at construction, so a malformed value makes this
     * constructor throw.
     */
    public WsEmisionTimbrado40_Service() {
        super(wsdlLocation(), WSEMISIONTIMBRADO40_QNAME);
    }

    @WebEndpoint(name = "WsEmisionTimbrado40Port")
    public WsEmisionTimbrado40 getWsEmisionTimbrado40Port() {
        // This QName must match the port name in the WSDL, or getPort cannot find the endpoint.
        return super.getPort(new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsEmisionTimbrado40Port"), WsEmisionTimbrado40.class);
    }

    /**
     * Wraps MalformedURLException in the unchecked WebServiceException, so callers need no catch
     * and see the setting's name in the message.
     */
    private static URL wsdlLocation() {
        try {
            return new URL(FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL);
        } catch (MalformedURLException e) {
            throw new WebServiceException("pac.facturehoy.timbrado_url invalida", e);
        }
    }
}
