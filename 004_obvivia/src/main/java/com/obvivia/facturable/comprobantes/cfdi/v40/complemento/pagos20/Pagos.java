package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20;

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
 * Root of the payments complement. With FIELD access JAXB reads and writes the fields directly, so
 * any logic added to these getters or setters is skipped during marshalling and unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"totales", "pago"})
@XmlRootElement(name = "Pagos")
public class Pagos {

    // required only describes the schema. This class accepts a null Totales, and then no Totales
    // element is written.
    @XmlElement(name = "Totales", required = true)
    protected Totales totales;
    @XmlElement(name = "Pago")
    protected List<Pago> pago;
    // Attributes marked required are not enforced here either. A null value is simply left out of
    // the XML.
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    public Totales getTotales() {
        return totales;
    }

    public void setTotales(Totales value) {
        this.totales = value;
    }

    // Returns the live list, created on first use and never null. There is no setter, so payments
    // are added with getPago().add(...). An empty list writes no Pago elements.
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

    // Holds attributes only, so the empty propOrder sets no element order. No sum here is computed
    // from the Pago list. The caller sets each one and must update it whenever payments or their
    // taxes change.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Totales {

        @XmlAttribute(name = "TotalRetencionesIVA")
        protected BigDecimal totalRetencionesIVA;
        @XmlAttribute(name = "TotalRetencionesISR")
        protected BigDecimal totalRetencionesISR;
        @XmlAttribute(name = "TotalRetencionesIEPS")
        protected BigDecimal totalRetencionesIEPS;
        // Each base and its tax amount are set separately. Nothing here derives one from the
        // other.
        @XmlAttribute(name = "TotalTrasladosBaseIVA16")
        protected BigDecimal totalTrasladosBaseIVA16;
        @XmlAttribute(name = "TotalTrasladosImpuestoIVA16")
        protected BigDecimal totalTrasladosImpuestoIVA16;
        @XmlAttribute(name = "TotalTrasladosBaseIVA8")
        protected BigDecimal totalTrasladosBaseIVA8;
        @XmlAttribute(name = "TotalTrasladosImpuestoIVA8")
        protected BigDecimal totalTrasladosImpuestoIVA8;
        @XmlAttribute(name = "TotalTrasladosBaseIVA0")
        protected BigDecimal totalTrasladosBaseIVA0;
        @XmlAttribute(name = "TotalTrasladosImpuestoIVA0")
        protected BigDecimal totalTrasladosImpuestoIVA0;
        // The exempt bucket has a base but no matching tax amount field.
        @XmlAttribute(name = "TotalTrasladosBaseIVAExento")
        protected BigDecimal totalTrasladosBaseIVAExento;
        // This is the only required total. Every other total is optional and omitted when null.
        @XmlAttribute(name = "MontoTotalPagos", required = true)
        protected BigDecimal montoTotalPagos;

        public BigDecimal getTotalRetencionesIVA() {
            return totalRetencionesIVA;
        }

        public void setTotalRetencionesIVA(BigDecimal value) {
            this.totalRetencionesIVA = value;
        }

        public BigDecimal getTotalRetencionesISR() {
            return totalRetencionesISR;
        }

        public void setTotalRetencionesISR(BigDecimal value) {
            this.totalRetencionesISR = value;
        }

        public BigDecimal getTotalRetencionesIEPS() {
            return totalRetencionesIEPS;
        }

        public void setTotalRetencionesIEPS(BigDecimal value) {
            this.totalRetencionesIEPS = value;
        }

        public BigDecimal getTotalTrasladosBaseIVA16() {
            return totalTrasladosBaseIVA16;
        }

        public void setTotalTrasladosBaseIVA16(BigDecimal value) {
            this.totalTrasladosBaseIVA16 = value;
        }

        public BigDecimal getTotalTrasladosImpuestoIVA16() {
            return totalTrasladosImpuestoIVA16;
        }

        public void setTotalTrasladosImpuestoIVA16(BigDecimal value) {
            this.totalTrasladosImpuestoIVA16 = value;
        }

        public BigDecimal getTotalTrasladosBaseIVA8() {
            return totalTrasladosBaseIVA8;
        }

        public void setTotalTrasladosBaseIVA8(BigDecimal value) {
            this.totalTrasladosBaseIVA8 = value;
        }

        public BigDecimal getTotalTrasladosImpuestoIVA8() {
            return totalTrasladosImpuestoIVA8;
        }

        public void setTotalTrasladosImpuestoIVA8(BigDecimal value) {
            this.totalTrasladosImpuestoIVA8 = value;
        }

        public BigDecimal getTotalTrasladosBaseIVA0() {
            return totalTrasladosBaseIVA0;
        }

        public void setTotalTrasladosBaseIVA0(BigDecimal value) {
            this.totalTrasladosBaseIVA0 = value;
        }

        public BigDecimal getTotalTrasladosImpuestoIVA0() {
            return totalTrasladosImpuestoIVA0;
        }

        public void setTotalTrasladosImpuestoIVA0(BigDecimal value) {
            this.totalTrasladosImpuestoIVA0 = value;
        }

        public BigDecimal getTotalTrasladosBaseIVAExento() {
            return totalTrasladosBaseIVAExento;
        }

        public void setTotalTrasladosBaseIVAExento(BigDecimal value) {
            this.totalTrasladosBaseIVAExento = value;
        }

        public BigDecimal getMontoTotalPagos() {
            return montoTotalPagos;
        }

        public void setMontoTotalPagos(BigDecimal value) {
            this.montoTotalPagos = value;
        }
    }

    // One payment. Related documents are written before ImpuestosP, as propOrder lists them.
    // Attribute order is not fixed by it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"doctoRelacionado", "impuestosP"})
    public static class Pago {

        @XmlElement(name = "DoctoRelacionado")
        protected List<DoctoRelacionado> doctoRelacionado;
        @XmlElement(name = "ImpuestosP")
        protected ImpuestosP impuestosP;
        // Written from the calendar's own fields. Any field left undefined, such as the timezone,
        // is left out of the text, so the caller controls the exact form.
        @XmlAttribute(name = "FechaPago", required = true)
        protected XMLGregorianCalendar fechaPago;
        @XmlAttribute(name = "FormaDePagoP", required = true)
        protected String formaDePagoP;
        // CMoneda comes from the v33 package and is shared with it, so a change to that type also
        // changes what this complement accepts and writes.
        @XmlAttribute(name = "MonedaP", required = true)
        protected com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda monedaP;
        // Optional. Nothing here checks it against MonedaP.
        @XmlAttribute(name = "TipoCambioP")
        protected BigDecimal tipoCambioP;
        // BigDecimal keeps its scale when written, so 1500.5 and 1500.50 produce different
        // attribute text. Set the scale before storing.
        @XmlAttribute(name = "Monto", required = true)
        protected BigDecimal monto;
        // The operation, account and bank strings are stored as given. No format or length check
        // is made.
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
        // TipoCadPago, CertPago, CadPago and SelloPago are independent fields. Nothing here
        // requires them to be set together.
        @XmlAttribute(name = "TipoCadPago")
        protected String tipoCadPago;
        // byte[] attributes are written as base64 text and come back decoded. Store raw bytes, not
        // an already encoded string.
        @XmlAttribute(name = "CertPago")
        protected byte[] certPago;
        @XmlAttribute(name = "CadPago")
        protected String cadPago;
        @XmlAttribute(name = "SelloPago")
        protected byte[] selloPago;

        // Live list with the same contract as getPago: never null, no setter, items added in
        // place.
        public List<DoctoRelacionado> getDoctoRelacionado() {
            if (doctoRelacionado == null) {
                doctoRelacionado = new ArrayList<>();
            }
            return this.doctoRelacionado;
        }

        // Null when the payment carries no taxes, and then no ImpuestosP element is written.
        public ImpuestosP getImpuestosP() {
            return impuestosP;
        }

        public void setImpuestosP(ImpuestosP value) {
            this.impuestosP = value;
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

        // Returns the stored array itself, not a copy, so changing it changes this payment.
        public byte[] getCertPago() {
            return certPago;
        }

        // Stores the caller's array without copying, so later changes to it show up here.
        public void setCertPago(byte[] value) {
            this.certPago = value;
        }

        public String getCadPago() {
            return cadPago;
        }

        public void setCadPago(String value) {
            this.cadPago = value;
        }

        // As with getCertPago, the stored array is returned without a copy.
        public byte[] getSelloPago() {
            return selloPago;
        }

        public void setSelloPago(byte[] value) {
            this.selloPago = value;
        }

        // One document settled by this payment. ImpuestosDR is its only child element, and
        // everything else is an attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"impuestosDR"})
        public static class DoctoRelacionado {

            @XmlElement(name = "ImpuestosDR")
            protected ImpuestosDR impuestosDR;
            @XmlAttribute(name = "IdDocumento", required = true)
            protected String idDocumento;
            @XmlAttribute(name = "Serie")
            protected String serie;
            @XmlAttribute(name = "Folio")
            protected String folio;
            // Shares the v33 CMoneda type with MonedaP. Nothing here compares the two.
            @XmlAttribute(name = "MonedaDR", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda monedaDR;
            // Optional and unchecked. A null value writes no EquivalenciaDR attribute.
            @XmlAttribute(name = "EquivalenciaDR")
            protected BigDecimal equivalenciaDR;
            // An unbounded integer, so it cannot overflow, but neither its sign nor its range is
            // checked.
            @XmlAttribute(name = "NumParcialidad", required = true)
            protected BigInteger numParcialidad;
            // The three balances are set independently and never reconciled here, so the caller
            // keeps them consistent. For example, ImpSaldoAnt 1000.00 less ImpPagado 400.00 leaves
            // ImpSaldoInsoluto 600.00.
            @XmlAttribute(name = "ImpSaldoAnt", required = true)
            protected BigDecimal impSaldoAnt;
            @XmlAttribute(name = "ImpPagado", required = true)
            protected BigDecimal impPagado;
            @XmlAttribute(name = "ImpSaldoInsoluto", required = true)
            protected BigDecimal impSaldoInsoluto;
            @XmlAttribute(name = "ObjetoImpDR", required = true)
            protected String objetoImpDR;

            // Null when the document carries no taxes, and then no ImpuestosDR element is written.
            public ImpuestosDR getImpuestosDR() {
                return impuestosDR;
            }

            public void setImpuestosDR(ImpuestosDR value) {
                this.impuestosDR = value;
            }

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

            public BigDecimal getEquivalenciaDR() {
                return equivalenciaDR;
            }

            public void setEquivalenciaDR(BigDecimal value) {
                this.equivalenciaDR = value;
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

            public String getObjetoImpDR() {
                return objetoImpDR;
            }

            public void setObjetoImpDR(String value) {
                this.objetoImpDR = value;
            }

            // RetencionesDR is always written before TrasladosDR. Either may be null and is then
            // omitted.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"retencionesDR", "trasladosDR"})
            public static class ImpuestosDR {

                @XmlElement(name = "RetencionesDR")
                protected RetencionesDR retencionesDR;
                @XmlElement(name = "TrasladosDR")
                protected TrasladosDR trasladosDR;

                public RetencionesDR getRetencionesDR() {
                    return retencionesDR;
                }

                public void setRetencionesDR(RetencionesDR value) {
                    this.retencionesDR = value;
                }

                public TrasladosDR getTrasladosDR() {
                    return trasladosDR;
                }

                public void setTrasladosDR(TrasladosDR value) {
                    this.trasladosDR = value;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"retencionDR"})
                public static class RetencionesDR {

                    @XmlElement(name = "RetencionDR")
                    protected List<RetencionDR> retencionDR;

                    // Live list, created on first use. Withholdings are added through it.
                    public List<RetencionDR> getRetencionDR() {
                        if (retencionDR == null) {
                            retencionDR = new ArrayList<>();
                        }
                        return this.retencionDR;
                    }

                    // Every attribute is required here, unlike TrasladoDR, where the rate and
                    // amount may be absent.
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {})
                    public static class RetencionDR {

                        @XmlAttribute(name = "BaseDR", required = true)
                        protected BigDecimal baseDR;
                        @XmlAttribute(name = "ImpuestoDR", required = true)
                        protected String impuestoDR;
                        // CTipoFactor is the v33 type, shared by all four tax line classes of this
                        // complement.
                        @XmlAttribute(name = "TipoFactorDR", required = true)
                        protected com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor tipoFactorDR;
                        @XmlAttribute(name = "TasaOCuotaDR", required = true)
                        protected BigDecimal tasaOCuotaDR;
                        @XmlAttribute(name = "ImporteDR", required = true)
                        protected BigDecimal importeDR;

                        public BigDecimal getBaseDR() {
                            return baseDR;
                        }

                        public void setBaseDR(BigDecimal value) {
                            this.baseDR = value;
                        }

                        public String getImpuestoDR() {
                            return impuestoDR;
                        }

                        public void setImpuestoDR(String value) {
                            this.impuestoDR = value;
                        }

                        public com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor getTipoFactorDR() {
                            return tipoFactorDR;
                        }

                        public void setTipoFactorDR(com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor value) {
                            this.tipoFactorDR = value;
                        }

                        public BigDecimal getTasaOCuotaDR() {
                            return tasaOCuotaDR;
                        }

                        public void setTasaOCuotaDR(BigDecimal value) {
                            this.tasaOCuotaDR = value;
                        }

                        public BigDecimal getImporteDR() {
                            return importeDR;
                        }

                        public void setImporteDR(BigDecimal value) {
                            this.importeDR = value;
                        }
                    }
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"trasladoDR"})
                public static class TrasladosDR {

                    @XmlElement(name = "TrasladoDR")
                    protected List<TrasladoDR> trasladoDR;

                    // Live list, created on first use. Transfers are added through it.
                    public List<TrasladoDR> getTrasladoDR() {
                        if (trasladoDR == null) {
                            trasladoDR = new ArrayList<>();
                        }
                        return this.trasladoDR;
                    }

                    // TasaOCuotaDR and ImporteDR are optional, so a transfer line may carry a base
                    // and factor with no rate or amount.
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {})
                    public static class TrasladoDR {

                        @XmlAttribute(name = "BaseDR", required = true)
                        protected BigDecimal baseDR;
                        @XmlAttribute(name = "ImpuestoDR", required = true)
                        protected String impuestoDR;
                        @XmlAttribute(name = "TipoFactorDR", required = true)
                        protected com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor tipoFactorDR;
                        @XmlAttribute(name = "TasaOCuotaDR")
                        protected BigDecimal tasaOCuotaDR;
                        @XmlAttribute(name = "ImporteDR")
                        protected BigDecimal importeDR;

                        public BigDecimal getBaseDR() {
                            return baseDR;
                        }

                        public void setBaseDR(BigDecimal value) {
                            this.baseDR = value;
                        }

                        public String getImpuestoDR() {
                            return impuestoDR;
                        }

                        public void setImpuestoDR(String value) {
                            this.impuestoDR = value;
                        }

                        public com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor getTipoFactorDR() {
                            return tipoFactorDR;
                        }

                        public void setTipoFactorDR(com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor value) {
                            this.tipoFactorDR = value;
                        }

                        public BigDecimal getTasaOCuotaDR() {
                            return tasaOCuotaDR;
                        }

                        public void setTasaOCuotaDR(BigDecimal value) {
                            this.tasaOCuotaDR = value;
                        }

                        public BigDecimal getImporteDR() {
                            return importeDR;
                        }

                        public void setImporteDR(BigDecimal value) {
                            this.importeDR = value;
                        }
                    }
                }
            }
        }

        // Payment-level taxes. RetencionesP is written before TrasladosP, and either may be null
        // and omitted.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"retencionesP", "trasladosP"})
        public static class ImpuestosP {

            @XmlElement(name = "RetencionesP")
            protected RetencionesP retencionesP;
            @XmlElement(name = "TrasladosP")
            protected TrasladosP trasladosP;

            public RetencionesP getRetencionesP() {
                return retencionesP;
            }

            public void setRetencionesP(RetencionesP value) {
                this.retencionesP = value;
            }

            public TrasladosP getTrasladosP() {
                return trasladosP;
            }

            public void setTrasladosP(TrasladosP value) {
                this.trasladosP = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"retencionP"})
            public static class RetencionesP {

                @XmlElement(name = "RetencionP")
                protected List<RetencionP> retencionP;

                // Live list, created on first use. Withholdings are added through it.
                public List<RetencionP> getRetencionP() {
                    if (retencionP == null) {
                        retencionP = new ArrayList<>();
                    }
                    return this.retencionP;
                }

                // Carries only the tax and the amount, with no base, rate or factor, unlike
                // TrasladoP.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class RetencionP {

                    @XmlAttribute(name = "ImpuestoP", required = true)
                    protected String impuestoP;
                    @XmlAttribute(name = "ImporteP", required = true)
                    protected BigDecimal importeP;

                    public String getImpuestoP() {
                        return impuestoP;
                    }

                    public void setImpuestoP(String value) {
                        this.impuestoP = value;
                    }

                    public BigDecimal getImporteP() {
                        return importeP;
                    }

                    public void setImporteP(BigDecimal value) {
                        this.importeP = value;
                    }
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"trasladoP"})
            public static class TrasladosP {

                @XmlElement(name = "TrasladoP")
                protected List<TrasladoP> trasladoP;

                // Live list, created on first use. Transfers are added through it.
                public List<TrasladoP> getTrasladoP() {
                    if (trasladoP == null) {
                        trasladoP = new ArrayList<>();
                    }
                    return this.trasladoP;
                }

                // Mirrors TrasladoDR at payment level: rate and amount are optional, while base,
                // tax and factor are required.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class TrasladoP {

                    @XmlAttribute(name = "BaseP", required = true)
                    protected BigDecimal baseP;
                    @XmlAttribute(name = "ImpuestoP", required = true)
                    protected String impuestoP;
                    @XmlAttribute(name = "TipoFactorP", required = true)
                    protected com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor tipoFactorP;
                    @XmlAttribute(name = "TasaOCuotaP")
                    protected BigDecimal tasaOCuotaP;
                    @XmlAttribute(name = "ImporteP")
                    protected BigDecimal importeP;

                    public BigDecimal getBaseP() {
                        return baseP;
                    }

                    public void setBaseP(BigDecimal value) {
                        this.baseP = value;
                    }

                    public String getImpuestoP() {
                        return impuestoP;
                    }

                    public void setImpuestoP(String value) {
                        this.impuestoP = value;
                    }

                    public com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor getTipoFactorP() {
                        return tipoFactorP;
                    }

                    public void setTipoFactorP(com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor value) {
                        this.tipoFactorP = value;
                    }

                    public BigDecimal getTasaOCuotaP() {
                        return tasaOCuotaP;
                    }

                    public void setTasaOCuotaP(BigDecimal value) {
                        this.tasaOCuotaP = value;
                    }

                    public BigDecimal getImporteP() {
                        return importeP;
                    }

                    public void setImporteP(BigDecimal value) {
                        this.importeP = value;
                    }
                }
            }
        }
    }
}
