/*
 * Response wrapper bean that JAX-WS unmarshals the reply into, handing the caller only the
 * WsResponseConsultaBO under its single child element.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerificarCFDITokenResponse", propOrder = {
    "_return"
})
public class VerificarCFDITokenResponse {

    // The element is named return, a Java keyword, so the field carries a leading underscore.
    @XmlElement(name = "return")
    protected WsResponseConsultaBO _return;

    public WsResponseConsultaBO getReturn() {
        return _return;
    }

    public void setReturn(WsResponseConsultaBO value) {
        this._return = value;
    }

}
