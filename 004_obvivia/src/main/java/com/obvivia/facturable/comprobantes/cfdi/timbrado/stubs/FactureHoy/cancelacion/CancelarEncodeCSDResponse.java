package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CancelarEncodeCSDResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *   &lt;complexType name="CancelarEncodeCSDResponse">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="return" type="{http://cfdi.ws2.facturehoy.certus.com/}WsResponseCancela33BO" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelarEncodeCSDResponse", propOrder = {
    "result"
})
public class CancelarEncodeCSDResponse {

    // The Java field is named result because "return" is a reserved word. The element on the wire
    // is still "return", as this annotation says.
    @XmlElement(name = "return")
    protected WsResponseCancela33BO result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link WsResponseCancela33BO }
     *     
     */
    public WsResponseCancela33BO getReturn() {
        // This returns null if the response had no return element, so callers must check before
        // using it.
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link WsResponseCancela33BO }
     *     
     */
    public void setReturn(WsResponseCancela33BO value) {
        this.result = value;
    }

}
