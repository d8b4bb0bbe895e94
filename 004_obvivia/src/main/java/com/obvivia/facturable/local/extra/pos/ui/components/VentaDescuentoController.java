/*
 * Runs a discount dialog for a sale. The total label and the amount and percentage fields are
 * bound both ways to a VentaDescuentoModel through its currency and number converters, so edits
 * reach the model and model changes reach the screen. Closing passes the sale's total discount to
 * the registered callback, if one is set, then closes the window that holds the button.
 * setDescuentoCallback has to be called before the user closes the dialog for the result to be
 * delivered.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.components.models.VentaDescuentoModel;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class VentaDescuentoController extends BaseController<VentaDescuentoModel> {

    @FXML
    private Label lblTotalVenta;
    @FXML
    private TextField txtAmmt;
    @FXML
    private TextField txtPct;

    private Consumer<BigDecimal> descuentoCallback;

    public VentaDescuentoController() {
        super(new VentaDescuentoModel());
    }

    @FXML
    public void initialize() {
        Bindings.bindBidirectional(
                lblTotalVenta.textProperty(),
                model.totalProperty(),
                model.getCurrencyStringConverter()
        );
        Bindings.bindBidirectional(
                txtAmmt.textProperty(),
                model.descuentoAmmtProperty(),
                model.getNumberStringConverter()
        );
        Bindings.bindBidirectional(
                txtPct.textProperty(),
                model.descuentoPctProperty(),
                model.getNumberStringConverter()
        );
        txtAmmt.setTextFormatter(Formatter.getDecimalFormater());
        txtPct.setTextFormatter(Formatter.getDecimalFormater());
        // Deferred with runLater so the focus request happens after the dialog is shown, since
        // during initialize the field is not yet in a visible window.
        Platform.runLater(() -> txtAmmt.requestFocus());
    }

    @Override
    public VentaDescuentoModel getModel() {
        return model;
    }

    @FXML
    public void closeClick(ActionEvent event){
        if(descuentoCallback != null){
            // The value handed back is read from the model's sale, not from the text in the
            // fields.
            descuentoCallback.accept(model.getVenta().getDescuentoTotal());
        }
        Stage window = (Stage) ((Node)event.getSource()).getScene().getWindow();
        window.close();

    }

    public void setDescuentoCallback(Consumer<BigDecimal> descuentoCallback){
        this.descuentoCallback = descuentoCallback;
    }
}
