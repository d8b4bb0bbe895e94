/*
 * Checked exception for an invalid folio, marked as a JAXB root element so it can be written as
 * XML.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class FolioInvalido extends Exception {
    private static final long serialVersionUID = -166804460287918700L;
    public FolioInvalido() {}
    public FolioInvalido(String message){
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
