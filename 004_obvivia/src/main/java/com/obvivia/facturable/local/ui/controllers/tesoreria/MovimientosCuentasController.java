/*
 * Runs a capture screen where the user picks a movement type and a concept, and each concept loads
 * a matching FXML sub-form into workPane. The sub-form's controller is kept in the controller
 * field. The save button then sends the save to whichever sub-form is loaded. An account-movement
 * sub-form saves through its own model. A multiple-payment sub-form hands its payment to this
 * controller's model, which does the save. Either way, the sub-form's model is then stored as the
 * inner model. Until a concept has been chosen, controller is null and saving only clears the
 * inner model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.TipoMovimiento;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.models.ReusableModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.tesoreria.MovimientosCuentasModel;

import java.io.IOException;
import java.util.Objects;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class MovimientosCuentasController extends CaptureController<MovimientosCuentasModel> {

    @FXML
    private LabeledRadio<TipoMovimiento> tipo;

    @FXML
    private LabeledChoice<TipoMovimientoCuenta> concepto;

    @FXML
    private HBox workPane;

    /**
     * Holds the controller of the sub-form currently shown. It is replaced each time loadSub loads
     * a view and stays null until the first load.
     */
    private BaseController controller;

    /**
     * Constructor for the controller of movements to accounts
     */
    public MovimientosCuentasController() {
        super(new MovimientosCuentasModel());
    }

    @Override
    public void initialize() {
        super.initialize();
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        concepto.bind(model.getConceptos(), model.conceptoProperty(), TipoMovimientoCuenta::getNombre);
        // Reloads only for a non-null concept that is a different constant from the old one. Any
        // concept without its own case falls to the default view, so every concept loads some
        // pane.
        concepto.addChangeListener((obs,oldV,newV)->{
            if (newV!=null && oldV!=newV) {
                String view;
                switch (newV) {
                    case COBRANZA_CLIENTES:
                        view = "views/ventas/_cobranzaMultiplePane.fxml";
                        break;
                    case PAGO_PROVEEDORES:
                        view = "views/tesoreria/panes/_pagosProveedorPane.fxml";
                        break;
                    case ANTICIPO_CLIENTES:
                        view = "views/tesoreria/_movIngresoAnticipo.fxml";
                        break;
                    case ENTRE_CUENTAS_PROPIAS:
                        view = "views/tesoreria/_movTraspasosCtasPropias.fxml";
                        break;
                    case ANTICIPO_PROVEEDORES:
                        view = "views/tesoreria/_movEgresoAnticipo.fxml";
                        break;
                    default:
                        view = "views/tesoreria/_movIngEgOtros.fxml";
                }
                this.loadSub(newV,view);
            }
        });
        // The handler checks which kind of sub-controller is loaded, because each kind saves
        // through a different model.
        base.getSaveButton().setOnAction(e -> {
            ReusableModel rmodel = null;
            if (controller instanceof MovimientoCuentaBaseController) {
                rmodel = ((MovimientoCuentaBaseController)controller).getModel();
                ((MovimientoCuentaBaseController)controller).getModel().getSaveCommand().execute();
            } else if (controller instanceof PagosMultiplesComprobanteBaseController) {
                rmodel = ((PagosMultiplesComprobanteBaseController)controller).getModel();
                // Copies the sub-form's multiple payment into this controller's model before
                // running this model's save command. Without the copy, the save would run on
                // whatever payment the model held before.
                model.setPagoMultiple(((PagosMultiplesComprobanteBaseController)controller).getModel().getPagoMultiple());
                model.getSaveCommand().execute();
            }
            // Runs after both branches. When neither type matches, the inner model is set to null.
            model.setInnerModel(rmodel);
        });

    }

    /**
     * Clears the pane first, so an empty view string leaves it empty. A resource that cannot be
     * found makes requireNonNull throw NullPointerException, which the IOException handler does
     * not catch.
     */
    private void loadSub(TipoMovimientoCuenta tipo,String view) {
        workPane.getChildren().clear();
        if (!view.isEmpty()) {
            try {
                FXMLLoader subloader = new FXMLLoader();
                subloader.setLocation(Objects.requireNonNull(getClass().getClassLoader().getResource(view)));
                subloader.setResources(RB.getInstance("mule").getRb());
                Node node = subloader.load();
                controller = subloader.getController();
                // Unbinds first so that a sub-form that is not an account-movement controller
                // leaves the save button unbound, rather than tied to the previous form's
                // validator.
                base.getSaveButton().disableProperty().unbind();
                if (controller instanceof MovimientoCuentaBaseController) {
                    ((MovimientoCuentaBaseController) controller).getModel().setTipoMovimiento(tipo);
                    // The movement type is set before the binding. From then on the save button is
                    // enabled only while the sub-form's validator reports valid.
                    base.getSaveButton().disableProperty().bind(((MovimientoCuentaBaseController) controller).getModel().getFormValidator().getValidationStatus().validProperty().not());
                }
                HBox.setHgrow(node, Priority.ALWAYS);
                workPane.getChildren().add(node);
            } catch (IOException ex) {
                // The stack trace is printed and the pane stays empty. Because the exception comes
                // before the assignment to controller, the field keeps the previously loaded
                // controller.
                ex.printStackTrace();
            }
        }

    }

}
