/*
 * Shows the users held by UsuariosPaneModel in a two-column table of name and login; validation is
 * taken from the model.
 */
package com.obvivia.facturable.distribuidor.ui.controllers;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.distribuidor.ui.models.UsuariosPaneModel;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;

public class UsuariosPaneController extends PaneController<UsuariosPaneModel> {

    @FXML
    private FTableView<UsuarioAdminTO> usuarios;

    public UsuariosPaneController() {
        super(new UsuariosPaneModel());
    }

    @FXML
    public void initialize() {

        // The Email column reads the usuario property.
        usuarios.getColumns().addAll(new ColumnBuilder("Usuario", "nombre").width(500).build(),
                new ColumnBuilder("Email", "usuario").width(400).build());

        // Wrapping the model's list keeps the table on that same list, so users the model adds or
        // removes appear as rows.
        usuarios.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getUsuarios()));


    }

    @Override
    public void save() {

    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
