package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of CodigoConfirmacion: the confirmation code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodigoConfirmacionResponse", propOrder = {"_return"})
public class CodigoConfirmacionResponse {

    // The leading underscore keeps the Java name off the reserved word, while the wire element
    // stays "return" as the service sends it.
    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }
}
