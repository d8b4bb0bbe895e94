/*
 * View model behind a JavaFX form that captures, validates, stamps, saves and previews an export
 * invoice carrying the foreign-trade complement. initialize fills the catalog lists from the
 * injected services, wires listeners and builds the commands; it must run before setEntidad or
 * setDefaults, which read the defaults it loads. Picking a client, a currency or a payment type
 * fires listeners that cascade into other properties, and a currency change empties the invoice
 * lines. preparaComprobanteVo copies the form state into the shared factura object, builds the
 * complement from its lines, and returns that same object. setEntidad goes the other way, from a
 * stored document back into the form.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DestinatarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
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
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.CertificadoOrigen;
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
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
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
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Reads and writes properties inherited from ComprobantesModel (cliente, clienteBase, moneda,
 * tipoCambio, factura, conceptos, cuentas and the search fields) as well as its own, so both sets
 * must stay in step.
 */
public class ComercioExteriorModel extends ComprobantesModel {

	/**
	 * Each service is looked up from the bean container when the model is constructed, so the
	 * container must be ready before any instance is created.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	/**
	 * Topic name under which validarCommand publishes the list of pre-validation errors on the
	 * mvvmFX notification center; views must subscribe with this exact string.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";
	
	/*
	 * Propiedades
	 */
	
	private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
	/**
	 * Chosen by the client listener from the client's default usage code, matched against usos,
	 * which is reloaded per client RFC.
	 */
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
	/**
	 * Falls back to serieDefault, the first series loaded, when nothing else set it.
	 */
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	/**
	 * Payment-method entries chosen for the document; the tipoPago listener replaces its content
	 * with the clave "99" entry on any non-cash type.
	 */
	private final ObservableList<MetodoDePagoTO> selectedFormas = FXCollections.observableArrayList();
	/**
	 * Holds a FormaDePagoTO from metodosPago, picked by clave "PUE" or "PPD" in the tipoPago
	 * listener.
	 */
	private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
	/**
	 * Always set to false by the tipoPago listener, for both cash and credit.
	 */
	private final BooleanProperty mpagoEditable = new SimpleBooleanProperty(false);
	/**
	 * True only while tipoPago is CONTADO.
	 */
	private final BooleanProperty fpagoEditable = new SimpleBooleanProperty(false);
	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	/**
	 * Starts as SUSTITUCION and is also the fallback when a stored relation key matches no entry.
	 */
	private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.SUSTITUCION);
	/**
	 * Auto-selected by the client listener only when the client has exactly one delivery address.
	 */
	private final ObjectProperty<DireccionCargaTO> direccionEntega = new SimpleObjectProperty<>();
	/**
	 * Reference whose lines were loaded by relacionarRelacionados; when non-null it is sent along
	 * with generation and stored on the document.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	/**
	 * Set to false once lines come from a reference, and back to true by clearForm.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);
	private final ObjectProperty<Flete> flete = new SimpleObjectProperty<>();
	private final ObjectProperty<DescuentoManual> descuentoManual = new SimpleObjectProperty<>();
	private final ObjectProperty<OperadorTO> operador = new SimpleObjectProperty<>();	
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	
	/**
	 * Sum of the dollar values of the mercancías, recomputed from zero on each call to
	 * preparaComprobanteVo.
	 */
	protected final ObjectProperty<BigDecimal> totalDls = new SimpleObjectProperty<>(BigDecimal.ZERO);
	
	private final ObjectProperty<IncotermTO> incoterm = new SimpleObjectProperty<>();
	private final ObjectProperty<CertificadoOrigen> certificadoOrigen = new SimpleObjectProperty<>();
	/**
	 * Only copied into the complement when certificadoOrigen is FUNGE.
	 */
	private final StringProperty noCertificado = new SimpleStringProperty("");
	private final StringProperty noExportadorC = new SimpleStringProperty();
	
	/*
	 * Colecciones
	 */
	
	private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
	
	/**
	 * Catalog lists below are filled once in initialize and only looked up afterwards, except usos
	 * and direccionesEntrega, which the client listener reloads.
	 */
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	/**
	 * Holds MetodoDePagoTO entries, so the element type is the reverse of what the list name
	 * suggests; metodosPago below holds FormaDePagoTO.
	 */
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<TiposRelacionCfdi> tiposRelacion = FXCollections.observableArrayList();
	private final ObservableList<DireccionCargaTO> direccionesEntrega = FXCollections.observableArrayList();
	private final ObservableList<Flete> fletes = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();	
	private final ObservableList<OperadorTO> operadores = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	private final ObservableList<IncotermTO> incoterms = FXCollections.observableArrayList();
	private final ObservableList<CertificadoOrigen> tiposCertificadoOrigen = FXCollections.observableArrayList();
	/**
	 * Read by preparaComprobanteVo; nothing in this model adds to it, so views fill it through
	 * getDestinatarios.
	 */
	private final ObservableList<DestinatarioTO> destinatarios = FXCollections.observableArrayList();

	
	/*
	 * Comandos
	 */
	
	private Command vistaPreviaCommand;
	/**
	 * Runs pre-validation and then generation; built in initialize, so it is null until initialize
	 * runs.
	 */
	private Command validarCommand;
	
	/*
	 * Validadores
	 */
	
	private Validator clienteValidator;
	/**
	 * Each validator checks only that its property is non-null and is added to the inherited
	 * formValidator.
	 */
	private Validator regimenValidator;
	private Validator usoValidator;
	
	/*
	 * Valores por defecto
	 */
	private MonedaTO monedaDefault;
	/**
	 * Defaults below are loaded in initialize and used by setDefaults to fill fields still empty.
	 */
	private RegimenFiscalTO regminDefault;
	/**
	 * Fixed to CREDITO in initialize; also reapplied by relacionarRelacionados.
	 */
	private TipoPago tpagoDefault;
	/**
	 * Stays null when no series were loaded, in which case setDefaults leaves serie alone.
	 */
	private FolioTO serieDefault;
	
	
	/**
	 * Fills only the fields that are still null, so values already set by a client or a loaded
	 * document are kept. The regime default is matched by id against regimenes so the combo
	 * receives the list instance; if no entry matches, the default object itself is used. Currency
	 * and payment type have no such fallback and stay null when no entry matches. Reads
	 * regminDefault and monedaDefault without null checks, so initialize must have loaded them
	 * first.
	 */
	private void setDefaults(){
		if(regimen.get() == null){
			this.regimen.set(regimenes.stream().filter(x -> x.getIdRegimen().equals(regminDefault.getIdRegimen()))
					.findFirst().orElse(null));
			if(regimen.get() == null){
				regimen.set(regminDefault);
			}
		}		
		if(moneda.get() == null){
			// Compares currency ids with ==, which works here because getidMoneda is compared as a
			// number on both sides.
			moneda.set( monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda())
					.findFirst().orElse(null));
		}
		if(serieDefault != null && serie.get() == null){
			serie.set(serieDefault);
		}
		if(tipoPago.get() == null){
			tipoPago.set(tiposPago.stream().filter(c -> c.equals(tpagoDefault))
					.findFirst().orElse(null));
		}
	}
	
	/**
	 * Loads every catalog, captures defaults, registers listeners, applies defaults, then builds
	 * validators and commands, and finally seeds one empty line. The listeners are registered
	 * before setDefaults, so setting moneda and tipoPago here already fires them.
	 */
	public void initialize() {
		
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		metodosPago.addAll(catalogosService.getFormasPago());		
		tiposPago.addAll(TipoPago.values());
		vendedores.addAll(ventasService.getAllVendedores());
		estatuses.addAll(EstatusDocumento.values());
		tiposRelacion.addAll(TiposRelacionCfdi.values());
		zonas.addAll(catalogosService.getZonas());
		fletes.addAll(ventasService.getFletes());
		
		operadores.addAll(comExtService.getOperadores());
		trasportes.addAll(ventasService.getTrasportes());
		tiposCertificadoOrigen.addAll(CertificadoOrigen.values());
		incoterms.addAll(comExtService.getIncoterms());
		
		
		regminDefault = facturacionService.getRegimenDefault();
		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault = TipoPago.CREDITO;
		
		// With an empty series list serieDefault stays null and no series is preselected.
		if(series.size() > 0) {
			serieDefault = series.get(0);
		}
		
		// Fires on each change of client: loads the full client record, copies its id into the
		// invoice and applies each stored default whose id is positive, treating 0 as no default.
		// A default id that matches no catalog entry clears that field. Setting moneda here
		// triggers the currency listener, which discards the current lines.
		clienteBase.addListener((ObservableValue<? extends ClienteBase> observable, ClienteBase oldValue, ClienteBase newValue) -> {
			if (newValue != null && newValue != oldValue) {
				// factura must already hold an invoice, since its idCliente is written right
				// after.
				cliente.set(facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
				factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
				if(cliente.get().getCliente().getDefaults().getRegimenId() > 0) {
					regimen.set(regimenes.stream()
							.filter(c -> c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId()))
							.findFirst()
							.orElse(null));
				}
				if(cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
					moneda.set(monedas.stream()
							.filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId())
							.findFirst()
							.orElse(null));
				}
				if(cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
					moneda.set(monedas.stream()
							.filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId())
							.findFirst()
							.orElse(null));
				}
				if(cliente.get().getCliente().getDefaults().getFolioId() > 0) {
					serie.set(series.stream()
							.filter(c -> c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId()))
							.findFirst()
							.orElse(null));
				}
				
				if(cliente.get().getCliente().getDefaults().getVendedorId() > 0) {
					vendedor.set(vendedores.stream()
							.filter(c -> c.getIdVendedor() == cliente.get().getCliente().getDefaults().getVendedorId())
							.findFirst()
							.orElse(null));
				}
				// Accounts, usages and delivery addresses are cleared before reload so nothing
				// from the previous client remains.
				cuentas.clear();
				if(cliente.get().getCuentasPago() != null)
					cuentas.addAll(cliente.get().getCuentasPago());
				
				usos.clear();
				// Usages are fetched by the client's RFC, so the set of valid usages can change
				// with the client.
				usos.addAll(facturacionService.getUsos(newValue.getRfc()));

				// The default usage is applied only for a non-empty code; otherwise the previous
				// selection stays even though usos was reloaded.
				if(cliente.get().getCliente().getDefaults().getCodigoUso() != null && cliente.get().getCliente().getDefaults().getCodigoUso().length() > 0) {
					uso.set( usos.stream().filter(x -> x.getUsoCFDI().equals(cliente.get().getCliente().getDefaults().getCodigoUso()))
							.findFirst().orElse(null));
				}
				
				direccionesEntrega.clear();
				direccionesEntrega.addAll(cliente.get().getDireccionesEntrega());
				if(direccionesEntrega.size() == 1){
					direccionEntega.set(direccionesEntrega.get(0));
				}
			}
		});
		
		// Reacts only to a real change. Cash makes the payment-form list editable and picks the
		// PUE method; any other type locks it, picks PPD, and resets the chosen forms to the
		// single clave "99" entry. Setting the same type again does nothing, so a reset only
		// happens on a change.
		tipoPago.addListener((ObservableValue<? extends TipoPago> observable, TipoPago oldValue,TipoPago newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if(newValue.equals(TipoPago.CONTADO)){
					fpagoEditable.set(true);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x -> x.getClave().equals("PUE")).findFirst().orElse(null));
					
				}else {
					fpagoEditable.set(false);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x -> x.getClave().equals("PPD")).findFirst().orElse(null));
					selectedFormas.clear();
					selectedFormas.add(formasPago.stream().filter(c -> c.getClave().equals("99")).findFirst().orElse(null));
				}				
			}
		});

		// MXN forces a rate of 1 and USD takes the session's dollar rate; any other currency keeps
		// the current rate. The invoice is then given the rate, every line is removed, totals are
		// refreshed and one empty line is added, and conceptos is rebuilt to mirror the invoice.
		moneda.addListener((ObservableValue<? extends MonedaTO> observable, MonedaTO oldValue, MonedaTO newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if(newValue.getmoneda().equals("MXN")){
					tipoCambio.set(BigDecimal.ONE);
				}else if(newValue.getmoneda().equals("USD")) {
					tipoCambio.set(SessionHelper.getTcUSD());
				}				
				factura.get().setTipoCambio(tipoCambio.get(),SessionHelper.getDbSession());
				factura.get().eliminarPartidas();
				refrescaTotales();
				
				ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
				conceptos.clear();
				conceptos.addAll(factura.get().getConceptos());
			}
		});
		
		regimen.addListener((ObservableValue<? extends RegimenFiscalTO> observable, RegimenFiscalTO oldValue,RegimenFiscalTO newValue) -> {
			if (newValue != null && newValue != oldValue) {

			}
		});

		setDefaults();

		// The messages are what the view shows when the matching field is empty.
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		regimenValidator = ValidationUtils.createNotNullValidator(regimen, "Debe seleccionar un regimen fiscal");
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
		
		formValidator.addValidators(clienteValidator, regimenValidator, usoValidator);

		// The trailing true runs the action in the background, which is why every UI update inside
		// is wrapped in Platform.runLater. Pre-validation runs first; only with zero errors is the
		// CFDI generated. After a generation attempt the form is cleared whether it succeeded or
		// not; with errors the list is published under ERROR_VALIDACION and the form is left
		// intact.
		validarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
				wo.setVo(getEntidad());
				wo.setReferencia(relacionados.get());
				ObservableList<String> errores = FXCollections
						.observableArrayList(facturacionService.preValidaFactura(wo));
				if (errores.size() == 0) {
					ComprobanteCapturaVO vo = getEntidad();					
					ResultadoWS rw = facturacionService.generarFactura(vo, relacionados.get(),SessionHelper.getSucursal().getIdAlmacen());
					// A resultado of 1 means success; every other value is shown as an error.
					if (rw.getResultado() == 1) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
								"El cfdi fue generado exitosamente", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
								"Hubo un error al generar el cfdi", null));
					}
					Platform.runLater(() -> clearForm());
				} else {
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, errores);
				}
			}
		}, true);

		// Builds a search filter from the inherited filter fields, limited to CFDI_33 documents,
		// and replaces the previous results.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
				// A client id of 0 leaves the search unrestricted by client, and the receptor name
				// and issuer RFC fields narrow it instead.
				filtro.setIdCliente(0);
				filtro.setRazonSocialReceptor(frazonSocial.get());
				filtro.setRfcEmisor(frfc.get());
				filtro.setDescripcion(fdescripcion.get());
				filtro.setFechaInicial(finicial.get());
				filtro.setFechaFinal(ffinal.get());
				filtro.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());
				filtro.setSerie(fserie.get());

				// A folio of 0 or less means no folio filter, so the field is left unset.
				if (ffolio.get() > 0) {
					filtro.setFolio(String.valueOf(ffolio.get()));
				}

				if (fmoneda.get() != null) {
					filtro.setIdMoneda(fmoneda.get().getidMoneda());
				} else {
					filtro.setIdMoneda(0);
				}

				// Only one status can be chosen, sent as a single-element list; with none the
				// filter has no status.
				if (festatus.get() != null) {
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

		// On success the form is cleared before the confirmation appears; on failure the form is
		// kept so the user can retry.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
				ResultadoWS rw = facturacionService.saveFactura(getEntidad());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"El cfdi fue guardado exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
							"Hubo un error al guardar el cfdi", null));
				}
			}
		}, true);

		// On success the service's mensaje is handed to DownloadHelper.downlowadTmp, and the
		// notification's click handler opens the downloaded file.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
				if (rw.getResultado() == 1) {					
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(
							() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
				}
			}
		}, true);
		// Seeds one empty line so the lines grid is never empty on first show.
		ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());
	}

	/**
	 * Resets to a new document for the session's branch and unlocks client and lines, undoing the
	 * locks set by relacionarRelacionados. The -1 index means no row is being edited.
	 */
	@Override
	public void clearForm() {
		
		setEditingIndex(-1);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		
		conceptosEditables.set(true);
		clienteEditable.set(true);
		
		flete.set(null);
	}
	
	public void refrescarTotalDls(){
		
	}
	
	/**
	 * Never returns null: a null from the service becomes an empty list, so callers can iterate
	 * directly.
	 */
	public List<DescripcionEspecificaTO> getDescripciones(int idProducto){
		List<DescripcionEspecificaTO> resultado = comExtService.getDescripcionesEspecificas(idProducto);
		if(resultado == null){
			resultado = new ArrayList<>();
		}
		return resultado;
	}
	
	/**
	 * Loads the lines of a billing reference into the invoice. A global invoice is assigned to the
	 * general-public client, any other to the reference's client, and the client is locked in both
	 * cases. Lines are built by the sales service in the current currency and rate, added without
	 * pricing policies, then locked from editing. Finally usage is forced to "P01" when present in
	 * usos and payment type is reset to the default.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		relacionados.set(to);
		// The client is set before the lines are loaded, because a change of currency in the client
		// listener discards every line.
		if (to.isFacturaGlobal()) {
			clienteBase.set(clientes.stream()
					.filter(x -> x.getRfc().equals(RfcPublicos.PUBLICO_GENERAL.getRfc()))
					.findFirst()
					.orElse(null));
			// cliente is set directly as well, because setting clienteBase to the same value does
			// not fire the client listener.
			cliente.set(facturacionService.getClienteFacturacionById(RfcPublicos.PUBLICO_GENERAL.getId()));
			clienteEditable.set(false);			
		} else {
			clienteBase.set(clientes.stream()
					.filter(x -> x.getIdCliente() == to.getClienteId())
					.findFirst()
					.orElse(null));
			cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
			clienteEditable.set(false);
		}
		// Clears lines left from before, including the empty line the currency listener added,
		// before the reference lines are appended.
		factura.get().eliminarPartidas();
		ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());
		data.setTipoCambio(tipoCambio.get());
		// The configuration flag decides whether lines are rebuilt from historical data.
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);

		factura.get().addPartidasSinPoliticas(cvos);
		conceptos.clear();
		conceptos.addAll(cvos);

		// Totals are recomputed from the lines as added, since they were added without applying
		// policies.
		factura.get().recalcularTotalesBasePartidas();
		conceptosEditables.set(false);
		refrescaTotales();

		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("P01")).findFirst().orElse(null));
		// Setting CREDITO fires the payment listener only when the type was different, which then
		// sets PPD and the "99" form.
		tipoPago.set(tpagoDefault);
	}

	/**
	 * Asks the service for the SAT status of a found document and shows its message, as a
	 * confirmation when resultado is 1 and as an error otherwise.
	 */
	@Override
	public void validarEstatusSAT(ResultadoBusquedaComprobanteVO vo) {
		ResultadoWS rw = facturacionService.validarEstatusSATComprobante(vo);
		if (rw.getResultado() == 1) {
			Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", rw.getMensaje(), null));
		} else {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", rw.getMensaje(), null));
		}
	}

	/**
	 * Fills the form from a stored document. clienteBase is set first so the client listener
	 * reloads usos and direccionesEntrega before uso and delivery address are matched against
	 * them. tipoPago is set before metodoPago and selectedFormas so the stored values overwrite
	 * what the payment listener picks. Currency is set before resetFactura, so lines the currency
	 * listener discards are those of the previous invoice. setDefaults runs last, filling only
	 * what the document left empty.
	 */
	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {

		// A zero or negative id is normalised to 0, which marks the form as a new document.
		if(vo.getIdDocumento() > 0) {
			idDoc.set(vo.getIdDocumento());
		}else {
			idDoc.set(0);
		}
		tipoCambio.set(vo.getTipoCambio());
		clienteBase.set(clientes.stream()
				.filter(c -> c.getIdCliente() == vo.getIdCliente())
				.findFirst().orElse(null));
		// A document with client id 0 or less clears the cliente property. The
		// related-CFDI loop below reads cliente, so it needs a client to be present.
		if(vo.getIdCliente() > 0) {
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		} else {
			cliente.set(null);
		}
		regimen.set(regimenes.stream().filter(c  -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
		serie.set(series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
		// A document without currency leaves moneda null, and setDefaults then applies the default
		// currency.
		moneda.set(monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda())
				.findFirst().orElse(null));
		
		tipoPago.set(tiposPago.stream()
				.filter(x -> x.getString().equals(vo.getTipoPago()))
				.findFirst().orElse(null));

		metodoPago.set(metodosPago.stream().filter(x -> x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst()
				.orElse(null));
		selectedFormas.clear();
		if (vo.getMetodosDePago() != null) {
			selectedFormas.addAll(vo.getMetodosDePago());
		}

		// A null account id clears the selection instead of keeping the previous client's account.
		if (vo.getIdCuentaPagoCliente() != null) {
			cuenta.set(cuentas.stream().filter(x -> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst()
					.orElse(null));
		} else {
			cuenta.set(null);
		}

		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoDocumento());
		total.set(vo.getTotal());
		observaciones.set(vo.getObservaciones());
		descripcion.set(vo.getDescripcion());
		// Only a positive address id is looked up; null or 0 clears the address.
		if (vo.getDireccionEntrega() != null && vo.getDireccionEntrega()> 0) {
			direccionEntega.set(direccionesEntrega.stream().filter(x -> x.getIdDireccion().equals(vo.getDireccionEntrega()))
					.findFirst().orElse(null));
		} else {
			direccionEntega.set(null);
		}

		if (vo.getIdVendedor() != null) {
			vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor()==vo.getIdVendedor())
					.findFirst().orElse(null));
		} else {
			vendedor.set(null);
		}

		// A document with no status is shown as PENDIENTE.
		if (vo.getEstatusDocumento() != null) {
			estatus.set(vo.getEstatusDocumento());
		} else {
			estatus.set(EstatusDocumento.PENDIENTE);
		}
		cfdiRelacionados.clear();
		// An empty relation key keeps the current tipoRelacion.
		if (vo.getTipoRelacion() != null && vo.getTipoRelacion().length() > 0) {
			tipoRelacion.set(
					tiposRelacion.stream().filter(x -> x.getClave().equals(vo.getTipoRelacion())).findFirst()
							.orElse(TiposRelacionCfdi.SUSTITUCION));
		}
			
		// The stored value is a comma-separated UUID list; "a,b" yields two entries, each tagged
		// with the current client and relation type. This is the reverse of the join in
		// preparaComprobanteVo.
		if (vo.getCfdisRelacionados() != null && vo.getCfdisRelacionados().length() > 0) {
			String[] uuids = vo.getCfdisRelacionados().split(",");
			for (String uuid : uuids) {
				CfdiRelacionado cr = new CfdiRelacionado();
				cr.setClienteId(cliente.get().getCliente().getIdCliente());
				cr.setTipo(tipoRelacion.get());
				cr.setUuid(uuid);
				cfdiRelacionados.add(cr);
			}
		}
		
		// A manual discount is rebuilt only when positive; its importe is the document subtotal,
		// not the discount base of any line.
		if(vo.getDescuentoManual() != null && vo.getDescuentoManual().compareTo(BigDecimal.ZERO) > 0) {
			descuentoManual.set(new DescuentoManual());
			descuentoManual.get().setDescuento(vo.getDescuentoManual());
			descuentoManual.get().setMotivo(vo.getMotivodescuento());
			descuentoManual.get().setImporte(vo.getSubtotal());
		}else {
			descuentoManual.set(null);
		}
		
		this.resetFactura(vo);	
		
		setDefaults();
		// When a freight is stored, lines for the freight's product with a price of exactly zero
		// are removed from the visible list. A freight product line priced at 150 stays; the same
		// product at 0 is dropped.
		if(vo.getIdFlete() != null && vo.getIdFlete().intValue() > 0) {
			Flete flete = ventasService.getFlete(vo.getIdFlete());
			this.conceptos.removeIf(x -> x.getProductoId() == flete.getProductoId() 
					&& x.getPrecio().compareTo(BigDecimal.ZERO) == 0);
		}
		
	}

	/**
	 * Writes the form state into the invoice held by factura and returns that same object, not a
	 * copy. cliente, regimen, uso, serie, metodoPago, tipoPago, incoterm and certificadoOrigen are
	 * read without null checks, so they must be selected before calling. Optional fields such as
	 * account, seller, address, operator, transport and freight are written only when set, so
	 * values already on the object stay otherwise.
	 */
	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to = factura.get();
		to.setIdDocumento(idDoc.get());
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		to.setIdRegimen(regimen.get().getIdRegimen());
		to.setCodigoUso(uso.get().getUsoCFDI());
		to.setIdFolio(serie.get().getidFolio());
		to.setSerie(serie.get().getserie());
		to.setMoneda(moneda.get());
		to.setMetodosDePago(new ArrayList<>(selectedFormas));
		if (cuenta.get() != null) {
			to.setCuentaPago(cuenta.get().getCuentaPago());
		}
		to.setTipoCambio(tipoCambio.get());
		to.setIdFormaDePago(metodoPago.get().getIdFormaDePago());
		to.setTipoPago(tipoPago.get().getString());
		// Starts from the inherited document discount; a positive manual discount further down
		// replaces it along with its reason.
		to.setDescuentoManual(descuento.get());
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setObservaciones(observaciones.get());
		to.setDescripcion(descripcion.get());
		if (vendedor.get() != null) {
			to.setIdVendedor(vendedor.get().getIdVendedor());
		}
		to.setTipoComprobante(TiposComprobante.CFDI_33);
		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		// Relation data is written only when there are related CFDIs, joining their UUIDs with
		// commas; with none, the object keeps whatever it held.
		if (cfdiRelacionados.size() > 0) {
			to.setTipoRelacion(tipoRelacion.get().getClave());
			to.setCfdisRelacionados(
					String.join(",", cfdiRelacionados.stream().map(CfdiRelacionado::getUuid).collect(Collectors.toList())));
		}
		if (direccionEntega.get() != null) {
			to.setDireccionEntrega(direccionEntega.get().getIdDireccion());
		}
		
		if(operador.get() != null) {
			to.setIdOperador(operador.get().getIdOperador());
		}
		
		if(trasporte.get() != null) {
			to.setIdTrasporte((int)trasporte.get().getId());
		}
		
		if(flete.get() != null) {
			to.setIdFlete(flete.get().getId());
		}
		
		if(descuentoManual.get() != null && descuentoManual.get().getDescuento().compareTo(BigDecimal.ZERO) > 0) {
			to.setDescuentoManual(descuentoManual.get().getDescuento());
			to.setMotivodescuento(descuentoManual.get().getMotivo());
		}
		
		// Only a TICKET reference turns commission off; every other reference type turns it on,
		// and with no reference the flag is left as it was.
		if(relacionados.get() != null) {
			to.setRelaciones(relacionados.get());
			if(relacionados.get().getTipo() == TipoReferenciaFacturacion.TICKET) {
				to.setGeneraComision(false);
			}else {
				to.setGeneraComision(true);
			}
		}
		
		//Comercio exterior

		to.setComercioExterior(new ComercioExterior11ComplementoVO());
		// A fresh complement is created on each call, so nothing from a previous preparation
		// carries over; operation type, pedimento key and subdivision are fixed values.
		to.getComercioExterior().setTipoOperacion("2");
		to.getComercioExterior().setObservaciones(observaciones.get());
		to.getComercioExterior().setTipoCambioUSD(tipoCambio.get());
		to.getComercioExterior().setIncoterm(incoterm.get().getIncoterm());
		to.getComercioExterior().setClavePedimento("A1");
		to.getComercioExterior().setSubdivision(0);
		to.getComercioExterior().setCertificadoOrigen(certificadoOrigen.get().getClave());
		if(certificadoOrigen.get().equals(CertificadoOrigen.FUNGE)){
			to.getComercioExterior().setNumCertificadoOrigen(noCertificado.get());
		}
		to.getComercioExterior().setNumeroExportadorConfiable(noExportadorC.get());
		
		// Reset first so that repeated calls do not add the same dollar values twice.
		totalDls.set(BigDecimal.ZERO);
		to.getComercioExterior().setMercancias(new ArrayList<>());
		// Each line contributes its mercancia to the complement, and its valor in dollars is added
		// to totalDls. With lines of 120.50 and 79.50, totalDls is 200.00, and that becomes
		// TotalUSD. Lines with a quantity of zero or less are skipped. Every other line must carry
		// a mercancia with a non-null valor in dollars, or the addition fails.
		for(ConceptoCapturaVO concepto : to.getConceptos()){
			if (concepto.getCantidad().compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}
			List<DescripcionEspecificaTO> descripciones = comExtService.getDescripcionesEspecificas(concepto.getProductoId());
			if(descripciones != null && descripciones.size() > 0){
				// The product's specific descriptions replace any list the mercancía already had;
				// products with none keep their existing list.
				concepto.getMercancia().setDescripcionesEspecificas(new ArrayList<>());
				for(DescripcionEspecificaTO desc: descripciones){
					DescripcionesEspecificasComercioExterior11ComplementoVO descripcionCE = new DescripcionesEspecificasComercioExterior11ComplementoVO();
					descripcionCE.setMarca(desc.getMarca());
					descripcionCE.setModelo(desc.getModelo());
					descripcionCE.setSubModelo(desc.getSubmodelo());
					descripcionCE.setNumeroSerie(desc.getNumeroSerie());
					concepto.getMercancia().getDescripcionesEspecificas().add(descripcionCE);
				}
			}	
			totalDls.set(totalDls.get().add(concepto.getMercancia().getValorDolares()));
			to.getComercioExterior().getMercancias().add(concepto.getMercancia());
		}	
		to.getComercioExterior().setTotalUSD(totalDls.get());
		
		// Recipients are copied only when the list has entries; otherwise the new complement keeps
		// its own default.
		if(destinatarios.size() > 0){
			to.getComercioExterior().setDestinatarios(new ArrayList<>());
			for(DestinatarioTO destinatario : destinatarios){
				DestinatarioComercioExterior11ComplementoVO destino = new DestinatarioComercioExterior11ComplementoVO();
				destino.setNombre(destinatario.getNombre());
				destino.setNumRegIdTrib(destinatario.getNumRegIdTrib());
				destino.setDomicilio(destinatario.getDomicilio());
				to.getComercioExterior().getDestinatarios().add(destino);
			}
		}
		
		
		// Lista de conceptos
		to.getConceptos().clear();
		conceptos.forEach(x -> {
			if (x.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				// duplicate keeps the visible rows separate from the lines stored in the invoice,
				// so later edits in the grid do not change the prepared object.
				to.addPartidaSinProcesar(x.duplicate());
			}
		});

		return to;

	}

	public RegimenFiscalTO getRegimen() {
		return regimen.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenProperty() {
		return regimen;
	}

	public void setRegimen(RegimenFiscalTO regimen) {
		this.regimen.set(regimen);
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

	/**
	 * Null until initialize has run, like the other commands.
	 */
	public Command getValidarCommand() {
		return validarCommand;
	}

	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public Validator getRegimenValidator() {
		return regimenValidator;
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

	/**
	 * The list is filled from the stored document by setEntidad and reset by the payment-type
	 * listener.
	 */
	public ObservableList<MetodoDePagoTO> getSelectedFormas() {
		return selectedFormas;
	}

	/**
	 * Rebuilt from the stored UUID list by setEntidad and joined back by preparaComprobanteVo.
	 */
	public ObservableList<CfdiRelacionado> getCfdiRelacionados() {
		return cfdiRelacionados;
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

	/**
	 * Auto-selected only when the client has a single address.
	 */
	public DireccionCargaTO getDireccionEntega() {
		return direccionEntega.get();
	}

	public ObjectProperty<DireccionCargaTO> direccionEntegaProperty() {
		return direccionEntega;
	}

	public void setDireccionEntega(DireccionCargaTO direccionEntega) {
		this.direccionEntega.set(direccionEntega);
	}

	public ObservableList<DireccionCargaTO> getDireccionesEntrega() {
		return direccionesEntrega;
	}

	public Addenda getAddenda(Integer idCfd) {
		return null;
	}

	/**
	 * Becomes false after relacionarRelacionados and true again after clearForm.
	 */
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

	public Flete getFlete() {
		return flete.get();
	}

	public ObjectProperty<Flete> fleteProperty() {
		return flete;
	}

	public void setFlete(Flete flete) {
		this.flete.set(flete);
	}

	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}

	/**
	 * Adds one line of quantity 1 for the selected freight's product, priced at the freight's
	 * price in the current currency and rate. A freight whose product id is 0 only shows a
	 * warning, and nothing happens when no freight is selected. The line goes straight into the
	 * invoice through agregarConcepto with the session's database session, then totals are
	 * refreshed.
	 */
	public void addFlete() {
		if (flete.get() != null) {
			if(flete.get().getProductoId() == 0){
				NotificationHelper.showWarningNotif("Flete", "El flete no tiene configurado el producto a utilizar", null);
				return;
			}
			ProductoVentaVO pv = productoService.getVentaProducto(flete.get().getProductoId(),SessionHelper.getSucursal().getIdAlmacen());
			pv.setPrecio(flete.get().getPrecio());
			ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get()).setProducto(pv)
					.setCantidad(BigDecimal.ONE).setDescripcion(pv.getProducto());
			ConceptoCapturaVO concepto = builder.build();
			concepto.setUnidad(pv.getUnidad());
			factura.get().agregarConcepto(concepto, SessionHelper.getDbSession());
			refrescaTotales();
		}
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
	 * Unlike setDescuentoManual, this also writes the discount amount and reason into the invoice
	 * itself.
	 */
	public void aplicaDescuentoManual(DescuentoManual descuentoManual) {
		this.descuentoManual.set(descuentoManual);
		this.factura.get().setDescuentoManual(descuentoManual.getDescuento());
		this.factura.get().setMotivodescuento(descuentoManual.getMotivo());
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

	public ObservableList<OperadorTO> getOperadores() {
		return operadores;
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public IncotermTO getIncoterm() {
		return incoterm.get();
	}

	public ObjectProperty<IncotermTO> incotermProperty() {
		return incoterm;
	}

	public void setIncoterm(IncotermTO incoterm) {
		this.incoterm.set(incoterm);
	}

	public ObservableList<IncotermTO> getIncoterms() {
		return incoterms;
	}

	public CertificadoOrigen getCertificadoOrigen() {
		return certificadoOrigen.get();
	}

	public ObjectProperty<CertificadoOrigen> certificadoOrigenProperty() {
		return certificadoOrigen;
	}

	public void setCertificadoOrigen(CertificadoOrigen certificadoOrigen) {
		this.certificadoOrigen.set(certificadoOrigen);
	}

	/**
	 * Filled with every CertificadoOrigen constant in initialize.
	 */
	public ObservableList<CertificadoOrigen> getTiposCertificadoOrigen() {
		return tiposCertificadoOrigen;
	}
	
	/**
	 * The live list is returned, so views add and remove recipients directly and
	 * preparaComprobanteVo copies them into the complement.
	 */
	public ObservableList<DestinatarioTO> getDestinatarios() {
		return destinatarios;
	}
	public String getNoCertificado() {
		return noCertificado.get();
	}

	public StringProperty noCertificadoProperty() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado.set(noCertificado);
	}

	public String getNoExportadorC() {
		return noExportadorC.get();
	}

	public StringProperty noExportadorCProperty() {
		return noExportadorC;
	}

	public void setoExportadorC(String noExportadorC) {
		this.noExportadorC.set(noExportadorC);
	}
	
	/**
	 * Holds the total from the last preparaComprobanteVo call; before any call it is zero.
	 */
	public BigDecimal getTotalDls() {
		return totalDls.get();
	}

	public ObjectProperty<BigDecimal> totalDlsProperty() {
		return totalDls;
	}

	public void setTotalDls(BigDecimal totalDls) {
		this.totalDls.set(totalDls);
	}

	
	/**
	 * Asks the sales service for the client's alternate seller and selects it when the id is
	 * positive. A zero or negative id, or no client selected, only shows a warning on the FX
	 * thread and leaves the seller as it was.
	 */
	public void setVendedorAlterno() {
		if(clienteBase.get() != null) {
			int idVendedor = ventasService.getVendedorAlterno(clienteBase.get().getIdCliente());
			if(idVendedor > 0) {
				vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor() == idVendedor).findFirst().orElse(null));
			}else {
				Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Alterno", "No hay ninguno registrado", null));
			}
		}else {
			Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Alterno", "Seleccione un cliente", null));
		}
	}
	
	/**
	 * Same flow as setVendedorAlterno, but for the client's main seller.
	 */
	public void setVendedorTitular() {
		if(clienteBase.get() != null) {
			int idVendedor = ventasService.getVendedorTitular(clienteBase.get().getIdCliente());
			if(idVendedor > 0) {
				vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor() == idVendedor).findFirst().orElse(null));
			}else {
				Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Titular", "No hay ninguno registrado", null));
			}
		}else {
			Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Titular", "Seleccione un cliente", null));
		}
	}

	/**
	 * Loads the stored document by the search result's document id, without changing the form.
	 */
	public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
		return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
	}
}
