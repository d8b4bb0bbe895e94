/*
 * Contract for a module identified by an integer and a display name.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

public interface IModulo {
    int getInt();
    String getNombre();
}
