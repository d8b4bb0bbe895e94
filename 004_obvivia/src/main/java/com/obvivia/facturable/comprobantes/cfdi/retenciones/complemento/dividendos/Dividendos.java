package com.obvivia.facturable.comprobantes.cfdi.retenciones.complemento.dividendos;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the dividends complement. FIELD access makes JAXB bind the annotated fields
 * directly, so the getters and setters add no mapping logic. propOrder always writes DividOUtil
 * before Remanente, whatever order the fields are declared in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"dividOUtil", "remanente"})
@XmlRootElement(name = "Dividendos")
public class Dividendos {

    @XmlElement(name = "DividOUtil")
    protected DividOUtil dividOUtil;
    @XmlElement(name = "Remanente")
    protected Remanente remanente;
    // Nothing here sets or checks Version. When marshalling, JAXB leaves a null attribute out, so
    // required only documents the rule.
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    public DividOUtil getDividOUtil() {
        return dividOUtil;
    }

    public void setDividOUtil(DividOUtil value) {
        this.dividOUtil = value;
    }

    public Remanente getRemanente() {
        return remanente;
    }

    public void setRemanente(Remanente value) {
        this.remanente = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    // With propOrder empty the child order is unspecified. That is harmless here because every
    // member is an attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class DividOUtil {

        @XmlAttribute(name = "CveTipDivOUtil", required = true)
        protected String cveTipDivOUtil;
        @XmlAttribute(name = "MontISRAcredRetMexico", required = true)
        protected BigDecimal montISRAcredRetMexico;
        @XmlAttribute(name = "MontISRAcredRetExtranjero", required = true)
        protected BigDecimal montISRAcredRetExtranjero;
        // Attributes without required are optional; left null, they are not written at all.
        @XmlAttribute(name = "MontRetExtDivExt")
        protected BigDecimal montRetExtDivExt;
        @XmlAttribute(name = "TipoSocDistrDiv", required = true)
        protected String tipoSocDistrDiv;
        @XmlAttribute(name = "MontISRAcredNal")
        protected BigDecimal montISRAcredNal;
        @XmlAttribute(name = "MontDivAcumNal")
        protected BigDecimal montDivAcumNal;
        // A BigDecimal keeps its own scale in the output, so 10.5 and 10.50 produce different
        // attribute text. Set the scale before marshalling.
        @XmlAttribute(name = "MontDivAcumExt")
        protected BigDecimal montDivAcumExt;

        public String getCveTipDivOUtil() {
            return cveTipDivOUtil;
        }

        public void setCveTipDivOUtil(String value) {
            this.cveTipDivOUtil = value;
        }

        public BigDecimal getMontISRAcredRetMexico() {
            return montISRAcredRetMexico;
        }

        public void setMontISRAcredRetMexico(BigDecimal value) {
            this.montISRAcredRetMexico = value;
        }

        public BigDecimal getMontISRAcredRetExtranjero() {
            return montISRAcredRetExtranjero;
        }

        public void setMontISRAcredRetExtranjero(BigDecimal value) {
            this.montISRAcredRetExtranjero = value;
        }

        public BigDecimal getMontRetExtDivExt() {
            return montRetExtDivExt;
        }

        public void setMontRetExtDivExt(BigDecimal value) {
            this.montRetExtDivExt = value;
        }

        public String getTipoSocDistrDiv() {
            return tipoSocDistrDiv;
        }

        public void setTipoSocDistrDiv(String value) {
            this.tipoSocDistrDiv = value;
        }

        public BigDecimal getMontISRAcredNal() {
            return montISRAcredNal;
        }

        public void setMontISRAcredNal(BigDecimal value) {
            this.montISRAcredNal = value;
        }

        public BigDecimal getMontDivAcumNal() {
            return montDivAcumNal;
        }

        public void setMontDivAcumNal(BigDecimal value) {
            this.montDivAcumNal = value;
        }

        public BigDecimal getMontDivAcumExt() {
            return montDivAcumExt;
        }

        public void setMontDivAcumExt(BigDecimal value) {
            this.montDivAcumExt = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Remanente {

        // If a Remanente object is set but ProporcionRem is null, an empty Remanente element is
        // still written.
        @XmlAttribute(name = "ProporcionRem")
        protected BigDecimal proporcionRem;

        public BigDecimal getProporcionRem() {
            return proporcionRem;
        }

        public void setProporcionRem(BigDecimal value) {
            this.proporcionRem = value;
        }
    }
}
