package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CancelarPFX complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *   &lt;complexType name="CancelarPFX">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="usuario" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           &lt;element name="contrasenia" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           &lt;element name="RFC" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           &lt;element name="UUID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           &lt;element name="PFXPassword" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           &lt;element name="PFX" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelarPFX", propOrder = {
    "usuario",
    "contrasenia",
    "rfc",
    "uuid",
    "pfxPassword",
    "pfx"
})
public class CancelarPFX {

    // Fields are bound directly under FIELD access. propOrder sets the wire order: usuario,
    // contrasenia, RFC, UUID, PFXPassword, PFX.
    protected String usuario;
    protected String contrasenia;
    // The upper-case element names RFC, UUID and PFXPassword come from the explicit names here.
    // Removing them would change the XML to lower-case field names.
    @XmlElement(name = "RFC")
    protected String rfc;
    @XmlElement(name = "UUID")
    protected String uuid;
    @XmlElement(name = "PFXPassword")
    protected String pfxPassword;
    // The PFX bytes travel as base64Binary inside a JAXBElement, so that an absent element is kept
    // distinct from an empty one. Create it with ObjectFactory.createCancelarPFXPFX.
    @XmlElementRef(name = "PFX", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> pfx;

    /**
     * Gets the value of the usuario property.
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
     * Sets the value of the usuario property.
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
     * Gets the value of the contrasenia property.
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
     * Sets the value of the contrasenia property.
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
     * Gets the value of the rfc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRFC() {
        return rfc;
    }

    /**
     * Sets the value of the rfc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRFC(String value) {
        this.rfc = value;
    }

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUUID(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the pfxPassword property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPFXPassword() {
        return pfxPassword;
    }

    /**
     * Sets the value of the pfxPassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPFXPassword(String value) {
        this.pfxPassword = value;
    }

    /**
     * Gets the value of the pfx property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getPFX() {
        // A null return means the PFX element was absent. The raw bytes are in getValue().
        return pfx;
    }

    /**
     * Sets the value of the pfx property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setPFX(JAXBElement<byte[]> value) {
        // The wrapper's QName must be "PFX" with an empty namespace, or it will not bind to this
        // field.
        this.pfx = value;
    }

}
