/*
 * Lets the user pick a client, a date range and a currency, search for order folios and select
 * several of them. The controls are bound to a PedidoReferenciasModel, which runs the search and
 * receives the selection. The search button stays disabled until the currency validator reports
 * valid.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.PedidoReferenciasModel;
import com.obvivia.facturable.toolkit.to.Totalizado;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class PedidoReferenciasController extends PaneController<PedidoReferenciasModel> {

    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledDatePicker fechaIni;
    @FXML
    private LabeledDatePicker fechaFin;
    @FXML
    private Button btnSearch;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private FTableView<Totalizado> folios;

    public PedidoReferenciasController() {
        super(new PedidoReferenciasModel());
    }

    @FXML
    @Override
    public void initialize() {

        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        fechaIni.bindBidirectional(model.fechaIniProperty());
        fechaFin.bindBidirectional(model.fechaFinProperty());
        btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
        // Clearing the selection first also empties the model's selected folios, through the
        // content binding below, before new results arrive.
        btnSearch.setOnAction(event -> {
            folios.getSelectionModel().clearSelection();
            model.getSearchFolio().execute();
        });
        // Each currency is listed as its code in brackets followed by its description.
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        folios.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        folios.getColumns().addAll(CommonSelectors.buildFoliosTotalizadoColumns());
        folios.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFolios()));
        // bindContent copies the table's selected rows into the model's list and keeps that list
        // updated as the multiple selection changes.
        Bindings.bindContent(model.getSelectedFolios(), folios.getSelectionModel().getSelectedItems());

        // Runs on a later pass of the FX thread, after initialize has returned. The currency
        // validator is shown through the inherited visualizer and also gates the search button,
        // and then the client field takes focus.
        Platform.runLater(() -> {
            moneda.setValidator(model.getMonedaValidator(), visualizer);
            btnSearch.disableProperty().bind(model.getMonedaValidator().getValidationStatus().validProperty().not());
            cliente.requestFocus();
        });
    }

    public void save() {

    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
