/*
 * Renders an Integer table column as a centered icon: the value 1 shows the processed icon and any
 * other value shows the unprocessed one. forTableColumn supplies the factory to pass as a column's
 * cell factory, and each cell loads both icons from the classpath when it is created.
 */
package com.obvivia.facturable.local.ui.controls;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

public class PolizaProcesadaCell<S> extends TableCell<S, Integer> {
    
    /**
     * Each cell instance loads its own copy of both images from the class loader, so creating many
     * cells repeats the reads.
     */
    private final Image procesadaIco
            = new Image(PolizaProcesadaCell.class.getClassLoader().getResourceAsStream("images/internos/icon_grid_PolizaProcesada.png"));
    
    private final Image desprocesadaIco
            = new Image(PolizaProcesadaCell.class.getClassLoader().getResourceAsStream("images/internos/icon_grid_PolizaDesProcesada.png"));

    public PolizaProcesadaCell() {
        setStyle("-fx-alignment: CENTER;");
    }

    @SuppressWarnings("unchecked")
    public S getCurrentItem() {
        // Looks up the whole row object by this cell's index in the table's item list instead of
        // using the Integer cell value.
        return getTableView().getItems().get(getIndex());
    }

    public static <S> Callback<TableColumn<S, Integer>, TableCell<S, Integer>> forTableColumn() {
        return (TableColumn<S, Integer> column)
                -> new PolizaProcesadaCell<S>();
    }

    @Override
    public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);

        // Empty rows get their graphic cleared, because cells are reused and would otherwise keep
        // the icon of a row they showed earlier.
        if (empty) {
            setGraphic(null);
        } else {
            ImageView iv;
            // equals(1) compares against the boxed value 1; values such as 0, 2 or -1 all fall
            // through to the unprocessed icon.
            if (item.equals(1)) {
                iv = new ImageView(procesadaIco);
            } else {
                iv = new ImageView(desprocesadaIco);
            }
            setGraphic(iv);
        }

    }

}
