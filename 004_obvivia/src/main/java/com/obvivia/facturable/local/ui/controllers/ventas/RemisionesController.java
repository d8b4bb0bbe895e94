/*
 * A JavaFX controller for one screen that both captures new remisiones and searches existing ones,
 * built on FormController with RemisionesModel as its state and ResultadoBusquedaRemisionVO as the
 * search row type. initialize binds every form, footer and filter control to model properties,
 * then sets up the concepts table, the search results table and the options menu. Concept rows are
 * edited one at a time in a modal dialog that takes the row out of the model list and puts the
 * result back at the same index. The action handlers read the first selected search row and hand
 * the work to model commands or to IVentasService.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.converters.DireccionCargaCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.RemisionConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.RemisionReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.RemisionesModel;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class RemisionesController extends FormController<RemisionesModel, ResultadoBusquedaRemisionVO> {


	/**
	 * Autocomplete bound to model.clienteBaseProperty(); initialize attaches a callback that can
	 * reject blocked clients right after selection.
	 */
	@FXML private LabeledAutoComplete<ClienteBase> cliente;
	@FXML private LabeledChoice<MonedaTO> moneda;
	@FXML private LabeledText tc;
	@FXML private LabeledText referencia;
	@FXML private LabeledTextArea comentarios;
	@FXML private LabeledAutoComplete<DireccionCargaTO> direccion;
	@FXML private LabeledAutoComplete<Flete> flete;
	@FXML private LabeledAutoComplete<OperadorTO> operador;
	@FXML private LabeledAutoComplete<Trasporte> trasporte;
	@FXML private LabeledAutoComplete<VendedorTO> vendedor;
	/**
	 * Shown only while the model's vendedorCta has a non-empty full name, which it then displays.
	 */
	@FXML private LabeledLabel vendedorTitular;

	//FOOTER
	@FXML private Label importe;
	@FXML private Label descuento;
	@FXML private Label subtotal;
	@FXML private Label retenidos;
	@FXML private Label trasladados;
	@FXML private Label total;
	
	//BUSQUEDA
	@FXML private LabeledText frazon;
	@FXML private LabeledText fdescripcion;
	
	/**
	 * Status filter for the search; its options come from model.getEstatuses() and are labelled by
	 * getNombre.
	 */
	@FXML private LabeledChoice<EstatusDocumentoAdmin> festatus;
	@FXML private LabeledChoice<MonedaTO> fmoneda;
	@FXML private LabeledText ffolio;
	@FXML private LabeledDateRangePicker rangoCreacion;
    @FXML private LabeledDateRangePicker rangoEntrega;
	@FXML protected ShiroButton btnShow;
	
	@FXML private ShiroButton btnGenerar;
	@FXML private ShiroButton btnPrevio;
	
	@FXML protected ShiroButton btnExcel;
	@FXML protected MenuButton btnOptions;
	/**
	 * Option menu entries whose enabled state is re-bound in initOptions to a rule over the
	 * selected row's status.
	 */
	@FXML private DynamicMenuItem<ResultadoBusquedaRemisionVO> mnTerminar;
	public DynamicMenuItem<ResultadoBusquedaRemisionVO> mnEntregar;
	public DynamicMenuItem<ResultadoBusquedaRemisionVO> mnEmail;
	public DynamicMenuItem<ResultadoBusquedaRemisionVO> mnPdf;
	public DynamicMenuItem<ResultadoBusquedaRemisionVO> mnCancelar;
	public DynamicMenuItem<ResultadoBusquedaRemisionVO> mnDuplicar;
	public DynamicMenuItem<ResultadoBusquedaRemisionVO> mnAnexos;

	@FXML private CheckBox imprimir;
	/**
	 * Its items are the model's concept list itself, so model edits such as eliminarConcepto or
	 * subirConcepto show up in the table without copying.
	 */
	@FXML private FTableView<RemisionConceptoTO> tvConceptos;
	
	/**
	 * Looked up from BeanUtil when the controller is built; abrirPdfClick uses it to fetch and, on
	 * failure, regenerate the PDF.
	 */
	private  IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	
	public RemisionesController(){
		super(new RemisionesModel(), "mule", "remision" );
	}
	
	
	/**
	 * Runs super.initialize() first, because later steps use base and visualizer. After that the
	 * order is: form bindings, concepts table, deferred shortcuts, search setup, options setup,
	 * and the button and permission rules.
	 */
	@Override public void initialize() {
		super.initialize();
		
		CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteBaseProperty());
		cliente.setValidator(model.getClienteValidator(), visualizer);
		cliente.disableProperty().bind(model.clienteEditableProperty().not());
		// Runs after a client is picked. A blocked client is accepted with a warning if the
		// session has VENTAS_CLIENTE_BLOQUEADO; otherwise an error is shown and the client is
		// cleared from the model.
		cliente.setCallback( ()->{
			if(model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO) ){
				if(SessionHelper.hasPermiso(Permiso.VENTAS_CLIENTE_BLOQUEADO))
					NotificationHelper.showWarningNotif("Cliente bloqueado", "El cliente seleccionado esta bloqueado. Tiene permiso para remisionar", null);
				else{
					NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente seleccionado esta bloqueado. No hay permiso para remisionar", null);
					model.setClienteBase(null);
				}
			}
		}
		, true);
		
		// Each currency is labelled "[code] description", so a moneda "USD" with description
		// "Dólar" shows as "[USD] Dólar".
		moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
		
		// The exchange rate text is converted to and from a BigDecimal in the model.
		tc.bindBidirectional(model.tipoCambioProperty(), new BigDecimalConverter() );
		
		/*Direccion de entrega*/
		direccion.bind(model.getDireccionesEntrega(), model.direccionEntregaProperty(), new DireccionCargaCbxConverter(model.getDireccionesEntrega()),
				DireccionCargaCbxConverter.getComparator(), DireccionCargaCbxConverter.buildColumns() );
		
		/*Flete*/
		flete.bind(model.getFletes(),  model.fleteProperty(), 
				x -> String.format("[%s] %s", x.getClave(), x.getDescripcion()), CommonSelectors.buildFleteColumns(model.getZonas()));
		// After a flete is chosen, model.addFlete() applies it to the remisión.
		flete.setCallback(()-> model.addFlete());
		
		/*Operador*/
		operador.bind(model.getOperadores(), model.operadorProperty(), OperadorTO::getNombreCompleto, CommonSelectors.buildOperadorColumns());
		/*Trasporte*/
		trasporte.bind(model.getTrasportes(), model.trasporteProperty(), Catalogo::getNombre, CommonSelectors.buildTrasporteColumns());
		/*Footer*/
		importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter( Formatter.MONEY_FORMAT ) );
		// The footer totals are formatted with MONEY_FORMAT. They are bound both ways, but the
		// values come from the model's calculation.
		descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter( Formatter.MONEY_FORMAT) );
		subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter( Formatter.MONEY_FORMAT ) );
		trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter( Formatter.MONEY_FORMAT) );
		retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter( Formatter.MONEY_FORMAT ) );
		total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter( Formatter.MONEY_FORMAT ) );
		
		comentarios.bindBidirectional(model.comentariosProperty());
		referencia.bindBidirectional(model.referenciaProperty());
		// Referencia gets its own validator from the model, displayed through the shared
		// visualizer.
		referencia.setValidator(model.getReferenciaValidator(), visualizer, false);
		/*Vendedor*/
		vendedor.bind(model.getVendedores(), model.vendedorProperty(), VendedorTO::getNombreCompleto,CommonSelectors.buildVendedorColumns());
		// Vendedor can be changed only while the model marks it editable.
		vendedor.disableProperty().bind(model.vendedorEditableProperty().not());
		// The account's assigned seller shows as a read-only label next to the selectable vendedor
		// and is hidden when there is none or the name is empty.
		model.vendedorCtaProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && !newValue.getNombreCompleto().isEmpty()) {
				vendedorTitular.setVisible(true);
				vendedorTitular.setValue( model.vendedorCtaProperty().get().getNombreCompleto());
			} else
				vendedorTitular.setVisible(false);
		});
		
		/*Validaciones*/
		model.erroresValidacionProperty().addListener((observable, oldValue, newValue) ->{
			// The reference check (!=) means the popup opens only when the model swaps in a
			// different error list, not when the same list is changed in place; an empty list
			// shows nothing.
			if(newValue != null && newValue != oldValue )
				if(newValue.size() > 0){
					// The errors are copied into a new observable list, so the dialog does not
					// share the model's list.
					DialogPop<ObservableList<String>> dialog = new DialogPop(FXCollections.observableArrayList(model.getErroresValidacion()), 
											Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
					dialog.showAndWait();
				}
		});
			
		initConceptos();
		// Deferred with Platform.runLater because createShortcuts reads base.getScene(), and the
		// focus request needs the view to be displayed.
		Platform.runLater( ()-> {
			createShortcuts();
			cliente.requestFocus();
		});
		
		initSearch();
		initOptions();
		
		// Generar and vista previa stay disabled until the model's form validation is valid; the
		// save button is restricted by permission below instead.
		btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
		btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());
		
		base.getSaveButton().setPermiso(Permiso.REMISIONES_GUARDAR.getPermiso());
		btnGenerar.setPermiso(Permiso.REMISIONES_GENERAR.getPermiso());
		imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());		
	}
	
	/**
	 * Registers Ctrl+F1 for help and Ctrl+N, Ctrl+P and Ctrl+G for the concept dialog, generar and
	 * save. The last three check isModoBusqueda, so they act on the form only; in search mode
	 * Ctrl+N switches to the form instead.
	 */
	private void createShortcuts() {
		base.getScene().getAccelerators().put( new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN),
				() -> {
					ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
					dialog.showAndWait();
				});
		
		base.getScene().getAccelerators().put( new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN),
				() ->{
					// Opens the last row. After abrirPopConcepto removes it, the index equals the
					// list size, which turns on the dialog's continue button for entering several
					// concepts in a row.
					if(!base.isModoBusqueda())
						abrirPopConcepto(model.getConceptos().size()-1);
					else
						base.switchClick(new ActionEvent(base, null));
				});
		base.getScene().getAccelerators().put( new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN),
				() ->{
					if(!base.isModoBusqueda())
						generarClick();
				});
		base.getScene().getAccelerators().put( new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN),
				() ->{
					if(!base.isModoBusqueda())
						model.getSaveCommand().execute();
				});
	}
	
	/**
	 * The eye button opens a detail dialog for the first selected result. Its next/previous
	 * buttons load the entity for any index of the current search results, starting from the
	 * selected index.
	 */
	private void initShowButton() {
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		btnShow.disableProperty().bind(model.areSelected().not());
		btnShow.setOnAction( event ->{
			RemisionTO mo = model.findEntidad(model.selectedItemesProperty().get(0));
			DialogPop<RemisionTO> dialog = new DialogPop(mo, Scenes.REMISION_DETALLE, Configs.getInstance(), "Remisión");
			dialog.showNextPrevButton((index) ->{
				return model.findEntidad(model.getSearchResult().get(index));
			}, model.selectedIndicesProperty().get(0), model.getSearchResult().size());
			dialog.showAndWait();
		});
		
		
		btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
		// Export is disabled while the search result list is empty.
		btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
	}
	
	/**
	 * Runs the export only when the event came from the Excel button, so other controls sharing
	 * this handler do nothing.
	 */
	public void exportarDatos(ActionEvent actionEvent) {
		if( actionEvent.getTarget().equals( btnExcel ))
			model.getExportarCommand().execute();
	}
	
	/**
	 * Forces single selection on the results so every handler can rely on get(0) being the only
	 * selected row, and disables the options menu when nothing is selected.
	 */
	private void initOptions() {
		initShowButton();
		btnOptions.disableProperty().bind(model.areSelected().not());
		
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		
		model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaRemisionVO>) c -> {
			// Only the first change in the event is checked, and the menu items are re-bound only
			// when that change removed nothing. Each item is bound to a predicate over the
			// selected row's status.
			if(c.next()){
				if(!c.wasRemoved()){
					// Terminar is allowed only for BORRADOR. Cancelar is allowed for BORRADOR or
					// AFECTADO, and only if the remisión is not facturada; for example, an
					// AFECTADO one that is facturada cannot be cancelled.
					mnTerminar.bind( model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
					mnCancelar.bind( model.selectedItemesProperty().get(0), o -> (o.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR) ||
													o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) && !o.isFacturada());
					// PDF and anexos need AFECTADO or CERRADO; entregar needs exactly AFECTADO.
					mnPdf.bind( model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) ||
							o.getEstatus().equals(EstatusDocumentoAdmin.CERRADO));
					mnEntregar.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
					mnAnexos.bind(model.selectedItemesProperty().get(0), 
							o -> o.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) ||
                            o.getEstatus().equals(EstatusDocumentoAdmin.CERRADO));
				}
			}
		});
	}

	/**
	 * Binds the search filters. Each date range has an enabled flag tied to a model boolean, so a
	 * range applies only when switched on. It then builds the result columns.
	 */
	private void initSearch() {
		frazon.bindBidirectional(model.frazonSocialProperty());
		fdescripcion.bindBidirectional(model.fdescripcionProperty());
		
		rangoCreacion.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
		rangoCreacion.enabledProperty().bindBidirectional(model.fcreacionProperty());
        rangoEntrega.bindBidirectional(model.feinicialProperty(), model.fefinalProperty());
        rangoEntrega.enabledProperty().bindBidirectional(model.fentregaProperty());

		ffolio.bindBidirectional(model.ffolioProperty());
		
		fmoneda.bind(model.getMonedas(), model.fmonedaProperty(), MonedaTO::getmoneda );
		festatus.bind( model.getEstatuses(), model.festatusProperty(), EstatusDocumentoAdmin::getNombre );
		
		TableColumn foColumn = new ColumnBuilder("Folio", "folio").width(100).build();
		TableColumn rsColumn = new ColumnBuilder("Razón Social", "cliente").width(350).build();
		TableColumn fechaColumn = new ColumnBuilder<ResultadoBusquedaRemisionVO, String>("Fecha").getter(x -> x.getFecha().toString()).width((double)200).build();
        // A missing delivery date shows as an empty cell instead of failing on toString.
        TableColumn fechaEColumn = new ColumnBuilder<ResultadoBusquedaRemisionVO, String>("F. Entrega").getter(x -> x.getFechaEntrega() != null? x.getFechaEntrega().toString() : "").width((double)200).build();
		TableColumn totColumn = new ColumnBuilder<ResultadoBusquedaRemisionVO, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal()) ).width(100).build();
		TableColumn estColumn = new ColumnBuilder<ResultadoBusquedaRemisionVO, String>("Estatus").getter(x -> x.getEstatus().getNombre()).width(150).build();
		TableColumn facColumn = new ColumnBuilder<ResultadoBusquedaRemisionVO, String>("Facturado").getter(x -> x.isFacturada() ? "Si" : "No" ).width(150).build();
								
		base.getResultados().getColumns().addAll(foColumn, rsColumn, fechaColumn, fechaEColumn, totColumn, estColumn, facColumn);
		base.getResultados().setRowFactory(null);
		
		// Results can be neither deleted nor edited from the search table; changes go through the
		// option menu actions.
		disableDelete();
		disableEdit(); /*Las remisiones no pueden ser editadas*/
	}
	
	/**
	 * Removes the row from the model before opening the dialog, so the dialog edits a detached
	 * item. Its model is loaded with the current price list, currency and exchange rate, so prices
	 * follow the form's header values.
	 */
	private void abrirPopConcepto(int index) {
		RemisionConceptoTO item = model.getConceptos().get(index);
		model.eliminarConcepto(index);
		DialogPop<RemisionConceptoTO> dialog = new DialogPop<RemisionConceptoTO>(item, Scenes.CONCEPTO_REMISION, 
				Configs.getInstance(), "Conceptos", x -> ((RemisionConceptosModel) x).load(model.getListaPrecioId(), model.getMoneda(), model.getTipoCambio()));
		
		// Atomic holders let the continue lambda update the working index and current item, which
		// plain captured locals cannot do.
		AtomicInteger continueIdx = new AtomicInteger(index);
		AtomicReference<RemisionConceptoTO> actual = new AtomicReference<>(item);
		// Continue is offered only when the opened row was the last one. Each press stores the
		// saved concept at continueIdx, moves to the next index and takes that row out for
		// editing. Example: opened at index 2, the first continue saves at 2 and then edits index
		// 3.
		if( index == model.getConceptos().size() ) {
			dialog.showContinueButton( saved -> {
				model.relacionarConcepto(saved, continueIdx.get());
				continueIdx.set(continueIdx.get()+1);
				RemisionConceptoTO nuevo = model.getConceptos().get(continueIdx.get());
				model.eliminarConcepto(continueIdx.get());
				actual.set(nuevo);
				return nuevo;
			});
		}
		// The dialog edits the row after it has been removed, and this puts back the result at the
		// index of the row open in it. If the dialog is closed without a result, that row goes back,
		// so Escape restores it unchanged.
		model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()), continueIdx.get());
	
	}

	/**
	 * Builds the concepts table with edit, delete and move columns, and makes the screen busy
	 * while any of the save, search, delete, cancel or export commands is running.
	 */
	private void initConceptos(){

		TableColumn cmd = TableViewHelper.generateEditColumn( (o, integer) -> {
			abrirPopConcepto(integer);
			return o;
		});
		
		TableColumn cantidadCol = new ColumnBuilder<RemisionConceptoTO, String>("Cantidad", "Cantidad").width(100.0).build();
		TableColumn prodCol = new ColumnBuilder<RemisionConceptoTO, String>("Producto", "descripcion").width(400.0).build();
		// Valor unitario and importe stay blank for rows without a cantidad; the descuento column
		// is blank when there is no producto.
		TableColumn vuCol = new ColumnBuilder<RemisionConceptoTO, String>("Valor Unitario").getter(x -> {
			if(x.getCantidad() != null )
				return Formatter.MONEY_FORMAT.format(x.getPrecio());
			else
				return "";
		}).width(100.0).build();
		TableColumn imCol = new ColumnBuilder<RemisionConceptoTO, String>("Importe").getter(x -> {
			if(x.getCantidad() != null )
				return Formatter.MONEY_FORMAT.format(x.getMonto());
			else
				return "";
		}).width(100.0).build();
		
		TableColumn desCol = new ColumnBuilder<RemisionConceptoTO, String>("Descuento").getter(x -> {
			if(x.getProducto() != null )
				return Formatter.DECIMAL_FORMAT.format( x.getDescuentoTotal() );
			else
				return "";
		}).width(120.0).build();
		
		tvConceptos.getColumns().addAll(cmd, cantidadCol, prodCol,vuCol, desCol, imCol,
				TableViewHelper.generaDeleteColumn( (conceptoMO, index) -> {
					// A row is removed only if its cantidad is above zero. The second lambda flags
					// rows whose cantidad is null to the delete column helper.
					if(conceptoMO.getCantidad().compareTo(BigDecimal.ZERO)>0)
						model.eliminarConcepto(index);
					
					return conceptoMO;
				} , x -> x.getCantidad() == null),
				TableViewHelper.generateButtonColumn("Subir", FontAwesome.Glyph.ARROW_UP,
						(conceptoMO, index) ->{
							// subirConcepto and bajarConcepto reorder the model list, and the
							// table reflects the new order through the shared list.
							model.subirConcepto(index);
							return conceptoMO;
				}),
				TableViewHelper.generateButtonColumn("Bajar", FontAwesome.Glyph.ARROW_DOWN,
						(conceptoMO, index) ->{
							model.bajarConcepto(index);
							return conceptoMO;
				})
		);
	
		// The new SimpleListProperty wraps the model's own list, so the table's items and
		// model.getConceptos() are the same list.
		tvConceptos.itemsProperty().bindBidirectional( new SimpleListProperty<>(model.getConceptos()) );
		
		/*Deshabilita headers y pane si se esta consultando*/
		base.busyProperty().bind( model.getSaveCommand().runningProperty().or(model.getSearchCommand().runningProperty())
						.or(model.getDeleteCommand().runningProperty())
						.or(model.getCancelarCommand().runningProperty())
						.or(model.getExportarCommand().runningProperty())
				);
	}

	/**
	 * Copies the selected remisión into the form as a new document, then marks the base as editing
	 * and switches from results to the form.
	 */
	public void duplicarClick(){
		model.duplicar(model.selectedItemesProperty().get(0));
		base.setEditing(true);
		base.switchClick(new ActionEvent(base.getResultados(), null));
	}
	
	/**
	 * Opens the stored PDF. If Storage throws, it asks the service to regenerate it (a resultado
	 * of 1 means success) and tries once more; each failure shows its own error notification.
	 */
	public void abrirPdfClick(){
		try {
			FileHelper.openFile( Storage.getInstance().getAsFile( ventasService.getRemisionPdf( model.selectedItemesProperty().get(0).getIdDocumento().intValue()) ) );
		} catch (StorageException e) {
			ResultadoWS rw = ventasService.regeneraPdfRemision(model.findEntidad(model.selectedItemesProperty().get(0)));
			if(rw.getResultado() == 1){
				try{
					FileHelper.openFile(Storage.getInstance().getAsFile( 
							ventasService.getRemisionPdf(model.selectedItemesProperty().get(0).getIdDocumento().intValue() ) ));
				} catch (StorageException e1) {
					NotificationHelper.showErrorNotif("Remisión", "No se pudo abrir el pdf", null);
				}
			}	
			else
				NotificationHelper.showErrorNotif("Remisión", "No se pudo regenerar el pdf", null);
		}
	}
	
	/**
	 * Prefills the email dialog with the client's addresses. Only when the dialog returns a list
	 * is the full entity sent to those addresses.
	 */
	public void enviarEmailClick(){
		List<String> emails = model.getEmails(model.selectedItemesProperty().get(0).getIdCliente());
		DialogPop<List<String>> dialog = new DialogPop<List<String>>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
		
		dialog.showAndWait().ifPresent( x ->{
			model.enviaEmail(model.findEntidad(model.selectedItemesProperty().get(0)), x);
		});
	}
	
	/**
	 * Loads the selected draft into the form and records its index in the results, then switches
	 * to the form so it can be finished.
	 */
	public void terminarClick(){
		base.setEditing(true);
		model.setEditingIndex( model.selectedIndicesProperty().get(0));
		model.editEntidad(model.selectedItemesProperty().get(0));
		base.switchClick(new ActionEvent(base.getResultados(), null));
	}

	/**
	 * Asks whether to also cancel related pedidos. A default-button answer means yes; either way,
	 * the selected row is loaded into the model and the cancel command runs.
	 */
	public void cancelarClick(){
		Platform.runLater( () ->{
			DialogHelper.showConfirmDialog("Cancelar Pedidos Relacionados","Desea tambien cancelar los Pedidos relacionados ?", 
					result ->{
						model.setCancelarPedidosRelacionados(result.getButtonData().isDefaultButton());
						model.editEntidad(model.selectedItemesProperty().get(0));
						model.getCancelarCommand().execute();
					});
		});
	}

	/**
	 * The status is set to AFECTADO before saving, so the save command stores the remisión as
	 * generated rather than as a draft. Focus then returns to the client field for the next
	 * document.
	 */
	public void generarClick(){		
		model.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		model.getSaveCommand().execute();
		cliente.requestFocus();
	}
	
	/**
	 * The dialog starts with the model's current delivery date. Only if a date is confirmed are
	 * the date and the selected document id stored, and then the deliver command runs.
	 */
	public void entregarClick(){
		DialogPop<LocalDateTime> dialog = new DialogPop<LocalDateTime>(model.getEntrega(), Scenes.ENTREGA_REMISION, Configs.getInstance(), "Entrega");
		Optional<LocalDateTime> res = dialog.showAndWait();
		res.ifPresent( x ->{
			model.setEntrega(x);
			model.setIdDoc( model.selectedItemesProperty().get(0).getIdDocumento() );
			model.getEntregarCommand().execute();
		});
	}

	/**
	 * The references dialog gets a copy of the form's client list. A returned
	 * ReferenciaFacturacion is related to the current remisión, and focus returns to the client
	 * field afterwards.
	 */
	public void refDocumentoClick(ActionEvent actionEvent) {
		DialogPop<ReferenciaFacturacion> dialog = new DialogPop<ReferenciaFacturacion>(null, Scenes.REMISION_REFERENCIAS, Configs.getInstance(), "Referenciar Pedidos");
		
		((RemisionReferenciasModel)dialog.getModel()).getClientes().addAll(model.getClientes());
		
		Optional<ReferenciaFacturacion> res =  dialog.showAndWait();
		res.ifPresent( vos -> {
			model.relacionarRelacionados(vos);
		});
		
		Platform.runLater(()-> cliente.requestFocus());
	}
	
	public void previaClick(ActionEvent actionEvent) {
		model.getVistaPreviaCommand().execute();
	}
	
	/**
	 * The anexos pane needs the selected document id and parent type set before actualizarGrid
	 * loads its rows. The parent type given here is FACTURA.
	 */
	public void anexosClick(ActionEvent actionEvent) {
		DialogPop<AnexoGenericoTO> dialog = new DialogPop<>( new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS, Configs.getInstance(), "Anexos");
		((AnexoGenericoPaneModel)dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdDocumento().intValue());
		((AnexoGenericoPaneModel)dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.FACTURA);
		
		((AnexoGenericoPaneModel)dialog.getModel()).actualizarGrid();
		
		dialog.showAndWait();
	}
}
