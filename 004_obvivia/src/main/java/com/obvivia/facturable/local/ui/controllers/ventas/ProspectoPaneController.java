/*
 * Binds the prospect form's JavaFX controls to a ProspectoPaneModel, which the constructor creates
 * and hands to the PaneController base. initialize runs after FXML injection. It links each text
 * control two-way to a model property and puts numeric formatters on the phone and postal code
 * fields. It also wires the catalog pickers, giving giro, fuente and zona add and edit context
 * menus. The address pickers cascade through DomicilioHelper: a new country reloads the states,
 * and a new state reloads the municipalities. Saving and validation are passed on to the model's
 * save command and its formValidation.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.ventas.ProspectoPaneModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ProspectoPaneController extends PaneController<ProspectoPaneModel> {

	/**
	 * FXMLLoader fills these fields by matching fx:id before initialize runs, so they are still
	 * null inside the constructor.
	 */
	@FXML public LabeledText rfc;
	@FXML public LabeledText nombre;
	@FXML public LabeledText codigo;
	@FXML public LabeledText calle;
	@FXML public LabeledText noext;
	@FXML public LabeledText noint;
	@FXML public LabeledText email;
	@FXML public LabeledText telefono;
	@FXML public LabeledText telefono2;
	@FXML public LabeledCmdText cpostal;
	@FXML public LabeledCmdText colonia;
	@FXML public LabeledAutoComplete<GiroComercial> giro;
	@FXML public LabeledAutoComplete<FuenteComercial> fuente;
	@FXML public LabeledChoice<PaisTO> pais;
	@FXML public LabeledChoice<EstadoTO> estado;
	@FXML public LabeledChoice<MunicipioTO> municipio;
	@FXML public LabeledAutoComplete<ZonaTO> zona;
	@FXML public LabeledAutoComplete<VendedorTO> vendedor;
	@FXML public LabeledTextArea comentarios;

	/**
	 * The base class keeps this model and exposes it as the model field that every binding below
	 * reads.
	 */
	public ProspectoPaneController() {
		super(new ProspectoPaneModel());
	}

	@FXML
    public void initialize() {
    	rfc.bindBidirectional(model.rfcProperty());
		nombre.bindBidirectional(model.nombreProperty());
		codigo.bindBidirectional(model.codigoProperty());
		calle.bindBidirectional(model.calleProperty());
		noext.bindBidirectional(model.noExteriorProperty());
		noint.bindBidirectional(model.noInteriorProperty());
		email.bindBidirectional(model.emailProperty());
		telefono.bindBidirectional(model.telefonoProperty());
		telefono.setTextFormatter(Formatter.getNumericFormatter());
		telefono2.bindBidirectional(model.telefono2Property());
		telefono2.setTextFormatter(Formatter.getNumericFormatter());
		// Each picker gets the model's catalog list, the property that receives the choice, a
		// display function and the popup column. The add and edit menus get the same list and
		// property so they can act on them.
		giro.bind(model.getGiros(), model.giroProperty(), Catalogo::getNombre, 
				new ColumnBuilder("Nombre", "nombre").width(200).build());
		giro.setContextOptions(
			ContextMenuHelper.createAgregarMenu(new GiroComercial(), Scenes.GIROS_COMERCIALES, "Giros Comerciales", model.getGiros(), model.giroProperty()),
			ContextMenuHelper.createEditarMenu(model.giroProperty(), Scenes.GIROS_COMERCIALES, "Giros Comerciales", model.getGiros())
		);
		fuente.bind(model.getFuentes(), model.fuenteProperty(), Catalogo::getNombre, 
				new ColumnBuilder("Nombre", "nombre").width(200).build());
		fuente.setContextOptions(
			ContextMenuHelper.createAgregarMenu(new FuenteComercial(), Scenes.FUENTES_COMERCIALES, "Fuentes Comerciales", model.getFuentes(), model.fuenteProperty()),
			ContextMenuHelper.createEditarMenu(model.fuenteProperty(), Scenes.FUENTES_COMERCIALES, "Fuentes Comerciales", model.getFuentes())
		);
		cpostal.bindBidirectional(model.cPostalProperty());
		cpostal.setTextFormatter(Formatter.getNumericFormatter());
		cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
		// Municipality assignment from the postal code runs only when the CIRCLE button is
		// pressed, not while typing.
		cpostal.setContextAction(event -> model.asignaMunicipio());
		colonia.bindBidirectional(model.coloniaProperty());
		colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		// The postal code is read when the search button is clicked, not when the binding is made.
		// Only the chosen ColoniaTO's name is written back into the colonia text.
		colonia.setContextAction(event -> DomicilioHelper.getColoniaAction(model.getcPostal(), 
				(ColoniaTO vo) -> model.setColonia(vo.getNombre())));
		pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais);
		pais.addChangeListener((obs, o, n) -> {
			// States reload only for a non-null value that is a different instance from the old
			// one. If the country is cleared to null, the state list keeps its old entries.
			if(n != null && n != o) {
				DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
			}
		});
		estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado);
		estado.addChangeListener((obs, o, n) -> {
			if(n != null && n != o) {
				// Both the country and the state are passed, so the municipality list is rebuilt
				// from the current pair.
				DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
			}
		});
		municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio);
		// Unlike the other pickers, vendedor also gets a string converter built from
		// getNombreCompleto over the vendor list.
		vendedor.bind(model.getVendedores(), model.vendedorProperty(), 
			StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores())
				, VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		zona.bind(model.getZonas(), model.zonaProperty(), ZonaTO::getNombre, 
			new ColumnBuilder("Nombre", "nombre").width(200).build());
		zona.setContextOptions(
				ContextMenuHelper.createAgregarMenu(new ZonaTO(), Scenes.ZONAS, "Zonas", model.getZonas(), model.zonaProperty()),
				ContextMenuHelper.createEditarMenu(model.zonaProperty(), Scenes.ZONAS, "Zonas", model.getZonas())
			);
		// The validator on nombre is attached in a later FX event, after the current one that runs
		// initialize has finished. It uses the model's razon validator with the inherited
		// visualizer.
		Platform.runLater(() -> nombre.setValidator(model.getRazonValidator(), visualizer));
	}

	@Override
	public void save() {
		// Runs the model's save command directly; nothing is checked here before it executes.
		model.getSaveCommand().execute();
	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
