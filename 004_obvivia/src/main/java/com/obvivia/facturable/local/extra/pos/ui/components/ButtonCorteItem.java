/*
 * Builds one cash-cut row that shows its payment method on a clickable button. It loads
 * ClickableCorteItem.fxml with itself as root and controller, and FXMLLoader calls initialize
 * during load, so all bindings and the permission check are in place before the constructor
 * returns. Callers get the button through getBtnFormaPago to attach their own handlers.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;

public class ButtonCorteItem extends CorteItem{
    @FXML
    private Button btnFormaPago;
    @FXML
    private TextField txtCalculado;
    @FXML
    private TextField txtDiferencia;


    public ButtonCorteItem() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("views/pos/ClickableCorteItem.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is rethrown unchecked, so a broken layout aborts construction.
            throw new RuntimeException(exception);
        }
    }

    @Override
    @FXML
    public void initialize(){
        super.initialize();
        // The reverse conversion just returns the model's current value, so text written back to
        // the button never changes the payment method, and a null method shows as empty text.
        btnFormaPago.textProperty().bindBidirectional(model.formaPagoProperty(), new StringConverter<MetodoDePagoTO>() {
            @Override
            public String toString(MetodoDePagoTO object) {
                if (object != null)
                    return object.getMetodoDePago();
                else
                    return "";
            }

            @Override
            public MetodoDePagoTO fromString(String string) {
                return model.getFormaPago();
            }
        });
        // Without the PV_CORTE permission both fields are hidden and unmanaged, so they take no
        // space in the row.
        if (!SessionHelper.getSubject().isPermitted(Permiso.PV_CORTE.getPermiso())){
            txtCalculado.setVisible(false);
            txtCalculado.setManaged(false);
            txtDiferencia.setVisible(false);
            txtDiferencia.setManaged(false);
        }
    }

    public Button getBtnFormaPago() {
        return btnFormaPago;
    }

}
