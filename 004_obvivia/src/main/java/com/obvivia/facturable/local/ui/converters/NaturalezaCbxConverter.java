/*
 * Maps CuentaNaturaleza constants to and from their getNombre text for a combo box. It searches
 * every enum constant, so it needs no data list.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;

import java.util.Arrays;

import javafx.util.StringConverter;

public class NaturalezaCbxConverter extends StringConverter<CuentaNaturaleza> {

    public NaturalezaCbxConverter() {
    }
    
    @Override
    public String toString(CuentaNaturaleza object) {
        // Requires a non-null value, because no null check is made before getNombre.
        return object.getNombre();
    }

    @Override
    public CuentaNaturaleza fromString(String string) {
        // Returns the first constant whose nombre equals the text exactly, and null when none
        // does.
        return Arrays.stream(CuentaNaturaleza.values()).filter(ap -> ap.getNombre().equals(string)).findFirst().orElse(null);
    }
}
