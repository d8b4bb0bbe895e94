/*
 * Connects the point-of-sale tab for collecting payment on sales notes to a
 * CobranzaNotasVentaModel. The amount, payment method and date are bound to model properties. The
 * remaining balance is shown read-only, and the recorded payments fill a table whose delete column
 * asks the model to cancel that payment. save and formValidation just delegate to the model, so an
 * outer caller can run the save command and check the form.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.CobranzaNotasVentaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;

/**
 * Controller para la pestaña de cobro de notas de venta en POS.
 */
public class CobranzaNotasVentaController extends PaneController<CobranzaNotasVentaModel>{
	
	@FXML private LabeledChoice<MetodoDePagoTO> fpago;
	@FXML private LabeledDatePicker fecha;
	@FXML private LabeledText monto;
	@FXML private LabeledLabel restante;
	@FXML private FTableView<PagoCampo> pagos;
	@FXML private Tab tpagos;
	
	public CobranzaNotasVentaController() {
		super(new CobranzaNotasVentaModel());
	}
	
	@FXML
	public void initialize(){
		monto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
		monto.setTextFormatter(Formatter.getDecimalFormater());
		// The remaining balance is bound one way and shown in money format, so it only displays
		// what the model computes.
		restante.bind(model.restanteProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		fpago.bind(model.getMetodos(), model.mpagoProperty(), MetodoDePagoTO::getLabel);
		fecha.bindBidirectional(model.fechaProperty());
		
		// The validators and initial focus on the amount are applied in a runLater block, not
		// directly during initialization.
		Platform.runLater(() -> {
			monto.setValidator(model.getMontoValidator(), visualizer);
			monto.requestFocus();
			fpago.setValidator(model.getMetodoValidator(), visualizer);
		});
		
		tpagos.disableProperty().bind(Bindings.greaterThan(0, Bindings.size(model.getPagos())));
		
		TableColumn feColumn = new ColumnBuilder("Fecha", "fecha").width(150).build();
		// The amount is formatted with the money format; the date column is built from the
		// property name "fecha".
		TableColumn imColumn = new ColumnBuilder<PagoCampo, String>("Importe")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getMonto())).width(200).build();
		// The delete column passes the row's payment to the model's cancelaPago and returns that
		// payment; the integer argument is not used.
		pagos.getColumns().addAll(feColumn, imColumn, TableViewHelper.generaDeleteColumn((pago, integer) ->{
			model.cancelaPago(pago);
			return pago;
		}));
		// The table shows the model's own payment list, so payments the model adds or cancels
		// appear without extra refresh code.
		pagos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPagos()));
	}
	
	/**
	 * Runs the model's save command; validation and persistence are left to the model.
	 */
	public void save(){
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation(){
		return model.formValidation();
	}
}
