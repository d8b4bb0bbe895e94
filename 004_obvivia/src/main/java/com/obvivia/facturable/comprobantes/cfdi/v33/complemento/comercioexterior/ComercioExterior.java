package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound by field, so JAXB reads and writes the fields directly and the getters and setters do not
 * run during marshalling or unmarshalling. propOrder fixes the output order of child elements as
 * Emisor, Propietario, Receptor, Destinatario, then Mercancias. Every field annotated as an
 * element must appear in that list, or JAXB rejects the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "propietario", "receptor", "destinatario", "mercancias"})
@XmlRootElement(name = "ComercioExterior")
public class ComercioExterior {

    @XmlElement(name = "Emisor")
    protected Emisor emisor;
    // Repeating element with no setter. Callers add entries to the list returned by
    // getPropietario, and a null or empty list writes no Propietario element.
    @XmlElement(name = "Propietario")
    protected List<Propietario> propietario;
    @XmlElement(name = "Receptor")
    protected Receptor receptor;
    @XmlElement(name = "Destinatario")
    protected List<Destinatario> destinatario;
    @XmlElement(name = "Mercancias")
    protected Mercancias mercancias;
    // required only marks the attribute in the schema model. A null value is left out on output,
    // not rejected, unless a schema is set for validation.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "MotivoTraslado")
    protected String motivoTraslado;
    @XmlAttribute(name = "TipoOperacion", required = true)
    protected String tipoOperacion;
    // Limited to the CClavePedimento constants. Null leaves the attribute out.
    @XmlAttribute(name = "ClaveDePedimento")
    protected CClavePedimento claveDePedimento;
    // Integer rather than int so the attribute can be absent. This also holds for Subdivision:
    // null omits it, while 0 is written as "0".
    @XmlAttribute(name = "CertificadoOrigen")
    protected Integer certificadoOrigen;
    @XmlAttribute(name = "NumCertificadoOrigen")
    protected String numCertificadoOrigen;
    @XmlAttribute(name = "NumeroExportadorConfiable")
    protected String numeroExportadorConfiable;
    @XmlAttribute(name = "Incoterm")
    protected CINCOTERM incoterm;
    @XmlAttribute(name = "Subdivision")
    protected Integer subdivision;
    @XmlAttribute(name = "Observaciones")
    protected String observaciones;
    // BigDecimal keeps the scale it was set with, so 19.5 and 19.50 produce different attribute
    // text. This applies to TotalUSD too, so set the scale before assigning if a fixed number of
    // decimals is needed.
    @XmlAttribute(name = "TipoCambioUSD")
    protected BigDecimal tipoCambioUSD;
    @XmlAttribute(name = "TotalUSD")
    protected BigDecimal totalUSD;

    public Emisor getEmisor() {
        return emisor;
    }

    public void setEmisor(Emisor value) {
        this.emisor = value;
    }

    // Creates the list on first call and returns the live instance, never a copy and never null.
    // Whatever is added through it is what gets marshalled.
    public List<Propietario> getPropietario() {
        if (propietario == null) {
            propietario = new ArrayList<>();
        }
        return this.propietario;
    }

    public Receptor getReceptor() {
        return receptor;
    }

    public void setReceptor(Receptor value) {
        this.receptor = value;
    }

    // Same live-list contract as getPropietario: created lazily, never null, and additions are
    // marshalled in list order.
    public List<Destinatario> getDestinatario() {
        if (destinatario == null) {
            destinatario = new ArrayList<>();
        }
        return this.destinatario;
    }

    public Mercancias getMercancias() {
        return mercancias;
    }

    public void setMercancias(Mercancias value) {
        this.mercancias = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getMotivoTraslado() {
        return motivoTraslado;
    }

    public void setMotivoTraslado(String value) {
        this.motivoTraslado = value;
    }

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public void setTipoOperacion(String value) {
        this.tipoOperacion = value;
    }

    public CClavePedimento getClaveDePedimento() {
        return claveDePedimento;
    }

    public void setClaveDePedimento(CClavePedimento value) {
        this.claveDePedimento = value;
    }

    public Integer getCertificadoOrigen() {
        return certificadoOrigen;
    }

    public void setCertificadoOrigen(Integer value) {
        this.certificadoOrigen = value;
    }

    public String getNumCertificadoOrigen() {
        return numCertificadoOrigen;
    }

    public void setNumCertificadoOrigen(String value) {
        this.numCertificadoOrigen = value;
    }

    public String getNumeroExportadorConfiable() {
        return numeroExportadorConfiable;
    }

    public void setNumeroExportadorConfiable(String value) {
        this.numeroExportadorConfiable = value;
    }

    public CINCOTERM getIncoterm() {
        return incoterm;
    }

    public void setIncoterm(CINCOTERM value) {
        this.incoterm = value;
    }

    public Integer getSubdivision() {
        return subdivision;
    }

    public void setSubdivision(Integer value) {
        this.subdivision = value;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String value) {
        this.observaciones = value;
    }

    public BigDecimal getTipoCambioUSD() {
        return tipoCambioUSD;
    }

    public void setTipoCambioUSD(BigDecimal value) {
        this.tipoCambioUSD = value;
    }

    public BigDecimal getTotalUSD() {
        return totalUSD;
    }

    public void setTotalUSD(BigDecimal value) {
        this.totalUSD = value;
    }

    // Emisor.Domicilio is a separate type from the Receptor and Destinatario Domicilio classes
    // despite the shared simple name. Import or qualify the intended outer class.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"domicilio"})
    public static class Emisor {

        @XmlElement(name = "Domicilio")
        protected Domicilio domicilio;
        @XmlAttribute(name = "Curp")
        protected String curp;

        public Domicilio getDomicilio() {
            return domicilio;
        }

        public void setDomicilio(Domicilio value) {
            this.domicilio = value;
        }

        public String getCurp() {
            return curp;
        }

        public void setCurp(String value) {
            this.curp = value;
        }

        // propOrder is empty because this type has attributes only and no child elements to order.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Domicilio {

            @XmlAttribute(name = "Calle", required = true)
            protected String calle;
            @XmlAttribute(name = "NumeroExterior")
            protected String numeroExterior;
            @XmlAttribute(name = "NumeroInterior")
            protected String numeroInterior;
            @XmlAttribute(name = "Colonia")
            protected String colonia;
            @XmlAttribute(name = "Localidad")
            protected String localidad;
            @XmlAttribute(name = "Referencia")
            protected String referencia;
            @XmlAttribute(name = "Municipio")
            protected String municipio;
            // Estado here is typed by the CEstado catalogue, unlike the Receptor and Destinatario
            // addresses, which take a plain string. A value outside the enum cannot be set.
            @XmlAttribute(name = "Estado", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CEstado estado;
            @XmlAttribute(name = "Pais", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
            @XmlAttribute(name = "CodigoPostal", required = true)
            protected String codigoPostal;

            public String getCalle() {
                return calle;
            }

            public void setCalle(String value) {
                this.calle = value;
            }

            public String getNumeroExterior() {
                return numeroExterior;
            }

            public void setNumeroExterior(String value) {
                this.numeroExterior = value;
            }

            public String getNumeroInterior() {
                return numeroInterior;
            }

            public void setNumeroInterior(String value) {
                this.numeroInterior = value;
            }

            public String getColonia() {
                return colonia;
            }

            public void setColonia(String value) {
                this.colonia = value;
            }

            public String getLocalidad() {
                return localidad;
            }

            public void setLocalidad(String value) {
                this.localidad = value;
            }

            public String getReferencia() {
                return referencia;
            }

            public void setReferencia(String value) {
                this.referencia = value;
            }

            public String getMunicipio() {
                return municipio;
            }

            public void setMunicipio(String value) {
                this.municipio = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CEstado getEstado() {
                return estado;
            }

            public void setEstado(com.obvivia.facturable.comprobantes.cfdi.v33.CEstado value) {
                this.estado = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                return pais;
            }

            public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.pais = value;
            }

            public String getCodigoPostal() {
                return codigoPostal;
            }

            public void setCodigoPostal(String value) {
                this.codigoPostal = value;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Propietario {

        @XmlAttribute(name = "NumRegIdTrib", required = true)
        protected String numRegIdTrib;
        @XmlAttribute(name = "ResidenciaFiscal", required = true)
        protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscal;

        public String getNumRegIdTrib() {
            return numRegIdTrib;
        }

        public void setNumRegIdTrib(String value) {
            this.numRegIdTrib = value;
        }

        public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscal() {
            return residenciaFiscal;
        }

        public void setResidenciaFiscal(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
            this.residenciaFiscal = value;
        }
    }

    // Receptor has a single optional Domicilio element. Its Domicilio class differs from Emisor's
    // in the type of Estado, so moving an address between them means copying each attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"domicilio"})
    public static class Receptor {

        @XmlElement(name = "Domicilio")
        protected Domicilio domicilio;
        @XmlAttribute(name = "NumRegIdTrib")
        protected String numRegIdTrib;

        public Domicilio getDomicilio() {
            return domicilio;
        }

        public void setDomicilio(Domicilio value) {
            this.domicilio = value;
        }

        public String getNumRegIdTrib() {
            return numRegIdTrib;
        }

        public void setNumRegIdTrib(String value) {
            this.numRegIdTrib = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Domicilio {

            @XmlAttribute(name = "Calle", required = true)
            protected String calle;
            @XmlAttribute(name = "NumeroExterior")
            protected String numeroExterior;
            @XmlAttribute(name = "NumeroInterior")
            protected String numeroInterior;
            @XmlAttribute(name = "Colonia")
            protected String colonia;
            @XmlAttribute(name = "Localidad")
            protected String localidad;
            @XmlAttribute(name = "Referencia")
            protected String referencia;
            @XmlAttribute(name = "Municipio")
            protected String municipio;
            // Free-text Estado; nothing in this class checks it against a catalogue.
            @XmlAttribute(name = "Estado", required = true)
            protected String estado;
            @XmlAttribute(name = "Pais", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
            @XmlAttribute(name = "CodigoPostal", required = true)
            protected String codigoPostal;

            public String getCalle() {
                return calle;
            }

            public void setCalle(String value) {
                this.calle = value;
            }

            public String getNumeroExterior() {
                return numeroExterior;
            }

            public void setNumeroExterior(String value) {
                this.numeroExterior = value;
            }

            public String getNumeroInterior() {
                return numeroInterior;
            }

            public void setNumeroInterior(String value) {
                this.numeroInterior = value;
            }

            public String getColonia() {
                return colonia;
            }

            public void setColonia(String value) {
                this.colonia = value;
            }

            public String getLocalidad() {
                return localidad;
            }

            public void setLocalidad(String value) {
                this.localidad = value;
            }

            public String getReferencia() {
                return referencia;
            }

            public void setReferencia(String value) {
                this.referencia = value;
            }

            public String getMunicipio() {
                return municipio;
            }

            public void setMunicipio(String value) {
                this.municipio = value;
            }

            public String getEstado() {
                return estado;
            }

            public void setEstado(String value) {
                this.estado = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                return pais;
            }

            public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.pais = value;
            }

            public String getCodigoPostal() {
                return codigoPostal;
            }

            public void setCodigoPostal(String value) {
                this.codigoPostal = value;
            }
        }
    }

    // A Destinatario may carry several Domicilio elements, all reached through the live list from
    // getDomicilio. There is no setter for a single address.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"domicilio"})
    public static class Destinatario {

        @XmlElement(name = "Domicilio")
        protected List<Domicilio> domicilio;
        @XmlAttribute(name = "NumRegIdTrib")
        protected String numRegIdTrib;
        @XmlAttribute(name = "Nombre")
        protected String nombre;

        // Created on first call and never null. An empty list writes no Domicilio element.
        public List<Domicilio> getDomicilio() {
            if (domicilio == null) {
                domicilio = new ArrayList<>();
            }
            return this.domicilio;
        }

        public String getNumRegIdTrib() {
            return numRegIdTrib;
        }

        public void setNumRegIdTrib(String value) {
            this.numRegIdTrib = value;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String value) {
            this.nombre = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Domicilio {

            @XmlAttribute(name = "Calle", required = true)
            protected String calle;
            @XmlAttribute(name = "NumeroExterior")
            protected String numeroExterior;
            @XmlAttribute(name = "NumeroInterior")
            protected String numeroInterior;
            @XmlAttribute(name = "Colonia")
            protected String colonia;
            @XmlAttribute(name = "Localidad")
            protected String localidad;
            @XmlAttribute(name = "Referencia")
            protected String referencia;
            @XmlAttribute(name = "Municipio")
            protected String municipio;
            @XmlAttribute(name = "Estado", required = true)
            protected String estado;
            @XmlAttribute(name = "Pais", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
            @XmlAttribute(name = "CodigoPostal", required = true)
            protected String codigoPostal;

            public String getCalle() {
                return calle;
            }

            public void setCalle(String value) {
                this.calle = value;
            }

            public String getNumeroExterior() {
                return numeroExterior;
            }

            public void setNumeroExterior(String value) {
                this.numeroExterior = value;
            }

            public String getNumeroInterior() {
                return numeroInterior;
            }

            public void setNumeroInterior(String value) {
                this.numeroInterior = value;
            }

            public String getColonia() {
                return colonia;
            }

            public void setColonia(String value) {
                this.colonia = value;
            }

            public String getLocalidad() {
                return localidad;
            }

            public void setLocalidad(String value) {
                this.localidad = value;
            }

            public String getReferencia() {
                return referencia;
            }

            public void setReferencia(String value) {
                this.referencia = value;
            }

            public String getMunicipio() {
                return municipio;
            }

            public void setMunicipio(String value) {
                this.municipio = value;
            }

            public String getEstado() {
                return estado;
            }

            public void setEstado(String value) {
                this.estado = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                return pais;
            }

            public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.pais = value;
            }

            public String getCodigoPostal() {
                return codigoPostal;
            }

            public void setCodigoPostal(String value) {
                this.codigoPostal = value;
            }
        }
    }

    // Wrapper element whose only content is the repeated Mercancia list.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"mercancia"})
    public static class Mercancias {

        @XmlElement(name = "Mercancia")
        protected List<Mercancia> mercancia;

        // Live list, created on first call. Items are written in list order, and an empty list
        // leaves Mercancias with no children.
        public List<Mercancia> getMercancia() {
            if (mercancia == null) {
                mercancia = new ArrayList<>();
            }
            return this.mercancia;
        }

        // One goods line. NoIdentificacion and ValorDolares are the required attributes. The
        // customs fraction, quantity, unit and unit value are optional and may each be null on
        // their own.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"descripcionesEspecificas"})
        public static class Mercancia {

            @XmlElement(name = "DescripcionesEspecificas")
            protected List<DescripcionesEspecificas> descripcionesEspecificas;
            @XmlAttribute(name = "NoIdentificacion", required = true)
            protected String noIdentificacion;
            @XmlAttribute(name = "FraccionArancelaria")
            protected String fraccionArancelaria;
            // Like the other BigDecimal attributes, the customs quantity and values keep their
            // assigned scale in the output text.
            @XmlAttribute(name = "CantidadAduana")
            protected BigDecimal cantidadAduana;
            @XmlAttribute(name = "UnidadAduana")
            protected String unidadAduana;
            @XmlAttribute(name = "ValorUnitarioAduana")
            protected BigDecimal valorUnitarioAduana;
            @XmlAttribute(name = "ValorDolares", required = true)
            protected BigDecimal valorDolares;

            // Live list, never null. Entries are written as DescripcionesEspecificas elements in
            // list order, and an empty list writes none.
            public List<DescripcionesEspecificas> getDescripcionesEspecificas() {
                if (descripcionesEspecificas == null) {
                    descripcionesEspecificas = new ArrayList<>();
                }
                return this.descripcionesEspecificas;
            }

            public String getNoIdentificacion() {
                return noIdentificacion;
            }

            public void setNoIdentificacion(String value) {
                this.noIdentificacion = value;
            }

            public String getFraccionArancelaria() {
                return fraccionArancelaria;
            }

            public void setFraccionArancelaria(String value) {
                this.fraccionArancelaria = value;
            }

            public BigDecimal getCantidadAduana() {
                return cantidadAduana;
            }

            public void setCantidadAduana(BigDecimal value) {
                this.cantidadAduana = value;
            }

            public String getUnidadAduana() {
                return unidadAduana;
            }

            public void setUnidadAduana(String value) {
                this.unidadAduana = value;
            }

            public BigDecimal getValorUnitarioAduana() {
                return valorUnitarioAduana;
            }

            public void setValorUnitarioAduana(BigDecimal value) {
                this.valorUnitarioAduana = value;
            }

            public BigDecimal getValorDolares() {
                return valorDolares;
            }

            public void setValorDolares(BigDecimal value) {
                this.valorDolares = value;
            }

            // Attributes only, so propOrder is empty. Marca is the one required attribute, and the
            // rest may stay null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class DescripcionesEspecificas {

                @XmlAttribute(name = "Marca", required = true)
                protected String marca;
                @XmlAttribute(name = "Modelo")
                protected String modelo;
                @XmlAttribute(name = "SubModelo")
                protected String subModelo;
                @XmlAttribute(name = "NumeroSerie")
                protected String numeroSerie;

                public String getMarca() {
                    return marca;
                }

                public void setMarca(String value) {
                    this.marca = value;
                }

                public String getModelo() {
                    return modelo;
                }

                public void setModelo(String value) {
                    this.modelo = value;
                }

                public String getSubModelo() {
                    return subModelo;
                }

                public void setSubModelo(String value) {
                    this.subModelo = value;
                }

                public String getNumeroSerie() {
                    return numeroSerie;
                }

                public void setNumeroSerie(String value) {
                    this.numeroSerie = value;
                }
            }
        }
    }
}
