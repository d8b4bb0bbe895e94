/*
 * Edit form for one received-goods line. Four text fields (cantidad, precio, gasto, costo) are
 * bound two-way to BigDecimal properties of ReciboMercanciasConceptosModel, so the model always
 * holds the parsed values. save and formValidation forward to the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.inventarios.ReciboMercanciasConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.util.converter.BigDecimalStringConverter;

public class ReciboMercanciasConceptosController extends PaneController<ReciboMercanciasConceptosModel> {

    @FXML
    private TextField articulo;
    @FXML
    private TextField cantidad;
    @FXML
    private TextField precio;
    @FXML
    private TextField gasto;
    @FXML
    private TextField costo;

    public ReciboMercanciasConceptosController() {
        super(new ReciboMercanciasConceptosModel());
    }

    @FXML
    public void initialize() {
        // BigDecimalStringConverter turns an empty field into null in the model and formats model
        // values back as plain decimal text. Each field also gets its own formatter from
        // Formatter.getDecimalFormater.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        precio.setTextFormatter(Formatter.getDecimalFormater());
        gasto.textProperty().bindBidirectional(model.gastoProperty(), new BigDecimalStringConverter());
        gasto.setTextFormatter(Formatter.getDecimalFormater());
        costo.textProperty().bindBidirectional(model.costoProperty(), new BigDecimalStringConverter());
        costo.setTextFormatter(Formatter.getDecimalFormater());

        // The visualizer is attached later on the FX thread, after initialize has returned. Only
        // the quantity field shows validation marks here.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}
