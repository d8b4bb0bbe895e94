/*
 * JavaFX controller for the sales order screen: it binds the order form, search filters and result
 * table of a FormController to a PedidosModel, and turns buttons, menu items and keyboard
 * shortcuts into model commands, dialogs and IVentasService calls. initialize binds the form and
 * then calls initConceptos, initSearch and initOptions, deferring shortcuts and focus with
 * Platform.runLater. Selecting a search result rebinds which action menu items are enabled. Each
 * action reads the first selected result and resolves it to a full Pedido2TO with
 * model.findEntidad before opening a dialog. Line items are edited through abrirPopConcepto, which
 * takes a row out of the list while its dialog is open and puts it back afterwards.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.SurtirPedidoMO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.PedidoConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.PedidoReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.PedidosModel;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Trasporte;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.collections.ListChangeListener;
import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * Form controller typed by its model and by the row type of the search results table; base, model
 * and visualizer come from FormController.
 */
public class PedidosController extends FormController<PedidosModel, ResultadoBusquedaPedidoVO> {

	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;

	@FXML
	private LabeledChoice<MonedaTO> moneda;
	@FXML
	private LabeledText tc;
	@FXML
	private LabeledText referencia;
	@FXML
	private LabeledTextArea comentarios;
	@FXML
	private LabeledDatePicker fechaEstimada;
	@FXML
	private LabeledAutoComplete<VendedorTO> vendedor;
	@FXML
	private LabeledLabel vendedorTitular;
	@FXML
	private LabeledCheckbox entregar;

	@FXML
	private LabeledAutoComplete<Trasporte> trasporte;
	@FXML
	private LabeledDatePicker fechaEntrega;

	@FXML
	private Label importe;
	@FXML
	private Label descuento;
	@FXML
	private Label subtotal;
	@FXML
	private Label retenidos;
	@FXML
	private Label trasladados;
	@FXML
	private Label total;
	@FXML
	private LabeledText frazon;
	@FXML
	private LabeledText fdescripcion;
	@FXML
	private LabeledChoice<EstatusDocumentoAdmin> festatus;
	@FXML
	private LabeledChoice<MonedaTO> fmoneda;
	@FXML 
	private LabeledText ffolio;
	@FXML
	private LabeledChoice<String> facturado;
	@FXML
	private LabeledDateRangePicker rangoCreacion;
	@FXML
	private LabeledDateRangePicker rangoEntrega;
	@FXML
	protected ShiroButton btnShow;
	@FXML
	private ShiroButton btnGenerar;
	@FXML
	protected ShiroButton btnPrevio;
	@FXML
	private MenuButton btnOptions;
	
	//Menu Items
	@FXML
	private DynamicMenuItem<ResultadoBusquedaPedidoVO> mnTerminar;
	/**
	 * These public items are rebound in initOptions together with mnTerminar, each with its own
	 * enabling predicate.
	 */
	public DynamicMenuItem<ResultadoBusquedaPedidoVO> mnSurtir;
	public DynamicMenuItem<ResultadoBusquedaPedidoVO> mnOrdenar;
	public DynamicMenuItem<ResultadoBusquedaPedidoVO> mnEmail;
	public DynamicMenuItem<ResultadoBusquedaPedidoVO> mnPdf;
	public DynamicMenuItem<ResultadoBusquedaPedidoVO> mnCancelar;
	public DynamicMenuItem<ResultadoBusquedaPedidoVO> mnDuplicar;
	
	@FXML
	private CheckBox imprimir;	
    // Service
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	/**
	 * Each controller owns a new PedidosModel; the two strings are passed to FormController
	 * unchanged.
	 */
	public PedidosController() {
		super(new PedidosModel(), "mule","pedido");
	}
	@FXML
	private FTableView<PedidoPartidaTO> tvConceptos;
	public void initialize() {
		// Runs before any binding here, because the bindings below use the inherited base, model
		// and visualizer.
		super.initialize();
		CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
		cliente.setValidator(model.getClienteValidator(), visualizer);
		cliente.setContextOptions(new MenuItem[]{ClienteHelper.createAgregarClienteMenu(model.getClientes(), model.clienteBaseProperty())});
		
		// A currency with code X and description Y is shown as "[X] Y".
		moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
		tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter());
		referencia.bindBidirectional(model.referenciaProperty());
		fechaEstimada.bindBidirectional(model.fechaEstimadaProperty());
		
		// The six total labels go through a MONEY_FORMAT converter, so the model's BigDecimal
		// amounts appear as formatted money.
		importe.textProperty().bindBidirectional(model.importeProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
		descuento.textProperty().bindBidirectional(model.descuentoProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
		subtotal.textProperty().bindBidirectional(model.subtotalProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
		trasladados.textProperty().bindBidirectional(model.trasladadosProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
		retenidos.textProperty().bindBidirectional(model.retenidosProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
		total.textProperty().bindBidirectional(model.totalProperty(),new BigDecimalConverter(Formatter.MONEY_FORMAT));
		//Vendedores
		vendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		// The seller field is locked whenever the model marks the seller as not editable.
		vendedor.disableProperty().bind(model.vendedorEditableProperty().not());
		//Estatus de facturado
		facturado.bind(model.getOpcionesFacturado(), model.facturadoProperty(), x -> String.format("%s", x));
		//Vendedor titular
		model.vendedorCtaProperty().addListener((observable, oldValue, newValue) -> {
			// The account's seller label shows only for a non-null seller with a non-empty name;
			// any other value hides it.
			if (newValue != null && !newValue.getNombreCompleto().isEmpty()){
				vendedorTitular.setVisible(true);
				vendedorTitular.setValue(model.vendedorCtaProperty().get().getNombreCompleto());
			}else
				vendedorTitular.setVisible(false);
		});	
		comentarios.bindBidirectional(model.comentariosProperty());
		// Entregar
		entregar.bindBidirectional(model.entregarProperty());
		fechaEntrega.bindBidirectional(model.fechaEntregaProperty());
		// Delivery date and transport follow the entregar checkbox: unchecked leaves both
		// disabled.
		fechaEntrega.getInputField().disableProperty().bind(model.entregarProperty().not());
		fechaEntrega.enabledProperty().bind(model.entregarProperty());
		// Trasporte
		trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());
		trasporte.enabledProperty().bind(model.entregarProperty());
		trasporte.setValidator(model.getTrasporteValidator(), visualizer);

		initConceptos();

		// Accelerators need base.getScene(), and the scene is not attached yet while FXML
		// initialize runs, so this waits for the next pulse.
		Platform.runLater(() -> {
			createShortcuts();
			cliente.requestFocus();
		}); 

		initSearch();
		initOptions();

		// Save and generate each require their own permission key.
		base.getSaveButton().setPermiso(Permiso.PEDIDOS_GUARDAR.getPermiso());
		
		btnGenerar.setPermiso(Permiso.PEDIDOS_GENERAR.getPermiso());
		// Generate and preview stay disabled until the model's form validation reports valid.
		btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
		//Boton previo
		btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());
		imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
	}
	/*
	 * METODOS DE InitializePEDIDOS
	 * */
	private void createShortcuts(){
		// Metodo para los aceleradores. 
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN),
				() -> {
					ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
					dialog.showAndWait();
				});
		// In form mode Ctrl+N opens the last row; after abrirPopConcepto removes it, the index
		// equals the list size, so the dialog offers its continue button. In search mode it
		// switches to the form instead.
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN),
				() -> {
					if (!base.isModoBusqueda())
						abrirPopConcepto(model.getConceptos().size() - 1);
					else
						base.switchClick(new ActionEvent(base,null));
				});
		// Ctrl+P generates and Ctrl+G saves, and both do nothing while the search view is active.
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN),
				() -> {
					if (!base.isModoBusqueda())
						generarClick();
				});
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN),
				() -> {
					if (!base.isModoBusqueda()) {
						model.getSaveCommand().execute();
					}
				});

	}
	private void initShowButton() {
		// Show opens the first selected result as a full order, with totals recalculated from its
		// lines.
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		    		btnShow.disableProperty().bind(model.areSelected().not());
					btnShow.setOnAction(event -> {
						Pedido2TO mo = model.findEntidad(model.selectedItemesProperty().get(0));
						mo.recalcularTotalesBasePartidas();
						DialogPop<Pedido2TO> dialog = new DialogPop<>(mo, Scenes.PEDIDO_DETALLE, Configs.getInstance(),
								"Pedido"	);
						// Next and previous resolve a search result index to a full order only
						// when reached, starting at the selected row's index.
						dialog.showNextPrevButton(
								index -> model.findEntidad(model.getSearchResult().get(index)),
								model.selectedIndicesProperty().get(0),
								model.getSearchResult().size()
							);
						dialog.showAndWait();
					});
	}
	private void initOptions() {
		initShowButton();
		// The options menu stays disabled until a result is selected.
		btnOptions.disableProperty().bind(model.areSelected().not());
		
		// Single selection makes get(0) the only selected row in every handler below.
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaPedidoVO>) c ->{
			// Only the first change is read, and pure deselections are skipped. For example, a
			// BORRADOR result enables Terminar and Cancelar and disables Email and PDF, while an
			// AFECTADO result that is not invoiced enables Cancelar, PDF, Email, Surtir and
			// Ordenar.
			if (c.next() && !c.wasRemoved()) {
				//Terminar
				mnTerminar.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
				//Cancelar
				mnCancelar.bind(model.selectedItemesProperty().get(0),o->((o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)||o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO))&&!o.isFacturada()));
				//Abrir pdf
				mnPdf.bind(model.selectedItemesProperty().get(0),o->(o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)||o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)||o.getEstatus().equals(EstatusDocumentoAdmin.CERRADO)||o.getEstatus().equals(EstatusDocumentoAdmin.ASIGNADA)));
				//Enviar por correo
				mnEmail.bind(model.selectedItemesProperty().get(0),o->!o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
				//surtir pedido
				mnSurtir.bind(model.selectedItemesProperty().get(0),o->(o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)||o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)));
				//Ordenar pedido
				mnOrdenar.bind(model.selectedItemesProperty().get(0),o->(o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)||o.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL)));
				//Boton Duplicar
				mnDuplicar.bind(model.selectedItemesProperty().get(0), o -> (model.selectedItemesProperty().size() == 1));
			}
		});
	}	
	private void initSearch() {
		frazon.bindBidirectional(model.frazonSocialProperty());		
		fdescripcion.bindBidirectional(model.fdescripcionProperty());
		rangoCreacion.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
		// The enabled state of each date range is two-way bound to a model flag, so toggling the
		// range control updates that flag.
		rangoCreacion.enabledProperty().bindBidirectional(model.fcreacionProperty());
		rangoEntrega.bindBidirectional(model.feinicialProperty(), model.fefinalProperty());
		rangoEntrega.enabledProperty().bindBidirectional(model.fentregaProperty());	
		ffolio.bindBidirectional(model.ffolioProperty());
		fmoneda.bind(model.getMonedas(), model.fmonedaProperty(),MonedaTO::getmoneda);
		festatus.bind(model.getEstatuses(), model.festatusProperty(),EstatusDocumentoAdmin::getNombre);

		TableColumn foColumn = new ColumnBuilder("Folio", "folio")
				.width(100)
				.build();
		TableColumn rsColumn = new ColumnBuilder("Razón Social", "cliente")
				.width(350)
				.build();
		TableColumn fechaColumn = new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("Fecha")
				.getter(x -> x.getFecha().toString())
				.width(200)
				.build();
		// A null or empty folio shows as an empty cell, and so does the invoice column below.
		TableColumn  folioRemisionColumn = new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("# Remision")
				.getter(x -> (x.getFolioRemision() != null && !x.getFolioRemision().isEmpty()) ? x.getFolioRemision() : "")
				.width(150)
				.build();
		TableColumn  folioFacturaColumn= new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("# Factura")
				.getter(x -> (x.getFolioFactura() != null && !x.getFolioFactura().isEmpty()) ? x.getFolioFactura() : "")
				.width(150)
				.build();
		TableColumn totColumn = new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("Total")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()))
				.currecyComparator()
				.width(100)
				.build();
		TableColumn estColumn = new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("Estatus")
				.getter(x -> x.getEstatus().getNombre())
				.width(150)
				.build();
		TableColumn facColumn = new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("Facturado")
				.getter(x -> (x.isFacturada()?"Si":"No"))
				.width(100)
				.build();
		TableColumn vendColumn = new ColumnBuilder<ResultadoBusquedaPedidoVO, String>("Vendedor")
				.getter(ResultadoBusquedaPedidoVO::getVendedor)
				.width(150)
				.build();
		// Columns are added in this order, so the invoice and remission folios appear last, not in
		// the order they were declared.
		base.getResultados().getColumns().addAll(foColumn, rsColumn, fechaColumn,totColumn,estColumn,facColumn,vendColumn,folioFacturaColumn,folioRemisionColumn);

		base.getResultados().setRowFactory(null);
		disableDelete();
		disableEdit();
	}
	/*
	 * METODOS DE CONCEPTOS
	 * */
	private void abrirPopConcepto(int index) {
		// The row is taken out of the list before the dialog opens and put back at the slot being
		// edited afterwards, so the table does not show it twice while editing. If the dialog is
		// dismissed, the row being edited is reinserted, so no row is lost.
		PedidoPartidaTO item = model.getConceptos().get(index);
		model.eliminarConcepto(index);

		DialogPop<PedidoPartidaTO> dialog =  new DialogPop<>(item, Scenes.CONCEPTO_PEDIDOS, Configs.getInstance(),
				"Conceptos",
				x -> ((PedidoConceptosModel) x).load(
						this.model.getListaPrecioId(),
						this.model.incluirImpuestos(),
						this.model.getMoneda(),
						this.model.getTipoCambio()));
		// Lambdas need effectively final holders. continueIdx is the slot where the open item will
		// be reinserted, and current is the item open in the dialog.
		AtomicInteger continueIdx = new AtomicInteger(index);
		AtomicReference<PedidoPartidaTO> current = new AtomicReference<>(item);
		// This holds only when the last row was opened. Example: with 3 rows, index 2 leaves 2
		// rows after removal, and 2 == 2.
		if (index == model.getConceptos().size()) {
			dialog.showContinueButton(
					saved -> {
						// Continue puts the saved row at the current slot, moves one slot forward,
						// and takes the row there out as the dialog's next item.
						model.relacionarConcepto(saved, continueIdx.get());
						continueIdx.set(continueIdx.get() + 1);
						PedidoPartidaTO nuevo = model.getConceptos().get(continueIdx.get());
						model.eliminarConcepto(continueIdx.get());
						current.set(nuevo);
						return nuevo;
					}
			);
		}
		// Whatever the dialog returns, or the item currently open in it when it is cancelled, is
		// placed back at the index of the row last edited.
		model.relacionarConcepto(dialog.showAndWait().orElse(current.get()), continueIdx.get());
	}
	private void initConceptos() {
		// ACCIONES
		TableColumn cmd = TableViewHelper.generateEditColumn((o, integer) -> {abrirPopConcepto(integer); return o;});
		//Nombre CAMPOS
		TableColumn cantidadCol  = new ColumnBuilder("Cantidad", "Cantidad").width(100).build();
		TableColumn codCol 		= new ColumnBuilder<PedidoPartidaTO, String>("Código")
				.getter(x -> (x.getProducto() != null) ? x.getProducto().getCodigo() : "")
				.width(200)
				.build();
		TableColumn prodCol 	=  new ColumnBuilder("Producto", "descripcion").width(400).build();
		// Price and amount are blank for rows with no quantity; code and discount are blank for
		// rows with no product.
		TableColumn vuCol 		= new ColumnBuilder<PedidoPartidaTO, String>("Valor Unitario")
				.getter(x -> (x.getCantidad() != null) ? Formatter.MONEY_FORMAT.format(x.getPrecio()) : "")
				.width(100)
				.build();
		TableColumn imCol 		= new ColumnBuilder<PedidoPartidaTO, String>("Importe")
				.getter(x -> (x.getCantidad() != null) ? Formatter.MONEY_FORMAT.format(x.getMonto()) : "")
				.width(100)
				.build();
		TableColumn desCol		= new ColumnBuilder<PedidoPartidaTO, String>("Descuento")
				.getter(x -> (x.getProducto() != null) ? Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal()) : "")
				.width(100)
				.build();
		tvConceptos.getColumns().addAll(
				TableViewHelper.generateIndexColumn(tvConceptos),
				cmd,
				cantidadCol,
				codCol,
				prodCol,
				vuCol,
				desCol,
				imCol,
				TableViewHelper.generateButtonColumn(
						"Producción",
						FontAwesome.Glyph.PIE_CHART,
						(x,i)->x,
						"ventas:pedidos",
						key -> LoginService.getInstance()
								.autorize(key, SessionHelper.getEmpresa().getIdEmpresa(), "ventas:pedidos"),
						AutorizerButton.AutorizerType.SECRET_CODE),
				TableViewHelper.generaDeleteColumn((x, i) -> {
					// Only rows with a quantity above zero are removed; a row with quantity 0
					// stays.
					if (x.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
						model.eliminarConcepto(i);
					}
					return x;
				}, x->{
					// The second function is true exactly for rows whose quantity is null.
					return x.getCantidad() == null;
					})
		);
		// The SimpleListProperty wraps the model's own list, so adding or removing concepts in the
		// model shows in the table.
		tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<PedidoPartidaTO>(model.getConceptos()));
		// The form shows busy while a save, search, delete or cancel command is running.
		base.busyProperty().bind(model.getSaveCommand().runningProperty()
				.or(model.getSearchCommand().runningProperty())
				.or(model.getDeleteCommand().runningProperty())
				.or(model.getCancelarCommand().runningProperty()));
	}
	
	/*
	 * BOTONES
	 * */
	public void refDocumentoClick(ActionEvent actionEvent){
		// The dialog starts with no item and gets the same clients as this form. A chosen
		// reference goes to relacionarRelacionados, and focus returns to the client field either
		// way.
		DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null,Scenes.PEDIDO_REFERENCIAS,Configs.getInstance(), "Referenciar Cotizaciones");
		
		((PedidoReferenciasModel) dialog.getModel()).getClientes().addAll(this.model.getClientes());
		Optional<ReferenciaFacturacion> res = dialog.showAndWait();
		res.ifPresent(vos->model.relacionarRelacionados(vos));
		Platform.runLater(()-> cliente.requestFocus());
	}
	
	public void duplicarClick(){
		// Editing is switched off here, unlike terminarClick. The selected result is read before
		// the view switches, then the model fills the form from it.
		base.setEditing(false);
		ResultadoBusquedaPedidoVO pedidoAduplicar = model.selectedItemesProperty().get(0); 
		this.base.switchClick(new ActionEvent(base.getResultados(), null));
		model.duplicar(pedidoAduplicar);
	}
	public void abrirPdfClick(){
		Pedido2TO to = model.findEntidad(model.selectedItemesProperty().get(0));
		// The PDF is regenerated first, and the file is opened only when the service returns
		// resultado 1; any other result does nothing visible.
		ResultadoWS rw = ventasService.regeneraPdfPedido(to);
		if(rw.getResultado() == 1){
			try {
				FileHelper.openFile(Storage.getInstance().getAsFile(ventasService.getPedidoPdf(to)));
			} catch (StorageException e1) {
				// A storage failure while reading the PDF becomes an error notification, not an
				// exception.
				NotificationHelper.showErrorNotif("Pedido", "No se pudo abrir el pdf", null);
			}
		}
	}
	public void enviarEmailClick(){
		Pedido2TO to = model.findEntidad(model.selectedItemesProperty().get(0));
		// The order's client emails prefill the dialog, and mail is sent only to the list the user
		// confirms.
		List<String> emails = model.getEmails(to.getClienteId());
		DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(),
				"Enviar por correo");
		dialog.showAndWait().ifPresent(x->model.enviaEmail(to, x));
	}
	public void exportarClick(ActionEvent actionEvent) {
		model.getExportarCommand().execute();
	}
	public void terminarClick(){	
		// Editing mode and the row index are set before the entity loads, then the view switches
		// to the form.
		base.setEditing(true);
		model.setEditingIndex(model.selectedIndicesProperty().get(0));
		model.editEntidad(model.selectedItemesProperty().get(0));
		this.base.switchClick(new ActionEvent(base.getResultados(), null));
	}
	public void cancelarClick(){
		// The selected order is loaded into the model so the cancel command acts on it; there is
		// no confirmation step here.
		model.editEntidad(model.selectedItemesProperty().get(0));
		model.getCancelarCommand().execute();
	}
	public void surtirClick() {		
		// With single selection this warning appears only when nothing is selected.
		if (model.selectedItemesProperty().size() != 1) {
			NotificationHelper.showWarningNotif("Pedido", "Debe seleccionar un pedido para surtir", null);
			return;
		}
		
		Pedido2TO to = model.findEntidad(model.selectedItemesProperty().get(0));
		
		SurtirPedidoMO mo = new SurtirPedidoMO(to);
		DialogPop<SurtirPedidoMO> dialog = new DialogPop<>(mo, Scenes.SURTIR_PEDIDO, Configs.getInstance(),
				"Surtir pedido");
		
		// A confirmed dialog re-runs the search, so the results show the order's new state.
		dialog.showAndWait().ifPresent(c -> {
			model.getSearchCommand().execute();
		});		
	}	
	public void generarClick(){
		// The status is set before saving, so generate stores the order as AFECTADO through the
		// same save command as Ctrl+G.
		model.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		model.getSaveCommand().execute();		
	}	
	public void previaClick(ActionEvent actionEvent) {
		model.getVistaPreviaCommand().execute();
	
	}
	public void anexosClick(ActionEvent actionEvent) {
		// The anexos model gets the selected order's id, narrowed with intValue, and the PEDIDO
		// parent type, and its grid is loaded before the dialog opens.
		DialogPop<AnexoGenericoTO> dialog = new DialogPop<>(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS,
				Configs.getInstance(), "Anexos"
				);
		((AnexoGenericoPaneModel) dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdDocumento().intValue());
		((AnexoGenericoPaneModel) dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.PEDIDO);
		((AnexoGenericoPaneModel) dialog.getModel()).actualizarGrid();
		dialog.showAndWait();
	}
	public void ordenarClick(ActionEvent actionEvent) {
		// Same guard and refresh-on-confirm pattern as surtirClick, using the order dialog
		// instead.
		if (model.selectedItemesProperty().size() != 1) {
			NotificationHelper.showWarningNotif("Pedido", "Debe seleccionar un pedido para ordenar", null);
			return;
		}
		Pedido2TO to = model.findEntidad(model.selectedItemesProperty().get(0));		
		DialogPop<Pedido2TO> dialog = new DialogPop<>(to, Scenes.ORDENAR_PEDIDO, Configs.getInstance(),
				"Ordenar pedido");		
		dialog.showAndWait().ifPresent(c -> {
			model.getSearchCommand().execute();
		});
	}
}
