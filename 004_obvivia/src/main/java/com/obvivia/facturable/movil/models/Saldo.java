/*
 * Holds a saldo amount for one cliente_id; the no-arg constructor leaves saldo null.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;

public class Saldo {
    public int cliente_id;
    public BigDecimal saldo;

    public Saldo() {
    }

    public Saldo(int cliente_id, BigDecimal saldo) {
        this.cliente_id = cliente_id;
        this.saldo = saldo;
    }
}
