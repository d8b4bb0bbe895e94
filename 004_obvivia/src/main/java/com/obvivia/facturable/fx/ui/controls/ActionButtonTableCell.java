/*
 * Table cell that places a FontAwesome icon button in each non-empty row and runs a
 * caller-supplied action for that row when the button is clicked. The constructors, and the
 * forTableColumn factories that match them, choose between an action that takes only the item and
 * one that also takes the row index. They also accept either an observable that disables the
 * button or a function that hides it. updateItem rebuilds the button from these fields on every
 * non-empty update.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.BiFunction;
import java.util.function.Function;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class ActionButtonTableCell<S> extends TableCell<S, Button> {

    private FontAwesome.Glyph ico;
    /**
     * When non-null, this is bound to the button's disable property. The constructors without it
     * pass a constant false property, and the visibility constructor leaves it null, so no binding
     * is made.
     */
    private ObservableValue<Boolean> disableProperty;
    /**
     * Each constructor sets only one of actionFunction and actionIdxFunction; buildButton checks
     * actionFunction first, so the index-taking action is used only when the other is null.
     */
    private Function<S, S> actionFunction;
    private BiFunction<S, Integer, S> actionIdxFunction;
    private Function<S, Boolean> visibleFunction;

    /**
     * Creates a new button on each call; the click handlers look up the item at click time, so
     * they follow whatever row the cell shows at that moment.
     */
    private Button buildButton() {
        Button actionButton = new Button("", new Glyph("FontAwesome", this.ico).useGradientEffect());

        if (disableProperty != null) {
            actionButton.disableProperty().bind(disableProperty);
        }
        if (actionFunction != null) {
            actionButton.setOnAction(event -> {
                actionFunction.apply(getCurrentItem());
            });

        } else if (actionIdxFunction != null) {
            actionButton.setOnAction(event -> {
                // The item comes from the cell index and the second argument from the TableRow's
                // index; the function's return value is ignored.
                actionIdxFunction.apply(getCurrentItem(), getTableRow().getIndex());
            });
        }

        return actionButton;
    }

    /**
     * Both convenience constructors pass a property that is always false, so a button built from
     * them is enabled and stays enabled.
     */
    public ActionButtonTableCell(FontAwesome.Glyph ico, Function<S, S> function) {
        this(ico, function, new SimpleBooleanProperty(false));
    }

    public ActionButtonTableCell(FontAwesome.Glyph ico, Function<S, S> function, ObservableValue<Boolean> disableProperty) {
        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionFunction = function;
        this.disableProperty = disableProperty;
    }

    public ActionButtonTableCell(FontAwesome.Glyph ico, BiFunction<S, Integer, S> function) {
        this(ico, function, new SimpleBooleanProperty(false));
    }

    public ActionButtonTableCell(FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, ObservableValue<Boolean> disableProperty) {
        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionIdxFunction = function;
        this.disableProperty = disableProperty;
    }

    /**
     * Used when each row decides whether the button appears: no disable property is set, and
     * updateItem consults visibleFunction for every non-empty row.
     */
    public ActionButtonTableCell(FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, Function<S, Boolean> visibleFunction) {
        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionIdxFunction = function;
        this.visibleFunction = visibleFunction;
    }

    public S getCurrentItem() {
        // Returns the table item at this cell's index; an index outside the items list makes get
        // throw.
        return getTableView().getItems().get(getIndex());
    }

    /**
     * Each forTableColumn overload mirrors one constructor, and the callback it returns makes a
     * new cell on every call.
     */
    public static <S> Callback<TableColumn<S, Button>, TableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, Function<S, S> function) {
        return list -> new ActionButtonTableCell<>(ico, function);
    }

    public static <S> Callback<TableColumn<S, Button>, TableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, Function<S, S> function, ObservableValue<Boolean> disableProperty) {
        return list -> new ActionButtonTableCell<>(ico, function, disableProperty);
    }

    public static <S> Callback<TableColumn<S, Button>, TableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, BiFunction<S, Integer, S> function) {
        return list -> new ActionButtonTableCell<>(ico, function);
    }

    public static <S> Callback<TableColumn<S, Button>, TableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, ObservableValue<Boolean> disableProperty) {
        return list -> new ActionButtonTableCell<>(ico, function, disableProperty);
    }

    public static <S> Callback<TableColumn<S, Button>, TableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, Function<S, Boolean> visibleFunction) {
        return list -> new ActionButtonTableCell<>(ico, function, visibleFunction);
    }

    /**
     * The Button item passed in is never used. Only emptiness and visibleFunction decide what is
     * shown; for example, a visibleFunction that returns false for every row leaves a button in
     * each non-empty row.
     */
    @Override
    public void updateItem(Button item, boolean empty) {
        super.updateItem(item, empty);
        // the button is hidden when visibleFunction returns true for the row's item
        if (empty || ((visibleFunction != null) && visibleFunction.apply(getCurrentItem()))) {
            setGraphic(null);
        } else {
            setGraphic(buildButton());
        }
    }
}
