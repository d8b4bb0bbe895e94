/*
 * Edits a MarcaVehiculo and its list of ModeloVehiculo entries. The text fields write straight
 * into the pane model, and the add button asks the model to append an entry. The table views the
 * model's own list, so additions and deletions both act on that one list. save and formValidation
 * only pass through to the model so that the owning form can trigger them.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.MarcaVehiculosPaneModel;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class MarcaVehiculosPaneController extends PaneController<MarcaVehiculosPaneModel> {

	@FXML
	private LabeledText nombre;

	@FXML
	private LabeledText modelo;

	@FXML
	private Button btnAdd;

	@FXML
	private FTableView<ModeloVehiculo> modelos;

	public MarcaVehiculosPaneController() {
		super(new MarcaVehiculosPaneModel());
	}

	@FXML
	public void initialize() {
		nombre.bindBidirectional(model.nombreProperty());
		modelo.bindBidirectional(model.modeloProperty());

		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		btnAdd.setOnAction(event -> model.addModelo());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		// As the default button, pressing Enter in the pane also runs addModelo.
		btnAdd.setDefaultButton(true);

		modelos.getColumns().addAll(
				new ColumnBuilder<ModeloVehiculo, String>("Nombre", "nombre").width(400).build(),
				TableViewHelper.generaDeleteColumn(model.getModelos()));
		// The items property wraps the model's list itself, so rows added by addModelo and rows
		// removed by the delete column, which was built from the same list, both show up in the
		// table.
		modelos.itemsProperty().bindBidirectional(new SimpleListProperty<ModeloVehiculo>(model.getModelos()));

		// This is deferred to a later pass of the FX thread so the field is already in its scene
		// when it asks for focus; visualizer comes from PaneController.
		Platform.runLater(() -> {
			nombre.setValidator(model.getNombreValidator(), visualizer);
			nombre.requestFocus();
		});
	}

	public void save() {
		model.getSaveCommand().execute();
	}

	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
