/*
 * Deprecated submodules numbered 101 to 103, each with a display name; the setters change the
 * shared constant for all users.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

@Deprecated
public enum SubmoduloConfiguracion {
    RECALCULAR_SALDOS(101,"Recalcular Saldos"),
    CIERRE_EJERCICIO(102,"Cierre Ejercicio"),
    RECLASIFICAR_CATALOGO(103,"Reclasificar Catalogo");

    private int submodulo;

    private String nombre;

    private SubmoduloConfiguracion(int submodulo, String nombre) {
        this.submodulo = submodulo;
        this.nombre = nombre;
    }

    public int getSubmodulo() {
        return submodulo;
    }

    /**
     * A new number here affects every later getSubmodulo call on this constant across the program.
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
