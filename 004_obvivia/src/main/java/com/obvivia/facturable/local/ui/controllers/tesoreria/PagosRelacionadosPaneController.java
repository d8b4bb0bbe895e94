/*
 * Shows one payment in read-only form. Labels for its date, supplier name, amount and currency
 * follow the model's properties. A table lists the invoices the payment covers, with each
 * invoice's total, paid amount, balance and payment method. Save, validation and export requests
 * pass straight to PagosRelacionadosPaneModel's commands.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosRelacionadosPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class PagosRelacionadosPaneController extends PaneController<PagosRelacionadosPaneModel> {

	@FXML
	private LabeledLabel fecha;
	@FXML
	private LabeledLabel razonSocial;
	@FXML
	private LabeledLabel imp;
	@FXML
	private LabeledLabel moneda;
	@FXML
	private FTableView<InformacionPagoProveedorVO> pagos;

	public PagosRelacionadosPaneController() {
		super(new PagosRelacionadosPaneModel());
	}

	@FXML
	public void initialize()
	{
		// The one-way converter casts the value to LocalDate, so the model's fecha property must
		// hold a LocalDate or formatting throws ClassCastException.
		fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate)e)));
		moneda.bind(model.monedaProperty());
		razonSocial.bind(model.proveedorProperty());
		// The amount label renders the model's BigDecimal through the money format.
		imp.bind(model.impProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

		Platform.runLater(()-> {});

		TableColumn feColumn = new ColumnBuilder<InformacionPagoProveedorVO, String>("Fecha")
				.getter(x -> Formatter.DATE_FORMAT.format(x.getFechaFactura()))
				.width(130)
				.build();

		// Series and folio are joined only when a series is present. For example, serie "A" with
		// folio "120" gives "A - 120", while a null or empty series shows just "120".
		TableColumn obsColumn = new ColumnBuilder<InformacionPagoProveedorVO, String>("Folio")
				.getter(x -> x.getSerie()!=null && !x.getSerie().isEmpty() ? x.getSerie()+" - "+x.getFolio() : x.getFolio())
				.width(130)
				.build();

		TableColumn tfColumn = new ColumnBuilder<InformacionPagoProveedorVO, String>("Total")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getTotalFactura()))
				.width(130)
				.build();

		TableColumn pColumn = new ColumnBuilder<InformacionPagoProveedorVO, String>("Pagado")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte()))
				.width(130)
				.build();

		TableColumn sfColumn = new ColumnBuilder<InformacionPagoProveedorVO, String>("Saldo")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getSaldoFactura()))
				.width(130)
				.build();

		TableColumn mpColumn = new ColumnBuilder<InformacionPagoProveedorVO, String>("Método de Pago")
				.getter(x -> x.getMetodoPago())
				.width(150)
				.build();

		pagos.getColumns().addAll(feColumn, obsColumn, tfColumn, pColumn, sfColumn, mpColumn );

		// The table's items follow the model's notas list through a new list property that wraps
		// it, so changes to that list show up in the table.
		pagos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getNotas()));
	}

	public void save()
	{
		model.getSaveCommand().execute();
	}

	/**
	 * Exposes the model's validation status to callers of this pane without going through the save
	 * command.
	 */
	public ValidationStatus formValidation()
	{
		return model.formValidation();
	}

	public void exportarClick(ActionEvent event) {
		model.getExportCommand().execute();
	}
}
