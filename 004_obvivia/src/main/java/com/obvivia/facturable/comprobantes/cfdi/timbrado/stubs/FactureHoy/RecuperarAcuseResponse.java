/*
 * JAXB bean for the RecuperarAcuseResponse wrapper, holding a single WsResponseBO.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecuperarAcuseResponse", propOrder = {
    "_return"
})
public class RecuperarAcuseResponse {

    // Element name return cannot be a Java field name, hence the underscore.
    @XmlElement(name = "return")
    protected WsResponseBO _return;

    
    public WsResponseBO getReturn() {
        return _return;
    }

    
    public void setReturn(WsResponseBO value) {
        this._return = value;
    }

}
