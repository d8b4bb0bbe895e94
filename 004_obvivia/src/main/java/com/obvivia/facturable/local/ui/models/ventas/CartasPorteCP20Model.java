/*
 * Backs a JavaFX form that captures, previews, stamps, saves and searches carta porte CFDI
 * documents, working on the properties it inherits from ComprobantesModel (factura, cliente,
 * clienteBase, moneda, tipoCambio, conceptos and others) plus its own. initialize() must run
 * first: it loads the catalogue lists from the services, installs listeners on clienteBase,
 * tipoPago and moneda, applies defaults and builds the validators and commands. setEntidad copies
 * a stored ComprobanteCapturaVO into the properties, and preparaComprobanteVo writes them back
 * into factura together with the carta porte complement built from cargas, ubicaciones and
 * figuras. The commands call the services on a background thread and hand every UI update to
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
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
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.RfcPublicos;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CartasPorteCP20Model extends ComprobantesModel{
	
	/**
	 * Each service is fetched from BeanUtil once, when the model is constructed, and reused by
	 * every method below.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	
	
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	
	private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
	
	/**
	 * Topic name under which validarCommand publishes the list of pre-validation error strings on
	 * the MvvmFX notification center; a view that wants to show those errors must subscribe with
	 * this same key.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";
	
	private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<>();
	
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
	
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
	
	/**
	 * Selected folio series; preparaComprobanteVo reads both its id and its serie text, so it has
	 * to be non-null before saving.
	 */
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>(); 
	
	/**
	 * Full carta porte client, loaded by the clienteBase listener through
	 * getClienteCartaPorteById; its origin and delivery addresses fill origenes and destinos.
	 */
	private final ObjectProperty<ClienteCartaPorteVO> clienteCP = new SimpleObjectProperty<>(); 
	
	
	/**
	 * Holds MetodoDePagoTO entries picked from formasPago and is copied into the comprobante's
	 * metodosDePago; the tipoPago listener replaces it with the single entry whose clave is "99"
	 * whenever the payment type is not CONTADO.
	 */
	private final ObservableList<MetodoDePagoTO> selectedFormas = FXCollections.observableArrayList();
	/**
	 * Forma pago
	 */
	private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
	
	/**
	 * The tipoPago listener sets this to false in both of its branches.
	 */
	private final BooleanProperty mpagoEditable = new SimpleBooleanProperty(false);
	
	/**
	 * Set to true by the tipoPago listener only when the payment type is CONTADO.
	 */
	private final BooleanProperty fpagoEditable = new SimpleBooleanProperty(false);
	
	private final StringProperty observaciones = new SimpleStringProperty("");
	
	private final StringProperty descripcion = new SimpleStringProperty();
		
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	
	/**
	 * Starts at SUSTITUCION, which is also the only value initialize puts in tiposRelacion.
	 */
	private final ObjectProperty<TiposRelacionCfdi>  tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.SUSTITUCION);
	
	/**
	 * Billing reference chosen through relacionarRelacionados and cleared by clearForm; when
	 * present, preparaComprobanteVo attaches it and derives generaComision from its type.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	
	/**
	 * Turned off by relacionarRelacionados so the client from the reference cannot be changed, and
	 * turned back on by clearForm.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
	
	/**
	 * Turned off by relacionarRelacionados once the reference's concepts are loaded, and back on
	 * by clearForm.
	 */
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);
	
	/**
	 * Freight selected for the document; preparaComprobanteVo stores its id and clearForm resets
	 * it to null.
	 */
	private final ObjectProperty<Flete> flete = new SimpleObjectProperty<>();
	
	/**
	 * Manual discount; setEntidad rebuilds it only when the stored discount is greater than zero,
	 * otherwise sets it to null.
	 */
	private final ObjectProperty<DescuentoManual> descuentoManual = new SimpleObjectProperty<>();
	
	/**
	 * Carta Porte Part
	 */
	
	private final ObjectProperty<OperadorTO> operador = new SimpleObjectProperty<>();
	
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	
	private final ObjectProperty<DireccionCargaTO> origen = new SimpleObjectProperty<>();
	
	private final ObjectProperty<DireccionCargaTO> destino = new SimpleObjectProperty<>();
	
	/**
	 * Carta porte complement object; preparaComprobanteVo attaches it to the comprobante and then
	 * dereferences it, so it must be set before preview, save or generation.
	 */
	private final ObjectProperty<CartaPorte31ComplementoVO> complementoCP = new SimpleObjectProperty<>();
	
	/**
	 * Operators attached to the transport; preparaComprobanteVo splits them by idTipoOperador into
	 * propietarios and arrendatarios.
	 */
	private final ObservableList<OperadorTO> figuras = FXCollections.observableArrayList();
	/**
	 * Ubicaciones de la carta porte
	 */
	private final ObservableList<UbicacionVO> ubicaciones = FXCollections.observableArrayList();
	/**
	 * Rebuilt by setEntidad from the stored comma-separated UUID string and joined back the same
	 * way by preparaComprobanteVo.
	 */
	private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
	/**
	 * Goods rows of the complement; agregarCargaVacia adds a blank row and preparaComprobanteVo
	 * drops rows without a positive cantidad before counting and weighing them.
	 */
	private final ObservableList<MercanciaVO> cargas = FXCollections.observableArrayList();
	
	
	/**
	 * Catalogue lists filled once in initialize; setEntidad and the listeners select values by
	 * looking them up here, so an id that is missing from its list leaves the selection null.
	 */
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	/**
	 * Filled per client by the clienteBase listener, falling back to the catalogue for the RFC's
	 * persona type when the client has none.
	 */
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	/**
	 * Reloaded for each client from getUsos with the client's RFC, so uso lookups only see the
	 * usos valid for that RFC.
	 */
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series =FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();	
	
	/**
	 * Only ever receives SUSTITUCION in initialize, which is also the fallback in setEntidad.
	 */
	private final ObservableList<TiposRelacionCfdi>  tiposRelacion = FXCollections.observableArrayList();
	private final ObservableList<Flete>  fletes = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO>  zonas = FXCollections.observableArrayList();
	
	/**
	 * Lists for the carta porte selectors, loaded in initialize (operadores, trasportes) or per
	 * client (origenes, destinos).
	 */
	private final ObservableList<OperadorTO>  operadores = FXCollections.observableArrayList();
	private final ObservableList<Trasporte>  trasportes = FXCollections.observableArrayList();
	private final ObservableList<DireccionCargaTO>  origenes = FXCollections.observableArrayList();
	private final ObservableList<DireccionCargaTO>  destinos = FXCollections.observableArrayList();
	
	/**
	 * Created in initialize and null until it has run.
	 */
	private Command vistaPreviaCommand ;
	
	private Command validarCommand ;
	
	/**
	 * Each validator checks that one property is non-null; initialize registers all four with the
	 * inherited formValidator.
	 */
	private Validator clienteValidator ;
	
	private Validator regimenEmpresaValidator;
	
	private Validator regimenClienteValidator;
	
	private Validator usoValidator;
	
	
	
	/**
	 * Defaults read in initialize and applied by setDefaults only to selections that are still
	 * null.
	 */
	private MonedaTO monedaDefault;
	
	private RegimenFiscalTO regminDefault;
	
	private TipoPago tpagoDefault;
	
	private FolioTO serieDefault;
	
	
	/**
	 * Fills regimenEmpresa, moneda, serie and tipoPago only when they are null, so existing
	 * choices survive; conceptos, however, is cleared and reloaded on every call, which discards
	 * edits made to that list.
	 */
	private void setDefaults() {
	
		if(regimenEmpresa.get()==null) {
			regimenEmpresa.set(regminDefault);
		}
		
		
		if(moneda.get()==null) {
			// Matches the default currency by id inside monedas and yields null when it is absent;
			// setting it fires the moneda listener, which updates tipoCambio and recalculates the
			// partidas.
			moneda.set(monedas.stream().filter(c->c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		}
		
		
		// serieDefault stays null when getSeriesFacturacion returned no series, so this step is
		// skipped then.
		if( (serieDefault!=null) && (serie.get()==null)) {
			serie.set(serieDefault);
		}
		if(tipoPago.get()==null) {
			// tpagoDefault is CREDITO, so on a fresh form this fires the tipoPago listener, which
			// selects the PPD forma and the "99" entry.
			tipoPago.set(tiposPago.stream().filter(c->c.equals(tpagoDefault)).findFirst().orElse(null));
		}
		
		conceptos.clear();
		// Each carta porte concept is marked SI_OBJETO_DE_IMPUESTO before it is added.
		conceptos.addAll(facturacionService.getConceptosCartaPorte().stream().map(c ->{
			c.setObjetoImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO);
			return c;
		}).collect(Collectors.toList()));
		
		
	}

	/**
	 * Must run once before the form is used: it loads every catalogue, installs the listeners,
	 * applies defaults, creates validators and commands, and seeds factura with carta porte
	 * concepts and one blank carga row.
	 */
	public void initialize() {
	
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		metodosPago.addAll(catalogosService.getFormasPago());
		// All TipoPago values are offered, which lets setDefaults find CREDITO here.
		tiposPago.addAll(TipoPago.values());
		vendedores.addAll(ventasService.getAllVendedores());
		
		estatuses.addAll(EstatusDocumento.values());
		
		// SUSTITUCION is the only relation type offered.
		tiposRelacion.add(TiposRelacionCfdi.SUSTITUCION);
		
		zonas.addAll(catalogosService.getZonas());
		
		fletes.addAll(ventasService.getFletes());
		
		operadores.addAll(comExtService.getOperadores());
		trasportes.addAll(ventasService.getTrasportes());
		
		regminDefault = facturacionService.getRegimenDefault();
		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault  = TipoPago.CREDITO;
		// The first series returned by the service becomes the default; with an empty list
		// serieDefault stays null.
		if(series.size()>0) {
			serieDefault = series.get(0);
		}
		
		// When a different client is picked, loads its carta porte data and copies its stored
		// defaults into the form; null or identical values are ignored, and because the check is
		// by reference an equal but different object still reloads.
		clienteBase.addListener((observable,oldValue,newValue) ->{
			if(newValue!=null && newValue != oldValue) {
				
				// cliente receives the same ClienteCartaPorteVO instance, and the document's
				// idCliente is taken from it right after.
				clienteCP.set(facturacionService.getClienteCartaPorteById(newValue.getIdCliente()));
				
				cliente.set(clienteCP.get());
				
				factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
			
				// A default id greater than zero means the client has one; zero or less leaves the
				// current selection untouched.
				if(cliente.get().getCliente().getDefaults().getRegimenId()>0) {
			
					regimenEmpresa.set(regimenes.stream().filter(c->c.getIdRegimen().equals( cliente.get().getCliente().getDefaults().getRegimenId())).findFirst().orElse(null));
				}
				
				if(cliente.get().getCliente().getDefaults().getMonedaId()>0) {
					
					moneda.set(monedas.stream()
							.filter(c->c.getidMoneda() ==  cliente.get().getCliente().getDefaults().getMonedaId())
							.findFirst().orElse(null));
				}
				
				if(cliente.get().getCliente().getDefaults().getMonedaId()>0) {
					
					moneda.set(monedas.stream()
							.filter(c->c.getidMoneda() ==  cliente.get().getCliente().getDefaults().getMonedaId())
							.findFirst().orElse(null));
				}
				
				// The client's default folio id is matched with equals against the loaded series;
				// no match leaves serie null.
				if(cliente.get().getCliente().getDefaults().getFolioId()>0) {
					
					serie.set(series.stream()
							.filter(c->c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId()))
							.findFirst().orElse(null));
				}
				
				if(cliente.get().getCliente().getDefaults().getVendedorId()>0) {
					
					vendedor.set(vendedores.stream()
							.filter(c->c.getIdVendedor() ==  cliente.get().getCliente().getDefaults().getVendedorId())
							.findFirst().orElse(null));
				}
				
				// Accounts are replaced for each client; a null list from the client simply leaves
				// cuentas empty.
				cuentas.clear();
				if(cliente.get().getCuentasPago()!=null) {
					cuentas.addAll(cliente.get().getCuentasPago());	
				}
				
				
				
				// usos must be reloaded before the client's default uso is looked up, because the
				// lookup searches this freshly loaded list.
				usos.clear();
				usos.addAll(facturacionService.getUsos(newValue.getRfc()));
				
				// A null or empty default code keeps the current uso, which may come from the
				// previous client's list.
				if( cliente.get().getCliente().getDefaults().getCodigoUso()!=null && cliente.get().getCliente().getDefaults().getCodigoUso().length()>0) {
					uso.set(usos.stream()
							.filter(x-> x.getUsoCFDI().equals(cliente.get().getCliente().getDefaults().getCodigoUso()))
							.findFirst().orElse(null));
				}
				
				origenes.clear();
				origenes.addAll(clienteCP.get().getDireccionesOrigen());
				
				destinos.clear();
				destinos.addAll(clienteCP.get().getDireccionesEntrega());
				
				
				// The client's own regimens are preferred and the first is selected; without any,
				// the catalogue for the RFC's persona type is shown and regimenCliente is cleared
				// so the user must pick one and regimenClienteValidator flags it until then.
				regimenesCliente.clear();
				if(cliente.get().getRegimenes()!=null && cliente.get().getRegimenes().size()>0) {
					regimenesCliente.addAll(cliente.get().getRegimenes());
				}
				if(regimenesCliente.isEmpty()) {
					regimenesCliente.addAll(catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
					regimenCliente.set(null);
				}else {
					regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null));
				}
				
			}
		});
		
		
		
		// CONTADO makes the forma selector editable and selects the PUE entry; any other type
		// locks it, selects PPD and forces selectedFormas to the single "99" entry.
		tipoPago.addListener((observable,oldValue,newValue) ->{
			if(newValue!=null && newValue != oldValue) {
				
				if(newValue.equals(TipoPago.CONTADO)) {
					fpagoEditable.set(true);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter( x -> x.getClave().equals("PUE")).findFirst().orElse(null));
				}else {
					fpagoEditable.set(false);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x -> x.getClave().equals("PPD")).findFirst().orElse(null));
					selectedFormas.clear();
					// If no entry with clave "99" exists, a null element is added to the list.
					selectedFormas.add(formasPago.stream().filter(c -> c.getClave().equals("99")).findFirst().orElse(null));
				}
				
			}
		});
		
		
		// On a currency change, MXN sets tipoCambio to 1 and USD takes the session's USD rate; any
		// other currency keeps the previous tipoCambio. Every partida that has a product is then
		// recalculated with the new currency and rate before the totals are rebuilt and refreshed.
		moneda.addListener((observable,oldValue,newValue) ->{
			if(newValue!=null && newValue != oldValue) {
				if(newValue.getmoneda().equals("MXN")) {
					tipoCambio.set(BigDecimal.ONE);
				}else if (newValue.getmoneda().equals("USD")) {
					tipoCambio.set(SessionHelper.getTcUSD());
				}
				
				
				factura.get().getPartidas().stream()
				.filter(c -> c.getProducto()!=null)
				.forEach(p ->{
					
					p.recalcularPartida(moneda.get(),tipoCambio.get());
				});
				
				factura.get().recalcularTotalesBasePartidas();
				refrescaTotales();
				
			}
		});
		
		// Runs after the listeners are installed, so the default moneda and tipoPago it sets
		// trigger them and fill tipoCambio, metodoPago and selectedFormas.
		setDefaults();
		
		// VALIDACIONES
		
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		
		regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa, "Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente, "Debe seleccionar un regimen fiscal para el cliente");
		
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
		
		// formValidator aggregates the four not-null checks: cliente, both regimens and uso.
		formValidator.addValidators(clienteValidator,regimenEmpresaValidator,regimenClienteValidator,usoValidator);
	
		//Validar comprobante para ver los errores
		validarCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				
				ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
				wo.setVo(getEntidad()); 
				wo.setReferencia(relacionados.get());
				ObservableList<String> errores = FXCollections.observableArrayList(facturacionService.preValidaFactura(wo));
				if(errores.size()==0) {
				
					// getEntidad is called a second time here, so the document is rebuilt for
					// generation after the pre-validation call.
					ComprobanteCapturaVO vo = getEntidad();
					ResultadoWS rw = facturacionService.generarCartaPorte(vo);				
					
					if(rw.getResultado()==1) {
						Platform.runLater(()-> {
							NotificationHelper.showConformationNotif("Facturación", "El cfdi fue generado exitosamente", null);
						});
					}else {
						Platform.runLater(()-> {
							NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar el cfdi", null);
						});
					}
					// The form is cleared after both a successful and a failed generation, but not
					// when pre-validation returns errors.
					Platform.runLater(() ->{
						clearForm();
					});	
				}else {
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION,errores);		
				}
				
			}
		},true);
		
		
		// Builds a search filter from the inherited f* filter properties and replaces searchResult
		// with the matches; the results are limited to the CARTA_PORTE_CFDI_40_C31 type and to any
		// client (idCliente 0).
		searchCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				
				FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
				filtro.setIdCliente(0);
				filtro.setRazonSocialReceptor(frazonSocial.get());
				filtro.setRfcEmisor(frfc.get());
				filtro.setDescripcion(fdescripcion.get());
				filtro.setFechaInicial(finicial.get());
				filtro.setFechaFinal(ffinal.get());
				filtro.setIdTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40_C31.getTipo());
				filtro.setSerie(fserie.get());
				// The folio filter is only sent when it is greater than zero; 0 means no folio
				// filter.
				if(ffolio.get()>0) {
					filtro.setFolio(String.valueOf(ffolio.get()));
				}
				
				// An id of 0 is sent when no currency filter is chosen.
				if(fmoneda.get()!=null) {
					filtro.setIdMoneda(fmoneda.get().getidMoneda());
				}else {
					filtro.setIdMoneda(0);
				}
				// The status filter is a single-element list, or left unset when no status is
				// selected.
				if(festatus.get()!=null) {
					filtro.setEstatus(Collections.singletonList(festatus.get()));
				}
				
				searchResult.clear();
				searchResult.addAll(facturacionService.searchFacturas(filtro));
				
				
			}
		}, true);
		
		
		deleteCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				
				
				
			}
		});
		
		// Saves the document built by getEntidad in the background; on success the form is cleared
		// and a confirmation shown, on failure only an error notification is shown and the form is
		// kept.
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				
				
				ResultadoWS rw = facturacionService.saveFactura(getEntidad());
				
				if(rw.getResultado()==1) {
					Platform.runLater(()-> {
						clearForm();
						
					});
					Platform.runLater(() ->{
						NotificationHelper.showConformationNotif("Facturación", "El cfdi fue guardado exitosamente", null);
					});
				}else {
					Platform.runLater(()-> {
						NotificationHelper.showErrorNotif("Facturación", "Hubo un error al guardar el cfdi", null);
					});
				
				}
				
				
			}
		},true);
		
		// Requests a preview; on success the result message is handed to
		// DownloadHelper.downlowadTmp and the returned file is attached to the notification so a
		// click opens it.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
				
				
				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
				
				if(rw.getResultado()==1) {
					
					Platform.runLater(()-> {
						
						NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir",FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				}else {
					Platform.runLater(()-> {
						NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null);
					});
				}
			
				
			}
		},true);
	
		// Seeds the document with the carta porte concepts and makes sure the cargas list starts
		// with one blank row.
		factura.get().getConceptos().addAll(facturacionService.getConceptosCartaPorte());
		agregarCargaVacia();
	}

	/**
	 * Resets the form for a new document by loading a fresh ComprobanteCapturaVO for the current
	 * branch through setEntidad, whose setDefaults call refills any selection left null; the
	 * editing index goes to -1 and the client and concepts become editable again.
	 */
	@Override
	public void clearForm() {
		
		setEditingIndex(-1);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		
		conceptosEditables.set(true);
		clienteEditable.set(true);
		
		flete.set(null);
		relacionados.set(null);
		
	}
	
	/**
	 * Builds the document from a billing reference: it removes the current partidas, adds the
	 * concepts the ventas service derives from the reference in the current currency and rate,
	 * selects and locks the reference's client, locks the concepts, selects uso P01 and resets the
	 * payment type to CREDITO.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		
		relacionados.set(to);
		factura.get().eliminarPartidas();
		
		ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());
		data.setTipoCambio(tipoCambio.get());
		// The "facturacion.conceptos.historico" configuration flag is forwarded to decide whether
		// historical concept data is used.
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		
		List<ConceptoCapturaVO> cvos =  ventasService.armarConceptosReferenciasFactura(data);
		
		factura.get().addPartidasSinPoliticas(cvos);
		
		// A global invoice is billed to the public-general RFC; otherwise the reference's own
		// client id is used.
		if(to.isFacturaGlobal()) {
			
			// Setting clienteBase fires the client listener synchronously, which loads usos and
			// defaults; cliente is then overwritten on the next statement with the facturación
			// client for the same id.
			clienteBase.set(clientes.stream()
					.filter(x-> x.getRfc().equals(RfcPublicos.PUBLICO_GENERAL.getRfc()))
					.findFirst().orElse(null));
			
			cliente.set(facturacionService.getClienteFacturacionById(RfcPublicos.PUBLICO_GENERAL.getId()));
			clienteEditable.set(false);
		}else {
			
			clienteBase.set(clientes.stream()
					.filter(x-> x.getIdCliente()==to.getClienteId())
					.findFirst().orElse(null));
				
				
				cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
				clienteEditable.set(false);
		}
		
		// Totals are recalculated only after the partidas and client are in place, then refreshed
		// on screen.
		factura.get().recalcularTotalesBasePartidas();
		
		conceptosEditables.set(false);
		refrescaTotales();
		
		// Searches the usos the listener just loaded for the chosen client; if P01 is not among
		// them, uso becomes null and usoValidator reports it.
		uso.set(usos.stream()
				.filter(x-> x.getUsoCFDI().equals("P01"))
				.findFirst().orElse(null));
		
		// The tipoPago listener only reacts if the value actually changes, so if CREDITO is
		// already selected metodoPago and selectedFormas are left as they are.
		tipoPago.set(tpagoDefault);
		
	
		
	}
	
	/**
	 * Asks the service for the document's SAT status and shows the returned message, as a
	 * confirmation when the result is 1 and as an error otherwise.
	 */
	@Override
	public void validarEstatusSAT(ResultadoBusquedaComprobanteVO vo) {
		
		ResultadoWS rw = facturacionService.validarEstatusSATComprobante(vo);
		
		if(rw.getResultado()==1) {
			Platform.runLater(()-> {
				NotificationHelper.showConformationNotif("Facturación", rw.getMensaje(), null);
			});
		}else {
			Platform.runLater(()-> {
				NotificationHelper.showErrorNotif("Facturación", rw.getMensaje(), null);
			});
		}
	}

	/**
	 * Copies a stored document into the form: it selects each catalogue value by id or code,
	 * rebuilds related CFDIs and the manual discount, merges stored concept quantities into the
	 * current factura concepts, resets the factura, reapplies defaults and finally filters freight
	 * concepts.
	 */
	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {
		
		
		// Any id of zero or less is normalised to 0, which marks a new document.
		if(vo.getIdDocumento()>0) {
			idDoc.set(vo.getIdDocumento());
		}else {
			idDoc.set(0);
		}
		
		tipoCambio.set(vo.getTipoCambio());
		
		// Setting clienteBase fires the client listener when the client changes, so client
		// defaults are applied first and the document's own values set on the following lines
		// overwrite them.
		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
		
		if(vo.getIdCliente()>0) {
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		}
		
		regimenEmpresa.set(regimenes.stream()
				.filter(c->c.getIdRegimen().equals(vo.getIdRegimen()))
				.findFirst().orElse(null));
		
		// When the stored regimen name is not found, the regimen chosen by the client listener is
		// kept instead of being cleared.
		regimenCliente.set(regimenesCliente.stream()
				.filter(c->c.getNombre().equals(vo.getRegimenCliente()))
				.findFirst().orElse(regimenCliente.get()));
		
		
		
		uso.set(usos.stream()
				.filter(x-> x.getUsoCFDI().equals(vo.getCodigoUso()))
				.findFirst().orElse(null));
		
		
		serie.set(series.stream()
				.filter(x-> x.getserie().equals(vo.getSerie()))
				.findFirst().orElse(null));
		
		// A document without a currency matches nothing and leaves moneda null until setDefaults
		// fills the default.
		moneda.set(monedas.stream()			
				.filter(x-> vo.getMoneda() != null && x.getidMoneda() ==vo.getMoneda().getidMoneda())
				.findFirst().orElse(null));
		
		
		tipoPago.set(tiposPago.stream()
				.filter(x-> x.getString().equals(vo.getTipoPago()))
				.findFirst().orElse(null));
		
		
		metodoPago.set(metodosPago.stream()
				.filter(x-> x.getIdFormaDePago().equals(vo.getIdFormaDePago()))
				.findFirst().orElse(null));
		
	
		selectedFormas.clear();
		if(vo.getMetodosDePago()!=null) {
			selectedFormas.addAll(vo.getMetodosDePago());
		}
		
		
		// The account is looked up in cuentas, which the client listener filled for this client.
		if(vo.getIdCuentaPagoCliente()!=null) {
			cuenta.set(cuentas.stream()
					.filter(x-> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente()))
					.findFirst().orElse(null));
		}else {
			cuenta.set(null);
		}
		
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoDocumento());
		total.set(vo.getTotal());
		
		observaciones.set(vo.getObservaciones());
		
		descripcion.set(vo.getDescripcion());
		
		if(vo.getIdVendedor() !=null) {
			vendedor.set(vendedores.stream()
					.filter(x-> x.getIdVendedor()==vo.getIdVendedor().intValue())
					.findFirst().orElse(null));
		}else {
			vendedor.set(null);
		}
			
		// Documents without a status are treated as PENDIENTE.
		if(vo.getEstatusDocumento()!=null) {
			estatus.set(vo.getEstatusDocumento());
		}else {
			estatus.set(EstatusDocumento.PENDIENTE);
		}
		
		cfdiRelacionados.clear();
		
		// An unknown relation code falls back to SUSTITUCION; an empty code keeps the current
		// value.
		if(vo.getTipoRelacion()!=null && vo.getTipoRelacion().length()>0) {
			
			tipoRelacion.set(tiposRelacion.stream()
					.filter(x-> x.getClave().equals(vo.getTipoRelacion()))
					.findFirst().orElse(TiposRelacionCfdi.SUSTITUCION));
		}
		
		// The stored string is a comma-separated UUID list; for example "A,B" yields two
		// CfdiRelacionado entries, each with the current client id and relation type.
		if(vo.getCfdisRelacionados()!=null && vo.getCfdisRelacionados().length()>0) {
			String[] uuids = vo.getCfdisRelacionados().split(",");
			for(String uuid: uuids) {
				CfdiRelacionado cr = new CfdiRelacionado();
				cr.setClienteId(cliente.get().getCliente().getIdCliente());
				cr.setTipo(tipoRelacion.get());
				cr.setUuid(uuid);
			
				cfdiRelacionados.add(cr);
			}
		}
		
		
		
		
		// A discount of zero or less, or none, clears descuentoManual; otherwise the discount, its
		// reason and the document subtotal as importe are restored.
		if(vo.getDescuentoManual()!=null && vo.getDescuentoManual().compareTo(BigDecimal.ZERO)>0) {
			
			descuentoManual.set(new DescuentoManual());
			descuentoManual.get().setDescuento(vo.getDescuentoManual());
		
			descuentoManual.get().setMotivo(vo.getMotivodescuento());
			descuentoManual.get().setImporte(vo.getSubtotal());
		}else {
			descuentoManual.set(null);
		}
		

		// A document with no concepts gets the default carta porte concepts so the merge below
		// always has entries to match.
		if(vo.getConceptos()==null) {
			vo.setConceptos(new ArrayList<>());
		}
		if(vo.getConceptos().size()==0) {
			vo.getConceptos().addAll(facturacionService.getConceptosCartaPorte());
		}
		
		// For each concept already in factura, matching stored concepts by noIdentificacion add
		// their quantity minus one and copy price, product price and taxes; a base row holding 1
		// and a stored row holding 5 ends at 1 + (5 - 1) = 5.
		for ( ConceptoCapturaVO conceptoBase :factura.get().getConceptos()) {
			
			for(ConceptoCapturaVO conceptoCfd :vo.getConceptos()) {
				if(conceptoCfd.getNoIdentificacion().equals(conceptoBase.getNoIdentificacion())) {
					conceptoBase.addCantidad(conceptoCfd.getCantidad().subtract(BigDecimal.ONE));
					conceptoBase.setPrecio(conceptoCfd.getPrecio());
					conceptoBase.getProducto().setPrecio(conceptoCfd.getPrecio());
					conceptoBase.setImpuestos(conceptoCfd.getImpuestos());
				}
			}
		}
	
		resetFactura(vo);
		
		// setDefaults reloads conceptos, so the freight filter below must run after it or the
		// removed entries would return.
		setDefaults();
		
		// For a document with a freight, zero-priced concepts for the freight's product are
		// removed from conceptos.
		if(vo.getIdFlete() !=null && vo.getIdFlete().intValue()>0) {
			
			Flete flete = ventasService.getFlete(vo.getIdFlete());
			
			conceptos.removeIf(x-> x.getProductoId() ==flete.getProductoId()
					&& 
					x.getPrecio().compareTo(BigDecimal.ZERO)==0
						); 
			
		}
		
	}

	/**
	 * Fills the form's own factura object with the selected values and the carta porte complement,
	 * then returns that same object rather than a copy. cliente, regimenCliente, regimenEmpresa,
	 * uso, serie, metodoPago, tipoPago and complementoCP are dereferenced and must be non-null;
	 * formValidator only checks cliente, both regimens and uso.
	 */
	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to = factura.get();
		to.setIdDocumento(idDoc.get());
		// idComprobante is always sent as 0 from this form.
		to.setIdComprobante(0);
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		to.setRegimenCliente(regimenCliente.get().getNombre());
		
		to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
		// Exportacion is fixed to NO_APLICA for every carta porte built here.
		to.setExportacion(Exportacion.NO_APLICA);
		to.setCodigoUso(uso.get().getUsoCFDI());
		
		to.setIdFolio(serie.get().getidFolio());
		to.setSerie(serie.get().getserie());
		to.setMoneda(moneda.get());
		// A new list is made so later changes to selectedFormas do not alter the prepared
		// document.
		to.setMetodosDePago(new ArrayList<>(selectedFormas));
		
		if(cuenta.get()!=null) {
			to.setCuentaPago(cuenta.get().getCuentaPago());
		}
		to.setTipoCambio(tipoCambio.get());
		to.setIdFormaDePago(metodoPago.get().getIdFormaDePago());
		to.setTipoPago(tipoPago.get().getString());
		// This discount value is replaced further down when a positive manual discount is present.
		to.setDescuentoManual(descuento.get());
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setObservaciones(observaciones.get());
		to.setDescripcion(descripcion.get());
		
		if(vendedor.get()!=null) {
			to.setIdVendedor(vendedor.get().getIdVendedor());
		}

		to.setTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40_C31);
		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		
		// Relation type and UUIDs are written only when there is at least one related CFDI;
		// otherwise the values already in the factura are kept.
		if(cfdiRelacionados.size()>0) {
			
			to.setTipoRelacion(tipoRelacion.get().getClave());
			to.setCfdisRelacionados(String.join(",", cfdiRelacionados.stream().map(CfdiRelacionado::getUuid).collect(Collectors.toList())));
		}
		
		//Carta Porte
		
		if(operador.get()!=null) {
			to.setIdOperador(operador.get().getIdOperador());
		}
		
		if(trasporte.get()!=null) {
			// The transport id is narrowed to int before being stored.
			to.setIdTrasporte((int)trasporte.get().getId());
		}
		
		if(flete.get()!=null) {
			to.setIdFlete(flete.get().getId());
		}
		if(descuentoManual.get()!=null && descuentoManual.get().getDescuento().compareTo(BigDecimal.ZERO)>0) {
			to.setDescuentoManual(descuentoManual.get().getDescuento());
			to.setMotivodescuento(descuentoManual.get().getMotivo());
		}
		// With a reference attached, commission is disabled only for TICKET references and enabled
		// for every other type.
		if(relacionados.get()!=null) {
			
			to.setRelaciones(relacionados.get());
			
			if(relacionados.get().getTipo()==TipoReferenciaFacturacion.TICKET) {
				to.setGeneraComision(false);
			}else {
				to.setGeneraComision(true);
			}
			
		}
		
		// Concepts priced at zero or less are removed from the factura itself, so they also
		// disappear from the form.
		to.getConceptos().removeIf(x-> x.getPrecio().compareTo(BigDecimal.ZERO)<=0);
		
		// Removing rows here also changes the observable list the view shows, including the blank
		// row added by agregarCargaVacia when it has no cantidad.
		cargas.removeIf(x-> x.getCantidad() ==null || x.getCantidad().compareTo(BigDecimal.ZERO)<=0);
		
		
		to.setCartaPorte31ComplementoVO(complementoCP.get());
		
		// The count is taken after the filter, so only rows with a positive cantidad are counted.
		to.getCartaPorte31ComplementoVO().setNumTotalMercancias(cargas.size());
		
		// Gross weight is the sum of the remaining rows' weights; rows of 100 and 250.5 kg give
		// 350.5.
		BigDecimal pesoTotal = cargas.stream()
				.map(MercanciaVO::getPesoEnKg)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		
		to.getCartaPorte31ComplementoVO().setPesoBrutoMercancias(pesoTotal);
		to.getCartaPorte31ComplementoVO().setMercancias(cargas);
		
		
		// The live ubicaciones list is attached, and totalDistRec counts a missing distance as
		// zero; distances 120, none and 80 give 200.
		to.getCartaPorte31ComplementoVO().setUbicaciones(ubicaciones);
		to.getCartaPorte31ComplementoVO().setTotalDistRec(
				ubicaciones.stream().map( u -> {
					
					if(u.getDistanciaRecorrida()!=null) {
						return u.getDistanciaRecorrida();
					}else {
						return BigDecimal.ZERO;
					}
				}).reduce(BigDecimal.ZERO, BigDecimal::add)
				);
		
		// Operators are split by type into propietarios and arrendatarios, and operators of any
		// other type are left out; when figuras is empty both lists keep whatever complementoCP
		// already held.
		if(figuras.size()>0) {
			
			
			
			to.getCartaPorte31ComplementoVO().setPropietarios(figuras.stream().filter(o -> {
				return o.getIdTipoOperador() ==TipoOperador.PROPIETARIO.getTipo();
				
			}).collect(Collectors.toList()));
			
			
			
			to.getCartaPorte31ComplementoVO().setArrendatarios(figuras.stream().filter(o -> {
				
				
				return o.getIdTipoOperador() ==TipoOperador.ARRENDATARIO.getTipo();
			}).collect(Collectors.toList()));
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

	

	public FormaDePagoTO getMetodoPago() {
		return metodoPago.get();
	}

	public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
		return metodoPago;
	}

	public void setMetodoPago(FormaDePagoTO metodoPago) {
		this.metodoPago.set(metodoPago);
	}

	public ClienteCartaPorteVO getClienteCP() {
		return clienteCP.get();
	}

	public ObjectProperty<ClienteCartaPorteVO> clienteCPProperty() {
		return clienteCP;
	}

	/**
	 * Sets only clienteCP; the inherited cliente property and clienteBase are left untouched, so
	 * the client listener does not run.
	 */
	public void setCliente(ClienteCartaPorteVO clienteCP) {
		this.clienteCP.set(clienteCP);
	}

	public String getObservaciones() {
		return observaciones.get();
	}

	public StringProperty observacionesProperty() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones.set(observaciones);
	}

	public String getDescripcion() {
		return descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	

	public boolean isMpagoEditable() {
		return mpagoEditable.get();
	}

	public BooleanProperty mpagoEditableProperty() {
		return mpagoEditable;
	}

	public void setMpagoEditable(boolean mpagoEditable) {
		this.mpagoEditable.set(mpagoEditable);
	}

	public boolean isFpagoEditable() {
		return fpagoEditable.get();
	}

	public BooleanProperty fpagoEditableProperty() {
		return fpagoEditable;
	}

	public void setFpagoEditable(boolean fpagoEditable) {
		this.fpagoEditable.set(fpagoEditable);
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

	public ObservableList<FormaDePagoTO> getMetodosPago() {
		return metodosPago;
	}

	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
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

	public ObservableList<MetodoDePagoTO> getSelectedFormas() {
		return selectedFormas;
	}

	public ObservableList<CfdiRelacionado> getCfdiRelacionados() {
		return cfdiRelacionados;
	}

	public ObservableList<TiposRelacionCfdi> getTiposRelacion() {
		return tiposRelacion;
	}

	public ObservableList<OperadorTO> getFiguras() {
		return figuras;
	}

	public ObservableList<UbicacionVO> getUbicaciones() {
		return ubicaciones;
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

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	public ObservableList<Flete> getFletes() {
		return fletes;
	}

	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}

	public Flete getFlete() {
		return flete.get();
	}

	public ObjectProperty<Flete> fleteProperty() {
		return flete;
	}

	public void setFlete(Flete flete) {
		this.flete.set(flete);
	}

	public DescuentoManual getDescuentoManual() {
		return descuentoManual.get();
	}

	public ObjectProperty<DescuentoManual> descuentoManualProperty() {
		return descuentoManual;
	}

	public void setDescuentoManual(DescuentoManual descuentoManual) {
		this.descuentoManual.set(descuentoManual);
	}

	
	/**
	 * Stores the discount and writes its amount and reason straight into the current factura, so
	 * they take effect without going through setEntidad.
	 */
	public void aplicaDescuentoManual(DescuentoManual descuentoManual) {
		this.descuentoManual.set(descuentoManual);
		factura.get().setDescuentoManual(descuentoManual.getDescuento());
		factura.get().setMotivodescuento(descuentoManual.getMotivo());
	}

	public OperadorTO getOperador() {
		return operador.get();
	}

	public ObjectProperty<OperadorTO> operadorProperty() {
		return operador;
	}

	public void setOperador(OperadorTO operador) {
		this.operador.set(operador);
	}

	public Trasporte getTrasporte() {
		return trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}

	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public DireccionCargaTO getOrigen() {
		return origen.get();
	}

	public ObjectProperty<DireccionCargaTO> origenProperty() {
		return origen;
	}

	public void setOrigen(DireccionCargaTO origen) {
		this.origen.set(origen);
	}

	public DireccionCargaTO getDestino() {
		return destino.get();
	}

	public ObjectProperty<DireccionCargaTO> destinoProperty() {
		return destino;
	}

	public void setDestino(DireccionCargaTO destino) {
		this.destino.set(destino);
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

	public ObservableList<OperadorTO> getOperadores() {
		return operadores;
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public ObservableList<MercanciaVO> getCargas() {
		return cargas;
	}

	public ObservableList<DireccionCargaTO> getOrigenes() {
		return origenes;
	}

	public ObservableList<DireccionCargaTO> getDestinos() {
		return destinos;
	}

	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}
	
	
	/**
	 * Opens the stored PDF named after the document's file name; if storage fails, the service
	 * regenerates it and the open is retried once. Unlike the other methods, this one shows its
	 * error notifications directly, without Platform.runLater.
	 */
	public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {
		
		
		try {
			FileHelper.openFile(Storage.getInstance()
					.getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
		} catch (StorageException e) {
			
			
			ResultadoWS rw = facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
			
			if(!rw.isSuccess()) {
				
				NotificationHelper.showErrorNotif("Carta Porte Federal", "No se pudo abrir el pdf", null);
				
			}else {
				
				try {
					FileHelper.openFile(Storage.getInstance()
							.getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
				} catch (StorageException e1) {
					NotificationHelper.showErrorNotif("Carta Porte Federal", "No se pudo abrir el pdf", null);
				}
			}
		}
	}
	

	/**
	 * Asks the service to regenerate the document's PDF and, on success, offers to open the file
	 * at its full path in the FILES repository.
	 */
	public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
		
		ResultadoWS rs = facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento()); 	
		
		if(rs.isSuccess()) {
			
			StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, data.getFileName()+".pdf");
			
			Platform.runLater(()-> {
				NotificationHelper.showConformationNotif("Carta Porte Federal", "La carta porte fue generada.\nDa click para abrir",FileHelper.openFileHandler(sr.getPathForFileSystem()));
			});
			
		}else {
			Platform.runLater(()-> {
			NotificationHelper.showErrorNotif("Carta Porte Federal", "Hubo un error al regenerar el pdf", null);
			});
		}
	}
	
	
	/**
	 * Same flow for the operator copy, whose PDF is looked up in the TMP repository instead of
	 * FILES.
	 */
	public void regeneraPdfOperador(ResultadoBusquedaComprobanteVO data) {
		
		ResultadoWS rs = facturacionService.regeneraPdfOperadorComprobanteCP20(data.getIdDocumento()); 	
		
		if(rs.isSuccess()) {
			StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.TMP, data.getFileName()+".pdf");
			
			Platform.runLater(()-> {
				NotificationHelper.showConformationNotif("Carta Porte Federal", "La copia del operador fue generada.\nDa click para abrir",FileHelper.openFileHandler(sr.getPathForFileSystem()));
			});
			
		}else {
			Platform.runLater(()-> {
			NotificationHelper.showErrorNotif("Carta Porte Federal", "Hubo un error al regenerar el pdf", null);
			});
		}
	}
	
	/**
	 * Requires a selected client; the service's alternate seller id is looked up among the loaded
	 * vendors when it is greater than zero, otherwise a warning explains that none is registered.
	 */
	public void setVendedorAlterno() {
		
		if(clienteBase.get()!=null) {
			int idVendedor  = ventasService.getVendedorAlterno(clienteBase.get().getIdCliente());
			
			if(idVendedor>0) {
				vendedor.set(vendedores.stream()
						.filter(x-> x.getIdVendedor()==idVendedor)
						.findFirst().orElse(null));
			}else {
				
				Platform.runLater(()-> {
					NotificationHelper.showWarningNotif("Vendedor Alterno", "No hay ninguno registrado", null);
				});
			}
		}else {
			Platform.runLater(()-> {
				NotificationHelper.showWarningNotif("Vendedor Alterno","Seleccione un cliente",null);
			});
		}
		
	}
	/**
	 * Same flow as setVendedorAlterno but using the client's titular seller.
	 */
	public void setVendedorTitular() {
		
		if(clienteBase.get()!=null) {
			int idVendedor  = ventasService.getVendedorTitular(clienteBase.get().getIdCliente());
			
			if(idVendedor>0) {
				vendedor.set(vendedores.stream()
						.filter(x-> x.getIdVendedor()==idVendedor)
						.findFirst().orElse(null));
			}else {
				
				Platform.runLater(()-> {
					NotificationHelper.showWarningNotif("Vendedor Titular","No hay ninguno registrado",null);
				});
			}
		}else {
			Platform.runLater(()-> {
				NotificationHelper.showWarningNotif("Vendedor Titular","Seleccione un cliente",null);
			});
		}
		
	}

	/**
	 * Loads the full stored CFD for the document id of a search result.
	 */
	public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
		
		return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
	}

	public Addenda getAddenda(Integer idCfd) {
		return null;
	}

	/**
	 * The index must be a valid position in cargas, otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public void eliminarCarga(int index) {
		cargas.remove(index);
	}

	/**
	 * Adds a blank row only when no row has an empty weight (null or at most zero), so repeated
	 * calls keep at most one such row; rows weighing 10 and null mean nothing is added.
	 */
	public void agregarCargaVacia() {
		
		boolean hayVacio = false;
		
		for(MercanciaVO c :cargas) {
			if(c.getPesoEnKg()==null || c.getPesoEnKg().doubleValue()<=0.0) {
				hayVacio=true;
				break;
			}
		}
		if(!hayVacio) {
			cargas.add(new MercanciaVO());
		}
	}

	/**
	 * Adds the concept to the factura using the current database session, then refreshes the
	 * totals shown on screen.
	 */
	public void relacionarConceptoCartaPorte(ConceptoCapturaVO to) {
		
		factura.get().agregarConcepto(to,SessionHelper.getDbSession());
		
		refrescaTotales();
		
		
	}

	
	
}
