/*
 * JAXB bean for the EmitirTimbrarResponse wrapper; JAX-WS unwraps its single return element into
 * the WsResponseBO that emitirTimbrar returns.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmitirTimbrarResponse", propOrder = {
    "_return"
})
public class EmitirTimbrarResponse {

    // Bound to the element return, a Java keyword, hence the underscore.
    @XmlElement(name = "return")
    protected WsResponseBO _return;

    
    public WsResponseBO getReturn() {
        return _return;
    }

    public void setReturn(WsResponseBO value) {
        this._return = value;
    }

}
