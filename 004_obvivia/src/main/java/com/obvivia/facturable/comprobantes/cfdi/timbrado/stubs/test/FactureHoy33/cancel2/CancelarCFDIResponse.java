/*
 * Wraps the reply of CancelarCFDI. Its return element is unwrapped by the runtime as the
 * WsResponseBO result of WsCancelacionCFDI33.cancelarCFDI.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelarCFDIResponse", propOrder = {
    "_return"
})
public class CancelarCFDIResponse {

    @XmlElement(name = "return")
    protected WsResponseBO _return;

    public WsResponseBO getReturn() {
        return _return;
    }

    public void setReturn(WsResponseBO value) {
        this._return = value;
    }

}
