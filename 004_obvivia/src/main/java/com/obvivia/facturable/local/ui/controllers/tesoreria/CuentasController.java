/*
 * Provides the search and edit screen for payment accounts. It extends FormController with a
 * CuentasModel and CuentaPagoVO results. The selected account type decides which capture sub-form
 * FXML is loaded into workPane, and that sub-form's controller is stored in the model as the child
 * controller. Save copies the child's account into the model before running the save command. Edit
 * loads the selected row's type form and then hands that row to the child. The search button stays
 * disabled until the filter type is valid.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.tesoreria.CuentasModel;

import java.io.IOException;
import java.util.Objects;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class CuentasController extends FormController<CuentasModel, CuentaPagoVO> {
    @FXML private LabeledChoice<TipoCuentaPago> tipo;
    @FXML private LabeledChoice<TipoCuentaPago> ftipo;
    @FXML private HBox workPane;

    public CuentasController() {
        super(new CuentasModel(), "mule", "cuentas");
    }

    @Override
    public void initialize() {
        super.initialize();
        tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
        // The capture form is reloaded only when the new type is non-null and differs from the
        // previous type.
        tipo.addChangeListener((observable, oldValue, newValue)->{
            if(newValue!=null && oldValue!=newValue) {
                TipoCuentaPago tipo =  newValue;
                formaCapturaChange(tipo);
            }
        });


        TableColumn banColumn = new ColumnBuilder("Banco", "banco").width(250D).build();
        TableColumn aliColumn = new ColumnBuilder("Alias", "descripcion").width(250D).build();
        TableColumn ctaColumn = new ColumnBuilder("Cuenta", "cuentaPago").width(150D).build();
        TableColumn monColumn = new ColumnBuilder<CuentaPagoVO, String>("Moneda").getter(x -> x.getMoneda().getDescripcion()).width(110D).build();
        // The "Predeterminada" column shows "Si" when the account is the default and "No"
        // otherwise.
        TableColumn preColumn = new ColumnBuilder<CuentaPagoVO, String>("Predeterminada").getter(x -> x.getPredeterminada() ? "Si" : "No" ).width(110D).build();

        base.getResultados().getColumns().addAll(banColumn, aliColumn, ctaColumn, monColumn, preColumn);

        // The child controller is set only in loadSub. So a sub-form must have been loaded before
        // save, or there is no child to read the account from.
        base.getSaveButton().setOnAction(event -> {
            model.setCuenta(model.getChildController().getModel().getCuenta());
            model.getSaveCommand().execute();
        });

        // Edit acts on the first selected index and item only.
        base.getBtnEdit().setOnAction(event -> {
            base.setEditing(true);
            model.setEditingIndex(model.selectedIndicesProperty().get(0));
            // The sub-form is loaded before setEntidad so that the entity goes to the new child
            // controller. Calling setEntidad first would fill the previously loaded form.
            formaCapturaChange(base.getResultados().getSelectionModel().getSelectedItems().get(0).getTipo());
            model.setTipo( base.getResultados().getSelectionModel().getSelectedItems().get(0).getTipo());
            model.getChildController().getModel().setEntidad(base.getResultados().getSelectionModel().getSelectedItems().get(0));
            base.switchClick(new ActionEvent(base.getResultados(), null));
        });

        ftipo.bind(model.getTipos(), model.ftipoProperty(), Enum::name);
        ftipo.addChangeListener((observable, oldValue, newValue)->{
            if(newValue!=null && oldValue!=newValue) {
                // Choosing a filter type also sets the model's capture type.
                model.setTipo(newValue);
            }
        });

        ftipo.setValidator(model.getFtipoValidator(), visualizer);
        // The search button is enabled only while the filter type validator reports valid.
        base.getSeachButton().disableProperty().bind(model.getFtipoValidator().getValidationStatus().validProperty().not());
    }

    private void formaCapturaChange(TipoCuentaPago tipoCuenta) {
        String view;
        // EMPRESA and any type not listed here load the bank-account form. Financing, petty cash
        // and general cash each have their own form.
        switch (tipoCuenta) {
            case EMPRESA:
                view = "views/tesoreria/_cuentaBanco.fxml";
                break;
            case FINANCIAMIENTO:
                view = "views/tesoreria/_cuentaFinanciamento.fxml";
                break;
            case CAJA_CHICA:
                view = "views/tesoreria/_cuentaCajaChica.fxml";
                break;
            case CAJA_GENERAL:
                view = "views/tesoreria/_cuentaCajaGeneral.fxml";
                break;
            default:
                view = "views/tesoreria/_cuentaBanco.fxml";
                break;
        }
        loadSub(view);
    }

    private void loadSub(String view) {
        // The pane is cleared before loading, so a failed load leaves it empty while the old child
        // controller stays in the model.
        workPane.getChildren().clear();
        if (!view.isEmpty()) {
            try {
                FXMLLoader subloader = new FXMLLoader();
                // A missing resource throws NullPointerException here, which is not caught. Only
                // an IOException from load is caught below.
                subloader.setLocation(Objects.requireNonNull(this.getClass().getClassLoader().getResource(view)));
                subloader.setResources(RB.getInstance("mule").getRb());
                Node node  = subloader.load();
                // The controller created by FXML becomes the model's child, and save and edit use
                // it from then on.
                model.setChildController(subloader.getController());
                HBox.setHgrow(node, Priority.ALWAYS);
                workPane.getChildren().add(node);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
