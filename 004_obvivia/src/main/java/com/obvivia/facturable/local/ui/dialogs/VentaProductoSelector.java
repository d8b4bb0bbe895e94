/*
 * Shows a single-choice dialog that lists the caller's sale products in a table with no filter. OK
 * returns the selected row and Cancel returns null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableView;

public class VentaProductoSelector extends Dialog<ProductoVentaVO> {

  private TableView<ProductoVentaVO> table;

  /**
   * Used directly as the table items, so changes the caller makes to this list show in the table.
   */
  private final ObservableList<ProductoVentaVO> productos;

  public VentaProductoSelector(ObservableList<ProductoVentaVO> productos) {
    this.productos = productos;

    initTable();

    getDialogPane().setContent(table);
    getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() :
        null);

    Platform.runLater(() -> table.requestFocus());
  }

  private void initTable() {
    table = new TableView<>();
    table.getColumns().addAll(CommonSelectors.buildProductoColumns());
    table.setItems(productos);
    // Pre-selects the first row when the list has items, so OK without a click returns the first
    // product.
    table.getSelectionModel().select(0);
    table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
    table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
  }

}
