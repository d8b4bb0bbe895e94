/*
 * Wires an edit pane for a single cost centre. The clave and nombre text fields, a parent-centre
 * combo and a business-unit combo are all bound two-way to CentroCostoPaneModel. Validators and
 * initial focus are set in a task queued with Platform.runLater. save and formValidation hand off
 * to the model.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.proveedores.CentroCostoPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;

public class CentroCostoPaneController extends PaneController<CentroCostoPaneModel> {

    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledText clave;
    @FXML
    private LabeledCombo<CentroCostoTO> padre;
    @FXML
    private LabeledCombo<UnidadNegocioTO> unidadNegocio;

    public CentroCostoPaneController() {
        super(new CentroCostoPaneModel());
    }

    @FXML
    public void initialize() {
        clave.bindBidirectional(model.claveProperty());
        descripcion.bindBidirectional(model.nombreProperty());

        // Parent options come from model.getPadres(). Labels follow "[claveCC] descripcion", so
        // claveCC "10" with descripcion "Obra" becomes "[10] Obra".
        padre.bind(
                model.getPadres(),
                model.padreProperty(),
                x -> String.format("[%s] %s",x.getClaveCC(),x.getDescripcion())
        );

        unidadNegocio.bind(
                model.getUnidades(),
                model.unidadProperty(),
                x -> String.format("[%s] %s",x.getClaveUN(),x.getDescripcion())
        );

        // Only the business-unit combo gets add/edit menu entries; both use the UNIDADES_NEGOCIO
        // scene together with the model's unit list and selection.
        unidadNegocio.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(
                        new UnidadNegocioTO(),
                        Scenes.UNIDADES_NEGOCIO,
                        "Unidades de Negocio",
                        model.getUnidades(),
                        model.unidadProperty()
                ),
                ContextMenuHelper.createEditarMenu(
                        model.unidadProperty(),
                        Scenes.UNIDADES_NEGOCIO,
                        "Unidades de Negocio",
                        model.getUnidades()
                )
        });

        // Queued for a later pulse, this step attaches the model's nombre and clave validators
        // using the visualizer field inherited from PaneController. It then puts the cursor in
        // clave.
        Platform.runLater(() ->{
            descripcion.setValidator(model.getNombreValidator(),visualizer);
            clave.setValidator(model.getClaveValidator(),visualizer);
            clave.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
