package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FechaPorCodigoPostalResponse complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="FechaPorCodigoPostalResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://ws3.facturehoy.certus.com/}fechaResponse"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FechaPorCodigoPostalResponse", propOrder = {
    "_return"
})
public class FechaPorCodigoPostalResponse {

    // The field is named _return because return is a Java keyword. The element name "return" is
    // restored here, and propOrder above refers to "_return".
    @XmlElement(name = "return")
    protected FechaResponse _return;

    /**
     * Gets the value of the return property.
     *
     * @return
     *     possible object is
     *     {@link FechaResponse }
     *
     */
    public FechaResponse getReturn() {
        // Null if the response carried no return element.
        return _return;
    }

    /**
     * Sets the value of the return property.
     *
     * @param value
     *     allowed object is
     *     {@link FechaResponse }
     *
     */
    public void setReturn(FechaResponse value) {
        this._return = value;
    }

}
