/*
 * Edit pane for one operator record that binds identity, tax and address controls to
 * OperadoresPaneModel properties. The country, state and municipality choices form a chain:
 * choosing a country reloads the states, and choosing a state reloads the municipalities. The
 * postal code, colony and locality fields carry lookup buttons that write their result back into
 * the model, and the bindings then refresh the fields. save and formValidation only forward to the
 * model, so an enclosing form can drive them.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.ventas.OperadoresPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class OperadoresPaneController extends PaneController<OperadoresPaneModel>{

	@FXML
	private LabeledText nombre;
	@FXML
	private LabeledText apaterno;
	@FXML
	private LabeledText amaterno;
	@FXML
	private LabeledText clave;
	@FXML
	private LabeledText licencia;
	@FXML
	private LabeledText referencia;
	@FXML
	private LabeledText rfc;
	@FXML
	private LabeledText numRegIdTrib;
	@FXML
	private LabeledChoice<PaisTO> residenciaFiscal;
	
	@FXML
	public LabeledText calle;
	@FXML
	public LabeledText noext;
	@FXML
	public LabeledText noint;
	
	@FXML
	public LabeledCmdText localidad;
	@FXML
	public LabeledText email;
	@FXML
	public LabeledText telefono;
	@FXML
	public LabeledText telefono2;
	@FXML
	public LabeledCmdText cpostal;
	@FXML
	public LabeledCmdText colonia;
	@FXML
	public LabeledChoice<PaisTO> pais;
	@FXML
	public LabeledChoice<EstadoTO> estado;
	@FXML
	public LabeledChoice<MunicipioTO> municipio;

	public OperadoresPaneController() {
		super(new OperadoresPaneModel());
	}
	
	@FXML
	public void initialize() {
		nombre.bindBidirectional(model.nombreProperty());
		clave.bindBidirectional(model.claveProperty());
		apaterno.bindBidirectional(model.apaternoProperty());
		amaterno.bindBidirectional(model.amaternoProperty());
		rfc.bindBidirectional(model.rfcProperty());
		referencia.bindBidirectional(model.referenciaProperty());
		licencia.bindBidirectional(model.licenciaProperty());
		numRegIdTrib.bindBidirectional(model.numRegIdTribProperty());
		// Tax residence draws on the same country list as the address country, and PaisTO::getpais
		// supplies the text shown for each entry.
		residenciaFiscal.bind(model.getPaises(),model.residenciaFiscalProperty(),PaisTO::getpais);
		
		calle.bindBidirectional(model.calleProperty());
		noext.bindBidirectional(model.noExteriorProperty());
		noint.bindBidirectional(model.noInteriorProperty());
		email.bindBidirectional(model.emailProperty());
		telefono.bindBidirectional(model.telefonoProperty());
		// The phone and postal code fields get a formatter from Formatter.getNumericFormatter in
		// addition to their binding.
		telefono.setTextFormatter(Formatter.getNumericFormatter());
		telefono2.bindBidirectional(model.telefono2Property());
		telefono2.setTextFormatter(Formatter.getNumericFormatter());
		cpostal.bindBidirectional(model.cPostalProperty());
		cpostal.setTextFormatter(Formatter.getNumericFormatter());
		cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
		// The circle button on the postal code asks the model to assign the municipality. The
		// model reads the postal code value at click time.
		cpostal.setContextAction(e -> model.asignaMunicipio());
		
		colonia.bindBidirectional(model.coloniaProperty());
		colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		// The colony search uses the postal code held when the button is pressed. The nombre of
		// the chosen entry is written to the model, and the bidirectional binding shows it in the
		// field.
		colonia.setContextAction(e -> DomicilioHelper.getColoniaAction(model.getcPostal(), vo -> model.setColonia(vo.getNombre())));
		
		localidad.bindBidirectional(model.localidadProperty());
		localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		// The locality search is scoped by the currently selected state, so a search made before a
		// state is picked passes whatever estado the model holds.
		localidad.setContextAction(e -> DomicilioHelper.getLocalidadAction(model.getEstado(), vo -> model.setLocalidad(vo.getDescripcion())));
		
		pais.bind(model.getPaises(),model.paisProperty(),PaisTO::getpais);
		// The guard skips cleared selections (null) and events that report the same object as both
		// values, so the state list is only rebuilt on a real country change. The helper reads the
		// country from paisProperty, which the bind above keeps equal to the selection.
		pais.addChangeListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue!=oldValue) {
				DomicilioHelper.cambiaEstados(model.paisProperty(),model.getEstados());
			}
		});
		
		estado.bind(model.getEstados(),model.estadoProperty(),EstadoTO::getestado);
		// Municipalities depend on both the country and the state, so both properties are passed
		// to the reload.
		estado.addChangeListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				DomicilioHelper.cambiaMunicipios(model.paisProperty(),model.estadoProperty(),model.getMunicipios());
			}
		});
		municipio.bind(model.getMunicipios(), this.model.municipioProperty(),MunicipioTO::getmunicipio);
		
		// runLater defers attaching the name validator and the focus request until the pane has
		// been put in its scene. A focus request on a node that is not yet shown has no effect.
		Platform.runLater(() -> {
			nombre.setValidator(model.getNombreValidator(), visualizer);
			nombre.requestFocus();
		});
	}
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
