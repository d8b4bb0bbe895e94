/*
 * Collects filters for finding invoices to reference: type, client, currency, folio, date range
 * and two checkboxes, all bound to FacturaReferenciasModel. The filter button clears the table
 * selection and runs the model's folio search, whose results fill a multi-select folios table. The
 * selected rows are mirrored into the model's selected-folios list. Validators and the button's
 * enabled state are attached later through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class FacturaReferenciasController extends PaneController<FacturaReferenciasModel> {

    @FXML
    private LabeledChoice<TipoReferenciaFacturacion> tipo;
    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledDatePicker fechaIni;
    @FXML
    private LabeledDatePicker fechaFin;
    @FXML
    private Button btnSearch;
    @FXML
    private LabeledCheckbox global;
    @FXML
    private LabeledCheckbox reditable;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledText folio;
    @FXML
    private FTableView<Totalizado> folios;

    public FacturaReferenciasController() {
        super(new FacturaReferenciasModel());
    }

    @FXML
    public void initialize() {

        // When global (delDia) is checked, the client field below is disabled through the same
        // property.
        global.bindBidirectional(model.delDiaProperty());
        reditable.bindBidirectional(model.permitirEdicionProperty());
        
        // The choice lists the model's types and labels each enum constant by its name().
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);

        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
        cliente.disableProperty().bind(model.delDiaProperty());
        
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        folio.bindBidirectional(model.folioProperty());
        fechaIni.bindBidirectional(model.fechaIniProperty());
        fechaFin.bindBidirectional(model.fechaFinProperty());

        btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
        // Clearing the selection first empties the model's selected-folios list, so rows from an
        // earlier search are not kept selected once the results are replaced.
        btnSearch.setOnAction((ActionEvent event) -> {
            folios.getSelectionModel().clearSelection();
            model.getSearchFolio().execute();
        });

        folios.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        folios.getColumns().addAll(CommonSelectors.buildFoliosTotalizadoColumns());
        folios.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFolios()));
        // bindContent copies the selection into the model's list in one direction only. Writing to
        // that list directly would put it out of step with the selection.
        Bindings.bindContent(model.getSelectedFolios(), folios.getSelectionModel().getSelectedItems());

        // This runs on a later FX pulse, after initialize returns. Until then the validators are
        // not attached and the search button is not yet bound to the search validator.
        Platform.runLater(() -> {
            cliente.setValidator(model.getClienteValidator(), visualizer);
            tipo.setValidator(model.getTipoValidator(), visualizer);
            moneda.setValidator(model.getMonedaValidator(), visualizer);
            btnSearch.disableProperty().bind(model.getSearchValidator().getValidationStatus().validProperty().not());
            tipo.requestFocus();
        });
    }

    public void save() {
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}
