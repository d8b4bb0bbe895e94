/*
 * Shows a multi-select dialog of base products with a text filter, headed by a synthetic entry
 * that stands for all products. The constructor inserts that entry into the caller's list and
 * copies the list into an observable list that backs the table. Each change to the filter text
 * refills that observable list. Tick state is kept on each SelectedVO, so ticks survive filtering.
 * On OK the result is every ticked item from the full list, including rows the filter currently
 * hides; on Cancel it is null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.SelectedVO;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public class ProductoBaseSelector extends Dialog<List<SelectedVO<ProductoBase>>> {

  private TableView<SelectedVO<ProductoBase>> table;

  /**
   * The caller's own list, not a copy. After construction its first element is the all-products
   * entry, and both the filter and the OK result read from it.
   */
  private final List<SelectedVO<ProductoBase>> productos;
  /**
   * What the table shows. It is rebuilt from productos on every filter change, keeping the full
   * list's order.
   */
  private final ObservableList<SelectedVO<ProductoBase>> filtrados;
  private final TextField filter;

  public ProductoBaseSelector(List<SelectedVO<ProductoBase>> productos, boolean seleccionarTodos) {
    this.productos = productos;

    // Entry that stands for all products, placed first in the list
    SelectedVO<ProductoBase> todos = new SelectedVO<>(new ProductoBase());
    todos.getVo().setIdProducto(0);
    todos.getVo().setCodigo("TODOS");
    todos.getVo().setCodigoBarras("");
    todos.getVo().setProducto("Aplica para TODOS los productos");
    todos.setSelected(seleccionarTodos);
    // Inserting at index 0 changes the caller's list, so the caller also sees the extra entry, and
    // it comes back in the result when ticked.
    this.productos.add(0, todos);

    // The copy is taken after the insert, so the all-products entry is visible before any
    // filtering.
    filtrados = FXCollections.observableArrayList(productos);

    initTable();

    VBox box = new VBox();
    box.setPrefWidth(600);

    filter = new TextField();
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
          // Empty text restores every item, including the all-products entry.
          filtrados.addAll(productos);
        }

      }
    });

    box.getChildren().addAll(filter, table);
    getDialogPane().setContent(box);
    getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    // Reads the full list rather than the filtered one, so ticked rows hidden by the current
    // filter are still returned.
    setResultConverter(dialogButton ->
        dialogButton == ButtonType.OK ? productos.stream().filter(SelectedVO::isSelected).collect(
            Collectors.toList()) : null);

    // Posted to run after the constructor returns, so focus is requested once the dialog is being
    // shown.
    Platform.runLater(() -> table.requestFocus());
  }

  private void initTable() {
    table = new TableView<>();
    // The check column is bound to each item's "selected" state; the other three columns show
    // read-only text.
    table.getColumns().addAll(TableViewHelper.generateCheckColumn("selected", "Seleccionado"),
        new ColumnBuilder<SelectedVO<ProductoBase>, String>("Código")
            .getter(x -> (x.getVo().getCodigo()))
            .width(100).build(),
        new ColumnBuilder<SelectedVO<ProductoBase>, String>("Producto")
            .getter(x -> (x.getVo().getProducto()))
            .width(340).build(),
        new ColumnBuilder<SelectedVO<ProductoBase>, String>("Categoria")
            .getter(x -> (x.getVo().getTipoProducto()))
            .width(140).build()
    );
    // Depends on filtrados already being assigned, which is why the constructor calls initTable
    // after creating it.
    table.setItems(filtrados);
    // Row 0 is always the all-products entry here, because it was inserted first.
    table.getSelectionModel().select(0);
    // Editing is enabled so the check column can change the tick state.
    table.setEditable(true);
    table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
    table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
  }

}
