/*
 * Lists the cash denominations with their face values, from 1000 down to 0.05. They are declared
 * in descending order, so values() yields the largest first.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import java.math.BigDecimal;

public enum EfectivoDenominacion {
    M1(BigDecimal.valueOf(1000)),
    C5(BigDecimal.valueOf(500)),
    C2(BigDecimal.valueOf(200)),
    C1(BigDecimal.valueOf(100)),
    D5(BigDecimal.valueOf(50)),
    D2(BigDecimal.valueOf(20)),
    D1(BigDecimal.valueOf(10)),
    U5(BigDecimal.valueOf(5)),
    U2(BigDecimal.valueOf(2)),
    U1(BigDecimal.valueOf(1)),
    F50(BigDecimal.valueOf(0.5)),
    F20(BigDecimal.valueOf(0.2)),
    F10(BigDecimal.valueOf(0.1)),
    F5(BigDecimal.valueOf(0.05));

    /**
     * Set only by the constructor. As a BigDecimal it holds fractional values such as 0.05
     * exactly.
     */
    private BigDecimal valor;
    
    private EfectivoDenominacion(BigDecimal valor){
        this.valor = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }
    
}
