/*
 * Mutable bean for one factor of a commission scheme, linked to its scheme only through idEsquema.
 * It holds a type, two decimal amounts, a recurrence and an integer for a recurrence outside the
 * enum. Nothing is checked or defaulted.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.vendedores.RecurrenciaFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoFactor;

import java.math.BigDecimal;

public class EsquemaComisionFactorTO {
    private int idFactor;
    private int idEsquema;
    private TipoFactor tipo;
    /**
     * Null until set, unlike the detail percentages that start at BigDecimal.ZERO, so arithmetic
     * on it needs a null check.
     */
    private BigDecimal valor;
    private BigDecimal disparador;
    private RecurrenciaFactor recurrencia;
    /**
     * A primitive int, so an unset value reads as 0 and can't be told apart from an explicit 0.
     */
    private int otraRecurrencia;

    public int getIdFactor() {
        return idFactor;
    }

    public void setIdFactor(int idFactor) {
        this.idFactor = idFactor;
    }

    public int getIdEsquema() {
        return idEsquema;
    }

    public void setIdEsquema(int idEsquema) {
        this.idEsquema = idEsquema;
    }

    public TipoFactor getTipo() {
        return tipo;
    }

    public void setTipo(TipoFactor tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getDisparador() {
        return disparador;
    }

    public void setDisparador(BigDecimal disparador) {
        this.disparador = disparador;
    }

    public RecurrenciaFactor getRecurrencia() {
        return recurrencia;
    }

    public void setRecurrencia(RecurrenciaFactor recurrencia) {
        this.recurrencia = recurrencia;
    }

    public int getOtraRecurrencia() {
        return otraRecurrencia;
    }

    public void setOtraRecurrencia(int otraRecurrencia) {
        this.otraRecurrencia = otraRecurrencia;
    }
}
