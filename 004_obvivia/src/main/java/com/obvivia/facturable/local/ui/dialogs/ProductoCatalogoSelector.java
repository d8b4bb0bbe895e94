/*
 * Shows a multi-select dialog of catalogue products with a text filter on code, name or barcode,
 * using the caller's list unchanged. A filtered observable copy backs the table and is refilled
 * from the full list whenever the filter text changes. The check column's header checkbox ticks or
 * unticks every row currently shown. OK returns every ticked item from the full list, hidden ones
 * included, and Cancel returns null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.SelectedVO;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ProductoCatalogoSelector extends Dialog<List<SelectedVO<ProductoCatalogoVO>>> {

  private TableView<SelectedVO<ProductoCatalogoVO>> table;

  /**
   * Caller's list, left unmodified; the filter and the OK result both read from it.
   */
  private final List<SelectedVO<ProductoCatalogoVO>> productos;
  private final ObservableList<SelectedVO<ProductoCatalogoVO>> filtrados;
  private final TextField filter;

  public ProductoCatalogoSelector(List<SelectedVO<ProductoCatalogoVO>> productos) {
    this.productos = productos;

    // Starts as a copy of every product; this is the list the table displays.
    filtrados = FXCollections.observableArrayList(productos);

    initTable();

    VBox box = new VBox();
    box.setPrefWidth(600);

    filter = new TextField();
    // Matching is a case-insensitive substring test on code, name or barcode, with null fields
    // treated as empty text. For example, "750" keeps any product whose barcode or code contains
    // 750.
    filter.textProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue != null) {
        filtrados.clear();
        if (!newValue.isEmpty()) {
          filtrados.addAll(this.productos.stream().filter(
                  x -> Objects.toString(x.getVo().getCodigo(), "").toLowerCase().contains(newValue.toLowerCase())
                  ||Objects.toString(x.getVo().getProducto(), "").toLowerCase().contains(newValue.toLowerCase())
                  ||Objects.toString(x.getVo().getCodigoBarras(), "").toLowerCase().contains(newValue.toLowerCase()))
                  .collect(Collectors.toList()));
        } else {
          // Empty text restores the whole list in its original order.
          filtrados.addAll(productos);
        }

      }
    });

    box.getChildren().addAll(filter, table);
    getDialogPane().setContent(box);
    getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    // Built from the full list, so ticks on rows hidden by the filter still count.
    setResultConverter(dialogButton ->
        dialogButton == ButtonType.OK ? productos.stream().filter(SelectedVO::isSelected).collect(
            Collectors.toList()) : null);

    Platform.runLater(() -> table.requestFocus());
  }

  private void initTable() {
    table = new TableView<>();
    // The first callback maps a row index to that row's selected property. The second builds the
    // header checkbox handler that copies the checkbox state onto the rows.
    table.getColumns().addAll(TableViewHelper.generateCheckColumn("selected", "Seleccionado",
        new Callback<Integer, ObservableValue<Boolean>>() {
          @Override
          public ObservableValue<Boolean> call(Integer integer) {
            // The index refers to table.getItems(), which is the filtered list, so it follows the
            // current filter.
            return ProductoCatalogoSelector.this.table.getItems().get(integer).selectedProperty();
          }
        }, checkBox -> event -> {
          // Consuming stops further handling of the event. Only rows currently shown get the
          // checkbox's state; rows hidden by the filter keep their own.
          event.consume();
          table.getItems().forEach(i -> i.setSelected(checkBox.isSelected()));
        }),
        new ColumnBuilder<SelectedVO<ProductoCatalogoVO>, String>("Código")
            .getter(x -> (x.getVo().getCodigo()))
            .width(100).build(),
        new ColumnBuilder<SelectedVO<ProductoCatalogoVO>, String>("Producto")
            .getter(x -> (x.getVo().getProducto()))
            .width(340).build(),
        new ColumnBuilder<SelectedVO<ProductoCatalogoVO>, String>("Categoria")
            .getter(x -> (x.getVo().getTipoProducto().gettipoProducto()))
            .width(140).build()
    );
    table.setItems(filtrados);
    table.getSelectionModel().select(0);
    // Editing is enabled so the check column can change the tick state.
    table.setEditable(true);
    table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
    table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
  }

}
