/*
 * Lets the user pick the company's units of measure from the SAT unit catalog through a list
 * selector, with saving and validation handled by the model.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.local.ui.models.configuracion.UnidadesModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

public class UnidadesController extends PaneController<UnidadesModel> {

    @FXML
    private ListViewSelector<UnidadTO> unidadesSelector;


    public UnidadesController() {
        super(new UnidadesModel());
    }

    @FXML
    public void initialize(){
        // Items display as "[codigo] unidad". The search keeps an item when either its code or its
        // name contains the typed text, ignoring case.
        this.unidadesSelector.bind(this.model.getUndadesSat(), this.model.getUndadesEmpresa() , x -> String.format("[%s] %s", x.getCodigo(), x.getunidad())
        ,(u, t) -> u.getCodigo().toLowerCase().contains(t.toLowerCase()) || u.getunidad().toLowerCase().contains(t.toLowerCase()));
    }

    @Override
    public void save() {
        this.model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
