/*
 * Extends the tree table with a copy-to-clipboard key handler and with row factories that add
 * double-click handling, a "bold" style class, or both. The constructor installs the key handler.
 * applyRowFunction, setDoubleClickAction and setBoldCondition each replace the row factory, so
 * only the last one called takes effect. applyRowFunction is the one that gives both behaviours.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.scene.control.Label;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class FTreeTableView<S> extends TreeTableView<S> {
    public FTreeTableView() {
        super();

        // An empty label as placeholder makes an empty table show nothing instead of the default
        // no-content message.
        this.setPlaceholder(new Label());
        KeyCodeCombination keyCodeCopy = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_ANY);
        this.setOnKeyPressed(event -> {
            if (keyCodeCopy.match(event)) {
                copySelectionToClipboard();
            }
        });
    }

    /**
     * Copies all cells from the selected rows (all TablePositions at the moment) to
     * the system clipboard - regardless of its (visual) selection properties.
     * <p>
     * Columns are separated by tabs and rows by line breaks.
     */
    private void copySelectionToClipboard() {
        // A row with several selected cells appears once per cell, so the TreeSet drops
        // duplicates. It also sorts indices ascending, so rows are pasted in table order whatever
        // order they were selected in.
        Set<Integer> rows = new TreeSet<>();
        for (TreeTablePosition tablePosition : getSelectionModel().getSelectedCells()) {
            rows.add(tablePosition.getRow());
        }
        final StringBuilder strb = new StringBuilder();
        boolean firstRow = true;
        for (Integer row : rows) {
            if (!firstRow) {
                strb.append('\n');
            }
            firstRow = false;
            boolean firstCol = true;
            // Every top-level column is written for each row, not only the selected cells. For
            // selected rows 3 and 1 and columns A and B, the text is A1, tab, B1, line break, A3,
            // tab, B3, where AN is column A's value at row N.
            for (TreeTableColumn<?, ?> column : getColumns()) {
                if (!firstCol) {
                    strb.append('\t');
                }
                firstCol = false;
                Object cellData = column.getCellData(row);
                // Null cell values become empty strings so later columns keep their positions.
                strb.append(cellData == null ? "" : cellData.toString());
            }
        }
        final ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(strb.toString());
        Clipboard.getSystemClipboard().setContent(clipboardContent);
    }

    public void applyRowFunction(Consumer<TreeTableRow<S>> doubleClickAction, Predicate<S> boldCondition) {
        this.setRowFactory(tv -> {
            TreeTableRow<S> row = getBoldRow(boldCondition);
            return setDoubleClick(row, doubleClickAction);
        });
    }

    private <S> TreeTableRow<S> setDoubleClick(TreeTableRow<S> row, Consumer<TreeTableRow<S>> dobleClickAction) {
        // setOnMouseClicked replaces any click handler the row already had.
        row.setOnMouseClicked(event -> {
            // Only a click count of exactly 2 fires, so a third rapid click does not repeat the
            // action. Empty filler rows are skipped, so the action only receives rows holding an
            // item.
            if (event.getClickCount() == 2 && (!row.isEmpty())) {
                dobleClickAction.accept(row);
            }
        });
        return row;
    }

    public void setDoubleClickAction(Consumer<TreeTableRow<S>> doubleClickAction) {
        this.setRowFactory(tv -> {
            TreeTableRow<S> row = new TreeTableRow<>();
            return setDoubleClick(row, doubleClickAction);
        });
    }

    public void setBoldCondition(Predicate<S> boldCondition) {
        this.setRowFactory(tv -> getBoldRow(boldCondition));
    }

    private <S> TreeTableRow<S> getBoldRow(Predicate<S> boldCondition) {
        return new TreeTableRow<S>() {
            @Override
            protected void updateItem(S item, boolean empty) {
                super.updateItem(item, empty);
                // rows are reused for other items, so the style is reset first
                getStyleClass().remove("bold");
                // The predicate is never called for empty rows, so they are never bold. Because
                // the class is removed before it is added, a row holds at most one "bold" entry.
                if (!empty && boldCondition.test(item)) getStyleClass().add("bold");
            }
        };
    }
}
