/*
 * Holds an id and nombre for a Sucursal, with no behaviour.
 */
package com.obvivia.facturable.movil.models;

public class Sucursal {
    public int id;
    public String nombre;
}
