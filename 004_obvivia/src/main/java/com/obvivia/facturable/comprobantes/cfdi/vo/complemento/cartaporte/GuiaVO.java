package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An identification guide of a carried good.
 */
public class GuiaVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numeroGuia;
    private String descripcion;
    /**
     * Null until set. The name gives no unit, unlike MercanciaVO.pesoEnKg, so callers decide what
     * unit it holds.
     */
    private BigDecimal peso;

    public String getNumeroGuia() {
        return numeroGuia;
    }

    public void setNumeroGuia(String numeroGuia) {
        this.numeroGuia = numeroGuia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }
}
