/*
 * Search form for multi-invoice collections filtered by a start and end date, built on
 * FormController. initialize links the embedded pane's model into the search model, defines the
 * result columns, binds the date pickers and the busy indicator, and disables delete and edit. A
 * show button opens the selected result as a CfdTO in a detail dialog. That dialog can step to the
 * previous or next result, loading each one through the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaPueMultipleModel;

import javafx.fxml.FXML;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Controller para la búsqueda de cobros de facturas PUE ó PPDS por medio de fechas.
 */
public class CobranzaPueController extends FormController<CobranzaPueMultipleModel, BusquedaPagoMultipleVO>{
	/* Componentes fx */
	@FXML private CobranzaPueMultiplePaneController paneController;
	@FXML private ShiroButton btnShow;
	@FXML private LabeledDatePicker finicial;
	@FXML private LabeledDatePicker ffinal;
	
	public CobranzaPueController() {
		super(new CobranzaPueMultipleModel(), "mule", "cobros");
	}

	@Override
	public void initialize() {
		super.initialize();
		// The nested pane controller comes from the FXML include through JavaFX's fx:id plus
		// "Controller" naming convention, so its model exists by this point and is handed to the
		// search model.
		model.setPaneModel(paneController.getModel());
		
		// Razón Social and Moneda are read by property name, while Fecha and Monto use getters
		// that apply the date and money formats.
		TableColumn coColumn = new ColumnBuilder("Razón Social", "razonSocial").width(500).build();
		TableColumn rsColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Fecha")
				.getter(x -> Formatter.DATE_FORMAT.format(x.getFecha())).width(200).build();
		TableColumn rfcColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Monto")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getMonto())).width(200).build();
		TableColumn emailColumn = new ColumnBuilder("Moneda", "moneda").width(100).build();
		
		base.getResultados().getColumns().addAll(coColumn, rsColumn, rfcColumn, emailColumn);
		
		// The form shows as busy while any of the save, search or delete commands is running.
		base.busyProperty().bind(model.getSaveCommand().runningProperty()
				.or(model.getSearchCommand().runningProperty()).or(model.getDeleteCommand().runningProperty()));
		
		finicial.bindBidirectional(model.finicialProperty());
		ffinal.bindBidirectional(model.ffinalProperty());
		
		disableDelete();
		disableEdit();
		initOptions();
		initShowButton();
		
		base.busyProperty().bind(model.getSaveCommand().runningProperty()
				.or(model.getSearchCommand().runningProperty()).or(model.getDeleteCommand().runningProperty()));
	}
	
	/* Métodos privados */
	private void initOptions(){
		// Single selection means index 0 of the selected items and indices is always the one row
		// the user picked.
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
	}
	
	private void initShowButton() {
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		// The button is enabled only while something is selected, so reading element 0 in the
		// handler has a row to read.
		btnShow.disableProperty().bind(model.areSelected().not());
		btnShow.setOnAction(event -> {
			// showEntidad turns the selected search result into a CfdTO; a null result skips the
			// dialog entirely.
			CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
			if (mo != null) {
				final DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.COBRANZA_DETALLE, Configs.getInstance(), "Detalle");
				// Navigation starts at the selected row's index, is bounded by the number of
				// search results, and loads each neighbouring result through showEntidad.
				dialog.showNextPrevButton(index -> model.showEntidad(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0),
						model.getSearchResult().size());
				dialog.showAndWait();
			}
		});
	}
}
