package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access makes JAXB read and write the fields directly. Getters and setters are not used
 * when binding, so logic added to them will not run during marshal or unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"pago"})
@XmlRootElement(name = "Pagos")
public class Pagos {

    // A null or empty list writes no Pago element at all. There is no setter, so callers fill it
    // through getPago().
    @XmlElement(name = "Pago")
    protected List<Pago> pago;
    // required only describes the schema. JAXB does not reject a null version on its own; it
    // simply leaves the attribute out when marshalling unless schema validation is configured.
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    // Creates the list lazily and returns the live list, not a copy, so additions and removals
    // change this object directly.
    public List<Pago> getPago() {
        if (pago == null) {
            pago = new ArrayList<>();
        }
        return this.pago;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    // propOrder fixes element order on output: every DoctoRelacionado is written before any
    // Impuestos, whatever order the lists were filled in.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"doctoRelacionado", "impuestos"})
    public static class Pago {

        @XmlElement(name = "DoctoRelacionado")
        protected List<DoctoRelacionado> doctoRelacionado;
        // This is a list, so a Pago may carry several Impuestos elements, and each one holds at
        // most one Retenciones and one Traslados.
        @XmlElement(name = "Impuestos")
        protected List<Impuestos> impuestos;
        // Undefined calendar fields, such as the timezone, are left out of the written value, so
        // FechaPago shows exactly what was set.
        @XmlAttribute(name = "FechaPago", required = true)
        protected XMLGregorianCalendar fechaPago;
        @XmlAttribute(name = "FormaDePagoP", required = true)
        protected String formaDePagoP;
        @XmlAttribute(name = "MonedaP", required = true)
        protected com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda monedaP;
        // BigDecimal keeps its scale when written: 20.5 and 20.50 produce different attribute
        // text. Set the scale the output needs before assigning.
        @XmlAttribute(name = "TipoCambioP")
        protected BigDecimal tipoCambioP;
        @XmlAttribute(name = "Monto", required = true)
        protected BigDecimal monto;
        @XmlAttribute(name = "NumOperacion")
        protected String numOperacion;
        @XmlAttribute(name = "RfcEmisorCtaOrd")
        protected String rfcEmisorCtaOrd;
        @XmlAttribute(name = "NomBancoOrdExt")
        protected String nomBancoOrdExt;
        @XmlAttribute(name = "CtaOrdenante")
        protected String ctaOrdenante;
        @XmlAttribute(name = "RfcEmisorCtaBen")
        protected String rfcEmisorCtaBen;
        @XmlAttribute(name = "CtaBeneficiario")
        protected String ctaBeneficiario;
        @XmlAttribute(name = "TipoCadPago")
        protected String tipoCadPago;
        // byte[] binds as base64Binary, both here and for SelloPago. The attribute text is base64
        // and the field holds the decoded bytes, so pass raw bytes, not base64 text.
        @XmlAttribute(name = "CertPago")
        protected byte[] certPago;
        @XmlAttribute(name = "CadPago")
        protected String cadPago;
        @XmlAttribute(name = "SelloPago")
        protected byte[] selloPago;

        // Same lazy, live-list contract as getPago(), and getImpuestos() works the same way.
        public List<DoctoRelacionado> getDoctoRelacionado() {
            if (doctoRelacionado == null) {
                doctoRelacionado = new ArrayList<>();
            }
            return this.doctoRelacionado;
        }

        public List<Impuestos> getImpuestos() {
            if (impuestos == null) {
                impuestos = new ArrayList<>();
            }
            return this.impuestos;
        }

        public XMLGregorianCalendar getFechaPago() {
            return fechaPago;
        }

        public void setFechaPago(XMLGregorianCalendar value) {
            this.fechaPago = value;
        }

        public String getFormaDePagoP() {
            return formaDePagoP;
        }

        public void setFormaDePagoP(String value) {
            this.formaDePagoP = value;
        }

        public com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda getMonedaP() {
            return monedaP;
        }

        public void setMonedaP(com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda value) {
            this.monedaP = value;
        }

        public BigDecimal getTipoCambioP() {
            return tipoCambioP;
        }

        public void setTipoCambioP(BigDecimal value) {
            this.tipoCambioP = value;
        }

        public BigDecimal getMonto() {
            return monto;
        }

        public void setMonto(BigDecimal value) {
            this.monto = value;
        }

        public String getNumOperacion() {
            return numOperacion;
        }

        public void setNumOperacion(String value) {
            this.numOperacion = value;
        }

        public String getRfcEmisorCtaOrd() {
            return rfcEmisorCtaOrd;
        }

        public void setRfcEmisorCtaOrd(String value) {
            this.rfcEmisorCtaOrd = value;
        }

        public String getNomBancoOrdExt() {
            return nomBancoOrdExt;
        }

        public void setNomBancoOrdExt(String value) {
            this.nomBancoOrdExt = value;
        }

        public String getCtaOrdenante() {
            return ctaOrdenante;
        }

        public void setCtaOrdenante(String value) {
            this.ctaOrdenante = value;
        }

        public String getRfcEmisorCtaBen() {
            return rfcEmisorCtaBen;
        }

        public void setRfcEmisorCtaBen(String value) {
            this.rfcEmisorCtaBen = value;
        }

        public String getCtaBeneficiario() {
            return ctaBeneficiario;
        }

        public void setCtaBeneficiario(String value) {
            this.ctaBeneficiario = value;
        }

        public String getTipoCadPago() {
            return tipoCadPago;
        }

        public void setTipoCadPago(String value) {
            this.tipoCadPago = value;
        }

        // Returns the stored array itself, so changing its contents changes what will be
        // marshalled.
        public byte[] getCertPago() {
            return certPago;
        }

        public void setCertPago(byte[] value) {
            this.certPago = value;
        }

        public String getCadPago() {
            return cadPago;
        }

        public void setCadPago(String value) {
            this.cadPago = value;
        }

        public byte[] getSelloPago() {
            return selloPago;
        }

        public void setSelloPago(byte[] value) {
            this.selloPago = value;
        }

        // This type has attributes only, and the empty propOrder means there is no child element
        // order to keep.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class DoctoRelacionado {

            @XmlAttribute(name = "IdDocumento", required = true)
            protected String idDocumento;
            @XmlAttribute(name = "Serie")
            protected String serie;
            @XmlAttribute(name = "Folio")
            protected String folio;
            @XmlAttribute(name = "MonedaDR", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda monedaDR;
            @XmlAttribute(name = "TipoCambioDR")
            protected BigDecimal tipoCambioDR;
            @XmlAttribute(name = "MetodoDePagoDR", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago metodoDePagoDR;
            // Stored as a BigInteger, so any number of digits binds without overflow. A null value
            // leaves the attribute out.
            @XmlAttribute(name = "NumParcialidad")
            protected BigInteger numParcialidad;
            // These three amounts are optional, and null leaves each attribute out of the output.
            @XmlAttribute(name = "ImpSaldoAnt")
            protected BigDecimal impSaldoAnt;
            @XmlAttribute(name = "ImpPagado")
            protected BigDecimal impPagado;
            @XmlAttribute(name = "ImpSaldoInsoluto")
            protected BigDecimal impSaldoInsoluto;

            public String getIdDocumento() {
                return idDocumento;
            }

            public void setIdDocumento(String value) {
                this.idDocumento = value;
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

            public com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda getMonedaDR() {
                return monedaDR;
            }

            public void setMonedaDR(com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda value) {
                this.monedaDR = value;
            }

            public BigDecimal getTipoCambioDR() {
                return tipoCambioDR;
            }

            public void setTipoCambioDR(BigDecimal value) {
                this.tipoCambioDR = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago getMetodoDePagoDR() {
                return metodoDePagoDR;
            }

            public void setMetodoDePagoDR(com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago value) {
                this.metodoDePagoDR = value;
            }

            public BigInteger getNumParcialidad() {
                return numParcialidad;
            }

            public void setNumParcialidad(BigInteger value) {
                this.numParcialidad = value;
            }

            public BigDecimal getImpSaldoAnt() {
                return impSaldoAnt;
            }

            public void setImpSaldoAnt(BigDecimal value) {
                this.impSaldoAnt = value;
            }

            public BigDecimal getImpPagado() {
                return impPagado;
            }

            public void setImpPagado(BigDecimal value) {
                this.impPagado = value;
            }

            public BigDecimal getImpSaldoInsoluto() {
                return impSaldoInsoluto;
            }

            public void setImpSaldoInsoluto(BigDecimal value) {
                this.impSaldoInsoluto = value;
            }
        }

        // Retenciones is written before Traslados on output. Both are single optional children,
        // and null means the element is absent.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retenciones", "traslados"})
        public static class Impuestos {

            @XmlElement(name = "Retenciones")
            protected Retenciones retenciones;
            @XmlElement(name = "Traslados")
            protected Traslados traslados;
            @XmlAttribute(name = "TotalImpuestosRetenidos")
            protected BigDecimal totalImpuestosRetenidos;
            @XmlAttribute(name = "TotalImpuestosTrasladados")
            protected BigDecimal totalImpuestosTrasladados;

            // Unlike the list getters, this returns null when no Retenciones was set, so callers
            // must check before use.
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

            // This wrapper holds only the Retencion list. Once set on Impuestos, an empty wrapper
            // still marshals as an empty Retenciones element.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"retencion"})
            public static class Retenciones {

                @XmlElement(name = "Retencion")
                protected List<Retencion> retencion;

                // Lazy, live list: add entries through this getter, since there is no setter.
                public List<Retencion> getRetencion() {
                    if (retencion == null) {
                        retencion = new ArrayList<>();
                    }
                    return this.retencion;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class Retencion {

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

            // Same shape as Retenciones: a wrapper whose only content is the Traslado list,
            // created lazily by getTraslado().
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

                    @XmlAttribute(name = "Impuesto", required = true)
                    protected String impuesto;
                    @XmlAttribute(name = "TipoFactor", required = true)
                    protected com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor tipoFactor;
                    // Written with the value's own scale, as with the other BigDecimal attributes,
                    // so 0.160000 and 0.16 give different text.
                    @XmlAttribute(name = "TasaOCuota", required = true)
                    protected BigDecimal tasaOCuota;
                    @XmlAttribute(name = "Importe", required = true)
                    protected BigDecimal importe;

                    public String getImpuesto() {
                        return impuesto;
                    }

                    public void setImpuesto(String value) {
                        this.impuesto = value;
                    }

                    public com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor getTipoFactor() {
                        return tipoFactor;
                    }

                    public void setTipoFactor(com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor value) {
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
    }
}
