/*
 * Drives a dialog for picking folios to reference: the user chooses a type, client, date range and
 * currency, runs a search, and selects one or more folios from the result table. The controls are
 * bound to `RemisionReferenciasModel` properties, so the model holds the criteria, the found
 * folios and the current selection, and `formValidation` reports the model's verdict to the dialog
 * host.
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
import com.obvivia.facturable.local.ui.models.ventas.RemisionReferenciasModel;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.TipoReferenciaRemision;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RemisionReferenciasController extends PaneController<RemisionReferenciasModel> {

	//region atributos
	@FXML private LabeledChoice<TipoReferenciaRemision> tipo;
	@FXML private LabeledAutoComplete<ClienteBase> cliente;
	@FXML private LabeledDatePicker fechaIni;
	@FXML private LabeledDatePicker fechaFin;
	@FXML private Button btnSearch;
	@FXML private LabeledChoice<MonedaTO> moneda;
	@FXML private FTableView<Totalizado> folios;
	//endregion

	//region constructores
	public RemisionReferenciasController() {
		super(new RemisionReferenciasModel());
	}
	//endregion

	//region metodos publicos
	@FXML
	public void initialize() {
        // The client autocomplete is filled from the model's client list, which the opening screen
        // copies in after the dialog is created and before it is shown.
        CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
		fechaIni.bindBidirectional(model.fechaIniProperty());
		fechaFin.bindBidirectional(model.fechaFinProperty());
        // Each tipo choice is labelled with its enum constant's `name()`.
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
		btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
        // Clearing the table selection first also empties the model's selected folios through the
        // content binding below, so a new search never keeps picks from the previous result.
        btnSearch.setOnAction(event -> {
            folios.getSelectionModel().clearSelection();
            model.getSearchFolio().execute();
        });
        // A currency with code A and description B is listed as "[A] B".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x->String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));

        // Multiple selection lets several folios be referenced at once.
        folios.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        folios.getColumns().addAll(CommonSelectors.buildFoliosTotalizadoColumns());
        // The table shows the model's folio list through a list property wrapping it, so rows
        // follow what the search command puts into that list.
        folios.itemsProperty().bindBidirectional(new SimpleListProperty(model.getFolios()));
        // The model's selected folios mirror the table selection, one way from table to model.
        Bindings.bindContent(model.getSelectedFolios(), folios.getSelectionModel().getSelectedItems());

        // Deferred to a later pulse of the FX thread, after `initialize` returns, before
        // validators are attached and focus is requested.
        Platform.runLater(()-> {
            moneda.setValidator(model.getMonedaValidator(), visualizer);
            cliente.setValidator(model.getClienteValidator(), visualizer);
            // Search stays disabled until the client validator is valid, so a search always has a
            // client.
            btnSearch.disableProperty().bind(model.getClienteValidator().getValidationStatus().validProperty().not());
            cliente.requestFocus();
        });
	}

	public void save() {}

	public ValidationStatus formValidation(){
		return model.formValidation();
	}
	//endregion

}
