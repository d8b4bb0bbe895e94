/*
 * Checked exception for PDF-related failures; its overrides only add @XmlTransient so that the
 * stack trace and cause stay out of a JAXB mapping.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import javax.xml.bind.annotation.XmlTransient;

public class PdfException extends Exception{
    private static final long serialVersionUID = 7162646898139099097L;
    public PdfException() {
    }
    public PdfException(String message){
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
