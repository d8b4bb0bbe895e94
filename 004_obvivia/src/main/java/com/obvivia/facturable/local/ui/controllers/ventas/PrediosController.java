/*
 * Form screen for predios that embeds a PredioPaneController and lists PredioTO results in the
 * inherited results table.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.PrediosModel;

import javafx.fxml.FXML;

public class PrediosController extends FormController<PrediosModel, PredioTO> {

    @FXML
    private PredioPaneController paneController;

    public PrediosController() {
        super(new PrediosModel(), "mule", "");
    }

    @Override
    public void initialize() {
        super.initialize();

        // The nested pane's model is passed to this form's model, so the form model works on the
        // same PredioPaneModel that the pane's fields are bound to.
        model.setPaneModel(paneController.getModel());

        // Results show the description and the predial number, each read by property name.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<PredioTO, String>("Nombre", "descripcion").width(600).build(),
                new ColumnBuilder<PredioTO, Number>("Número", "numeroPredial").width(300).build());
    }
}
