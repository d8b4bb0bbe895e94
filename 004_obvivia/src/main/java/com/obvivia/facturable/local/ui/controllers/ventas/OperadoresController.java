/*
 * Search screen for operators that adds a results table and six filter fields to an
 * OperadoresModel, and embeds an edit pane whose model it hands to its own model. initialize runs
 * the base form setup first. It then links the pane model, adds the table columns and binds the
 * filter fields.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.OperadoresModel;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class OperadoresController extends FormController<OperadoresModel, OperadorTO> {

	@FXML
	private OperadoresPaneController paneController;
	
	//Criterios de busqueda
	@FXML
	private LabeledText fnombre;
	@FXML
	private LabeledText fapaterno;
	@FXML
	private LabeledText famaterno;
	@FXML
	private LabeledText fclave;
	@FXML
	private LabeledText frfc;
	@FXML
	private LabeledText flicencia;
	
	

	public OperadoresController() {
		super(new OperadoresModel(),"mule", "operador");
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// paneController is injected by FXML as a nested controller, so its model can only be
		// handed over here in initialize and not in the constructor.
		model.setPaneModel(paneController.getModel());
		// The second ColumnBuilder argument names the row property that fills the column, for
		// example "codigo" under the heading Clave. The width calls set the column widths, so the
		// three name columns get twice the width of the first three.
		base.getResultados().getColumns().addAll(
				new ColumnBuilder("Clave", "codigo").width(100).build(),
				new ColumnBuilder("Licencia", "numLicencia").width(100).build(),
				new ColumnBuilder("RFC", "rfc").width(100).build(),
				new ColumnBuilder("Nombre", "nombre").width(200).build(),
				new ColumnBuilder("Apellido P.", "apellidoPaterno").width(200).build(),
				new ColumnBuilder("Apellido M.", "apellidoMaterno").width(200).build());
		
		initSearch();
	}
	
	/**
	 * Each filter field is bound both ways, so typing updates the model's filter property and any
	 * reset done in the model shows up in the field.
	 */
	private void initSearch() {
		fnombre.bindBidirectional(model.fnombreProperty());
		fapaterno.bindBidirectional(model.fapaternoProperty());
		famaterno.bindBidirectional(model.famaternoProperty());
		fclave.bindBidirectional(model.fclaveProperty());
		frfc.bindBidirectional(model.frfcProperty());
		flicencia.bindBidirectional(model.flicenciaProperty());
	}

}
