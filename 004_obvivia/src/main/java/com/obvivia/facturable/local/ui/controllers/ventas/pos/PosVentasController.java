/*
 * Point-of-sale sales report. Filters for date range, status, seller, client and user are bound to
 * PosVentasModel, and the results table has a summary row of totals. Only one row can be selected.
 * Each new selection rebinds the action menu items to that sale according to its status, and
 * enables the show button. Double-clicking a row opens its full detail. Each action handler works
 * on the first selected row and passes the work to the model, and the export and print handlers
 * run the model's commands.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.pos;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fx.ui.controllers.SumReportController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.pos.PosVentasModel;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class PosVentasController extends SumReportController<PosVentasModel, VentaCampoVO> {
	@FXML private LabeledDatePicker ffechaIni;
	@FXML private LabeledDatePicker ffechaFin;
	@FXML private LabeledChoice<EstatusVenta> festatus;
	@FXML private LabeledAutoComplete<VendedorTO> fvendedor;
	@FXML private LabeledAutoComplete<ClienteBase> fcliente;
	@FXML private LabeledAutoComplete<UsuarioAdminTO> fusuario;

	@FXML private Button btnPrint;
	@FXML private DynamicMenuItem<VentaCampoVO> mnPdf;
	@FXML private DynamicMenuItem<VentaCampoVO> mnCancelar;
	@FXML private DynamicMenuItem<VentaCampoVO> mnEmail;
	@FXML private DynamicMenuItem<VentaCampoVO> mnPagos;
	@FXML private DynamicMenuItem<VentaCampoVO> mnFacturar;

	@FXML private ShiroButton btnShow;

	/**
	 * True while at least one result row is selected. It is set in initialize, after the base
	 * table exists.
	 */
	private BooleanBinding areSelected;

	public PosVentasController() {
		super(new PosVentasModel());
	}

	@Override
	public void initialize() {
		super.initialize();
		// Must be created before initOptions runs, because initShowButton binds the show button's
		// disabled state to it.
		areSelected = Bindings.isNotEmpty(base.getResultados().getSelectionModel().getSelectedItems());
		btnPrint.setGraphic(Glyph.create("FontAwesome|PRINT").color(Color.WHITE));
		ffechaIni.bindBidirectional(model.fechaIniProperty());
		ffechaFin.bindBidirectional(model.fechaFinProperty());
		festatus.bind(model.getEstatuses(), model.estatusProperty(), Enum::name);
		CommonSelectors.configureVendedorAutocomplete(fvendedor, model.getVendedores(), model.vendedorProperty());
		CommonSelectors.configureClientesFacturacionAutocomplete(fcliente, model.getClientes(), model.clienteProperty());
		fusuario.bind(model.getUsuarios(), model.usuarioProperty(), UsuarioAdminTO::getNombre, new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(300).build()); 
		
		TableColumn salCol = new ColumnBuilder("Folio", "folio").width(100).build();
		TableColumn feCol = new ColumnBuilder("Fecha", "fecha").width(200).build();
		TableColumn cocCol = new ColumnBuilder("Código C.", "codigoCliente").width(100).build();
		TableColumn clCol = new ColumnBuilder("Cliente", "cliente").width(300).build();
		TableColumn exCol = new ColumnBuilder<VentaCampoVO, String>("Total").getter( x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(150).build();
		TableColumn paCol = new ColumnBuilder<VentaCampoVO, String>("Pagado").getter( x -> Formatter.MONEY_FORMAT.format(x.getPagado())).currecyComparator().width(150).build();
		TableColumn esCol = new ColumnBuilder<VentaCampoVO, String>("Estatus").getter( x -> x.getEstatus().name()).width(150).build();
		TableColumn veCol = new ColumnBuilder("Vendedor", "vendedor").width(250).build();
		TableColumn tpCol = new ColumnBuilder("Tipo Pago", "tipoPago").width(150).build();
		
		base.getResultados().getColumns().addAll(salCol, feCol, cocCol, clCol, exCol, paCol, esCol, veCol, tpCol);
		// The summary columns use the same widths as the first six result columns (100, 200, 100,
		// 300, 150, 150). This puts getSums()[0] under Total and getSums()[1] under Pagado, and
		// the first cell shows the row's title.
		base.getSummary().getColumns().addAll(
				new ColumnBuilder("", "title").width(100).build(),
				new ColumnBuilder("").getter( x -> "").width(200).build(),
				new ColumnBuilder("").getter( x -> "").width(100).build(),
				new ColumnBuilder("").getter( x -> "").width(300).build(),
				new ColumnBuilder<SumRow, String>("").getter( x -> Formatter.MONEY_FORMAT.format(x.getSums()[0])).width(150).build(),
				new ColumnBuilder<SumRow, String>("").getter( x -> Formatter.MONEY_FORMAT.format(x.getSums()[1])).width(150).build()
				
				);
		// A custom row factory lets a double-click on a non-empty row load the complete sale from
		// the model and show it in a modal detail dialog. Clicks on empty rows are ignored.
		base.getResultados().setRowFactory( param -> {
			TableRow<VentaCampoVO> row = new TableRow<>();
			row.setOnMouseClicked( event -> {
				if (event.getClickCount() == 2 && (!row.isEmpty())) {
					PosVentaHistoricoVO mo = model.getVentaCompleta(row.getItem().getId());
					DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(mo, Scenes.VENTA_POS_DETALLE, Configs.getInstance(), "Detalle de Venta");
					dialog.showAndWait();
				}
			});
			return row;
		});
		initOptions();
	}

	private void initOptions() {
		initShowButton();
		// With single selection, get(0) in the handlers always refers to the only selected sale.
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		base.getResultados().getSelectionModel().getSelectedItems().addListener(  (ListChangeListener.Change<? extends VentaCampoVO> c) ->{
			// Only the first sub-change is checked, and only additions rebind the menu items.
			if(c.next() && c.wasAdded()) {
				// Each menu item is bound to the sale with a rule that enables it. Cancel needs
				// BORRADOR or TERMINADA. PDF needs TERMINADA, CORTADA or CANCELADA. Payments need
				// TERMINADA or CORTADA. Invoicing needs TERMINADA or CORTADA and the sale not yet
				// invoiced. For example, a CORTADA sale that is already invoiced gets PDF and
				// payments, but not cancel or invoice.
				mnCancelar.bind(base.getResultados().getSelectionModel().getSelectedItems().get(0), 
						o -> o.getEstatus().equals(EstatusVenta.BORRADOR) || o.getEstatus().equals(EstatusVenta.TERMINADA));
				mnPdf.bind(base.getResultados().getSelectionModel().getSelectedItems().get(0),
						o -> o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA) || o.getEstatus().equals(EstatusVenta.CANCELADA));
				mnPagos.bind(base.getResultados().getSelectionModel().getSelectedItems().get(0),
						o -> o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA));
				mnFacturar.bind(base.getResultados().getSelectionModel().getSelectedItems().get(0),
						o -> !o.isFacturada() && (o.getEstatus().equals(EstatusVenta.TERMINADA) || o.getEstatus().equals(EstatusVenta.CORTADA)));
			}
		});
	}

	private void initShowButton() {
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		// Disabled while nothing is selected.
		btnShow.disableProperty().bind(areSelected.not());
		btnShow.setOnAction( event -> {
			PosVentaHistoricoVO mo = model.getHistoricoVo(base.getResultados().getSelectionModel().getSelectedItems().get(0));
			DialogPop<PosVentaHistoricoVO> dialog = new DialogPop<>(mo, Scenes.NOTA_VENTA_DETALLE, Configs.getInstance(), "Nota de Venta");
			// The dialog starts at the selected row's index and steps through the model's search
			// results, up to their size. It builds each shown note with getHistoricoVo.
			dialog.showNextPrevButton(index ->  model.getHistoricoVo(model.getSearchResult().get(index)), 
					base.getResultados().getSelectionModel().getSelectedIndices().get(0),  
					model.getSearchResult().size());
			dialog.showAndWait();
		});
	}

	/**
	 * The export and print handlers just run the model's commands; no selection is passed to them.
	 */
	public void exportarXls(ActionEvent actionEvent) {
		model.getExportCommand().execute();
	}

	public void exportarPdf(ActionEvent actionEvent) {
		model.getExportPdfCommand().execute();
	}

	public void imprimir(ActionEvent actionEvent) {
		model.getImprimirCommand().execute();
	}

	public void facturarClick(ActionEvent actionEvent) {
		// Without a selection, this handler does nothing, and so do the handlers below it.
		if(base.getResultados().getSelectionModel().getSelectedItems().size() > 0) {
			model.facturarVenta(base.getResultados().getSelectionModel().getSelectedItems().get(0).getId());
		}
	}

	public void enviarEmailClick(ActionEvent actionEvent) {
		if(base.getResultados().getSelectionModel().getSelectedItems().size() > 0) {
			// The dialog opens with the client's emails as returned by the model for that client
			// id.
			List<String> emails = model.getEmails(base.getResultados().getSelectionModel().getSelectedItems().get(0).getClienteId());
			DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
			// The email is sent only if the dialog returns a result, and that result is passed to
			// the model with the selected sale.
			dialog.showAndWait().ifPresent( x -> {
				model.enviaEmail(base.getResultados().getSelectionModel().getSelectedItems().get(0), x);
			});
		}
	}

	public void abrirPdfClick(ActionEvent actionEvent) {
		if(base.getResultados().getSelectionModel().getSelectedItems().size() > 0) {
			model.abrirPdf(base.getResultados().getSelectionModel().getSelectedItems().get(0));
		}
	}

	public void pagarClick(ActionEvent actionEvent) {
		if(base.getResultados().getSelectionModel().getSelectedItems().size() > 0) {
			// Opens the payments dialog on a value object the model builds from the selected sale.
			// The dialog's result is not used here.
			DialogPop<PosVentaEncabezadoConPagoVO> dialog = 
					new DialogPop<>(model.getConPagoVo(base.getResultados().getSelectionModel().getSelectedItems().get(0)), Scenes.NOTA_VENTA_PAGO, Configs.getInstance(), "Pagos Ticket de Venta");
			dialog.showAndWait();
		}
	}

	public void cancelarClick(ActionEvent actionEvent) {
		if(base.getResultados().getSelectionModel().getSelectedItems().size() > 0) {
			// The confirmation dialog is shown through runLater, after the menu action has
			// finished.
			Platform.runLater( () -> {
				DialogHelper.showConfirmDialog("Cancelar Nota de Venta", "Desea devoler el producto al cancelar la Nota de Venta?", result -> {
					// Answering with the default button returns the product to stock
					// (revertirSalida true), and any other answer leaves it out. The sale is
					// cancelled in both cases.
					if(result.getButtonData().isDefaultButton()) {
						model.setRevertirSalida(true);
					}
					else {
						model.setRevertirSalida(false);
					}
					// The selection is read again when the answer arrives, not when the action
					// started.
					model.cancelar(base.getResultados().getSelectionModel().getSelectedItems().get(0).getId());
				} );
			});
		}
	}

}
