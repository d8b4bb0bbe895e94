/*
 * Converts FraccionArancelariaTO items to a "[fraccion] descripcion" text for a combo box and
 * looks typed text up in the list given to the constructor. Null items display as empty text.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;

import java.util.List;

import javafx.util.StringConverter;

public class FraccionCbxConverter extends StringConverter<FraccionArancelariaTO> {

    private List<FraccionArancelariaTO> datasource;
    
    public FraccionCbxConverter(List<FraccionArancelariaTO> datasource) {
        this.datasource = datasource;
    }

    @Override
    public String toString(FraccionArancelariaTO object) {
        if(object != null) {
            // Each null field becomes empty text, so a null fraccion with description "Acero"
            // shows as "[] Acero". This makes the text stable for the exact match in fromString.
            return String.format("[%s] %s",
            		(object.getFraccionArancelaria() != null) ? object.getFraccionArancelaria() : "", (object.getDescripcion() != null) ? object.getDescripcion() : "");
        } else {
            return "";
        }
    }

    @Override
    public FraccionArancelariaTO fromString(String string) {
        // Matches either the "[fraccion] descripcion" label from toString or the bare fraccion
        // code.
        return datasource.stream().filter(ap -> string != null && (string.equals(toString(ap)) || string.equals(ap.getFraccionArancelaria()))).findFirst().orElse(null);
    }
}
