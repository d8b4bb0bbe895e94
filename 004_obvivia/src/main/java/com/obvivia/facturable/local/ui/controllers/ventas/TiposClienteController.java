/*
 * Edits a customer type. The name and key fields are bound two ways to the model, and a combo
 * picks the parent type. A dialog edits the type's price policies, and `save` and `formValidation`
 * pass through to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.TiposClienteModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class TiposClienteController extends PaneController<TiposClienteModel> {

    @FXML
    private LabeledText nombre, clave;
    @FXML
    private LabeledCombo<TipoClienteTO> padre;

    public TiposClienteController() {
        super(new TiposClienteModel());
    }

    @FXML
    public void initialize() {

        nombre.bindBidirectional(model.nombreProperty());
        clave.bindBidirectional(model.claveProperty());
        // Parents are labelled "[key] name", so key 01 with name General shows as "[01] General".
        padre.bind(model.getPadres(), model.padreProperty(), x -> String.format("[%s] %s", x.getClave(), x.getNombre()));

        // The name validator and the focus request are deferred until the current initialization
        // pass finishes on the FX thread.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer);
            nombre.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * Opens the policies dialog with the model's list. A returned list replaces the model's
     * contents, and closing without a result leaves them unchanged.
     */
    public void politicasClick(ActionEvent event) {
        DialogPop<List<PoliticaTO>> dialog = new DialogPop<>(model.getPoliticas(), Scenes.POLITICAS_PRECIO, Configs.getInstance(), "Políticas de precio");
        dialog.showAndWait().ifPresent(to -> {
            model.getPoliticas().clear();
            model.getPoliticas().addAll(to);
        });

    }
}
