/*
 * Controller for the construction pane of a concept: a permit number and a full address made of
 * street, exterior and interior numbers, colonia, locality, reference, postal code, municipality
 * and state. initialize binds each field two-way to ConstruccionModel, with the state as a choice
 * labelled by its name, then attaches validators and focus on a later FX pulse. Saving and
 * validation are delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.ventas.ConstruccionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ConstruccionController extends PaneController<ConstruccionModel> {
    
    @FXML private LabeledText permiso;
    @FXML private LabeledText calle;    
    @FXML private LabeledText numExterior;
    @FXML private LabeledText numInterior;
    @FXML private LabeledText colonia;
    @FXML private LabeledText localidad;
    @FXML private LabeledText referencia;        
    @FXML private LabeledText cp;
    @FXML private LabeledText municipio;
    @FXML private LabeledChoice<EstadoTO> estado;
    
    public ConstruccionController() {
        super(new ConstruccionModel());                
    }   
    
    @FXML
    @Override
    public void initialize() {
        permiso.bindBidirectional(model.permisoProperty());        
        calle.bindBidirectional(model.calleProperty());
        numExterior.bindBidirectional(model.numExteriorProperty());
        numInterior.bindBidirectional(model.numInteriorProperty());
        colonia.bindBidirectional(model.coloniaProperty());
        localidad.bindBidirectional(model.localidadProperty());
        referencia.bindBidirectional(model.referenciaProperty());        
        cp.bindBidirectional(model.cpProperty());
        municipio.bindBidirectional(model.municipioProperty());
        // State options come from the model and show getestado through %s, so a missing name
        // appears as "null".
        estado.bind(model.getEstados(), model.estadoProperty(), (x) -> String.format("%s", x.getestado()));
        // Only permiso, calle, cp, municipio and estado get validators; the exterior and interior
        // numbers, colonia, localidad and referencia are bound but never checked by this pane.
        Platform.runLater(() -> {
            permiso.setValidator(model.getPermisoValidator(), visualizer);
            calle.setValidator(model.getCalleValidator(), visualizer);
            cp.setValidator(model.getCPValidator(), visualizer);
            municipio.setValidator(model.getMunicipioValidator(), visualizer);
            estado.setValidator(model.getEstadoValidator(), visualizer);
            permiso.requestFocus();
        });                              
    }        
    @Override
    public void save() {
        model.getSaveCommand().execute();
    }   
    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
    
}
