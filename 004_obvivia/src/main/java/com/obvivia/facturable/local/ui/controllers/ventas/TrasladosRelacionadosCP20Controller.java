/*
 * Drives the capture and search screen for transfer invoices that carry a transport complement,
 * binding the client, tax regime, CFDI use and series pickers and a cargo table to a shared model,
 * and enabling per-status actions on search results. Edits to concepts, cargo, locations,
 * transport figures, the complement and related CFDIs each go through a modal DialogPop seeded
 * from the model; the confirmed result is written back into the model, and dismissing usually
 * leaves it unchanged. initialize wires every binding and subscribes to the "ERROR_VALIDACION"
 * notification, and the handler from onClose unsubscribes it. Result-menu handlers all act on the
 * first selected search row.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogInitPop;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ShortcutsDialog;
import com.obvivia.facturable.local.ui.helpers.ClienteHelper;
import com.obvivia.facturable.local.ui.models.compartido.AnexoGenericoPaneModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaReferenciasModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasladoConceptosModel;
import com.obvivia.facturable.local.ui.models.ventas.TrasladosRelacionadosCP20Model;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionesCP20Model;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields such as model, base, visualizer, btnShow, btnPrevio and btnOptions are used here without
 * being declared in this class, so they come from ComprobanteController.
 */
public class TrasladosRelacionadosCP20Controller extends ComprobanteController<TrasladosRelacionadosCP20Model>{

	private static final Logger logger = LoggerFactory.getLogger(TrasladosRelacionadosCP20Controller.class);
	
	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;
	@FXML
	private LabeledChoice<RegimenFiscalTO> regimenEmpresa;
	@FXML
	private LabeledChoice<RegimenFiscalTO> regimenCliente;
	@FXML
	private LabeledChoice<UsoCfdTO> uso;
	@FXML
	private LabeledChoice<FolioTO> serie;
	@FXML
	private LabeledText fserie;
	@FXML
	private ShiroButton btnGenerar;
	@FXML
	private Button btnGlobal;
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
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAcuse;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnRegeneraPdf;
	@FXML
	private DynamicMenuItem<ResultadoBusquedaComprobanteVO> mnAnexos;
	
	@FXML
	private Button tabComplemento;
	@FXML
	private Button tabUbicaciones;
	@FXML
	private Button tabFiguras;
	
	@FXML
	protected ShiroButton btnZip;
	@FXML
	protected ShiroButton btnExcel;
	
	/**
	 * Kept in a field because only a WeakNotificationObserver wrapper is handed to the
	 * notification center; without this strong reference the lambda could be garbage collected and
	 * validation errors would stop appearing. onClose passes this same reference to unsubscribe.
	 */
	private NotificationObserver errorValidacionFoundObserver;
	private TableColumn ieduCol;

	/**
	 * Shows the model's cargo list; rows are edited through abrirPopCarga rather than in place.
	 */
	@FXML
	private FTableView<MercanciaVO> tvCargas;
	
	public TrasladosRelacionadosCP20Controller(){
		super(new TrasladosRelacionadosCP20Model(),"mule","factura");
	}
	
	/**
	 * Calls the superclass setup first, then wires the form controls, the cargo table, the
	 * validation-error dialog, the search filters and the result menus, in that order.
	 */
	@Override
	public void initialize() {
		super.initialize();
		// Suggestions come from the model's client list, and the picked client is written into
		// clienteBaseProperty.
		CommonSelectors.configureClientesFacturacionAutocomplete(cliente,model.getClientes(), model.clienteBaseProperty());
		cliente.setValidator(model.getClienteValidator(),visualizer);
		cliente.disableProperty().bind(model.clienteEditableProperty().not());
		// After a client is chosen, a blocked one is rejected with an error notification and the
		// selection is reset to null, so a blocked client never stays on the form.
		cliente.setCallback(()->{
			if(model.getClienteBase().getBloqueado().equals(TipoBloqueo.BLOQUEADO)){
				NotificationHelper.showErrorNotif("Cliente bloqueado", "Seleccione un cliente no bloqueado", null);
				model.setClienteBase(null);
			}
		},true);
		cliente.setContextOptions(ClienteHelper.createAgregarClienteMenu(model.getClientes(),model.clienteBaseProperty()));
		
		// Both regime pickers label each option as "[name] description" using the regime's nombre
		// and descripcion.
		regimenEmpresa.bind(model.getRegimenes(), model.regimenEmpresaProperty(),x->String.format("[%s] %s",x.getNombre(),x.getDescripcion()));
		regimenEmpresa.setValidator(model.getRegimenEmpresaValidator(), visualizer);
		regimenCliente.bind(model.getRegimenesCliente(), model.regimenClienteProperty(),x->String.format("[%s] %s",x.getNombre(),x.getDescripcion()));
		regimenCliente.setValidator(model.getRegimenClienteValidator(), visualizer);
		
		uso.bind(model.getUsos(),model.usoProperty(),x->String.format("[%s] %s",x.getUsoCFDI(),x.getDescripcion()));
		uso.setValidator(model.getUsoValidator(),visualizer);
		
		// Series are listed by their series code only.
		serie.bind(model.getSeries(), model.serieProperty(),FolioTO::getserie);
		
		model.regimenEmpresaProperty().addListener((observable, oldValue, newValue) -> {
		});
		
		initCargas();
		
		// Keeps the save button above any overlapping controls in the base layout.
		base.getSaveButton().toFront();
		// Generate and preview stay disabled while the model's form validation reports invalid, so
		// neither can start on an incomplete form.
		this.btnGenerar.disableProperty().bind(model.formValidation().validProperty().not());
		this.btnPrevio.disableProperty().bind(model.formValidation().validProperty().not());
		// Deferred with runLater so focus is requested after the current setup pass has finished.
		Platform.runLater(()-> cliente.requestFocus());
		
		// The first notification payload is expected to be the list of validation messages; the
		// dialog is opened through runLater so it runs on the JavaFX application thread whichever
		// thread published the notification.
		this.errorValidacionFoundObserver = (s,errors)->{
			final ObservableList<String> errores =  (ObservableList<String>)errors[0];
			Platform.runLater(()->{
				DialogPop<ObservableList<String>> view = new DialogPop<>(errores, Scenes.FACTURA_ERRORES_VALIDACION, Configs.getInstance(), "Validaciones");
		        view.showAndWait();
			});
		};
		MvvmFX.getNotificationCenter().subscribe("ERROR_VALIDACION", new WeakNotificationObserver(errorValidacionFoundObserver));
		// initSearch adds the series filter binding on top of the inherited search setup;
		// initOptions then configures the result selection and menus.
		initSearch();
		
		initOptions();
		
	}

	
	private void createShortcuts(){
		/*accelerator F1 shows help dialog*/
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN),()->{
			final ShortcutsDialog dialog = new ShortcutsDialog(base.getScene());
			dialog.showAndWait();
		});
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN),()->{
			if(!base.isModoBusqueda()){
				abrirPopConcepto(model.getConceptos().size()-1);
			}else{
				base.switchClick(new ActionEvent(base,null));
			}
		});
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN),()->{
			if(!base.isModoBusqueda()){
				validaClick(new ActionEvent(base,null));
			}
		});
		base.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.G, KeyCombination.CONTROL_DOWN),()->{
			if(!base.isModoBusqueda()){
				model.getSaveCommand().execute();
			}
		});
	}	
	
	/**
	 * The show button opens the detail of the first selected result, with next and previous
	 * navigation over the whole result list starting at the selected index. Incomplete documents
	 * are refused with a warning instead.
	 */
	private void initShowButton() {
		btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
		btnShow.disableProperty().bind(model.areSelected().not());
		btnShow.setOnAction(event->{
			if(model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumento.INCOMPLETA)){
				NotificationHelper.showWarningNotif("Visualización", "No se puden visualizar facturas incompletas", null);
				return;
			}
			final CfdTO mo = model.showEntidad(model.selectedItemesProperty().get(0));
			final DialogPop<CfdTO> dialog = new DialogPop<>(mo, Scenes.FACTURA_DETALLE, Configs.getInstance(), "Comprobante");
			dialog.showNextPrevButton((index)->model.showEntidad(model.getSearchResult().get(index)), model.selectedIndicesProperty().get(0), model.getSearchResult().size());
			dialog.showAndWait();
		});
		btnZip.setGraphic(Glyph.create("FontAwesome|FILE_ZIP_ALT").color(Color.WHITE));
		// Zip and Excel export both stay disabled while the search result list is empty.
		btnZip.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
		btnZip.setOnAction(ev->model.getZipCommand().execute());
		
		btnExcel.setGraphic(Glyph.create("FontAwesome|FILE_EXCEL_ALT").color(Color.WHITE));
		btnExcel.disableProperty().bind(Bindings.size(model.getSearchResult()).lessThanOrEqualTo(0));
		btnExcel.setOnAction(ev->model.getExportarCommand().execute());
	}
	
	/**
	 * Single selection means index 0 of the selected items is the only selected row, which every
	 * menu handler below relies on.
	 */
	private void initOptions() {
		initShowButton();
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		btnOptions.disableProperty().bind(model.areSelected().not());
		// Only the first change in each event is examined, and changes that removed items are
		// skipped, so get(0) is read after an addition. Each menu item is then rebound to the
		// newly selected result with a predicate on its status.
		model.selectedItemesProperty().addListener((ListChangeListener<ResultadoBusquedaComprobanteVO>) c->{
			if(c.next() && !c.wasRemoved()){
				// Finish applies only to INCOMPLETA documents; cancel applies to INCOMPLETA or
				// PENDIENTE.
				mnTerminar.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.INCOMPLETA));
				mnCancelar.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.INCOMPLETA)||o.getEstatus().equals(EstatusDocumento.PENDIENTE));
				// PDF, regenerate PDF, XML and attachments share the same five statuses:
				// PENDIENTE, PAGADA, PARCIAL, CANCELADA and RECUPERADA.
				mnPdf.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.PENDIENTE)||o.getEstatus().equals(EstatusDocumento.PAGADA)||o.getEstatus().equals(EstatusDocumento.PARCIAL)
						||o.getEstatus().equals(EstatusDocumento.CANCELADA)||o.getEstatus().equals(EstatusDocumento.RECUPERADA));
				mnRegeneraPdf.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.PENDIENTE)||o.getEstatus().equals(EstatusDocumento.PAGADA)||o.getEstatus().equals(EstatusDocumento.PARCIAL)
						||o.getEstatus().equals(EstatusDocumento.CANCELADA)||o.getEstatus().equals(EstatusDocumento.RECUPERADA));
				mnXml.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.PENDIENTE)||o.getEstatus().equals(EstatusDocumento.PAGADA)||o.getEstatus().equals(EstatusDocumento.PARCIAL)
						||o.getEstatus().equals(EstatusDocumento.CANCELADA)||o.getEstatus().equals(EstatusDocumento.RECUPERADA));
				// The stamping-error view applies to ERROR_AL_GENERAR or PROBLEMA_TIMBRADO, the
				// SAT status check only to PROCESO_CANCELACION, and the acknowledgement only to
				// CANCELADA.
				mnError.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.ERROR_AL_GENERAR)||o.getEstatus().equals(EstatusDocumento.PROBLEMA_TIMBRADO));
				mnEstatusSAT.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.PROCESO_CANCELACION));
				mnAcuse.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.CANCELADA));
				mnAnexos.bind(model.selectedItemesProperty().get(0),o->o.getEstatus().equals(EstatusDocumento.PENDIENTE)||o.getEstatus().equals(EstatusDocumento.PAGADA)||o.getEstatus().equals(EstatusDocumento.PARCIAL)
						||o.getEstatus().equals(EstatusDocumento.CANCELADA)||o.getEstatus().equals(EstatusDocumento.RECUPERADA));
			}
		});
	}

	
	@Override
	protected void initSearch() {
		super.initSearch();
		fserie.bindBidirectional(model.fserieProperty());
	}

	
	/**
	 * The concept is taken out of the list while its dialog is open and put back through
	 * relacionarConcepto. If the dialog is dismissed, the item open in it is put back instead.
	 */
	@Override
	protected void abrirPopConcepto(int index) {
		final ConceptoCapturaVO item = model.getConceptos().get(index);
		model.eliminarConcepto(index);
		AtomicReference<ConceptoCapturaVO> actual = new AtomicReference<>(item);
		// The initializer loads the dialog's model with the product catalogue and price list
		// before it is shown; currency and exchange rate are copied in afterwards.
		DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item, Scenes.CONCEPTO_TRASLADO, Configs.getInstance(),  "Conceptos",x->((TrasladoConceptosModel)x).load(model.getProductos(),model.getListaPrecioId()));		
		((TrasladoConceptosModel)dialog.getModel()).setMoneda(model.getMoneda());
		((TrasladoConceptosModel)dialog.getModel()).setTipoCambio(model.getTipoCambio());
		// The index is compared after the removal, so this holds when the last concept was opened
		// or when the first of two was opened. Example: with 3 concepts, opening index 2 leaves
		// size 2, and 2 == 2 shows the continue button.
		if((index==0 && model.getConceptos().size()==1) || index == model.getConceptos().size()){
			AtomicInteger continueIdx = new AtomicInteger(index);
			// Each continue hands the saved concept back to the model, advances one position,
			// pulls the concept there out of the list for the dialog, and records it in actual, so
			// a later dismiss restores that concept rather than the first one.
			dialog.showContinueButton(saved -> {
				model.relacionarConcepto(saved);
				continueIdx.set(continueIdx.get() + 1);
				final ConceptoCapturaVO nuevo = model.getConceptos().get(continueIdx.get());
				model.eliminarConcepto(continueIdx.get());
				actual.set(nuevo);
				return nuevo;
			});
		}
		// Whichever concept the dialog returns, or the one it held if dismissed, goes back through
		// relacionarConcepto, so the removal at the start never loses a concept.
		model.relacionarConcepto(dialog.showAndWait().orElse(actual.get()));
	}
	
	
	/**
	 * Builds the cargo table columns, binds the table to the model's cargo list, and binds the
	 * busy indicator to the model's running commands.
	 */
	private void initCargas() {
		// The edit column opens the cargo dialog for the clicked row; its second argument is the
		// negation of conceptosEditable.
		TableColumn cmd = TableViewHelper.generateEditColumn((o,index)->{
			abrirPopCarga(index);
			return o;
		},model.conceptosEditablesProperty().not());
		
		// Null quantities show as an empty cell instead of being formatted.
		TableColumn cantidadCol = new ColumnBuilder<MercanciaVO, String>("Cantidad").getter(x->{
			if(x.getCantidad()!=null){
				return Formatter.DECIMAL_FORMAT.format(x.getCantidad());
			}
			return "";	
		}).width(100).build();
		
		TableColumn umCol = new ColumnBuilder("Unidad","unidad").width(100).build();
		TableColumn prodCol = new ColumnBuilder("Contenido","descripcion").width(300).build();
		// The column holds the weight in kilograms, with an empty cell when it is null.
		TableColumn vuCol = new ColumnBuilder<MercanciaVO, String>("Peso").getter(x->{
			if(x.getPesoEnKg()!=null){
				return Formatter.DECIMAL_FORMAT.format(x.getPesoEnKg());
			}
			return "";
		}).width(100).build();
		
		TableColumn claveCol = new ColumnBuilder("BienesTransp","bienesTransp").width(100).build();

		// The delete action removes a row only when its cantidad is above zero, and returns the
		// row either way; the second predicate passed in tests for a null cantidad.
		tvCargas.getColumns().addAll(cmd,cantidadCol,umCol,prodCol,vuCol,claveCol,
				TableViewHelper.generaDeleteColumn((cargaTO, index) -> {
					if(cargaTO.getCantidad().doubleValue()>0d){
						model.eliminarCarga(index);
					}
					return cargaTO;
				},x->x.getCantidad()==null));
		
		// Wrapping the model's list in a SimpleListProperty makes the table display that same
		// list, so additions and removals in the model show up directly.
		tvCargas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCargas()));
		
		// The busy indicator stays on while any of save, search, delete, preview, zip, export or
		// acknowledgement is running, or while the model is validating.
		base.busyProperty().bind(model.getSaveCommand().runningProperty().or(model.getSearchCommand().runningProperty())
				.or(model.getDeleteCommand().runningProperty()).or(model.getVistaPreviaCommand().runningProperty())
				.or(model.validatingProperty()).or(model.getZipCommand().runningProperty()).or(model.getExportarCommand().runningProperty())
				.or(model.getAcuseCommand().runningProperty()));				
	}
	

	/**
	 * Runs the model's preview command.
	 */
	public void previaClick(ActionEvent actionEvent) {
		model.getVistaPreviaCommand().execute();
	}

	/**
	 * Refuses to start validation while a previous run is still going and warns the user instead.
	 */
	public void validaClick(ActionEvent actionEvent) {
		if(model.getValidarCommand().isNotRunning()){
			model.getValidarCommand().execute();
		}else{
			NotificationHelper.showWarningNotif("Facturación", "La factura anterior no ha terminado de ejecutar", null);	
		}
	}

	/**
	 * The references dialog starts empty and receives a copy of the client list; a confirmed
	 * reference goes to relacionarRelacionados, and focus returns to the client field either way.
	 */
	public void refDocumentoClick(ActionEvent actionEvent) {
		DialogPop<ReferenciaFacturacion> dialog = new DialogPop<>(null, Scenes.FACTURA_REFERENCIAS, Configs.getInstance(), "Referencias");
		((FacturaReferenciasModel)dialog.getModel()).getClientes().addAll(model.getClientes());
		Optional<ReferenciaFacturacion> res = dialog.showAndWait();
		res.ifPresent(vos->model.relacionarRelacionados(vos));				
		Platform.runLater(()-> cliente.requestFocus());
	}

	/**
	 * Copies the selected document into the form, turns editing on, and switches the base view the
	 * same way terminarClick does.
	 */
	public void duplicarClick(ActionEvent actionEvent) {
		model.duplicarFactura(model.selectedItemesProperty().get(0));
		base.setEditing(true);
		base.switchClick(new ActionEvent(base.getResultados(),null));
	}

	public void regeneraPdfClick() {
		model.regeneraPdf(model.selectedItemesProperty().get(0));
	}

	public void abrirPdfClick() {
		model.abrirPdf(model.selectedItemesProperty().get(0));
	}

	/**
	 * The XML is fetched from the FILES repository of the current database session under the
	 * document's file name plus ".xml"; a storage failure is logged and reported instead of
	 * opening anything.
	 */
	public void abrirXmlClick() {
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(),Repository.FILES).setFileName(model.selectedItemesProperty().get(0).getFileName()+".xml")));
		} catch (StorageException e) {
			logger.error(e.getMessage(),e);
			NotificationHelper.showErrorNotif("Facturación",  "No se pudo abrir el xml", null);
		}
	}

	/**
	 * The recipient list is looked up by document id, edited in the dialog, and mail is sent only
	 * if the dialog is confirmed.
	 */
	public void enviarEmailClick() {
		final int docId = model.selectedItemesProperty().get(0).getIdDocumento();
		final List<String> emails = model.getEmails(docId);
		DialogPop<List<String>> dialog = new DialogPop<>(emails, Scenes.ENVIO_EMAIL, Configs.getInstance(), "Enviar por correo");
		dialog.showAndWait().ifPresent(x->model.enviaEmail(docId,x));
	}

	/**
	 * The editing index is set before editEntidad loads the selected document, then totals are
	 * recomputed before the view switches to the form.
	 */
	public void terminarClick(ActionEvent actionEvent) {
		base.setEditing(true);
		model.setEditingIndex(model.selectedIndicesProperty().get(0));
		model.editEntidad(model.selectedItemesProperty().get(0));
		model.refrescaTotales();
		base.switchClick(new ActionEvent(base.getResultados(),null));
	}

	/**
	 * The waiting time is measured from the document's emission date to now; below 15 whole
	 * minutes only an error is shown. toMinutes truncates, so 14 minutes 59 seconds counts as 14
	 * and is still refused.
	 */
	public void cancelarClick(ActionEvent actionEvent) {
		final String title = String.format("Cancelacion de factura %s del cliente: %s",model.selectedItemesProperty().get(0).getFolio(),model.selectedItemesProperty().get(0).getRazonSocialCliente());
		Duration duration = Duration.between(model.selectedItemesProperty().get(0).getFecha(), LocalDateTime.now());
		if(duration.toMinutes()<15){
			Platform.runLater(()-> NotificationHelper.showErrorNotif("Facturación", "Deben pasar al menos 2 horas para la cancelación del comprobante a partir de la fecha de emisión", null));
		}else{
			final DialogPop<ResultadoBusquedaComprobanteVO> dialog = new DialogPop<>(model.selectedItemesProperty().get(0), Scenes.FACTURA_CANCELACION, Configs.getInstance(), title);
			dialog.showAndWait();	
		}	
	}

	/**
	 * The dialog is given the comprobante id to look up the stamping error.
	 */
	public void consultaError(ActionEvent actionEvent) {
		DialogPop<Integer> dialog = new DialogPop<>(model.selectedItemesProperty().get(0).getIdComprobante(), Scenes.FACTURA_ERRORES_TIMBRADO, Configs.getInstance(), "Error de timbrado");
		dialog.showAndWait();
	}

	public void estatusSat(ActionEvent actionEvent) {
		model.validarEstatusSAT(model.selectedItemesProperty().get(0));
	}
	
	/**
	 * The query entity marks the origin as DIARIO_FACTURACION, puts the document id into
	 * idPagoMultiple and the comprobante id into idOrigen before the dialog lists the related
	 * entries.
	 */
	public void polizasClick(ActionEvent actionEvent) {
		ResultadoBusquedaPolizaContableVO entidad = new ResultadoBusquedaPolizaContableVO();
		entidad.setOrigenPoliza(TipoPoliza.DIARIO_FACTURACION.getId());
		entidad.setIdPagoMultiple(model.selectedItemesProperty().get(0).getIdDocumento());
		entidad.setIdOrigen(model.selectedItemesProperty().get(0).getIdComprobante());
		DialogPop<ResultadoBusquedaPolizaContableVO> dialog = new DialogPop<>(entidad, Scenes.POLIZAS_RELACIONADAS, Configs.getInstance(), "Polizas Relacionadas");
		dialog.showAndWait();
	}

	
	/**
	 * Returns a handler for the window's close event; it must be installed by whoever opens the
	 * window, or the validation observer stays subscribed.
	 */
	public EventHandler<WindowEvent> onClose() {
		return e->{
			MvvmFX.getNotificationCenter().unsubscribe(this.errorValidacionFoundObserver);
		};
	}
	
	/**
	 * The row is removed before the dialog opens and the result, or the original if dismissed, is
	 * appended at the end, so an edited row moves last. Example: editing row 0 of 3 returns it
	 * after the other two, then agregarCargaVacia runs.
	 */
	public void abrirPopCarga(int index) {
		final MercanciaVO item = model.getCargas().get(index);
		model.eliminarCarga(index);
		DialogPop<MercanciaVO> dialog = new DialogPop<>(item, Scenes.CARTAPORTE_CP20_CARGA, Configs.getInstance(),  "Conceptos");
		model.getCargas().add(dialog.showAndWait().orElse(item));
		model.agregarCargaVacia();
	}
	
	
	/**
	 * Runs the model's acknowledgement command.
	 */
	public void acuseClick(ActionEvent actionEvent) {
		model.getAcuseCommand().execute();
	}
	
	
	/**
	 * The attachments model is given the comprobante id and the FACTURA parent type, and its grid
	 * is refreshed before the dialog shows.
	 */
	public void anexosClick(ActionEvent actionEvent) {
		DialogPop<AnexoGenericoTO> dialog = new DialogPop<>(new AnexoGenericoTO(), Scenes.ANEXOS_GENERICOS, Configs.getInstance(), "Anexos");
		((AnexoGenericoPaneModel)dialog.getModel()).setDocumentoId(model.selectedItemesProperty().get(0).getIdComprobante());	
		((AnexoGenericoPaneModel)dialog.getModel()).setTipoPadre(TipoPadreAnexoGenerico.FACTURA);
		((AnexoGenericoPaneModel)dialog.getModel()).actualizarGrid();
		dialog.showAndWait();
	}
	
		
	/**
	 * The dialog starts from the model's current complement, which is replaced only when the
	 * dialog is confirmed.
	 */
	public void complementoClick(ActionEvent event) {
		DialogPop<CartaPorte31ComplementoVO> dialog = new DialogPop<>(model.getComplementoCP(), Scenes.COMPLEMENTO_CP20, Configs.getInstance(), "Complemento CP31");
		Optional<CartaPorte31ComplementoVO> res = dialog.showAndWait();
		res.ifPresent(x->model.setComplementoCP(x));
	}
	
	
	/**
	 * The initializer passes the model's client to the locations dialog. On confirm the existing
	 * list is cleared and refilled, so the same list object stays bound to the model.
	 */
	public void ubicacionesClick(ActionEvent event) {
		DialogPop<ObservableList<UbicacionVO>> dialog = new DialogPop<ObservableList<UbicacionVO>>(model.getUbicaciones(), Scenes.UBICACIONES_CP20, Configs.getInstance(), "Ubicaciones",
				x->((UbicacionesCP20Model)x).setCliente(model.getClienteCP()));
		Optional<ObservableList<UbicacionVO>> res = dialog.showAndWait();
		res.ifPresent(x->{
			model.getUbicaciones().clear();
			model.getUbicaciones().addAll(x);
		});
	}
	
	/**
	 * Transport figures follow the same pattern: on confirm the model's list contents are replaced
	 * in place.
	 */
	public void figurasClick(ActionEvent event) {
		DialogPop<ObservableList<OperadorTO>> dialog = new DialogPop<ObservableList<OperadorTO>>(model.getFiguras(), Scenes.FIGURAS_TRANSPORTE_CP20, Configs.getInstance(), "Figuras de Transporte");
		Optional<ObservableList<OperadorTO>> res = dialog.showAndWait();
		res.ifPresent(x->{
			model.getFiguras().clear();
			model.getFiguras().addAll(x);
		});
	}
	
	
	/**
	 * Only the substitution and advance-payment relation types open the search. Any other type, or
	 * none at all, does nothing, and so does a missing client, since its name and id are read.
	 */
	public void relacionarCfdi(ActionEvent actionEvent) {
		// Starts empty and is set inside the matching branch, giving one of the two search titles.
		String title = "";
		if(model.getClienteBase()!=null && ((model.getTipoRelacion()!=null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)) || (model.getTipoRelacion()!=null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS)))){
			if(model.getTipoRelacion()!=null && model.getTipoRelacion().equals(TiposRelacionCfdi.SUSTITUCION)){
				title = String.format("Cancelaciones del cliente: %s",model.getClienteBase().getRazonSocial());
			}else if(model.getTipoRelacion()!=null && model.getTipoRelacion().equals(TiposRelacionCfdi.ANTICIPOS)){
				title = String.format("Anticipos del cliente: %s",model.getClienteBase().getRazonSocial());
			}
			// The search is restricted to the chosen relation type, the current client and the
			// FACTURA_CFDI_40 document type.
			final CfdiRelacionado params = new CfdiRelacionado();
			params.setTipo(model.getTipoRelacion());
			params.setClienteId(model.getClienteBase().getIdCliente());
			params.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
			// The dialog starts from the current related list; a confirmed result replaces the
			// whole list, while a dismiss keeps it.
			DialogInitPop<List<CfdiRelacionado>, CfdiRelacionado> dialog = new DialogInitPop<>(model.getCfdiRelacionados(), Scenes.BUSQUEDA_CFDIS_RELACIONADOS, Configs.getInstance(), title, params);
			Optional<List<CfdiRelacionado>> result = dialog.showAndWait();
			result.ifPresent(cfdiRelacionados->{
				model.getCfdiRelacionados().clear();				
				model.getCfdiRelacionados().addAll(cfdiRelacionados);
			});
		}
	}
	
	/**
	 * Requires a relation type and a client. The UUID entered is appended as a related document for the current
	 * client without a search, so repeated entries add duplicates.
	 */
	public void relacionarCapturaManualCfdi(ActionEvent actionEvent) {
		// Title of the manual entry dialog.
		String title = "Captura Manual de Facturas";
		if(model.getTipoRelacion()!=null && model.getClienteBase()!=null){
			// The dialog starts with an empty string and yields the entered UUID only on confirm.
			final DialogPop<String> dialog = new DialogPop<>("", Scenes.CAPTURA_MANUAL_UUID, Configs.getInstance(), title);
			Optional<String> result = dialog.showAndWait();
			result.ifPresent(uuid->{
				// Each entry takes the client id and relation type current at the moment of
				// capture.
				CfdiRelacionado relacionado = new CfdiRelacionado();
				relacionado.setClienteId(model.getClienteBase().getIdCliente());
				relacionado.setTipo(model.getTipoRelacion());
				relacionado.setUuid(uuid);
				model.getCfdiRelacionados().add(relacionado);
			});
		}
	}
	
	
	
}
