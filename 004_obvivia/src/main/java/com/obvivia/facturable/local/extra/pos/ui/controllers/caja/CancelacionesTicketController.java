/*
 * Cancels point-of-sale tickets. The date, folio and checkbox filters are bound to the model, and
 * the search button runs the model's folio search, which fills the folio table. The table's
 * selection is copied live into the model's selected folios. The save button is relabelled
 * "Cancelar" and asks a confirmation question whose answer decides whether the model reverts the
 * stock output before its save command runs. A second date range and four sale columns set up the
 * shared results table.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.helpers.CommonSelectors;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.CancelacionesTicketModel;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class CancelacionesTicketController extends FormController<CancelacionesTicketModel, PosVentaVO> {
	
	@FXML
	private LabeledDatePicker fecha;
	
	@FXML
	private LabeledText folio;
	
	@FXML
	private LabeledCheckbox campo;
	
	@FXML
	private Button btnSearch;
	
	@FXML
	private FTableView<PosVentaEncabezadoVO> folios;
	
	@FXML
	private LabeledDatePicker ffechaIni;
	
	@FXML
	private LabeledDatePicker ffechaFin;

	public CancelacionesTicketController() {
		super(new CancelacionesTicketModel(), "pos", "");
    }
	
	@Override
	public void initialize() {
		super.initialize();
		
		fecha.bindBidirectional(model.fechaProperty());
		folio.bindBidirectional(model.folioProperty());
		campo.bindBidirectional(model.campoProperty());
		
		btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
		// Clearing the selection first also empties the model's selected folios through the
		// content binding below, so no stale selection survives a new search.
		btnSearch.setOnAction( p -> {
			folios.getSelectionModel().clearSelection();
			model.getSearchFolio().execute();
		} );
		
		folios.getColumns().addAll( CommonSelectors.buildFoliosPosEncabezadosColumns() );
		// The table shows the model's folio list through a property wrapping it, so search results
		// appear without copying rows.
		folios.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFolios()));
		
		// The base form's save button is reused for cancelling, so cancelling goes through the
		// model's save command.
		base.getSaveButton().setText("Cancelar");
		base.getSaveButton().setOnAction(p -> {
			// The dialog opens in a later UI pulse rather than inside the button's own event
			// handler.
			Platform.runLater(() -> {
				DialogHelper.showConfirmDialog(
						"Cancelar Ticket", 
						"Desea devoler el producto al cancelar el ticket?",
						result -> {
							// Both answers lead to the save command. The answer only decides
							// revertirSalida: true when the chosen button counts as a default
							// button, false otherwise.
							if( result.getButtonData().isDefaultButton() ) {
								model.setRevertirSalida(true);
							}else {
								model.setRevertirSalida(false);
							}
							
							model.getSaveCommand().execute();
			    });
			});
		});
		

		// The model's selected folios always mirror the table's selected items, including
		// multi-selection, without manual listeners.
		Bindings.bindContent( this.model.getSelectedFolios(), folios.getSelectionModel().getSelectedItems() );
		
		
		
		ffechaIni.bindBidirectional(model.inicioProperty());
		ffechaFin.bindBidirectional(model.finProperty());
		
		TableColumn salCol = new ColumnBuilder<>("Folio", "folio").width(100).build();
		// A sale with no date shows an empty cell instead of failing in the formatter.
		TableColumn feCol = new ColumnBuilder<PosVentaVO, String>("Fecha").getter( s -> {
			if( s.getFecha() != null ) {
				return Formatter.DATETIME_FORMAT.format(s.getFecha());
			}
			return "";
		} ).width(200).build();
		TableColumn exCol = new ColumnBuilder<PosVentaVO, String>("Total").getter( s -> {
			return Formatter.MONEY_FORMAT.format(s.getTotal());
		} ).width(150).build();
		// Status is shown by its enum constant name, as is.
		TableColumn esCol = new ColumnBuilder<PosVentaVO, String>("Estatus").getter(s -> s.getEstatus().name()).width(150).build();

		base.getResultados().getColumns().addAll(
				salCol, feCol, exCol, esCol
		);
	}

	
	
}
