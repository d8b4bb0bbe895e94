/*
 * Search-and-edit form for transport records. The generic FormController drives the results table,
 * and an embedded TrasportesPaneController supplies the editable fields; its model is handed to
 * this form's model during initialize.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.TrasportesModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasportesPaneModel;
import com.obvivia.facturable.ventas.campo.Trasporte;

import javafx.fxml.FXML;

public class TrasportesController extends FormController<TrasportesModel, Trasporte>{
	
	@FXML private TrasportesPaneController paneController;

	public TrasportesController() {
		super(new TrasportesModel(),"mule", "trasporte");
	}	
	
	@Override
	public void initialize() {
		// Runs the inherited setup before this class adds its own columns to the base results
		// table.
		super.initialize();		
		// The form model reads the pane's fields through the embedded pane controller's model.
		model.setPaneModel(paneController.getModel());
		
		// Tipo shows the enum name, or an empty string when no type is set, and the inspection
		// column shows Si or No from the boolean flag.
		base.getResultados().getColumns().addAll(
				new ColumnBuilder<Trasporte, String>("Nombre", "nombre").width(400).build(),
				new ColumnBuilder<Trasporte, String>("Tipo").getter(x -> x.getTipo() != null ? x.getTipo().name() : "").width(400).build(),
				new ColumnBuilder<Trasporte, String>("N. Inspección").getter(x -> x.isNecesitaInspeccion() ? "Si" : "No").width(400).build()
				);		
		
	}
}
