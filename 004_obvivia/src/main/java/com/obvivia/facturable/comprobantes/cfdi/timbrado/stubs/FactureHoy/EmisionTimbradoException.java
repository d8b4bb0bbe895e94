/*
 * JAXB bean holding the detail of the service's EmisionTimbradoException fault: a numeric code and
 * a message.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmisionTimbradoException", propOrder = {
    "codeException",
    "message"
})
public class EmisionTimbradoException {

    // Primitive int, so a fault without a code element reads as 0.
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
