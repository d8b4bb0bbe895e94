/*
 * Lists freight records in the inherited results table. It also hands the embedded pane
 * controller's model to this form's model. Zone names are taken from the pane model's zone list,
 * so that list must hold the zones the records refer to.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.FleteModel;
import com.obvivia.facturable.ventas.campo.Flete;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class FletesController extends FormController<FleteModel, Flete> {

	@FXML private FletesPaneController paneController;
	
	public FletesController() {
		super(new FleteModel(), "mule", ""); 
	}
	
	@Override
	public void initialize() {
		super.initialize();
		model.setPaneModel(paneController.getModel());
		
		// The zone column finds the record's zone by matching getIdZona against getZonaId in the
		// pane's zones. A record with no match shows the name of a fresh ZonaTO. The price column
		// uses Formatter.MONEY_FORMAT.
		base.getResultados().getColumns().addAll(new TableColumn[] {
				new ColumnBuilder("Clave", "clave").width(100).build()
				, new ColumnBuilder("Nombre", "nombre").width(200).build()
				, new ColumnBuilder<Flete, String>("Zona").getter(to -> paneController.getModel().getZonas().stream().filter(z -> z.getIdZona() == to.getZonaId()).findFirst().orElse(new ZonaTO()).getNombre()).width(200).build()
				, new ColumnBuilder<Flete, String>("Precio").getter(to -> Formatter.MONEY_FORMAT.format(to.getPrecio())).width(100).build()
				});
	}

}
