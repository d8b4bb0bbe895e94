package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for EmitirTimbrarResponse complex type
 *
 * <pre>
 * &lt;complexType name="EmitirTimbrarResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://ws4.facturehoy.certus.com/}wsResponseBO" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmitirTimbrarResponse", propOrder = {
    "_return"
})
public class EmitirTimbrarResponse {

    // "return" is a Java keyword, so the field is named _return and the XML name is set here
    // explicitly. The propOrder entry uses the field name _return, not the element name.
    @XmlElement(name = "return")
    protected WsResponseBO _return;

    /**
     * Gets the value of the return property.
     *
     * @return
     *     possible object is
     *     {@link WsResponseBO }
     *
     */
    public WsResponseBO getReturn() {
        // This may be null because the element is optional (minOccurs 0).
        return _return;
    }

    /**
     * Sets the value of the return property.
     *
     * @param value
     *     allowed object is
     *     {@link WsResponseBO }
     *
     */
    public void setReturn(WsResponseBO value) {
        this._return = value;
    }

}
