/*
 * Search-and-edit form for business units. It binds the key and name filter fields to the model
 * and gates the save button behind the accounting catalogs permission. The results show key, name
 * and the resolved parent unit, and an export button runs the model's export command. `initialize`
 * first links the embedded pane controller's model into this model, then initializes the model,
 * then the base form.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.controllers.ventas.UnidadNegocioPaneController;
import com.obvivia.facturable.local.ui.models.contabilidad.UnidadNegocioModel;

import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class UnidadNegocioController extends FormController<UnidadNegocioModel, UnidadNegocioTO> {

    @FXML private UnidadNegocioPaneController paneController;
    @FXML private LabeledText fclave;
    @FXML private LabeledText fnombre;
    @FXML private Button btnExportar;

    public UnidadNegocioController() {
        super(new UnidadNegocioModel(), "mule", "unidadNegocio", true);
    }

    @Override
    @FXML
    public void initialize() {
        // The pane model is set before `model.initialize()` and `super.initialize()`, so both run
        // with it already in place; the Padre column also reads parents from it.
        model.setPaneModel(paneController.getModel());
        model.initialize();
        super.initialize();

        initSearch();
        btnExportar.setOnAction(actionEvent -> model.getExportCommand().execute());
    }

    private void initSearch() {
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_CATALOGOS.getPermiso());

        fclave.bindBidirectional(model.fclaveProperty());
        fnombre.bindBidirectional(model.fnombreProperty());

        base.getResultados().getColumns().addAll(
                new ColumnBuilder<UnidadNegocioTO, String>("Clave", "claveUN")
                        .width(100)
                        .build(),
                new ColumnBuilder<UnidadNegocioTO, String>("Nombre", "descripcion")
                        .width(250)
                        .build(),
                new ColumnBuilder<UnidadNegocioTO, String>("Padre")
                        .getter(x -> {
                            // Looks up the parent in the pane model's parent list by id each time
                            // the cell value is built; if no parent matches, the result is null.
                            UnidadNegocioTO centro = model.getPaneModel().getPadres().stream().filter(c -> x.getIdUnidadPadre()==c.getIdunidad()).findFirst().orElse(null);
                            // A missing parent, or one whose id is zero or less, shows as an empty
                            // cell instead of "null null".
                            if(centro==null || centro.getIdunidad()<=0){return "";}
                            return String.format("%s %s", centro.getClaveUN(), centro.getDescripcion());
                        })
                        .width(250)
                        .build()
        );
    }

}
