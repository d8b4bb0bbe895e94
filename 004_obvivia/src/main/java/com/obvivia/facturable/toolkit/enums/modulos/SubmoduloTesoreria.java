/*
 * Deprecated enum with the single submodule CONCILIACION_BANCARIA, numbered 2, with getters and
 * setters for its number and display name.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

@Deprecated
public enum SubmoduloTesoreria {
    CONCILIACION_BANCARIA(2,"Conciliación Bancaria");

    private int submodulo;

    private String nombre;

    private SubmoduloTesoreria(int submodulo, String nombre) {
        this.submodulo = submodulo;
        this.nombre = nombre;
    }

    public int getSubmodulo() {
        return submodulo;
    }
    /**
     * Changes the number on the one shared constant for every caller.
     */
    public void setSubmodulo(int submodulo) {
        this.submodulo = submodulo;
    }

    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
