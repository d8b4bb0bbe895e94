package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for EmisionTimbradoException complex type
 *
 * <pre>
 * &lt;complexType name="EmisionTimbradoException"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="codeException" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmisionTimbradoException", propOrder = {
    "codeException",
    "message"
})
public class EmisionTimbradoException {

    // A primitive int, so a fault without codeException reads as 0.
    protected int codeException;
    // Optional in the schema, so this may be null even when codeException is set.
    protected String message;

    /**
     * Gets the value of the codeException property.
     *
     */
    public int getCodeException() {
        return codeException;
    }

    /**
     * Sets the value of the codeException property.
     *
     */
    public void setCodeException(int value) {
        this.codeException = value;
    }

    /**
     * Gets the value of the message property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMessage(String value) {
        this.message = value;
    }

}
