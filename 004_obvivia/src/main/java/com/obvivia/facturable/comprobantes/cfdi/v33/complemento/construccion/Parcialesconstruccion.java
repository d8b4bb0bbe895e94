package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://parcialesconstruccion.gob.mx/II}Inmueble"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" fixed="1.0" />
 *       &lt;attribute name="NumPerLicoAut" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "inmueble"
})
@XmlRootElement(name = "parcialesconstruccion")
public class Parcialesconstruccion {

    // Required by the schema, but JAXB does not enforce required=true while marshalling; a null
    // here just drops the element.
    @XmlElement(name = "Inmueble", required = true)
    protected Parcialesconstruccion.Inmueble inmueble;
    // The field stays null until set, so marshalling omits the attribute even though getVersion
    // reports "1.0".
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    // Required with no default; the getter returns null until a value is set.
    @XmlAttribute(name = "NumPerLicoAut", required = true)
    protected String numPerLicoAut;

    /**
     * Gets the value of the inmueble property.
     * 
     * @return
     *     possible object is
     *     {@link Parcialesconstruccion.Inmueble }
     *     
     */
    public Parcialesconstruccion.Inmueble getInmueble() {
        return inmueble;
    }

    /**
     * Sets the value of the inmueble property.
     * 
     * @param value
     *     allowed object is
     *     {@link Parcialesconstruccion.Inmueble }
     *     
     */
    public void setInmueble(Parcialesconstruccion.Inmueble value) {
        this.inmueble = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        // A null field is read as the fixed schema value "1.0", so callers never see null here.
        // The default lives only in the getter, not in the field that JAXB writes.
        if (version == null) {
            return "1.0";
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        // Any string is stored as given; the schema fixes the value at "1.0", but this setter does
        // not check it.
        this.version = value;
    }

    /**
     * Gets the value of the numPerLicoAut property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumPerLicoAut() {
        return numPerLicoAut;
    }

    /**
     * Sets the value of the numPerLicoAut property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumPerLicoAut(String value) {
        this.numPerLicoAut = value;
    }


    /**
     * <p>Java class anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="Calle" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="NoExterior" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="NoInterior" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Colonia" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Localidad" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Referencia" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Municipio" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Estado" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="CodigoPostal" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Inmueble {

        /**
         * Calle, Municipio, Estado and CodigoPostal are required by the schema; the other address
         * attributes are optional and are left out when null.
         */
        @XmlAttribute(name = "Calle", required = true)
        protected String calle;
        @XmlAttribute(name = "NoExterior")
        protected String noExterior;
        @XmlAttribute(name = "NoInterior")
        protected String noInterior;
        @XmlAttribute(name = "Colonia")
        protected String colonia;
        @XmlAttribute(name = "Localidad")
        protected String localidad;
        @XmlAttribute(name = "Referencia")
        protected String referencia;
        @XmlAttribute(name = "Municipio", required = true)
        protected String municipio;
        @XmlAttribute(name = "Estado", required = true)
        protected String estado;
        @XmlAttribute(name = "CodigoPostal", required = true)
        protected String codigoPostal;

        /**
         * Gets the value of the calle property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCalle() {
            // Returns null when unset; no default applies to any Inmueble attribute.
            return calle;
        }

        /**
         * Sets the value of the calle property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCalle(String value) {
            this.calle = value;
        }

        /**
         * Gets the value of the noExterior property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNoExterior() {
            return noExterior;
        }

        /**
         * Sets the value of the noExterior property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNoExterior(String value) {
            this.noExterior = value;
        }

        /**
         * Gets the value of the noInterior property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNoInterior() {
            return noInterior;
        }

        /**
         * Sets the value of the noInterior property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNoInterior(String value) {
            this.noInterior = value;
        }

        /**
         * Gets the value of the colonia property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getColonia() {
            return colonia;
        }

        /**
         * Sets the value of the colonia property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setColonia(String value) {
            this.colonia = value;
        }

        /**
         * Gets the value of the localidad property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getLocalidad() {
            return localidad;
        }

        /**
         * Sets the value of the localidad property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setLocalidad(String value) {
            this.localidad = value;
        }

        /**
         * Gets the value of the referencia property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getReferencia() {
            return referencia;
        }

        /**
         * Sets the value of the referencia property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setReferencia(String value) {
            this.referencia = value;
        }

        /**
         * Gets the value of the municipio property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMunicipio() {
            return municipio;
        }

        /**
         * Sets the value of the municipio property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMunicipio(String value) {
            this.municipio = value;
        }

        /**
         * Gets the value of the estado property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEstado() {
            return estado;
        }

        /**
         * Sets the value of the estado property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEstado(String value) {
            this.estado = value;
        }

        /**
         * Gets the value of the codigoPostal property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCodigoPostal() {
            // CodigoPostal is kept as a String, so leading zeros survive the round trip.
            return codigoPostal;
        }

        /**
         * Sets the value of the codigoPostal property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCodigoPostal(String value) {
            this.codigoPostal = value;
        }

    }

}
