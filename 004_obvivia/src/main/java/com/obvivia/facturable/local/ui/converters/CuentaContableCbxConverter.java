/*
 * Converts between CuentaContableTO items and the text shown in a combo box. Items display as
 * "[noCuenta] nombre", and typed text is resolved by searching the list given to the constructor.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;

import java.util.List;

import javafx.util.StringConverter;

public class CuentaContableCbxConverter extends StringConverter<CuentaContableTO> {

    private List<CuentaContableTO> datasource;
    
    public CuentaContableCbxConverter(List<CuentaContableTO> datasource) {
        this.datasource = datasource;
    }
    
    @Override
    public String toString(CuentaContableTO object) {
        if(object != null) {
            // For example, noCuenta "1101" with nombre "Caja" displays as "[1101] Caja"; a null
            // field appears as "null".
            return String.format("[%s] %s", object.getNoCuenta(), object.getNombre());
        } else {
            return "";
        }
    }

    @Override
    public CuentaContableTO fromString(String string) {
        // Matches either the "[noCuenta] nombre" text from toString or the exact nombre.
        return datasource.stream().filter(ap -> string != null && (string.equals(toString(ap)) || string.equals(ap.getNombre()))).findFirst().orElse(null);
    }
}
