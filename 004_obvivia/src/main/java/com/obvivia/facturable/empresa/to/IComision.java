package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.toolkit.to.Foliado;

import java.math.BigDecimal;

/**
 * Esta interface representa un elemento (a.k.a.) entidad por la cual se va a generar comisión. Por ejemplo:
 * facturas, recibos, debitos. El to concreto debe de implementar esta interface para poder participar
 * del algoritmo de cálculo de comisiones de vendedores.
 *
 */
public interface IComision extends Foliado {
    /**
     * El identificador del cliente proporcionado por el sistema.
     */
    int getClienteId();

    /**
     * El total a considerar para el cálculo de la comisión.
     */
    BigDecimal getComision();
}
