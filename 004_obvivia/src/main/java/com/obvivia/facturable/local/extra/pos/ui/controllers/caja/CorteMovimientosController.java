/*
 * Displays the cash movements of a close in a table, together with a bound grand total and a list
 * of per-reason subtotals, all taken from CorteMovimientosModel. The subtotal rows are built in
 * code from model.getTotales() whenever the total changes, so the model should fill its totals map
 * before it sets the total. save does nothing, and validation is left to the model.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.CorteMovimientosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.Map;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class CorteMovimientosController extends PaneController<CorteMovimientosModel> {

	@FXML
	private FTableView<MovimientoCaja> ventas;
	@FXML
	private Label lblTotal;
	@FXML
	private VBox totales;

	public CorteMovimientosController() {
		super(new CorteMovimientosModel());
	}

	@FXML
	public void initialize() {
		lblTotal.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		// On each non-null change of the total, one bold "REASON: amount" row per entry of
		// getTotales() is added to the totales box, in the map's iteration order. Rows already in
		// the box are not removed here. For example, a map with two reasons adds two rows each
		// time the total changes.
		model.totalProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				for (Map.Entry<RazonMovimientoCaja, BigDecimal> t : model.getTotales().entrySet()) {
					HBox box = new HBox();
					box.setPadding(new Insets(5, 5, 0, 5));
					Label razon = new Label(t.getKey().name().concat(": "));
					razon.getStyleClass().add("bold");
					Label amt = new Label(Formatter.MONEY_FORMAT.format(t.getValue()));
					amt.getStyleClass().add("bold");
					box.getChildren().addAll(razon, amt);
					totales.getChildren().add(box);
				}
			}
		});

		// Tipo shows the razon enum name. Comentario is read with getComentario directly rather
		// than by property name.
		ventas.getColumns().addAll(new ColumnBuilder<MovimientoCaja, String>("Folio", "id").width(100d).build(),
				new ColumnBuilder<MovimientoCaja, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(200.0).build(),
				new ColumnBuilder<MovimientoCaja, String>("Tipo").getter(x -> x.getRazon().name()).width(200.0).build(),
				new ColumnBuilder<MovimientoCaja, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getMovimiento())).currecyComparator().width(150d)
						.build(),
				new ColumnBuilder<MovimientoCaja, String>("Comentario").getter(MovimientoCaja::getComentario).width(200d).build());
		ventas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getMovimientos()));
	}

	@Override
	public void save() {

	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
