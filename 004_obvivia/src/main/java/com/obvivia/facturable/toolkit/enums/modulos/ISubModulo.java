/*
 * Contract for a submodule: its parent module, its own number and a display name.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

public interface ISubModulo {
    IModulo getModulo();
    int getSubmodulo();
    String getNombre();

}
