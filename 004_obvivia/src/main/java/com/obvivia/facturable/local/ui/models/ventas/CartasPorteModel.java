/*
 * Backs a JavaFX form for capturing, saving, validating, previewing and searching carta porte
 * comprobantes (TiposComprobante.CARTA_PORTE_CFDI_40), extending ComprobantesModel and using its
 * inherited properties such as cliente, clienteBase, moneda, tipoPago and factura. initialize
 * loads the catalogs, registers listeners on the client, payment type and currency, applies
 * defaults, then builds the validators and the commands the view binds to. Picking a client fills
 * the client-dependent lists: usos, cuentas, origins, destinations and regimes. setEntidad pushes
 * a stored ComprobanteCapturaVO into the properties. preparaComprobanteVo writes the properties
 * back into the factura VO before the service calls. Commands built with the background flag touch
 * the UI only through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteOrigenDestinoTO;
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

/**
 * Expects initialize to be called once before any command, setEntidad or clearForm; until then the
 * commands and validators are null and the default values are unset.
 */
public class CartasPorteModel extends ComprobantesModel {
	/**
	 * Service beans are looked up from BeanUtil when the instance is created, so the bean context
	 * must be ready before the model is built.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

	/**
	 * Notification center topic that validarCommand publishes, with the error list as its only
	 * payload element, when pre-validation returns errors.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";
	private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteCartaPorteVO> clienteCP = new SimpleObjectProperty<>();
	/**
	 * Chosen MetodoDePagoTO entries; the tipoPago listener replaces them for non-cash payment, and
	 * preparaComprobanteVo copies them into a new list on the VO.
	 */
	private final ObservableList<MetodoDePagoTO> selectedFormas = FXCollections.observableArrayList();
	private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
	/**
	 * These two flags are written only by the tipoPago listener, which sets them from the payment
	 * type, so the view can lock the payment fields.
	 */
	private final BooleanProperty mpagoEditable = new SimpleBooleanProperty(false);
	private final BooleanProperty fpagoEditable = new SimpleBooleanProperty(false);

	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	/**
	 * Starts as SUSTITUCION, which is also the fallback when a stored relation key matches no
	 * entry in tiposRelacion.
	 */
	private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.SUSTITUCION);
	/**
	 * Reference set by relacionarRelacionados and cleared by clearForm; when non-null it is passed
	 * to pre-validation and generation, and preparaComprobanteVo stores it and decides
	 * generaComision from its type.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	/**
	 * relacionarRelacionados sets both flags to false, locking the client and the concepts to the
	 * reference; clearForm sets them back to true.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);
	private final ObjectProperty<Flete> flete = new SimpleObjectProperty<>();
	private final ObjectProperty<DescuentoManual> descuentoManual = new SimpleObjectProperty<>();

	private final ObjectProperty<OperadorTO> operador = new SimpleObjectProperty<>();
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	private final ObjectProperty<DireccionCargaTO> origen = new SimpleObjectProperty<>();
	private final ObjectProperty<DireccionCargaTO> destino = new SimpleObjectProperty<>();
	
	/**
	 * Rebuilt in setEntidad from the stored comma-separated UUID string, and joined back into that
	 * form by preparaComprobanteVo.
	 */
	private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
	
	/**
	 * Cargo rows edited in the view; agregarCargaVacia appends a blank row only when none is
	 * blank, and preparaComprobanteVo sends only rows with a bultos count and a positive weight.
	 */
	private final ObservableList<CartaPorteCargaTO> cargas = FXCollections.observableArrayList();
	
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<TiposRelacionCfdi> tiposRelacion = FXCollections.observableArrayList();
	private final ObservableList<Flete> fletes = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
	private final ObservableList<OperadorTO> operadores = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	
	/**
	 * Replaced from the carta porte client each time clienteBase changes; the selected origen and
	 * destino are picked from these lists.
	 */
	private final ObservableList<DireccionCargaTO> origenes = FXCollections.observableArrayList();
	private final ObservableList<DireccionCargaTO> destinos = FXCollections.observableArrayList();

	
	/**
	 * Both are built in initialize with the background flag, so their actions run off the FX
	 * thread.
	 */
	private Command  vistaPreviaCommand;
	private Command validarCommand;

	private Validator clienteValidator;
	private Validator regimenEmpresaValidator;
	private Validator regimenClienteValidator;
	private Validator usoValidator;
	private Validator origenValidator;
	private Validator destinoValidator;
	
	/**
	 * Captured in initialize and used only by setDefaults to fill empty properties.
	 */
	private MonedaTO monedaDefault;
	private RegimenFiscalTO regminDefault;
	private TipoPago tpagoDefault;
	private FolioTO serieDefault;

	/**
	 * Fills only the properties that are still null, so values already loaded by setEntidad or a
	 * client's defaults are kept; the concept list is the exception and is always rebuilt from the
	 * catalog. Needs monedaDefault to be loaded when moneda is empty.
	 */
	private void setDefaults() {
		if (regimenEmpresa.get()==null){
			regimenEmpresa.set(regminDefault);
		}
		if (moneda.get()==null){
			// Looks up the default currency by id in the loaded monedas list; if no entry has that
			// id, moneda stays null.
			moneda.set(monedas.stream().filter(c->c.getidMoneda()==monedaDefault.getidMoneda()).findFirst().orElse(null));
		}
		// serieDefault is null when no series were loaded, and then serie is left empty.
		if (serieDefault!=null && serie.get()==null){
			serie.set(serieDefault);
		}
		if (tipoPago.get()==null){
			tipoPago.set(tiposPago.stream().filter(c->c.equals(tpagoDefault)).findFirst().orElse(null));
		}
		
		// Clears conceptos on every call and refills it from the catalog, marking each concept as
		// SI_OBJETO_DE_IMPUESTO before adding it.
		conceptos.clear();
		conceptos.addAll(facturacionService.getConceptosCartaPorte().stream().map(c->{c.setObjetoImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO); return c;}).collect(Collectors.toList()));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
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
		
		
		regminDefault = facturacionService.getRegimenDefault();
		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault = TipoPago.CREDITO;
		// With an empty series list serieDefault stays null, and setDefaults then leaves serie
		// unset.
		if (series.size() > 0) {
			serieDefault = series.get(0);
		}

		// When a different non-null client is selected, this loads its full carta porte data and
		// rebuilds everything that depends on the client. A null selection changes nothing, so the
		// previous client's lists stay in place.
		clienteBase.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				clienteCP.set(facturacionService.getClienteCartaPorteById(newValue.getIdCliente()));
				((ObjectProperty) cliente).set(clienteCP.get());
				factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
				// Each client default is applied only when its id is above zero, and zero leaves
				// the current value. When an id is set but matches no loaded entry, the property
				// becomes null. For example, regimenId 3 with no regime 3 in the list clears
				// regimenEmpresa.
				if (cliente.get().getCliente().getDefaults().getRegimenId() > 0) {
					regimenEmpresa.set(regimenes.stream()
							.filter(c -> c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId()))
							.findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
					moneda.set(monedas.stream()
							.filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId())
							.findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
					moneda.set(monedas.stream()
							.filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId())
							.findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getFolioId()>0){
					serie.set(series.stream().filter(c->c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getVendedorId() > 0) {
					vendedor.set(vendedores.stream()
							.filter(c -> c.getIdVendedor() == cliente.get().getCliente().getDefaults().getVendedorId())
							.findFirst().orElse(null));
				}

				// cuentas is always cleared, so a client without payment accounts leaves it empty
				// rather than showing the previous client's accounts.
				cuentas.clear();
				if (cliente.get().getCuentasPago() != null) {
					cuentas.addAll(cliente.get().getCuentasPago());
				}

				// Usos depend on the client's RFC, so they are reloaded here; uso is reselected
				// only if the client has a default code, and otherwise keeps its value.
				usos.clear();
				usos.addAll(facturacionService.getUsos(newValue.getRfc()));
				
				if(cliente.get().getCliente().getDefaults().getCodigoUso()!=null && cliente.get().getCliente().getDefaults().getCodigoUso().length()>0){
					uso.set(usos.stream().filter(x->x.getUsoCFDI().equals(cliente.get().getCliente().getDefaults().getCodigoUso())).findFirst().orElse(null));
				}
				
				// The origin and destination lists are replaced, but the origen and destino
				// selections are not reset here.
				origenes.clear();
				origenes.addAll(clienteCP.get().getDireccionesOrigen());

				destinos.clear();
				destinos.addAll(clienteCP.get().getDireccionesEntrega());
				
				
				regimenesCliente.clear();
				if (cliente.get().getRegimenes()!=null){
					regimenesCliente.addAll(cliente.get().getRegimenes());
				}
				// When the client has no regimes of its own, this offers the catalog regimes for
				// its persona type (física or moral, from RFCUtil) and leaves regimenCliente null,
				// so regimenClienteValidator makes the user choose one. Otherwise it preselects
				// the client's first regime.
				if (regimenesCliente.isEmpty()) {
					regimenesCliente.addAll(catalogosService
							.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
					regimenCliente.set(null);
				}else {
					regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null));
				}

			}

		});

		// CONTADO unlocks the forma field and selects the method whose clave is PUE. Any other
		// type picks PPD and resets selectedFormas to the single forma with clave 99. In both
		// cases mpagoEditable ends false. An unknown clave makes the match null.
		tipoPago.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue !=oldValue) {
				if (newValue.equals(TipoPago.CONTADO)) {
					fpagoEditable.set(true);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x -> x.getClave().equals("PUE")).findFirst().orElse(null));
				} else {
					fpagoEditable.set(false);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x -> x.getClave().equals("PPD")).findFirst().orElse(null));
					selectedFormas.clear();
					selectedFormas.add(formasPago.stream().filter(c -> c.getClave().equals("99")).findFirst().orElse(null));
				}
			}
		});

		// MXN sets the rate to 1 and USD takes the session USD rate. Any other currency keeps the
		// current tipoCambio. Each partida that has a product is then repriced with the new
		// currency and rate, and the document totals are recalculated and refreshed.
		moneda.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue !=oldValue) {
				if (newValue.getmoneda().equals("MXN")) {
					tipoCambio.set(BigDecimal.ONE);
				} else if (newValue.getmoneda().equals("USD")) {
					tipoCambio.set(SessionHelper.getTcUSD());
				}
				factura.get().getPartidas().stream().filter(c->c.getProducto()!=null).forEach(p->
				{
					p.recalcularPartida(moneda.get(),tipoCambio.get());
				});

				factura.get().recalcularTotalesBasePartidas();
				refrescaTotales();
			}
		});

		// Runs after the listeners are registered, so setting the default moneda and tipoPago
		// fires them. factura must already hold a VO at this point, because the moneda listener
		// reads it.
		setDefaults();

		// Each validator only checks that its property is non-null; formValidator combines them
		// for the form.
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa,"Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente,"Debe seleccionar un regimen fiscal para el cliente");
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
		origenValidator = ValidationUtils.createNotNullValidator(origen, "Debe seleccionar un origen para el comprobante");
		destinoValidator = ValidationUtils.createNotNullValidator(destino, "Debe seleccionar un destino para el comprobante");
		formValidator.addValidators(clienteValidator,regimenEmpresaValidator,regimenClienteValidator,usoValidator,origenValidator,destinoValidator);

		// Builds a reference wrapper from the prepared entity and the related reference, then asks
		// the service to pre-validate it. With no errors it generates the CFDI for the session
		// branch's warehouse, shows a success or error notification, and clears the form whatever
		// the result. With errors it publishes them under ERROR_VALIDACION.
		validarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
				wo.setVo(CartasPorteModel.this.getEntidad()); 
				wo.setReferencia(relacionados.get());
				// The service result is wrapped in a raw observable list, and that list is sent as
				// the single element of the notification payload.
				ObservableList errores = FXCollections
						.observableArrayList(facturacionService.preValidaFactura(wo));
				if (errores.size() == 0) {
					ComprobanteCapturaVO vo = getEntidad();
					ResultadoWS rw = facturacionService.generarFactura(vo,relacionados.get(),SessionHelper.getSucursal().getIdAlmacen());
					if (rw.getResultado() == 1) {
						Platform.runLater( () ->NotificationHelper.showConformationNotif("Facturación", "El cfdi fue generado exitosamente",null));
					} else {
						Platform.runLater( () ->  NotificationHelper.showErrorNotif("Facturación","Hubo un error al generar el cfdi",null));
					}	
					Platform.runLater(()->clearForm());

				} else {
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, new Object[] { errores });
				}
			}
		}, true);

		// Builds the search filter from the inherited f* filter properties, always restricted to
		// the carta porte type and with client id 0. For example, ffolio 0 adds no folio filter,
		// and a null fmoneda sends moneda id 0. The results are swapped into searchResult on the
		// FX thread because this command runs in the background.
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
				filtro.setIdTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40.getTipo());
				filtro.setSerie(fserie.get());
				if (ffolio.get() > 0) {
					filtro.setFolio(String.valueOf(ffolio.get()));
				}
				if (fmoneda.get() != null) {
					filtro.setIdMoneda(fmoneda.get().getidMoneda());
				} else {
					filtro.setIdMoneda(0);
				}
				if (festatus.get()!=null){
					filtro.setEstatus(Collections.singletonList(festatus.get()));
				}
				List<ResultadoBusquedaComprobanteVO> facturas = facturacionService.searchFacturas(filtro);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(facturas);
				});
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});

		// Saves the prepared entity through the service; only a result of 1 clears the form, and
		// both outcomes are reported on the FX thread.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.saveFactura(getEntidad());
				if (rw.getResultado() == 1) {
					Platform.runLater(()->clearForm());
					Platform.runLater( () ->NotificationHelper.showConformationNotif("Facturación", "El cfdi fue guardado exitosamente",null));
				} else {
					Platform.runLater( () ->  NotificationHelper.showErrorNotif("Facturación","Hubo un error al guardar el cfdi",null));
				}
			}
		}, true);
		// On success the result message is passed to DownloadHelper.downlowadTmp and the returned
		// value to FileHelper.openFileHandler, so clicking the notification opens the preview.
		// Both calls run inside the runLater block, on the FX thread.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {

			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
				if (rw.getResultado()==1){
					Platform.runLater( () ->NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir",FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else{
					Platform.runLater( () ->NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
				}
			}
		} , true );

		
		
		
		// These go into the factura's own concept list, separate from the conceptos list that
		// setDefaults fills; setEntidad later copies quantities and prices onto these base
		// concepts.
		factura.get().getConceptos().addAll(facturacionService.getConceptosCartaPorte());
		agregarCargaVacia();
	}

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
	 * Replaces the partidas with concepts built from the reference, using the current currency and
	 * rate and the facturacion.conceptos.historico setting, then locks the client and the
	 * concepts. Setting clienteBase fires the client listener, which reloads usos before uso is
	 * matched to P01. Setting tipoPago to CREDITO fires its listener and selects PPD.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		relacionados.set(to);
		factura.get().eliminarPartidas();
		
		ReferenciasFacturacionWO data= new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());data.setTipoCambio(tipoCambio.get());data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		
		List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);
		factura.get().addPartidasSinPoliticas(cvos);
		conceptos.addAll(cvos);
		
		// A global invoice is billed to the public RFC from RfcPublicos; any other reference is
		// billed to its own client. In both cases cliente is then replaced with the billing client
		// fetched from the service.
		if(to.isFacturaGlobal()) {
			clienteBase.set(clientes.stream().filter(x -> x.getRfc().equals(RfcPublicos.PUBLICO_GENERAL.getRfc()))
					.findFirst().orElse(null));
			cliente.set(facturacionService.getClienteFacturacionById(RfcPublicos.PUBLICO_GENERAL.getId()));
			clienteEditable.set(false);
		} else {	
			clienteBase.set(clientes.stream().filter(x -> x.getIdCliente()==to.getClienteId())
					.findFirst().orElse(null));
			cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
			clienteEditable.set(false);
		}
		factura.get().recalcularTotalesBasePartidas();
		conceptosEditables.set(false);
		refrescaTotales();
		uso.set(usos.stream().filter(x->x.getUsoCFDI().equals("P01")).findFirst().orElse(null));
		tipoPago.set(tpagoDefault);
	}

	/**
	 * Shows the service's own message, as a success or an error depending on whether the result is
	 * 1.
	 */
	public void validarEstatusSAT(ResultadoBusquedaComprobanteVO vo) {
		ResultadoWS rw = facturacionService.validarEstatusSATComprobante(vo);
		if (rw.getResultado() == 1) {
			Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", rw.getMensaje(), null));
		} else {
			Platform.runLater( () ->  NotificationHelper.showErrorNotif("Facturación",rw.getMensaje(),null));
		}	
	}

	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {
		// A zero or negative document id is stored as 0.
		if (vo.getIdDocumento()>0){
			idDoc.set(vo.getIdDocumento());
		}else{
			idDoc.set(0);
		}
		tipoCambio.set(vo.getTipoCambio());
		// When the id matches no client, clienteBase becomes null and the listener does nothing.
		// cliente is fetched only for ids above zero, so with id 0 it keeps its previous value.
		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
		if (vo.getIdCliente()>0){
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		}
		
		regimenEmpresa.set(regimenes.stream().filter(c->c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
		// When no client regime matches the stored name, the current selection is kept instead of
		// being cleared.
		regimenCliente.set(regimenesCliente.stream().filter(c->c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(regimenCliente.get()));
		
		uso.set(usos.stream().filter(x->x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
		serie.set(series.stream().filter(x->x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
		// A VO without a currency leaves moneda null; setDefaults later fills in the default
		// currency.
		moneda.set(monedas.stream().filter(x->vo.getMoneda()!=null && x.getidMoneda()==vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		tipoPago.set(tiposPago.stream().filter(x->x.getString().equals(vo.getTipoPago())).findFirst().orElse(null));
		metodoPago.set(metodosPago.stream().filter(x->x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst().orElse(null));
		
		selectedFormas.clear();
		if (vo.getMetodosDePago()!=null){
			selectedFormas.addAll(vo.getMetodosDePago());
		}
		
		if (vo.getIdCuentaPagoCliente()!=null){
			cuenta.set(cuentas.stream().filter(x->x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
		}else{
			cuenta.set(null);
		}
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoDocumento());
		total.set(vo.getTotal());
		observaciones.set(vo.getObservaciones());
		descripcion.set(vo.getDescripcion());
		
		
		if (vo.getIdVendedor()!=null){
			vendedor.set(vendedores.stream().filter(x->x.getIdVendedor()==vo.getIdVendedor().intValue()).findFirst().orElse(null));
		}else{
			vendedor.set(null);
		}
		if (vo.getEstatusDocumento()!=null){
			estatus.set(vo.getEstatusDocumento());
		}else {
			estatus.set(EstatusDocumento.PENDIENTE);
		}
		cfdiRelacionados.clear();
		
		// The relation type changes only when the VO has a key. An empty key keeps the previous
		// type, and an unknown key falls back to SUSTITUCION.
		if (vo.getTipoRelacion()!=null && vo.getTipoRelacion().length()>0){
			tipoRelacion.set(tiposRelacion.stream().filter(x->x.getClave().equals(vo.getTipoRelacion())).findFirst().orElse(TiposRelacionCfdi.SUSTITUCION));
			
		}
		
		// Each comma-separated UUID becomes one entry that carries the current client and relation
		// type, so cliente must be non-null here. For example "u1,u2" gives two entries.
		if(vo.getCfdisRelacionados()!=null && vo.getCfdisRelacionados().length()>0){
			String[] uuids = vo.getCfdisRelacionados().split(",");
			for (String uuid:uuids){
				CfdiRelacionado cr = new CfdiRelacionado();
				cr.setClienteId(cliente.get().getCliente().getIdCliente());
				cr.setTipo(tipoRelacion.get());
				cr.setUuid(uuid);
				cfdiRelacionados.add(cr);
			}
		}
		
		// A manual discount is rebuilt only when it is above zero, with the subtotal as its
		// importe; zero or null clears it.
		if (vo.getDescuentoManual()!=null && vo.getDescuentoManual().compareTo(BigDecimal.ZERO)>0){
			descuentoManual.set(new DescuentoManual());
			descuentoManual.get().setDescuento(vo.getDescuentoManual());
			descuentoManual.get().setMotivo(vo.getMotivodescuento());
			descuentoManual.get().setImporte(vo.getSubtotal());
		}else{
			descuentoManual.set(null);
		}

		
		
		// A missing or empty concept list is filled from the carta porte catalog.
		if (vo.getConceptos() == null) {
			vo.setConceptos(new ArrayList<>());
		}
		if (vo.getConceptos().size() == 0) {
			vo.getConceptos().addAll(facturacionService.getConceptosCartaPorte());
		}

		// Copia cantidad, precio e impuestos de los conceptos del comprobante a los conceptos base
		for (ConceptoCapturaVO conceptoBase : factura.get().getConceptos()) {
			for (ConceptoCapturaVO conceptoCfd : vo.getConceptos()) {
				if (conceptoCfd.getNoIdentificacion().equals(conceptoBase.getNoIdentificacion())) {
					// Adds the captured quantity minus one to the base concept; for example, a
					// captured quantity of 5 adds 4. A base concept that matches several captured
					// concepts accumulates all of them, and the last match sets price and taxes.
					conceptoBase.addCantidad(conceptoCfd.getCantidad().subtract(BigDecimal.ONE));
					conceptoBase.setPrecio(conceptoCfd.getPrecio());
					conceptoBase.getProducto().setPrecio(conceptoCfd.getPrecio());
					conceptoBase.setImpuestos(conceptoCfd.getImpuestos());
				}
			}
		}		
		
		// setDefaults runs after resetFactura, so it only fills the fields still null and rebuilds
		// the concept list from the catalog.
		resetFactura(vo);
		setDefaults();

		
		// With a stored freight, drops the zero-priced concept for the freight's product from
		// conceptos.
		if (vo.getIdFlete()!=null && vo.getIdFlete().intValue()>0){
			Flete flete=ventasService.getFlete(vo.getIdFlete());
			conceptos.removeIf(x->x.getProductoId()==flete.getProductoId() && x.getPrecio().compareTo(BigDecimal.ZERO)==0);
		}
	}

	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to = factura.get();
		to.setIdDocumento(idDoc.get());
		to.setIdComprobante(0);
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		to.setRegimenCliente(regimenCliente.get().getNombre());
		to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
		to.setExportacion(Exportacion.NO_APLICA);
		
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
		// This holds the document discount. It is overwritten below when a manual discount above
		// zero exists, and then the motive is set as well.
		to.setDescuentoManual(descuento.get());
		
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setObservaciones(observaciones.get());
		to.setDescripcion(descripcion.get());
		if (vendedor.get() != null) {
			to.setIdVendedor(vendedor.get().getIdVendedor());
		}
		to.setTipoComprobante(TiposComprobante.CARTA_PORTE_CFDI_40);
		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		
		// Relations are written only when at least one exists; for example two entries produce
		// "u1,u2" together with the relation key.
		if (cfdiRelacionados.size()>0){
			to.setTipoRelacion(tipoRelacion.get().getClave());
			to.setCfdisRelacionados(String.join(",", cfdiRelacionados.stream().map(CfdiRelacionado::getUuid).collect(Collectors.toList())));
		}
		if (operador.get()!=null){
			to.setIdOperador(operador.get().getIdOperador());
		}
		if (trasporte.get()!=null){
			to.setIdTrasporte((int) trasporte.get().getId());
		}
		if (flete.get()!=null){
			to.setIdFlete(flete.get().getId());
		}
		if (descuentoManual.get()!=null && descuentoManual.get().getDescuento().compareTo(BigDecimal.ZERO)>0){
			to.setDescuentoManual(descuentoManual.get().getDescuento());
			to.setMotivodescuento(descuentoManual.get().getMotivo());
		}
		// A TICKET reference turns off commission generation, and any other reference type turns
		// it on.
		if (relacionados.get()!=null){
			
			to.setRelaciones(relacionados.get());
			if(relacionados.get().getTipo()==TipoReferenciaFacturacion.TICKET){
				to.setGeneraComision(false);
			}else{
				to.setGeneraComision(true);
			}
		}
		
		// Removes concepts priced at zero or less from the factura's own list, so unused catalog
		// concepts are not sent.
		to.getConceptos().removeIf(x->x.getPrecio().compareTo(BigDecimal.ZERO)<=0);

		// Cargo info is rebuilt on every call. The copy drops rows without a bultos count or with
		// weight at or below zero, which removes the blank row kept by agregarCargaVacia.
		to.setInfoCartaPorte(new InfoCartaPorteDTO());
		to.getInfoCartaPorte().setDatosCarga(new ArrayList<>());
		to.getInfoCartaPorte().getDatosCarga().addAll(cargas);
		to.getInfoCartaPorte().getDatosCarga().removeIf(x->x.getNumeroBultos()==null || x.getPeso()<=0);
		to.getInfoCartaPorte().setOrigenDestino(new CartaPorteOrigenDestinoTO());
		to.getInfoCartaPorte().getOrigenDestino().setOrigen(origen.get());
		to.getInfoCartaPorte().getOrigenDestino().setDestino(destino.get());

		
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
	 * Sets clienteCP only, not the inherited cliente property.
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

	public Validator getOrigenValidator() {
		return origenValidator;
	}

	public Validator getDestinoValidator() {
		return destinoValidator;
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
	 * Unlike setDescuentoManual, this also copies the discount and motive into the factura VO; the
	 * argument must be non-null.
	 */
	public void aplicaDescuentoManual(DescuentoManual descuentoManual){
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

	
	public ObservableList<OperadorTO> getOperadores() {
		return operadores;
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public ObservableList<CartaPorteCargaTO> getCargas() {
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
	 * Asks the service for the selected client's alternate seller. An id of zero or less, or no
	 * client, only shows a warning. An id with no matching seller in the list clears vendedor.
	 */
	public void setVendedorAlterno(){
		if (clienteBase.get()!=null){
			int idVendedor=ventasService.getVendedorAlterno(clienteBase.get().getIdCliente());
			if (idVendedor>0) {
				vendedor.set(vendedores.stream().filter(x->x.getIdVendedor()==idVendedor).findFirst().orElse(null));
			}else{
				Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Alterno","No hay ninguno registrado",null));
			}
		}else{
			Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Alterno","Seleccione un cliente",null));
		}
		
	}

	
	/**
	 * Works the same way as setVendedorAlterno, but uses the titular seller.
	 */
	public void setVendedorTitular(){
		if (clienteBase.get()!=null){
			int idVendedor=ventasService.getVendedorTitular(clienteBase.get().getIdCliente());
			if (idVendedor>0) {
				vendedor.set(vendedores.stream().filter(x->x.getIdVendedor()==idVendedor).findFirst().orElse(null));
			}else {
				Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Titular","No hay ninguno registrado",null));
			}
		}else{
			Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Titular","Seleccione un cliente",null));
		}
	}


	/**
	 * Fetches the stored CFDI for the search row's document id; the form properties are not
	 * changed.
	 */
	public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
		return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
	}

	public Addenda getAddenda(Integer idCfd) {
		return null;
	}
	
	/**
	 * The index must be within cargas, or List.remove throws.
	 */
	public void eliminarCarga(int index){
		cargas.remove(index);
	}
	
	/**
	 * A row with a null or non-positive bultos count counts as blank. For example, with rows of 3
	 * and null bultos nothing is added; with a single row of 3 a new row is appended.
	 */
	public void agregarCargaVacia(){
		boolean hayVacio = false;		
		for (CartaPorteCargaTO c : cargas){
			if(c.getNumeroBultos()==null || c.getNumeroBultos()<=0){
				hayVacio = true;
				break;
			}
		}
		if(!hayVacio){
			cargas.add(new CartaPorteCargaTO());
		}
	}
	
	
	/**
	 * Adds the concept through the factura using the session's database session, then refreshes
	 * the totals shown.
	 */
	public void relacionarConceptoCartaPorte(ConceptoCapturaVO to){
		factura.get().agregarConcepto(to,SessionHelper.getDbSession());
		refrescaTotales();
	}

}
