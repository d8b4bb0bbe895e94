package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de wsResponseCancelaBO complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="wsResponseCancelaBO">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arrayFolios" type="{}wsCancelacionObj" minOccurs="0"/>
 *         &lt;element name="acuse" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="arregloAcuse" type="{http://www.w3.org/2001/XMLSchema}base64Binary" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="codigoError" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="folioUDDI" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isError" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsResponseCancelaBO", propOrder = {"arrayFolios","acuse","arregloAcuse","codigoError","folioUDDI","isError","message"})
public class WsResponseCancelaBO {

    // Declared as an element with minOccurs 0, so it stays null when the response omits it. Field
    // order must match propOrder, because JAXB writes and expects the elements in that sequence.
    protected WsCancelacionObj arrayFolios;
    // JAXB maps base64Binary to byte[], decoding it on read and encoding it on write. The array is
    // held by reference, so changing it after a set or get changes this object.
    protected byte[] acuse;
    // With nillable each null entry is written as an xsi:nil element rather than dropped, so nulls
    // in the list keep their positions on the wire.
    @XmlElement(nillable = true)
    protected List<byte[]> arregloAcuse;
    // A primitive int because the schema makes codigoError required. An absent value cannot be
    // told apart from 0.
    protected int codigoError;
    // Null when the response has no folioUDDI element.
    protected String folioUDDI;
    // The wrapper type lets null mean "element absent", which is distinct from false. Callers must
    // check for null before unboxing.
    protected Boolean isError;
    protected String message;

    /**
     * Obtém o valor da propriedade arrayFolios.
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
     * Define o valor da propriedade arrayFolios.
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
     * Obtém o valor da propriedade acuse.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getAcuse() {
        return acuse;
    }

    /**
     * Define o valor da propriedade acuse.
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
        // The list is created lazily, so this getter never returns null. Both an empty list and an
        // absent field marshal to zero arregloAcuse elements.
        if (arregloAcuse == null) {
            arregloAcuse = new ArrayList<byte[]>();
        }
        // Returns the live list and not a copy; adds and removes change what gets marshalled.
        return this.arregloAcuse;
    }

    /**
     * Obtém o valor da propriedade codigoError.
     * 
     */
    public int getCodigoError() {
        return codigoError;
    }

    /**
     * Define o valor da propriedade codigoError.
     * 
     */
    public void setCodigoError(int value) {
        this.codigoError = value;
    }

    /**
     * Obtém o valor da propriedade folioUDDI.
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
     * Define o valor da propriedade folioUDDI.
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
     * Obtém o valor da propriedade isError.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsError() {
        // The getter is named isIsError because the property is itself called isError. It can
        // return null, so unboxing it straight into a boolean can throw a NullPointerException.
        return isError;
    }

    /**
     * Define o valor da propriedade isError.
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
     * Obtém o valor da propriedade message.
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
     * Define o valor da propriedade message.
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
