/*
 * Runs the capture and search screen for foreign-trade invoices by binding form controls, totals
 * and tables to a ComercioExteriorModel and turning button and menu actions into model calls or
 * modal dialogs. initialize calls the superclass setup first, then binds the header fields and
 * sets up the search columns, the result options, the concept table, the related-CFDI table and
 * the recipient table, in that order. Most result actions read entry 0 of the model's selected
 * items, and the result table is limited to single selection. A subscription to "ERROR_VALIDACION"
 * notifications opens an error dialog, and the handler returned by onClose removes it.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CertificadoOrigen;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledRadio;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogInitPop;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.ComercioExteriorConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.ComercioExteriorModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * Controls such as importe, total, btnPrevio, btnShow, btnOptions, base and visualizer are used
 * here but not declared in this class, so they come from ComprobanteController along with the
 * model field.
 */
public class ComercioExteriorController extends ComprobanteController<ComercioExteriorModel> {

	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;
	@FXML
	private LabeledAutoComplete<RegimenFiscalTO> regimen;
	@FXML
	private LabeledChoice<UsoCfdTO> uso;
	@FXML
	private LabeledChoice<FolioTO> serie;
	@FXML
	private LabeledChoice<MonedaTO> moneda;
	@FXML
	private LabeledChoice<FormaDePagoTO> mpago;
	@FXML
	private LabeledChoice<CuentaPagoTO> cuenta;
	@FXML
	private LabeledText tc;
	@FXML
	private LabeledAutoCompleteMultiple<MetodoDePagoTO> fpago;
	@FXML
	private LabeledRadio<TipoPago> tpago;
	@FXML
	private LabeledText descripcion;
	@FXML
	private LabeledText fserie;
	@FXML
	private LabeledTextArea observaciones;
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;

	@FXML
	private LabeledChoice<TiposRelacionCfdi> tipoRelacion;
	@FXML
	private TableView<CfdiRelacionado> tvRelacionados;
	@FXML
	private Button btnRelacionar;
	@FXML
	private Button btnCapturaM;

	@FXML
	private LabeledChoice<IncotermTO> incoterm;

	@FXML
	private LabeledChoice<CertificadoOrigen> certificadoOrigen;
	@FXML
	private LabeledText noCertificado;
	@FXML
	private LabeledText noExportadorConfiable;

	@FXML
	private TableView<DestinatarioTO> destinatarios;

	@FXML
	protected Label totalDls;

	@FXML
	private ShiroButton btnGenerar;

	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnTerminar;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnXml;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPdf;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnCancelar;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnDuplicar;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnError;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEstatusSAT;
	
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnPolizas;
	
	public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAddenda;
	public DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnEmail;
	
	/**
	 * Kept in a field so the controller holds a strong reference to the lambda; the notification
	 * center only reaches it through a WeakNotificationObserver, and onClose reads the same field.
	 */
	private NotificationObserver errorValidacionFoundObserver;
	private ObjectProperty<BigDecimal> zero = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private TableColumn ieduCol;

	@FXML
	private FTableView<ConceptoCapturaVO> tvConceptos;

	/**
	 * Gives the superclass a new model and two fixed string arguments; this class relies on the
	 * model it receives through the inherited model field.
	 */
	public ComercioExteriorController() {
		super(new ComercioExteriorModel(), "mule", "ComercioExterior");
	}

	@Override
	public void initialize() {
		// Must run first, because the later bindings use inherited controls and the visualizer
		// that the superclass prepares.
		super.initialize();

		CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
		cliente.setValidator(model.getClienteValidator(), visualizer);
		cliente.disableProperty().bind(model.clienteEditableProperty().not());
		// After a client is picked, a client marked BLOQUEADO raises an error notification and the
		// selection is cleared. The check calls getClienteBase() without a null test, so it
		// expects a selected client when it runs.
		cliente.setCallback(() -> {
			if (model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
				NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccion un cliente no bloqueado", null);
				model.setClienteBase(null);
			}
		}, true);

		CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
		regimen.setValidator(model.getRegimenValidator(), visualizer);

		// Items are shown as "[key] description" built from the CFDI use key and its description;
		// moneda and incoterm below use the same pattern.
		uso.bind(model.getUsos(), model.usoProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
		uso.setValidator(model.getUsoValidator(), visualizer);

		serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
		moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
		mpago.bind(model.getMetodosPago(), model.metodoPagoProperty(), FormaDePagoTO::getLabel);
		// The payment method choice is enabled by mpagoEditable, while the payment forms selector
		// further down is disabled by the inverse of fpagoEditable; the two flags are independent.
		mpago.enabledProperty().bind(model.mpagoEditableProperty());

		cuenta.bind(model.getCuentas(), model.cuentaProperty(), CuentaPagoTO::getDescripcion);
		tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
		fpago.bind(model.getFormasPago(), model.getSelectedFormas(), new StringConverter<MetodoDePagoTO>() {
			@Override
			public String toString(MetodoDePagoTO object) {
				return object.getLabel();
			}

			@Override
			public MetodoDePagoTO fromString(String string) {
				// Turns text back into an item by exact label match, taking the first match when
				// labels repeat and returning null when none matches.
				return model.getFormasPago().stream().filter(x -> x.getLabel().equals(string)).findFirst().orElse(null);
			}
		}, new ColumnBuilder("Clave", "clave").width(100d).build(), new ColumnBuilder("Forma de pago", "metodoDePago").width(200d).build());
		fpago.disableProperty().bind(model.fpagoEditableProperty().not());
		tpago.bind(model.getTiposPago(), model.tipoPagoProperty(), TipoPago::getString);
		descripcion.bindBidirectional(model.descripcionProperty());

		// Each total field is two-way bound through a MONEY_FORMAT converter, so text edited in
		// the field is parsed back into the model's BigDecimal, and model updates are formatted
		// for display.
		importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		totalDls.textProperty().bindBidirectional(model.totalDlsProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		
		observaciones.bindBidirectional(model.observacionesProperty());

		tipoRelacion.bind(model.getTiposRelacion(), model.tipoRelacionProperty(), Enum::name);
		// Relating CFDIs needs a client, so the button stays disabled while the model's client
		// property is null.
		btnRelacionar.disableProperty().bind(Bindings.isNull(model.clienteProperty()));

		vendedor.bind(model.getVendedores(), model.vendedorProperty(),
			StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
			VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());

		// Context menu shortcuts let the model fill the seller with the client's principal or
		// alternate seller.
		MenuItem vtitular = new MenuItem("Vendedor Titular");
		vtitular.setOnAction(event -> model.setVendedorTitular());
		MenuItem valterno = new MenuItem("Vendedor Alterno");
		valterno.setOnAction(event -> model.setVendedorAlterno());
		vendedor.setContextOptions(vtitular, valterno);

		incoterm.bind(model.getIncoterms(), model.incotermProperty(), x -> String.format("[%s] %s", x.getIncoterm(), x.getDescripcion()));
		
		certificadoOrigen.bind(model.getTiposCertificadoOrigen(), model.certificadoOrigenProperty(), x -> x.getNombre());
		noCertificado.bindBidirectional(model.noCertificadoProperty());
		noExportadorConfiable.bindBidirectional(model.noExportadorCProperty());

		base.getSaveButton().toFront();
		// Generate and preview are only enabled while the model's whole-form validation is valid.
		btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
		btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());

		// The key filter is added later because the controls may not be attached to a scene yet
		// while initialize runs. Shortcut+N is consumed, and outside search mode it opens the
		// concept popup for the last concept index.
		Platform.runLater(() -> {
			base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				final KeyCombination keyComb = new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN);

				public void handle(KeyEvent ke) {
					if (keyComb.match(ke)) {
						ke.consume();
						if (!base.isModoBusqueda()) {
							abrirPopConcepto(model.getConceptos().size() - 1);
						}
					}
				}
			});
			cliente.requestFocus();
		});

		// The notification payload is expected to carry an ObservableList<String> of messages as
		// its first argument. The dialog is opened through runLater so it is shown on the FX
		// thread, whichever thread published the notification.
		errorValidacionFoundObserver = (s, errors) -> {
			@SuppressWarnings("unchecked")
			ObservableList<String> errores = (ObservableList<String>) errors[0];

			Platform.runLater(() -> {
				DialogPop<ObservableList<String>> view = new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(),
					"Validaciones");
				view.showAndWait();
			});
		};
		MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));

		initSearch();
		initOptions();
		initConceptos();
		initCfdisRelacionados();
		initDestinatarios();
	}

	/**
	 * The eye button opens the detail of the first selected result. The next and previous buttons
	 * re-query the model by position in the search results, starting at the selected index and
	 * bounded by the result count.
	 */
	private void initShowButton() {
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		btnShow.disableProperty().bind(model.areSelected().not());
		btnShow.setOnAction(event -> {
			CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
			DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
			dialog.showNextPrevButton( index -> model.showEntidad(model.getSearchResult().get(index)),
				model.selectedIndicesProperty().get(0),
				model.getSearchResult().size());
			dialog.showAndWait();
		});
	}

	/**
	 * Single selection ensures that entry 0 of the selected items is the only result the option
	 * handlers act on.
	 */
	private void initOptions() {
		initShowButton();
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		btnOptions.disableProperty().bind(model.areSelected().not());

		// The menus are rebound to the first selected result only when the first change step of
		// the event has no removal. Each bind takes a predicate on document status: finish needs
		// INCOMPLETA, cancel needs INCOMPLETA or PENDIENTE, PDF and XML need one of five issued or
		// cancelled statuses, the error view needs ERROR_AL_GENERAR or PROBLEMA_TIMBRADO, and the
		// SAT status check needs PROCESO_CANCELACION.
		model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c -> {
			if (c.next() && !c.wasRemoved()) {
				mnTerminar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
				mnCancelar.bind(model.selectedItemesProperty().get(0), o ->
					o.getEstatus().equals(EstatusDocumento.INCOMPLETA) || o.getEstatus().equals(EstatusDocumento.PENDIENTE));
				mnPdf.bind(model.selectedItemesProperty().get(0), o ->
					o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
						o.getEstatus().equals(EstatusDocumento.PAGADA) ||
						o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
						o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
						o.getEstatus().equals(EstatusDocumento.RECUPERADA));
				mnXml.bind(model.selectedItemesProperty().get(0), o ->
					o.getEstatus().equals(EstatusDocumento.PENDIENTE) ||
						o.getEstatus().equals(EstatusDocumento.PAGADA) ||
						o.getEstatus().equals(EstatusDocumento.PARCIAL) ||
						o.getEstatus().equals(EstatusDocumento.CANCELADA) ||
						o.getEstatus().equals(EstatusDocumento.RECUPERADA));

				mnError.bind(model.selectedItemesProperty().get(0), o ->
					o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR) ||
						o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));
				
				mnEstatusSAT.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
			}
		});
	}

	@Override
	protected void initSearch() {
		super.initSearch();
		// The series filter for the search is two-way bound to the model before the extra result
		// column is added.
		fserie.bindBidirectional(model.fserieProperty());
		// The "Método" column finds the payment method whose id equals the result's idFormaDePago
		// and shows its clave. When no method matches, the cell is an empty string.
		TableColumn metColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Método")
			.getter(x -> {
				FormaDePagoTO to = model.getMetodosPago().stream()
					.filter(y -> y.getIdFormaDePago().equals(x.getIdFormaDePago()))
					.findFirst().orElse(null);
				return to != null ? to.getClave() : "";
			}).width(150d).build();

		base.getResultados().getColumns().add(metColumn);
	}

	private void initConceptos() {
		// The edit column opens the foreign-trade concept dialog for the row's index and is
		// disabled while concepts are not editable.
		TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {
			abrirPopConceptoComercioExterior(integer);
			return o;
		}, model.conceptosEditablesProperty().not());

		TableColumn cantidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Cantidad", "Cantidad").width(100d).build();
		// Unit, unit value and amount stay blank for rows whose quantity is null; unit also needs
		// a unit object. Discount is blank only when the row has no product.
		TableColumn unidadCol = new ColumnBuilder<ConceptoCapturaVO, String>("Unidad").getter(x -> {
			if (x.getCantidad() != null && x.getUnidad() != null) {
				return x.getUnidad().getunidad();
			}
			return "";
		}).width(100d).build();
		TableColumn prodCol = new ColumnBuilder<ConceptoCapturaVO, String>("Producto", "descripcion").width(400d).build();
		TableColumn vuCol = new ColumnBuilder<ConceptoCapturaVO, String>("Valor Unitario").getter(x -> {
			if (x.getCantidad() != null) {
				return Formatter.MONEY_FORMAT.format(x.getPrecio());
			}
			return "";
		}).width(100d).build();
		TableColumn imCol = new ColumnBuilder<ConceptoCapturaVO, String>("Importe").getter(x -> {
			if (x.getCantidad() != null) {
				return Formatter.MONEY_FORMAT_LONG.format(x.getMonto());
			}
			return "";
		}).width(100d).build();

		TableColumn desCol = new ColumnBuilder<ConceptoCapturaVO, String>("Descuento").getter(x -> {
			if (x.getProducto() != null) {
				return Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal());
			}
			return "";
		}).width(100d).build();

		tvConceptos.getColumns().addAll(cmd, cantidadCol, unidadCol, prodCol, vuCol, desCol, imCol,
			TableViewHelper.generateButtonColumn("Descuento", FontAwesome.Glyph.LEVEL_DOWN, (conceptoMO, index) -> {
				// The manual discount dialog opens only for a positive quantity and is guarded by
				// the "ventas:pv:descuento_manual" permission, checked through a secret-code
				// authorizer for the current company. On accept, the row's discount and reason are
				// set, the model recalculates totals, and the table is refreshed so the
				// getter-based cells redraw.
				if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
					DialogPop<DescuentoManual> dialog = new DialogPop<>(
						new DescuentoManual(conceptoMO.getMonto(), conceptoMO.getDescuentoManual(), conceptoMO.getMotivoDescuento()),
						Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
					Optional<DescuentoManual> res = dialog.showAndWait();
					res.ifPresent(x -> {
						conceptoMO.setDescuentoManual(x.getDescuento());
						conceptoMO.setMotivoDescuento(x.getMotivo());
						model.recalcularTotales();
						tvConceptos.refresh();
					});
				}
				return conceptoMO;
			}, "ventas:pv:descuento_manual", key -> LoginService.getInstance().autorize(key, SessionHelper.getEmpresa().getIdEmpresa(), "ventas:pv:descuento_manual"), AutorizerButton.AutorizerType.SECRET_CODE),
			TableViewHelper.generateButtonColumn("Info Aduanera", FontAwesome.Glyph.FILE_EXCEL_ALT, (conceptoMO, index) -> {
				// The customs list is created when missing, so the dialog always starts from a
				// list.
				if (conceptoMO.getAduanas() == null) {
					conceptoMO.setAduanas(new ArrayList<AduanaConceptoDTO>());
				}

				if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
					// The dialog edits an observable copy of the customs entries, so cancelling
					// leaves the row as it was. On accept, the row gets a new list holding the
					// dialog's entries in place of the old ones.
					DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop<>(
						FXCollections.observableArrayList(conceptoMO.getAduanas()),
						Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(), "Información Aduanera");
					Optional<ObservableList<AduanaConceptoDTO>> res = dialog.showAndWait();
					res.ifPresent(x -> {
						conceptoMO.setAduanas(new ArrayList<AduanaConceptoDTO>());
						conceptoMO.getAduanas().addAll(x);
					});
				}
				return conceptoMO;
			}),
			TableViewHelper.generateButtonColumn("Descripciones", FontAwesome.Glyph.FILE_IMAGE_ALT, (conceptoMO, index) -> {
				// Only a quantity of zero or less is bumped by one, so the positive-quantity check
				// below lets the dialog open.
				if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
					conceptoMO.addCantidad(BigDecimal.ONE);
				}
				if (conceptoMO.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
					// Descriptions are loaded from the model with argument 0. An empty list gets
					// one placeholder entry with product id 1, so the dialog opens with a row, and
					// the dialog receives a copy of the list.
					List<DescripcionEspecificaTO> descripciones = model.getDescripciones(0);
					if (descripciones.size() <= 0) {
						descripciones.add(new DescripcionEspecificaTO());
						descripciones.get(0).setIdProducto(1);
					}
					DialogPop<ObservableList<DescripcionEspecificaTO>> dialog = new DialogPop<>(
						FXCollections.observableArrayList(new ArrayList<>(descripciones)),
						Scenes.COMERCIO_EXTERIOR_DESCRIPCIONES, Configs.getInstance(), "Descripciones de Mercancia");
					dialog.showAndWait();
				}
				return conceptoMO;
			})
		);

		// Delete removes the concept only when its quantity is above zero. The second lambda
		// passes the column a condition that is true for rows whose quantity is null.
		TableColumn delCol = TableViewHelper.generaDeleteColumn((conceptoMO, index) -> {
			if (((ConceptoCapturaVO) conceptoMO).getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				model.eliminarConcepto(index);
			}
			return conceptoMO;
		}, x -> ((ConceptoCapturaVO) x).getCantidad() == null);

		tvConceptos.getColumns().add(delCol);

		// The table's items are bound to a list property that wraps the model's concept list, so
		// the table shows that same list and the model's additions and removals appear in it.
		tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));

		// The screen shows as busy while any of the save, search, delete, preview or validate
		// commands is running.
		base.busyProperty().bind(model.getSaveCommand().runningProperty()
			.or(model.getSearchCommand().runningProperty())
			.or(model.getDeleteCommand().runningProperty())
			.or(model.getVistaPreviaCommand().runningProperty())
			.or(model.getValidarCommand().runningProperty())
		);
	}

	/**
	 * Related CFDIs are shown by UUID, and the delete button removes that object from the model's
	 * list, which the bound table then reflects.
	 */
	private void initCfdisRelacionados() {
		TableColumn uuidCol = new ColumnBuilder("UUID", "uuid").width(500d).build();
		tvRelacionados.getColumns().addAll(uuidCol,
			TableViewHelper.generaDeleteColumn((cfdiRelacionado, index) -> {
				model.getCfdiRelacionados().remove(cfdiRelacionado);
				return cfdiRelacionado;
			}));
		tvRelacionados.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCfdiRelacionados()));
	}

	private void initDestinatarios() {
		TableColumn ritCol = new ColumnBuilder<DestinatarioTO, String>("R.I.T.", "numRegIdTrib").width(150d).build();
		TableColumn nombreCol = new ColumnBuilder<DestinatarioTO, String>("Nombre", "nombre").width(150d).build();
		// Street and colonia fall back to an empty string when a recipient has no address.
		TableColumn calleCol = new ColumnBuilder<DestinatarioTO, String>("Calle").getter(x -> {
			if (x.getDomicilio() != null) {
				return x.getDomicilio().getCalle();
			}
			return "";
		}).width(150d).build();
		TableColumn colCol = new ColumnBuilder<DestinatarioTO, String>("Colonia").getter(x -> {
			if (x.getDomicilio() != null) {
				return x.getDomicilio().getColonia();
			}
			return "";
		}).width(150d).build();

		destinatarios.getColumns().addAll(ritCol, nombreCol, calleCol, colCol);

		// Recipients are bound the same way as concepts, so replacing the model's list contents
		// updates this table.
		destinatarios.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDestinatarios()));
	}

	public void previaClick(ActionEvent actionEvent) {
		model.getVistaPreviaCommand().execute();
	}

	public void validaClick(ActionEvent actionEvent) {
		model.getValidarCommand().execute();
	}

	/**
	 * The references dialog starts without a value and gets the model's client list copied into
	 * its own model before it is shown. An accepted reference is passed to the model, and focus
	 * returns to the client field on a later pulse.
	 */
	public void refDocumentoClick(ActionEvent actionEvent) {
		DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
		((FacturaReferenciasModel) dialog.getModel()).getClientes().addAll(model.getClientes());
		Optional<ReferenciaFacturacion> res = dialog.showAndWait();
		res.ifPresent(vos -> model.relacionarRelacionados(vos));
		Platform.runLater(() -> {
			cliente.requestFocus();
		});
	}

	/**
	 * The model copies the selected invoice into the form first. The screen is then put in editing
	 * mode and switchClick is fired as if from the results table.
	 */
	public void duplicarClick(ActionEvent actionEvent) {
		model.duplicarFactura(model.selectedItemesProperty().get(0));
		base.setEditing(true);
		base.switchClick(new ActionEvent(base.getResultados(), null));
	}

	/**
	 * The PDF is fetched from the FILES repository of the current database session by the result's
	 * file name plus ".pdf". A StorageException only produces an error notification.
	 */
	public void abrirPdfClick() {
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(
				new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
					.setFileName(model.selectedItemesProperty().get(0).getFileName() + ".pdf")));
		} catch (StorageException e) {
			NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
		}
	}

	/**
	 * Same lookup as the PDF action, with the ".xml" extension.
	 */
	public void abrirXmlClick() {
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(
				new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
					.setFileName(model.selectedItemesProperty().get(0).getFileName() + ".xml")));
		} catch (StorageException e) {
			NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el xml", null);
		}
	}
	
	/**
	 * The recipient list is loaded for the selected document id, and the model sends the email
	 * only when the dialog returns a list.
	 */
	public void enviarEmailClick() {
		int docId = model.selectedItemesProperty().get(0).getIdDocumento();
		List<String> emails = model.getEmails(docId);
		DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
		dialog.showAndWait().ifPresent(x -> model.enviaEmail(docId, x));
	}

	/**
	 * The payment dialog receives the selected result, with a title built from its folio and the
	 * client's business name.
	 */
	public void cobrarClick(ActionEvent actionEvent) {
		String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
		DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.COBRANZA, Configs.getInstance(), title);
		dialog.showAndWait();
	}

	/**
	 * The editing index is set before the selected result is loaded for editing, and the totals
	 * are refreshed before switching to the form, so the form opens showing the loaded document's
	 * totals.
	 */
	public void terminarClick(ActionEvent actionEvent) {
		base.setEditing(true);
		model.setEditingIndex(model.selectedIndicesProperty().get(0));
		model.editEntidad(model.selectedItemesProperty().get(0));
		model.refrescaTotales();
		base.switchClick(new ActionEvent(base.getResultados(), null));
	}

	public void cancelarClick(ActionEvent actionEvent) {
		String title = String.format("Cobro de factura %s del cliente: %s", model.selectedItemesProperty().get(0).getFolio(), model.selectedItemesProperty().get(0).getRazonSocialCliente());
		// Measures whole minutes from the issue date to now, and toMinutes truncates. For example,
		// an invoice issued 14 min 59 s ago gives 14, which is under 15, so only the notification
		// is shown; at 15 minutes or more the cancellation dialog opens.
		Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());
		if (duration.toMinutes() < 15) {
			Platform.runLater(() -> {
				NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión", null);
			});
		} else {
			DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
			dialog.showAndWait();
		}
	}
	
	/**
	 * Manual capture does nothing until a relation type and a client are chosen. The entered UUID is added with
	 * the current client and type.
	 */
	public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
		String title = "Captura Manual de Facturas";
		// A cancelled or empty dialog adds nothing. UUIDs already in the list are not looked for,
		// so entering one twice adds a second row.
		if(model.getTipoRelacion() != null && model.getClienteBase() != null){
			DialogPop<String> dialog = new DialogPop<>("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(), title);
			Optional<String> result = dialog.showAndWait();
			result.ifPresent(uuid -> {
				CfdiRelacionado relacionado = new CfdiRelacionado();
				relacionado.setClienteId(model.getClienteBase().getIdCliente());
				relacionado.setTipo(model.getTipoRelacion());
				relacionado.setUuid(uuid);
				model.getCfdiRelacionados().add(relacionado);
			});
		}
	}

	public void relacionarCfdi(ActionEvent actionEvent) {
		// The title is built before the type check and reads the client's business name, so a
		// client must already be selected.
		String title = String.format("Cancelaciones del cliente: %s", model.getClienteBase().getRazonSocial());
		// Only the SUSTITUCION relation type opens the search. The search parameters carry the
		// type, the client id and the CFDI 4.0 invoice type, and the dialog starts from the
		// current list. An accepted result replaces the whole related list.
		if(model.getTipoRelacion() != null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)){
			CfdiRelacionado params = new CfdiRelacionado();
			params.setTipo(model.getTipoRelacion());
			params.setClienteId(model.getClienteBase().getIdCliente());
			params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
			DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop<>(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);
			Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
			result.ifPresent(cfdiRelacionados -> {
				model.getCfdiRelacionados().clear();
				model.getCfdiRelacionados().addAll(cfdiRelacionados);
			});
		}
	}

	public void consultaError(ActionEvent actionEvent) {
		// The stamping error dialog is keyed by the selected result's comprobante id.
		DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
		dialog.showAndWait();
	}
	
	public void estatusSat(ActionEvent actionEvent) {
		// The selected result is handed to the model, which checks its status with the SAT.
		model.validarEstatusSAT(model.selectedItemesProperty().get(0));
	}

	public void descuentoClick(ActionEvent actionEvent) {
		// The invoice-level discount dialog is seeded with the current subtotal and discount and
		// an empty reason. Only an accepted result is applied through the model.
		DialogPop<DescuentoManual> dialog = new DialogPop<>(new DescuentoManual(model.getSubtotal(), model.getDescuento(), ""), Scenes.FACTURA_DESCUENTO_MANUAL, Configs.getInstance(), "Descuento");
		Optional<DescuentoManual> res = dialog.showAndWait();
		res.ifPresent(x -> model.aplicaDescuentoManual(x));
	}
	
	
	public void polizasClick(ActionEvent actionEvent) {
		// The search entity asks for billing journal entries whose origin id is the selected
		// document id.
		ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
		entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
		entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdDocumento());
		DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad,
			Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
		dialog.showAndWait();
	}
	
	public void guardarDestinosClick(ActionEvent actionEvent) {
		// The dialog receives the model's recipient list. An accepted result replaces the list
		// contents, which the bound recipient table then shows.
		DialogPop<ObservableList<DestinatarioTO>> dialog = new DialogPop<>(model.getDestinatarios(),Scenes.COMERCIO_EXTERIOR_DESTINATARIOS, Configs.getInstance(), "Destinatarios");
		Optional<ObservableList<DestinatarioTO>> res = dialog.showAndWait();
		res.ifPresent(x -> {
			model.getDestinatarios().clear();
			model.getDestinatarios().addAll(x);
		});
	}
	
	/**
	 * Meant to be attached to the window's close event, so the error notifications stop reaching
	 * this controller once the window closes.
	 */
	public EventHandler<WindowEvent> onClose() {
		return event -> MvvmFX.getNotificationCenter().unsubscribe(errorValidacionFoundObserver);
	}
	
	public void addenda(ActionEvent actionEvent) {
		// The addenda is loaded by the selected result's comprobante id before the dialog is
		// shown.
		DialogPop<Addenda> dialog = new DialogPop<>(model.getAddenda(model.selectedItemesProperty().get(0).getIdComprobante()), Scenes.CFDI_ADDENDA, Configs.getInstance(), "Addenda");
		dialog.showAndWait();
	}

	/**
	 * The concept is removed from the model before the dialog opens, then the model is handed the
	 * edited concept, or the original when the dialog is cancelled, so a cancel does not lose it.
	 * The dialog model gets the current currency and exchange rate before it is shown, and the
	 * dollar total is refreshed afterwards.
	 */
	public void abrirPopConceptoComercioExterior(int index) {
		ConceptoCapturaVO item = model.getConceptos().get(index);
		model.eliminarConcepto(index);
		DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.COMERCIO_EXTERIOR_CONCEPTO, Configs.getInstance(), "Conceptos");
		((ComercioExteriorConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
		((ComercioExteriorConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());
		model.relacionarConcepto(dialog.showAndWait().orElse(item));
		model.refrescarTotalDls();
	}
}
