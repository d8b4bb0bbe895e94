/*
 * Wraps the reply of ObtienePeticionesPendientes. The runtime unwraps its return element as the
 * WsResponsePendientesBO result of WsCancelacionCFDI33.obtienePeticionesPendientes.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObtienePeticionesPendientesResponse", propOrder = {
    "_return"
})
public class ObtienePeticionesPendientesResponse {

    @XmlElement(name = "return")
    protected WsResponsePendientesBO _return;

    public WsResponsePendientesBO getReturn() {
        return _return;
    }

    public void setReturn(WsResponsePendientesBO value) {
        this._return = value;
    }

}
