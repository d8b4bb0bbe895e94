package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;

import java.util.List;

import javafx.util.StringConverter;

public class AgrupadorSatCbxConverter extends StringConverter<CodigoAgrupadorSatTO> {

    private List<CodigoAgrupadorSatTO> datasource;
    
    public AgrupadorSatCbxConverter(List<CodigoAgrupadorSatTO> datasource) {
        this.datasource = datasource;
    }

    @Override
    public String toString(CodigoAgrupadorSatTO object) {
        // A null item shows as empty text; any null field shows as the text "null". The text has
        // the form "codigo [descripcion]", while fromString matches only the description.
        if (object == null) {
            return "";
        }
        return String.format("%s [%s]", object.getCodigo(), object.getDescripcion());
    }

    @Override
    public CodigoAgrupadorSatTO fromString(String string) {
        // Matches on the exact description, so the "codigo [descripcion]" text built by toString
        // never round-trips. Returns null when nothing matches.
        return datasource.stream().filter(ap -> ap.getDescripcion().equals(string)).findFirst().orElse(null);
    }    
}
