/*
 * Shows an undecorated single-choice dialog in which a filter text field above a table lists the
 * items of a given list that match the typed text; OK returns the selected item and any other
 * button returns null. The nested builder gathers the list, the columns, the match predicate or
 * comparator, the starting filter text and an optional row function, and build hands them to the
 * private constructor. Each text change rebuilds the shown list from the full list, and the first
 * row starts out selected.
 */
package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.ui.controls.FTableView;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

/**
 * Selector de elementos de tipo de dato lista contra lista madres Disparado por
 * un caracter desde otro elemento O al disparar una acción
 * Comparación y filtrado dinamicamente por el contenido de los campos
 * Controles de navegación DOWN - comprobación de elemento seleccionado
 * @param <T>
 */
public class AutoCompleteSelector<T> extends Dialog<T> {

    private final TextField filter;
    private FTableView<T> table;

    private final List<T> originales;
    private final ObservableList<T> filtrados;
    private final BiFunction<T, String, Boolean> predicate;

    private AutoCompleteSelector(AutoCompleteSelectorBuilder<T> builder) {
        initStyle(StageStyle.UNDECORATED);
        this.predicate = builder.predicate;
        this.originales = builder.lista;
        // A predicate is required here; with setComparator a null prefix matches like an empty
        // one.
        this.filtrados = FXCollections.observableArrayList(originales.stream().filter((c) -> this.predicate.apply(c, builder.prefix)).collect(Collectors.toList()));
        VBox body = new VBox();
        filter = new TextField(builder.prefix);
        // The list is refiltered from the full list on every change, so removing characters brings
        // rows back.
        filter.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                this.filtrados.clear();
                this.filtrados.addAll(originales.stream().filter((c) -> this.predicate.apply(c, newValue)).collect(Collectors.toList()));
            }
        });
        // Every key in the field reselects the first row; DOWN also hands focus to the table for
        // arrow navigation. The handler reads table only when a key is pressed, after the table
        // has been created below.
        filter.setOnKeyPressed((event) -> {
            table.getSelectionModel().clearAndSelect(0);
            if (event.getCode().equals(KeyCode.DOWN)) {
                table.requestFocus();
            }
        });
        table = new FTableView<>();
        // The width starts at 700 and grows to fit the columns: widths of 300, 250 and 200 add up
        // to 750, which is over 700, so the table gets 755; two columns of 200 add up to 400 and
        // keep 700.
        table.setPrefWidth(700.0);
        double maxWidth = Arrays.stream(builder.cols).mapToDouble(TableColumnBase::getWidth).sum();
        if (maxWidth > 700.0) {
            table.setPrefWidth(maxWidth + 5.0);
        }
        table.getColumns().addAll(builder.cols);
        // The table shows filtrados itself, so the text listener above updates the rows; selecting
        // index 0 after binding lets OK, pressed straight away, return the first match.
        table.itemsProperty().bindBidirectional(new SimpleListProperty(this.filtrados));
        table.getSelectionModel().select(0);

        // With a row function, the helper variant that also takes that function builds the rows;
        // otherwise the plain double-click row factory is used.
        if (builder.disableFunction != null) {
            table.setRowFactory(SelectorHelper.disableNdoubleClickSelect(table, builder.disableFunction, getDialogPane()));
        } else {
            table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
        }

        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));

        body.getChildren().addAll(filter, table);

        getDialogPane().setContent(body);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        setResultConverter(dialogButton -> {
            if (dialogButton == ButtonType.OK) {
                return table.getSelectionModel().getSelectedItem();
            } else {
                return null; // or some default value
            }
        });

        // Focus is requested after construction has finished, and end places the caret after the
        // prefix so typing extends it.
        Platform.runLater(() -> {
            filter.requestFocus();
            filter.end();
        });
    }

    /**
     * setLista, setCols and either setPredicate or setComparator must be called before build,
     * because the constructor streams over the list and columns and applies the predicate right
     * away.
     */
    public static class AutoCompleteSelectorBuilder<T> {

        private List<T> lista;
        private String prefix;
        private TableColumn<T, ?>[] cols;
        private BiFunction<T, String, Boolean> predicate;
        private Function<TableRow<T>, BooleanBinding> disableFunction;

        public AutoCompleteSelectorBuilder() {
        }

        public AutoCompleteSelectorBuilder<T> setLista(List<T> lista) {
            this.lista = lista;
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * Case-insensitive contains test on a text key: a null item or a null key never matches,
         * while a null typed text matches, so a null prefix lists every item that has a key. For
         * example, the key "Norte" with the typed text "OR" matches.
         */
        public AutoCompleteSelectorBuilder<T> setComparator(Function<T, String> comparator) {
            this.predicate = (c, n) -> {
                if (c == null) {
                    return false;
                }
                String compared = comparator.apply(c);
                if (compared == null) {
                    return false;
                }
                return n == null || comparator.apply(c).toLowerCase().contains(n.toLowerCase());
            };
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setCols(TableColumn<T, ?>[] cols) {
            this.cols = cols;
            return this;
        }

        public AutoCompleteSelectorBuilder<T> setPredicate(BiFunction<T, String, Boolean> predicate) {
            this.predicate = predicate;
            return this;
        }

        /**
         * Optional; if it is left null, the constructor uses the row factory without it.
         */
        public AutoCompleteSelectorBuilder<T> setDisableFunction(Function<TableRow<T>, BooleanBinding> disableFunction) {
            this.disableFunction = disableFunction;
            return this;
        }

        public AutoCompleteSelector<T> build() {
            return new AutoCompleteSelector(this);
        }
    }
}
