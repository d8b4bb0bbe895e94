/*
 * Holds the precio of one producto_id within one lista_id; the no-arg constructor leaves precio
 * null. Constructor arguments are lista_id, producto_id, precio.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;

public class ListaProducto {
    public int lista_id;
    public int producto_id;
    public BigDecimal precio;

    public ListaProducto() {
    }

    public ListaProducto(int lista_id, int producto_id, BigDecimal precio) {
        this.lista_id = lista_id;
        this.producto_id = producto_id;
        this.precio = precio;
    }
}
