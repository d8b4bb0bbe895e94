/*
 * Carries the fault body the service sends when an operation fails, a numeric code and a message,
 * which JAXB maps field by field. EmisionTimbradoException_Exception wraps it so that callers can
 * read it from a checked exception.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmisionTimbradoException", propOrder = {
    "codeException",
    "message"
})
public class EmisionTimbradoException {

    protected int codeException;
    protected String message;

    public int getCodeException() {
        return codeException;
    }

    public void setCodeException(int value) {
        this.codeException = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }
}
