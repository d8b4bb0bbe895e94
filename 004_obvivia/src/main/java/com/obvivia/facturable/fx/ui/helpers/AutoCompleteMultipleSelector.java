/*
 * Shows an undecorated dialog with a table of items from a given list in which several rows can be
 * selected; OK returns the selected items and any other button returns null. The nested builder
 * collects the list, the columns, an optional match predicate or comparator, a starting filter
 * text and rows to preselect, and build passes it to the private constructor. When a predicate is
 * set, a text field above the table holds the filter text, and each change refilters the full list
 * into the observable list the table shows. Without a predicate there is no text field and every
 * item is listed.
 */
package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.ui.controls.FTableView;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

/**
 * Selector de elementos de tipo de dato lista contra lista madres Disparado por
 * un caracter desde otro elemento O al disparar una acción Comparación y
 * filtrado dinamicamente por el contenido de los campos Controles de
 * navegación DOWN - comprobación de elemento seleccionado
 *
 * @param <T>
 */
public class AutoCompleteMultipleSelector<T> extends Dialog<ObservableList<T>> {

    private TextField filter;
    private FTableView<T> table;

    /**
     * Full list from the builder; every refilter starts again from it, so deleting characters
     * brings rows back.
     */
    private final List<T> originales;
    /**
     * Rows currently shown; the table's items are bound to this list, so clearing and refilling it
     * redraws the table.
     */
    private final ObservableList<T> filtrados;
    private final BiFunction<T, String, Boolean> predicate;

    private AutoCompleteMultipleSelector(AutoCompleteSelectorBuilder<T> builder) {
        initStyle(StageStyle.UNDECORATED);
        predicate = builder.predicate;
        originales = builder.lista;
        if (predicate != null) {
            // A null prefix becomes an empty string, so the predicate and the text field both get
            // a non-null value; with setComparator an empty text matches every non-null item.
            if (builder.prefix == null) {
                builder.prefix = "";
            }
            this.filtrados = FXCollections.observableArrayList(originales.stream().filter((c) -> predicate.apply(c, builder.prefix)).collect(Collectors.toList()));
            filter = new TextField(builder.prefix);
            filter.textProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    this.filtrados.clear();
                    this.filtrados.addAll(originales.stream().filter((c) -> predicate.apply(c, newValue)).collect(Collectors.toList()));
                }
            });
            // Any key in the field selects the first row and drops the rest of the selection; DOWN
            // also moves focus to the table so arrow keys move through the rows.
            filter.setOnKeyPressed((event) -> {
                table.getSelectionModel().clearAndSelect(0);
                if (event.getCode().equals(KeyCode.DOWN)) {
                    table.requestFocus();
                }
            });
        } else {
            this.filtrados = FXCollections.observableArrayList(originales);
        }

        VBox body = new VBox();

        table = new FTableView<>();
        table.getColumns().addAll(builder.cols);
        table.itemsProperty().bindBidirectional(new SimpleListProperty(this.filtrados));
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // Preselection runs after the items are bound and multiple selection is on, so the given
        // items are looked up among the filtered rows and several of them can stay selected
        // together.
        if (builder.selected != null) {
            builder.selected.forEach(x -> {
                table.getSelectionModel().select(x);
            });
        }

        // Row and key handling come from SelectorHelper and are tied to this dialog's pane.
        table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

        // The filter field exists only when a predicate was given, so it is added and focused only
        // then; runLater defers the focus request until construction is over, and end puts the
        // caret after the prefix so typing extends it.
        if (builder.predicate != null) {
            body.getChildren().add(filter);
            Platform.runLater(() -> {
                filter.requestFocus();
                filter.end();
            });
        }
        body.getChildren().add(table);

        getDialogPane().setContent(body);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // OK returns the table's selected items; CANCEL or closing the dialog returns null.
        setResultConverter(dialogButton -> {
            if (dialogButton == ButtonType.OK) {
                return table.getSelectionModel().getSelectedItems();
            } else {
                return null; // or some default value
            }
        });
    }

    /**
     * Settings are gathered with chained setters; setLista and setCols must be called before
     * build, while the prefix, the preselected items and the predicate are optional.
     */
    public static class AutoCompleteSelectorBuilder<T> {

        private List<T> lista;
        private String prefix;
        private TableColumn<T, ?>[] cols;
        private BiFunction<T, String, Boolean> predicate;
        private ObservableList<T> selected;

        public AutoCompleteSelectorBuilder() {
        }

        public AutoCompleteSelectorBuilder<T> setLista(List<T> lista) {
            this.lista = lista;
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setSelected(ObservableList<T> selected) {
            this.selected = selected;
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * Turns a text key into a case-insensitive contains test: for the key "Acme" and the typed
         * text "cm", "acme" contains "cm", so the item shows. Null items never match. It replaces
         * any predicate set earlier, and a later setPredicate replaces it in turn.
         */
        public AutoCompleteSelectorBuilder<T> setComparator(Function<T, String> comparator) {
            this.predicate = (c, n) -> {
                return c != null && comparator.apply(c).toLowerCase().contains(n.toLowerCase());
            };
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setCols(TableColumn<T, ?>... cols) {
            this.cols = cols;
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setPredicate(BiFunction<T, String, Boolean> predicate) {
            this.predicate = predicate;
            return this;
        }

        public AutoCompleteMultipleSelector<T> build() {
            return new AutoCompleteMultipleSelector(this);
        }
    }
}
