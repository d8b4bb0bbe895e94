/*
 * Shows an order to be filled. Header labels show the customer, folio and dates, and a radio group
 * picks how the order is processed. The lines table shows the original, filled and pending
 * quantities and has an editable quantity to fill, which is written into the model's line list.
 * When the model publishes validation errors, a dialog lists them. `save` and `formValidation`
 * just pass through to the model for whoever hosts this pane.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fservices.domain.ventas.SurtirPedidoMO;
import com.obvivia.facturable.fservices.domain.ventas.TipoProcesamientoPedido;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.SurtirPedidoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.converter.LocalDateStringConverter;

public class SurtirPedidoController extends PaneController<SurtirPedidoModel> {


    @FXML
    private LabeledLabel cliente, folio, fechaEstimada, fecha;
    @FXML
    private LabeledRadio<TipoProcesamientoPedido> remisionarC;
    @FXML
    private FTableView<SurtirPedidoMO.PedidoPartidaMO> tvConceptos;

    public SurtirPedidoController() {
        super(new SurtirPedidoModel());
    }

    @FXML
    public void initialize() {
        cliente.bind(model.clienteProperty());
        folio.bind(model.folioProperty());
        // Both dates use the default `LocalDateStringConverter`, which formats in the short style
        // of the default locale.
        fecha.bind(model.fechaProperty(), new LocalDateStringConverter());
        fechaEstimada.bind(model.fechaEstimadaProperty(), new LocalDateStringConverter());
        remisionarC.bind(model.getOpcionesProcesamiento(), model.procesamientoProperty(), TipoProcesamientoPedido::getNombre);

        // Reacts only when the error list is replaced by a different non-empty list, compared by
        // identity. The dialog gets a copy of the errors and blocks until it is closed.
        model.erroresValidacionProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue && newValue.size() > 0) {
                DialogPop<ObservableList<String>> dialog = new DialogPop<>(FXCollections.observableArrayList(model.getErroresValidacion()), Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
                dialog.showAndWait();
            }
        });

        initConceptos();
    }

    private void initConceptos() {
        TableColumn cantidadCol, surtidoCol, surtirCol, pendienteCol, prodCol;

        // `toPlainString` keeps quantities out of scientific notation. For example, a value of
        // 1E+2 shows as 100.
        cantidadCol = new ColumnBuilder<SurtirPedidoMO.PedidoPartidaMO, String>("Cantidad Original").getter(x -> x.getPartida().getCantidadOriginal().toPlainString()).width(200.0).build();
        surtidoCol = new ColumnBuilder<SurtirPedidoMO.PedidoPartidaMO, String>("Surtido").getter(x -> x.getPartida().getCantidadSurtida().toPlainString()).width(200.0).build();
        pendienteCol = new ColumnBuilder<SurtirPedidoMO.PedidoPartidaMO, String>("Pendiente").getter(x -> x.getPartida().getCantidadPendiente().toPlainString()).width(200.0).build();
        surtirCol = armaCeldaEditableSurtir();
        prodCol = new ColumnBuilder<SurtirPedidoMO.PedidoPartidaMO, String>("Producto").getter(x -> x.getPartida().getDescripcion()).width(400.0).build();
        tvConceptos.setEditable(true);

        // The display order differs from the build order: Cantidad Original, Producto, Surtido,
        // Pendiente, Surtir.
        tvConceptos.getColumns().addAll(
                cantidadCol,
                prodCol,
                surtidoCol,
                pendienteCol,
                surtirCol);

        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private TableColumn armaCeldaEditableSurtir() {
        TableColumn<SurtirPedidoMO.PedidoPartidaMO, BigDecimal> col;

        col = new TableColumn<>("Surtir");
        // Reads each line's `cantidad`, the quantity the user asks to fill.
        col.setCellValueFactory(new PropertyValueFactory<>("cantidad"));
        col.setEditable(true);

        col.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalConverter()));
        col.setOnEditCommit(event -> {
            // `BigDecimal.equals` also compares scale, so changing 5 to 5.00 counts as a change
            // and is written.
            if (event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())) {
                // The row index from the table position picks the same item in the model's list,
                // because the table items wrap that list.
                model.getConceptos().get(event.getTablePosition().getRow()).setCantidad(event.getNewValue());
                event.getTableView().refresh();
            }
        });
        col.setPrefWidth(200.0);
        return col;
    }

    /**
     * Called by the host of this pane. It runs the model's save command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's validation status, so the host can check the form before saving.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }


}
