/*
 * Lists the payments held in the model's list (date, amount, reference) and gives each row an
 * options menu with a delete action. Which delete item a row offers depends on its
 * idPagosMultiples: null or zero and below offers a single-payment delete, a positive value offers
 * the multiple-payment delete, so each row gets exactly one. Saving and form validation are handed
 * straight to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.CellMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.local.ui.models.ventas.CobrosCobroMultpleModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class CobrosCobroMultipleController extends PaneController<CobrosCobroMultpleModel> {
    @FXML
    private FTableView<PagoTO> resultado;

    public CobrosCobroMultipleController() {
        super(new CobrosCobroMultpleModel());
    }

    @FXML
    public void initialize() {
        TableColumn fechaColumn = new ColumnBuilder<PagoTO, String>("Fecha", "fecha")
                .width(120)
                .build();
        TableColumn importeColumn = new ColumnBuilder<PagoTO, BigDecimal>("Importe", "importe")
                .width(120)
                .build();
        TableColumn refColumn = new ColumnBuilder<PagoTO, String>("Referencia", "referencia")
                .width(200)
                .build();

        // The row's idPago is set on the model before the command runs, because the command reads
        // the chosen payment from model state. It is offered only when idPagosMultiples is null or
        // not positive.
        CellMenuItem<PagoTO> mnDelPago = new CellMenuItem<>("Borrar Pago", vo -> {
            model.setIdPago(vo.getIdPago());
            model.getBorrarPagoCommand().execute();
        }, vo -> vo.getIdPagosMultiples() == null || vo.getIdPagosMultiples() <= 0);

        // Offered only for rows with a positive idPagosMultiples, the exact complement of the
        // single-payment item's condition.
        CellMenuItem<PagoTO> mnDelPM = new CellMenuItem<>("Borrar Pago Multiple", vo -> {
            model.getBorrarPagoMultipleCommand().execute();
        }, vo -> vo.getIdPagosMultiples() != null && vo.getIdPagosMultiples() > 0);

        resultado.getColumns().addAll(
                fechaColumn,
                importeColumn,
                refColumn,
                TableViewHelper.generaOptionsColumn("Opciones",
                        new CellMenuItem[]{mnDelPago, mnDelPM}));

        // Rows come from the model's list through a list property, so changes the commands make to
        // that list show in the table.
        resultado.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's own validation status so the caller can decide whether to save.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
