/*
 * Edits a fiscal regime and its complement options. An autocomplete picks the regime, and five
 * checkboxes, two text fields and a date picker are each bound both ways to a
 * RegimenComplementosModel property, so the model holds what the form shows. An action handler
 * asks the model to apply complement changes. save and formValidation hand the form to the model's
 * save command and validator.
 */
package com.obvivia.facturable.local.ui.controllers;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.RegimenComplementosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class RegimenComplementosController extends PaneController<RegimenComplementosModel>
{

    //  <editor-fold defaultstate="collapsed" desc="Propiedades">
    @FXML
    private LabeledAutoComplete<RegimenFiscalTO> regimen;
    @FXML
    public LabeledCheckbox iedu;
    @FXML
    public LabeledCheckbox ine;
    @FXML
    public LabeledCheckbox vehiculo;
    @FXML
    public LabeledCheckbox donataria;
    @FXML
    public LabeledCheckbox construccion;
    @FXML
    public LabeledText noAutorizacion;
    @FXML
    public LabeledText leyenda;
    @FXML
    public LabeledDatePicker fecha;
    @FXML
    private Button btnAdd;

    //  </editor-fold>

    public RegimenComplementosController()
    {
        // The model is created here, before FXML injects the controls, so initialize can bind them
        // to its properties.
        super(new RegimenComplementosModel());
    }

    @FXML
    public void initialize()
    {

        // The shared setup is given the model's regime list and its regimen property for the
        // selection.
        CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        noAutorizacion.bindBidirectional(model.noAutorizacionProperty());
        leyenda.bindBidirectional(model.leyendaProperty());
        fecha.bindBidirectional(model.fechaProperty());
        iedu.bindBidirectional(model.ieduProperty());
        ine.bindBidirectional(model.ineProperty());
        vehiculo.bindBidirectional(model.vehiculoProperty());
        donataria.bindBidirectional(model.donatariaProperty());
        construccion.bindBidirectional(model.construccionProperty());
        // Deferred with runLater, so the binding is made on the FX thread after initialize
        // returns. The add button is disabled whenever enableEdicion is true, and because the bind
        // is one-way its disable state can no longer be set directly.
        Platform.runLater(() -> btnAdd.disableProperty().bind(model.enableEdicionProperty()));

    }

    public void guardarComplementosClick(ActionEvent actionEvent)
    {
        // Works on the values already held in the model; nothing is read from the controls here,
        // since the bindings keep the model current.
        model.actualizarCambiosComplementosRegimen();
    }

    @Override
    public void save()
    {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }
}
