/*
 * TableView with Ctrl+C copying and ready-made row factories. A copy collects the rows of all
 * selected cells and writes every top-level column of those rows to the system clipboard as
 * tab-separated text. Each of the three row-factory setters replaces the factory, so the last one
 * called wins. Use applyRowFunction when you need both bold rows and a double-click action.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class FTableView<S> extends TableView<S> {

  public FTableView() {
    super();
    // An empty label hides the default text shown for an empty table.
    setPlaceholder(new Label());
    KeyCodeCombination keyCodeCopy =
        new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_ANY);
    setOnKeyPressed(event -> {
      if (keyCodeCopy.match(event)) {
        copySelectionToClipboard();
      }
    });

  }

  private void copySelectionToClipboard() {
    // The TreeSet drops repeats when several cells sit in one row and sorts the rows in ascending
    // order. For example, cells in rows 3, 1 and 3 give one line for row 1, then one for row 3.
    Set<Integer> rows = new TreeSet<>();
    for (TablePosition<?, ?> tablePosition : getSelectionModel().getSelectedCells()) {
      rows.add(tablePosition.getRow());
    }
    StringBuilder strb = new StringBuilder();
    boolean firstRow = true;
    for (Integer row : rows) {
      if (!firstRow) {
        strb.append('\n');
      }
      firstRow = false;
      boolean firstCol = true;
      for (TableColumn<?, ?> column : getColumns()) {
        if (!firstCol) {
          strb.append('\t');
        }
        firstCol = false;
        // Every column of a chosen row is copied, not only the selected cells, and null data
        // becomes an empty field.
        Object cellData = column.getCellData(row);
        strb.append(cellData == null ? "" : cellData.toString());
      }
    }
    ClipboardContent clipboardContent = new ClipboardContent();
    clipboardContent.putString(strb.toString());
    Clipboard.getSystemClipboard().setContent(clipboardContent);
  }

  /** Crea un RowFactory con las acciones dadas **/
  public void applyRowFunction(Consumer<TableRow<S>> doubleClickAction,
      Predicate<S> boldCondition) {
    setRowFactory(tv -> {
      TableRow<S> row = getBoldRow(boldCondition);
      return setDoubleClick(row, doubleClickAction);
    });
  }

  private <S> TableRow<S> setDoubleClick(TableRow<S> row, Consumer<TableRow<S>> dobleClickAction) {
    row.setOnMouseClicked(event -> {
      // Empty filler rows below the data ignore double clicks.
      if (event.getClickCount() == 2 && (!row.isEmpty())) {
        dobleClickAction.accept(row);
      }
    });
    return row;
  }

  /** Crea un RowFactory con la acción de doble click dada **/
  public void setDoubleClickAction(Consumer<TableRow<S>> doubleClickAction) {
    setRowFactory(tv -> {
      TableRow<S> row = new TableRow<S>();
      return setDoubleClick(row, doubleClickAction);
    });
  }

  /** Crea un RowFactory con la condición de bold dada **/
  public void setBoldCondition(Predicate<S> boldCondition) {
    setRowFactory(tv -> getBoldRow(boldCondition));
  }

  private <S> TableRow<S> getBoldRow(Predicate<S> boldCondition) {
    return new TableRow<S>() {
      @Override
      protected void updateItem(S item, boolean empty) {
        super.updateItem(item, empty);
        // Las filas se reutilizan: se limpia el estilo antes de reevaluar
        getStyleClass().removeAll("bold");
        if (!empty) {
          if (boldCondition.test(item)) {
            getStyleClass().add("bold");
          }
        }
      }
    };
  }

}
