/*
 * Pane controller for changing a product's category: the category picker is bound to the model's
 * category property, while saving and validation are delegated to CambioCategoriaPaneModel.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.CambioCategoriaPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

public class CambioCategoriaPaneController extends PaneController<CambioCategoriaPaneModel> {
	
	@FXML private LabeledAutoComplete<TipoProductoTO> categoria;
	
	public CambioCategoriaPaneController() {
		super(new CambioCategoriaPaneModel());
	}	
	
	@FXML public void initialize() {	
		
		// The category picker writes its selection into the model property that the save command
		// and formValidation work from.
		CommonSelectors.configureCategorias(this.categoria, this.model.categoriaProperty());
	}
	
	public void save() {
		// Saving runs the model's save command, and formValidation exposes the model's validation
		// status to the hosting form.
		this.model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}



}
