package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A good of the foreign trade complement.
 */
public class MercanciaComercioExterior11ComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String noIdentificacion;
    private String fraccionArancelaria;
    /**
     * BigDecimal keeps the scale it was given, so 1.0 and 1.00 differ under equals.
     */
    private BigDecimal cantidadAduana;
    private String unidadAduana;
    private BigDecimal valorUnitarioAduana;
    /**
     * Not derived here from cantidadAduana times valorUnitarioAduana, so callers must set it
     * themselves.
     */
    private BigDecimal valorDolares;
    /**
     * A text form set on its own; changing the descripcionesEspecificas list does not update it.
     */
    private String descripcionesEspecificasString;
    /**
     * Declared as ArrayList rather than List, and it starts null, unlike the carta porte lists, so
     * check for null before iterating.
     */
    private ArrayList<DescripcionesEspecificasComercioExterior11ComplementoVO> descripcionesEspecificas;

    public String getNoIdentificacion() {
        return noIdentificacion;
    }

    public void setNoIdentificacion(String noIdentificacion) {
        this.noIdentificacion = noIdentificacion;
    }

    public String getFraccionArancelaria() {
        return fraccionArancelaria;
    }

    public void setFraccionArancelaria(String fraccionArancelaria) {
        this.fraccionArancelaria = fraccionArancelaria;
    }

    public BigDecimal getCantidadAduana() {
        return cantidadAduana;
    }

    public void setCantidadAduana(BigDecimal cantidadAduana) {
        this.cantidadAduana = cantidadAduana;
    }

    public String getUnidadAduana() {
        return unidadAduana;
    }

    public void setUnidadAduana(String unidadAduana) {
        this.unidadAduana = unidadAduana;
    }

    public BigDecimal getValorUnitarioAduana() {
        return valorUnitarioAduana;
    }

    public void setValorUnitarioAduana(BigDecimal valorUnitarioAduana) {
        this.valorUnitarioAduana = valorUnitarioAduana;
    }

    public BigDecimal getValorDolares() {
        return valorDolares;
    }

    public void setValorDolares(BigDecimal valorDolares) {
        this.valorDolares = valorDolares;
    }

    public String getDescripcionesEspecificasString() {
        return descripcionesEspecificasString;
    }

    public void setDescripcionesEspecificasString(String descripcionesEspecificasString) {
        this.descripcionesEspecificasString = descripcionesEspecificasString;
    }

    public ArrayList<DescripcionesEspecificasComercioExterior11ComplementoVO> getDescripcionesEspecificas() {
        return descripcionesEspecificas;
    }

    public void setDescripcionesEspecificas(ArrayList<DescripcionesEspecificasComercioExterior11ComplementoVO> descripcionesEspecificas) {
        this.descripcionesEspecificas = descripcionesEspecificas;
    }
}
