/*
 * Checked exception for an invalid certificate, annotated for JAXB so it can be marshalled as an
 * XML root element.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class CertificadoInvalido extends Exception {
    private static final long serialVersionUID = 2359426938177230948L;
    public CertificadoInvalido() {}
    public CertificadoInvalido(String message){
        super(message);
    }
    @Override
    @XmlTransient
    public StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }
    @Override
    @XmlTransient
    public Throwable getCause() {
        return super.getCause();
    }
}
