/*
 * Display pane for a customer payment and the invoices it relates to. The header labels are bound
 * one way to PagosRelacionadosClienteModel properties, with converters for the date and the
 * amount. The table builds each cell from an InformacionPagoVO row and resolves the currency name
 * from the model's currency list. save and formValidation forward to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.InformacionPagoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.PagosRelacionadosClienteModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class PagosRelacionadosClientePaneController extends PaneController<PagosRelacionadosClienteModel> {

	@FXML
	private LabeledLabel razonSocial;
	@FXML
	private LabeledLabel uuid;
	@FXML
	private LabeledLabel folio;
	@FXML
	private LabeledLabel estatus;
	@FXML
	private LabeledLabel fecha;
	@FXML
	private LabeledLabel imp;
	@FXML
	private LabeledLabel moneda;
	
	@FXML
	private FTableView<InformacionPagoVO> pagos;
	
	public PagosRelacionadosClientePaneController() {
		super(new PagosRelacionadosClienteModel());
	}
	
	@FXML
	public void initialize() {
		// The LocalDate is turned into text with Formatter.DATE_FORMAT through a one-way
		// converter, because the label only displays the value and never parses it back.
		fecha.bind(model.fechaProperty(),StringConverterUtil.<LocalDate>oneWayConverter(e -> Formatter.DATE_FORMAT.format(e)));
		moneda.bind(model.monedaProperty());
		razonSocial.bind(model.clienteProperty());
		uuid.bind(model.uuidProperty());
		folio.bind(model.folioProperty());
		estatus.bind(model.estatusProperty());

		imp.bind(model.impProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		
		Platform.runLater(() -> {

		});
		
		TableColumn<InformacionPagoVO,String> feColumn = new ColumnBuilder<InformacionPagoVO, String>("Fecha")
				.getter(x -> Formatter.DATE_FORMAT.format(x.getFechaFactura()))
				.width(130)
				.build();
		
		// Folio is shown as "serie - folio" when a series exists, for example serie "A" and folio
		// "15" give "A - 15". When the series is null or empty, the folio is shown alone.
		TableColumn<InformacionPagoVO,String> obsColumn = new ColumnBuilder<InformacionPagoVO, String>("Folio")
				.getter(x -> x.getSerie()!=null && !x.getSerie().isEmpty() ? x.getSerie() + " - " + x.getFolio() : x.getFolio())
				.width(100)
				.build();
		TableColumn<InformacionPagoVO,String> monColumn = new ColumnBuilder<InformacionPagoVO, String>("Moneda")
				.getter(x -> {
					// Each cell scans model.getMonedas for the first entry whose id matches the
					// invoice currency id. When none matches, a freshly built MonedaTO is used, so
					// the cell shows that object's default moneda value instead of failing.
					Optional<MonedaTO> mon = model.getMonedas().stream().filter(m -> m.getidMoneda() == x.getIdMonedaFactura()).findFirst();
					return mon.orElse(new MonedaTO()).getmoneda();
				})
				.width(100)
				.build();
		// The Total, Pagado and Saldo columns format the invoice total, the amount applied by this
		// payment and the remaining invoice balance with the same MONEY_FORMAT.
		TableColumn<InformacionPagoVO,String> tfColumn = new ColumnBuilder<InformacionPagoVO, String>("Total")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getTotalFactura()))
				.width(110)
				.build();
		TableColumn<InformacionPagoVO,String> pColumn = new ColumnBuilder<InformacionPagoVO, String>("Pagado")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getImporte()))
				.width(110)
				.build();
		TableColumn<InformacionPagoVO,String> sfColumn = new ColumnBuilder<InformacionPagoVO, String>("Saldo")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getSaldoFactura()))
				.width(110)
				.build();
		TableColumn<InformacionPagoVO,String> mpColumn = new ColumnBuilder<InformacionPagoVO, String>("Método de Pago")
				.getter(x -> x.getMetodoPago())
				.width(180)
				.build();
		
		pagos.getColumns().addAll(feColumn,obsColumn,monColumn,tfColumn,pColumn,sfColumn,mpColumn);
		// The SimpleListProperty wraps the model's notas list, so rows the model adds to or
		// removes from that list appear in the table.
		pagos.itemsProperty().bindBidirectional(new SimpleListProperty<InformacionPagoVO>(model.getNotas()));
	}
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
	
	
}
