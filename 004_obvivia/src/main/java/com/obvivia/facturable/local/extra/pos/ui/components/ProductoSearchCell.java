/*
 * Shows products in a list by loading a search-cell FXML layout once per cell and reusing its root
 * and controller for every item the cell is given.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.ListCell;
import javafx.scene.layout.VBox;

public class ProductoSearchCell extends ListCell<ProductoBasePE> {
    private final VBox root;
    private final ProductoSearchCellController controller;

    public ProductoSearchCell() {
        super();
        try {
            // An IOException is rethrown unchecked, so constructing the cell fails outright when
            // the layout cannot be loaded.
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("views/pos/ProductoSearchCell.fxml"));
            root = loader.
                    <VBox>load();
            controller = loader.<ProductoSearchCellController>getController();
        }catch (IOException exc){
            throw new RuntimeException(exc);
        }
    }

    @Override
    protected void updateItem(ProductoBasePE item, boolean empty) {
        super.updateItem(item, empty);
        // Empty or null items clear the graphic, so a reused cell shows nothing instead of the
        // last product it held.
        if(!empty && item != null){
            controller.setProducto(item);
            setGraphic(root);
        }else {
            setGraphic(null);
        }
    }
}
