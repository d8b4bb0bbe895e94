/*
 * Wraps the reply of AceptarRechazarCancelacion. The runtime unwraps its single return element as
 * the WsResponseAceptaRechazoBO result of WsCancelacionCFDI33.aceptarRechazarCancelacion.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AceptarRechazarCancelacionResponse", propOrder = {
    "_return"
})
public class AceptarRechazarCancelacionResponse {

    // The field is named _return because return is a Java keyword, and the annotation restores the
    // element name.
    @XmlElement(name = "return")
    protected WsResponseAceptaRechazoBO _return;

    public WsResponseAceptaRechazoBO getReturn() {
        return _return;
    }

    public void setReturn(WsResponseAceptaRechazoBO value) {
        this._return = value;
    }

}
