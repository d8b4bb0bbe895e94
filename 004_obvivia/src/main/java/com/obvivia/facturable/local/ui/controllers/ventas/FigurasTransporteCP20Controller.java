/*
 * Runs the form that builds a list of transport figures, each made from a type choice, an operator
 * choice and a multi-select of transport parts. The controls read and write properties of
 * FigurasTransporteCP20Model. The add button calls the model's agregarFigura. The table shows the
 * model's own list, so additions and deletions made through that list appear in it. Validators are
 * attached in a deferred step, after which focus moves to the type choice.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.models.ventas.FigurasTransporteCP20Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class FigurasTransporteCP20Controller extends PaneController<FigurasTransporteCP20Model> {
	
	@FXML private LabeledChoice<TipoOperador> tipo;
	@FXML private LabeledChoice<OperadorTO> figura;	
	@FXML private LabeledAutoCompleteMultiple<Tupla> parteTrasporte;
	@FXML private FTableView<OperadorTO> figuras;
	@FXML private Button btnAdd;
	
	public FigurasTransporteCP20Controller() {
		super(new FigurasTransporteCP20Model());
	}
	
	@FXML
	public void initialize() {
		tipo.bind(model.getTipos(), model.tipoOperadorProperty() , TipoOperador::getNombre);
		figura.bind(model.getFiguras(), model.figuraProperty(), OperadorTO::getNombreCompleto);
		
		// The field shows each selected part by its clave. The popup lists clave and valor
		// columns, and its converter looks items up in the same model list the control is bound
		// to.
		parteTrasporte.bind(model.getPartesTransporte(), model.parteTrasporteProperty()
				, StringConverterUtil.createConverter(l -> String.format("%s", l.getClave()), model.getPartesTransporte())
				, new TableColumn[] {
				new ColumnBuilder("Clave", "clave").width(200).build(),
				new ColumnBuilder("Descripcion", "valor").width(200).build()
		});
		
		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		btnAdd.setOnAction(event -> model.agregarFigura());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		// The add button stays disabled unless the model's add validator reports a valid status.
		// The button's handler therefore does not repeat that check.
		btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());		
		
		// The stored type id is resolved through TipoOperador.getTipoOperador. An id with no
		// matching constant shows an empty cell instead of throwing.
		TableColumn banColumn = new ColumnBuilder<OperadorTO, String>("Tipo")
				.getter(operador -> {
					TipoOperador tipo = TipoOperador.getTipoOperador(operador.getIdTipoOperador());
					if (tipo != null)
						return tipo.getNombre();
					return "";
				})
				.width(100)
				.build();
		TableColumn aliColumn = new ColumnBuilder<OperadorTO, String>("Nombre", "nombreCompleto").width(150).build();
		// Joins the claves of the operator's parts with commas and no spaces: parts with claves 01
		// and 02 show "01,02". A null or empty parts list shows an empty cell.
		TableColumn ctaColumn = new ColumnBuilder<OperadorTO, String>("Figuras")
				.getter(operadorTO -> {
					if (operadorTO.getPartesTransporte() != null && operadorTO.getPartesTransporte().size() > 0) {
						return String.join(",", operadorTO.getPartesTransporte().stream().map(p -> p.getClave()).collect(Collectors.toList()));
					}
					return "";
				})
				.width(100)
				.build();				


		figuras.getColumns().addAll(banColumn, aliColumn, ctaColumn
				, TableViewHelper.generaDeleteColumn((fz, pos) -> {
					// The cast to int makes this call List.remove(int), which removes the row at
					// that index. Without it, remove(Object) would look for an element equal to
					// the boxed index and remove nothing.
					model.getLista().remove((int) pos);
					return fz;
				})
				);
		// The list property wraps the model's observable list rather than a copy, so the table
		// shows that list itself.
		figuras.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
		
		// runLater delays validator wiring and the focus request until after initialize returns.
		Platform.runLater(() -> {
			tipo.setValidator(model.getTipoValidator(), visualizer);
			figura.setValidator(model.getFiguraValidator(), visualizer);
			parteTrasporte.setValidator(model.getParteTransporteValidator(), visualizer);
			tipo.requestFocus();
		});
	}
	
	/**
	 * Saving runs the model's save command. formValidation hands the containing form the model's
	 * combined status.
	 */
	public void save() {
		model.getSaveCommand().execute();
	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
