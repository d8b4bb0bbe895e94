/*
 * Controller for the pane that captures a student's data on an education concept: name, CURP,
 * education level, RVOE authorization and RFC. initialize binds each control two-way to
 * ConceptoIEDUModel, then attaches the validators and focus on a later FX pulse. Saving and
 * validation are delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fservices.domain.ventas.NivelEducativoIEDU;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.ventas.ConceptoIEDUModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ConceptoIEDUController extends PaneController<ConceptoIEDUModel> {
    
    @FXML private LabeledText nombre;    
    @FXML private LabeledText curp;
    @FXML private LabeledChoice<NivelEducativoIEDU> nivelEducativo;
    @FXML private LabeledText autRVOE;
    @FXML private LabeledText rfc;
    
    public ConceptoIEDUController() {
        super(new ConceptoIEDUModel());                
    }   
    
    @FXML
    @Override
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());        
        curp.bindBidirectional(model.curpProperty());
        // Level options are labelled with their name; String.format with %s prints "null" instead
        // of throwing when a level has no name.
        nivelEducativo.bind(model.getNiveles(), model.nivelEducativoProperty(), (x)-> String.format("%s", x.getNombre()));
        autRVOE.bindBidirectional(model.autRVOEProperty());   
        rfc.bindBidirectional(model.rfcProperty());   
        
        // Platform.runLater defers the validators and the initial focus until after initialize has
        // returned, running them later on the FX thread.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer);
            curp.setValidator(model.getCurpValidator(), visualizer);
            nivelEducativo.setValidator(model.getNivelValidator(), visualizer);            
            autRVOE.setValidator(model.getAutRVOEValidator(), visualizer);
            rfc.setValidator(model.getRfcValidator(), visualizer);
            
            nombre.requestFocus();
            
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
