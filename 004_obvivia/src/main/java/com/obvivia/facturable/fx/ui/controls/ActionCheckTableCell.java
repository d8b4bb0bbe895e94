/*
 * Table cell that shows a single reusable checkbox in each non-empty row. Ticking it copies the
 * new state into the row's CheckBox item and then calls a caller-supplied function with the row
 * index. updateItem refreshes the displayed check state from that item whenever the cell is shown
 * for a row.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.Function;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class ActionCheckTableCell<S> extends TableCell<S, CheckBox> {

    /**
     * One checkbox per cell is reused across updates; its checked state is taken from the row's
     * item whenever the cell shows another row.
     */
    private final CheckBox actionCheck;

    /**
     * The function receives the cell index rather than the item, and its returned row value is
     * discarded.
     */
    public ActionCheckTableCell(Function<Integer, S> function) {
        this.getStyleClass().add("action-checkbox-table-cell");
        this.setStyle("-fx-alignment: CENTER;");

        actionCheck = new CheckBox();
        actionCheck.setOnAction(event -> {
            // With a null item, the copy is skipped but the function is still called, so the
            // callback runs even when no CheckBox backs the row.
            if (getItem() != null) {
                getItem().setSelected(actionCheck.isSelected());
            }
            function.apply(getIndex());
        });
        
    }

    public S getCurrentItem() {
        return getTableView().getItems().get(getIndex());
    }

    public static <S> Callback<TableColumn<S, CheckBox>, TableCell<S, CheckBox>> forTableColumn(
            Function<Integer, S> function) {
        return list -> new ActionCheckTableCell<>(function);
    }

    @Override
    public void updateItem(CheckBox item, boolean empty) {
        super.updateItem(item, empty);

        if (empty) {
            setGraphic(null);
        } else {
            // A null item shows as unchecked; for example, an item whose isSelected() is true
            // shows a checked box.
            actionCheck.setSelected(item != null && item.isSelected());
            setGraphic(actionCheck);
        }
    }
}
