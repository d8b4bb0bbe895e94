/*
 * Shared form for recording a cash movement of one type, with an amount, a reason and a comment,
 * plus a date-range search over past movements shown in the base form's results table. Subclasses
 * only choose the TipoMovimientoCaja given to MovimientoEfectivoModel and the bundle name passed,
 * together with "pos", to FormController. Edit and delete stay disabled, so movements can only be
 * added, and saving runs the model's save command.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.MovimientoEfectivoModel;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public abstract class MovimientoEfectivoController extends FormController<MovimientoEfectivoModel, MovimientoCaja> {

	@FXML
	private LabeledText monto;
	@FXML
	private LabeledChoice<RazonMovimientoCaja> razon;
	@FXML
	private LabeledTextArea comentario;

	@FXML
	private LabeledDatePicker ffechaIni;
	@FXML
	private LabeledDatePicker ffechaFin;

	public MovimientoEfectivoController(TipoMovimientoCaja tipo, String bundleName) {
		super(new MovimientoEfectivoModel(tipo), "pos", bundleName);
	}

	@Override
	public void initialize() {
		super.initialize();

		// Each disable property is unbound before setDisable, because JavaFX throws when a bound
		// property is set directly. This keeps edit and delete off regardless of what the base
		// form had bound them to.
		base.getBtnDelete().disableProperty().unbind();
		base.getBtnDelete().setDisable(true);
		base.getBtnEdit().disableProperty().unbind();
		base.getBtnEdit().setDisable(true);

		// The amount takes decimal input only, through the decimal text formatter. Amount and
		// comment are checked by the model's validators, and the results are shown through
		// visualizer.
		monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
		monto.setTextFormatter(Formatter.getDecimalFormater());
		monto.setValidator(model.getMontoValidator(), visualizer);

		razon.bind(model.getRazones(), model.razonProperty(), Enum::name);
		
		comentario.bindBidirectional(model.comentarioProperty());
		comentario.setValidator(model.getComentarioValidator(), visualizer);

		initSearch();
		Platform.runLater(() -> monto.requestFocus());
		// This handler replaces any save action the base form had set. It runs the model's save
		// command and then returns focus to monto, ready for the next entry.
		base.getSaveButton().setOnAction(event -> {
			model.getSaveCommand().execute();
			monto.requestFocus();
		});
	}

	private void initSearch() {
		ffechaIni.bindBidirectional(model.inicioProperty());
		ffechaFin.bindBidirectional(model.finProperty());

		// Folio, Fecha, Tipo and Comentario read their values by property name, while Monto is
		// formatted with MONEY_FORMAT.
		TableColumn idColumn = new ColumnBuilder<MovimientoCaja, String>("Folio", "id").width(80.0).build();
		TableColumn feColumn = new ColumnBuilder<MovimientoCaja, String>("Fecha", "fecha").width(200.0).build();
		TableColumn tiColumn = new ColumnBuilder<MovimientoCaja, String>("Tipo", "razon").width(150.0).build();
		TableColumn cmtColumn = new ColumnBuilder<MovimientoCaja, String>("Comentario", "comentario").width(300.0).build();
		TableColumn mtColumn = new ColumnBuilder<MovimientoCaja, String>("Monto")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getMovimiento())).width(300.0).build();
		base.getResultados().getColumns().addAll(idColumn, feColumn, tiColumn, cmtColumn, mtColumn);

		// A null row factory makes the results table use its default rows.
		base.getResultados().setRowFactory(null);
	}
}
