/*
 * Table cell that shows a FontAwesome icon button in each non-empty row, guarded by
 * AutorizerButton's permission check. forTableColumn returns a cell factory that captures the
 * icon, action, permission, predicate and authorization type. Each updateItem on a non-empty row
 * builds a fresh button from those fields. When the button passes authorization and fires, it
 * calls the action with the row's item and index. Empty rows show no graphic.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.BiFunction;
import java.util.function.Predicate;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class ActionAutorizerButtonTableCell<S> extends TableCell<S, AutorizerButton> {

    private FontAwesome.Glyph ico;
    private BiFunction<S, Integer, S> actionFunction;
    private String permiso;
    private Predicate autorizer;
    private AutorizerButton.AutorizerType type;

    /**
     * Builds a new AutorizerButton on each call and copies the permission, predicate and type onto
     * it, so that its fire() override can decide whether to prompt before the action runs.
     */
    private AutorizerButton buildButton() {
        AutorizerButton actionButton = new AutorizerButton("", new Glyph("FontAwesome", this.ico).useGradientEffect());
        actionButton.setPermiso(this.permiso);
        actionButton.setAutorizer(this.autorizer);
        actionButton.setType(this.type);

        if (actionFunction != null) {
            actionButton.setOnAction(event -> {
                // The item and row index are read when the button is clicked, not when it is
                // built, so a cell reused for another row passes that row's values; the function's
                // return value is discarded.
                actionFunction.apply(getCurrentItem(), getTableRow().getIndex());
            });
        }

        return actionButton;
    }

    public ActionAutorizerButtonTableCell(
            FontAwesome.Glyph ico,
            BiFunction<S, Integer, S> function,
            String permiso,
            Predicate autorizer,
            AutorizerButton.AutorizerType type) {

        this.getStyleClass().add("action-button-table-cell");
        this.setStyle("-fx-alignment: CENTER;");
        this.ico = ico;
        this.actionFunction = function;
        this.permiso = permiso;
        this.autorizer = autorizer;
        this.type = type;
    }

    public S getCurrentItem() {
        return getTableView().getItems().get(getIndex());
    }

    /**
     * The returned callback creates a new cell for each call the column makes, and every such cell
     * shares the same icon, action, permission, predicate and type.
     */
    public static <S> Callback<TableColumn<S, AutorizerButton>, TableCell<S, AutorizerButton>> forTableColumn(
            FontAwesome.Glyph ico,
            BiFunction<S, Integer, S> function,
            String permiso,
            Predicate autorizer,
            AutorizerButton.AutorizerType type) {
        return list -> new ActionAutorizerButtonTableCell<>(ico, function, permiso, autorizer, type);
    }

    @Override
    public void updateItem(AutorizerButton item, boolean empty) {
        super.updateItem(item, empty);
        // The cell's own AutorizerButton item is never used: only emptiness decides whether a
        // freshly built button is shown.
        if (empty) {
            setGraphic(null);
        } else {
            setGraphic(buildButton());
        }
    }
}
