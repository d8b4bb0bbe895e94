/*
 * Builds preconfigured TableView columns and links table selection and scrolling. Column factories
 * create a TableColumn with a header and preferred width, and install a cell factory from the
 * button, menu or check box cell classes, passing the caller's action or disable logic straight
 * through. The binding helpers copy one initial value across, then register one listener object on
 * both sides. findScrollBar searches a table's rendered nodes, so scroll syncing only takes effect
 * once the tables have skins.
 */
package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.ui.controls.ActionAutorizerButtonTableCell;
import com.obvivia.facturable.fx.ui.controls.ActionButtonTableCell;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.ButtonMenuTableCell;
import com.obvivia.facturable.fx.ui.controls.CellMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;

import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionModel;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

import org.controlsfx.glyphfont.FontAwesome.Glyph;

@SuppressWarnings("unchecked")
public class TableViewHelper
{

  /**
   * The header check box drives the table's selection: checking it calls selectAll, unchecking
   * clears it. The box is not updated when the selection changes by other means, and no cell value
   * or cell factory is set here.
   */
  public static < T > TableColumn<T, CheckBox> getSelectColumn(TableView<T> table)
  {
    TableColumn<T, CheckBox> selectedColumn = new TableColumn<>();
    selectedColumn.setPrefWidth(30);
    CheckBox checkAll = new CheckBox();
    checkAll.setOnAction((ActionEvent event) ->
    {
      if (checkAll.isSelected())
      {
        table.getSelectionModel().selectAll();
      }
      else
      {
        table.getSelectionModel().clearSelection();
      }
    }
    );
    selectedColumn.setGraphic(checkAll);
    return selectedColumn;
  }

  /**
   * Numbers rows from 1 by looking up each row's item in the table's current items: an item at
   * position 0 shows 1, one at position 4 shows 5. indexOf finds the first equal element, so equal
   * items share the lower number, and an item not in the list shows 0 (-1 + 1). Sorting is off
   * because the value depends on position, not data.
   */
  public static < T > TableColumn<T, Number> generateIndexColumn(FTableView<T> tableView)
  {
    TableColumn<T, Number> indexColumn = new TableColumn<>("#");
    indexColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(tableView.getItems().indexOf(cellData.getValue()) + 1));
    indexColumn.setSortable(false);
    indexColumn.setEditable(false);
    indexColumn.setPrefWidth(30);
    return indexColumn;
  }

  /**
   * Edit column titled Editar; the action goes unchanged to ActionButtonTableCell together with
   * the edit glyph.
   */
  public static < T > TableColumn<T, Button> generateEditColumn(BiFunction<T, Integer, T> function)
  {
    TableColumn<T, Button> editColumn = getButtonColumn("Editar");
    editColumn.setCellFactory(ActionButtonTableCell.<T>forTableColumn(Glyph.EDIT, function));
    return editColumn;
  }

  /**
   * Same as the one-argument form but with a caller-chosen header.
   */
  public static < T > TableColumn<T, Button> generateEditColumn(BiFunction<T, Integer, T> function, String colName)
  {
    TableColumn<T, Button> editColumn = getButtonColumn(colName);
    editColumn.setCellFactory(ActionButtonTableCell.<T>forTableColumn(Glyph.EDIT, function));
    return editColumn;
  }

  /**
   * The disable state comes from one observable handed to the cell factory, rather than from the
   * per-row Function taken by the next overload.
   */
  public static < T > TableColumn<T, Button> generateEditColumn(BiFunction<T, Integer, T> function, ObservableValue<Boolean> disableProperty)
  {
    TableColumn<T, Button> editColumn = getButtonColumn("Editar");
    editColumn.setCellFactory(ActionButtonTableCell.<T>forTableColumn(Glyph.EDIT, function, disableProperty));
    return editColumn;
  }

  public static < T > TableColumn<T, Button> generateEditColumn(BiFunction<T, Integer, T> function, Function<T, Boolean> disableProp)
  {
    TableColumn<T, Button> editColumn = getButtonColumn("Editar");
    editColumn.setCellFactory(ActionButtonTableCell.forTableColumn(Glyph.EDIT, function, disableProp));
    return editColumn;
  }

  /**
   * Variant whose action takes only a value of the row type, with no index argument.
   */
  public static < T > TableColumn<T, Button> generateEditColumn(Function<T, T> function)
  {
    TableColumn<T, Button> editColumn = getButtonColumn("Editar");
    editColumn.setCellFactory(ActionButtonTableCell.<T>forTableColumn(Glyph.EDIT, function));
    return editColumn;
  }

  /**
   * Shared setup for button columns: non-editable, 70 wide and no cell factory yet, so callers
   * must install one. The raw TableColumn constructor here and below is why the class suppresses
   * unchecked warnings.
   */
  private static < T > TableColumn<T, Button> getButtonColumn(String colName)
  {
    TableColumn<T, Button> editColumn = new TableColumn(colName);
    editColumn.setEditable(false);
    editColumn.setPrefWidth(70);
    return editColumn;
  }

  /**
   * Delete column backed by a list: the action removes the row item with remove(Object), which
   * drops the first equal element, ignores the index and returns the item. If datasource is the
   * table's own items list, the row disappears at once.
   */
  public static < T > TableColumn<T, Button> generaDeleteColumn(List<T> datasource)
  {
    TableColumn<T, Button> delColumn = new TableColumn("Borrar");
    delColumn.setCellFactory(ActionButtonTableCell.forTableColumn(Glyph.TRASH, (to, index) ->
    {
      datasource.remove(to);
      return to;
    }));
    delColumn.setEditable(false);
    delColumn.setPrefWidth(75);
    return delColumn;
  }

  /**
   * Delete columns are built inline at 75 wide instead of getButtonColumn's 70.
   */
  public static < T > TableColumn<T, Button> generaDeleteColumn(BiFunction<T, Integer, T> function)
  {
    TableColumn<T, Button> delColumn = new TableColumn("Borrar");
    delColumn.setCellFactory(ActionButtonTableCell.forTableColumn(Glyph.TRASH, function));
    delColumn.setEditable(false);
    delColumn.setPrefWidth(75);
    return delColumn;
  }

  /**
   * Permission-checked delete: permiso, the autorizer predicate and the type are passed with the
   * action to ActionAutorizerButtonTableCell, which builds AutorizerButton cells.
   */
  public static < T > TableColumn<T, AutorizerButton> generaDeleteColumn(BiFunction<T, Integer, T> function, String permiso, Predicate<String> autorizer, AutorizerButton.AutorizerType type)
  {
    TableColumn<T, AutorizerButton> delColumn = new TableColumn("Borrar");
    delColumn.setCellFactory(ActionAutorizerButtonTableCell.forTableColumn(Glyph.TRASH, function, permiso, autorizer, type));
    delColumn.setEditable(false);
    delColumn.setPrefWidth(75);
    return delColumn;
  }

  public static < T > TableColumn<T, Button> generaDeleteColumn(BiFunction<T, Integer, T> function, Function<T, Boolean> disableFunction)
  {
    TableColumn<T, Button> delColumn = new TableColumn("Borrar");
    delColumn.setCellFactory(ActionButtonTableCell.<T>forTableColumn(Glyph.TRASH, function, disableFunction));
    delColumn.setEditable(false);
    delColumn.setPrefWidth(75);
    return delColumn;
  }

  /**
   * The header is always Opciones and the width 120; the label and menu items go to
   * ButtonMenuTableCell unchanged.
   */
  @SafeVarargs
  public static < T > TableColumn<T, MenuButton> generaOptionsColumn(String label, CellMenuItem<T>... items)
  {
    TableColumn<T, MenuButton> optColumn = new TableColumn("Opciones");
    optColumn.setCellFactory(ButtonMenuTableCell.<T>forTableColumn(label, items));
    optColumn.setEditable(false);
    optColumn.setPrefWidth(120);
    return optColumn;
  }

  /**
   * Generic button column with the caller's title and glyph; the overloads below mirror the edit
   * variants: permission-checked, shared observable disable and per-row disable function.
   */
  public static < T > TableColumn<T, Button> generateButtonColumn(String columnName, Glyph glyph, BiFunction<T, Integer, T> function)
  {
    TableColumn<T, Button> editColumn = getButtonColumn(columnName);
    editColumn.setCellFactory(ActionButtonTableCell.forTableColumn(glyph, function));
    return editColumn;
  }

  /**
   * Unlike its siblings it does not use getButtonColumn, so its width is 75 rather than 70.
   */
  public static < T > TableColumn<T, AutorizerButton> generateButtonColumn(String columnName, Glyph glyph, BiFunction<T, Integer, T> function, String permiso, Predicate<String> autorizer, AutorizerButton.AutorizerType type)
  {
    TableColumn<T, AutorizerButton> delColumn = new TableColumn(columnName);
    delColumn.setCellFactory(ActionAutorizerButtonTableCell.forTableColumn(glyph, function, permiso, autorizer, type));
    delColumn.setEditable(false);
    delColumn.setPrefWidth(75);
    return delColumn;
  }

  public static < T > TableColumn<T, Button> generateButtonColumn(String columnName, Glyph glyph, BiFunction<T, Integer, T> function, ObservableValue<Boolean> disableProperty)
  {
    TableColumn<T, Button> editColumn = getButtonColumn(columnName);
    editColumn.setCellFactory(ActionButtonTableCell.forTableColumn(glyph, function, disableProperty));
    return editColumn;
  }

  public static < T > TableColumn<T, Button> generateButtonColumn(String columnName, Glyph glyph, BiFunction<T, Integer, T> function, Function<T, Boolean> disableFunction)
  {
    TableColumn<T, Button> editColumn = getButtonColumn(columnName);
    editColumn.setCellFactory(ActionButtonTableCell.forTableColumn(glyph, function, disableFunction));
    return editColumn;
  }

  /**
   * Defaults the header to Seleccionar.
   */
  public static < T > TableColumn<T, Boolean> generateCheckColumn(String propertyName)
  {
    return generateCheckColumn(propertyName, "Seleccionar");
  }

  public static < T > TableColumn<T, Boolean> generateCheckColumn(String propertyName, String title)
  {
    TableColumn<T, Boolean> editColumn = new TableColumn(title);
    // PropertyValueFactory reads the row object's property named propertyName, using a
    // propertyNameProperty() method when present and otherwise a getter, which yields a read-only
    // value.
    editColumn.setCellValueFactory(new PropertyValueFactory(propertyName));
    editColumn.setEditable(true);
    editColumn.setPrefWidth(70);
    // The default CheckBoxTableCell uses the column's cell value and writes back only when that
    // value is a BooleanProperty. Its box is disabled unless table, column and cell are all
    // editable, hence setEditable(true) above.
    editColumn.setCellFactory(tc -> new CheckBoxTableCell<>()
    );
    return editColumn;
  }

  /**
   * Passes a null header action, so no header check box is created.
   */
  public static < T > TableColumn<T, Boolean> generateCheckColumn(String propertyName, Callback<Integer, ObservableValue<Boolean>> selectedProperty)
  {
    return generateCheckColumn(propertyName, "Seleccionar", selectedProperty, null);
  }

  /**
   * The value factory is still installed, but with a non-null selectedProperty callback the cells
   * take their state from that callback, called with the row index, instead of from propertyName.
   */
  public static < T > TableColumn<T, Boolean> generateCheckColumn(String propertyName, String title, Callback<Integer, ObservableValue<Boolean>> selectedProperty, Function<CheckBox, EventHandler<ActionEvent>> headerAction)
  {
    TableColumn<T, Boolean> editColumn = new TableColumn(title);
    editColumn.setCellValueFactory(new PropertyValueFactory(propertyName));
    // With a null headerAction the column keeps its plain text header.
    if (headerAction != null)
    {
      CheckBox headerCheckBox = new CheckBox();
      // The handler factory receives the header box itself, so the handler can read whether it was
      // checked.
      headerCheckBox.setOnAction(headerAction.apply(headerCheckBox));
      editColumn.setGraphic(headerCheckBox);
    }
    editColumn.setEditable(true);
    editColumn.setPrefWidth(70);
    editColumn.setCellFactory(CheckBoxTableCell.forTableColumn(selectedProperty));
    return editColumn;
  }

  /**
   * Keeps an ObjectProperty and a selection model's selected item in step through one listener
   * object registered on both. The flag picks the starting side: true copies the current selection
   * into the property, false selects the property's value. That copy happens before the listeners
   * are attached, so it does not pass back through the binding.
   */
  public static < T > void selectedItemBiBind(ObjectProperty<T> property, SelectionModel<T> selectionModel, boolean initialValueFromSelection)
  {
    SelectionModelBidirectionalBinding<T> binding = new SelectionModelBidirectionalBinding<>(property, selectionModel);

    if (initialValueFromSelection)
    {
      property.setValue(selectionModel.getSelectedItem());
    }
    else
    {
      selectionModel.select(property.getValue());
    }

    property.addListener(binding);
    selectionModel.selectedItemProperty().addListener(binding);
  }

  /**
   * Index counterpart of selectedItemBiBind, with the same order of steps.
   */
  public static < T > void selectedIndexBiBind(IntegerProperty property, SelectionModel<T> selectionModel, boolean initialValueFromSelection)
  {
    SelectionModelIndexBiBinding<T> binding = new SelectionModelIndexBiBinding<>(property, selectionModel);

    if (initialValueFromSelection)
    {
      // getSelectedIndex returns -1 when nothing is selected, and that -1 is then stored in the
      // property.
      property.setValue(selectionModel.getSelectedIndex());
    }
    else
    {
      selectionModel.select(property.getValue().intValue());
    }

    property.addListener(binding);
    selectionModel.selectedIndexProperty().addListener(binding);
  }

  /**
   * Searches the table's node tree by the scroll-bar style class and returns the first bar with
   * the requested orientation. It returns null when none matches, as happens before the table has
   * a skin; if several match, the set's iteration order decides which one is returned.
   */
  public static ScrollBar findScrollBar(TableView<?> table, Orientation orientation)
  {
    Set<Node> set = table.lookupAll(".scroll-bar");
    for (Node node : set)
    {
      // The cast assumes every node with the scroll-bar class inside the table is a ScrollBar.
      ScrollBar bar = (ScrollBar) node;
      if (bar.getOrientation() == orientation)
      {
        return bar;
      }
    }
    return null;
  }

  /**
   * Links the horizontal scroll bars of both tables. The bars are looked up in the tables' skins,
   * so they are linked again whenever a table gets its skin.
   */
  public static void syncScrollBars(TableView<?> tableView1, TableView<?> tableView2)
  {
    // Both tables are watched because either skin may arrive last; each skin change retries the
    // link.
    tableView1.skinProperty().addListener((obs, oldSkin, newSkin) -> bindHorizontalBars(tableView1, tableView2));
    tableView2.skinProperty().addListener((obs, oldSkin, newSkin) -> bindHorizontalBars(tableView1, tableView2));
    // Immediate attempt for tables that already have skins; it does nothing while either bar is
    // missing.
    bindHorizontalBars(tableView1, tableView2);
  }

  /**
   * Called once from syncScrollBars and again on every skin change of either table. A link is made
   * only when both bars exist, and once linked, scrolling either table moves the other to the same
   * value.
   */
  private static void bindHorizontalBars(TableView<?> tableView1, TableView<?> tableView2)
  {
    // Encuentra la barra de desplazamiento horizontal en cada TableView
    ScrollBar hBar1 = findScrollBar(tableView1, Orientation.HORIZONTAL);
    ScrollBar hBar2 = findScrollBar(tableView2, Orientation.HORIZONTAL);

    // Sincroniza el valor de los scroll bars
    if (hBar1 != null && hBar2 != null)
    {
      hBar1.valueProperty().bindBidirectional(hBar2.valueProperty());
    }
  }
}
