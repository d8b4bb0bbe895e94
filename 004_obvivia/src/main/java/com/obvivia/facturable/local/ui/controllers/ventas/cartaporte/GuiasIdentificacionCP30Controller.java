/*
 * Manages a list of identification guides. The user enters a number, a description and a numeric
 * weight, and the add button calls model.agregarGuiaIdentificacion. The table mirrors the model's
 * GuiaVO list, with a delete column that removes rows by position. save and formValidation pass
 * the model's save command and validation status to the owner of this pane.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.GuiasIdentificacionCP30Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class GuiasIdentificacionCP30Controller extends PaneController<GuiasIdentificacionCP30Model> {
	
	@FXML private LabeledText guiaIdentificacion;
	@FXML private LabeledText descripcionGuia; 
	@FXML private LabeledText pesoGuia; 
	@FXML private FTableView<GuiaVO> guias;
	@FXML private Button btnAdd;
	
	public GuiasIdentificacionCP30Controller() {
		super(new GuiasIdentificacionCP30Model());
	}
	
	@FXML
	public void initialize() {
		guiaIdentificacion.bindBidirectional(model.guiaIdentificacionProperty());
		descripcionGuia.bindBidirectional(model.descripcionGuiaProperty());
		// The converter turns the field text into a BigDecimal for the model and turns the model
		// value back into text.
		pesoGuia.bindBidirectional(model.pesoGuiaProperty(), new BigDecimalStringConverter());
		pesoGuia.setTextFormatter(Formatter.getNumericFormatter());
		
		// Butones
		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(javafx.scene.paint.Color.WHITE));
		btnAdd.setOnAction(e -> model.agregarGuiaIdentificacion());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		// The add button stays disabled until the model's add validator is valid.
		btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
		
		// Tabla
		TableColumn banColumn = new ColumnBuilder("Número Guia", "numeroGuia").width(200.0).build();
		// This column reads the "descripcion" property of GuiaVO under the Descripción header.
		TableColumn aliColumn = new ColumnBuilder("Descripción", "descripcion").width(300.0).build();
		TableColumn docColumn = new ColumnBuilder<GuiaVO, String>("Peso")
				.getter(x->{  
					// The weight uses the shared decimal format, and a missing weight shows an
					// empty cell.
					return x.getPeso() != null ? Formatter.DECIMAL_FORMAT.format(x.getPeso()) : "";
				})
				.width(150.0).build();
		guias.getColumns().addAll(banColumn, aliColumn, docColumn, TableViewHelper.generaDeleteColumn((parte, index) -> {
			// The int cast picks remove by position rather than remove(Object).
			model.getLista().remove((int) index);
			return parte;
		}));
		
		// Binding a list property over the model list lets rows appear and disappear as the model
		// changes the list.
		guias.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
		
		// validaciones
		Platform.runLater(() -> {
			// Validators attach on a later FX turn, after initialize returns, and each field
			// reports through the shared visualizer.
			guiaIdentificacion.setValidator(model.getGuiaValidator(), visualizer);
			descripcionGuia.setValidator(model.getDescValidator(), visualizer);
			pesoGuia.setValidator(model.getPesoValidator(), visualizer);
		});
	}

	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
