/*
 * Quick client form that binds labelled inputs to a ClienteRapidoModel and gives the postal code
 * and colonia fields search actions. Choosing a country reloads the model's state list and
 * choosing a state reloads its municipality list through DomicilioHelper. Validators for business
 * name and email are attached after setup, and save and formValidation pass straight to the model.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.extra.pos.ui.models.ClienteRapidoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ClienteRapidoController extends PaneController<ClienteRapidoModel> {
	
	 
	@FXML public LabeledText rsocial;
    @FXML public LabeledCheckbox publico;
    @FXML public LabeledText rfc;
    @FXML public LabeledText calle;
    @FXML public LabeledText noext;
    @FXML public LabeledText noint;
    @FXML public LabeledText email;
    
    @FXML public LabeledText telefono;
    @FXML public LabeledText codigoLealtad;
    
    @FXML public LabeledCmdText<String> cpostal;
    @FXML public LabeledCmdText<String> colonia;
    @FXML public LabeledChoice<PaisTO> pais;
    @FXML public LabeledChoice<EstadoTO> estado;
    @FXML public LabeledChoice<MunicipioTO> municipio;
    
    @FXML public LabeledChoice<UsoCfdTO> uso;

	public ClienteRapidoController() {
		super(new ClienteRapidoModel());
	}
	
	@FXML
    public void initialize() {
    	rsocial.bindBidirectional(model.razonSocialProperty());
        publico.bindBidirectional(model.publicoProperty());
    	
        rfc.bindBidirectional(model.rfcProperty());
        // The RFC field is editable only while the "público" checkbox is unchecked.
        rfc.enabledProperty().bind(model.publicoProperty().not());
    	
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        
        email.bindBidirectional(model.emailProperty());
        
        telefono.bindBidirectional(model.telefonoProperty());
        // Phone, loyalty code and postal code take only numeric input through the shared numeric
        // formatter.
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        
        codigoLealtad.bindBidirectional(model.codigoLealtadProperty());
        codigoLealtad.setTextFormatter(Formatter.getNumericFormatter());
                
    	cpostal.bindBidirectional(model.cPostalProperty());
    	cpostal.setTextFormatter(Formatter.getNumericFormatter());

		cpostal.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		// The search icon on the postal code asks the model to fill in the municipality from it.
		cpostal.setContextAction((e)->{
			model.asignaMunicipio();
		});
    	
		colonia.bindBidirectional(model.coloniaProperty());
		colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		colonia.setContextAction((e)->{
			// The colonia search looks up by the current postal code and writes the chosen
			// colonia's name into the model.
			DomicilioHelper.getColoniaAction(model.getcPostal(), vo->{
				model.setColonia(vo.getNombre());
		    });
		});
		
    	pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais);
    	pais.addChangeListener((observable,oldValue,newValue)->{
    		// The state list is reloaded only for a non-null country that is a different object
    		// from the previous one, so a cleared selection keeps the old list.
    		if(newValue != null && newValue!=oldValue){
    			DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
    		}
    	});
    	
    	estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado);
    	estado.addChangeListener((observable,oldValue,newValue)->{
    		if(newValue != null && newValue!=oldValue) {
    			DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
    		}
    	});
    	
    	municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio);
    	
    	// Each CFDI use is shown as "[code] description".
    	uso.bind(model.getUsosCfdi(),model.usoCfdiProperty(),x->{
    		return String.format("[%s] %s", x.getUsoCFDI(),x.getDescripcion());
    	});
    	
    	Platform.runLater(()->{
    		// The validators are attached on a later FX pulse rather than directly inside
    		// initialize.
    		rsocial.setValidator(model.getRazonValidator(), visualizer);
        	email.setValidator(model.getEmailValidator(), visualizer);
    	});
	}
	
	public void save() {
		model.getSaveCommand().execute();
	}

	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
