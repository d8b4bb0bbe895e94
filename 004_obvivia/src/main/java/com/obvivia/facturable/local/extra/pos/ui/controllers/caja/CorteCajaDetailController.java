/*
 * Shows a read-only detail of one cash-register close: header labels, five totals and four tables
 * (breakdown by payment method, sales, cash entries and cash exits), all fed by
 * CorteCajaDetailModel. initialize wires every control once to a model property or observable
 * list, so the view follows later changes in the model and the controller keeps no state of its
 * own. The breakdown's method names are looked up in the model's formasPago list, so that list has
 * to be filled for the names to show. save does nothing, and validation is delegated to the model.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.CorteCajaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.util.converter.LocalDateTimeStringConverter;

public class CorteCajaDetailController extends PaneController<CorteCajaDetailModel> {
	@FXML
	private LabeledLabel fecha;
	@FXML
	private LabeledLabel estatus;
	@FXML
	private LabeledLabel operador;
	@FXML
	private LabeledLabel aprobador;
	@FXML
	private Label tventas;
	@FXML
	private Label devoluciones;
	@FXML
	private Label entradas;
	@FXML
	private Label salidas;
	@FXML
	private Label retiro;
	@FXML
	private FTableView<CorteDetalle> detalle;
	@FXML
	private FTableView<PosVentaEncabezadoConPagoVO> tvVentas;
	@FXML
	private FTableView<MovimientoCaja> tvEntradas;
	@FXML
	private FTableView<MovimientoCaja> tvSalidas;

	public CorteCajaDetailController() {
		super(new CorteCajaDetailModel());
	}

	@FXML
	public void initialize() {
		// The date is formatted with Formatter.DATETIME_FORMAT. The operator and approver labels
		// show only getNombre of their UsuarioAdminTO, through converters built by
		// StringConverterUtil.oneWayConverter.
		fecha.bind(model.fechaProperty(), new LocalDateTimeStringConverter(Formatter.DATETIME_FORMAT, null));
		estatus.bind(model.estatusProperty());
		operador.bind(model.operadorProperty(), StringConverterUtil.oneWayConverter(UsuarioAdminTO::getNombre));
		aprobador.bind(model.aprobadorProperty(), StringConverterUtil.oneWayConverter(UsuarioAdminTO::getNombre));

		// The five amount labels are bound bidirectionally through BigDecimalConverter, so each
		// label's text follows its model total. A Label cannot be edited, so in practice only the
		// model side changes.
		tventas.textProperty().bindBidirectional(model.tventasProperty(), new BigDecimalConverter());
		devoluciones.textProperty().bindBidirectional(model.tdevolucionesProperty(), new BigDecimalConverter());
		entradas.textProperty().bindBidirectional(model.tentradasProperty(), new BigDecimalConverter());
		salidas.textProperty().bindBidirectional(model.tsalidasProperty(), new BigDecimalConverter());
		retiro.textProperty().bindBidirectional(model.tretiroProperty(), new BigDecimalConverter());

		// Each breakdown row gets its method name by a linear search of model.getFormasPago() for
		// the entry whose getIdMetodoDePago equals the row's getFormaPagoId. When nothing matches,
		// a blank MetodoDePagoTO supplies the name. The other four columns format contado,
		// calculado, retiro and faltante with MONEY_FORMAT.
		detalle.getColumns().addAll(new ColumnBuilder<CorteDetalle, String>("Forma de Pago").getter(
				x -> model.getFormasPago().stream().filter(f -> f.getIdMetodoDePago().equals(x.getFormaPagoId()))
						.findFirst().orElse(new MetodoDePagoTO()).getMetodoDePago())
				.width(150.0).build(),
				new ColumnBuilder<CorteDetalle, String>("Contado").getter(x -> Formatter.MONEY_FORMAT.format(x.getContado()))
						.width(100.0).build(),
				new ColumnBuilder<CorteDetalle, String>("Calculado")
						.getter(x -> Formatter.MONEY_FORMAT.format(x.getCalculado())).width(100.0).build(),
				new ColumnBuilder<CorteDetalle, String>("Retirado").getter(x -> Formatter.MONEY_FORMAT.format(x.getRetiro()))
						.width(100.0).build(),
				new ColumnBuilder<CorteDetalle, String>("Faltante").getter(x -> Formatter.MONEY_FORMAT.format(x.getFaltante()))
						.width(100.0).build());
		// Wrapping the model's observable list in a SimpleListProperty makes the table use that
		// same list, so rows the model adds or removes appear without rebinding.
		detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalle()));

		// payment method ids: 203 = cash, 206 = card
		tvVentas.getColumns().addAll(new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Folio", "folio").width(100)
				.build(), new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Fecha")
						.getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha())).width(200.0).build(),
				new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Total")
						.getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).width(150.0).currecyComparator().build(),
				new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Efectivo").getter(x -> {
					// Efectivo sums getMonto of every payment whose method id equals 203, starting
					// from zero, and Tarjeta below does the same with 206. For payments 203:100,
					// 206:50 and 203:20, Efectivo shows 120 and Tarjeta shows 50. A sale whose
					// payment list is null shows zero in both columns.
					if (x.getFormasPago() != null)
						return Formatter.MONEY_FORMAT.format(x.getFormasPago().stream()
								.filter(z -> z.getFormaPago().getIdMetodoDePago()
										.equals(203))
								.map(PosVentaFormaPagoVO::getMonto).reduce(BigDecimal.ZERO, BigDecimal::add));
					return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
				}).width(150.0).currecyComparator().build(),
				new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Tarjeta").getter(x -> {
					if (x.getFormasPago() != null)
						return Formatter.MONEY_FORMAT.format(x.getFormasPago().stream()
								.filter(z -> z.getFormaPago().getIdMetodoDePago()
										.equals(206))
								.map(PosVentaFormaPagoVO::getMonto).reduce(BigDecimal.ZERO, BigDecimal::add));
					return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
				}).width(150.0).currecyComparator().build(),
				new ColumnBuilder<PosVentaEncabezadoConPagoVO, String>("Otro").getter(x -> {
					// Otro takes the amount of the first payment, in list order, whose id is
					// neither 203 nor 206, and it does not add any later ones. When there is no
					// such payment, the amount comes from a newly constructed PosVentaFormaPagoVO.
					if (x.getFormasPago() != null)
						return Formatter.MONEY_FORMAT
								.format(x.getFormasPago().stream()
										.filter(z -> !z.getFormaPago().getIdMetodoDePago()
												.equals(206)
												&& !z.getFormaPago().getIdMetodoDePago()
														.equals(203))
										.findFirst().orElse(new PosVentaFormaPagoVO()).getMonto());
					return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
				}).width(150.0).currecyComparator().build());
		tvVentas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getVentas()));

		// The entradas and salidas tables share the Folio, Fecha, Monto and Comentario layout.
		// Salidas also has a Tipo column showing the movement's razon enum name.
		tvEntradas.getColumns().addAll(new ColumnBuilder<MovimientoCaja, String>("Folio", "id").width(100).build(),
				new ColumnBuilder<MovimientoCaja, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha()))
						.width(200.0).build(),
				new ColumnBuilder<MovimientoCaja, String>("Monto")
						.getter(x -> Formatter.MONEY_FORMAT.format(x.getMovimiento())).width(150.0).currecyComparator().build(),
				new ColumnBuilder<MovimientoCaja, String>("Comentario", "comentario").width(300.0).build());
		tvEntradas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getEntradas()));

		tvSalidas.getColumns().addAll(new ColumnBuilder<MovimientoCaja, String>("Folio", "id").width(100).build(),
				new ColumnBuilder<MovimientoCaja, String>("Fecha").getter(x -> Formatter.DATETIME_FORMAT.format(x.getFecha()))
						.width(200.0).build(),
				new ColumnBuilder<MovimientoCaja, String>("Monto")
						.getter(x -> Formatter.MONEY_FORMAT.format(x.getMovimiento())).width(150.0).currecyComparator().build(),
				new ColumnBuilder<MovimientoCaja, String>("Tipo").getter(x -> x.getRazon().name()).width(150.0).build(),
				new ColumnBuilder<MovimientoCaja, String>("Comentario", "comentario").width(300.0).build());
		tvSalidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getSalidas()));
	}

	/**
	 * No control in this pane edits data, and save is left empty; formValidation just returns the
	 * model's status.
	 */
	@Override
	public void save() {

	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
