/*
 * Displays ProductoInventarioVO items as "[codigo] producto" in a combo box. Typed text is never
 * converted back, because fromString returns null for any string.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import javafx.util.StringConverter;

public class ProductoInventarioVOCbxConverter<T extends ProductoInventarioVO> extends StringConverter<T> {

    public ProductoInventarioVOCbxConverter() {}

    @Override
    public String toString(T object) {
        if(object != null) {
            // A null codigo becomes "[]". A null producto is printed as "null".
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
