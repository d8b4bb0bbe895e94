/*
 * Sets up the MarcaVehiculo form on top of FormController. It hands the embedded pane's model to
 * the form model and gives the results table one 400-wide column showing each item's nombre.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.MarcaVehiculosModel;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;

import javafx.fxml.FXML;

public class MarcaVehiculosController extends FormController<MarcaVehiculosModel, MarcaVehiculo> {

	@FXML
	private MarcaVehiculosPaneController paneController;

	public MarcaVehiculosController() {
		super(new MarcaVehiculosModel(), "mule", "marca");
	}

	@Override
	public void initialize() {
		super.initialize();
		// This runs after super.initialize(), once the FXML-injected pane controller exists, so
		// the form model works on the same pane model the pane's fields edit.
		model.setPaneModel(paneController.getModel());

		base.getResultados().getColumns().addAll(
				new ColumnBuilder<MarcaVehiculo, String>("Nombre", "nombre").width(400).build());

	}
}
