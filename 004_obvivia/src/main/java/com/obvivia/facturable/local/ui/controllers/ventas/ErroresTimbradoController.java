/*
 * Lists the CfdErrorTO entries held by an ErroresTimbradoModel in a two-column table, one row per
 * entry, showing its error type and its message. The model's list is the table's data, so filling
 * that list fills the table, and formValidation returns the model's status.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.ErroresTimbradoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;

public class ErroresTimbradoController extends PaneController<ErroresTimbradoModel>  {

    @FXML
    private FTableView<CfdErrorTO> resultado;

    public ErroresTimbradoController() {
        super(new ErroresTimbradoModel());
    }

    @FXML
    public void initialize() {
        // Both columns wrap text, so long messages are not cut off at their fixed widths of 100
        // and 500.
        resultado.getColumns().addAll(
                new ColumnBuilder<CfdErrorTO, String>("Tipo Error")
                        .getter(CfdErrorTO::getTipoError)
                        .width(100)
                        .wrapText(true)
                        .build(),
                new ColumnBuilder<CfdErrorTO, String>("Error")
                        .getter(CfdErrorTO::getError)
                        .width(500)
                        .wrapText(true)
                        .build()
        );
        // The property wraps the model's own observable list, and the binding makes it the table's
        // items. Later changes to that list therefore show in the table without copying.
        resultado.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
    }

    public void save() {
    }

    public ValidationStatus formValidation() { return model.formValidation(); }
}
