/*
 * Displays any IProducto as "[codigo] producto" in a combo box. It maps no text back to an item,
 * since fromString returns null for every input.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.comprobantesFiscales.vo.IProducto;

import javafx.util.StringConverter;

public class IProductoCbxConverter<T extends IProducto> extends StringConverter<T> {

    public IProductoCbxConverter() {
    	
    }

    @Override
    public String toString(T object) {
        if(object != null) {
            // A null codigo gives "[]", but a null producto appears as "null".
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
