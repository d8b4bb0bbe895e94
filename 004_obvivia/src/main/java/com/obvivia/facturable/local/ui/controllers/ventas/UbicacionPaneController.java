/*
 * Edit pane for a storage location that binds its name, a parent chosen from the model's location
 * list, and a warehouse chosen from the model's warehouse list to UbicacionPaneModel. After
 * initialization, validators are attached to the name and the warehouse, but not to the parent.
 * save and formValidation delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class UbicacionPaneController extends PaneController<UbicacionPaneModel>{
	
	@FXML private LabeledText nombreUbicacion;
	@FXML private LabeledAutoComplete<UbicacionTO> padre;
	@FXML private LabeledAutoComplete<AlmacenTO> almacen;
	
	
	public UbicacionPaneController() {
		super(new UbicacionPaneModel());
	}
	
	@FXML 
	public void initialize(){
		nombreUbicacion.bindBidirectional(model.nombreUbicacionProperty());
		
		// Parent candidates are displayed by location name, with a single name column in the
		// selector.
		padre.bind(model.getUbicaciones(), model.padreProperty(), UbicacionTO::getNombreUbicacion,
				new ColumnBuilder<UbicacionTO, String>("Nombre", "nombreUbicacion").width(200).build());

		CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
		
		// Runs after initialize returns, so the validators and the name field's focus are applied
		// once the view is set up.
		Platform.runLater(() -> {
			nombreUbicacion.setValidator(model.getNombreValidator(), visualizer);
			nombreUbicacion.requestFocus();
			almacen.setValidator(model.getAlmacenValidator(), visualizer);
		});
	}	
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
