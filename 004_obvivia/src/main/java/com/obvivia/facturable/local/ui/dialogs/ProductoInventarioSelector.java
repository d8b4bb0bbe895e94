/*
 * Shows a single-choice dialog over inventory products, filtered by product name. A filtered
 * observable copy of the caller's list backs the table and is rebuilt on each change to the filter
 * text. OK returns the selected row and Cancel returns null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public class ProductoInventarioSelector extends Dialog<ProductoInventarioVO> {

  private TableView<ProductoInventarioVO> table;

  private final ObservableList<ProductoInventarioVO> productos;
  private final ObservableList<ProductoInventarioVO> filtrados;
  private TextField filter;

  public ProductoInventarioSelector(ObservableList<ProductoInventarioVO> productos) {
    this.productos = productos;
    // Copy shown by the table; the caller's list is only read.
    filtrados = FXCollections.observableArrayList(productos);
    initTable();

    VBox box = new VBox();
    box.setPrefWidth(600);

    filter = new TextField();
    filter.textProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue != null) {
        filtrados.clear();
        if (!newValue.isEmpty()) {
          // Only the product name is matched, case-insensitively, so "caf" matches "Café molido"
          // but not a code or barcode.
          filtrados.addAll(this.productos.stream().filter(
                  x -> x.getProducto().toLowerCase().contains(newValue.toLowerCase()))
              .collect(Collectors.toList()));
        } else {
          // Empty text restores every product in its original order.
          filtrados.addAll(productos);
        }

      }
    });

    box.getChildren().addAll(filter, table);
    getDialogPane().setContent(box);
    getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    // Returns the row selected in the filtered table; null on Cancel or when no row is selected.
    setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);

    Platform.runLater(() -> table.requestFocus());
  }

  private void initTable() {
    table = new TableView<>();
    table.getColumns().addAll(CommonSelectors.buildProductoInvColumns());
    table.setItems(filtrados);
    // Pre-selects the first visible row so OK works without a click.
    table.getSelectionModel().select(0);
    table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
    table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
  }

}
