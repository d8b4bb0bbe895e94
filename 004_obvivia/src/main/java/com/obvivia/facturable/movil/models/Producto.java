package com.obvivia.facturable.movil.models;

/**
 * A product of the field-sales catalogue sent to the mobile app.
 */
public class Producto {
    public int id;
    public String nombre;
    public String codigo;

    /**
     * The no-argument constructor leaves id at 0 and nombre and codigo null.
     */
    public Producto() {
    }

    public Producto(int id, String nombre, String codigo) {
        this.id = id;
        this.nombre = nombre;
        this.codigo = codigo;
    }
}
