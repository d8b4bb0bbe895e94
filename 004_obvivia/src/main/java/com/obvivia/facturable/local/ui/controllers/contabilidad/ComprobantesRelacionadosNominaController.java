/*
 * Pane that lists fiscal documents (CFDI results) related to a payroll voucher, in a read-only
 * grid bound to the model's list. Columns show series, folio, UUID, document type, formatted
 * total, currency and schema type. Its public methods delegate to model commands: saving, form
 * validation and regenerating the accounting entry (póliza).
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.local.ui.models.contabilidad.ComprobantesRelacionadosNominaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ComprobantesRelacionadosNominaController extends PaneController<ComprobantesRelacionadosNominaModel> {
	
	@FXML private ShiroButton btnShow;
	@FXML private FTableView<ResultadoCfdClienteVO> comprobantes;

	public ComprobantesRelacionadosNominaController() {
		super(new ComprobantesRelacionadosNominaModel());
	}
	
	@FXML
	public void initialize() {
		TableColumn<ResultadoCfdClienteVO, String> serieCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("Serie", "serie").width(100).build();
		TableColumn<ResultadoCfdClienteVO, String> folCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("Folio", "folio").width(100).build();
		TableColumn<ResultadoCfdClienteVO, String> uuidCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("UUID", "uuid").width(200).build();
		TableColumn<ResultadoCfdClienteVO, String> tipoCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("Tipo")
				.getter(x -> {
					// A null or non-positive type id shows a blank cell instead of being looked up
					// in TipoComprobante.
					if(x.getIdTipoComprobante() != null && x.getIdTipoComprobante() > 0) {
						return TipoComprobante.getByTipo(x.getIdTipoComprobante()).getString();
					}
					else {
						return "";
					}
				})
				.width(150)
				.build();
		// The total is rendered through the shared money formatter instead of a property path, so
		// the grid shows formatted currency text.
		TableColumn<ResultadoCfdClienteVO, String> totCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("Total").getter(m -> Formatter.MONEY_FORMAT.format(m.getTotal())).width(150).build();
		TableColumn<ResultadoCfdClienteVO, String> monCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("Moneda", "moneda").width(100).build();
		TableColumn<ResultadoCfdClienteVO, String> esqCol = new ColumnBuilder<ResultadoCfdClienteVO, String>("Tipo Comprobante")
				.getter(x -> {
						if(x.getEsquema() != null && x.getEsquema() > 0) {
							// The schema number is mapped through TiposComprobante to its display
							// text, and a null or non-positive value shows blank.
							return TiposComprobante.fromInt(x.getEsquema()).getEsquemaString();
						}
						else {
							return "";
						}
					}
				)
				.width(150)
				.build();
		
		// Binding to a property that wraps the model's list makes the grid show whatever the model
		// loads into getComprobantes().
		this.comprobantes.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getComprobantes()));
		this.comprobantes.getColumns().addAll(serieCol, folCol, uuidCol, tipoCol, totCol, monCol, esqCol);
	}
	
	public void save() {
		this.model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return this.model.formValidation();
	}
	/**
	 * The ActionEvent parameter fits an FXML onAction handler. The event itself is ignored and the
	 * model's regenerate command runs.
	 */
	public void regenerarPoliza(ActionEvent actionEvent) {
		this.model.getRegeneraPolizaCommand().execute();
	}
}
