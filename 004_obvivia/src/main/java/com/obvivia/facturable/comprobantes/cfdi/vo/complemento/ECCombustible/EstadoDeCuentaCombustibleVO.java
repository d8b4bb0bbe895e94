package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ECCombustible;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The fuel account statement complement (ECC 1.2) read from a supplier CFDI.
 */
public class EstadoDeCuentaCombustibleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String tipoOperacion;
    private String numeroDeCuenta;
    /**
     * subTotal and total are stored as given and not recomputed from conceptos, so a mismatch goes
     * unnoticed here.
     */
    private BigDecimal subTotal;
    private BigDecimal total;
    /**
     * Empty mutable list by default so concepts can be appended directly. setConceptos(null) makes
     * it null again.
     */
    private List<ConceptoEstadoDeCuentaCombustibleVO> conceptos = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public void setTipoOperacion(String tipoOperacion) {
        this.tipoOperacion = tipoOperacion;
    }

    public String getNumeroDeCuenta() {
        return numeroDeCuenta;
    }

    public void setNumeroDeCuenta(String numeroDeCuenta) {
        this.numeroDeCuenta = numeroDeCuenta;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /**
     * Returns the held list itself, so changes made through it change this statement.
     */
    public List<ConceptoEstadoDeCuentaCombustibleVO> getConceptos() {
        return conceptos;
    }

    public void setConceptos(List<ConceptoEstadoDeCuentaCombustibleVO> conceptos) {
        this.conceptos = conceptos;
    }
}
