/*
 * Places a cliente_id at position orden within dia.
 */
package com.obvivia.facturable.movil.models;

public class Ruta {
    public int cliente_id;
    public int dia;
    public int orden;

    public Ruta() {
    }

    /**
     * Arguments come as dia, cliente_id, orden, not in field order.
     */
    public Ruta(int dia, int cliente_id, int orden) {
        this.cliente_id = cliente_id;
        this.dia = dia;
        this.orden = orden;
    }
}
