/*
 * Shows the model's key list in a two-column table with multi-row selection, using a
 * ClavesProdServModel built with false and having no filter controls. btnDel passes the selected
 * rows to model.agregar, and validation is left to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.compartido.ClavesProdServModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;

public class ClaveProdServBajasController extends PaneController<ClavesProdServModel> {
	@FXML private FTableView<CSClaveProdServVO> clavesprodserv;
	@FXML private Button btnDel;
	
	public ClaveProdServBajasController() {
		super(new ClavesProdServModel(false));
	}

	@FXML
    public void initialize() {
		 btnDel.setOnAction(event -> {
			// Hands every selected row to the model in one call; with nothing selected, the list
			// passed is empty.
			model.agregar(clavesprodserv.getSelectionModel().getSelectedItems());
		 });
		 TableColumn<CSClaveProdServVO, String> cpColumn = new ColumnBuilder<CSClaveProdServVO, String>("Clave", "clave")
			 	.width(150).build();
		 TableColumn<CSClaveProdServVO, String> colColumn = new ColumnBuilder<CSClaveProdServVO, String>("Descripci\u00f3n", "descripcion")
				 .width(350).build();
		 clavesprodserv.getColumns().addAll(cpColumn, colColumn);
		 // The table shows the model's own observable list, so changes the model makes to it
		 // appear in the table.
		 clavesprodserv.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
		 clavesprodserv.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public void save() {
	}
	
	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

	

}
