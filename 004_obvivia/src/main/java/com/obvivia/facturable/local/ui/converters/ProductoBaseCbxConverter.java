/*
 * Displays ProductoBase items as "[codigo] producto" in a combo box. It keeps no list, so
 * fromString cannot resolve typed text and returns null.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;

import javafx.util.StringConverter;

public class ProductoBaseCbxConverter<T extends ProductoBase> extends StringConverter<T> {

    public ProductoBaseCbxConverter() {}

    @Override
    public String toString(T object) {
        if(object != null) {
            // A null codigo shows as "[]" and a null producto as "null".
            return String.format("[%s] %s", (object.getCodigo() != null) ? object.getCodigo() : "", object.getProducto());
        } else {
            return "";
        }
    }

    @Override
    public T fromString(String string) {
        return null;
    }
}
