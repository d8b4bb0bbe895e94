/*
 * View model for capturing, searching and issuing traslado CFDI documents that carry a carta porte
 * 3.1 complement, built on the shared ComprobantesModel state. The constructor only looks up
 * services; initialize loads the catalogs, installs a listener on clienteBase that pulls the
 * client's carta porte data, defaults, usos and regimes, and then builds the validators and
 * commands. setEntidad and relacionarRelacionados push data into the properties and lists, and
 * preparaComprobanteVo writes them back into the factura object. Commands are created with the
 * mvvmFX background flag set and post UI changes through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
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
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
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
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrasladosRelacionadosCP20Model extends ComprobantesModel  {
	
	/**
	 * Used by the export, zip, acuse and PDF-opening error paths to log the exception before a
	 * notification is shown.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TrasladosRelacionadosCP20Model.class);
	
	
	/**
	 * Services are fetched once in the constructor and kept final; every catalog load and remote
	 * call in this model goes through them.
	 */
	private final IVentasService ventasService;
	private final IProductoService productoService;
	private final IFacturacionService facturacionService;
	private final ICatalogosService catalogosService;
	private final DownloadService downloadService;
	
	/**
	 * Topic published on the MvvmFX notification center when prevalidation returns errors; the
	 * payload is an Object[] whose only element is the list of error strings.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";

	/**
	 * Bound to a not-null validator; preparaComprobanteVo reads getIdRegimen from it without a
	 * null check, so it must be set before the document is prepared.
	 */
	private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	/**
	 * Starts at SUSTITUCION, and each preparaComprobanteVo call sets it again from the clave
	 * stored in the factura.
	 */
	private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.SUSTITUCION);
	
	/**
	 * The billing reference chosen through relacionarRelacionados; validarCommand sends it with
	 * the document for prevalidation, and clearForm resets it to null.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	
	/**
	 * preparaComprobanteVo attaches this object to the factura and then writes totals into it, so
	 * it must be non-null whenever a document is prepared.
	 */
	private final ObjectProperty<CartaPorte31ComplementoVO> complementoCP = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteCartaPorteVO> clienteCP = new SimpleObjectProperty<>();
	
	/**
	 * Operators of any type; preparaComprobanteVo splits them by TipoOperador into propietarios
	 * and arrendatarios.
	 */
	private final ObservableList<OperadorTO> figuras = FXCollections.observableArrayList();
	private final ObservableList<UbicacionVO> ubicaciones = FXCollections.observableArrayList();
	/**
	 * Mercancias rows edited in the form; agregarCargaVacia keeps a row with no weight available,
	 * and rows with cantidad of zero or less are dropped when the document is prepared.
	 */
	private final ObservableList<MercanciaVO> cargas = FXCollections.observableArrayList();
	
	/**
	 * Filled in initialize with only SUSTITUCION and TRASLADO, so only these can be matched from a
	 * clave.
	 */
	private final ObservableList<TiposRelacionCfdi> tiposRelacion = FXCollections.observableArrayList();
	/**
	 * Rebuilt from the factura's comma-separated UUIDs on every preparaComprobanteVo call.
	 */
	private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
	
	
	/**
	 * Both flags go false after relacionarRelacionados fills client and concepts from a reference,
	 * and clearForm sets them back to true.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);
	
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	
	private Command vistaPreviaCommand;
	private Command validarCommand;
	private Command acuseCommand;
	
	/**
	 * True while prevalidation is in progress and set back to false before generation begins, so a
	 * view can bind a busy indicator to it.
	 */
	private final BooleanProperty validating = new SimpleBooleanProperty(false);
	
	private Command exportarCommand;
	private Command zipCommand;
	
	private Validator clienteValidator;
	private Validator regimenEmpresaValidator;
	private Validator regimenClienteValidator;
	private Validator usoValidator;
	
	// Default
	private MonedaTO monedaDefault;
	/**
	 * Defaults captured in initialize and applied by setDefaults only to fields that are still
	 * empty.
	 */
	private RegimenFiscalTO regminDefault;
	private TipoPago tpagoDefault;
	private FolioTO serieDefault;
	

	
	/**
	 * Fills only properties that are still null, so values already set by setEntidad or the client
	 * listener are kept; it also runs at the end of setEntidad.
	 */
	private void setDefaults() {
		
		// Prefers the matching instance from regimenes so the selected item is one of the listed
		// objects; when the default id is not listed, the default object itself is used.
		if(regimenEmpresa.get() == null && regminDefault != null) {
			regimenEmpresa.set(regimenes.stream()
					.filter(x -> x.getIdRegimen().equals(regminDefault.getIdRegimen()))
					.findFirst().orElse(null));
			if(regimenEmpresa.get() ==null) {
				regimenEmpresa.set(regminDefault);
			}
		}
		
		
		// monedaDefault is dereferenced inside the filter, so initialize must have loaded it
		// before this runs.
		if(moneda.get() == null) {
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		}
		
		if(serieDefault != null && serie.get() == null) {
			serie.set(serieDefault);
		}
	
		// Picks the entry of tiposPago equal to tpagoDefault, which initialize sets to CREDITO;
		// with no match tipoPago stays null.
		if(tipoPago.get() == null ) {
			tipoPago.set(tiposPago.stream().filter(c -> c.equals(tpagoDefault)).findFirst().orElse(null));
		}
		
		// Ends each call by making sure the cargas table has a row without weight.
		agregarCargaVacia();

	}
	/**
	 * Only the service lookups happen here; catalogs, validators and commands stay null until
	 * initialize is called.
	 */
	public TrasladosRelacionadosCP20Model() {
	
		ventasService = BeanUtil.getBean(IVentasService.class);
		productoService = BeanUtil.getBean(IProductoService.class);
		facturacionService = BeanUtil.getBean(IFacturacionService.class);
		catalogosService = BeanUtil.getBean(ICatalogosService.class);
		downloadService = BeanUtil.getBean(DownloadService.class);
		
	}
	

	/**
	 * Order matters here: catalogs are loaded before the defaults that search them, the
	 * clienteBase listener is installed before setDefaults, and the command actions use the
	 * validators and lists set up earlier.
	 */
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		tiposPago.addAll(TipoPago.values());
		estatuses.addAll(EstatusDocumento.values());
		tiposRelacion.addAll(TiposRelacionCfdi.SUSTITUCION,TiposRelacionCfdi.TRASLADO);
		
		productos.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());
		
		regminDefault = facturacionService.getRegimenDefault();
		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault = TipoPago.CREDITO;
		
		// The first series becomes the default; with no series serieDefault stays null and
		// setDefaults leaves serie empty.
		if(this.series.size() > 0) {
			serieDefault = this.series.get(0);
		}
		

		// Reacting to the selected base client, the listener reloads every client-dependent field;
		// relacionarRelacionados and setEntidad trigger it as well by setting clienteBase.
		clienteBase.addListener((observable, oldValue, newValue) -> {
			// A null selection or the same object again does nothing, so clearing the client keeps
			// the previous client data.
			if (newValue == null || newValue == oldValue) return;
			
			
			// The carta porte client is fetched by id and stored in the inherited cliente property
			// through a raw cast, so every following read of cliente sees this object.
			clienteCP.set(facturacionService.getClienteCartaPorteById(newValue.getIdCliente()) );
			((ObjectProperty) cliente).set(clienteCP.get());
			
			factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
			
			// A client default id above zero overrides regimen, moneda and serie; an id of 0 keeps
			// the current value, and an id missing from the list sets the property to null.
			if(cliente.get().getCliente().getDefaults().getRegimenId() > 0) {
				regimenEmpresa.set(regimenes.stream()
						.filter(c ->  c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId()))
						.findFirst().orElse(null));
			}
			if(cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
				moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
			}
			if(cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
				moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
			}
			if(cliente.get().getCliente().getDefaults().getFolioId() > 0) {
				serie.set(series.stream().filter(c ->  c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));
			}
			
			// Cargas las cuentas de pago
			cuentas.clear();
			
			if(cliente.get().getCuentasPago() != null) {
				cuentas.addAll(cliente.get().getCuentasPago());
			}
			
			// Usos are reloaded for the client's RFC and S01 is preselected when present;
			// otherwise uso becomes null and its validator fails.
			usos.clear();
			usos.addAll(facturacionService.getUsos(newValue.getRfc()));
			uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("S01")).findFirst().orElse(null));
			
			
			regimenesCliente.clear();
			 if (cliente.get().getRegimenes() != null) {
				 regimenesCliente.addAll(cliente.get().getRegimenes());
			}
			 // With no client regimes, the catalog for the RFC's persona type is offered and
			 // regimenCliente is left null so the user must pick one; otherwise the first client
			 // regime is chosen.
			 if(regimenesCliente.isEmpty()) {
				regimenesCliente.addAll(catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
				regimenCliente.set(null);
			 } else {
				regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null)); 
			 }
			 
			 
			 
			 
			 // Lista de precios del cliente
			 ClienteConListaPrecioVO clp = ventasService.getClienteConListaById(newValue.getIdCliente());
			 if(clp != null) {
				 if(clp.getListaPrecioId() != listaPrecioId.get()) {
					 listaPrecioId.set(clp.getListaPrecioId());
					 if(conceptos.size() > 1) {
					 }
					 
				 }
			 } else {
				 listaPrecioId.set(0);
			 }

		});
			
		regimenEmpresa.addListener((observable, oldValue, newValue) -> {
		});
		
		setDefaults();
		
		// Each validator is registered with the inherited formValidator, so the form is valid only
		// when cliente, both regimes and uso are all set.
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa, "Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente, "Debe seleccionar un regimen fiscal para el cliente");
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
		
		formValidator.addValidators(clienteValidator, 
				regimenEmpresaValidator, regimenClienteValidator,usoValidator);
		
		
		// Prevalidates the document with its reference; with no errors the form is cleared on the
		// FX thread, the carta porte is generated, its PDF is fetched and optionally printed, and
		// a notification opens it.
		validarCommand = new DelegateCommand( () -> new Action() {
			protected void action() {
				validating.set(true);
				
				ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
				wo.setVo(getEntidad());
				wo.setReferencia(relacionados.get());
				
				// The service returns error messages; an empty list means the document may be
				// generated.
				ObservableList<String> errores = FXCollections.observableArrayList(facturacionService.preValidaFactura(wo));
				
				if(errores.size() == 0) {
					Platform.runLater(() -> clearForm());
					
					validating.set(false);
					
					// wo still holds the document captured before the clearForm request was
					// queued, so generation uses the data the user entered.
					ResultadoWS rw = facturacionService.generarCartaPorte(wo.getVo());
		
					// A resultado of 1 marks success; its valor identifies the document for
					// descargaPdf, whose mensaje is the stored PDF path.
					if(rw.getResultado() == 1) {
						ResultadoWS rpdf = facturacionService.descargaPdf(rw.getValor());
		
						StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
						
						// A printing failure is only printed to the error stream, and the
						// notification is still shown.
						if(imprimir.get()) {
							try {
								PrintHelper.printPdf(sr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						Platform.runLater(() -> 
						NotificationHelper.showConformationNotif("Facturación", 
								"La factura fue generada.\nDa click para abrir", 
								FileHelper.openFileHandler(sr.getPathForFileSystem())));
					} else {
						Platform.runLater(() -> 
						NotificationHelper.showConformationNotif("Facturación", 
								"Hubo un error al generar el cfdi", null));
					}
					
				} else {
					// On errors nothing is generated; the list is published under ERROR_VALIDACION
					// for the view to display.
					validating.set(false);
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, new Object[]{errores});
				}
				
			}
		}, true);
		
		// Runs the search with the current filter fields and replaces searchResult on the FX
		// thread.
		searchCommand = new DelegateCommand( () -> new Action() {
			protected void action() {

				List<ResultadoBusquedaComprobanteVO> traslados = facturacionService.searchFacturas(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(traslados);
				});
			}
		}, true);
		
		deleteCommand = new DelegateCommand( () -> new Action() {
			protected void action() {
			}
		});
		
		// Saves the prepared document; a resultado of 1 clears the form and confirms, and any
		// other value shows an error.
		saveCommand = new DelegateCommand( () -> new Action() {
			protected void action() throws Exception {
					ResultadoWS rw = facturacionService.saveFactura(getEntidad());
					if(rw.getResultado() == 1) {
						Platform.runLater(() -> clearForm());
						Platform.runLater(() -> 
						NotificationHelper.showConformationNotif("Facturación", 
								"El cfdi fue guardado exitosamente", null));
					}
					else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al guardar el cfdi", null));
					}
				}
		}, true);

		// The preview file named in the response is downloaded to a temporary location and opened
		// from the notification.
		vistaPreviaCommand = new DelegateCommand( () -> new Action() {
			protected void action() throws Exception {
					ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
					if(rw.getResultado() == 1) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", 
								"Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))) );
					}
					else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
					}
				}
		}, true);
		
		// Exports the current search as a spreadsheet with a fixed title and seven columns, then
		// opens the file with the desktop's default application.
		exportarCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				FiltroBusquedaComprobanteVO filtro = preparaFiltro();
				filtro.setTitulo("Reporte de Facturas");
				filtro.setColumnas(new String[] {"Folio","RFC","Cliente","Fecha","Total","Moneda","Estatus"});
				
				
				ResultadoWS rw = facturacionService.generaExcelResultadoBusqueda(filtro);
				if(rw.isSuccess()) {
					try {
						Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
						NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo", null);
					}
				}
				
			}
		}, true);
		
		
		// Collects the XML and the PDF path of each search result, zips them into TMP as facturas_
		// followed by the formatted current date and .zip, and opens the folder holding the zip.
		zipCommand = new DelegateCommand(() -> new Action() {
			protected void action() throws Exception {
				List<StorageRequest> files = new ArrayList<>();
				
				for(ResultadoBusquedaComprobanteVO vo : searchResult) {
					files.add(vo.getRutaXML(SessionHelper.getDbSession()));
					files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
				}
				
				ZipRequest request = new ZipRequest();
				StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(
				String.format ("facturas_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
				request.setFileNames(files).setZipName(srZ);
				
				try {
					StorageHelper.zip(request);
					Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
				} catch (StorageException e) {
					logger.error(e.getMessage(), e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
				}
			}
		},true);

		
		// Uses the first selected search row, so at least one row must be selected.
		acuseCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
					ResultadoWS rw = facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
					if(rw.isSuccess()) {
						StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
								.setSubFolder("acuses").setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/")+1));
						try {
							FileHelper.openFile(Storage.getInstance().getAsFile(sr));
						} catch (StorageException e) {
							logger.error(e.getMessage(), e);
							NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse", null);
						}
					} else {
						NotificationHelper.showErrorNotif("Facturas", rw.getMensaje(), null);
					}
				}
		}, true);

		// Starts the factura with one empty concept and mirrors the factura's concepts into the
		// conceptos list.
		ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());

	}
	
	
	/**
	 * Builds the search filter; the document type is always TRASLADO_40_C31, and an idMoneda of 0
	 * means no currency was chosen.
	 */
	private FiltroBusquedaComprobanteVO preparaFiltro() {
		FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
		
		filtro.setIdTipoComprobante(TiposComprobante.TRASLADO_40_C31.getTipo());
		filtro.setIdMoneda(0);
		
		// A folio above zero takes priority: the filter then carries only type, moneda 0 and
		// folio, and every other field is ignored.
		if(ffolio.get() > 0) {
			filtro.setFolio(String.valueOf(ffolio.get()));
			return filtro;
		}
		
		filtro.setIdCliente(0);
		
		if(frazonSocial.get() != null ) {
			// The name is wrapped in percent signs for a pattern match, e.g. "Acme" becomes
			// "%Acme%", since %% in the format is a literal percent; null or empty names are not
			// sent.
			if(!frazonSocial.get().isEmpty())
				filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
		}
		
		filtro.setRfcEmisor(frfc.get());
		
		filtro.setDescripcion(fdescripcion.get());
		
		filtro.setFechaInicial(finicial.get());
		filtro.setFechaFinal(ffinal.get());
		
		
		if(fmoneda.get() != null) {
			filtro.setIdMoneda(fmoneda.get().getidMoneda());
		}
		
		filtro.setSerie(fserie.get());
		
		// A chosen estatus is sent as a one-element list; with none, the estatus is left unset.
		if(festatus.get() != null) {
			filtro.setEstatus(Collections.singletonList(festatus.get()));
		}
		
		return filtro; 
	}
	
		
	
	/**
	 * Resets the form to a new document for the session's branch; cargas are emptied before
	 * setEntidad, whose setDefaults then adds one fresh empty carga.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		cargas.clear();
		relacionados.set(null);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		
		conceptosEditables.set(true);
		clienteEditable.set(true);
	
		listaPrecioId.set(0);
	
	}
	
	
	
	
	/**
	 * Fills the document from a billing reference: existing partidas are removed and the service
	 * builds concepts using the current moneda, tipo de cambio and the
	 * facturacion.conceptos.historico setting.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		relacionados.set(to);
		factura.get().eliminarPartidas();
	
		ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());
		data.setTipoCambio(tipoCambio.get());		
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		
		List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);
		
		// Every concept is forced to a zero price and NO_OBJETO_DE_IMPUESTO, with taxes cleared on
		// both the concept and its product.
		for (ConceptoCapturaVO concepto : cvos) { 
			concepto.setPrecio(BigDecimal.ZERO);
            concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
            concepto.getImpuestos().clear();
            concepto.getProducto().getImpuestos().clear();
            concepto.getProducto().setPrecio(BigDecimal.ZERO);
		}

		// The concepts are added without policies, so the zeroed prices and empty taxes above are
		// kept.
		factura.get().addPartidasSinPoliticas(cvos);
		// conceptos and cargas are cleared first, so conceptos holds only the conceptos of this
		// reference. Every entry in it is turned into a carga below. Because the weight is zero,
		// these cargas count as empty for agregarCargaVacia.
		conceptos.clear();
		conceptos.addAll(cvos);
		cargas.clear();
		

		conceptos.forEach(x -> {
			MercanciaVO mercanciaVO = new MercanciaVO();
			mercanciaVO.setCantidad(x.getCantidad());
			mercanciaVO.setDescripcion(x.getDescripcion());
			mercanciaVO.setPesoEnKg(BigDecimal.ZERO);
			mercanciaVO.setUnidad(x.getUnidad().getunidad());
			mercanciaVO.setClaveUnidad(x.getUnidad().getCodigo());
			mercanciaVO.setBienesTransp(x.getProducto().getClaveProdServ());
			cargas.add(mercanciaVO);
		});
		
		
		// Setting clienteBase runs the listener when the client changes, which reloads usos and
		// regimes; cliente is then replaced by the facturacion client for the same id.
		clienteBase.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
		cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
		clienteEditable.set(false);
		// Totals are recalculated from the partidas just added, and concept editing is locked
		// afterwards.
		factura.get().recalcularTotalesBasePartidas();
		
		conceptosEditables.set(false);
		
		// S01 is looked up again in the usos the listener just loaded; when it is missing uso
		// becomes null.
		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("S01")).findFirst().orElse(null));
		tipoPago.set(tpagoDefault);
	
	}
	
	
	@Override
	public void duplicarFactura(ResultadoBusquedaComprobanteVO vo) {
		super.duplicarFactura(vo);
	}
	

	/**
	 * Loads a captured document into the form; ids of zero or less are stored as 0.
	 */
	public void setEntidad(ComprobanteCapturaVO vo) {
		
		if(vo.getIdDocumento() > 0) {
			idDoc.set(vo.getIdDocumento());
		} else {
			idDoc.set(0);
		}
		
		tipoCambio.set(vo.getTipoCambio());
		// regimenCliente is cleared before clienteBase is set, so the listener can choose a
		// regime, and the lookup by name below falls back to whatever is current.
		regimenCliente.set(null);
		
		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
		
		if(vo.getIdCliente() > 0) {
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		}
		
		
		regimenEmpresa.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));

		regimenCliente.set(regimenesCliente.stream().filter(c -> c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(regimenCliente.get()  ));
		
		// Uso and serie are matched by code and serie text; with no match they become null, and
		// setDefaults can only refill serie.
		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
		serie.set(series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
	
		// A document without moneda yields null here, which setDefaults then replaces with the
		// default currency.
		moneda.set(monedas.stream().filter(x -> (vo.getMoneda() !=null) && x.getidMoneda()==vo.getMoneda().getidMoneda()).findFirst().orElse(null));

		
		// A document without estatus is shown as PENDIENTE.
		if(vo.getEstatusDocumento() != null ) {
			estatus.set(vo.getEstatusDocumento());
		} else {
			estatus.set(EstatusDocumento.PENDIENTE);
		}
		
		
		

		resetFactura(vo);

		
		setDefaults();
	}
	
	
	
	/**
	 * Writes the form into the existing factura object rather than a copy; cliente,
	 * regimenCliente, regimenEmpresa, uso and serie are dereferenced directly and must all be set.
	 */
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		
		ComprobanteCapturaVO to = factura.get();
		
		to.setIdDocumento(idDoc.get());
		to.setIdComprobante(0);
		
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		
		to.setRegimenCliente(regimenCliente.get().getNombre());
		to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
		// Moneda is fixed to NINGUNA_MONEDA, method and form of payment to 0, and tipo de cambio
		// to null, so none of these form values reach the document.
		to.setMoneda(Moneda.NINGUNA_MONEDA.toMonedaTO());
		to.setIdMetodoDePago(0);
		to.setIdFormaDePago(0);
		to.setMetodosDePago(null);
		to.setTipoCambio(null);
		to.setExportacion(Exportacion.NO_APLICA);
		to.setCodigoUso(uso.get().getUsoCFDI());
		
		to.setIdFolio(serie.get().getidFolio());
		to.setSerie(serie.get().getserie());

		to.setTipoComprobante(TiposComprobante.TRASLADO_40_C31);
		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		// The relation clave is always "04", so the lookup below finds the entry of tiposRelacion
		// with that clave, or falls back to SUSTITUCION.
		to.setTipoRelacion("04");
		
		cfdiRelacionados.clear();
		
		
		if(to.getTipoRelacion() !=null && to.getTipoRelacion().length() > 0) {
			tipoRelacion.set(tiposRelacion.stream().filter(x -> x.getClave().equals(to.getTipoRelacion())).findFirst().orElse(TiposRelacionCfdi.SUSTITUCION));
		}
		
		// Each UUID becomes one CfdiRelacionado with the current client and relation type, e.g.
		// "A,B" yields two entries.
		if(to.getCfdisRelacionados()!=null && to.getCfdisRelacionados().length() > 0) {
			String[] uuids = to.getCfdisRelacionados().split(",");

			for (String uuid : uuids) {
				CfdiRelacionado cr = new CfdiRelacionado();
				cr.setClienteId(cliente.get().getCliente().getIdCliente());
				cr.setTipo(tipoRelacion.get());
				cr.setUuid(uuid);
				
				cfdiRelacionados.add(cr);
			}
		}
		
			
		// Concepts are rebuilt entirely from cargas, so concept rows from the form are discarded
		// here.
		to.getConceptos().clear();
		
		cargas.removeIf(x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0);


		cargas.forEach(x -> {
			if (x.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				
				// Each concept uses a generic base product, a zero price and the carga's
				// BienesTransp as NoIdentificacion.
				ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
						.setProducto((new ProductoVentaVO.ProductoVentaBase(false)
										.build(SessionHelper.getDbSession())))
						.setCantidad(x.getCantidad())
						.setPrecio(BigDecimal.ZERO)
						.setNoIdentificacion(x.getBienesTransp())
						.setDescripcion(x.getDescripcion())
						.setDescuentoManual(BigDecimal.ZERO, "");
			
				ConceptoCapturaVO concepto = builder.build();
		
				concepto.setPrecio(BigDecimal.ZERO);
		        concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
		        concepto.getImpuestos().clear();
		        concepto.getProducto().getImpuestos().clear();
		        concepto.getProducto().setPrecio(BigDecimal.ZERO);
	
				
				to.addPartidaSinProcesar(concepto);
			}
		});
		
		to.setCartaPorte31ComplementoVO(complementoCP.get());

		// The count and gross weight use cargas after the removal above, e.g. weights 10 and 5.5
		// give 15.5, and an empty list gives 0.
		to.getCartaPorte31ComplementoVO().setNumTotalMercancias(cargas.size());
		to.getCartaPorte31ComplementoVO().setPesoBrutoMercancias(cargas.stream().map(MercanciaVO::getPesoEnKg).reduce(BigDecimal::add).orElse(BigDecimal.ZERO));
		// The mercancias are handed to the complemento as a copy, so later edits to cargas in the
		// form do not change the complemento that was built. The ubicaciones list is handed live.
		to.getCartaPorte31ComplementoVO().setMercancias(FXCollections.observableArrayList(cargas));
		
		to.getCartaPorte31ComplementoVO().setUbicaciones(ubicaciones);
		// The total distance is the sum of DistanciaRecorrida over all ubicaciones. With no
		// ubicaciones it is zero. An origin carries no distance and counts as zero.
		to.getCartaPorte31ComplementoVO().setTotalDistRec(ubicaciones.stream().map(UbicacionVO::getDistanciaRecorrida).filter(Objects::nonNull).reduce(BigDecimal::add).orElse(BigDecimal.ZERO)  );
		
		// With no figuras, the complemento's propietarios and arrendatarios are left as they were.
		if(figuras.size() > 0) {
			to.getCartaPorte31ComplementoVO().setPropietarios(figuras.stream().filter(o -> o.getIdTipoOperador() == TipoOperador.PROPIETARIO.getTipo())
					.collect(Collectors.toList()));
			to.getCartaPorte31ComplementoVO().setArrendatarios(figuras.stream().filter(o -> o.getIdTipoOperador() == TipoOperador.ARRENDATARIO.getTipo())
					.collect(Collectors.toList()));
		}
		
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
	
	public ClienteCartaPorteVO getClienteCP() {
		return clienteCP.get();
	}

	public ObjectProperty<ClienteCartaPorteVO> clienteCPProperty() {
		return clienteCP;
	}

	public void setCliente(ClienteCartaPorteVO clienteCP) {
		this.clienteCP.set(clienteCP);
	}
	
	public CartaPorte31ComplementoVO getComplementoCP() {
		return complementoCP.get();
	}

	public ObjectProperty<CartaPorte31ComplementoVO> complementoCPProperty() {
		return complementoCP;
	}

	public void setComplementoCP(CartaPorte31ComplementoVO complementoCP) {
		this.complementoCP.set(complementoCP);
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

	public ObservableList<OperadorTO> getFiguras() {
		return figuras;
	}

	public ObservableList<UbicacionVO> getUbicaciones() {
		return ubicaciones;
	}

	public ObservableList<MercanciaVO> getCargas() {
		return cargas;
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
	 * Loads the full stored document for a search row by its document id.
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
	 * Opens the row's PDF from FILES; if storage fails, the PDF is regenerated once and opening is
	 * tried again before an error is shown.
	 */
	public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {
		
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(
					new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName()+".pdf")));
		} catch (StorageException e) {
			logger.error(e.getMessage(),e);
			ResultadoWS rw = facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
			if(!rw.isSuccess()) {
				NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
			} else {
				try {
					FileHelper.openFile(Storage.getInstance()
							.getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName()+".pdf")));
				} catch (StorageException e1) {
					logger.error(e1.getMessage(),e1);
					NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
				}
			}
		}
		
	}
	
	/**
	 * Regenerates the PDF remotely and, on success, shows a notification whose click opens the
	 * file under FILES.
	 */
	public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
		
		
		ResultadoWS rs = facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
		
		if(rs.isSuccess()) {
			StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, data.getFileName() + ".pdf");
			Platform.runLater(() -> 
			NotificationHelper.showConformationNotif("Facturación", 
					"La factura fue generada.\nDa click para abrir", 
					FileHelper.openFileHandler(sr.getPathForFileSystem())));
		} else {
			Platform.runLater(() -> 
			NotificationHelper.showErrorNotif("Facturación", 
					"Hubo un error al regenerar el pdf", null));
		}
		
		
	}
	

	/**
	 * Reprices concepts with quantity above zero using the current price list and the branch
	 * warehouse; concepts with zero quantity are dropped.
	 */
	public void actualizarPreciosPartidas()  {
		List<ConceptoCapturaVO> partidas = new ArrayList<ConceptoCapturaVO>();
		
		List<Integer> ids = conceptos.stream()
			.filter(v -> v.getCantidad().doubleValue() > 0)
			.map(c1 -> new Integer(c1.getProductoId()))
			.collect(Collectors.toList());
		
		// Products are fetched in one call for all ids; a concept whose product is not returned is
		// rebuilt with a null product.
		List<ProductoVentaVO> productos = productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), listaPrecioId.get());
		
		for(ConceptoCapturaVO partida : conceptos) {
			
			if(partida.getCantidad().doubleValue() > 0) {
				ConceptoCapturaVO newPartida = new ConceptoCapturaVO.ConceptoBuilder()
						.setProducto(productos.stream().filter(p -> p.getIdProducto() == partida.getProductoId()).findFirst().orElse(null))
						.setCantidad(partida.getCantidad())
						.setDescripcion(partida.getDescripcion())
						.build();
				
				partidas.add(newPartida);
				
			}
		}
		// Old partidas are removed before the repriced ones are added back through
		// relacionarConcepto.
		factura.get().eliminarPartidas();

		for (ConceptoCapturaVO c: partidas) {
			relacionarConcepto(c);
		}
	}

	/**
	 * The index must be within cargas, otherwise the list throws IndexOutOfBoundsException.
	 */
	public void eliminarCarga(int index) {
		cargas.remove(index);
	}
	
	/**
	 * A carga counts as empty when its weight is null or not above zero; a new row is added only
	 * when none is empty, e.g. weights 10 and 0 add nothing, while 10 and 5 add one.
	 */
	public void agregarCargaVacia() {
		boolean hayVacio = false;
		
		for(MercanciaVO c : cargas) {
			if(c.getPesoEnKg() ==null || c.getPesoEnKg().doubleValue() <= 0) {
				hayVacio = true;
				break;
			}
		}
		
		if (!hayVacio) {
			cargas.add(new MercanciaVO());
		}
	}


	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}


	public ObservableList<TiposRelacionCfdi> getTiposRelacion() {
		return tiposRelacion;
	}

	public TiposRelacionCfdi getTipoRelacion() {
		return tipoRelacion.get();
	}

	public ObjectProperty<TiposRelacionCfdi> tipoRelacionProperty() {
		return tipoRelacion;
	}

	public void setTipoRelacion(TiposRelacionCfdi tipoRelacion) {
		this.tipoRelacion.set(tipoRelacion);
	}

	public ObservableList<CfdiRelacionado> getCfdiRelacionados() {
		return cfdiRelacionados;
	}

	
}
