package com.obvivia.facturable.comprobantes.cfdi.v33;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Only this class is a root element, so nested classes cannot be marshalled alone without a
 * JAXBElement wrapper. Field access means JAXB reads the protected fields directly and bypasses
 * the getters. propOrder fixes the element order in the output. Every element field must be listed
 * in it, or the JAXBContext rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"cfdiRelacionados", "emisor", "receptor", "conceptos", "impuestos", "complemento", "addenda"})
@XmlRootElement(name = "Comprobante")
public class Comprobante {

    // Optional. When null, no CfdiRelacionados element is written at all.
    @XmlElement(name = "CfdiRelacionados")
    protected CfdiRelacionados cfdiRelacionados;
    @XmlElement(name = "Emisor", required = true)
    protected Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Receptor receptor;
    @XmlElement(name = "Conceptos", required = true)
    protected Conceptos conceptos;
    @XmlElement(name = "Impuestos")
    protected Impuestos impuestos;
    @XmlElement(name = "Complemento")
    protected Complemento complemento;
    @XmlElement(name = "Addenda")
    protected Addenda addenda;
    // JAXB does not enforce required when marshalling. A required field left null is simply
    // omitted from the XML, so callers must fill it.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "Serie")
    protected String serie;
    @XmlAttribute(name = "Folio")
    protected String folio;
    // Written in XMLGregorianCalendar's lexical form. Any timezone or fractional seconds set on
    // the value appear in the attribute.
    @XmlAttribute(name = "Fecha", required = true)
    protected XMLGregorianCalendar fecha;
    @XmlAttribute(name = "Sello", required = true)
    protected String sello;
    @XmlAttribute(name = "FormaPago")
    protected String formaPago;
    @XmlAttribute(name = "NoCertificado", required = true)
    protected String noCertificado;
    @XmlAttribute(name = "Certificado", required = true)
    protected String certificado;
    @XmlAttribute(name = "CondicionesDePago")
    protected String condicionesDePago;
    // BigDecimal attributes are printed with their own scale. 100 is written as "100" and 100.50
    // as "100.50". The Jackson DEC serializers do not affect XML, so round before marshalling.
    @XmlAttribute(name = "SubTotal", required = true)
    protected BigDecimal subTotal;
    @XmlAttribute(name = "Descuento")
    protected BigDecimal descuento;
    @XmlAttribute(name = "Moneda", required = true)
    protected CMoneda moneda;
    @XmlAttribute(name = "TipoCambio")
    protected BigDecimal tipoCambio;
    // Stored as given. Nothing in this class derives Total from SubTotal, Descuento or the tax
    // totals.
    @XmlAttribute(name = "Total", required = true)
    protected BigDecimal total;
    @XmlAttribute(name = "TipoDeComprobante", required = true)
    protected CTipoDeComprobante tipoDeComprobante;
    @XmlAttribute(name = "MetodoPago")
    protected CMetodoPago metodoPago;
    @XmlAttribute(name = "LugarExpedicion", required = true)
    protected String lugarExpedicion;
    @XmlAttribute(name = "Confirmacion")
    protected String confirmacion;

    public CfdiRelacionados getCfdiRelacionados() {
        return cfdiRelacionados;
    }

    public void setCfdiRelacionados(CfdiRelacionados value) {
        this.cfdiRelacionados = value;
    }

    public Emisor getEmisor() {
        return emisor;
    }

    public void setEmisor(Emisor value) {
        this.emisor = value;
    }

    public Receptor getReceptor() {
        return receptor;
    }

    public void setReceptor(Receptor value) {
        this.receptor = value;
    }

    public Conceptos getConceptos() {
        return conceptos;
    }

    public void setConceptos(Conceptos value) {
        this.conceptos = value;
    }

    public Impuestos getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(Impuestos value) {
        this.impuestos = value;
    }

    public Complemento getComplemento() {
        return complemento;
    }

    public void setComplemento(Complemento value) {
        this.complemento = value;
    }

    public Addenda getAddenda() {
        return addenda;
    }

    public void setAddenda(Addenda value) {
        this.addenda = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String value) {
        this.folio = value;
    }

    public XMLGregorianCalendar getFecha() {
        return fecha;
    }

    public void setFecha(XMLGregorianCalendar value) {
        this.fecha = value;
    }

    public String getSello() {
        return sello;
    }

    public void setSello(String value) {
        this.sello = value;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String value) {
        this.formaPago = value;
    }

    public String getNoCertificado() {
        return noCertificado;
    }

    public void setNoCertificado(String value) {
        this.noCertificado = value;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String value) {
        this.certificado = value;
    }

    public String getCondicionesDePago() {
        return condicionesDePago;
    }

    public void setCondicionesDePago(String value) {
        this.condicionesDePago = value;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal value) {
        this.subTotal = value;
    }

    public BigDecimal getDescuento() {
        return descuento;
    }

    public void setDescuento(BigDecimal value) {
        this.descuento = value;
    }

    public CMoneda getMoneda() {
        return moneda;
    }

    public void setMoneda(CMoneda value) {
        this.moneda = value;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal value) {
        this.tipoCambio = value;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    public CTipoDeComprobante getTipoDeComprobante() {
        return tipoDeComprobante;
    }

    public void setTipoDeComprobante(CTipoDeComprobante value) {
        this.tipoDeComprobante = value;
    }

    public CMetodoPago getMetodoPago() {
        return metodoPago;
    }

    public void setMetodoPago(CMetodoPago value) {
        this.metodoPago = value;
    }

    public String getLugarExpedicion() {
        return lugarExpedicion;
    }

    public void setLugarExpedicion(String value) {
        this.lugarExpedicion = value;
    }

    public String getConfirmacion() {
        return confirmacion;
    }

    public void setConfirmacion(String value) {
        this.confirmacion = value;
    }

    // An anonymous XML type. TipoRelacion is an attribute of the wrapper and applies to every
    // CfdiRelacionado inside it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"cfdiRelacionado"})
    public static class CfdiRelacionados {

        @XmlElement(name = "CfdiRelacionado")
        protected List<CfdiRelacionado> cfdiRelacionado;
        @XmlAttribute(name = "TipoRelacion", required = true)
        protected String tipoRelacion;

        // A live list, created on first call, with no setter: add items to what is returned. A
        // non-null wrapper with an empty list still writes a CfdiRelacionados element that has no
        // children.
        public List<CfdiRelacionado> getCfdiRelacionado() {
            if (cfdiRelacionado == null) {
                cfdiRelacionado = new ArrayList<>();
            }
            return this.cfdiRelacionado;
        }

        public String getTipoRelacion() {
            return tipoRelacion;
        }

        public void setTipoRelacion(String value) {
            this.tipoRelacion = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class CfdiRelacionado {

            @XmlAttribute(name = "UUID", required = true)
            protected String uuid;

            public String getUUID() {
                return uuid;
            }

            public void setUUID(String value) {
                this.uuid = value;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Emisor {

        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre")
        protected String nombre;
        @XmlAttribute(name = "RegimenFiscal", required = true)
        protected String regimenFiscal;

        public String getRfc() {
            return rfc;
        }

        public void setRfc(String value) {
            this.rfc = value;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String value) {
            this.nombre = value;
        }

        public String getRegimenFiscal() {
            return regimenFiscal;
        }

        public void setRegimenFiscal(String value) {
            this.regimenFiscal = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Receptor {

        @XmlAttribute(name = "Rfc", required = true)
        protected String rfc;
        @XmlAttribute(name = "Nombre")
        protected String nombre;
        @XmlAttribute(name = "ResidenciaFiscal")
        protected CPais residenciaFiscal;
        @XmlAttribute(name = "NumRegIdTrib")
        protected String numRegIdTrib;
        @XmlAttribute(name = "UsoCFDI", required = true)
        protected CUsoCFDI usoCFDI;

        public String getRfc() {
            return rfc;
        }

        public void setRfc(String value) {
            this.rfc = value;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String value) {
            this.nombre = value;
        }

        public CPais getResidenciaFiscal() {
            return residenciaFiscal;
        }

        public void setResidenciaFiscal(CPais value) {
            this.residenciaFiscal = value;
        }

        public String getNumRegIdTrib() {
            return numRegIdTrib;
        }

        public void setNumRegIdTrib(String value) {
            this.numRegIdTrib = value;
        }

        public CUsoCFDI getUsoCFDI() {
            return usoCFDI;
        }

        public void setUsoCFDI(CUsoCFDI value) {
            this.usoCFDI = value;
        }
    }

    // Required by the schema but not checked here. A null conceptos omits the element, and an
    // empty list writes an empty Conceptos element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"concepto"})
    public static class Conceptos {

        @XmlElement(name = "Concepto")
        protected List<Concepto> concepto;

        // A live list created on first call. Callers add concepts to it directly because there is
        // no setter.
        public List<Concepto> getConcepto() {
            if (concepto == null) {
                concepto = new ArrayList<>();
            }
            return this.concepto;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"impuestos", "informacionAduanera", "cuentaPredial", "complementoConcepto", "parte"})
        public static class Concepto {

            // This is Concepto.Impuestos, a separate class from Comprobante.Impuestos. Here
            // Traslados come before Retenciones and each line carries a Base, while the document
            // level uses the reverse order and has no Base.
            @XmlElement(name = "Impuestos")
            protected Impuestos impuestos;
            @XmlElement(name = "InformacionAduanera")
            protected List<InformacionAduanera> informacionAduanera;
            @XmlElement(name = "CuentaPredial")
            protected CuentaPredial cuentaPredial;
            @XmlElement(name = "ComplementoConcepto")
            protected ComplementoConcepto complementoConcepto;
            @XmlElement(name = "Parte")
            protected List<Parte> parte;
            @XmlAttribute(name = "ClaveProdServ", required = true)
            protected String claveProdServ;
            @XmlAttribute(name = "NoIdentificacion")
            protected String noIdentificacion;
            @XmlAttribute(name = "Cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "ClaveUnidad", required = true)
            protected String claveUnidad;
            @XmlAttribute(name = "Unidad")
            protected String unidad;
            @XmlAttribute(name = "Descripcion", required = true)
            protected String descripcion;
            @XmlAttribute(name = "ValorUnitario", required = true)
            protected BigDecimal valorUnitario;
            // Stored as given. Nothing here computes Importe from Cantidad and ValorUnitario.
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;
            @XmlAttribute(name = "Descuento")
            protected BigDecimal descuento;

            public Impuestos getImpuestos() {
                return impuestos;
            }

            public void setImpuestos(Impuestos value) {
                this.impuestos = value;
            }

            // A live list created on first call. Its items are Concepto.InformacionAduanera, not
            // the same-shaped class nested in Parte.
            public List<InformacionAduanera> getInformacionAduanera() {
                if (informacionAduanera == null) {
                    informacionAduanera = new ArrayList<>();
                }
                return this.informacionAduanera;
            }

            public CuentaPredial getCuentaPredial() {
                return cuentaPredial;
            }

            public void setCuentaPredial(CuentaPredial value) {
                this.cuentaPredial = value;
            }

            public ComplementoConcepto getComplementoConcepto() {
                return complementoConcepto;
            }

            public void setComplementoConcepto(ComplementoConcepto value) {
                this.complementoConcepto = value;
            }

            public List<Parte> getParte() {
                if (parte == null) {
                    parte = new ArrayList<>();
                }
                return this.parte;
            }

            public String getClaveProdServ() {
                return claveProdServ;
            }

            public void setClaveProdServ(String value) {
                this.claveProdServ = value;
            }

            public String getNoIdentificacion() {
                return noIdentificacion;
            }

            public void setNoIdentificacion(String value) {
                this.noIdentificacion = value;
            }

            public BigDecimal getCantidad() {
                return cantidad;
            }

            public void setCantidad(BigDecimal value) {
                this.cantidad = value;
            }

            public String getClaveUnidad() {
                return claveUnidad;
            }

            public void setClaveUnidad(String value) {
                this.claveUnidad = value;
            }

            public String getUnidad() {
                return unidad;
            }

            public void setUnidad(String value) {
                this.unidad = value;
            }

            public String getDescripcion() {
                return descripcion;
            }

            public void setDescripcion(String value) {
                this.descripcion = value;
            }

            public BigDecimal getValorUnitario() {
                return valorUnitario;
            }

            public void setValorUnitario(BigDecimal value) {
                this.valorUnitario = value;
            }

            public BigDecimal getImporte() {
                return importe;
            }

            public void setImporte(BigDecimal value) {
                this.importe = value;
            }

            public BigDecimal getDescuento() {
                return descuento;
            }

            public void setDescuento(BigDecimal value) {
                this.descuento = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"traslados", "retenciones"})
            public static class Impuestos {

                @XmlElement(name = "Traslados")
                protected Traslados traslados;
                @XmlElement(name = "Retenciones")
                protected Retenciones retenciones;

                public Traslados getTraslados() {
                    return traslados;
                }

                public void setTraslados(Traslados value) {
                    this.traslados = value;
                }

                public Retenciones getRetenciones() {
                    return retenciones;
                }

                public void setRetenciones(Retenciones value) {
                    this.retenciones = value;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"traslado"})
                public static class Traslados {

                    @XmlElement(name = "Traslado")
                    protected List<Traslado> traslado;

                    public List<Traslado> getTraslado() {
                        if (traslado == null) {
                            traslado = new ArrayList<>();
                        }
                        return this.traslado;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {})
                    public static class Traslado {

                        @XmlAttribute(name = "Base", required = true)
                        protected BigDecimal base;
                        @XmlAttribute(name = "Impuesto", required = true)
                        protected String impuesto;
                        @XmlAttribute(name = "TipoFactor", required = true)
                        protected CTipoFactor tipoFactor;
                        // Kept as text and written verbatim, so "0.160000" keeps six decimals only
                        // if the string has them. In Retencion below it is a BigDecimal and prints
                        // its own scale.
                        @XmlAttribute(name = "TasaOCuota")
                        protected String tasaOCuota;
                        // Optional on a line-level Traslado, whereas the document-level Traslado
                        // requires it.
                        @XmlAttribute(name = "Importe")
                        protected BigDecimal importe;

                        public BigDecimal getBase() {
                            return base;
                        }

                        public void setBase(BigDecimal value) {
                            this.base = value;
                        }

                        public String getImpuesto() {
                            return impuesto;
                        }

                        public void setImpuesto(String value) {
                            this.impuesto = value;
                        }

                        public CTipoFactor getTipoFactor() {
                            return tipoFactor;
                        }

                        public void setTipoFactor(CTipoFactor value) {
                            this.tipoFactor = value;
                        }

                        public String getTasaOCuota() {
                            return tasaOCuota;
                        }

                        public void setTasaOCuota(String value) {
                            this.tasaOCuota = value;
                        }

                        public BigDecimal getImporte() {
                            return importe;
                        }

                        public void setImporte(BigDecimal value) {
                            this.importe = value;
                        }
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"retencion"})
                public static class Retenciones {

                    @XmlElement(name = "Retencion")
                    protected List<Retencion> retencion;

                    public List<Retencion> getRetencion() {
                        if (retencion == null) {
                            retencion = new ArrayList<>();
                        }
                        return this.retencion;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {})
                    public static class Retencion {

                        @XmlAttribute(name = "Base", required = true)
                        protected BigDecimal base;
                        @XmlAttribute(name = "Impuesto", required = true)
                        protected String impuesto;
                        @XmlAttribute(name = "TipoFactor", required = true)
                        protected CTipoFactor tipoFactor;
                        // A BigDecimal here, unlike the String TasaOCuota in Traslado. 0.1 is
                        // written as "0.1" unless its scale is set first.
                        @XmlAttribute(name = "TasaOCuota", required = true)
                        protected BigDecimal tasaOCuota;
                        @XmlAttribute(name = "Importe", required = true)
                        protected BigDecimal importe;

                        public BigDecimal getBase() {
                            return base;
                        }

                        public void setBase(BigDecimal value) {
                            this.base = value;
                        }

                        public String getImpuesto() {
                            return impuesto;
                        }

                        public void setImpuesto(String value) {
                            this.impuesto = value;
                        }

                        public CTipoFactor getTipoFactor() {
                            return tipoFactor;
                        }

                        public void setTipoFactor(CTipoFactor value) {
                            this.tipoFactor = value;
                        }

                        public BigDecimal getTasaOCuota() {
                            return tasaOCuota;
                        }

                        public void setTasaOCuota(BigDecimal value) {
                            this.tasaOCuota = value;
                        }

                        public BigDecimal getImporte() {
                            return importe;
                        }

                        public void setImporte(BigDecimal value) {
                            this.importe = value;
                        }
                    }
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class InformacionAduanera {

                @XmlAttribute(name = "NumeroPedimento", required = true)
                protected String numeroPedimento;

                public String getNumeroPedimento() {
                    return numeroPedimento;
                }

                public void setNumeroPedimento(String value) {
                    this.numeroPedimento = value;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class CuentaPredial {

                @XmlAttribute(name = "Numero", required = true)
                protected String numero;

                public String getNumero() {
                    return numero;
                }

                public void setNumero(String value) {
                    this.numero = value;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"any"})
            public static class ComplementoConcepto {

                // Lax: elements whose root class is known to the JAXBContext become those objects,
                // and the rest become DOM Elements. The list can hold both kinds.
                @XmlAnyElement(lax = true)
                protected List<Object> any;

                public List<Object> getAny() {
                    if (any == null) {
                        any = new ArrayList<>();
                    }
                    return this.any;
                }
            }

            // ValorUnitario and Importe are optional on a part, unlike on the Concepto that
            // contains it.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"informacionAduanera"})
            public static class Parte {

                @XmlElement(name = "InformacionAduanera")
                protected List<InformacionAduanera> informacionAduanera;
                @XmlAttribute(name = "ClaveProdServ", required = true)
                protected String claveProdServ;
                @XmlAttribute(name = "NoIdentificacion")
                protected String noIdentificacion;
                @XmlAttribute(name = "Cantidad", required = true)
                protected BigDecimal cantidad;
                @XmlAttribute(name = "Unidad")
                protected String unidad;
                @XmlAttribute(name = "Descripcion", required = true)
                protected String descripcion;
                @XmlAttribute(name = "ValorUnitario")
                protected BigDecimal valorUnitario;
                @XmlAttribute(name = "Importe")
                protected BigDecimal importe;

                public List<InformacionAduanera> getInformacionAduanera() {
                    if (informacionAduanera == null) {
                        informacionAduanera = new ArrayList<>();
                    }
                    return this.informacionAduanera;
                }

                public String getClaveProdServ() {
                    return claveProdServ;
                }

                public void setClaveProdServ(String value) {
                    this.claveProdServ = value;
                }

                public String getNoIdentificacion() {
                    return noIdentificacion;
                }

                public void setNoIdentificacion(String value) {
                    this.noIdentificacion = value;
                }

                public BigDecimal getCantidad() {
                    return cantidad;
                }

                public void setCantidad(BigDecimal value) {
                    this.cantidad = value;
                }

                public String getUnidad() {
                    return unidad;
                }

                public void setUnidad(String value) {
                    this.unidad = value;
                }

                public String getDescripcion() {
                    return descripcion;
                }

                public void setDescripcion(String value) {
                    this.descripcion = value;
                }

                public BigDecimal getValorUnitario() {
                    return valorUnitario;
                }

                public void setValorUnitario(BigDecimal value) {
                    this.valorUnitario = value;
                }

                public BigDecimal getImporte() {
                    return importe;
                }

                public void setImporte(BigDecimal value) {
                    this.importe = value;
                }

                // A distinct class from Concepto.InformacionAduanera with the same shape.
                // Instances of one cannot be added to the other's list.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class InformacionAduanera {

                    @XmlAttribute(name = "NumeroPedimento", required = true)
                    protected String numeroPedimento;

                    public String getNumeroPedimento() {
                        return numeroPedimento;
                    }

                    public void setNumeroPedimento(String value) {
                        this.numeroPedimento = value;
                    }
                }
            }
        }
    }

    // Document-level taxes. Retenciones come before Traslados here, the reverse of the line-level
    // order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"retenciones", "traslados"})
    public static class Impuestos {

        @XmlElement(name = "Retenciones")
        protected Retenciones retenciones;
        @XmlElement(name = "Traslados")
        protected Traslados traslados;
        // The totals are stored as given and never summed from the lists. With traslados of 16.00
        // and 8.00, TotalImpuestosTrasladados stays null unless it is set to 24.00.
        @XmlAttribute(name = "TotalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;
        @XmlAttribute(name = "TotalImpuestosTrasladados")
        protected BigDecimal totalImpuestosTrasladados;

        public Retenciones getRetenciones() {
            return retenciones;
        }

        public void setRetenciones(Retenciones value) {
            this.retenciones = value;
        }

        public Traslados getTraslados() {
            return traslados;
        }

        public void setTraslados(Traslados value) {
            this.traslados = value;
        }

        public BigDecimal getTotalImpuestosRetenidos() {
            return totalImpuestosRetenidos;
        }

        public void setTotalImpuestosRetenidos(BigDecimal value) {
            this.totalImpuestosRetenidos = value;
        }

        public BigDecimal getTotalImpuestosTrasladados() {
            return totalImpuestosTrasladados;
        }

        public void setTotalImpuestosTrasladados(BigDecimal value) {
            this.totalImpuestosTrasladados = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retencion"})
        public static class Retenciones {

            @XmlElement(name = "Retencion")
            protected List<Retencion> retencion;

            public List<Retencion> getRetencion() {
                if (retencion == null) {
                    retencion = new ArrayList<>();
                }
                return this.retencion;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Retencion {

                // Only Impuesto and Importe exist at this level. There is no Base, TipoFactor or
                // TasaOCuota.
                @XmlAttribute(name = "Impuesto", required = true)
                protected String impuesto;
                @XmlAttribute(name = "Importe", required = true)
                protected BigDecimal importe;

                public String getImpuesto() {
                    return impuesto;
                }

                public void setImpuesto(String value) {
                    this.impuesto = value;
                }

                public BigDecimal getImporte() {
                    return importe;
                }

                public void setImporte(BigDecimal value) {
                    this.importe = value;
                }
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"traslado"})
        public static class Traslados {

            @XmlElement(name = "Traslado")
            protected List<Traslado> traslado;

            public List<Traslado> getTraslado() {
                if (traslado == null) {
                    traslado = new ArrayList<>();
                }
                return this.traslado;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Traslado {

                // Unlike the line-level Traslado, this has no Base, and TasaOCuota and Importe are
                // required.
                @XmlAttribute(name = "Impuesto", required = true)
                protected String impuesto;
                @XmlAttribute(name = "TipoFactor", required = true)
                protected CTipoFactor tipoFactor;
                @XmlAttribute(name = "TasaOCuota", required = true)
                protected String tasaOCuota;
                @XmlAttribute(name = "Importe", required = true)
                protected BigDecimal importe;

                public String getImpuesto() {
                    return impuesto;
                }

                public void setImpuesto(String value) {
                    this.impuesto = value;
                }

                public CTipoFactor getTipoFactor() {
                    return tipoFactor;
                }

                public void setTipoFactor(CTipoFactor value) {
                    this.tipoFactor = value;
                }

                public String getTasaOCuota() {
                    return tasaOCuota;
                }

                public void setTasaOCuota(String value) {
                    this.tasaOCuota = value;
                }

                public BigDecimal getImporte() {
                    return importe;
                }

                public void setImporte(BigDecimal value) {
                    this.importe = value;
                }
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Complemento {

        // Lax: complements whose classes are known to the JAXBContext unmarshal into objects, and
        // any others remain DOM Elements.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<>();
            }
            return this.any;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Addenda {

        // Lax like Complemento. Unknown addenda content stays as DOM Elements in this list.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<>();
            }
            return this.any;
        }
    }
}
