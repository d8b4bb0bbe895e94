/*
 * Manages a list of customs documents. The user fills in tipo, pedimento, documento aduanero and
 * RFC, and the add button calls model.agregarFigura. The table mirrors the model's list, and its
 * delete column removes rows from that list. save and formValidation let the owner of this pane
 * run the model's save command and read its validation status.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.DocumentacionAduaneraCP30Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;

import org.controlsfx.glyphfont.Glyph;

public class DocumentacionAduaneraCP30Controller extends PaneController<DocumentacionAduaneraCP30Model> {
	
	@FXML private LabeledChoice<Tupla> tipo;
	@FXML private LabeledText pedimento;
	@FXML private LabeledText documentoAduanero; 
	@FXML private LabeledText rfc;
	@FXML private FTableView<DocumentacionAduaneraVO> documentacion;
	@FXML private Button btnAdd;
	
	public DocumentacionAduaneraCP30Controller() {
		super(new DocumentacionAduaneraCP30Model());
	}
	
	@FXML
	public void initialize() {
		// Types are labelled as the bracketed clave followed by valor, with a trailing space.
		tipo.bind(model.getTipos(), model.tipoProperty(), tupla -> {
			return String.format("[%s] %s ", tupla.getClave(), tupla.getValor());
		});
		pedimento.bindBidirectional(model.pedimentoProperty());
		documentoAduanero.bindBidirectional(model.documentoAduaneroProperty());
		rfc.bindBidirectional(model.rfcProperty());
		
		// Butones
		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(javafx.scene.paint.Color.WHITE));
		btnAdd.setOnAction(e -> model.agregarFigura());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		// The add button stays disabled until the model's add validator reports valid.
		btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
		
		// Tabla
		TableColumn banColumn = new ColumnBuilder("Tipo", "tipoDocumento").width(150.0).build();
		TableColumn aliColumn = new ColumnBuilder("Pedimento", "numPedimento").width(150.0).build();
		TableColumn docColumn = new ColumnBuilder("Docto", "identDocAduanero").width(150.0).build();
		TableColumn rfcColumn =  new ColumnBuilder("RFC", "rfcImpo").width(150.0).build();
		documentacion.getColumns().addAll(banColumn, aliColumn, docColumn, rfcColumn, TableViewHelper.generaDeleteColumn((parte, index) -> {
			// The int cast selects List.remove by position; a boxed index would call
			// remove(Object) and look for an equal element instead.
			model.getLista().remove((int) index);
			return parte;
		}));
		
		// Wrapping the model list keeps the table showing entries that the model adds or removes.
		documentacion.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
		
		// validaciones
		Platform.runLater(() -> {
			// runLater defers this step to a later turn of the FX thread, after initialize has
			// returned.
			tipo.setValidator(model.getTipoValidator(), visualizer);
			tipo.requestFocus();
		});
	}

	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
