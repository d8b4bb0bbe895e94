/*
 * JavaFX view model for capturing, pre-validating, stamping, saving, searching and exporting
 * TRASLADO_40 documents, built on the factura, conceptos, cliente, moneda and filter properties
 * inherited from ComprobantesModel. initialize() must run before anything else: it fills the
 * catalogs from the services, computes the defaults, wires the clienteBase listener, registers the
 * validators and builds the commands. setEntidad and relacionarRelacionados both go through
 * clienteBase, so the listener reloads usos, client regimes and the price list each time.
 * preparaComprobanteVo copies the selected properties into factura before the services save,
 * preview or stamp it.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.services.rest.DownloadService;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrasladosModel extends ComprobantesModel{

	private static final Logger logger = LoggerFactory.getLogger(TrasladosModel.class);	
	/**
	 * Service beans are looked up from BeanUtil once, when the model is constructed.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
	/**
	 * Notification-center topic under which validarCommand publishes the list of pre-validation
	 * errors for the view.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";
	
	private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty(TiposRelacionCfdi.DEVOLUCION);
	/**
	 * Referenced document set by relacionarRelacionados. It is sent together with the entity for
	 * pre-validation, and clearForm sets it back to null.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	/**
	 * Its clave selects the Exportacion written by preparaComprobanteVo. While it is null, the
	 * document keeps NO_APLICA.
	 */
	private final ObjectProperty<Tupla> exportacion = new SimpleObjectProperty<>();
	/**
	 * Both flags become false once a reference has been related, and clearForm sets them back to
	 * true.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);

	/**
	 * Catalog lists loaded in initialize. usos and regimenesCliente are refilled by the
	 * clienteBase listener for each client.
	 */
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList(); 
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	private final ObservableList<Tupla> exportaciones = FXCollections.observableArrayList();	
	

	
	private Command vistaPreviaCommand;
	private Command validarCommand;
	private Command acuseCommand;
	/**
	 * True while validarCommand is pre-validating the document.
	 */
	private final BooleanProperty validating = new SimpleBooleanProperty(false);
	private Command exportarCommand;
	private Command zipCommand;
	
	private Validator clienteValidator;
	private Validator regimenEmpresaValidator;	
	private Validator regimenClienteValidator;
	private Validator usoValidator;

	/**
	 * Defaults computed in initialize and applied by setDefaults to any selection still left
	 * empty.
	 */
	private MonedaTO monedaDefault;
	private RegimenFiscalTO regminDefault;
	private TipoPago tpagoDefault;
	private FolioTO serieDefault;
	
	/**
	 * Fills only the selections that are still null, so values already loaded from a client or a
	 * document are never overridden.
	 */
	private void setDefaults() {
		if(regimenEmpresa.get()==null && regminDefault!=null) {
			// Prefers the catalog instance with the same id, so the combo box finds a matching
			// item. If the catalog lacks that id, the default object itself is used.
			regimenEmpresa.set(regimenes.stream().filter(x ->x.getIdRegimen().equals(regminDefault.getIdRegimen())).findFirst().orElse(null));
			if(regimenEmpresa.get()==null) {
				regimenEmpresa.set(regminDefault);
			}			
		}	
		if(moneda.get()==null) {
			// monedaDefault is dereferenced here, so this must run after initialize has loaded it.
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		}
		// serieDefault stays null when there are no series, and then serie is left empty.
		if(serieDefault!=null && serie.get() ==null) {
			serie.set(serieDefault);
		}
		if(tipoPago.get()==null) {
			tipoPago.set(tiposPago.stream().filter(c ->c.equals(tpagoDefault)).findFirst().orElse(null));
		}
	}
	
	/**
	 * Loads every catalog, derives the defaults, then wires listeners, validators and commands. It
	 * ends by adding one empty concept row to the grid.
	 */
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());		
		tiposPago.addAll(TipoPago.values());	
		estatuses.addAll(EstatusDocumento.values());		
		exportaciones.addAll(Exportacion.getListaAngular());		
		productos.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());
		
		regminDefault = facturacionService.getRegimenDefault();
		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault = TipoPago.CREDITO;
		// The first series in the catalog becomes the default series.
		if(series.size() >0 ) {
		serieDefault = series.get(0);
		}
		
		// Runs each time a different, non-null client is chosen. It loads the full client, copies
		// its id into factura, and applies each stored client default whose id is greater than 0.
		// A default of 0 leaves the current selection in place.
		clienteBase.addListener((ObservableValue<? extends ClienteBase> observable, ClienteBase oldValue, ClienteBase newValue) ->{
			if(newValue!=null && newValue!=oldValue) {
				cliente.set(facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
				factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
				if(cliente.get().getCliente().getDefaults().getRegimenId()>0) {
					// If the client's default regime is missing from the company catalog,
					// regimenEmpresa becomes null and its validator will then fail.
					regimenEmpresa.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId())).findFirst().orElse(null));
				}
				if(cliente.get().getCliente().getDefaults().getMonedaId()>0) {
					moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
				}
				if(cliente.get().getCliente().getDefaults().getMonedaId()>0) {
					moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
				}
				if(cliente.get().getCliente().getDefaults().getFolioId()>0) {
					serie.set(series.stream().filter(c -> c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));
				}
				// The client's payment accounts replace the previous client's accounts.
				cuentas.clear();
				if(cliente.get().getCuentasPago()!=null) {
					cuentas.addAll(cliente.get().getCuentasPago());
				}
				usos.clear();
				// Uses are loaded for the client's RFC and S01 is preselected. uso becomes null
				// when S01 is not among them.
				usos.addAll(facturacionService.getUsos(newValue.getRfc()));
				uso.set(usos.stream().filter(x->x.getUsoCFDI().equals("S01")).findFirst().orElse(null));
				regimenesCliente.clear();
				if(cliente.get().getRegimenes()!=null) {
					regimenesCliente.addAll(cliente.get().getRegimenes());
				}
				// With no regimes stored for the client, all regimes for its person type (taken
				// from the RFC) are offered and the user must pick one. Otherwise the first stored
				// regime is preselected.
				if(regimenesCliente.isEmpty()) {
					regimenesCliente.addAll(catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
					regimenCliente.set(null);
				}else {
					regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null));
				}
				// Only a change of price list triggers a repricing. It is queued on the FX thread
				// and only when the grid holds more than one row, so a grid with just the single
				// initial row is not repriced. A client without a price list goes back to id 0.
				ClienteConListaPrecioVO clp =ventasService.getClienteConListaById(newValue.getIdCliente());
				if(clp!=null) {
					if(clp.getListaPrecioId() != listaPrecioId.get()) {
						listaPrecioId.set(clp.getListaPrecioId());
						if(conceptos.size()>1) {
							Platform.runLater(()->actualizarPreciosPartidas());
						}	
					}
				}else {
					listaPrecioId.set(0);
				}
			}
		});
		
		regimenEmpresa.addListener((ObservableValue<? extends RegimenFiscalTO> observable, RegimenFiscalTO oldValue, RegimenFiscalTO newValue)->{
		});
		
		// Runs after the catalogs and default values are loaded, because setDefaults matches
		// against those lists.
		setDefaults();
		
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa, "Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente, "Debe seleccionar un regimen fiscal para el cliente");
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
		
		// These four checks join the inherited formValidator, so the form is invalid until
		// cliente, both regimes and uso are set.
		formValidator.addValidators(clienteValidator,regimenEmpresaValidator,regimenClienteValidator,usoValidator);
		
		// The true argument makes mvvmFX run the action on a background thread, which is why UI
		// updates go through Platform.runLater. The entity and its reference are pre-validated
		// first, and only an empty error list leads to stamping.
		validarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action(){
				validating.set(true);
				ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
				wo.setVo(getEntidad());
				wo.setReferencia(relacionados.get());
				ObservableList<String> errores = FXCollections.observableArrayList(facturacionService.preValidaFactura(wo));
				
				if(errores.size()==0){					
					// The form reset is queued on the FX thread. wo already holds the entity
					// obtained before the reset was queued, and that is what gets stamped.
					Platform.runLater(()->clearForm()); //reset de forma
					validating.set(false);
					
					ResultadoWS rw = facturacionService.generarTraslado(wo.getVo());
					// A result of 1 means success. The returned value identifies the document
					// whose PDF is then fetched, and the PDF message is a path into the FILES
					// repository.
					if(rw.getResultado()==1) {
						ResultadoWS rpdf = facturacionService.descargaPdf(rw.getValor());
						StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES,rpdf.getMensaje());
						// A print failure is only dumped to the error stream, and the open-file
						// notification is still shown.
						if(imprimir.get()) {
							try {
								PrintHelper.printPdf(sr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación","La factura fue generada.\nDa click para abrir",FileHelper.openFileHandler(sr.getPathForFileSystem())));
					}else {
						Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación","Hubo un error al generar el cfdi",null));
					}
				}else{
					validating.set(false);
					// The errors go to the view through the notification center, and nothing is
					// stamped.
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION,errores);
				}
			}
		}, true);

		
		// Searches in the background and swaps the result list on the FX thread, so the table is
		// never changed off that thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action(){
				List<ResultadoBusquedaComprobanteVO> traslados = facturacionService.searchFacturas(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(traslados);
				});
			}
		}, true);
		
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action(){
			}
		});
		
		// Saves the document without stamping it. On success the form is cleared and a
		// confirmation is shown.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception{
				ResultadoWS rw = facturacionService.saveFactura(getEntidad());
				if(rw.getResultado()==1) {
					Platform.runLater(()->clearForm());					
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación","El cfdi fue guardado exitosamente",null));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación","Hubo un error al guardar el cfdi",null));
				}
			}
		}, true);
		
		// The preview is downloaded to a temporary file, and the notification opens that file when
		// clicked.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception{
				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
				if(rw.getResultado()==1) {
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación","Vista previa generada.\nDa click para abrir",FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación","Hubo un error al generar la vista previa",null));
				}
			}
		}, true);
		
		// Reuses the search filter, adding a title and the seven report columns. The generated
		// spreadsheet is opened with the desktop's default application.
		exportarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action(){
				FiltroBusquedaComprobanteVO filtro = preparaFiltro();
				filtro.setTitulo("Reporte de Facturas");
				filtro.setColumnas(new String[] {"Folio","RFC","Cliente","Fecha","Total","Moneda","Estatus"});
				ResultadoWS rw = facturacionService.generaExcelResultadoBusqueda(filtro);
				if(rw.isSuccess()) {
					try {
						Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
					} catch (IOException e) {
						logger.error(e.getMessage(),e);
						NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo", null);
					}					
				}
			}
		}, true);
		
		
		// Collects the XML path and then the PDF path for each search result, so N results give 2N
		// entries. They are zipped into a dated file in TMP, and the containing folder is then
		// opened.
		zipCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception{
				List files = new ArrayList<>();
				for (ResultadoBusquedaComprobanteVO vo : searchResult) {
					files.add(vo.getRutaXML(SessionHelper.getDbSession()));
					files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
				}	

				
				ZipRequest request = new ZipRequest();				
				StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
				.setFileName(String.format("facturas_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
				request.setFileNames(files).setZipName(srZ);
				try {
					StorageHelper.zip(request);			
					Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI()); //abre el folder 
				} catch (StorageException e) {
					logger.error(e.getMessage(),e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);					
				} catch (IOException e) {
					logger.error(e.getMessage(),e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
				}
			}
		}, true);
		
		// Works only on the first selected row. The acuse file name is whatever follows the last
		// "/" in the returned message, for example "x/y/acuse.xml" gives "acuse.xml", and it is
		// read from the acuses subfolder of FILES.
		acuseCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action(){
				ResultadoWS rw =facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
				if(rw.isSuccess()) {
					StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(),Repository.FILES).setSubFolder("acuses")
							.setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/")+1));
					try {
						FileHelper.openFile(Storage.getInstance().getAsFile(sr));
					} catch (StorageException e) {					
						logger.error(e.getMessage(),e);
						NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse",null);
					}
				}else {
					NotificationHelper.showErrorNotif("Facturas",rw.getMensaje(),null);
				}
			}
		}, true);

		// The empty row gives the user an editable line. conceptos then mirrors the concepts held
		// by factura.
		ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());
	}
	
	/**
	 * The filter always targets TRASLADO_40. A folio greater than 0 takes precedence and the other
	 * filter fields are ignored.
	 */
	private FiltroBusquedaComprobanteVO preparaFiltro() {
		FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
		filtro.setIdTipoComprobante(TiposComprobante.TRASLADO_40.getTipo());
		filtro.setIdMoneda(0);
		if(ffolio.get()>0) {
			filtro.setFolio(String.valueOf(ffolio.get()));
		}else {
			filtro.setIdCliente(0);
			if(frazonSocial.get() !=null && !frazonSocial.get().isEmpty()) {
				// The name is wrapped in % for a contains-style match, so "acme" becomes "%acme%".
				filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
			}
			filtro.setRfcEmisor(frfc.get());
			filtro.setDescripcion(fdescripcion.get());
			filtro.setFechaInicial(finicial.get());
			filtro.setFechaFinal(ffinal.get());
			if(fmoneda.get()!=null) {
				// Without a selected currency the id stays 0, which was set above.
				filtro.setIdMoneda(fmoneda.get().getidMoneda());
			}
			filtro.setSerie(fserie.get());
			if(festatus.get() !=null) {
				filtro.setEstatus(Collections.singletonList(festatus.get()));
			}
		}
		return filtro;
	}

	/**
	 * Resets the form to a new entity for the current branch. Going through setEntidad also clears
	 * the client selection and reapplies the defaults.
	 */
	@Override
	public void clearForm() {
		setEditingIndex(-1);
		relacionados.set(null);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		conceptosEditables.set(true);
		clienteEditable.set(true);
		listaPrecioId.set(0);
	}
	
	/**
	 * Replaces the grid with concepts built from a referenced document. All prices and taxes are
	 * set to zero, and the client and concepts are locked against editing.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		relacionados.set(to);	
		factura.get().eliminarPartidas();
		conceptos.clear();
		ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());
		data.setTipoCambio(tipoCambio.get());
		// A configuration flag decides whether the concepts are built from historical data.
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);
		
		// Each line and its product get a price of 0, no tax object and empty tax lists, so the
		// totals computed below come out as 0.
		for(ConceptoCapturaVO concepto:cvos) {
			concepto.setPrecio(BigDecimal.ZERO);
			concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
			concepto.getImpuestos().clear();
			concepto.getProducto().getImpuestos().clear();//para trasladosm en 0
			concepto.getProducto().setPrecio(BigDecimal.ZERO);
		}
		
		
		// Setting clienteBase fires the listener, which loads usos and regimes and resets uso to
		// S01. The uso is therefore set to P01 afterwards, not before. It runs while the grid is
		// empty, so no price refresh is queued for the referenced lines.
		clienteBase.set(clientes.stream().filter(x->x.getIdCliente()==to.getClienteId()).findFirst().orElse(null));
		factura.get().addPartidasSinPoliticas(cvos);
		conceptos.addAll(cvos);
		// The client is fetched again after the listener has run, so cliente matches the
		// referenced client id.
		cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
		clienteEditable.set(false);
		// Totals are recomputed from the zero-priced lines that were just added.
		factura.get().recalcularTotalesBasePartidas();
		conceptosEditables.set(false);
		uso.set(usos.stream().filter(x->x.getUsoCFDI().equals("P01")).findFirst().orElse(null));
		// The payment type goes back to the default, CREDITO.
		tipoPago.set(tpagoDefault);
	}


	@Override
	public void duplicarFactura(ResultadoBusquedaComprobanteVO vo) {
		super.duplicarFactura(vo);
	}
	
	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {
		// Unsaved documents, with an id of 0 or less, keep idDoc at 0.
		if(vo.getIdDocumento()>0) {
			idDoc.set(vo.getIdDocumento());
		}else {
			idDoc.set(0);
		}
		tipoCambio.set(vo.getTipoCambio());
		// Cleared first so that a regime from the previous client is not carried over. The
		// listener may then preselect one.
		regimenCliente.set(null);
		// If this client is already selected, the listener does not fire and the uso and regime
		// lists from before are kept.
		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente()==vo.getIdCliente()).findFirst().orElse(null));
		if(vo.getIdCliente()>0) {
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));	
		}
		regimenEmpresa.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
		// Matches by regime name. If no name matches, the value chosen by the listener is kept.
		regimenCliente.set(regimenesCliente.stream().filter(c -> c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(regimenCliente.get()));
		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
		serie.set(series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
		// Becomes null when the document has no currency. setDefaults below then restores the
		// default currency.
		moneda.set(monedas.stream().filter(x -> vo.getMoneda()!=null && x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		if(vo.getEstatusDocumento()!=null) {
			estatus.set(vo.getEstatusDocumento());
		}else {
			// A document without a status is treated as PENDIENTE.
			estatus.set(EstatusDocumento.PENDIENTE);
		}
		resetFactura(vo);
		// Fills whatever the document left empty, such as serie, moneda or tipoPago.
		setDefaults();
	}

	
	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to = factura.get();
		to.setIdDocumento(idDoc.get());
		to.setIdComprobante(0);
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		to.setRegimenCliente(regimenCliente.get().getNombre());
		to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
		// Payment method, payment form, exchange rate and currency are cleared or set to their
		// no-value entries.
		to.setMoneda(Moneda.NINGUNA_MONEDA.toMonedaTO());
		to.setIdMetodoDePago(0);
		to.setIdFormaDePago(0);
		to.setMetodosDePago(null);
		to.setTipoCambio(null);
		// This value is overwritten by the selected exportacion below, when one is chosen.
		to.setExportacion(Exportacion.NO_APLICA);
		to.setCodigoUso(uso.get().getUsoCFDI());
		to.setIdFolio(this.serie.get().getidFolio());
		to.setSerie(this.serie.get().getserie());
		to.setTipoComprobante(TiposComprobante.TRASLADO_40);
		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());		
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		if(exportacion.get()!=null) {
			to.setExportacion(Exportacion.fromString(exportacion.get().getClave()));
		}
		// The concept list is rebuilt from the grid and keeps only rows with a quantity above 0.
		// For example, three rows with one at quantity 0 give two partidas.
		to.getConceptos().clear();
		
		conceptos.forEach(x -> {
			if(x.getCantidad().compareTo(BigDecimal.ZERO)>0) {
				to.addPartidaSinProcesar(x.duplicate()); //se duplica para no se afecte al objeto del origen
			}
		});
		return to;
	}

	public RegimenFiscalTO getRegimenEmpresa() {
		return regimenEmpresa.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenEmpresaProperty() {
		return regimenEmpresa;
	}

	public void setRegimenEmpresa(RegimenFiscalTO regimenEmpresa) {
		this.regimenEmpresa.set(regimenEmpresa);
	}

	public RegimenFiscalTO getRegimenCliente() {
		return regimenCliente.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenClienteProperty() {
		return regimenCliente;
	}

	public void setRegimenCliente(RegimenFiscalTO regimenCliente) {
		this.regimenCliente.set(regimenCliente);
	}

	public UsoCfdTO getUso() {
		return uso.get();
	}

	public ObjectProperty<UsoCfdTO> usoProperty() {
		return uso;
	}

	public void setUso(UsoCfdTO uso) {
		this.uso.set(uso);
	}

	public FolioTO getSerie() {
		return serie.get();
	}

	public ObjectProperty<FolioTO> serieProperty() {
		return serie;
	}

	public void setSerie(FolioTO serie) {
		this.serie.set(serie);
	}

	public Tupla getExportacion() {
		return exportacion.get();
	}

	public ObjectProperty<Tupla> exportacionProperty() {
		return exportacion;
	}

	public void setExportacion(Tupla exportacion) {
		this.exportacion.set(exportacion);
	}

	public ObservableList<RegimenFiscalTO> getRegimenes() {
		return regimenes;
	}
	
	public ObservableList<UsoCfdTO> getUsos() {
		return usos;
	}

	public ObservableList<FolioTO> getSeries() {
		return series;
	}

	public ObservableList<Tupla> getExportaciones() {
		return exportaciones;
	}

	public Command getVistaPreviaCommand() {
		return vistaPreviaCommand;
	}
	public Command getValidarCommand() {
		return validarCommand;
	}
	
	
	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public Validator getRegimenEmpresaValidator() {
		return regimenEmpresaValidator;
	}

	public Validator getRegimenClienteValidator() {
		return regimenClienteValidator;
	}

	public Validator getUsoValidator() {
		return usoValidator;
	}

	public boolean isConceptosEditables() {
		return conceptosEditables.get();
	}

	public BooleanProperty conceptosEditablesProperty() {
		return conceptosEditables;
	}

	public void setConceptosEditables(boolean conceptosEditables) {
		this.conceptosEditables.set(conceptosEditables);
	}

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	/**
	 * Loads the full stored document for the selected search row.
	 */
	public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
		return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
	}

	public Addenda getAddenda(Integer idCfd) {
		return null;
	}

	public Command getExportarCommand() {
		return exportarCommand;
	}

	public Command getZipCommand() {
		return zipCommand;
	}

	public Command getAcuseCommand() {
		return acuseCommand;
	}

	public boolean isValidating() {
		return validating.get();
	}

	public BooleanProperty validatingProperty() {
		return validating;
	}
	
	/**
	 * Opens the stored <fileName>.pdf from FILES. If storage cannot supply it, the PDF is
	 * regenerated once and opened again, and an error is shown only if that also fails.
	 */
	public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(
					new StorageRequest(SessionHelper.getDbSession(),Repository.FILES)
					.setFileName(vo.getFileName()+".pdf")));
		} catch (StorageException e) {
			logger.error(e.getMessage(),e);
			ResultadoWS rw = facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
			if(!rw.isSuccess()) {
				NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);				
			}else {

				try {
					FileHelper.openFile(Storage.getInstance().getAsFile(
							new StorageRequest(SessionHelper.getDbSession(),Repository.FILES)
							.setFileName(vo.getFileName()+".pdf")));
				} catch (StorageException e1) {
					logger.error(e1.getMessage(),e1);
					NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);				
				}				
			}
		}		
	}

	/**
	 * Notifications are queued with runLater, so this can be called from a background thread. On
	 * success the notification opens the regenerated <fileName>.pdf.
	 */
	public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
		ResultadoWS rs = facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
		if(rs.isSuccess()) {
			StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES,data.getFileName()+".pdf");
			Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación","La factura fue generada.\nDa click para abrir",FileHelper.openFileHandler(sr.getPathForFileSystem())));
		}else {
			Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación","Hubo un error al regenerar el pdf",null));
		}		
	}
	
	/**
	 * Rebuilds every line whose quantity is above 0 from product data for the session branch's
	 * warehouse and the current price list. Quantity and description are kept, and the price comes
	 * from the product.
	 */
	public void actualizarPreciosPartidas() {
		List<ConceptoCapturaVO> partidas = new ArrayList<>();
		// Only the ids of lines with a positive quantity are requested, which is the same
		// condition the loop below applies.
		List<Integer> ids= conceptos.stream().filter(v ->v.getCantidad().doubleValue()>0.0).map(c1->new Integer(c1.getProductoId())).collect(Collectors.toList());
		List<ProductoVentaVO> productos = productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), this.listaPrecioId.get());
		for(ConceptoCapturaVO partida:conceptos) {
			if(partida.getCantidad().doubleValue()>0.0) {
				ConceptoCapturaVO newPartida = new ConceptoCapturaVO.ConceptoBuilder()
				.setProducto(productos.stream().filter(p ->p.getIdProducto()==partida.getProductoId()).findFirst().orElse(null))
				.setCantidad(partida.getCantidad())
				.setDescripcion(partida.getDescripcion())
				.build();
				partidas.add(newPartida);				
			}
		}
		// The old lines are removed first, and each rebuilt line is then added back through the
		// inherited relacionarConcepto.
		factura.get().eliminarPartidas();
		for(ConceptoCapturaVO c :partidas) {				
			relacionarConcepto(c);
		}
	}

	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}

	/**
	 * imprimir is inherited. validarCommand reads it to decide whether to send the stamped PDF to
	 * the printer.
	 */
	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}
	
	

}
