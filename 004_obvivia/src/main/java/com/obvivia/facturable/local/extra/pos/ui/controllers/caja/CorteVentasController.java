/*
 * Lists the sales of a close by folio, date and total, and shows a total label bound to
 * CorteVentasModel and formatted with MONEY_FORMAT. The table displays the model's ventas list
 * itself, so filling that list is all a caller needs to do to update the rows. save is empty, and
 * validation comes from the model.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.CorteVentasModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class CorteVentasController extends PaneController<CorteVentasModel> {

	@FXML
	private FTableView<PosVentaEncabezadoConPagoVO> ventas;
	@FXML
	private Label lblTotal;

	public CorteVentasController() {
		super(new CorteVentasModel());
	}

	@FXML
	public void initialize() {
		lblTotal.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		ventas.getColumns().addAll(new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Folio", "folio").width(100d).build(),
				new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(200.0).build(),
				new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator()
						.width(150d).build());
		// The SimpleListProperty wraps the model's list, so the table and the model hold the same
		// observable list.
		ventas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getVentas()));
	}

	@Override
	public void save() {

	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
