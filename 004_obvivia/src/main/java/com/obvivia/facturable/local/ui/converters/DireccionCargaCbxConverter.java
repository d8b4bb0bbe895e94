/*
 * Converts DireccionCargaTO addresses to the short form "calle - colonia, codigoPostal" for a
 * combo box and maps typed text back to an entry of the constructor's list. It also provides a
 * static search predicate over calle and three static table columns for choosing an address.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;

import java.util.List;
import java.util.function.BiFunction;

import javafx.scene.control.TableColumn;
import javafx.util.StringConverter;

public class DireccionCargaCbxConverter extends StringConverter<DireccionCargaTO> {

    private List<DireccionCargaTO> datasource;
    
    public DireccionCargaCbxConverter(List<DireccionCargaTO> datasource) {
        this.datasource = datasource;
    }
    
    @Override
    public String toString(DireccionCargaTO object) {
        if(object != null) {
            // For example, calle "Reforma", colonia "Centro" and CP "06000" show as "Reforma -
            // Centro, 06000".
            return String.format("%s - %s, %s", object.getCalle(), object.getColonia(), object.getCodigoPostal());
        } else {
            return "";
        }
    }

    @Override
    public DireccionCargaTO fromString(String string) {
        // Substring match on both calle and codigoPostal, taking the first in list order. Null
        // text or a null calle or CP in the list is not guarded.
        return datasource.stream().filter(ap -> string.contains(ap.getCalle()) && string.contains(ap.getCodigoPostal())).findFirst().orElse(null);
    }    
    
    public static BiFunction<DireccionCargaTO, String, Boolean> getComparator() {
        return (objectToCompare, typedText) -> {
            // Case-insensitive test on calle alone. Colonia and codigoPostal do not take part in
            // the search here.
            return objectToCompare.getCalle().toLowerCase().contains(typedText.toLowerCase());
        };
    }
    
    public static TableColumn[] buildColumns() {
        return new TableColumn[] {
        	new ColumnBuilder("Calle", "calle").width(200d).build(),
        	new ColumnBuilder("Colonia", "colonia").width(200d).build(),
        	new ColumnBuilder("Código Postal", "codigoPostal").width(200d).build()
        };
    }    
}
