package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CancelarPFXResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *   &lt;complexType name="CancelarPFXResponse">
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
@XmlType(name = "CancelarPFXResponse", propOrder = {
    "result"
})
public class CancelarPFXResponse {

    // The element name is fixed as "return" because the Java field cannot use that reserved word.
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
        // This returns null when the response carried no return element.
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
