/*
 * Carries a client's id together with its credit limit and its current credit, both as BigDecimal
 * with no scale or sign checked here.
 */
package com.obvivia.facturable.cliente.dto;

import java.math.BigDecimal;

public class LimiteCreditoClienteDTO {
    private int idCliente;
    private BigDecimal limiteCredito;
    private BigDecimal creditoActual;

    /**
     * The int field is boxed to Integer on return; setIdCliente unboxes its argument, so passing
     * null there throws NullPointerException.
     */
    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente( Integer idCliente ) {
        this.idCliente = idCliente;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito( BigDecimal limiteCredito ) {
        this.limiteCredito = limiteCredito;
    }

    public BigDecimal getCreditoActual() {
        return creditoActual;
    }

    public void setCreditoActual( BigDecimal creditoActual ) {
        this.creditoActual = creditoActual;
    }
}
