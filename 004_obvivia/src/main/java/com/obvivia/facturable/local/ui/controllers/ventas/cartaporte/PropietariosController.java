/*
 * Wires an owner ("propietario") form to PropietariosModel. It covers identity and tax fields, a
 * fiscal residence choice, a multi-select of transport parts, and an address block whose country,
 * state and municipality choices cascade. initialize runs the FormController setup first, binds
 * each control to its model property, adds lookup actions to the postal code, colonia and locality
 * fields, adds columns to the base results table, and binds the search filters last. The name
 * validator and the first focus request are deferred with Platform.runLater.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.PropietariosModel;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class PropietariosController extends FormController<PropietariosModel,OperadorTO> {
	
    @FXML private LabeledText nombre;
    @FXML private LabeledText apaterno;
    @FXML private LabeledText amaterno;
    @FXML private LabeledText clave;
    @FXML private LabeledText rfc;
    @FXML private LabeledText numRegIdTrib;
    @FXML private LabeledChoice<PaisTO> residenciaFiscal;
	@FXML private LabeledAutoCompleteMultiple<Tupla> parteTransporte;
	
    @FXML public LabeledText calle;
    @FXML public LabeledText noext;
    @FXML public LabeledText noint;
    @FXML private LabeledText referencia;
    @FXML public LabeledCmdText localidad;
    @FXML public LabeledText email;
    @FXML public LabeledText telefono;
    @FXML public LabeledText telefono2;
    @FXML public LabeledCmdText cpostal;
    @FXML public LabeledCmdText colonia;
    @FXML public LabeledChoice<PaisTO> pais;
    @FXML public LabeledChoice<EstadoTO> estado;
    @FXML public LabeledChoice<MunicipioTO> municipio;

    @FXML private LabeledText fnombre;
    @FXML private LabeledText fapaterno;
    @FXML private LabeledText famaterno;
    @FXML private LabeledText fclave;
    @FXML private LabeledText frfc;
    
	public PropietariosController() {
		super(new PropietariosModel(),"mule","propietario");
	}
	
    
    @Override
    @FXML public void initialize() {
    	// Must run before anything else here, because the code below uses base and visualizer,
    	// which come from the superclass.
    	super.initialize();
    	nombre.bindBidirectional(model.nombreProperty());
    	clave.bindBidirectional(model.claveProperty());
    	apaterno.bindBidirectional(model.apaternoProperty());
    	amaterno.bindBidirectional(model.amaternoProperty());
    	rfc.bindBidirectional(model.rfcProperty());
		referencia.bindBidirectional(model.referenciaProperty());
		numRegIdTrib.bindBidirectional(model.numRegIdTribProperty());
    	// Shares model.getPaises() with the address country choice but writes to its own property,
    	// so picking a fiscal residence leaves the address country alone.
    	residenciaFiscal.bind(model.getPaises(), model.residenciaFiscalProperty(),PaisTO::getpais);
		// Items come from getPartesTransporte() and the picks land in getPartesTransporteSel().
		// The converter shows each Tupla as "[clave] valor", so clave 01 with valor X reads "[01]
		// X", and the popup table lists the clave and valor columns.
		parteTransporte.bind(model.getPartesTransporte(),model.getPartesTransporteSel(),
				StringConverterUtil.createConverter(x->String.format("[%s] %s",x.getClave(),x.getValor()),model.getPartesTransporte()),
				new TableColumn[]{
				new ColumnBuilder("Clave","clave").width(200).build(),
				new ColumnBuilder("Descripcion","valor").width(200).build()});
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE)); 
        // The postal code's context button asks the model to fill in the municipality from the
        // postal code currently entered.
        cpostal.setContextAction(event->model.asignaMunicipio());
        colonia.bindBidirectional(model.coloniaProperty());
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE)); 
        // Searches colonias for the postal code held in the model at click time. The chosen
        // entry's name goes through setColonia, and the binding then updates the field.
        colonia.setContextAction(event->DomicilioHelper.getColoniaAction(
        		model.getcPostal(), x->model.setColonia(x.getNombre())));
        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE)); 
        // The locality search is keyed by the state currently selected, so it depends on a state
        // being chosen first.
        localidad.setContextAction(event->DomicilioHelper.getLocalidadAction(
        		model.getEstado(), x->model.setLocalidad(x.getDescripcion())));
        pais.bind(model.getPaises(), model.paisProperty(),PaisTO::getpais);
        pais.addChangeListener((observable, oldValue, newValue)->{
        	// The state list is reloaded only for a non-null value that is a different object from
        	// the old one. Clearing the country keeps the previous states.
        	if(newValue!=null && newValue!=oldValue){
        		DomicilioHelper.cambiaEstados(model.paisProperty(),model.getEstados());
        	}
        });
        estado.bind(model.getEstados(), model.estadoProperty(),EstadoTO::getestado);
        estado.addChangeListener((observable, oldValue, newValue)->{
        	// Same guard as for the country. Municipalities are reloaded from both the country and
        	// the state properties, so they follow whichever state is newly chosen.
        	if(newValue!=null && newValue!=oldValue){
        		DomicilioHelper.cambiaMunicipios(
        				model.paisProperty(),model.estadoProperty(),model.getMunicipios());
        	}
        });
        municipio.bind(model.getMunicipios(), model.municipioProperty(),MunicipioTO::getmunicipio);
        // Deferred past initialize so the validator is attached and focus is requested once the
        // form is in its scene.
        Platform.runLater(()->{
        	nombre.setValidator(model.getNombreValidator(),visualizer);
        	nombre.requestFocus();
        });
        // Each column reads its value by property name from the result rows, so those names must
        // match the row type's properties.
        base.getResultados().getColumns().
        addAll(
        		new ColumnBuilder("Clave","codigo").width(100).build(),
        		new ColumnBuilder("RFC","rfc").width(100).build(),
        		new ColumnBuilder("Nombre","nombre").width(200).build(),
        		new ColumnBuilder("Apellido P.","apellidoPaterno").width(200).build(),
        		new ColumnBuilder("Apellido M.","apellidoMaterno").width(200).build(),
        		new ColumnBuilder("Partes Transporte","partesTransporte").width(250).build()
        		);
        initSearch();
    }
    
    /**
     * The f-prefixed fields are search criteria bound to their own model properties, separate from
     * the edited record's fields.
     */
    private void initSearch(){
	    fnombre.bindBidirectional(model.fnombreProperty());
	    fapaterno.bindBidirectional(model.fapaternoProperty());
	    famaterno.bindBidirectional(model.famaternoProperty());
	    fclave.bindBidirectional(model.fclaveProperty());
	    frfc.bindBidirectional(model.frfcProperty());
    }
}
