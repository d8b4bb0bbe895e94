/*
 * Groups one Entrega header, held in the field named venta, with its EntregaPartida lines.
 */
package com.obvivia.facturable.movil.models;

import java.util.ArrayList;
import java.util.List;

public class EntregaConPartidas {
    public Entrega venta;
    public List<EntregaPartida> partidas;

    /**
     * Starts with an empty Entrega and an empty list, so neither field is null.
     */
    public EntregaConPartidas() {
        venta = new Entrega();
        partidas = new ArrayList<>();
    }

    /**
     * Keeps the references it is given; the list is not copied.
     */
    public EntregaConPartidas(Entrega venta, List<EntregaPartida> partidas) {
        this.venta = venta;
        this.partidas = partidas;
    }
}
