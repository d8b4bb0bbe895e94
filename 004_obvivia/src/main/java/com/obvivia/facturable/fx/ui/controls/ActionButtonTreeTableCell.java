/*
 * Tree-table counterpart of the table action-button cell: it places a FontAwesome icon button in
 * each non-empty tree row and runs a caller-supplied action on that row's value. Constructors and
 * matching forTableColumn factories pick an action taking the value alone or the value plus row
 * index. They also accept either an observable that disables the button or a function that hides
 * it. updateItem builds a new button from these fields for each non-empty update.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.BiFunction;
import java.util.function.Function;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class ActionButtonTreeTableCell<S> extends TreeTableCell<S, Button> {

    private final FontAwesome.Glyph ico;
    /**
     * Bound to the button's disable property when non-null; the two-argument constructors pass a
     * constant false property, and the visibility constructor leaves this null, so no binding is
     * made.
     */
    private ObservableValue<Boolean> disableProperty;
    /**
     * Each constructor fills exactly one of actionFunction and actionIdxFunction; buildButton
     * prefers actionFunction when both are set.
     */
    private Function<S, S> actionFunction;
    private BiFunction<S, Integer, S> actionIdxFunction;
    private Function<S, Boolean> visibleFunction;

    /**
     * A new button is created on each call; its handler looks up the value when clicked, so a cell
     * reused for another row acts on the row it shows at that moment.
     */
    private Button buildButton() {
        Button actionButton = new Button("", new Glyph("FontAwesome", ico).useGradientEffect());

        if (disableProperty != null) {
            actionButton.disableProperty().bind(disableProperty);
        }
        if (actionFunction != null) {
            actionButton.setOnAction(event -> {
                actionFunction.apply(getCurrentItem());
            });

        } else if (actionIdxFunction != null) {
            actionButton.setOnAction(event -> {
                // The row index is taken from the TreeTableRow, and the function's return value is
                // discarded.
                actionIdxFunction.apply(getCurrentItem(), getTreeTableRow().getIndex());
            });
        }

        return actionButton;
    }

    /**
     * Both two-argument constructors supply a property that is always false, so the button starts
     * enabled and is never disabled.
     */
    public ActionButtonTreeTableCell(FontAwesome.Glyph ico, Function<S, S> function) {
        this(ico, function, new SimpleBooleanProperty(false));
    }

    public ActionButtonTreeTableCell(FontAwesome.Glyph ico, Function<S, S> function, ObservableValue<Boolean> disableProperty) {
        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionFunction = function;
        this.disableProperty = disableProperty;
    }

    public ActionButtonTreeTableCell(FontAwesome.Glyph ico, BiFunction<S, Integer, S> function) {
        this(ico, function, new SimpleBooleanProperty(false));
    }

    public ActionButtonTreeTableCell(FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, ObservableValue<Boolean> disableProperty) {
        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionIdxFunction = function;
        this.disableProperty = disableProperty;
    }

    /**
     * Used when each row decides whether the button appears: no disable property is set, and
     * updateItem checks visibleFunction for each non-empty row.
     */
    public ActionButtonTreeTableCell(FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, Function<S, Boolean> visibleFunction) {
        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionIdxFunction = function;
        this.visibleFunction = visibleFunction;
    }

    /**
     * Maps the cell index to the tree item in that visible row and unwraps its value; the index
     * counts only rows currently shown, so expanding or collapsing a parent changes which item an
     * index refers to.
     */
    public S getCurrentItem() {
        return getTreeTableView().getTreeItem(getIndex()).getValue();
    }

    /**
     * Each forTableColumn overload mirrors one constructor, and its callback creates a new cell on
     * every call the column makes.
     */
    public static <S> Callback<TreeTableColumn<S, Button>, TreeTableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, Function<S, S> function) {
        return list -> new ActionButtonTreeTableCell<>(ico, function);
    }

    public static <S> Callback<TreeTableColumn<S, Button>, TreeTableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, Function<S, S> function, ObservableValue<Boolean> disableProperty) {
        return list -> new ActionButtonTreeTableCell<>(ico, function, disableProperty);
    }

    public static <S> Callback<TreeTableColumn<S, Button>, TreeTableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, BiFunction<S, Integer, S> function) {
        return list -> new ActionButtonTreeTableCell<>(ico, function);
    }

    public static <S> Callback<TreeTableColumn<S, Button>, TreeTableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, ObservableValue<Boolean> disableProperty) {
        return list -> new ActionButtonTreeTableCell<>(ico, function, disableProperty);
    }

    public static <S> Callback<TreeTableColumn<S, Button>, TreeTableCell<S, Button>> forTableColumn(
            FontAwesome.Glyph ico, BiFunction<S, Integer, S> function, Function<S, Boolean> visibleFunction) {
        return list -> new ActionButtonTreeTableCell<>(ico, function, visibleFunction);
    }

    /**
     * The Button item is ignored. Emptiness and visibleFunction alone decide the graphic; for
     * example, a visibleFunction that returns true for every row leaves every row without a
     * button.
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
