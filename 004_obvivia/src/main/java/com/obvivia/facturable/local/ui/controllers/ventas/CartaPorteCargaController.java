/*
 * Binds a simpler cargo form (packages, packaging, contents, weight, cubic metres, estimated
 * weight) two-way to a CartaPorteCargaModel that the controller creates itself. The numeric fields
 * go through BigDecimalStringConverter, so blank text reaches the model as null. Contents are
 * highlighted when emptied, the contents validator and first focus are set up in a deferred block,
 * and save and formValidation delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.local.ui.models.ventas.CartaPorteCargaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.BigDecimalStringConverter;

public class CartaPorteCargaController extends PaneController<CartaPorteCargaModel> {
    @FXML
    private TextField bultos;
    @FXML
    private TextField embalaje;
    @FXML
    private TextArea contenido;
    @FXML
    private TextField peso;
    @FXML
    private TextField mtsCubicos;
    @FXML
    private TextField pesoEstimado;

    public CartaPorteCargaController() {
        super(new CartaPorteCargaModel());
    }

    @FXML
    public void initialize() {
        bultos.textProperty().bindBidirectional(model.bultosProperty(), new BigDecimalStringConverter());
        embalaje.textProperty().bindBidirectional(model.embalajeProperty());
        contenido.textProperty().bindBidirectional(model.contenidoProperty());
        contenido.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(contenido));
        peso.textProperty().bindBidirectional(model.pesoProperty(), new BigDecimalStringConverter());
        mtsCubicos.textProperty().bindBidirectional(model.mtsCubicosProperty(), new BigDecimalStringConverter());
        pesoEstimado.textProperty().bindBidirectional(model.pesoEstimadoProperty(), new BigDecimalStringConverter());

        // Turns the contents area red only when its text changes to the empty string; null clears
        // the style.
        model.contenidoProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue.length() <= 0) {
                contenido.setStyle("-fx-control-inner-background: red;");
            } else {
                contenido.setStyle("");
            }
        });

        // Deferred with runLater so that the validator visualization and the focus request are
        // applied after the current setup work finishes.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getContenidoValidator().getValidationStatus(), contenido, true);
            contenido.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
