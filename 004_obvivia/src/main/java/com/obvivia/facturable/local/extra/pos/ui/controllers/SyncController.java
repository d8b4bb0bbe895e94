/*
 * Deprecated pane controller that passes save, validation and product sync straight to SyncModel
 * commands and does no setup of its own.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.local.extra.pos.ui.models.SyncModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

@Deprecated
public class SyncController extends PaneController<SyncModel> {

    public SyncController(){
        super(new SyncModel());
    }

    @FXML
    public void initialize() {
    }

    public void save(){
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's validation status unchanged.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void syncProductos(){
        model.getProductosCommand().execute();
    }
}
