/*
 * Builds a per-supplier summary of amounts owed, filtered by branch and due date. Each row gives
 * the supplier's RFC and name, then counts and balances for pending, upcoming, discounted and
 * overdue invoices. A summary table underneath shows four totals and is laid out column for column
 * like the results, so each total sits under its amount column. From a selected row,
 * pagoMultipleClick opens the supplier payments dialog preloaded with that supplier and the row's
 * date range.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.tesoreria.ResumenVencimientosModel;

import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ResumenVencimientosPaneController extends SumReportController<ResumenVencimientosModel, ResumenVencimientoProveedorVO>{

	@FXML
	private LabeledChoice<SucursalTO> fsucursal;
	@FXML
	private LabeledDatePicker fvencimiento;

	public ResumenVencimientosPaneController() {
		super(new ResumenVencimientosModel());
	}

	public void initialize()
	{
		super.initialize();

		// The branch choice lists the model's sucursales, labelled by their getSucursal value, and
		// writes the pick to sucursalProperty.
		fsucursal.bind(model.getSucursales(), model.sucursalProperty(), SucursalTO::getSucursal);
		fvencimiento.bindBidirectional(model.fvencimientoProperty());

		TableColumn rfcCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("Rfc")
					.getter(m -> m.getRfc())
					.width(120)
					.build();
		
		TableColumn rsocialCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("Razón Social")
					.getter(m -> m.getRazonSocial())
					.width(350)
					.build();
		// Counts above zero are formatted as they are; a zero or negative count shows as a
		// formatted zero, so -1 would read as 0. The other two count columns follow the same rule.
		TableColumn numCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("# Facturas")
				.getter(x -> {
					if(x.getFacturasNum()>0) {
						return Formatter.DECIMAL_FORMAT.format(x.getFacturasNum());
					} else {
						return Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(100)
				.numericComparator()
				.build();
		
		// An amount that is null or not above zero, as checked through doubleValue(), displays as
		// zero money. A null saldo and one of -10.00 both render as the formatted zero, and the
		// other three amount columns apply the same rule.
		TableColumn valorCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("Saldo Pendiente")
				.getter(x -> {
					if(x.getFacturasCantidad()!=null && x.getFacturasCantidad().doubleValue()>0) {
						return Formatter.MONEY_FORMAT.format(x.getFacturasCantidad());
					} else {
						return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(150)
				.currecyComparator()
				.build();
		
		TableColumn numPCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("# Por Vencer")
				.getter(x -> {
					if(x.getPendientesNum()>0) {
						return Formatter.DECIMAL_FORMAT.format(x.getPendientesNum());
					} else {
						return Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(100)
				.numericComparator()
				.build();
		
		TableColumn valorPCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("Saldo Por Vencer")
				.getter(x -> {
					if(x.getPendientesCantidad()!=null && x.getPendientesCantidad().doubleValue()>0) {
						return Formatter.MONEY_FORMAT.format(x.getPendientesCantidad());
					} else {
						return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(150)
				.currecyComparator()
				.build();
		
		TableColumn valorDCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("Descuentos")
				.getter(x -> {
					if(x.getDescuentosCantidad()!=null && x.getDescuentosCantidad().doubleValue()>0) {
						return Formatter.MONEY_FORMAT.format(x.getDescuentosCantidad());
					} else {
						return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(150)
				.currecyComparator()
				.build();
		
		TableColumn numVCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("# Vencidas")
				.getter(x -> {
					if(x.getVencidasNum()>0) {
						return Formatter.DECIMAL_FORMAT.format(x.getVencidasNum());
					} else {
						return Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(100)
				.numericComparator()
				.build();
		
		TableColumn valorVCol = new ColumnBuilder<ResumenVencimientoProveedorVO, String>("Saldo Vencido")
				.getter(x -> {
					if(x.getVencidasCantidad()!=null&&x.getVencidasCantidad().doubleValue()>0) {
						return Formatter.MONEY_FORMAT.format(x.getVencidasCantidad());
					} else {
						return Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
					}})
				.width(150)
				.currecyComparator()
				.build();

		// These nine result columns, in this order and at these widths, fix the layout that the
		// summary table below must mirror.
		base.getResultados().getColumns()
		.addAll(rfcCol, rsocialCol, numCol, valorCol, numPCol, valorPCol, valorDCol, numVCol, valorVCol);

		// There is one summary cell per result column, with identical widths: 120, 350, 100, 150,
		// 100, 150, 150, 100 and 150. The first cell shows the row's title. sums[0] to sums[3]
		// fall under Saldo Pendiente, Saldo Por Vencer, Descuentos and Saldo Vencido, so each
		// SumRow needs at least four sums. Adding or moving a result column requires the matching
		// change here.
		base.getSummary().getColumns().addAll(new ColumnBuilder("", "title").width(120).build(),
											  new ColumnBuilder("").getter(x -> "").width(350).build(),
											  new ColumnBuilder("").getter(x -> "").width(100).build(),
				                              new ColumnBuilder<SumRow, String>("").getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build(),
				                              new ColumnBuilder("").getter(x -> "").width(100).build(),
				                              new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build(),
				                              new ColumnBuilder<SumRow, String>("").getter(x-> Formatter.MONEY_FORMAT.format(x.getSums()[2])).width(150).build(),
				                              new ColumnBuilder("").getter(x -> "").width(100).build(),
				                              new ColumnBuilder<SumRow, String>("").getter(x -> Formatter.MONEY_FORMAT.format(x.getSums()[3])).width(150).build());
	}
	
	public void pagoMultipleClick(ActionEvent actionEvent) {
		FiltroCfdProveedorPorPagar filtro = new FiltroCfdProveedorPorPagar();
		// This takes the first selected row, so a selection is required; get(0) on an empty
		// selection throws.
		ResumenVencimientoProveedorVO valor = base.getResultados().getSelectionModel().getSelectedItems().get(0);
		// The filter carries the row's own date range and supplier id, not the branch or due date
		// chosen on this screen.
		filtro.setFechaInicio(valor.getFechaInicio());
		filtro.setFechaFin(valor.getFechaFin());
		filtro.setIdProveedor(valor.getIdProveedor());
		
		// The loaded controller is cast to PagosProveedoresController, so the PAGO_PROVEEDORES
		// scene must declare that controller or the cast fails. The filter is handed over only
		// after the scene has been loaded.
		PagosProveedoresController controller =  (PagosProveedoresController) SceneLoader.loadDialogScene(Scenes.PAGO_PROVEEDORES, "mule", "facturablefx.css", "images/icono-ensumma.png");
		controller.cargarFiltro(filtro);
	}
	
	public void exportar(ActionEvent actionEvent) {
		model.getExportarCommand().execute();
	}
}
