/*
 * Controls a dialog that lists orders from ListaOrdenesModel in a two-column table of folio and
 * formatted total. Picking an order, either by double-clicking a row or by pressing OK, hands it
 * to the registered callback and then closes the window. Escape or the close button closes the
 * window without a choice. The callback must be set through setOrdenSelectedCallback before the
 * user picks, and refreshClick reloads the list through the model's refresh command.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.extra.pos.ui.components.models.ListaOrdenesModel;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

public class ListaOrdenesController extends BaseController<ListaOrdenesModel> {

    @FXML
    private FTableView<PosVentaVO> ordenesList;

    private Consumer<PosVentaVO> ordenSelectedCallback;

    public ListaOrdenesController() {
        super(new ListaOrdenesModel());
    }

    @FXML
    protected void initialize() {
        // The folio header text comes from the pos resource bundle, while the total column header
        // is fixed text.
        TableColumn<PosVentaVO, Long> idColumn = new TableColumn<>(RB.getInstance("pos").get("pos.lista.ordenes.col.folio"));
        idColumn.setCellValueFactory(new PropertyValueFactory<>("folio"));
        idColumn.setEditable(false);
        idColumn.setPrefWidth(100);
        TableColumn<PosVentaVO, String> totalCol = new ColumnBuilder<PosVentaVO, String>("Total").getter(m -> Formatter.MONEY_FORMAT.format(m.getTotal())).width(150).build();
        ordenesList.getColumns().add(idColumn);
        ordenesList.getColumns().add(totalCol);
        ordenesList.setRowFactory(tableView -> {
            final TableRow<PosVentaVO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Only double clicks on rows that hold an item count, so clicks on empty filler
                // rows are ignored.
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    PosVentaVO data = row.getItem();
                    if (ordenSelectedCallback != null){
                        ordenSelectedCallback.accept(data);
                    }
                    close(event);
                }
            });
            return row;
        });
        // The table's items follow the model's ordenes list through a wrapping list property, so
        // the model can refresh the contents without touching the table.
        ordenesList.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getOrdenes()));
        // The scene is not yet attached while the FXML loads, so the Escape handler is installed
        // later through runLater.
        Platform.runLater(() -> {
            ordenesList.getScene().setOnKeyPressed(event -> {
                if (event.getCode().equals(KeyCode.ESCAPE)) {
                    Stage stage = (Stage) ordenesList.getScene().getWindow();
                    stage.close();
                }
            });
        });
    }

    @FXML
    public void refreshClick() {
        model.getRefreshCommand().execute();
    }

    @FXML
    public void closeClick(ActionEvent event) {
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    @FXML
    public void okClick(ActionEvent event) {
        if (ordenSelectedCallback != null){
            // With no row selected, the callback receives null.
            ordenSelectedCallback.accept(ordenesList.getSelectionModel().getSelectedItem());
        }
        close(event);
    }

    private void close(Event event) {
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    public void setOrdenSelectedCallback(Consumer<PosVentaVO> ordenSelectedCallback) {
        this.ordenSelectedCallback = ordenSelectedCallback;
    }
}
