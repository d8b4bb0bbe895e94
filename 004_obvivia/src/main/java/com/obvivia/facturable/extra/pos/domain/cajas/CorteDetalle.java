/*
 * Holds one payment method's totals for a register cut: contado, calculado, retiro and faltante.
 * faltante is always derived as calculado minus contado and is recomputed whenever either changes,
 * so it has no setter.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class CorteDetalle {

    private int id;
    private final int formaPagoId;
    private BigDecimal contado;
    private BigDecimal calculado;
    private BigDecimal retiro;
    private BigDecimal faltante;

    /**
     * All amounts start at zero, so the add and subtract calls in the setters never meet a null.
     */
    public CorteDetalle(int formaPagoId) {
        this.formaPagoId = formaPagoId;
        contado = BigDecimal.ZERO;
        calculado = BigDecimal.ZERO;
        retiro = BigDecimal.ZERO;
        faltante = BigDecimal.ZERO;
    }
    
    public CorteDetalle(){
        this(0);
    }

    public void setContado(BigDecimal conta) {
        contado = conta;
        // For example, with calculado 100 and contado 90, faltante becomes 10. A negative result
        // means contado exceeds calculado.
        faltante = calculado.subtract(contado);
    }

    public void addCalculado(BigDecimal calc) {
        // Accumulates across calls: adding 120 and then 30 gives 150, and with contado 140 the
        // faltante becomes 10.
        calculado = calculado.add(calc);
        faltante = calculado.subtract(contado);
    }

    public void setRetiro(BigDecimal ret) {
        // retiro is kept apart and does not change faltante.
        retiro = ret;
    }

    public int getFormaPagoId() {
        return formaPagoId;
    }

    public BigDecimal getContado() {
        return contado;
    }

    public BigDecimal getCalculado() {
        return calculado;
    }

    public BigDecimal getRetiro() {
        return retiro;
    }

    public BigDecimal getFaltante() {
        return faltante;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @JsonIgnore
    public boolean isZero() {
        // Uses compareTo, so a scaled zero such as 0.00 still counts as zero; equals would reject
        // it.
        return contado.compareTo(BigDecimal.ZERO) == 0
                && calculado.compareTo(BigDecimal.ZERO) == 0
                && retiro.compareTo(BigDecimal.ZERO) == 0
                && faltante.compareTo(BigDecimal.ZERO) == 0;
    }

}
