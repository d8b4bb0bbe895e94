/*
 * Lists the origins of an inventory exit, each with a numeric id and the TiposComprobante document
 * types that can cause it, and resolves a stored id back to its constant.
 */
package com.obvivia.facturable.inventarios.enums;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

import java.util.Arrays;

public enum TipoOrigenSalida {

    FACTURACION(1, TiposComprobante.CFDI_33),
    REMISION(2, TiposComprobante.REMISION_33),
    /**
     * NOTA_VENTA, POS_VENTA and CANCELACION_DEVOLUCION_POS_VENTA all map to TICKETS, so the
     * document type alone does not single out one origin.
     */
    NOTA_VENTA(3, TiposComprobante.TICKETS),
    POS_VENTA(4, TiposComprobante.TICKETS),
    CANCELACION_DEVOLUCION_POS_VENTA(5, TiposComprobante.TICKETS),
    ORDEN_SERVICIO(6, TiposComprobante.ORDEN_SERVICIO),
    
    /**
     * Has no document types, so its array is empty, not null.
     */
    AJUSTE_INVENTARIO(7),
    PRODUCCION(8, TiposComprobante.ORDEN_SERVICIO);

    private final int id;
    private final TiposComprobante[] tiposDocumento;

    TipoOrigenSalida(int id, TiposComprobante... tiposDocumento) {
        this.id = id;
        this.tiposDocumento = tiposDocumento;
    }

    public int getId() {
        return id;
    }

    public TiposComprobante[] getTiposDocumento() {
        return tiposDocumento;
    }
    
    /**
     * An unmatched id returns null rather than a default constant.
     */
    public static TipoOrigenSalida fromInt(int id) {
        return Arrays.stream(TipoOrigenSalida.values())
                .filter(t -> t.getId() == id)
                .findFirst().orElse(null);
    }
}
