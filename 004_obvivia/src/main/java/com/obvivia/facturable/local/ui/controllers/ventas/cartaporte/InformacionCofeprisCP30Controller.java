/*
 * Binds a form to InformacionCofeprisCP30Model. It has three choice lists for sector, forma and
 * condiciones, a date picker for caducidad, and fifteen text fields, each bound two-way to its own
 * model property. No controls get validators here. save runs the model's save command, and
 * formValidation returns the model's validation status to the owner of this pane.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.InformacionCofeprisCP30Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class InformacionCofeprisCP30Controller extends PaneController<InformacionCofeprisCP30Model> {
		
	@FXML private LabeledChoice<Tupla> sector;
	@FXML private LabeledChoice<Tupla> formaFarma;
	@FXML private LabeledChoice<Tupla> condicionesEsp;
	@FXML private LabeledText ingredienteActivo;
	@FXML private LabeledText nomQuimico;
	@FXML private LabeledText denominacionGenerica;
	@FXML private LabeledText denominacionDistintiva;
	@FXML private LabeledDatePicker fechaCaducidad;
	@FXML private LabeledText loteMedicamento;
	@FXML private LabeledText registroSanFolio;
	@FXML private LabeledText numCAS;
	@FXML private LabeledText folioVUCEM;
	@FXML private LabeledText permisoImportacion;
	@FXML private LabeledText razonSocialImp;
	@FXML private LabeledText numRegSanCOFEPRIS;
	@FXML private LabeledText datosFabricante;
	@FXML private LabeledText datosFormulador;
	@FXML private LabeledText datosMaquilador;
	@FXML private LabeledText usoAutorizado;

	public InformacionCofeprisCP30Controller() {
		super(new InformacionCofeprisCP30Model());
	}
	
	@FXML
	public void initialize() {
		// The sector, forma and condiciones lists share one label format: the bracketed clave,
		// then valor, then a trailing space; for example, clave 01 and valor X give "[01] X ".
		sector.bind(model.getSectores(), model.sectorProperty(), tupla -> {
			return String.format("[%s] %s ", tupla.getClave(), tupla.getValor());
		});
		formaFarma.bind(model.getFormas(), model.formaProperty(), tupla -> {
			return String.format("[%s] %s ", tupla.getClave(), tupla.getValor());
		});
		condicionesEsp.bind(model.getCondiciones(), model.condicionEspProperty(), tupla -> {
			return String.format("[%s] %s ", tupla.getClave(), tupla.getValor());
		});
		// The date picker binds two-way to the model's caducidad date, so a picked date updates
		// the model and a change in the model updates the picker.
		fechaCaducidad.bindBidirectional(model.fechaCaducidadProperty());
		// Every text field binds two-way with no converter, so each model property holds the typed
		// text as it is.
		ingredienteActivo.bindBidirectional(model.ingredienteActivoProperty());
		nomQuimico.bindBidirectional(model.nomQuimicoProperty());
		denominacionGenerica.bindBidirectional(model.denominacionGenericaProperty());
		denominacionDistintiva.bindBidirectional(model.denominacionDistintivaProperty());
		loteMedicamento.bindBidirectional(model.loteMedicamentoProperty());
		registroSanFolio.bindBidirectional(model.registroSanFolioProperty());
		permisoImportacion.bindBidirectional(model.permisoImportacionProperty());
		folioVUCEM.bindBidirectional(model.folioVUCEMProperty());
		numCAS.bindBidirectional(model.numCASProperty());
		razonSocialImp.bindBidirectional(model.razonSocialImpProperty());
		numRegSanCOFEPRIS.bindBidirectional(model.numRegSanCOFEPRISProperty());
		datosFabricante.bindBidirectional(model.datosFabricanteProperty());
		datosFormulador.bindBidirectional(model.datosFormuladorProperty());
		datosMaquilador.bindBidirectional(model.datosMaquiladorProperty());
		usoAutorizado.bindBidirectional(model.usoAutorizadoProperty());
		
		Platform.runLater(() -> {
		});
	}

	/**
	 * Runs the model's save command without checking validation first.
	 */
	public void save() {
		model.getSaveCommand().execute();
	}
	
	/**
	 * Exposes the model's validation status so a caller can check the form before saving.
	 */
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
