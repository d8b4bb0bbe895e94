package com.obvivia.facturable.comprobantes.cfdi.retenciones;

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
 * FIELD access means JAXB reads and writes the fields directly and ignores the getters and
 * setters. An accessor's spelling, such as getUUID or getISRCorrespondiente, therefore has no
 * effect on the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"cfdiRetenRelacionados", "emisor", "receptor", "periodo", "totales", "complemento", "addenda"})
@XmlRootElement(name = "Retenciones")
public class Retenciones {

    // Optional: a null field is simply left out of the output.
    @XmlElement(name = "CfdiRetenRelacionados")
    protected CfdiRetenRelacionados cfdiRetenRelacionados;
    // required only shapes a generated schema. Marshalling a null here still omits the element
    // silently, so a missing element is caught only by schema validation.
    @XmlElement(name = "Emisor", required = true)
    protected Emisor emisor;
    @XmlElement(name = "Receptor", required = true)
    protected Receptor receptor;
    @XmlElement(name = "Periodo", required = true)
    protected Periodo periodo;
    @XmlElement(name = "Totales", required = true)
    protected Totales totales;
    @XmlElement(name = "Complemento")
    protected Complemento complemento;
    @XmlElement(name = "Addenda")
    protected Addenda addenda;
    // Attributes come from these fields, and propOrder does not govern their order. A null
    // attribute is omitted whether it is required or not.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "FolioInt")
    protected String folioInt;
    @XmlAttribute(name = "Sello", required = true)
    protected String sello;
    @XmlAttribute(name = "NoCertificado", required = true)
    protected String noCertificado;
    @XmlAttribute(name = "Certificado", required = true)
    protected String certificado;
    // Written in the calendar's own lexical form, so whatever timezone and fractional seconds it
    // carries appear in FechaExp.
    @XmlAttribute(name = "FechaExp", required = true)
    protected XMLGregorianCalendar fechaExp;
    @XmlAttribute(name = "LugarExpRetenc", required = true)
    protected String lugarExpRetenc;
    @XmlAttribute(name = "CveRetenc", required = true)
    protected String cveRetenc;
    @XmlAttribute(name = "DescRetenc")
    protected String descRetenc;

    public CfdiRetenRelacionados getCfdiRetenRelacionados() {
        return cfdiRetenRelacionados;
    }

    public void setCfdiRetenRelacionados(CfdiRetenRelacionados value) {
        this.cfdiRetenRelacionados = value;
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

    public Periodo getPeriodo() {
        return periodo;
    }

    public void setPeriodo(Periodo value) {
        this.periodo = value;
    }

    public Totales getTotales() {
        return totales;
    }

    public void setTotales(Totales value) {
        this.totales = value;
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

    public String getFolioInt() {
        return folioInt;
    }

    public void setFolioInt(String value) {
        this.folioInt = value;
    }

    public String getSello() {
        return sello;
    }

    public void setSello(String value) {
        this.sello = value;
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

    public XMLGregorianCalendar getFechaExp() {
        return fechaExp;
    }

    public void setFechaExp(XMLGregorianCalendar value) {
        this.fechaExp = value;
    }

    public String getLugarExpRetenc() {
        return lugarExpRetenc;
    }

    public void setLugarExpRetenc(String value) {
        this.lugarExpRetenc = value;
    }

    public String getCveRetenc() {
        return cveRetenc;
    }

    public void setCveRetenc(String value) {
        this.cveRetenc = value;
    }

    public String getDescRetenc() {
        return descRetenc;
    }

    public void setDescRetenc(String value) {
        this.descRetenc = value;
    }

    // Nested types are static so that JAXB can build them through their implicit no-argument
    // constructor. The empty propOrder leaves child order unspecified, and this type has
    // attributes only.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class CfdiRetenRelacionados {

        @XmlAttribute(name = "TipoRelacion", required = true)
        protected String tipoRelacion;
        @XmlAttribute(name = "UUID", required = true)
        protected String uuid;

        public String getTipoRelacion() {
            return tipoRelacion;
        }

        public void setTipoRelacion(String value) {
            this.tipoRelacion = value;
        }

        public String getUUID() {
            return uuid;
        }

        public void setUUID(String value) {
            this.uuid = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Emisor {

        @XmlAttribute(name = "RfcE", required = true)
        protected String rfcE;
        @XmlAttribute(name = "NomDenRazSocE", required = true)
        protected String nomDenRazSocE;
        @XmlAttribute(name = "RegimenFiscalE", required = true)
        protected String regimenFiscalE;

        public String getRfcE() {
            return rfcE;
        }

        public void setRfcE(String value) {
            this.rfcE = value;
        }

        public String getNomDenRazSocE() {
            return nomDenRazSocE;
        }

        public void setNomDenRazSocE(String value) {
            this.nomDenRazSocE = value;
        }

        public String getRegimenFiscalE() {
            return regimenFiscalE;
        }

        public void setRegimenFiscalE(String value) {
            this.regimenFiscalE = value;
        }
    }

    // Nacional and Extranjero are both optional here. Nothing in this class ensures that exactly
    // one is set or that it agrees with NacionalidadR.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"nacional", "extranjero"})
    public static class Receptor {

        @XmlElement(name = "Nacional")
        protected Nacional nacional;
        @XmlElement(name = "Extranjero")
        protected Extranjero extranjero;
        @XmlAttribute(name = "NacionalidadR", required = true)
        protected String nacionalidadR;

        public Nacional getNacional() {
            return nacional;
        }

        public void setNacional(Nacional value) {
            this.nacional = value;
        }

        public Extranjero getExtranjero() {
            return extranjero;
        }

        public void setExtranjero(Extranjero value) {
            this.extranjero = value;
        }

        public String getNacionalidadR() {
            return nacionalidadR;
        }

        public void setNacionalidadR(String value) {
            this.nacionalidadR = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Nacional {

            @XmlAttribute(name = "RfcR", required = true)
            protected String rfcR;
            @XmlAttribute(name = "NomDenRazSocR", required = true)
            protected String nomDenRazSocR;
            @XmlAttribute(name = "CurpR")
            protected String curpR;
            @XmlAttribute(name = "DomicilioFiscalR", required = true)
            protected String domicilioFiscalR;

            public String getRfcR() {
                return rfcR;
            }

            public void setRfcR(String value) {
                this.rfcR = value;
            }

            public String getNomDenRazSocR() {
                return nomDenRazSocR;
            }

            public void setNomDenRazSocR(String value) {
                this.nomDenRazSocR = value;
            }

            public String getCurpR() {
                return curpR;
            }

            public void setCurpR(String value) {
                this.curpR = value;
            }

            public String getDomicilioFiscalR() {
                return domicilioFiscalR;
            }

            public void setDomicilioFiscalR(String value) {
                this.domicilioFiscalR = value;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Extranjero {

            // In Extranjero only the name is required, and NumRegIdTribR may stay null.
            @XmlAttribute(name = "NumRegIdTribR")
            protected String numRegIdTribR;
            @XmlAttribute(name = "NomDenRazSocR", required = true)
            protected String nomDenRazSocR;

            public String getNumRegIdTribR() {
                return numRegIdTribR;
            }

            public void setNumRegIdTribR(String value) {
                this.numRegIdTribR = value;
            }

            public String getNomDenRazSocR() {
                return nomDenRazSocR;
            }

            public void setNomDenRazSocR(String value) {
                this.nomDenRazSocR = value;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Periodo {

        // Months and year are plain strings written verbatim. No range or format check happens
        // here.
        @XmlAttribute(name = "MesIni", required = true)
        protected String mesIni;
        @XmlAttribute(name = "MesFin", required = true)
        protected String mesFin;
        @XmlAttribute(name = "Ejercicio", required = true)
        protected String ejercicio;

        public String getMesIni() {
            return mesIni;
        }

        public void setMesIni(String value) {
            this.mesIni = value;
        }

        public String getMesFin() {
            return mesFin;
        }

        public void setMesFin(String value) {
            this.mesFin = value;
        }

        public String getEjercicio() {
            return ejercicio;
        }

        public void setEjercicio(String value) {
            this.ejercicio = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"impRetenidos"})
    public static class Totales {

        // Repeated element with no wrapper: one ImpRetenidos is written per list item, and none
        // when the list is empty or null.
        @XmlElement(name = "ImpRetenidos")
        protected List<ImpRetenidos> impRetenidos;
        // Each BigDecimal keeps its scale in the text, so 100 and 100.00 are written differently.
        // Fix the scale before assigning.
        @XmlAttribute(name = "MontoTotOperacion", required = true)
        protected BigDecimal montoTotOperacion;
        @XmlAttribute(name = "MontoTotGrav", required = true)
        protected BigDecimal montoTotGrav;
        @XmlAttribute(name = "MontoTotExent", required = true)
        protected BigDecimal montoTotExent;
        @XmlAttribute(name = "MontoTotRet", required = true)
        protected BigDecimal montoTotRet;
        // Optional totals: a null value leaves UtilidadBimestral or ISRCorrespondiente out of the
        // output.
        @XmlAttribute(name = "UtilidadBimestral")
        protected BigDecimal utilidadBimestral;
        @XmlAttribute(name = "ISRCorrespondiente")
        protected BigDecimal isrCorrespondiente;

        // There is no setter, so callers add items to the live list returned here. It is created
        // empty on the first call, and this getter never returns null.
        public List<ImpRetenidos> getImpRetenidos() {
            if (impRetenidos == null) {
                impRetenidos = new ArrayList<>();
            }
            return this.impRetenidos;
        }

        public BigDecimal getMontoTotOperacion() {
            return montoTotOperacion;
        }

        public void setMontoTotOperacion(BigDecimal value) {
            this.montoTotOperacion = value;
        }

        public BigDecimal getMontoTotGrav() {
            return montoTotGrav;
        }

        public void setMontoTotGrav(BigDecimal value) {
            this.montoTotGrav = value;
        }

        public BigDecimal getMontoTotExent() {
            return montoTotExent;
        }

        public void setMontoTotExent(BigDecimal value) {
            this.montoTotExent = value;
        }

        public BigDecimal getMontoTotRet() {
            return montoTotRet;
        }

        public void setMontoTotRet(BigDecimal value) {
            this.montoTotRet = value;
        }

        public BigDecimal getUtilidadBimestral() {
            return utilidadBimestral;
        }

        public void setUtilidadBimestral(BigDecimal value) {
            this.utilidadBimestral = value;
        }

        public BigDecimal getISRCorrespondiente() {
            return isrCorrespondiente;
        }

        public void setISRCorrespondiente(BigDecimal value) {
            this.isrCorrespondiente = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class ImpRetenidos {

            // Only MontoRet and TipoPagoRet are required. BaseRet and ImpuestoRet may stay null
            // and are then left out.
            @XmlAttribute(name = "BaseRet")
            protected BigDecimal baseRet;
            @XmlAttribute(name = "ImpuestoRet")
            protected String impuestoRet;
            @XmlAttribute(name = "MontoRet", required = true)
            protected BigDecimal montoRet;
            @XmlAttribute(name = "TipoPagoRet", required = true)
            protected String tipoPagoRet;

            public BigDecimal getBaseRet() {
                return baseRet;
            }

            public void setBaseRet(BigDecimal value) {
                this.baseRet = value;
            }

            public String getImpuestoRet() {
                return impuestoRet;
            }

            public void setImpuestoRet(String value) {
                this.impuestoRet = value;
            }

            public BigDecimal getMontoRet() {
                return montoRet;
            }

            public void setMontoRet(BigDecimal value) {
                this.montoRet = value;
            }

            public String getTipoPagoRet() {
                return tipoPagoRet;
            }

            public void setTipoPagoRet(String value) {
                this.tipoPagoRet = value;
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"any"})
    public static class Complemento {

        // With lax matching, child elements whose root the JAXBContext knows unmarshal to those
        // classes, and all others stay DOM Elements. A complement's package must be in the context
        // for it to come back typed.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        // Same lazy creation as getImpRetenidos: callers add to the returned list, which is never
        // null.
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

        // Same lax wildcard as Complemento. When marshalling, each item must be a JAXB-bound
        // object or a DOM Element.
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
