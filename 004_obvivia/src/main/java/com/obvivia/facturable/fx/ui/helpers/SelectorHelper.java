/*
 * Gives selection dialogs keyboard and table shortcuts: Enter and Escape fire the pane's OK and
 * Cancel buttons, and the row factories attach a handler that selects a double-clicked row and
 * then fires OK. Both factories share one private handler builder, so double-click behaviour is
 * the same whether or not rows can be disabled.
 */
package com.obvivia.facturable.fx.ui.helpers;

import java.util.function.Function;

import javafx.beans.binding.BooleanBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class SelectorHelper {

    /**
     * The pane needs both OK and CANCEL button types when a key arrives, because the looked-up
     * button is used without a null check.
     */
    public static EventHandler<KeyEvent> fireDefaults(DialogPane pane) {
        return (KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                pane.lookupButton(ButtonType.OK).fireEvent(new ActionEvent());
            } else if (event.getCode() == KeyCode.ESCAPE) {
                pane.lookupButton(ButtonType.CANCEL).fireEvent(new ActionEvent());
            }
        };
    }

    public static <T> Callback<TableView<T>, TableRow<T>> doubleClickSelect(TableView<T> table, DialogPane pane) {
        return (tableView) -> {
            TableRow<T> row = new TableRow();
            row.setOnMouseClicked(getDoubleClickHandler(table, row, pane));
            return row;
        };
    }

    /**
     * A disabled row gets no mouse events, so rows that the binding disables can't be double-click
     * selected.
     */
    public static <T> Callback<TableView<T>, TableRow<T>> disableNdoubleClickSelect(
        TableView<T> table,
        Function<TableRow<T>, BooleanBinding> disableFunction,
        DialogPane pane
    ) {
        return (tableView) -> {
            TableRow<T> row = new TableRow();
            row.setOnMouseClicked(getDoubleClickHandler(table, row, pane));
            row.disableProperty().bind(disableFunction.apply(row));
            return row;
        };
    }

    private static <T> EventHandler<MouseEvent> getDoubleClickHandler(TableView<T> table, TableRow<T> row, DialogPane pane) {
        return (event) -> {
            // Empty filler rows below the data are skipped, so no index past the last item gets
            // selected.
            if (event.getClickCount() == 2 && (!row.isEmpty())) {
                table.getSelectionModel().select(row.getIndex());
                pane.lookupButton(ButtonType.OK).fireEvent(new ActionEvent());
            }
        };
    }
}
