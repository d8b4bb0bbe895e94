/*
 * Shows the model's list of validation messages as plain strings in a one-column table. save runs
 * the model's save command, and formValidation returns the model's status.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.ErroresValidacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ErroresValidacionController extends PaneController<ErroresValidacionModel>  {

    @FXML
    private FTableView<String> resultado;

    public ErroresValidacionController() {
        super(new ErroresValidacionModel());
    }

    @FXML
    public void initialize() {
        // Each row is itself the message, so the getter is the identity function.
        TableColumn<String, String> msjColumn = new ColumnBuilder<String, String>("Resultado")
                .getter(x -> x)
                .width(500)
                .wrapText(true)
                .build();
        resultado.getColumns().addAll(msjColumn);
        // Binding to a list property that wraps the model's own list makes the table show that
        // list. Messages the model adds appear here without being copied.
        resultado.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() { return model.formValidation(); }
}
