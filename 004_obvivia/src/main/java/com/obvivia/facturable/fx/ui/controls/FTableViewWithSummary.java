/*
 * VBox with a data table on top and a one-row summary table below it, whose columns copy the data
 * table's header texts and widths. Each summary cell comes from a function registered for a data
 * column and applied to the whole item list. The row is a map from header text to that result.
 * Register functions before bindData, because setSummaryFunction does not refresh the row; the row
 * is rebuilt by bindData and on every change to the bound list.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

public class FTableViewWithSummary<T> extends VBox {

  private final FTableView<T> mainTable;
  private final TableView<Map<String, String>> summaryTable;
  private final Map<TableColumn<T, ?>, Function<ObservableList<T>, String>> summaryFunctions;

  public FTableViewWithSummary() {
    mainTable = new FTableView<>();
    summaryTable = new TableView<>();
    summaryFunctions = new HashMap<>();

    // Configurar tabla principal
    mainTable.setEditable(true);
    mainTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

    // Configurar tabla de resumen
    summaryTable.setEditable(false);
    summaryTable.setPrefHeight(30);
    summaryTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    // Agregar tablas al contenedor
    getChildren().addAll(mainTable, summaryTable);

    // Any add, remove or reorder of data columns rebuilds all the summary columns.
    mainTable.getColumns().addListener((ListChangeListener<TableColumn<T, ?>>) change -> {
      syncColumns();
    });

    // The scroll bars only exist once the skins are created, so linking waits for the skins.
    TableViewHelper.syncScrollBars(summaryTable, mainTable);
  }

  public FTableView<T> getMainTable() {
    return mainTable;
  }

  public void setSummaryFunction(TableColumn<T, ?> column,
      Function<ObservableList<T>, String> summaryFunction) {
    summaryFunctions.put(column, summaryFunction);
  }

  private void updateSummaryRow() {
    ObservableList<T> data = mainTable.getItems();
    summaryTable.getItems().clear();

    Map<String, String> summaryRow = new HashMap<>();
    for (TableColumn<T, ?> column : mainTable.getColumns()) {
      Function<ObservableList<T>, String> summaryFunction = summaryFunctions.get(column);
      if (summaryFunction != null) {
        // Keys are header texts, so two columns with the same text share one summary value, and
        // the last one in column order wins.
        summaryRow.put(column.getText(), summaryFunction.apply(data));
      }
    }
    summaryTable.getItems()
        .add(summaryRow);
  }

  public void bindData(ObservableList<T> data) {
    mainTable.itemsProperty()
        .bind(new SimpleListProperty<>(data));
    // The property holds data itself, so this listener is attached to the caller's list.
    mainTable.itemsProperty()
        .get()
        .addListener((ListChangeListener<T>) change -> {
          updateSummaryRow();
        });
    updateSummaryRow();
  }

  public void syncColumns() {
    summaryTable.getColumns().clear();
    for (TableColumn<T, ?> column : mainTable.getColumns()) {
      TableColumn<Map<String, String>, String> summaryColumn =
          new TableColumn<>(column.getText());
      summaryColumn.setCellValueFactory(
          cellData -> new SimpleStringProperty(cellData.getValue().get(column.getText())));
      // The width binding keeps each summary column lined up under its data column when that
      // column is resized.
      summaryColumn.prefWidthProperty().bind(column.widthProperty());
      summaryTable.getColumns().add(summaryColumn);
    }
  }
}
