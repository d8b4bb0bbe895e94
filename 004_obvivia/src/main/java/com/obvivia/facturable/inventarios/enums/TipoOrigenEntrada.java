/*
 * Lists the origins of an inventory entry, each with a numeric id and the TiposComprobante
 * document types that can cause it, and resolves a stored id back to its constant.
 */
package com.obvivia.facturable.inventarios.enums;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

import java.util.Arrays;

/**
 * <p>Tipos de origen de entrada. Cada origen indica cual es el tipo de documento
 * que origina la entrada.</p>
 *
 */
public enum TipoOrigenEntrada {
    DEVOLUCION_FACTURA(1, TiposComprobante.CFDI_33),
    DEVOLUCION_POS_VENTA(2, TiposComprobante.TICKETS),
    /**
     * The only entry origin with two document types, so a lookup by document type can match more
     * than one origin.
     */
    CANCELACION_FACTURA(3, TiposComprobante.CFDI_33, TiposComprobante.REMISION_33),
    CANCELACION_REMISION(4, TiposComprobante.REMISION_33),
    CANCELACION_ORDEN_SERVICIO(5, TiposComprobante.ORDEN_SERVICIO),
    
    /**
     * Declared with no document types, so getTiposDocumento returns an empty array for it, not
     * null.
     */
    AJUSTE_INVENTARIO(6);
    
    private final int id;
    private final TiposComprobante[] tiposDocumento;

    TipoOrigenEntrada(int id, TiposComprobante... tiposDocumento) {
        this.id = id;
        this.tiposDocumento = tiposDocumento;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the enum's own array, so a change made by a caller is seen by every later caller.
     */
    public TiposComprobante[] getTiposDocumento() {
        return tiposDocumento;
    }
    
    /**
     * An unmatched id returns null, unlike TipoAlmacen.fromInt, so callers must check the result.
     */
    public static TipoOrigenEntrada fromInt(int id) {
        return Arrays.stream(TipoOrigenEntrada.values())
                .filter(t -> t.getId() == id)
                .findFirst().orElse(null);
    }
}
