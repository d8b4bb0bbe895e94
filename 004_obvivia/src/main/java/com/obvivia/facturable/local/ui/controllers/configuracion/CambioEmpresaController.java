/*
 * Lets the user pick an empresa from the model's list, shown by its razón social, and forwards
 * saving and validation to CambioEmpresaModel. The choice control is bound in initialize, which
 * JavaFX calls after the FXML fields are injected.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.local.ui.models.configuracion.CambioEmpresaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

public class CambioEmpresaController extends PaneController<CambioEmpresaModel> {

    @FXML
    private LabeledChoice<EmpresaTO> empresa;

    public CambioEmpresaController() {
        super(new CambioEmpresaModel());
    }

    @FXML
    public void initialize() {
        empresa.bind(model.getEmpresas(), model.empresaProperty(), EmpresaTO::getRazonSocial);
    }

    public void save() {
        // Saving runs through the model's command, so any save rules sit in the model rather than
        // here.
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
