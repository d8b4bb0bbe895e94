/*
 * Builds the pre-closing screen for a cash register. It shows the register and user names, adds
 * one row per payment method with its computed total, and binds the counted and withdrawal totals
 * from the model. The cash row gets a button that opens a counting dialog, and that dialog's
 * callback writes the counted amount back into the row. Each row's model is put into the model's
 * child map, keyed by payment method id. Saving and validation are passed on to the model.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.ui.components.ButtonCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.components.CorteItem;
import com.obvivia.facturable.local.extra.pos.ui.components.LabelCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.PreCorteCajaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class PreCorteCajaController extends PaneController<PreCorteCajaModel> {

    @FXML
    private LabeledLabel caja;
    @FXML
    private LabeledLabel usuario;
    @FXML
    private VBox formas;
    @FXML
    private Label lblTotalContado;
    @FXML
    private Label lblTotalRetiro;

    /**
     * Controller of the counting dialog opened most recently; it is replaced on each press of the
     * cash button.
     */
    private CorteConteoController conteoController;
    /**
     * Row for the "Efectivo" method. It stays null when the model lists no such method, and
     * initialize focuses its button.
     */
    private ButtonCorteItem bitem;
     
    public PreCorteCajaController() {
        super(new PreCorteCajaModel());
    }  

    @FXML
    public void initialize() {

        // fromString ignores the text and returns the model's current register, so the label never
        // has to parse a name back.
        caja.bind(model.cajaProperty(), new StringConverter<Caja>() {
            @Override
            public String toString(Caja object) {
                return object.getNombre();
            }
            @Override
            public Caja fromString(String string) {
                return model.getCaja();
            }
        });

        usuario.bind(model.usuarioProperty(), new StringConverter<UsuarioAdminTO>() {
            @Override
            public String toString(UsuarioAdminTO object) {
                return object.getNombre();
            }
            @Override
            public UsuarioAdminTO fromString(String string) {
                return model.getUsuario();
            }
        });

        for (MetodoDePagoTO fp : model.getFormaPagos()) {
            CorteItem item;
            // The match is exact and case-sensitive: only a method named "Efectivo" gets the
            // counting button, and every other method gets a plain label row.
            if (fp.getMetodoDePago().equals("Efectivo")) {
                bitem = new ButtonCorteItem();
                bitem.getBtnFormaPago().setOnAction(event -> {
                    conteoController = (CorteConteoController) SceneLoader.loadDialogScene(Scenes.CONTEO_CORTE, "pos", "facturablefx.css", "images/icono-ensumma.png", false, true);
                    // The counted total comes back through this callback and is stored in the cash
                    // row's contado property.
                    conteoController.setTotalCallback((contado) -> {
                        bitem.getContado().set(contado);
                    });
                });
                item = bitem;
            } else {
                item = new LabelCorteItem();
            }
            item.setFormaPago(fp);
            item.setCalculado(model.getTotalFormaPago(fp.getIdMetodoDePago()));
            // A second method with the same id would replace the first entry in this map, while
            // both rows stay on screen.
            model.getChilds().put(fp.getIdMetodoDePago(), item.getModel());
            formas.getChildren().add(item);
        }
        
        // Formats with two decimals; for example, 1234.5 becomes "$1234.50".
        lblTotalContado.textProperty().bind(model.totalContadoProperty().asString("$%.2f"));
        lblTotalRetiro.textProperty().bind(model.totalRetiroProperty().asString("$%.2f"));

        // Deferred until after initialize returns. It is skipped when no cash row was created.
        Platform.runLater(() -> {
            if (bitem != null) {
                bitem.getBtnFormaPago().requestFocus();
            }
        });
    }
    
    @Override
    public PreCorteCajaModel getModel() {
        return model;
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }    
}
