/*
 * Converts ProductoVentaVO items to "[codigo] producto" for a combo box. It maps typed text back
 * by searching the list passed to the constructor, and a null item displays as empty text.
 */
package com.obvivia.facturable.local.ui.converters;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;

import java.util.List;

import javafx.util.StringConverter;

public class ProductoCbxConverter extends StringConverter<ProductoVentaVO> {

    private List<ProductoVentaVO> datasource;

    public ProductoCbxConverter(List<ProductoVentaVO> datasource) {
        this.datasource = datasource;
    }

    @Override
    public String toString(ProductoVentaVO object) {
        if(object != null) {
            // A null codigo is shown as empty brackets, so a product named "Tornillo" with no code
            // displays "[] Tornillo". That display text still matches in fromString.
            return String.format("[%s] %s", (object.getCodigo() != null) ? object.getCodigo() : "", object.getProducto());
        } else {
            return "";
        }
    }

    @Override
    public ProductoVentaVO fromString(String string) {
        // Matches either the bracketed text from toString or the exact producto name.
        return datasource.stream().filter(ap -> string != null && (string.equals(toString(ap)) || string.equals(ap.getProducto()))).findFirst().orElse(null);
    }
}
