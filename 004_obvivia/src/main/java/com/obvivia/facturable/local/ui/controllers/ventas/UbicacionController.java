/*
 * Search-and-edit form for storage locations. The embedded UbicacionPaneController's model is
 * handed to this form's model, so the results table can name each row's warehouse and parent from
 * that pane model's lists. The falmacen autocomplete is bound to the form model's falmacen
 * property over its warehouse list.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionModel;

import javafx.fxml.FXML;

public class UbicacionController extends FormController<UbicacionModel, UbicacionTO>{
	
	@FXML private UbicacionPaneController paneController;
	@FXML private LabeledAutoComplete<AlmacenTO> falmacen;
	
	
	
	
	public UbicacionController() {
		super(new UbicacionModel(),"mule", "ubicacion");
	}	
	
	@Override
	public void initialize() {
		super.initialize();				
		// The column getters below read lists through this pane model, so it has to be set before
		// any row is rendered.
		model.setPaneModel(paneController.getModel());		
		initSearch();
	}
	
	private void initSearch(){
		
		CommonSelectors.configureAlmacenAutocomplete(falmacen, model.getAlmacenes(), model.falmacenProperty());


		
		base.getResultados().getColumns().addAll(
				new ColumnBuilder<UbicacionTO, String>("Nombre", "nombreUbicacion").width(300).build(),
				new ColumnBuilder<UbicacionTO, String>("Almacen").getter(x -> model.getPaneModel().getAlmacenes().stream()
						.filter(u -> u.getIdAlmacen() == x.getIdAlmacen()).findFirst().orElse(new AlmacenTO()).getNombre())
						.width(200).build(),
				new ColumnBuilder<UbicacionTO, String>("Padre").getter(x -> model.getPaneModel().getUbicaciones().stream()
						.filter(u -> u.getIdUbicacion() == x.getIdUbicacionPadre()).findFirst().orElse(new UbicacionTO()).getNombreUbicacion())
						.width(200).build()
				);			
	}


}
