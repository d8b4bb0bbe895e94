/*
 * Deprecated enum with one submodule, CONFIGURAR_DESPACHO, numbered 9, with getters and setters
 * for its number and display name.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

@Deprecated
public enum SubmoduloAdministradorFacturable  {

    CONFIGURAR_DESPACHO(9, "Configuración Despacho");

    private int submodulo;

    private String nombre;

    private SubmoduloAdministradorFacturable(int submodulo, String nombre) {
        this.submodulo = submodulo;
        this.nombre = nombre;
    }

    public int getSubmodulo() {
        return submodulo;
    }
    /**
     * Changes the number on the one shared constant for all its users.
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
