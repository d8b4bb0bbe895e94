/*
 * Edits a product's density. The densidad field is bound two-way to a BigDecimal in
 * OtrosDatosModel, with a decimal input formatter. Save and validation go to the model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.productos.OtrosDatosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.util.converter.BigDecimalStringConverter;

public class OtrosDatosController 
extends PaneController<OtrosDatosModel> {
    @FXML private LabeledText densidad;

    public OtrosDatosController() {
        super(new OtrosDatosModel());
    }

    @FXML
    public void initialize() {
        densidad.bindBidirectional(model.densidadProperty(), new BigDecimalStringConverter());
        densidad.setTextFormatter(Formatter.getDecimalFormater());

        // Focus is requested after the pane is shown, not during initialize.
        Platform.runLater(() -> densidad.requestFocus());
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
