/*
 * Checked exception for supplier-saving errors, marked as a JAXB root element. The overrides only
 * add @XmlTransient, so the stack trace and cause are not bound to XML.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class ProveedorSaverException extends Exception {

    private static final long serialVersionUID = 4800632787074082713L;

    public ProveedorSaverException(String message){
        super(message);
    }
    public ProveedorSaverException() {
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
