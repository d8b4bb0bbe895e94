package com.obvivia.facturable.local.domain.contabilidad;

import java.math.BigDecimal;

/**
 * One month of an account in the comparative trial balance: opening balance, charges, credits and
 * closing balance.
 */
public class BalanzaAcumulativaDetalleVO {
    /**
     * BigDecimal keeps the amounts exact to the cent.
     */
    private BigDecimal saldoInicial;
    private BigDecimal cargos;
    private BigDecimal abonos;
    /**
     * Stored as given: nothing here derives it from the other three amounts, and each of them may
     * be null.
     */
    private BigDecimal saldoFinal;

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    public void setSaldoInicial(BigDecimal saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public BigDecimal getCargos() {
        return cargos;
    }

    public void setCargos(BigDecimal cargos) {
        this.cargos = cargos;
    }

    public BigDecimal getAbonos() {
        return abonos;
    }

    public void setAbonos(BigDecimal abonos) {
        this.abonos = abonos;
    }

    public BigDecimal getSaldoFinal() {
        return saldoFinal;
    }

    public void setSaldoFinal(BigDecimal saldoFinal) {
        this.saldoFinal = saldoFinal;
    }
}
