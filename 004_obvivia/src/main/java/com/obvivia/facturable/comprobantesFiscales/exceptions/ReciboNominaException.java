/*
 * Checked exception for payroll-receipt errors, marked as a JAXB root element. Both constructors
 * delegate to Exception, and the getters are overridden only to add @XmlTransient, which excludes
 * the stack trace and cause from the XML binding.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class ReciboNominaException extends Exception {

    private static final long serialVersionUID = -496284545102923660L;

    public ReciboNominaException(String message){
        super(message);
    }

    public ReciboNominaException(){
        super();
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
