/*
 * Shows a MenuButton in each non-empty table cell and builds it again on every update from a fixed
 * list of CellMenuItem templates. forTableColumn gives the column a factory, and each cell it
 * makes gets the same label and templates. initMenu keeps only the templates whose condition
 * accepts the row object, then wires copies of them to act on that row.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class ButtonMenuTableCell<S> extends TableCell<S, MenuButton> {

  private String label;

  private List<CellMenuItem<S>> mitems = new ArrayList<>();

  @SafeVarargs
  public ButtonMenuTableCell(String label, CellMenuItem<S>... items) {
    setStyle("-fx-alignment: CENTER;");
    this.label = label;
    this.mitems.addAll(Arrays.asList(items));
  }

  private MenuButton initMenu() {
    MenuButton actionButton = new MenuButton(label, null);
    actionButton.getStyleClass().add("boton-context2");

    for (CellMenuItem<S> item : mitems) {
      // The condition is tested when the menu is built, so visibility follows the row as it was at
      // the last updateItem.
      if (item.getVisibleCondition().test(getCurrentItem())) {
        CellMenuItem<S> mi =
            new CellMenuItem<S>(item.getText(), item.getActionFunction(), item.getVisibleCondition());
        // The row is looked up again when the item is chosen, so the action gets the object at the
        // cell's current index.
        mi.setOnAction(e -> item.getActionFunction().accept(getCurrentItem()));
        actionButton.getItems().add(mi);
      }
    }
    mitems.forEach(m -> {});
    return actionButton;
  }

  @SuppressWarnings("unchecked")
  public S getCurrentItem() {
    return getTableView().getItems().get(getIndex());
  }

  @SafeVarargs
  public static <S> Callback<TableColumn<S, MenuButton>, TableCell<S, MenuButton>> forTableColumn(
      String label, CellMenuItem<S>... items) {

    return (TableColumn<S, MenuButton> column) -> new ButtonMenuTableCell<>(label, items);

  }

  @Override
  public void updateItem(MenuButton item, boolean empty) {
    super.updateItem(item, empty);
    if (empty) {
      setGraphic(null);
    } else {
      setGraphic(initMenu());
    }
  }

}
