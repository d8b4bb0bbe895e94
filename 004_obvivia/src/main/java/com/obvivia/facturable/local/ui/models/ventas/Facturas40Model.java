/*
 * View model behind the CFDI 4.0 invoice screen: it holds every form value in JavaFX properties
 * and observable lists, loads catalogs and defaults, turns a stored document or a set of
 * references into editable lines, and drives the services that pre-validate, issue, save, preview,
 * search, export and zip invoices. initialize must run first, because it fills the catalogs,
 * resolves the defaults and installs the listeners that carry a change of client, payment type,
 * currency or regime into the dependent fields. setEntidad copies a stored document into the
 * properties, and preparaComprobanteVo copies them back into the shared factura object before each
 * service call.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.ComplementoVO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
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
import com.obvivia.facturable.toolkit.to.Foliado;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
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

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared state such as factura, conceptos, clienteBase, cliente, moneda, tipoCambio, cuentas,
 * cuentasE, idDoc, searchResult and the search filter properties is inherited from
 * ComprobantesModel and is read and written here. Many setters in this class fire listeners that
 * change other properties, so the order of assignments inside a method matters.
 */
public class Facturas40Model extends ComprobantesModel {

	private static final Logger logger = LoggerFactory.getLogger(Facturas40Model.class);

	/**
	 * Each service bean is fetched from BeanUtil when the instance is constructed, so the bean
	 * container has to be ready before this model is created. Later calls reuse these references.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
	private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

	/**
	 * Topic name on the mvvmFX notification center. validarCommand publishes the ObservableList of
	 * pre-validation messages under it when the service reports at least one error.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";

	// NUEVAS PROPIEDADES
	private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<RegimenFiscalTO>();
	/**
	 * Selected receiver regime. The listener on it recomputes impuestosRegimen. setEntidad chooses
	 * it by name from regimenesCliente, which the clienteBase listener fills.
	 */
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<RegimenFiscalTO>();
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<UsoCfdTO>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<FolioTO>();
	/**
	 * The types cross over: formaPago holds a MetodoDePagoTO taken from formasPago, whose options
	 * are matched by clave "99", while metodoPago holds a FormaDePagoTO from metodosPago, matched
	 * by clave "PUE" or "PPD". The tipoPago listener sets both.
	 */
	private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<MetodoDePagoTO>();
	private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<FormaDePagoTO>();
	/**
	 * Editability flags that only the tipoPago listener changes. CONTADO makes fpagoEditable true,
	 * and every other payment type makes both false.
	 */
	private final BooleanProperty mpagoEditable = new SimpleBooleanProperty(false);
	private final BooleanProperty fpagoEditable = new SimpleBooleanProperty(false);
	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<VendedorTO>();
	private final BooleanProperty vendedorEditable =new SimpleBooleanProperty(true);
	private final StringProperty ordenCompra =new SimpleStringProperty();
	private final ObjectProperty<VendedorTO> vendedorCuenta = new SimpleObjectProperty<VendedorTO>();
	/**
	 * Starts as SUSTITUCION. setEntidad also falls back to SUSTITUCION when a stored clave matches
	 * no catalog entry, and keeps the current value when the document has no relation type.
	 */
	private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<TiposRelacionCfdi>(TiposRelacionCfdi.SUSTITUCION);
	private final ObjectProperty<DireccionCargaTO> direccionEntega =new SimpleObjectProperty<DireccionCargaTO>();
	/**
	 * Reference the invoice was built from. relacionarRelacionados sets it, setEntidad rebuilds it
	 * from the stored JSON, and clearForm resets it to null. While it has a tipo,
	 * actualizarPreciosPartidas never re-prices, and preparaComprobanteVo uses it to decide
	 * generaComision.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	private final BooleanProperty clienteEditable =new SimpleBooleanProperty(true);
	private final BooleanProperty conceptosEditables =new SimpleBooleanProperty(true);
	private final ObjectProperty<Flete> flete = new SimpleObjectProperty<Flete>();
	private final ObjectProperty<DescuentoManual> descuentoManual =new SimpleObjectProperty<DescuentoManual>();
	private final ObjectProperty<OperadorTO> operador =new SimpleObjectProperty<OperadorTO>();
	private final ObjectProperty<Trasporte> trasporte =new SimpleObjectProperty<Trasporte>();
	/**
	 * Complement value objects edited in their tabs. preparaComprobanteVo attaches each one only
	 * when its key field is filled. complementoDonataria is replaced by a fresh object each time
	 * inicializarParametrosDonataria runs.
	 */
	private final ObjectProperty<ConstruccionComplementoVO> complementoConstruccion = new SimpleObjectProperty<>(new ConstruccionComplementoVO());
    private final ObjectProperty<DonatariaComplementoVO> complementoDonataria = new SimpleObjectProperty<>();
    private final ObjectProperty<INEComplementoVO> complementoIne = new SimpleObjectProperty<>(new INEComplementoVO());
    private final ObjectProperty<VehiculoUsadoComplementoVO> complementoVehiculoUsado = new SimpleObjectProperty<>(new VehiculoUsadoComplementoVO());
    /**
     * Global-invoice data. preparaComprobanteVo copies it into the document only when it is not
     * null.
     */
    private final ObjectProperty<InformacionGlobal> infoGlobal =new SimpleObjectProperty<InformacionGlobal>();
	private final BooleanProperty facturaGlobal = new SimpleBooleanProperty(false);
	/**
	 * Tab switches, recomputed by inicializarParametrosDonataria from the complements configured
	 * for the issuing regime. setTabComIEDUEnabled can also set the IEDU switch from outside.
	 */
	private final BooleanProperty tabComplementoConstruccion = new SimpleBooleanProperty(false);
	private final BooleanProperty tabComplementoDonataria = new SimpleBooleanProperty(false);
	private final BooleanProperty tabComplementoIne = new SimpleBooleanProperty(false);
	private final BooleanProperty tabComplementoVehiculos = new SimpleBooleanProperty(false);
	private final BooleanProperty tabComplementoIEDU = new SimpleBooleanProperty(false);
	
	/**
	 * Related CFDIs. preparaComprobanteVo joins their UUIDs with commas, and setEntidad splits the
	 * stored string on commas to rebuild this list.
	 */
	private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
	
	/**
	 * Search-only flag. When true, preparaFiltro asks for documents with a discount, and
	 * clearSearch resets it.
	 */
	private final BooleanProperty fTieneDescuento =new SimpleBooleanProperty(false);

	// MOLDE Y COLECCIONES
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<TiposRelacionCfdi> tiposRelacion =FXCollections.observableArrayList();
	private final ObservableList<DireccionCargaTO> direccionesEntrega =FXCollections.observableArrayList();
	private final ObservableList<Flete> fletes =FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas =FXCollections.observableArrayList();
	private final ObservableList<OperadorTO> operadores =FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes =FXCollections.observableArrayList();
	/**
	 * impuestosRegimen is the subset of impuestos that the chosen issuer and receiver regimes
	 * force onto every line. impuestos holds retentions followed by transfers, and lookups go by
	 * tax id.
	 */
	private final ObservableList<ImpuestoTO> impuestosRegimen = FXCollections.observableArrayList();
	private final ObservableList<ImpuestoTO> impuestos = FXCollections.observableArrayList();

	// COMMANDOS
	private Command vistaPreviaCommand;
	private Command validarCommand;
	private Command acuseCommand;
	private Command borrarCommand;
	/**
	 * True while validarCommand waits for pre-validation. It is reset before the slower generation
	 * call, so the form is released as soon as the data is accepted.
	 */
	private final BooleanProperty validating = new SimpleBooleanProperty(false);
	
	private Command exportarCommand;
	private Command zipCommand;

	// VALIDADORES
	private Validator clienteValidator;
	private Validator regimenEmpresaValidator;
	private Validator regimenClienteValidator;
	private Validator usoValidator;
	private Validator monedaValidator;
	// DEFAULTS
	private MonedaTO monedaDefault;
	private RegimenFiscalTO regminDefault;
	private TipoPago tpagoDefault;
	private FolioTO serieDefault;
	private FormaDePagoTO metodoPagoDefault;
	private MetodoDePagoTO formaPagoDefault;

	/**
	 * Fills empty fields from the defaults. An idDoc of 0 or less means a new, unsaved document,
	 * and on such a document the payment fields are overwritten even when they already hold a
	 * value.
	 */
	private void setDefaults() {
		if (idDoc.get() <= 0) {
			vendedor.set(SessionHelper.getVendedor());
		}
		// Defaults
		if (regimenEmpresa.get() == null && regminDefault != null) {
			// The match by id stores the catalog instance from regimenes. If the default is not in
			// the list, the default object itself is used.
			regimenEmpresa.set(regimenes.stream().filter(x -> x.getIdRegimen().equals(regminDefault.getIdRegimen()))
					.findFirst().orElse(null));
			if (regimenEmpresa.get() == null) {
				regimenEmpresa.set(regminDefault);
			}
		}
		// Expects initialize to have loaded monedaDefault, because its id is read whenever moneda
		// is empty.
		if (moneda.get() == null) {
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst()
					.orElse(null));
		}
		if (serieDefault != null && serie.get() == null) {
			serie.set(serieDefault);
		}
		// On a new document, a default payment method of PUE forces CONTADO, which through the
		// tipoPago listener also clears formaPago and picks the default company account.
		if (idDoc.get() <= 0 && metodoPagoDefault != null && metodoPagoDefault.getClave().equals("PUE")) {
			tipoPago.set(TipoPago.CONTADO);
		}
		// With tpagoDefault set to CREDITO, this assignment fires the tipoPago listener, which
		// selects metodoPago "PPD", formaPago "99" and clears cuentaE.
		if (tipoPago.get() == null){
			tipoPago.set(tiposPago.stream().filter(c -> c.equals(tpagoDefault)).findFirst().orElse(null));
		}
		// This runs after tipoPago was assigned, so the configured defaults override what the
		// tipoPago listener picked. For example, CONTADO leaves formaPago null and this line then
		// fills it with formaPagoDefault. On an existing document, only an empty value is filled.
		if (formaPagoDefault != null && (idDoc.get() <= 0 || formaPago.get() == null)) {
			formaPago.set(formasPago.stream().filter(c -> c.getIdMetodoDePago().equals(formaPagoDefault.getIdMetodoDePago())).findFirst().orElse(null));
		}
		if (metodoPagoDefault != null && (idDoc.get() <= 0 || metodoPago.get() == null)) {
			metodoPago.set(metodosPago.stream().filter(c -> c.getIdFormaDePago().equals(metodoPagoDefault.getIdFormaDePago())).findFirst().orElse(null));
		}
	}

	/**
	 * Call this once before any other use. It loads every catalog from the services, resolves
	 * defaults, attaches the listeners, runs setDefaults, builds validators and commands, and
	 * finally seeds factura with a blank line.
	 */
	public void initialize() {
		// Llenado de brwsers
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		metodosPago.addAll(catalogosService.getFormasPago());
		// Payment types come from the enum itself, so tiposPago always contains TipoPago.CREDITO,
		// which is the default set a few lines below.
		tiposPago.addAll(TipoPago.values());
		vendedores.addAll(ventasService.getAllVendedores());
		estatuses.addAll(EstatusDocumento.getEstatusFactura());
		tiposRelacion.addAll(TiposRelacionCfdi.values());
		zonas.addAll(catalogosService.getZonas());
		fletes.addAll(ventasService.getFletes());
		// Retentions are added before transfers. inicializarImpuestosRegimen finds regime taxes in
		// this combined list by id.
		impuestos.addAll(productoService.getRetenciones());
		impuestos.addAll(productoService.getTraslados());
		cuentasE.addAll(catalogosService.getCuentasBanco());

		// The foreign-trade service can return null for operators, so the list is filled only when
		// a result exists.
		List<OperadorTO> ops= comExtService.getOperadores();
		if(ops!=null){
			operadores.addAll(ops);
		}
		trasportes.addAll(ventasService.getTrasportes());
		productos.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());

		// Default
		regminDefault = facturacionService.getRegimenDefault();
		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault = TipoPago.CREDITO;
		// The first series in the list becomes the default. With no series, serieDefault stays
		// null and setDefaults leaves serie empty.
		if (series.size() > 0) {
			serieDefault = series.get(0);
		}
		// A configuration value of 0 or less means no default. A positive id that matches nothing
		// in the catalog also leaves the default null.
		int mpd=SessionHelper.getConfiguracionAsInt("metodoPagoDefault");
		if(mpd > 0 ){
			metodoPagoDefault=metodosPago.stream().filter(c -> c.getIdFormaDePago() == mpd).findFirst().orElse(null);
		}
		int fpd=SessionHelper.getConfiguracionAsInt("formaPagoDefault");
		if(fpd > 0 ){
			formaPagoDefault=formasPago.stream().filter(c -> c.getIdMetodoDePago() == fpd).findFirst().orElse(null);
		}

		// Agrego listener que dispara el armado de cliente-carga de datos default (idCliente moneda serie) carga de cuentas, direcciones y usos, regimenes,
		clienteBase.addListener((ov, oldValue, newValue) -> {
			// Clearing the selection, or selecting the same instance again, does nothing, so
			// setEntidad loads cliente itself when clienteBase does not change.
			if (newValue != null && newValue != oldValue) {
				cliente.set(facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
				factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
				// Each client default is applied only when its id is positive, and otherwise the
				// current value is kept. Setting moneda here fires the moneda listener, which can
				// recalculate the lines already captured.
				if (cliente.get().getCliente().getDefaults().getRegimenId() > 0) {
					regimenEmpresa.set(regimenes.stream()
							.filter(c -> c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId()))
							.findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getMonedaId() > 0 ) {
					moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getMonedaId() > 0 ) {
					moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
				}
				if (cliente.get().getCliente().getDefaults().getFolioId() > 0 ){
					serie.set(series.stream().filter(c -> c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));
				}
				// Payment accounts and uses are replaced for the new client. If the client has no
				// default use code, uso keeps its previous value even though the usos list was
				// rebuilt for the new RFC.
				cuentas.clear();
				if (cliente.get().getCuentasPago() != null) {
					cuentas.addAll(cliente.get().getCuentasPago());
				}
				usos.clear();
				usos.addAll(facturacionService.getUsos(newValue.getRfc()));
				if (cliente.get().getCliente().getDefaults().getCodigoUso() != null && cliente.get().getCliente().getDefaults().getCodigoUso().length() > 0 ){
					uso.set(usos.stream().filter(x->x.getUsoCFDI().equals(cliente.get().getCliente().getDefaults().getCodigoUso())).findFirst().orElse(null));
				}
				direccionesEntrega.clear();
				if (cliente.get().getDireccionesEntrega() != null) {
					direccionesEntrega.addAll(cliente.get().getDireccionesEntrega());
				}
				// A delivery address is chosen automatically only when the client has exactly one.
				if (direccionesEntrega.size() == 1) {
					direccionEntega.set(direccionesEntrega.get(0));
				}
				regimenesCliente.clear();
				if(cliente.get().getRegimenes() != null ){
					regimenesCliente.addAll(cliente.get().getRegimenes());
				}
				// When the client has no regimes of its own, the catalog regimes for the RFC's
				// person type are offered, and the selection is cleared so the regimen validator
				// forces a choice. Otherwise the first regime of the client is selected.
				if( regimenesCliente.isEmpty() ) {
						regimenesCliente.addAll(catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
						regimenCliente.set(null);
				} else{
					regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null));
				}

				// lista de precios
				ClienteConListaPrecioVO clp= ventasService.getClienteConListaById(newValue.getIdCliente());
				if(clp!=null){
					if(clp.getListaPrecioId()!=listaPrecioId.get())
						listaPrecioId.set(clp.getListaPrecioId());
					// The assigned salesperson fills vendedor only when vendedor is empty, but
					// vendedorCuenta is always replaced, and it is set to null when the client has
					// none.
					if(clp.getCliente().getDefaults().getVendedorId() > 0 ){
						if(vendedor.get()==null)
							vendedor.set(ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
						vendedorCuenta.set(ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
					} else{
						vendedorCuenta.set(null);
					}

				} else{
					listaPrecioId.set(0);

				}
				// Si ya se han capturado conceptos vuelvo a consultar precios
				if (conceptos.size() > 1) {
					Platform.runLater(()-> actualizarPreciosPartidas(true));
				}
			}
		});

		// The payment type decides the SAT payment fields. CONTADO selects metodoPago "PUE",
		// clears formaPago for the user to choose, and picks the company's predeterminada account.
		// Any other type selects "PPD" with formaPago "99" and no company account.
		tipoPago.addListener((ov, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if ( newValue.equals(TipoPago.CONTADO) ){
					fpagoEditable.set(true);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x->x.getClave().equals("PUE")).findFirst().orElse(null));
					formaPago.set(null);
					cuentaE.set(cuentasE.stream().filter(x->x.getPredeterminada()).findFirst().orElse(null));
				} else {
					fpagoEditable.set(false);
					mpagoEditable.set(false);
					metodoPago.set(metodosPago.stream().filter(x->x.getClave().equals("PPD")).findFirst().orElse(null));
					formaPago.set(formasPago.stream().filter(c -> c.getClave().equals("99")).findFirst().orElse(null));
					cuentaE.set(null);
				}
			}
		});
		// The exchange rate follows the currency: MXN gives 1, USD gives the session USD rate, and
		// any other currency keeps the previous tipoCambio. For example, switching to USD at a
		// rate of 17.5 recalculates every line with quantity above 0 at 17.5.
		moneda.addListener((ov, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (newValue.getmoneda().equals("MXN")) {
					tipoCambio.set(BigDecimal.ONE);
				} else if (newValue.getmoneda().equals("USD")) {
					tipoCambio.set(SessionHelper.getTcUSD());
				}
				// Recalculation runs only when at least one captured row has a quantity.
				// Afterwards the blank row is appended again, totals are refreshed, and conceptos
				// is rebuilt from the factura's concepts.
				List<ConceptoCapturaVO> validas=conceptos.stream().filter(p->p.getCantidad().doubleValue() > 0).collect(Collectors.toList());
				if( validas.size() > 0 ) {
					factura.get().getPartidas().stream().filter(p -> p.getCantidad().doubleValue() > 0)
					  .forEach(p -> p.recalcularPartida(moneda.get(), tipoCambio.get()));
					ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
					refrescaTotales();
					conceptos.clear();
					conceptos.addAll(factura.get().getConceptos());
				}
			}
		});
		// A new issuing regime rebuilds the donation complement, the complement tabs and the
		// regime taxes. A new receiver regime rebuilds only the taxes. Setting either one to null
		// does nothing here.
		regimenEmpresa.addListener((ov,oldValue,newValue) ->{
			if(newValue !=null && newValue!=oldValue){
				inicializarParametrosDonataria();
				inicializarImpuestosRegimen();
			}
		});
		regimenCliente.addListener((ov,oldValue,newValue) ->{
			if(newValue !=null && newValue!=oldValue){
				inicializarImpuestosRegimen();
			}
		});
		// Runs after the listeners are attached, so the tipoPago default set inside it also fills
		// the payment fields through the listener.
		setDefaults();

		// Validaciones
		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa,
				"Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente,
				"Debe seleccionar un regimen fiscal para el cliente");
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
		monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Debe seleccionar una moneda para el comprobante");

		formValidator.addValidators(clienteValidator, regimenEmpresaValidator, regimenClienteValidator, usoValidator, monedaValidator);
		
		// -------------------- C O M M A N D S -------------------------------

		validarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
                Facturas40Model.this.validating.set(true);
				ComprobanteCapturaVO vo = getEntidad();
				ReferenciaFacturacionVO wo= new ReferenciaFacturacionVO();
				wo.setVo(vo);
				// The reference is sent with the document so the server pre-validates them
				// together.
				wo.setReferencia( Facturas40Model.this.relacionados.get());
				ObservableList<String> errores = FXCollections
						.observableArrayList(facturacionService.preValidaFactura(wo));
				if (errores.size() == 0) {
				    // The reference is captured before clearForm is queued, because clearForm sets
				    // relacionados to null and may run on the FX thread before generarFactura
				    // reads it.
				    ReferenciaFacturacion rel= Facturas40Model.this.relacionados.get();
					Platform.runLater(() -> clearForm());
					Facturas40Model.this.validating.set(false);
					// The warehouse of the session's branch goes with the request. A resultado of
					// 1 means success. The returned valor is passed to descargaPdf, and that
					// call's mensaje is the PDF path in the FILES repository.
					ResultadoWS rw=facturacionService.generarFactura(vo, rel,SessionHelper.getSucursal().getIdAlmacen());
					if(rw.getResultado()==1){
						ResultadoWS rpdf=facturacionService.descargaPdf(rw.getValor());
						StorageRequest sr= DownloadHelper.armaRequestFullPath(Repository.FILES,rpdf.getMensaje());
						// A printing failure is only printed to the stack trace, so the
						// click-to-open notification still appears.
						if(Facturas40Model.this.imprimir.get()){
							try {
								PrintHelper.printPdf(sr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación","La factura fue generada.\nDa click para abrir",FileHelper.openFileHandler(sr.getPathForFileSystem())));
					} else {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Hubo un error al generar el cfdi", null));	
					}
				} else {
                    Facturas40Model.this.validating.set(false);
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, errores);
				}
			}
		}, true);

		// The search runs off the FX thread, and the results replace searchResult on the FX
		// thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				List<ResultadoBusquedaComprobanteVO> result = facturacionService.searchFacturas(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(result);
				});
			}
		}, true);

		deleteCommand= new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {

			}

		});


		// Saves without issuing the CFDI. The form is cleared only when resultado is 1.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.saveFactura(getEntidad());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"El cfdi fue guardado exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al guardar el cfdi",null));	
				}
			}
		}, true);

		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
				// preparaComprobanteVo removed the blank row with quantity 0 from factura, so it
				// is appended again here for further capture.
				ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"Vista previa generada.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));		
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa",null));	
				}
			}
		}, true);
		
		// Exports the current search as a spreadsheet with a fixed title and column headers, then
		// opens the downloaded file with the desktop's default application.
		this.exportarCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				FiltroBusquedaComprobanteVO filtro = preparaFiltro();
				filtro.setTitulo("Reporte de Facturas");
				filtro.setColumnas(new String[] { "Folio", "uuid", "RFC", "Cliente", "Fecha", "Total", "Moneda","Estatus","M.P." });
				ResultadoWS rw = facturacionService.generaExcelResultadoBusqueda(filtro);
				if (rw.isSuccess()) {
					try {
						Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
						NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo",null);
					}
				}
			}
		}, true);
		
		this.zipCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				List<StorageRequest> files = new ArrayList<>();
				// The check passes when any one result has one of the listed statuses, and every
				// result's XML and PDF then go into the zip. An empty search result fails the
				// check and shows the invalid-selection warning.
				boolean correcto = Facturas40Model.this.searchResult.stream().anyMatch(x -> {
					EstatusDocumento estatus = x.getEstatus();
					return estatus.equals(EstatusDocumento.PARCIAL) || estatus.equals(EstatusDocumento.PAGADA)
							|| estatus.equals(EstatusDocumento.FACTURADA) || estatus.equals(EstatusDocumento.CANCELADA)
							|| estatus.equals(EstatusDocumento.PENDIENTE);
				});
				if (correcto) {
					for (ResultadoBusquedaComprobanteVO vo : Facturas40Model.this.searchResult) {
						files.add(vo.getRutaXML(SessionHelper.getDbSession()));
						files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
					}
					ZipRequest request = new ZipRequest();
					// The zip goes to the TMP repository and is named with the current date, in
					// the form facturas_<date>.zip. The folder that contains it is then opened.
					StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
							.setFileName(String.format("facturas_%s.zip",
									Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
					request.setFileNames(files).setZipName(srZ);
					try {
						StorageHelper.zip(request);
						Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
					} catch (StorageException e) {
						logger.error(e.getMessage(), e);
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip",null));
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturas","No se pudo guardar el zip",null));
					}
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación","La seleccion de facturas para descargar no es válida",null));
				}
			}
		}, true);

		// Works on the first selected search row only, so at least one row must be selected. The
		// file name is the text after the last slash of the returned path; for example,
		// "x/y/a.xml" becomes "a.xml", looked up in the acuses subfolder.
		this.acuseCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() {
			    ResultadoWS rw= facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
			    if(rw.isSuccess()){
			        StorageRequest sr= new StorageRequest(SessionHelper.getDbSession(),Repository.FILES).setSubFolder("acuses")
                            .setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/")+1));
			        try {
                        FileHelper.openFile(Storage.getInstance().getAsFile(sr));
                    } catch (StorageException e) {
                        logger.error(e.getMessage(), e);
                        Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación","No se pudo abrir el acuse",null));
                    }
                } else {
                    Platform.runLater(()->NotificationHelper.showErrorNotif("Facturas",rw.getMensaje(),null));
                }
            }
		}, true);

		// Asks the service to handle the first selected row through actualizarBorradorCancelado
		// and reports success or the service's message.
		this.borrarCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				ResultadoWS rw= facturacionService.actualizarBorradorCancelado(selectedItemesProperty().get(0).getIdDocumento());
				if(rw.isSuccess()){
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturas","El borrador ha sido borrado",null));
				} else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturas",rw.getMensaje(),null));
				}
			}
		}, true);
		
		// Gives factura the session's sales policy parameters, then mirrors its concepts, now
		// including one blank row, into conceptos for the grid.
		factura.get().setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
		ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());

	}

	/**
	 * Arma filtro de búsqueda de comprobantes
	 */
	private FiltroBusquedaComprobanteVO preparaFiltro() {
        // Builds the search filter for CFDI 4.0 invoices. A currency id of 0 stands for no
        // currency filter.
        FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
        filtro.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
        filtro.setIdMoneda(0);
        // A positive folio short-circuits the search: only type, currency 0 and folio are sent,
        // and every other filter is ignored.
        if (ffolio.get() > 0) {
            filtro.setFolio(String.valueOf(ffolio.get()));
            return filtro;
        }
        filtro.setIdCliente(0);
        // The business name is wrapped in percent signs for a partial match; for example, "ACME"
        // becomes "%ACME%". A null or empty name adds no condition.
        if (frazonSocial.get() != null && !frazonSocial.get().isEmpty()) {
            filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
        }
        filtro.setRfcEmisor(frfc.get());
        filtro.setDescripcion(fdescripcion.get());
        filtro.setFechaInicial(finicial.get());
        filtro.setFechaFinal(ffinal.get());
        filtro.setSerie(fserie.get());
        if (fmoneda.get() != null) {
            filtro.setIdMoneda(fmoneda.get().getidMoneda());
        }
        // A single chosen status is sent as a one-element list.
        if (festatus.get() != null) {
            filtro.setEstatus(Collections.singletonList(festatus.get()));
        }
        if(fTieneDescuento.get()){
            filtro.setTieneDescuento(true);
        }
        return filtro;
    }

	/**
	 * Rebuilds the donation complement from the parameters configured for the issuing regime and
	 * enables one tab per configured complement. It is called by the regimenEmpresa listener.
	 */
	public void inicializarParametrosDonataria(){
		complementoDonataria.set(new DonatariaComplementoVO());
		// When there is no regime or it has no complement list, the method returns with an empty
		// donation object, and the tab flags keep their previous values.
		if(regimenEmpresa.get() == null || regimenEmpresa.get().getComplementos()== null) return;

		ComplementoVO donataria = regimenEmpresa.get().getComplementos().stream()
				.filter(x -> x.getIdComplemento().intValue() == Complemento.DONATARIA.getId())
				.findFirst().orElse(null);
		
		if(donataria != null ){
			for(ConfiguracionComplementoTO config : donataria.getConfiguraciones()){
				// Parameter names are compared in lower case, so "NoAutorizacion" and
				// "noautorizacion" both match. Unknown names are ignored.
				if(config.getParametro().toLowerCase().equals("version")){
					complementoDonataria.get().setVersion(config.getValor());
				}else if(config.getParametro().toLowerCase().equals("noautorizacion")){
					complementoDonataria.get().setNoAutorizacion(config.getValor());
				}else if(config.getParametro().toLowerCase().equals("fechaautorizacion")){
					// The date is parsed with DateUtils.READABLE_FORMATTER. A value in any other
					// layout throws DateTimeParseException out of the listener.
					complementoDonataria.get().setFechaAutorizacion(LocalDate.parse(config.getValor(), DateUtils.READABLE_FORMATTER));
				}else if(config.getParametro().toLowerCase().equals("leyenda")){
					complementoDonataria.get().setLeyenda(config.getValor());
				}
			}
		}

		// Every tab is switched off first, so a complement removed from the regime also hides its
		// tab.
		tabComplementoDonataria.set(false);
		tabComplementoConstruccion.set(false);
		tabComplementoIne.set(false);
		tabComplementoVehiculos.set(false);
		tabComplementoIEDU.set(false);

		for(ComplementoVO complemento : regimenEmpresa.get().getComplementos()){
			if(complemento.getIdComplemento().intValue() == Complemento.DONATARIA.getId()){
				tabComplementoDonataria.set(true);
			}
			if(complemento.getIdComplemento().intValue() == Complemento.CONSTRUCCION.getId()){
				tabComplementoConstruccion.set(true);
			}
			if(complemento.getIdComplemento().intValue() == Complemento.INE.getId()){
				tabComplementoIne.set(true);
			}
			if(complemento.getIdComplemento().intValue() == Complemento.VEHICULO_USADO.getId()){
				tabComplementoVehiculos.set(true);
			}
			if(complemento.getIdComplemento().intValue() == Complemento.IEDU.getId()){
				tabComplementoIEDU.set(true);
			}
		}
	}
		
	/**
	 * Rebuilds the taxes that the regime pair forces on every line, then re-applies them to the
	 * lines without re-pricing. Both regimes must be set, and cliente must already be loaded
	 * because its RFC is read.
	 */
	public void inicializarImpuestosRegimen(){
		impuestosRegimen.clear();
		if(regimenEmpresa.get()==null || regimenCliente.get() == null) {
			return;
		}
		
		// For a natural person, both the RFC and the receiver regime must say so. For example,
		// with impuestoTPF 0 and impuestoRPF 5, only the catalog tax with id 5 is added.
		if(RFCUtil.isPersonaFisica(cliente.get().getCliente().getRfc()) 
				&& regimenCliente.get().getPersonaFisica() 
				&& (regimenEmpresa.get().getImpuestoTPF()>0 || regimenEmpresa.get().getImpuestoRPF()>0)){
			if(regimenEmpresa.get().getImpuestoTPF()>0){
				impuestosRegimen.add(impuestos.stream().filter( i -> i.getIdImpuesto() == regimenEmpresa.get().getImpuestoTPF()).findFirst().orElse(null));
			}
			if(regimenEmpresa.get().getImpuestoRPF() > 0){
				impuestosRegimen.add(impuestos.stream().filter( i -> i.getIdImpuesto() == regimenEmpresa.get().getImpuestoRPF()).findFirst().orElse(null));
			}
		}
		// The same rule applies for a legal entity, using the company's TPM and RPM tax ids.
		if(RFCUtil.isPersonaMoral(cliente.get().getCliente().getRfc()) 
				&& regimenCliente.get().getPersonaMoral() 
				&& (regimenEmpresa.get().getImpuestoTPM()>0 || regimenEmpresa.get().getImpuestoRPM()>0)){

			if(regimenEmpresa.get().getImpuestoTPM()>0){
				impuestosRegimen.add(impuestos.stream().filter( i -> i.getIdImpuesto() == regimenEmpresa.get().getImpuestoTPM()).findFirst().orElse(null));
			}
			if(regimenEmpresa.get().getImpuestoRPM()>0){
				impuestosRegimen.add(impuestos.stream().filter( i -> i.getIdImpuesto() == regimenEmpresa.get().getImpuestoRPM()).findFirst().orElse(null));
			}
		}
		
		// Lines are touched only when at least one regime tax applies, so an empty list leaves
		// existing line taxes as they are.
		if(impuestosRegimen.size() > 0 ){
			actualizarPreciosPartidas(false);
		}
	}
	
	@Override
	public void clearForm() {
		// Resets to a new, unsaved document for the session branch. setEntidad runs its full load
		// path with an empty VO, including setDefaults.
		setEditingIndex(-1);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		// limpia propiedades
		conceptosEditables.set(true);
		clienteEditable.set(true);
		vendedorEditable.set(true);
        flete.set(null);
        relacionados.set(null);
        // Only cliente is cleared; clienteBase keeps its value, so selecting the same client again
        // does not fire its listener.
        cliente.set(null);
        facturaGlobal.set(false);
        listaPrecioId.set(0);
        ordenCompra.set(null);
		impuestosRegimen.clear();
	}

    @Override
    public void clearSearch() {
        // Runs the base reset and then also clears the discount flag, which exists only in this
        // model.
        super.clearSearch();
        fTieneDescuento.set(false);
    }

    /**
     * Builds the invoice lines from a set of sales references, such as orders or tickets, and
     * locks the fields the references decide. It expects initialize to have filled the catalogs.
     */
    public void relacionarRelacionados(ReferenciaFacturacion to) {

        relacionados.set(to);
        // Lines are cleared before the currency is set, so the moneda listener finds no quantities
        // and recalculates nothing.
        factura.get().eliminarPartidas();
        conceptos.clear();
		facturaGlobal.set(to.isFacturaGlobal());
        // The reference's currency is used when it is in the catalog, and monedaDefault otherwise.
        moneda.set(monedas.stream().filter(m -> m.getidMoneda() == to.getMonedaId()).findFirst().orElse(monedaDefault));
        ReferenciasFacturacionWO data= new ReferenciasFacturacionWO();
        // Two configuration switches control the service: whether lines are consolidated and
        // whether historic concept data is used.
        to.setConsolidarConceptos(SessionHelper.getConfiguracionAsBool("pedidos.consolidar.partida.remisionar"));
        data.setReferencia(to);
        data.setMoneda(moneda.get());
        data.setTipoCambio(tipoCambio.get());
        data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));

        List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);

		// A global invoice blanks each line's unit text and is billed to the general-public
		// client, with the client field locked. Setting clienteBase runs its listener, and cliente
		// is then loaded again explicitly.
		if(to.isFacturaGlobal()){
			// es factura global
			cvos.forEach(ccvo->{
				if(ccvo.getUnidad() != null)
					ccvo.getUnidad().setunidad("");
			});
			factura.get().addPartidasSinPoliticas(cvos,false);
			conceptos.addAll(cvos);
			this.clienteBase.set((clientes.stream().filter(x->x.getRfc().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())).findFirst().orElse(null)));
			this.cliente.set(facturacionService.getClienteFacturacionById(RfcPublicos.PUBLICO_GENERAL.getId()));
			this.clienteEditable.set(false);
        } else {
            List<String> documento = new ArrayList<>();
            for (ConceptoCapturaVO concepto : cvos) {
                if (concepto != null) {
                    // A line is rejected when its product has no ClaveProdServ, has no tax object,
                    // or has a tax object other than NO_OBJETO_DE_IMPUESTO with no taxes. Each
                    // description is recorded only once.
                    if (concepto.getProducto().getClaveProdServ() == null || concepto.getProducto().getClaveProdServ().isEmpty() ||
                            concepto.getProducto().getObjetoDeImpuesto() == null ||
                            ((!concepto.getProducto().getObjetoDeImpuesto().equals(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO)) ||
                                    (concepto.getImpuestos() != null && !concepto.getImpuestos().isEmpty())) && (concepto.getImpuestos() == null ||
                            concepto.getImpuestos().isEmpty())) {
                        if (!documento.contains(concepto.getDescripcion())) {
                            documento.add(concepto.getDescripcion());
                        }
                    }
                }
            }
            // If any line is rejected, none are added. The warning and the form reset run later on
            // the FX thread, after the client and salesperson below have already been set.
            if (!documento.isEmpty()) {
                Platform.runLater(() -> {
                    NotificationHelper.showWarningNotif("Referencia invalida", documento + ":\n Cuenta con productos que son no facturables:", null);
                    conceptos.clear();
                    clearForm();
                });
            } else {
                factura.get().addPartidasSinPoliticas(cvos, false);
                conceptos.addAll(cvos);
	        }
		// This block is still inside the non-global branch. The client comes from the reference
		// and is locked only when its id is positive.
		this.clienteBase.set((clientes.stream().filter(x->x.getIdCliente() == to.getClienteId()).findFirst().orElse(null)));
		if(to.getClienteId() > 0){
			this.cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
			this.clienteEditable.set(false);
		}
            vendedorEditable.set(false);
            // The service returns the reference updated with salesperson ids, and a positive id
            // fills vendedor or vendedorCuenta.
            data.setReferencia(ventasService.getVendedoresReferencias(data));
            if (data.getReferencia().getVendedorId() > 0) {
                vendedor.set(ventasService.getVendedorById(data.getReferencia().getVendedorId()));
            }
            if (data.getReferencia().getVendedorCtaId() > 0) {
                vendedorCuenta.set(ventasService.getVendedorById(data.getReferencia().getVendedorCtaId()));
            }
        }
		// Policies and bases are recalculated once, after all lines are added. Lines stay editable
		// only if the reference allows it.
		factura.get().aplicarPoliticasRecalcularBasePartidas();
		conceptosEditables.set(to.isPartidasEditables());
		refrescaTotales();
		// The use is set to "P01" when the current uso list contains it, and to null otherwise.
		uso.set(usos.stream().filter(x->x.getUsoCFDI().equals("P01")).findFirst().orElse(null));

        // The payment type goes back to CREDITO. If the value actually changes, the tipoPago
        // listener selects "PPD" and "99".
        tipoPago.set(tpagoDefault);
	}

	/**
	 * Writes the referenced folios into observaciones; for example, folios A1 and A2 give
	 * "Referencia: A1, A2". A null list gives just "Referencia: ".
	 */
	public void listarFolios(List<Totalizado> folios){
			observaciones.set("Referencia: "+((folios != null)?folios.stream().map(Foliado::getFolio).collect(Collectors.joining(", ")):"" ));
	}

    @Override
    public void duplicarFactura(ResultadoBusquedaComprobanteVO vo) {
        // After the base copy, relations are dropped, so a duplicated invoice carries no related
        // CFDIs or relation type.
        super.duplicarFactura(vo);
		cfdiRelacionados.clear();
		tipoRelacion.set(null);
    }

    @Override
    public ComprobanteCapturaVO findEntidad(ResultadoBusquedaComprobanteVO vo) {
	    // Chooses which version of a document to load. With the historic setting off, the current
	    // version is read, but it is replaced by the historic one when a line uses the configured
	    // vehicle service product, if that id is positive. With the setting on, the historic
	    // version is always read.
	    ComprobanteCapturaVO data= new ComprobanteCapturaVO(SessionHelper.getSucursal());
        if(!SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico")){
            data = facturacionService.getComprobanteCapturaByDocumento(vo.getIdDocumento());
            // si contiene vehiculos se carga de antemano la version historica
            int idServicioDefault=SessionHelper.getConfiguracionAsInt("servicio.vehiculo.productoId");
            if( idServicioDefault > 0 && data.getConceptos().stream().anyMatch(c->c.getProductoId() == idServicioDefault)){
                data = facturacionService.getComprobanteCapturaByDocumentoHistorico(vo.getIdDocumento());
            }
        }
        else {
            data = facturacionService.getComprobanteCapturaByDocumentoHistorico(vo.getIdDocumento());
        }
        return data;
    }

	// se asume que la entidad viene completa
	@Override
	public void setEntidad(ComprobanteCapturaVO vo){
		// Loads a complete document into the form. An id of 0 or less is stored as 0, which marks
		// a new document.
		if(vo.getIdDocumento() > 0){
			idDoc.set(vo.getIdDocumento());
		} else {
			idDoc.set(0);
		}
		tipoCambio.set(vo.getTipoCambio());
		// regimenCliente is cleared before the client changes, so a later name lookup falls back
		// to whatever the clienteBase listener chose, or to null.
		regimenCliente.set(null);
		clienteBase.set(clientes.stream().filter(c->c.getIdCliente()== vo.getIdCliente()).findFirst().orElse(null));
		// cliente is loaded explicitly because the clienteBase listener does not fire when the
		// same client was already selected.
		if(vo.getIdCliente() > 0){
			this.cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		}
		regimenEmpresa.set(regimenes.stream().filter(c->c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
		regimenCliente.set(regimenesCliente.stream().filter(c-> c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(regimenCliente.get()));
		uso.set(usos.stream().filter(x->x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
		serie.set(series.stream().filter(x->x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
		moneda.set(monedas.stream().filter(x->(vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda())).findFirst().orElse(null));
		// tipoPago is set before metodoPago, formaPago and the company account, because its
		// listener overwrites those three values.
		tipoPago.set(tiposPago.stream().filter(x->x.getString().equals(vo.getTipoPago())).findFirst().orElse(null));
		metodoPago.set(metodosPago.stream().filter(x->x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst().orElse(null));
		if(vo.getMetodosDePago()!=null && vo.getMetodosDePago().size() > 0 ){
			formaPago.set(vo.getMetodosDePago().get(0));
		}
		if(vo.getIdCuentaPagoCliente()!=null){
			cuenta.set(cuentas.stream().filter(x->x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
		} else {
			cuenta.set(null);
		}
		if(vo.getIdCuentaPagoEmpresa()!=null){
			cuentaE.set(cuentasE.stream().filter(x->x.getIdCuenta().equals(vo.getIdCuentaPagoEmpresa())).findFirst().orElse(null));
		} else {
			cuentaE.set(null);
		}
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoDocumento());
		total.set(vo.getTotal());
		observaciones.set(vo.getObservaciones());
		descripcion.set(vo.getDescripcion());
		ordenCompra.set(vo.getOrdenCompra());
		if(vo.getDireccionEntrega() !=null && vo.getDireccionEntrega().intValue() > 0){
			direccionEntega.set(direccionesEntrega.stream().filter(x->x.getIdDireccion().equals(vo.getDireccionEntrega())).findFirst().orElse(null));
		} else {
			direccionEntega.set(null);
		}
		if(vo.getIdVendedor() != null) {
			vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor() == vo.getIdVendedor()).findFirst().orElse(null));
		} else {
			vendedor.set(null);
		}
		// A document without a status is treated as GENERANDO.
		if(vo.getEstatusDocumento()!=null){
			estatus.set(vo.getEstatusDocumento());
		} else {
			estatus.set(EstatusDocumento.GENERANDO);
		}
		cfdiRelacionados.clear();
		if(vo.getTipoRelacion() != null && vo.getTipoRelacion().length() > 0 ){
			tipoRelacion.set(tiposRelacion.stream().filter(x->x.getClave().equals(vo.getTipoRelacion()))
					.findFirst().orElse(TiposRelacionCfdi.SUSTITUCION));
		}
		// The stored UUIDs are separated by commas, and each becomes a relation for the current
		// client and relation type; for example, "u1,u2" yields two entries. cliente must be
		// loaded at this point.
		if( vo.getCfdisRelacionados() != null && vo.getCfdisRelacionados().length() > 0 ){
			String[] uuids= vo.getCfdisRelacionados().split(",");
			for(String uuid: uuids){
				CfdiRelacionado cr= new CfdiRelacionado();
				cr.setClienteId(cliente.get().getCliente().getIdCliente());
				cr.setTipo(tipoRelacion.get());
				cr.setUuid(uuid);
				cfdiRelacionados.add(cr);
			}
		}
		// A positive stored manual discount is rebuilt with its reason, and the subtotal is used
		// as its amount. Otherwise the discount is cleared.
		if(vo.getDescuentoManual() != null && vo.getDescuentoManual().compareTo(BigDecimal.ZERO) > 0) {
            this.descuentoManual.set(new DescuentoManual());
            this.descuentoManual.get().setDescuento(vo.getDescuentoManual());
            this.descuentoManual.get().setMotivo(vo.getMotivodescuento());
            this.descuentoManual.get().setImporte(vo.getSubtotal());
        } else {
		    this.descuentoManual.set(null);
        }
		// Relations saved as JSON are read with Jackson, using the CFDI date format and java.time
		// support. A reference that is not global locks the salesperson. If the key is absent or
		// the text cannot be parsed, relacionados keeps its previous value.
		if(vo.getInfoExtra().containsKey(InfoExtraDocumento.FACTURACION_RELACIONES)){
			ObjectMapper mapper = new ObjectMapper();
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			try {
				relacionados.set(mapper.readValue(vo.getInfoExtra().get(InfoExtraDocumento.FACTURACION_RELACIONES), ReferenciaFacturacion.class));
				if(!relacionados.get().isFacturaGlobal()){
					vendedorEditable.set(false);
				}
			} catch (JsonProcessingException e) {
				logger.error("No se pudo cargar las referencias: "+e.getMessage(), e);
			}
		}

		// agregar los concepto
		this.resetFactura(vo);
		// Runs after the lines are reset, so the defaults fill only what the stored document left
		// empty, apart from the payment rules for new documents.
		setDefaults();

		// quitar de los conceptos el flete sin precio
		if(vo.getIdFlete() !=null && vo.getIdFlete() >0 ){
			// A freight product line with a price of 0 is removed from the grid. A priced freight
			// line stays.
			Flete flete = ventasService.getFlete(vo.getIdFlete());
			conceptos.removeIf( x -> x.getProductoId() == flete.getProductoId() && x.getPrecio().compareTo(BigDecimal.ZERO) == 0 );
		}
		// The regime taxes computed by the regime listeners are applied again to the freshly
		// loaded lines.
		if(impuestosRegimen.size() > 0 ){
			actualizarPreciosPartidas(false);
		}
	}

	/**
	 * Copies the form into the shared factura object and returns that same object; no copy is
	 * made. cliente, both regimes, uso, serie, moneda, metodoPago and tipoPago are dereferenced,
	 * so they must be set.
	 */
	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to = factura.get();
		to.setIdDocumento(idDoc.get());
		to.setIdComprobante(0);
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		to.setRegimenCliente(regimenCliente.get().getNombre());
		to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
		// Every document is sent with comprobante id 0 and Exportacion.NO_APLICA.
		to.setExportacion(Exportacion.NO_APLICA);
		to.setCodigoUso(uso.get().getUsoCFDI());
		to.setIdFolio(serie.get().getidFolio());
		to.setSerie(serie.get().getserie());
		to.setMoneda(moneda.get());
		to.setOrdenCompra(ordenCompra.get());
		// The document always carries a one-element payment list holding the current formaPago.
		ArrayList<MetodoDePagoTO> mps = new ArrayList<>();
		mps.add(formaPago.get());
		to.setMetodosDePago(mps);
		if(cuenta.get()!=null){
			to.setCuentaPago( cuenta.get().getCuentaPago());
			to.setIdCuentaPagoCliente(cuenta.get().getIdCuenta());
		}
		if(cuentaE.get()!=null){
			to.setIdCuentaPagoEmpresa(cuentaE.get().getIdCuenta());
		}
		to.setTipoCambio(tipoCambio.get());
		to.setIdFormaDePago(metodoPago.get().getIdFormaDePago());
		to.setTipoPago(tipoPago.getValue().getString());
		// The document discount is stored first and is then replaced by the manual discount when
		// that discount is greater than 0.
		to.setDescuentoManual(descuento.get());
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setObservaciones(observaciones.get());
		to.setDescripcion(descripcion.get());
		if(vendedor.get()!=null){
			to.setIdVendedor(vendedor.get().getIdVendedor());
		}
		if (vendedorCuenta.get() != null) {
			to.setIdVendedorCuenta(vendedorCuenta.get().getIdVendedor());
		}
		to.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		if(!cfdiRelacionados.isEmpty()){
			to.setTipoRelacion(tipoRelacion.get().getClave());
			to.setCfdisRelacionados(cfdiRelacionados.stream().map(CfdiRelacionado::getUuid).collect(Collectors.joining(",")));
		}
		if( direccionEntega.get() != null){
			to.setDireccionEntrega(direccionEntega.get().getIdDireccion());
		}
		if( operador.get() !=null){
			to.setIdOperador(operador.get().getIdOperador());
		}
		if( trasporte.get() != null){
			to.setIdTrasporte((int)trasporte.get().getId());
		}
		if( flete.get() != null){
			to.setIdFlete(flete.get().getId());
		}
		if(descuentoManual.get()!=null && descuentoManual.get().getDescuento().compareTo(BigDecimal.ZERO) > 0 ){
			to.setDescuentoManual(descuentoManual.get().getDescuento());
			to.setMotivodescuento(descuentoManual.get().getMotivo());
		}
		// A reference of type TICKET turns off commission generation. Any other reference turns it
		// on. Without a reference, generaComision is not touched.
		if(relacionados.get()!=null) {
			to.setRelaciones(relacionados.get()); 
			if(relacionados.get().getTipo() == TipoReferenciaFacturacion.TICKET){
				to.setGeneraComision(false);
			} else {
				to.setGeneraComision(true);
			}
		}
		// Each complement is attached only when its key field is filled, so untouched default
		// objects are never sent.
		if(complementoConstruccion.get() !=null && complementoConstruccion.get().getNumPerLicoAut() !=null ){
			to.setConstruccionComplementoVO(complementoConstruccion.get());
		}
		if(complementoDonataria.get() != null && complementoDonataria.get().getNoAutorizacion() != null){
			to.setDonatariaComplementoVO(complementoDonataria.get());
		}
		if(complementoIne.get() != null && complementoIne.get().getTipoProceso() != null){
			to.setIneComplementoVO(complementoIne.get());
		}
		if(complementoVehiculoUsado.get() != null && complementoVehiculoUsado.get().getMontoAdquisicion() != null ){
			to.setVehiculoUsadoComplementoVO(complementoVehiculoUsado.get());
		}
		if(infoGlobal.get()!=null){
			to.setInformacionGlobal(infoGlobal.get());
		}
		// The factura's concepts are rebuilt from copies of the rows with quantity above 0. For
		// example, rows [A with quantity 2, blank with quantity 0] leave only a copy of A, which
		// is why callers append the blank row again.
		to.getConceptos().clear();
		conceptos.forEach(x->{
			if(x.getCantidad().compareTo(BigDecimal.ZERO) > 0 ){
				to.addPartidaSinProcesar(x.duplicate());
			}
		});
		return to;
	}

	// GETTERS AND SETTERS	
	
	public RegimenFiscalTO getRegimenEmpresa() {
		return regimenEmpresa.get();
	}

	/**
	 * Binding or setting this property fires the listener that rebuilds the complement tabs and
	 * the regime taxes.
	 */
	public ObjectProperty<RegimenFiscalTO> regimenEmpresaProperty() {
		return regimenEmpresa;
	}

	public void setRegimenEmpresa(RegimenFiscalTO regimenEmpresa) {
		this.regimenEmpresa.set(regimenEmpresa);
	}

	public RegimenFiscalTO getRegimenCliente() {
		return regimenCliente.get();
	}

	/**
	 * Setting this property fires the listener that rebuilds the regime taxes.
	 */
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

	/**
	 * Holds a FormaDePagoTO and is overwritten by the tipoPago listener, so set it after the
	 * payment type.
	 */
	public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
		return metodoPago;
	}

	public void setMetodoPago(FormaDePagoTO metodoPago) {
		this.metodoPago.set(metodoPago);
	}

	public MetodoDePagoTO getFormaPago() {
		return formaPago.get();
	}

	/**
	 * Holds a MetodoDePagoTO. The tipoPago listener clears it for CONTADO and sets it to "99" for
	 * other types.
	 */
	public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
		return formaPago;
	}

	public void setFormaPago(MetodoDePagoTO formaPago) {
		this.formaPago.set(formaPago);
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

	public String getOrdenCompra() {
		return ordenCompra.get();
	}

	public StringProperty ordenCompraProperty() {
		return ordenCompra;
	}

	public void setOrdenCompra(String ordenCompra) {
		this.ordenCompra.set(ordenCompra);
	}

	public VendedorTO getVendedorCta() {
		return vendedorCuenta.get();
	}

	public ObjectProperty<VendedorTO> vendedorCtaProperty() {
		return vendedorCuenta;
	}

	public void setVendedorCta(VendedorTO vendedorCta) {
		this.vendedorCuenta.set(vendedorCta);
	}

	/**
	 * Only the tipoPago listener changes this flag, and it always leaves it false.
	 */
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
	 * Command that pre-validates and, when there are no errors, issues the CFDI. The validating
	 * property shows when it is waiting for pre-validation.
	 */
	public Command getValidarCommand() {
		return validarCommand;
	}

	/**
	 * Each validator checks one property for null and is also part of formValidator.
	 */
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

	public Validator getMonedaValidator() {
		return monedaValidator;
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
	 * Live list. Entries added here become the document's related UUIDs when the document is
	 * prepared.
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

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	public boolean isVendedorEditable() {
		return vendedorEditable.get();
	}

	public BooleanProperty vendedorEditableProperty() {
		return vendedorEditable;
	}

	public void setVendedorEditable(boolean vendedorEditable) {
		this.vendedorEditable.set(vendedorEditable);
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
	 * Adds the selected freight as one line at the freight's price, in the current currency and
	 * exchange rate. A freight with product id 0 only shows a warning. With no freight selected,
	 * nothing happens.
	 */
	public void addFlete(){
		if( flete.get()!= null){
			if( flete.get().getProductoId()==0 ){
				NotificationHelper.showWarningNotif("Flete","El flete no tiene configurado el producto a utilizar",null);
				return;
			}
			// Product data is read for the session warehouse, and the freight price then replaces
			// the product's price.
			ProductoVentaVO pv=productoService.getVentaProducto(flete.get().getProductoId(),SessionHelper.getSucursal().getIdAlmacen());
			pv.setPrecio(flete.get().getPrecio());
			ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
					.setProducto(pv)
					.setCantidad(BigDecimal.ONE)
					.setDescripcion(pv.getProducto());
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
	 * Stores the discount and copies its amount and reason into factura. The argument must not be
	 * null.
	 */
	public void aplicaDescuentoManual(DescuentoManual descuentoManual) {
		this.descuentoManual.set( descuentoManual);
		factura.get().setDescuentoManual(descuentoManual.getDescuento());
		factura.get().setMotivodescuento(descuentoManual.getMotivo());
	}

	/**
	 * Delegates to the service for the addendas of the given CFD id.
	 */
	public CfdAddendaEdicionVO getCfdAddendas(int idCfd) {
		return facturacionService.getAddendasCfd(idCfd);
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

	public ConstruccionComplementoVO getComplementoConstruccion() {
		return complementoConstruccion.get();
	}

	public ObjectProperty<ConstruccionComplementoVO> complementoConstruccionProperty() {
		return complementoConstruccion;
	}

	public void setComplementoConstruccion(ConstruccionComplementoVO complementoConstruccion) {
		this.complementoConstruccion.set(complementoConstruccion);
	}

	public DonatariaComplementoVO getComplementoDonataria() {
		return complementoDonataria.get();
	}
	
	public ObjectProperty<DonatariaComplementoVO> complementoDonatariaProperty() {
		return complementoDonataria;
	}
	
	public void setComplementoDonataria(DonatariaComplementoVO complementoDonataria) {
		this.complementoDonataria.set(complementoDonataria);
	}

	public INEComplementoVO getComplementoINE() {
		return complementoIne.get();
	}

	public ObjectProperty<INEComplementoVO> complementoINEProperty() {
		return complementoIne;
	}
	
	public void setComplementoINE(INEComplementoVO complementoIne) {
		this.complementoIne.set(complementoIne);
	}
	public VehiculoUsadoComplementoVO getComplementoVehiculos() {
		return complementoVehiculoUsado.get();
	}

	public ObjectProperty<VehiculoUsadoComplementoVO> complementoVehiculosProperty() {
		return complementoVehiculoUsado;
	}

	public void setComplementoVehiculos(VehiculoUsadoComplementoVO complementoVehiculoUsado) {
		this.complementoVehiculoUsado.set(complementoVehiculoUsado);
	}

	
	/**
	 * Tab switches computed by inicializarParametrosDonataria from the issuing regime's
	 * complements.
	 */
	public BooleanProperty tabComConstruccionEnabledProperty(){
		return tabComplementoConstruccion;
	}

	public BooleanProperty tabComDonatariaEnabledProperty(){
		return tabComplementoDonataria;
	}


	public BooleanProperty tabComIneEnabledProperty(){
		return tabComplementoIne;
	}

	public BooleanProperty tabComVehiculosEnabledProperty(){
		return tabComplementoVehiculos;
	}

	public BooleanProperty tabComIEDUEnabledProperty(){
		return tabComplementoIEDU;
	}
	
	public void setTabComIEDUEnabled(Boolean enabled){
		tabComplementoIEDU.set(enabled);
	}
			
	/**
	 * Replaces vendedor with the client's alternate salesperson. It warns when no client is
	 * selected or none is registered, and sets null if the id is not in vendedores.
	 */
	public void setVendedorAlterno(){
		if(clienteBase.get()!=null){
			int idVendedor=ventasService.getVendedorAlterno(clienteBase.get().getIdCliente());
			if(idVendedor > 0 ){
				vendedor.set(vendedores.stream().filter(x->x.getIdVendedor()==idVendedor).findFirst().orElse(null));
			} else {
				Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Alterno","No hay ninguno registrado",null));
			}
		} else {
			Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Alterno","Seleccione un cliente",null));
		}
	}
	
	/**
	 * Same lookup as setVendedorAlterno, but for the client's main salesperson.
	 */
	public void setVendedorTitular(){
		if(clienteBase.get()!=null){
			int idVendedor=ventasService.getVendedorTitular(clienteBase.get().getIdCliente());
			if(idVendedor > 0 ){
				vendedor.set(vendedores.stream().filter(x->x.getIdVendedor()==idVendedor).findFirst().orElse(null));
			} else {
				Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Titular","No hay ninguno registrado",null));
			}
		} else {
			Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Titular","Seleccione un cliente",null));
		}
	}

	/**
	 * Returns the stored CFD for a search row, for read-only display.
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

	/**
	 * True only while validarCommand waits for pre-validation.
	 */
	public boolean isValidating() {
		return validating.get();
	}

	public BooleanProperty validatingProperty() {
		return validating;
	}
	
	public InformacionGlobal getInfoGlobal() {
		return infoGlobal.get();
	}

	public ObjectProperty<InformacionGlobal> infoGlobalProperty() {
		return infoGlobal;
	}

	public void setInfoGlobal(InformacionGlobal infoGlobal) {
		this.infoGlobal.set(infoGlobal);
	}

	/**
	 * Set by relacionarRelacionados from the reference and reset by clearForm.
	 */
	public boolean isFacturaGlobal() {
		return facturaGlobal.get();
	}

	public BooleanProperty facturaGlobalProperty() {
		return facturaGlobal;
	}

	public void setFacturaGlobal(boolean facturaGlobal) {
		this.facturaGlobal.set(facturaGlobal);
	}

	/**
	 * Opens the stored PDF, named with the file name plus ".pdf". If storage fails, it asks the
	 * service to regenerate the PDF and retries once, and shows an error if the regeneration or
	 * the second read fails.
	 */
	public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {
		try {
			FileHelper.openFile(
					Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName()+".pdf")));
		} catch (StorageException e) {
			logger.error(e.getMessage(),e);
			ResultadoWS rw =facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
			if(!rw.isSuccess()){
				NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
			} else {
				try {
					FileHelper.openFile(
							Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName()+".pdf")));
				} catch (StorageException e1){
					logger.error(e1.getMessage(),e1);
					NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
				}
			}
		}
		
	}

	/**
	 * Regenerates the PDF on the server and offers a notification that opens it from the FILES
	 * repository.
	 */
	public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
		ResultadoWS rs=facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
		if(rs.isSuccess()){
			StorageRequest sr= DownloadHelper.armaRequestFullPath(Repository.FILES,data.getFileName()+".pdf");
			Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación","La factura fue generada.\nDa click para abrir",FileHelper.openFileHandler(sr.getPathForFileSystem())));
		} else {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al regenerar el pdf",null));
		}
	}
	
	
	/**
	 * Actualiza los precios obtenidos por defecto por los conceptos y los actualiza de acuerdo a la lista de precios.
	 * Al cambiar de cliente o cambiar de regimen fiscal, se deben recargar los impuestos a partir del regimenFiscal 
	 * seleccionado y el regimen fiscal del cliente
	 * */

	public void actualizarPreciosPartidas(boolean recalcularPrecio){
		// Rebuilds the factura lines from conceptos, optionally with fresh prices, then forces the
		// regime taxes onto them. When a reference with a type exists, re-pricing is always
		// disabled so referenced prices are kept.
		if(relacionados.get()!=null && relacionados.get().getTipo()!=null) {
            recalcularPrecio=false;
        }
		List<ConceptoCapturaVO> partidas=new ArrayList<>();
		// lista de productos ids
		List<Integer> ids=conceptos.stream().filter(v -> v.getCantidad().doubleValue() > 0).map(ConceptoCapturaVO::getProductoId).collect(Collectors.toList());
		if(ids != null && ids.size() > 0){
			// Fresh products are read for the warehouse and price list. Each rebuilt line keeps
			// its quantity, description and manual price.
			if(recalcularPrecio){
				List<ProductoVentaVO> productos=productoService.getProductosVentaByIds(ids,SessionHelper.getSucursal().getIdAlmacen(),listaPrecioId.get());
				for(ConceptoCapturaVO partida: conceptos){
					if( partida.getCantidad().doubleValue() > 0  ){
						ConceptoCapturaVO newPartida= new ConceptoCapturaVO.ConceptoBuilder().setProducto(productos.stream().
																	filter(p->p.getIdProducto()== partida.getProductoId()).
																	findFirst().orElse(null)).
																	setCantidad(partida.getCantidad()).
																	setDescripcion(partida.getDescripcion()).
																	setPrecioManual(partida.getPrecioManual()).build();
					partidas.add(newPartida);
					}
				}
			} else {
				// Without re-pricing, the existing row objects are reused as they are, including
				// any row with quantity 0.
				partidas.addAll(conceptos);
			}
			// The factura's lines are removed first, and relacionarConcepto then adds each line
			// back with its taxes.
			factura.get().eliminarPartidas();
			for ( ConceptoCapturaVO c: partidas){
				if(impuestosRegimen.size() > 0 ) {
					// Any entry under a regime tax id is dropped and rebuilt from the catalog. For
					// example, a line with taxes {2, 5} and regime tax 5 keeps 2 and gets a new 5.
					impuestosRegimen.forEach(ir -> {
						if (c.getImpuestos().containsKey(ir.getIdImpuesto())) {
							c.getImpuestos().remove(ir.getIdImpuesto());
						}
					});
					// Collectors.toMap throws IllegalStateException if two regime taxes share the
					// same id.
					c.getImpuestos().putAll(
						impuestosRegimen.stream().map(ic -> {
							ProductoImpuestoTO pi = new ProductoImpuestoTO();
							pi.setidImpuesto(ic.getIdImpuesto());
							pi.setTipoImpuesto(TipoImpuesto.getById(ic.getIdTipoImpuesto()));
							pi.setImpuesto(new ImpuestoTO());
							pi.getImpuesto().setImpuesto(ic.getImpuesto());
							pi.getImpuesto().setTasa(ic.getTasa());
							// A missing SAT rate is stored as 0, and the tax amount is computed on
							// the line's monto.
							pi.getImpuesto().setTasaSAT((ic.getTasaSAT() != null) ? ic.getTasaSAT() : BigDecimal.ZERO);
							pi.getImpuesto().setTipoImpuestoSAT(ic.getTipoImpuestoSAT());
							pi.getImpuesto().setTipoFactor(ic.getTipoFactor());
							pi.getImpuesto().setDescripcion(ic.getDescripcion());
							pi.getImpuesto().setAfectaBase(ic.isAfectaBase());

							return ImpuestoConceptoDTO.create(pi, c.getMonto());
						}).collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity()))
					);
				}
				relacionarConcepto(c);
			}
		}
	}


	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}

	public ObservableList<ImpuestoTO> getImpuestosRegimen() {
		return impuestosRegimen;
	}

	/**
	 * Flag inherited from the base model. validarCommand prints the generated PDF when it is true.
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

	/**
	 * Search filter flag. When true, preparaFiltro asks only for documents with a discount.
	 */
	public boolean isfTieneDescuento() {
		return fTieneDescuento.get();
	}

	public BooleanProperty fTieneDescuentoProperty() {
		return fTieneDescuento;
	}

	public void setfTieneDescuento(boolean fTieneDescuento) {
		this.fTieneDescuento.set(fTieneDescuento);
	}

	/**
	 * Command that processes the first selected search row through actualizarBorradorCancelado.
	 */
	public Command getBorrarCommand() {
		return borrarCommand;
	}
}
