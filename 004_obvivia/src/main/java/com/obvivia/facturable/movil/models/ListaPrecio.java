/*
 * Holds a list's id, nombre and predeterminada flag; the no-arg constructor leaves nombre null and
 * the flag false.
 */
package com.obvivia.facturable.movil.models;

public class ListaPrecio {
    public int id;
    public String nombre;
    public boolean predeterminada;

    public ListaPrecio() {
    }

    public ListaPrecio(int id, String nombre, boolean predeterminada) {
        this.id = id;
        this.nombre = nombre;
        this.predeterminada = predeterminada;
    }
}
