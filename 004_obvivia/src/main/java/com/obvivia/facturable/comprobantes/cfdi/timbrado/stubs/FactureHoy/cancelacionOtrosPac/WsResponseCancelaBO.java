package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for wsResponseCancelaBO complex type
 *
 * <pre>
 * &lt;complexType name="wsResponseCancelaBO"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="arrayFolios" type="{http://ws4.facturehoy.certus.com/}wsCancelacionObj" minOccurs="0"/&gt;
 *         &lt;element name="acuse" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/&gt;
 *         &lt;element name="arregloAcuse" type="{http://www.w3.org/2001/XMLSchema}base64Binary" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="codigoError" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="folioUDDI" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="isError" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/&gt;
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsResponseCancelaBO", propOrder = {
    "arrayFolios",
    "acuse",
    "arregloAcuse",
    "codigoError",
    "folioUDDI",
    "isError",
    "message"
})
public class WsResponseCancelaBO {

    // Field access binds by field name, so renaming a field changes the XML element name unless an
    // @XmlElement name is added. The names must also keep matching the propOrder entries.
    protected WsCancelacionObj arrayFolios;
    // Byte arrays map to base64Binary, so the bytes here are already decoded from the XML text.
    protected byte[] acuse;
    @XmlElement(nillable = true)
    protected List<byte[]> arregloAcuse;
    // A primitive int has no absent state: if codigoError is missing from the XML the value is 0,
    // which cannot be told apart from a real code 0.
    protected int codigoError;
    protected String folioUDDI;
    // Boolean rather than boolean because the element is optional, so null means the response did
    // not say either way.
    protected Boolean isError;
    protected String message;

    /**
     * Gets the value of the arrayFolios property.
     *
     * @return
     *     possible object is
     *     {@link WsCancelacionObj }
     *
     */
    public WsCancelacionObj getArrayFolios() {
        return arrayFolios;
    }

    /**
     * Sets the value of the arrayFolios property.
     *
     * @param value
     *     allowed object is
     *     {@link WsCancelacionObj }
     *
     */
    public void setArrayFolios(WsCancelacionObj value) {
        this.arrayFolios = value;
    }

    /**
     * Gets the value of the acuse property.
     *
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getAcuse() {
        return acuse;
    }

    /**
     * Sets the value of the acuse property.
     *
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setAcuse(byte[] value) {
        this.acuse = value;
    }

    /**
     * Gets the value of the arregloAcuse property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the arregloAcuse property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArregloAcuse().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link byte[]}
     *
     *
     */
    public List<byte[]> getArregloAcuse() {
        // The list is created on first access, so this getter never returns null, even when the
        // XML had no arregloAcuse elements. An empty list and an absent element therefore look the
        // same to callers.
        if (arregloAcuse == null) {
            arregloAcuse = new ArrayList<byte[]>();
        }
        return this.arregloAcuse;
    }

    /**
     * Gets the value of the codigoError property.
     *
     */
    public int getCodigoError() {
        return codigoError;
    }

    /**
     * Sets the value of the codigoError property.
     *
     */
    public void setCodigoError(int value) {
        this.codigoError = value;
    }

    /**
     * Gets the value of the folioUDDI property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFolioUDDI() {
        return folioUDDI;
    }

    /**
     * Sets the value of the folioUDDI property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFolioUDDI(String value) {
        this.folioUDDI = value;
    }

    /**
     * Gets the value of the isError property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isIsError() {
        return isError;
    }

    /**
     * Sets the value of the isError property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIsError(Boolean value) {
        this.isError = value;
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
