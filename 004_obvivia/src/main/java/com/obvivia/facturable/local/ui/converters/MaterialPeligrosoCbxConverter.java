/*
 * Displays CSClaveProdServVO entries as "[clave] descripcion" in a combo box. It never turns text
 * back into an entry, because fromString always yields null.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;

import javafx.util.StringConverter;

public class MaterialPeligrosoCbxConverter<T extends CSClaveProdServVO> extends StringConverter<T> {

    public MaterialPeligrosoCbxConverter() {}

    @Override
    public String toString(T object) {
        if(object != null) {
            // Null fields are printed as "null", since nothing here replaces them.
            return String.format("[%s] %s", object.getClave(), object.getDescripcion());
        } else {
            return "";
        }
    }

    @Override
    public T fromString(String string) {
        return null;
    }
}
