/*
 * Builds a cash-cut row that shows its payment method as a read-only label. It loads
 * CorteItem.fxml with itself as root and controller, so FXMLLoader runs initialize before the
 * constructor returns.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;

public class LabelCorteItem extends CorteItem{

    @FXML
    private Label lblFormaPago;
    @FXML
    private TextField txtCalculado;
    @FXML
    private TextField txtDiferencia;


    public LabelCorteItem() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("views/pos/CorteItem.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Load errors are rethrown unchecked, aborting construction.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    @Override
    public void initialize() {
        super.initialize();
        // The reverse conversion returns the model's current method, so the label text never
        // replaces it, and a null method shows as an empty string.
        lblFormaPago.textProperty().bindBidirectional(model.formaPagoProperty(),new StringConverter<MetodoDePagoTO>() {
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

        // Without the PV_CORTE permission the computed and difference fields are hidden and
        // unmanaged, so they take no space in the row.
        if (!SessionHelper.getSubject().isPermitted(Permiso.PV_CORTE.getPermiso())){
            txtCalculado.setVisible(false);
            txtCalculado.setManaged(false);
            txtDiferencia.setVisible(false);
            txtDiferencia.setManaged(false);
        }
    }

}
