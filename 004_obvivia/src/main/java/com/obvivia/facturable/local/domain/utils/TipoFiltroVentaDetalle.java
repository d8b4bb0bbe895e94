/*
 * Three constants, CANTIDAD, VENTA and MERMA, naming sale-detail filter kinds.
 */
package com.obvivia.facturable.local.domain.utils;

public enum TipoFiltroVentaDetalle {
    CANTIDAD,
    VENTA,
    MERMA
}
