/*
 * Shows each RubroContableTO by its description alone in a combo box and finds the item back by
 * exact description in the list given to the constructor.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.contabilidad.to.RubroContableTO;

import java.util.List;

import javafx.util.StringConverter;

public class RubroCbxConverter extends StringConverter<RubroContableTO> {

    private List<RubroContableTO> datasource;
    
    public RubroCbxConverter(List<RubroContableTO> datasource) {
        this.datasource = datasource;
    }

    @Override
    public String toString(RubroContableTO object) {
        // Requires a non-null item, because getDescripcion is called without a check.
        return object.getDescripcion();
    }

    @Override
    public RubroContableTO fromString(String string) {
        // Takes the first rubro whose description equals the text, or null when none does. Every
        // description in the list must be non-null.
        return datasource.stream().filter(ap -> ap.getDescripcion().equals(string)).findFirst().orElse(null);
    }    
}
