package com.obvivia.ws.sat.v20;

import com.obvivia.facturable.toolkit.config.PropUtil;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;

/**
 * Client of the SAT CFDI status service, over the bundled WSDL (xsd/ConsultaCFDIService.wsdl).
 * The address is the setting sat.consultaCfdi.url (system property first, then
 * configuration.properties), by default the public SAT endpoint.
 */
@WebServiceClient(name = "ConsultaCFDIService", targetNamespace = ObjectFactory.NS)
public class ConsultaCFDIService extends Service {

    /**
     * Read fresh on each getBasicHttpBindingIConsultaCFDIService call, never cached.
     */
    public static final String URL_PROPERTY = "sat.consultaCfdi.url";
    public static final String DEFAULT_URL = "https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc";

    /**
     * These names must match the service and port in the bundled WSDL, or the service or the port
     * cannot be resolved.
     */
    private static final QName SERVICE = new QName(ObjectFactory.NS, "ConsultaCFDIService");
    private static final QName PORT = new QName(ObjectFactory.NS, "BasicHttpBinding_IConsultaCFDIService");

    public ConsultaCFDIService() {
        // The WSDL is loaded through this class's loader, so the resource must be packaged on the
        // same classpath.
        super(ConsultaCFDIService.class.getClassLoader().getResource("xsd/ConsultaCFDIService.wsdl"), SERVICE);
    }

    public IConsultaCFDIService getBasicHttpBindingIConsultaCFDIService() {
        // Setting ENDPOINT_ADDRESS_PROPERTY overrides the address in the WSDL for this port only.
        // A changed system property applies to ports obtained after the change.
        IConsultaCFDIService port = super.getPort(PORT, IConsultaCFDIService.class);
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                System.getProperty(URL_PROPERTY, PropUtil.get(URL_PROPERTY, DEFAULT_URL)));
        return port;
    }
}
