package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de CancelarEncodeCSDRevocado complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="CancelarEncodeCSDRevocado">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="usuario" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="contrasenia" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="UUID" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="keyEncode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="certificado" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelarEncodeCSDRevocado", propOrder = {"usuario","contrasenia","uuid","keyEncode","certificado"})
public class CancelarEncodeCSDRevocado {

    // Request fields are emitted in propOrder order; certificado comes last, after keyEncode.
    protected String usuario;
    protected String contrasenia;
    // Serialized as repeated UUID elements. Null entries are written as nil elements because
    // nillable is set.
    @XmlElement(name = "UUID", nillable = true)
    protected List<String> uuid;
    protected String keyEncode;
    // Wrapping the value in JAXBElement lets three cases be told apart. A null field omits
    // certificado. A JAXBElement with nil set sends an explicit nil. Otherwise the bytes are sent
    // as base64. The matching element factory must exist for JAXB to resolve this reference.
    @XmlElementRef(name = "certificado", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> certificado;

    /**
     * Obtém o valor da propriedade usuario.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsuario() {
        return usuario;
    }

    /**
     * Define o valor da propriedade usuario.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsuario(String value) {
        this.usuario = value;
    }

    /**
     * Obtém o valor da propriedade contrasenia.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContrasenia() {
        return contrasenia;
    }

    /**
     * Define o valor da propriedade contrasenia.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContrasenia(String value) {
        this.contrasenia = value;
    }

    /**
     * Gets the value of the uuid property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the uuid property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUUID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getUUID() {
        // The list is created lazily, so this getter never returns null, and empty and absent look
        // the same once marshalled.
        if (uuid == null) {
            uuid = new ArrayList<String>();
        }
        return this.uuid;
    }

    /**
     * Obtém o valor da propriedade keyEncode.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyEncode() {
        return keyEncode;
    }

    /**
     * Define o valor da propriedade keyEncode.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyEncode(String value) {
        this.keyEncode = value;
    }

    /**
     * Obtém o valor da propriedade certificado.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getCertificado() {
        // Null means the element was absent. Read the bytes through getValue() on the wrapper.
        return certificado;
    }

    /**
     * Define o valor da propriedade certificado.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setCertificado(JAXBElement<byte[]> value) {
        this.certificado = value;
    }

}
