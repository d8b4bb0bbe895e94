package com.obvivia.ws.sat.v20;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the status-query messages.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * NS holds the operation and its wrapper elements. NS_ACUSE is the namespace of the Acuse
     * fields. The two must stay separate, or those fields will not be matched.
     */
    public static final String NS = "http://tempuri.org/";
    public static final String NS_ACUSE = "http://schemas.datacontract.org/2004/07/Sat.Cfdi.Negocio.ConsultaCfdi.Servicio";

    public ObjectFactory() {
    }

    public Consulta createConsulta() {
        return new Consulta();
    }

    public ConsultaResponse createConsultaResponse() {
        return new ConsultaResponse();
    }

    public Acuse createAcuse() {
        return new Acuse();
    }

    /**
     * scope = Acuse.class limits each declaration to elements found inside an Acuse. The returned
     * JAXBElement carries the qualified name in NS_ACUSE along with the value, which may be null.
     */
    @XmlElementDecl(namespace = NS_ACUSE, name = "CodigoEstatus", scope = Acuse.class)
    public JAXBElement<String> createAcuseCodigoEstatus(String value) {
        return new JAXBElement<>(new QName(NS_ACUSE, "CodigoEstatus"), String.class, Acuse.class, value);
    }

    @XmlElementDecl(namespace = NS_ACUSE, name = "EsCancelable", scope = Acuse.class)
    public JAXBElement<String> createAcuseEsCancelable(String value) {
        return new JAXBElement<>(new QName(NS_ACUSE, "EsCancelable"), String.class, Acuse.class, value);
    }

    @XmlElementDecl(namespace = NS_ACUSE, name = "Estado", scope = Acuse.class)
    public JAXBElement<String> createAcuseEstado(String value) {
        return new JAXBElement<>(new QName(NS_ACUSE, "Estado"), String.class, Acuse.class, value);
    }

    @XmlElementDecl(namespace = NS_ACUSE, name = "EstatusCancelacion", scope = Acuse.class)
    public JAXBElement<String> createAcuseEstatusCancelacion(String value) {
        return new JAXBElement<>(new QName(NS_ACUSE, "EstatusCancelacion"), String.class, Acuse.class, value);
    }

    @XmlElementDecl(namespace = NS_ACUSE, name = "ValidacionEFOS", scope = Acuse.class)
    public JAXBElement<String> createAcuseValidacionEFOS(String value) {
        return new JAXBElement<>(new QName(NS_ACUSE, "ValidacionEFOS"), String.class, Acuse.class, value);
    }
}
