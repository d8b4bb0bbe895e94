package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FechaPorCodigoPostal complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="FechaPorCodigoPostal">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="usuario" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="contrasenia" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FechaPorCodigoPostal", propOrder = {
    "usuario",
    "contrasenia",
    "cp"
})
public class FechaPorCodigoPostal {

    // Field order must match the propOrder list above, since JAXB writes the elements in that
    // sequence and the schema declares them as a strict sequence.
    protected String usuario;
    protected String contrasenia;
    // The Java field is lowercase but the element on the wire is "CP". Renaming the field also
    // means updating propOrder, which names the field and not the XML element.
    @XmlElement(name = "CP")
    protected String cp;

    /**
     * Gets the value of the usuario property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUsuario() {
        // Returns null until the value is set or unmarshalled. JAXB leaves a missing element as
        // null.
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
     * Gets the value of the cp property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCP() {
        // The accessor is named getCP while the field is cp. JAXB reads the field directly under
        // FIELD access, so the getter name does not affect the XML.
        return cp;
    }

    /**
     * Sets the value of the cp property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCP(String value) {
        this.cp = value;
    }

}
