/*
 * Installs scene-wide key filters: pressing the chosen key opens a ScannerSelector and takes the
 * product id it returns. The first row or item whose getter returns that id is found. Depending on
 * the overload, the code then starts editing a table cell or passes the item to a consumer.
 * Registration runs in a later FX pulse through Platform.runLater, and if the form still has no
 * scene then, getScene() returns null and the registration throws.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.components.SimpleForm;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.local.ui.dialogs.ScannerSelector;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class ScannerHelper {

    public static <T> void bindScannerSelector(FullForm<?> form,
            KeyCode keyCode,
            TableView<T> table,
            Function<T, Integer> getter,
            int columnIndex) {

        Platform.runLater(() -> {

            // An event filter on the scene sees the key before the focused control does, whatever
            // has focus.
            form.getScene().addEventFilter(KeyEvent.KEY_PRESSED,
                    event -> {

                        if (keyCode == event.getCode()) {

                            // Consuming the event stops the key from also reaching the focused
                            // control.
                            event.consume();

                            ScannerSelector selector = new ScannerSelector();

                            // Ids are compared with equals, so a row whose getter returns null
                            // never matches. Cancelling the selector or finding no match does
                            // nothing.
                            selector.showAndWait()
                            .ifPresent(productoId -> IntStream.range(0, table.getItems().size())
                                    .filter(i -> productoId.equals(getter.apply(table.getItems().get(i))))
                                    .findFirst()
                                    .ifPresent(idx -> {

                                        // Focusing, scrolling and laying out first makes the
                                        // target row's cell exist before edit() is called. Editing
                                        // only starts if the table and column are editable.
                                        table.requestFocus();
                                        table.scrollTo(idx);

                                        table.layout();

                                        table.edit(idx, table.getColumns().get(columnIndex));
                                    }));
                        }
                    });
        });
    }

    /**
     * Same flow for FTableView, but it also selects the matched row before editing.
     */
    public static <T> void bindScannerSelector(SimpleForm form,
            KeyCode keyCode,
            FTableView<T> table,
            Function<T, Integer> getter,
            int columnIndex) {

        Platform.runLater(() -> {

            form.getScene().addEventFilter(KeyEvent.KEY_PRESSED,
                    event -> {

                        if (keyCode == event.getCode()) {

                            event.consume();

                            ScannerSelector selector = new ScannerSelector();

                            selector.showAndWait()
                            .ifPresent(productoId -> IntStream.range(0, table.getItems().size())
                                    .filter(i -> productoId.equals(getter.apply(table.getItems().get(i))))
                                    .findFirst()
                                    .ifPresent(idx -> {

                                        table.requestFocus();
                                        table.scrollTo(idx);
                                        table.getSelectionModel().select(idx);
                                        table.layout();

                                        // The raw cast lets get() on the table's column list feed
                                        // edit().
                                        table.edit(idx, (TableColumn) table.getColumns().get(columnIndex));
                                    }));
                        }
                    });
        });
    }

    /**
     * Instead of a table, this overload searches a plain list and hands the first matching item to
     * the consumer.
     */
    public static <T> void bindScannerSelector(FullForm<?> form,
            KeyCode keyCode,
            List<T> 		datasource,
            Function<T, Integer> getter,
            Consumer<T> 	accepter){

        Platform.runLater(() -> {

            form.getScene().addEventFilter(KeyEvent.KEY_PRESSED,
                    event -> {

                        if (keyCode == event.getCode()) {

                            event.consume();

                            ScannerSelector selector = new ScannerSelector();

                            // flatMap merges both empty cases, a cancelled selector and an id with
                            // no match, so the consumer runs only when an item is found.
                            selector.showAndWait()
                            .flatMap(productoId -> datasource
                                    .stream()
                                    .filter(x -> productoId.equals(getter.apply(x)))
                                    .findFirst())
                            .ifPresent(accepter);
                        }
                    });
        });
    }

}
