/*
 * Dialog that shows a caller-supplied list of base products with the shared product-base columns
 * and returns the row chosen with OK, or null otherwise.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;

public class ProductoBaseSelector extends Dialog<ProductoBasePE> {

    private FTableView<ProductoBasePE> table;
    private final ObservableList<ProductoBasePE> productos;

    public ProductoBaseSelector(ObservableList<ProductoBasePE> productos) {
        this.productos = productos;
        
        initTable();
        getDialogPane().setContent(table);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);
        Platform.runLater(() -> table.requestFocus());
    }

    private void initTable() {
        table = new FTableView<>();

        table.getColumns().addAll(CommonSelectors.buildProductoBaseColumns());

        // The table displays the caller's list itself, so later changes to that list show in the
        // dialog.
        table.setItems(productos);
        // Preselects the first row so OK returns it without a click. With an empty list nothing is
        // selected and the result is null.
        table.getSelectionModel().select(0);
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
    }

}
