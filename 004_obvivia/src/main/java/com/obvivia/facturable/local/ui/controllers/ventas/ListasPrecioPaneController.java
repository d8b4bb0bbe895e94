/*
 * Edit pane for one price list. Its text fields, margin-type choice, amount and three checkboxes
 * are bound two-way to the pane model, so edits go straight into the model that the parent form
 * uses. Only the name field gets a validator. save and formValidation hand off to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.local.ui.models.ventas.ListasPrecioPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ListasPrecioPaneController extends PaneController<ListasPrecioPaneModel> {

    @FXML
    private LabeledText nombre;

    @FXML
    private LabeledText descripcion;

    @FXML
    private LabeledChoice<TipoMargenPrecio> tipoPrecio;

    @FXML
    private LabeledText monto;

    @FXML
    private LabeledCheckbox ldefault;

    @FXML
    private LabeledCheckbox lpos;

    @FXML
    private LabeledCheckbox lsa;

    public ListasPrecioPaneController() {
        super(new ListasPrecioPaneModel());
    }

    @FXML
    public void initialize() {
        this.nombre.bindBidirectional(this.model.nombreProperty());
        this.descripcion.bindBidirectional(this.model.descripcionProperty());
        // Choices come from the model's margin types and are displayed by enum name.
        this.tipoPrecio.bind(this.model.getTiposPrecio(), this.model.tipoPrecioProperty(), 
            Enum::name);
        // The amount is typed as text and turned into a BigDecimal by BigDecimalConverter.
        this.monto.bindBidirectional(this.model.montoProperty(), new BigDecimalConverter());
        this.ldefault.bindBidirectional(model.ldefaultProperty());
        this.lpos.bindBidirectional(model.lposProperty());
        this.lsa.bindBidirectional(model.lsaProperty());
        // Deferred until after initialize returns. Only the name field is validated, and it also
        // gets the initial focus.
        Platform.runLater(() -> {
            this.nombre.setValidator(this.model.getNombreValidator(), this.visualizer);
            this.nombre.requestFocus();            
        });
    }

    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
