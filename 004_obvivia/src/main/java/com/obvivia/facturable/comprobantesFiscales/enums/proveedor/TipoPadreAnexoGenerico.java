/*
 * Lists the kinds of record an attachment can belong to, each with a code from 1 to 24 in
 * declaration order, and resolves a stored code back to its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.proveedor;

import java.util.Arrays;

public enum TipoPadreAnexoGenerico {
    PROVEEDOR(1),
    CLIENTE(2),
    FACTURA(3),
    NOTA_CREDITO(4),
    REMISION(5),
    PEDIDO_OLD(6),
    COTIZACION(7),
    NOMINA(8),
    RETENCION(9),
    PAGO(10),
    ANTICIPOS(11),
    TRASLADOS(12),
    PRODUCTO(13),
    TIPO_PRODUCTO(14),
    VENTA(15),
    PEDIDO(16),
    ORDEN_COMPRA(17),
    RECIBO_MERCANCIAS(18),
    REQUISICION(19),
    CONTEO(20),
    TRASPASO(21),
    REEVALUACION(22),
    SOLICITUD_TRASPASO(23),
    SERVICIO_AUTOMOTRIZ(24)

    ;
    /**
     * Codes are unique and contiguous, so a lookup finds at most one match.
     */
    private final int tipo;

    TipoPadreAnexoGenerico(int tipo){
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * Linear search over all 24 constants; ids below 1 or above 24 return null rather than
     * throwing.
     */
    public static TipoPadreAnexoGenerico fromInt(final int id){
        return Arrays.stream(TipoPadreAnexoGenerico.values())
                .filter(t -> t.getTipo() == id)
                .findFirst()
                .orElse(null);
    }
}
