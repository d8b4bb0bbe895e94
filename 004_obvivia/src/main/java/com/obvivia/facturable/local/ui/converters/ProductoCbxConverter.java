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
            // A missing codigo gives "[] producto", but a null producto is printed as "null".
            return String.format("[%s] %s", (object.getCodigo() != null) ? object.getCodigo() : "", object.getProducto());
        } else {
            return "";
        }
    }

    @Override
    public ProductoVentaVO fromString(String string) {
        // Matches on the exact producto name only, so the bracketed text from toString gives null.
        return datasource.stream().filter(ap -> ap.getProducto().equals(string)).findFirst().orElse(null);
    }
}
