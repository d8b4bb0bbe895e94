/*
 * Backs the invoice capture and search screen. It loads catalogs from the invoicing, sales,
 * catalog, product and foreign-trade services into JavaFX lists and properties, then turns the
 * current selections into a ComprobanteCapturaVO through preparaComprobanteVo. initialize must run
 * first: it fills the lists, reads default ids, installs listeners on clienteBase, tipoPago,
 * moneda and regimen, applies the defaults and builds the commands. Picking a client cascades
 * through its listener into regime, currency, series, seller, accounts, CFDI uses, delivery
 * addresses and price list, while a currency change discards the captured lines. Most commands run
 * their actions in the background and return UI updates through Platform.runLater; setEntidad and
 * clearForm reload or reset the properties from a voucher, and relacionarRelacionados locks client
 * and lines to a billing reference.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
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
import com.obvivia.facturable.toolkit.to.ResultadoWS;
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
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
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
 * Properties such as cliente, moneda, tipoPago, tipoCambio, conceptos, factura, cuentas and
 * listaPrecioId are inherited from ComprobantesModel; this class fills them from its catalogs and
 * reacts to their changes through listeners.
 */
public class FacturasModel extends ComprobantesModel {
    private static final Logger logger = LoggerFactory.getLogger(FacturasModel.class);
    /**
     * Each service bean is looked up from BeanUtil once, when the model instance is constructed,
     * and the same reference is reused by every command and listener.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
    /**
     * Topic published on the mvvmFX notification center, carrying the list of pre-validation
     * messages, whenever validarCommand gets errors back from the server.
     */
    public static final String ERROR_VALIDACION = "ERROR_VALIDACION";

    private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
    private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    /**
     * formaPago holds a MetodoDePagoTO taken from formasPago, and metodoPago holds a FormaDePagoTO
     * taken from metodosPago; setDefaults and setEntidad look both up by id in those lists.
     */
    private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<>();
    private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
    /**
     * Editable flags for the two payment selectors; the tipoPago listener sets them and turns only
     * fpagoEditable on, for CONTADO.
     */
    private final BooleanProperty mpagoEditable = new SimpleBooleanProperty(false);
    private final BooleanProperty fpagoEditable = new SimpleBooleanProperty(false);
    private final StringProperty observaciones = new SimpleStringProperty("");
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Starts as SUSTITUCION, which is also the fallback setEntidad uses when it meets a relation
     * code that is not in tiposRelacion.
     */
    private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.SUSTITUCION);
    private final ObjectProperty<DireccionCargaTO> direccionEntega = new SimpleObjectProperty<>();
    /**
     * Billing reference being invoiced. relacionarRelacionados sets it and locks client and lines,
     * clearForm resets it to null, and preparaComprobanteVo copies it onto the voucher and derives
     * the commission flag from it.
     */
    private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
    /**
     * Summary client picked in the view; its listener loads the full record into the inherited
     * cliente property and then applies that client's defaults.
     */
    private final ObjectProperty<ClienteBase> clienteBase = new SimpleObjectProperty<>();
    private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
    private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);
    private final ObjectProperty<Flete> flete = new SimpleObjectProperty<>();
    private final ObjectProperty<DescuentoManual> descuentoManual = new SimpleObjectProperty<>();
    private final ObjectProperty<OperadorTO> operador = new SimpleObjectProperty<>();
    private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
    /**
     * The construction, INE and used-vehicle complements start as empty objects and reach the
     * voucher only once a key field is filled. Donataria starts null and is rebuilt by
     * inicializarParametrosDonataria on each regime change.
     */
    private final ObjectProperty<ConstruccionComplementoVO> complementoConstruccion = new SimpleObjectProperty<>(new ConstruccionComplementoVO());
    private final ObjectProperty<DonatariaComplementoVO> complementoDonataria = new SimpleObjectProperty<>();
    private final ObjectProperty<INEComplementoVO> complementoIne = new SimpleObjectProperty<>(new INEComplementoVO());
    private final ObjectProperty<VehiculoUsadoComplementoVO> complementoVehiculoUsado = new SimpleObjectProperty<>(new VehiculoUsadoComplementoVO());
    /**
     * Tab flags, one per complement, recomputed from the complement list of the selected regime.
     */
    private final BooleanProperty tabComplementoConstruccion = new SimpleBooleanProperty(false);
    private final BooleanProperty tabComplementoDonataria = new SimpleBooleanProperty(false);
    private final BooleanProperty tabComplementoIne = new SimpleBooleanProperty(false);
    private final BooleanProperty tabComplementoVehiculos = new SimpleBooleanProperty(false);
    private final BooleanProperty tabComplementoIEDU = new SimpleBooleanProperty(false);
    /**
     * Related CFDI entries; preparaComprobanteVo serializes them as a comma-joined UUID list, and
     * setEntidad splits that list back into entries.
     */
    private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
    private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
    private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
    private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<TiposRelacionCfdi> tiposRelacion = FXCollections.observableArrayList();
    private final ObservableList<DireccionCargaTO> direccionesEntrega = FXCollections.observableArrayList();
    private final ObservableList<Flete> fletes = FXCollections.observableArrayList();
    private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
    private final ObservableList<OperadorTO> operadores = FXCollections.observableArrayList();
    private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
    private Command vistaPreviaCommand;
    private Command validarCommand;
    private Command acuseCommand;

    /**
     * True only while validarCommand waits for pre-validation; it is cleared before the invoice
     * generation starts.
     */
    private BooleanProperty validating = new SimpleBooleanProperty(false);
    private Command exportarCommand;
    private Command zipCommand;
    private Validator clienteValidator;
    private Validator regimenValidator;
    private Validator usoValidator;

    /**
     * Defaults read in initialize; setDefaults applies them to any selection still null.
     */
    private MonedaTO monedaDefault;
    private RegimenFiscalTO regminDefault;
    private TipoPago tpagoDefault;
    private FolioTO serieDefault;
    private FormaDePagoTO metodoPagoDefault;
    private MetodoDePagoTO formaPagoDefault;

    private void setDefaults(){
        // Fills only selections that are still null, so values loaded by setEntidad or by the
        // client listener are kept. The regime default is matched by id inside regimenes to reuse
        // the listed instance, and the default object itself is used when the list has no match.
        if(regimen.get() == null && regminDefault != null){
            regimen.set(regimenes.stream().filter(x->x.getIdRegimen().equals(regminDefault.getIdRegimen())).findFirst().orElse(null));
            if(regimen.get() == null){
                regimen.set(regminDefault);
            }
        }
        // The lambda reads monedaDefault on each element, so this expects initialize to have
        // loaded it before any currency is listed.
        if(moneda.get() == null){
            moneda.set(monedas.stream().filter(c->c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
        }
        if(serieDefault != null && serie.get() == null){
            serie.set(serieDefault);
        }
        // tpagoDefault is CREDITO; setting it here fires the tipoPago listener, which then picks
        // the PPD payment method and the form entry with clave 99.
        if(tipoPago.get() == null){
            tipoPago.set(tiposPago.stream().filter(c->c.equals(tpagoDefault)).findFirst().orElse(null));
        }
        // Payment defaults apply only when configured; a configured id missing from the list
        // leaves the selection null.
        if(formaPago.get() == null && formaPagoDefault != null){
            formaPago.set(formasPago.stream().filter(c->c.getIdMetodoDePago().equals(formaPagoDefault.getIdMetodoDePago())).findFirst().orElse(null));
        }
        if(metodoPago.get() == null && metodoPagoDefault != null){
            metodoPago.set(metodosPago.stream().filter(c->c.getIdFormaDePago().equals(metodoPagoDefault.getIdFormaDePago())).findFirst().orElse(null));
        }
    }

    public void initialize(){
        // Catalogs load first because the defaults, listeners and lookups below all search these
        // lists by id.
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
        // getOperadores can return null, so only a non-null list is copied into operadores.
        List<OperadorTO> ops = comExtService.getOperadores();
        if(ops != null){
            operadores.addAll(ops);
        }
        trasportes.addAll(ventasService.getTrasportes());
        // Products for sale come from the shared product cache, not from a service call.
        productos.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());

        // Regime and currency defaults come from the services; the payment type default is fixed
        // to CREDITO and the series default is the first series listed, if any.
        regminDefault = facturacionService.getRegimenDefault();
        monedaDefault = catalogosService.getMonedaDefault();
        tpagoDefault = TipoPago.CREDITO;

        if(series.size() > 0){
            serieDefault = series.get(0);
        }

        // A configured id of 0 or less means no default. The key formaPagoDefault is matched
        // against metodosPago by getIdFormaDePago; for example a configured 3 selects the
        // metodosPago entry whose getIdFormaDePago is 3. metodoPagoDefault works the same way
        // against formasPago.
        int mpd = SessionHelper.getConfiguracionAsInt("formaPagoDefault");
        if(mpd > 0){
            metodoPagoDefault = metodosPago.stream().filter(c->c.getIdFormaDePago() == mpd).findFirst().orElse(null);
        }

        int fpd = SessionHelper.getConfiguracionAsInt("metodoPagoDefault");
        if(fpd > 0){
            formaPagoDefault = formasPago.stream().filter(c->c.getIdMetodoDePago() == fpd).findFirst().orElse(null);
        }
        clienteBase.addListener((observable, oldValue, newValue) -> {
            // Fires only for a non-null client that differs by reference from the previous one. It
            // loads the full client, records its id on factura and then applies each client
            // default whose id is above 0, since 0 marks an unset default.
            if(newValue != null && newValue != oldValue){
                cliente.set(facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
                factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());
                if(cliente.get().getCliente().getDefaults().getRegimenId() > 0){
                    regimen.set(regimenes.stream().filter(c->c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId())).findFirst().orElse(null));
                }
                if(cliente.get().getCliente().getDefaults().getMonedaId() > 0){
                    moneda.set(monedas.stream().filter(c->c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
                }

                if(cliente.get().getCliente().getDefaults().getMonedaId() > 0){
                    moneda.set(monedas.stream().filter(c->c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
                }
                if(cliente.get().getCliente().getDefaults().getFolioId() > 0){
                    serie.set(series.stream().filter(c->c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));
                }
                if(cliente.get().getCliente().getDefaults().getVendedorId() > 0){
                    vendedor.set(vendedores.stream().filter(c->c.getIdVendedor() == cliente.get().getCliente().getDefaults().getVendedorId()).findFirst().orElse(null));
                }
                // Accounts, uses and delivery addresses are replaced rather than merged, so
                // nothing from the previous client remains; uses are requested by the client's
                // RFC.
                cuentas.clear();
                if(cliente.get().getCuentasPago() != null){
                    cuentas.addAll(cliente.get().getCuentasPago());
                }
                usos.clear();
                usos.addAll(facturacionService.getUsos(newValue.getRfc()));
                // A blank use code keeps the current uso; a code not found in the new list sets
                // uso to null.
                if(cliente.get().getCliente().getDefaults().getCodigoUso() != null && cliente.get().getCliente().getDefaults().getCodigoUso().length() > 0){
                    uso.set(usos.stream().filter(x->x.getUsoCFDI().equals(cliente.get().getCliente().getDefaults().getCodigoUso())).findFirst().orElse(null));
                }
                direccionesEntrega.clear();
                if(cliente.get().getDireccionesEntrega() != null){
                    direccionesEntrega.addAll(cliente.get().getDireccionesEntrega());
                }
                // A single delivery address is selected automatically; with two or more the user
                // must choose.
                if(direccionesEntrega.size() == 1){
                    direccionEntega.set(direccionesEntrega.get(0));
                }
                // If the client's price list differs from the current one, the id is updated and,
                // when more than one line exists, repricing is queued on the FX thread. A list
                // holding only one line, such as the blank line from agregarConceptoVacio, is not
                // repriced. A client without a price-list record resets listaPrecioId to 0.
                ClienteConListaPrecioVO clp = ventasService.getClienteConListaById(newValue.getIdCliente());
                if(clp != null){
                    if(clp.getListaPrecioId() != listaPrecioId.get()){
                        listaPrecioId.set(clp.getListaPrecioId());
                        if(conceptos.size() > 1){
                            Platform.runLater(this::actualizarPreciosPartidas);
                        }
                    }
                    // The seller named in the price-list record is fetched from the service and
                    // replaces the one chosen from vendedores above, so it wins when both exist.
                    if(clp.getCliente().getDefaults().getVendedorId() > 0){
                        vendedor.set(ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
                    }
                }else{
                    listaPrecioId.set(0);
                }
            }
        });
        tipoPago.addListener((observable, oldValue, newValue) -> {
            // CONTADO unlocks the form selector and picks the metodosPago entry with clave PUE.
            // Any other type locks both selectors and forces the PPD entry plus the formasPago
            // entry with clave 99. A clave missing from the list yields null.
            if(newValue != null && newValue != oldValue){
                if(newValue.equals(TipoPago.CONTADO)){
                    fpagoEditable.set(true);
                    mpagoEditable.set(false);
                    metodoPago.set(metodosPago.stream().filter(x->x.getClave().equals("PUE")).findFirst().orElse(null));
                }else{
                    fpagoEditable.set(false);
                    mpagoEditable.set(false);
                    metodoPago.set(metodosPago.stream().filter(x->x.getClave().equals("PPD")).findFirst().orElse(null));
                    formaPago.set(formasPago.stream().filter(c->c.getClave().equals("99")).findFirst().orElse(null));
                }
            }
        });
        moneda.addListener((observable, oldValue, newValue) -> {
            // MXN forces a rate of 1 and USD takes the session rate; any other currency keeps the
            // previous tipoCambio. The rate is pushed to factura, every line is dropped and one
            // blank line is added, so switching currency discards the captured lines and conceptos
            // is rebuilt from factura.
            if(newValue != null && newValue != oldValue){
                if(newValue.getmoneda().equals("MXN")){
                    tipoCambio.set(BigDecimal.ONE);
                }else if(newValue.getmoneda().equals("USD")){
                    tipoCambio.set(SessionHelper.getTcUSD());
                }

                factura.get().setTipoCambio(tipoCambio.get(), SessionHelper.getDbSession());
                factura.get().eliminarPartidas();
                refrescaTotales();
                ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
                conceptos.clear();
                conceptos.addAll(factura.get().getConceptos());
            }
        });

        regimen.addListener((observable, oldValue, newValue) -> {
            // Re-derives the donataria parameters and the complement tabs whenever a different
            // regime is chosen.
            if(newValue != null && newValue != oldValue){
                this.inicializarParametrosDonataria();
            }
        });

        // Runs after the listeners exist, so the defaults pass through them. The three validators
        // below only check cliente, regimen and uso for null and are added to the inherited form
        // validator.
        setDefaults();
        clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
        regimenValidator = ValidationUtils.createNotNullValidator(regimen, "Debe seleccionar un regimen fiscal");
        usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");
        formValidator.addValidators(clienteValidator, regimenValidator, usoValidator);

        // Sends the voucher and its reference to the server for pre-validation. An empty message
        // list lets the invoice be generated; otherwise the messages are published under
        // ERROR_VALIDACION.
        validarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                validating.set(true);
                ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
                wo.setVo(getEntidad());
                wo.setReferencia(relacionados.get());
                ObservableList<String> errores = FXCollections.observableArrayList(facturacionService.preValidaFactura(wo));
                if(errores.size() == 0){
                    // The reference is captured before clearForm is queued because clearForm sets
                    // relacionados to null; wo already holds the voucher built by getEntidad, so
                    // generation uses these captured objects.
                    ReferenciaFacturacion rel = relacionados.get();

                    Platform.runLater(FacturasModel.this::clearForm);

                    validating.set(false);

                    // Generates the CFDI for the session warehouse. A resultado of 1 is treated as
                    // success; the PDF is then downloaded and its local path is built from the
                    // returned message.
                    ResultadoWS rw = facturacionService.generarFactura(wo.getVo(), rel, SessionHelper.getSucursal().getIdAlmacen());
                    if(rw.getResultado() == 1){
                        ResultadoWS rpdf = facturacionService.descargaPdf(rw.getValor());
                        StorageRequest sr  = DownloadHelper.armaRequestFullPath(Repository.FILES,rpdf.getMensaje());
                        // Printing depends on the imprimir flag, and a print failure is only
                        // written to stderr; the open-file notification is shown either way.
                        if(imprimir.get()){
                            try {
                                PrintHelper.printPdf(sr);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "La factura fue generada.\nDa click para abrir",
                                FileHelper.openFileHandler(sr.getPathForFileSystem())));
                    }else{
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Hubo un error al generar el cfdi", null));
                    }
                }else{
                    validating.set(false);
                    MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, errores);
                }
            }
        }, true);

        // Runs the search with the current filter in the background and swaps the results into
        // searchResult on the FX thread.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                List<ResultadoBusquedaComprobanteVO> result = facturacionService.searchFacturas(preparaFiltro());
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(result);
                });
            }
        }, true);

        deleteCommand = new DelegateCommand(()->new Action(){
            @Override
            protected void action() {

            }
        });

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Saves the voucher built by getEntidad; on success the form is cleared and a
                // confirmation is shown, otherwise an error notification appears.
                ResultadoWS rw = facturacionService.saveFactura(getEntidad());
                if(rw.getResultado() == 1){
                    Platform.runLater(FacturasModel.this::clearForm);
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "El cfdi fue guardado exitosamente", null));
                }else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al guardar el cfdi", null));
                }
            }
        }, true);

        vistaPreviaCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // The preview file named in the result message is downloaded to a temporary
                // location, and the notification's click handler opens it.
                ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
                if(rw.getResultado() == 1){
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir",
                            FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));

                }else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
                }
            }
        }, true);

        exportarCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() {
                // Reuses the search filter, adding a report title and the seven column headers,
                // then opens the generated file with the desktop's default application.
                FiltroBusquedaComprobanteVO filtro = preparaFiltro();
                filtro.setTitulo("Reporte de Facturas");
                filtro.setColumnas(new String[]{"Folio", "RFC", "Cliente", "Fecha", "Total", "Moneda", "Estatus"});
                ResultadoWS rw = facturacionService.generaExcelResultadoBusqueda(filtro);
                if(rw.isSuccess()){
                    try {
                        Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
                    } catch (IOException e) {
                        logger.error(e.getMessage(), e);
                        NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo", null);
                    }
                }
            }
        }, true);

        zipCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action()  throws Exception {
                //Inicia logica para generar el zip
                List<StorageRequest> files = new ArrayList<>();
                // Collects the XML and PDF storage paths of every row in searchResult, zips them
                // into facturas_ plus the current date in the TMP repository, and opens the folder
                // that holds the zip. Storage errors and desktop I/O errors get separate messages.
                for(ResultadoBusquedaComprobanteVO vo : searchResult){
                    files.add(vo.getRutaXML(SessionHelper.getDbSession()));
                    files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
                }
                ZipRequest request = new ZipRequest();
                StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(String.format("facturas_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
                request.setFileNames(files).setZipName(srZ);

                try {
                    StorageHelper.zip(request);
                    Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
                }catch (StorageException e){
                    logger.error(e.getMessage(), e);
                    NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);
                }catch (IOException e){
                    logger.error(e.getMessage(), e);
                    NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
                }

            }
        }, true);

        acuseCommand = new DelegateCommand(()->new Action(){
            @Override
            protected void action() {
                // Uses the first selected row, so at least one row must be selected. The local
                // file name is the last segment of the returned path: for a/b/c.pdf it is c.pdf,
                // and a message with no slash is used whole, since lastIndexOf gives -1 and -1 + 1
                // is 0.
                ResultadoWS rw = facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
                if(rw.isSuccess()){
                    StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setSubFolder("acuses").setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/") + 1));
                    try {
                        FileHelper.openFile(Storage.getInstance().getAsFile(sr));
                    } catch (StorageException e) {
                        logger.error(e.getMessage(), e);
                        NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse", null);
                    }
                }else{
                    NotificationHelper.showErrorNotif("Facturas", rw.getMensaje(), null);
                }
            }
        }, true);
        // Starts the capture with one blank line and mirrors factura's lines into conceptos for
        // the view.
        ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
        conceptos.clear();
        conceptos.addAll(factura.get().getConceptos());
    }

    private FiltroBusquedaComprobanteVO preparaFiltro(){
        // Builds the search filter for CFDI_33 vouchers. A folio above 0 searches by folio alone
        // and skips every other filter; otherwise the fields are copied, and the business name is
        // wrapped for a contains match, so ACME becomes %ACME%. The currency id stays 0 when no
        // currency filter is chosen.
        FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
        filtro.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());
        filtro.setIdMoneda(0);
        if(ffolio.get() > 0){
            filtro.setFolio(String.valueOf(ffolio.get()));
        }else{
            filtro.setIdCliente(0);
            if(frazonSocial.get() != null && !frazonSocial.get().isEmpty()){
                filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
            }
            filtro.setRfcEmisor(frfc.get());
            filtro.setDescripcion(fdescripcion.get());
            filtro.setFechaInicial(finicial.get());
            filtro.setFechaFinal(ffinal.get());
            filtro.setSerie(fserie.get());
            if(fmoneda.get() != null){
                filtro.setIdMoneda(fmoneda.get().getidMoneda());
            }
            if(festatus.get() != null){
                filtro.setEstatus(Collections.singletonList(festatus.get()));
            }
        }
        return filtro;
    }

    public void inicializarParametrosDonataria(){
        // Always starts from a new donataria object, then copies into it the donataria
        // configuration of the selected regime. Parameter names are compared in lower case, so
        // Version and VERSION both match; fechaautorizacion must follow
        // DateUtils.READABLE_FORMATTER, or LocalDate.parse throws.
        this.complementoDonataria.set(new DonatariaComplementoVO());
        if(regimen.get() != null){
            if(regimen.get().getComplementos() != null){
                ComplementoVO donataria = regimen.get().getComplementos().stream().filter(x -> x.getIdComplemento() == Complemento.DONATARIA.getId()).findFirst().orElse(null);
                if(donataria != null){
                    for(ConfiguracionComplementoTO config : donataria.getConfiguraciones()){
                        if(config.getParametro().toLowerCase().equals("version")){
                            this.complementoDonataria.get().setVersion(config.getValor());
                        } else if(config.getParametro().toLowerCase().equals("noautorizacion")){
                            this.complementoDonataria.get().setNoAutorizacion(config.getValor());
                        } else if(config.getParametro().toLowerCase().equals("fechaautorizacion")){
                            this.complementoDonataria.get().setFechaAutorizacion(LocalDate.parse(config.getValor(), DateUtils.READABLE_FORMATTER));
                        } else if(config.getParametro().toLowerCase().equals("leyenda")){
                            this.complementoDonataria.get().setLeyenda(config.getValor());
                        }
                    }
                }

                // Every tab flag is cleared and then set for each complement the regime lists.
                // With a null regime or a null complement list this block is skipped, and the
                // flags keep their earlier values.
                this.tabComplementoDonataria.set(false);
                this.tabComplementoConstruccion.set(false);
                this.tabComplementoIne.set(false);
                this.tabComplementoVehiculos.set(false);
                this.tabComplementoIEDU.set(false);
                for(ComplementoVO complemento : regimen.get().getComplementos()){
                    if(complemento.getIdComplemento() == Complemento.DONATARIA.getId()){
                        this.tabComplementoDonataria.set(true);
                    }
                    if(complemento.getIdComplemento() == Complemento.CONSTRUCCION.getId()){
                        this.tabComplementoConstruccion.set(true);
                    }
                    if(complemento.getIdComplemento() == Complemento.INE.getId()){
                        this.tabComplementoIne.set(true);
                    }
                    if(complemento.getIdComplemento() == Complemento.VEHICULO_USADO.getId()){
                        this.tabComplementoVehiculos.set(true);
                    }
                    if(complemento.getIdComplemento() == Complemento.IEDU.getId()){
                        this.tabComplementoIEDU.set(true);
                    }
                }
            }
        }
    }

    @Override
    public void clearForm(){
        // Leaves edit mode and resets the properties by loading a blank voucher for the current
        // branch through setEntidad. It then unlocks client and lines and clears the freight,
        // reference, client and price list, which setEntidad does not reset for a blank voucher.
        setEditingIndex(-1);
        setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
        conceptosEditables.set(true);
        clienteEditable.set(true);
        flete.set(null);
        relacionados.set(null);
        cliente.set(null);
        listaPrecioId.set(0);
    }

    public void relacionarRelacionados(ReferenciaFacturacion to){
        relacionados.set(to);
        // Emptied before the client is set, so the client listener queues no repricing that would
        // run over the reference lines.
        conceptos.clear();
        // A global invoice is billed to the general-public client; otherwise the reference's own
        // client is used. cliente is also loaded directly because clienteBase can resolve to null
        // when the client is missing from clientes, and then its listener does not fire. In both
        // cases the client is locked.
        if(to.isFacturaGlobal()){
            clienteBase.set(clientes.stream().filter(x->x.getRfc().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())).findFirst().orElse(null));
            cliente.set(facturacionService.getClienteFacturacionById(RfcPublicos.PUBLICO_GENERAL.getId()));
            clienteEditable.set(false);
        }else{
            clienteBase.set(clientes.stream().filter(x->x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
            cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
            clienteEditable.set(false);
        }
        // Lines come from the service in the current currency and rate, optionally from history
        // per the facturacion.conceptos.historico setting. They are added without pricing
        // policies, and factura's totals are recalculated from them.
        factura.get().eliminarPartidas();
        conceptos.clear();
        ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
        data.setReferencia(to);
        data.setMoneda(moneda.get());
        data.setTipoCambio(tipoCambio.get());
        data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
        List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);

        factura.get().addPartidasSinPoliticas(cvos);
        conceptos.addAll(cvos);
        factura.get().recalcularTotalesBasePartidas();

        // The lines are locked, the use is forced to the P01 entry and the payment type to
        // CREDITO; this fires the tipoPago listener only when the type was different before.
        conceptosEditables.set(false);
        refrescaTotales();

        uso.set(usos.stream().filter(x->x.getUsoCFDI().equals("P01")).findFirst().orElse(null));
        tipoPago.set(tpagoDefault);
    }

    @Override
    public void setEntidad(ComprobanteCapturaVO vo){
        // Document ids of 0 or below mark a new voucher and are stored as 0.
        if(vo.getIdDocumento() > 0){
            idDoc.set(vo.getIdDocumento());
        }else {
            idDoc.set(0);
        }
        tipoCambio.set(vo.getTipoCambio());

        // clienteBase is set before uso because its listener reloads usos for the client's RFC,
        // which the uso lookup below searches; the voucher values set afterwards override the
        // defaults that listener applied.
        clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
        if(vo.getIdCliente() > 0){
            cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
        }
        regimen.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
        uso.set(usos.stream().filter(x->x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
        serie.set(series.stream().filter(x->x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
        // A voucher with a null currency leaves moneda null for setDefaults to fill. Any moneda
        // change fires its listener, which empties factura's lines before resetFactura runs near
        // the end.
        moneda.set(monedas.stream().filter(x-> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
        tipoPago.set(tiposPago.stream().filter(x->x.getString().equals(vo.getTipoPago())).findFirst().orElse(null));
        metodoPago.set(metodosPago.stream().filter(x->x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst().orElse(null));
        // Only the first payment form of the list is shown; a non-null list must hold at least one
        // entry, or get(0) throws.
        if(vo.getMetodosDePago() != null){
            formaPago.set(vo.getMetodosDePago().get(0));
        }

        // The account is looked up in cuentas, which the client listener filled for this client.
        if(vo.getIdCuentaPagoCliente() != null){
            cuenta.set(cuentas.stream().filter(x->x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
        }else{
            cuenta.set(null);
        }
        subtotal.set(vo.getSubtotal());
        descuento.set(vo.getDescuentoDocumento());
        total.set(vo.getTotal());
        observaciones.set(vo.getObservaciones());
        descripcion.set(vo.getDescripcion());
        // A delivery address id that is null or 0 clears the selection.
        if(vo.getDireccionEntrega() != null && vo.getDireccionEntrega() > 0){
            direccionEntega.set(direccionesEntrega.stream().filter(x->x.getIdDireccion().equals(vo.getDireccionEntrega())).findFirst().orElse(null));
        }else{
            direccionEntega.set(null);
        }
        if(vo.getIdVendedor() != null){
            vendedor.set(vendedores.stream().filter(x->x.getIdVendedor() == vo.getIdVendedor()).findFirst().orElse(null));
        }else{
            vendedor.set(null);
        }
        // A voucher without a status is shown as PENDIENTE.
        if(vo.getEstatusDocumento() != null){
            estatus.set(vo.getEstatusDocumento());
        }else{
            estatus.set(EstatusDocumento.PENDIENTE);
        }
        cfdiRelacionados.clear();
        // A blank relation code keeps the previous tipoRelacion; an unknown code falls back to
        // SUSTITUCION.
        if(vo.getTipoRelacion() != null && vo.getTipoRelacion().length() > 0){
            tipoRelacion.set(tiposRelacion.stream().filter(x->x.getClave().equals(vo.getTipoRelacion())).findFirst().orElse(TiposRelacionCfdi.SUSTITUCION));
        }
        // The comma list yields one entry per UUID; for example u1,u2 gives two entries that share
        // the current client id and relation type, so cliente must already be set when UUIDs are
        // present.
        if(vo.getCfdisRelacionados() != null && vo.getCfdisRelacionados().length() > 0){
            String[] uuids = vo.getCfdisRelacionados().split(",");
            for(String uuid : uuids){
                CfdiRelacionado cr = new CfdiRelacionado();
                cr.setClienteId(cliente.get().getCliente().getIdCliente());
                cr.setTipo(tipoRelacion.get());
                cr.setUuid(uuid);
                cfdiRelacionados.add(cr);
            }
        }
        // A manual discount is rebuilt only when it is above zero, with the voucher subtotal as
        // its base amount.
        if(vo.getDescuentoManual() != null && vo.getDescuentoManual().compareTo(BigDecimal.ZERO) > 0){
            descuentoManual.set(new DescuentoManual());
            descuentoManual.get().setDescuento(vo.getDescuentoManual());
            descuentoManual.get().setMotivo(vo.getMotivodescuento());
            descuentoManual.get().setImporte(vo.getSubtotal());
        }else{
            descuentoManual.set(null);
        }
        resetFactura(vo);
        // setDefaults then fills whatever the voucher left null.
        setDefaults();
        // Lines for the freight product with a zero price are removed from conceptos, while priced
        // freight lines stay. The local variable flete shadows the field of the same name.
        if(vo.getIdFlete() != null && vo.getIdFlete() > 0){
            Flete flete = ventasService.getFlete(vo.getIdFlete());
            conceptos.removeIf(x-> x.getProductoId() == flete.getProductoId() && x.getPrecio().compareTo(BigDecimal.ZERO) == 0);
        }
    }

    @Override
    protected ComprobanteCapturaVO preparaComprobanteVo(){
        // Writes the form into the same factura object it returns, not into a copy. cliente,
        // regimen, uso, serie, metodoPago and tipoPago must be non-null or a NullPointerException
        // is thrown; the validators only check the first three.
        ComprobanteCapturaVO to = factura.get();
        to.setIdDocumento(idDoc.get());
        to.setIdComprobante(0);
        to.setIdCliente(cliente.get().getCliente().getIdCliente());

        to.setIdRegimen(regimen.get().getIdRegimen());
        to.setCodigoUso(uso.get().getUsoCFDI());
        to.setIdFolio(serie.get().getidFolio());
        to.setSerie(serie.get().getserie());
        to.setMoneda(moneda.get());
        // The single selected formaPago is wrapped in a one-element list.
        ArrayList<MetodoDePagoTO> mps = new ArrayList<>();
        mps.add(formaPago.get());
        to.setMetodosDePago(mps);
        if(cuenta.get() != null){
            to.setCuentaPago(cuenta.get().getCuentaPago());
        }

        to.setTipoCambio(tipoCambio.get());
        to.setIdFormaDePago(metodoPago.get().getIdFormaDePago());
        to.setTipoPago(tipoPago.get().getString());
        // descuento is written first and is replaced below by the manual discount when one above
        // zero exists.
        to.setDescuentoManual(descuento.get());
        to.setIdUsuario(SessionHelper.getUsuarioId());
        to.setObservaciones(observaciones.get());
        to.setDescripcion(descripcion.get());
        if(vendedor.get() != null){
            to.setIdVendedor(vendedor.get().getIdVendedor());
        }

        to.setTipoComprobante(TiposComprobante.CFDI_33);
        to.setEstatusDocumento(estatus.get());
        to.setPagada(false);
        to.setIdUsuario(SessionHelper.getUsuarioId());
        to.setUsuario(SessionHelper.getUsuario());
        to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
        // Relation type and UUIDs are written only when related CFDIs exist, joined as a,b so
        // setEntidad can split them again.
        if(cfdiRelacionados.size() > 0){
            to.setTipoRelacion(tipoRelacion.get().getClave());
            to.setCfdisRelacionados(String.join(",", cfdiRelacionados.stream().map(CfdiRelacionado::getUuid).collect(Collectors.toList())));
        }
        if(direccionEntega.get() != null){
            to.setDireccionEntrega(direccionEntega.get().getIdDireccion());
        }
        if(operador.get() != null){
            to.setIdOperador(operador.get().getIdOperador());
        }
        if(trasporte.get() != null){
            // The transport id is narrowed to int before it is stored.
            to.setIdTrasporte((int)trasporte.get().getId());
        }
        if(flete.get() != null){
            to.setIdFlete(flete.get().getId());
        }
        if(descuentoManual.get() != null && descuentoManual.get().getDescuento().compareTo(BigDecimal.ZERO) > 0){
            to.setDescuentoManual(descuentoManual.get().getDescuento());
            to.setMotivodescuento(descuentoManual.get().getMotivo());
        }
        // A reference of type TICKET turns commission off and any other reference type turns it
        // on; without a reference the flag stays as it was on factura.
        if(relacionados.get() != null){
            to.setRelaciones(relacionados.get());
            if(relacionados.get().getTipo() == TipoReferenciaFacturacion.TICKET){
                to.setGeneraComision(false);
            }else{
                to.setGeneraComision(true);
            }

        }
        // Each complement is attached only when its key field is filled: construction licence
        // number, donataria authorization number, INE process type or used-vehicle acquisition
        // amount.
        if(complementoConstruccion.get() != null && complementoConstruccion.get().getNumPerLicoAut() != null){
            to.setConstruccionComplementoVO(complementoConstruccion.get());
        }
        if(complementoDonataria.get() != null && complementoDonataria.get().getNoAutorizacion() != null){
            to.setDonatariaComplementoVO(complementoDonataria.get());
        }
        if(complementoIne.get() != null && complementoIne.get().getTipoProceso() != null){
            to.setIneComplementoVO(complementoIne.get());
        }
        if(complementoVehiculoUsado.get() != null && complementoVehiculoUsado.get().getMontoAdquisicion() != null){
            to.setVehiculoUsadoComplementoVO(complementoVehiculoUsado.get());
        }
        // Lines are rebuilt from copies of conceptos with a quantity above zero, so blank and
        // zeroed lines are left out; for example lines with quantities 2, 0 and 1 yield two lines.
        to.getConceptos().clear();
        conceptos.forEach(x->{
            if(x.getCantidad().compareTo(BigDecimal.ZERO) > 0){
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

    /**
     * Overrides ComprobantesModel; setting a client through this property fires the listener
     * installed in initialize.
     */
    @Override
    public ClienteBase getClienteBase() {
        return clienteBase.get();
    }

    @Override
    public ObjectProperty<ClienteBase> clienteBaseProperty() {
        return clienteBase;
    }

    @Override
    public void setClienteBase(ClienteBase clienteBase) {
        this.clienteBase.set(clienteBase);
    }

    @Override
    public int getListaPrecioId() {
        return listaPrecioId.get();
    }

    public IntegerProperty listaPrecioIdProperty() {
        return listaPrecioId;
    }

    public void setListaPrecioId(int listaPrecioId) {
        this.listaPrecioId.set(listaPrecioId);
    }

    public MetodoDePagoTO getFormaPago() {
        return formaPago.get();
    }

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

    public void addFlete(){
        // Nothing happens without a selected freight; a freight with product id 0 has no product
        // configured, so only a warning is shown.
        if(flete.get() != null){
            if(flete.get().getProductoId() == 0){
                NotificationHelper.showWarningNotif("Flete", "El flete no tiene configurado el producto a utilizar", null);
                return;
            }
            // The product is loaded for the branch warehouse and its price replaced by the freight
            // price; one unit is then built in the current currency and rate, added to factura,
            // and the totals are refreshed.
            ProductoVentaVO pv = productoService.getVentaProducto(flete.get().getProductoId(), SessionHelper.getSucursal().getIdAlmacen());
            pv.setPrecio(flete.get().getPrecio());
            ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get()).setProducto(pv).setCantidad(BigDecimal.ONE).setDescripcion(pv.getProducto());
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

    public void aplicaDescuentoManual(DescuentoManual descuentoManual){
        // Stores the discount and copies its amount and reason onto factura at once; the argument
        // must not be null.
        this.descuentoManual.set(descuentoManual);
        factura.get().setDescuentoManual(descuentoManual.getDescuento());
        factura.get().setMotivodescuento(descuentoManual.getMotivo());
    }

    public CfdAddendaEdicionVO getCfdAddendas(int idCfd){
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

    /**
     * These accessors hand out the live complement objects that preparaComprobanteVo attaches to
     * the voucher when their key fields are filled.
     */
    public ConstruccionComplementoVO getComplementoConstruccion() {
        return this.complementoConstruccion.get();
    }

    public ObjectProperty<ConstruccionComplementoVO> complementoConstruccionProperty() {
        return this.complementoConstruccion;
    }

    public void setComplementoConstruccion(ConstruccionComplementoVO complementoConstruccion) {
        this.complementoConstruccion.set(complementoConstruccion);
    }

    public DonatariaComplementoVO getComplementoDonataria() {
        return this.complementoDonataria.get();
    }

    public ObjectProperty<DonatariaComplementoVO> complementoDonatariaProperty() {
        return this.complementoDonataria;
    }

    public void setComplementoDonataria(DonatariaComplementoVO complementoDonataria) {
        this.complementoDonataria.set(complementoDonataria);
    }

    public INEComplementoVO getComplementoINE() {
        return this.complementoIne.get();
    }

    public ObjectProperty<INEComplementoVO> complementoINEProperty() {
        return this.complementoIne;
    }

    public void setComplementoINE(INEComplementoVO complementoIne) {
        this.complementoIne.set(complementoIne);
    }

    public VehiculoUsadoComplementoVO getComplementoVehiculos() {
        return this.complementoVehiculoUsado.get();
    }

    public ObjectProperty<VehiculoUsadoComplementoVO> complementoVehiculosProperty() {
        return this.complementoVehiculoUsado;
    }

    public void setComplementoVehiculos(VehiculoUsadoComplementoVO complementoVehiculoUsado) {
        this.complementoVehiculoUsado.set(complementoVehiculoUsado);
    }

    /**
     * Flags that enable each complement tab; inicializarParametrosDonataria recomputes them from
     * the regime.
     */
    public BooleanProperty tabComConstruccionEnabledProperty(){
        return this.tabComplementoConstruccion;
    }

    public BooleanProperty tabComDonatariaEnabledProperty(){
        return this.tabComplementoDonataria;
    }

    public BooleanProperty tabComIneEnabledProperty(){
        return this.tabComplementoIne;
    }

    public BooleanProperty tabComVehiculosEnabledProperty(){
        return this.tabComplementoVehiculos;
    }

    public BooleanProperty tabComIEDUEnabledProperty(){
        return this.tabComplementoIEDU;
    }
    public void setTabComIEDUEnabled(Boolean enabled){
        // Overrides the IEDU tab flag until inicializarParametrosDonataria recomputes it on the
        // next regime change.
        this.tabComplementoIEDU.set(enabled);
    }

    public void setVendedorAlterno(){
        // Asks the service for the client's alternate seller; an id of 0 or less means none is
        // registered. A returned id missing from vendedores sets vendedor to null.
        if(clienteBase.get() != null){
            int idVendedor = ventasService.getVendedorAlterno(clienteBase.get().getIdCliente());
            if(idVendedor > 0){
                vendedor.set(vendedores.stream().filter(x->x.getIdVendedor() == idVendedor).findFirst().orElse(null));
            }else{
                Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Alterno", "No hay ninguno registrado", null));
            }
        }else{
            Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Alterno", "Seleccione un cliente", null));
        }
    }

    public void setVendedorTitular(){
        // Same flow as setVendedorAlterno, using the client's titular seller.
        if(clienteBase.get() != null){
            int idVendedor = ventasService.getVendedorTitular(clienteBase.get().getIdCliente());
            if(idVendedor > 0){
                vendedor.set(vendedores.stream().filter(x->x.getIdVendedor() == idVendedor).findFirst().orElse(null));
            }else{
                Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Titular", "No hay ninguno registrado", null));
            }
        }else{
            Platform.runLater(() -> NotificationHelper.showWarningNotif("Vendedor Titular", "Seleccione un cliente", null));
        }
    }

    public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo){
        // Loads the full CFD behind a search row by its document id.
        return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
    }

    public Addenda getAddenda(Integer idCfd){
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
     * Metodo para abrir el pdf si no esta generado lo crea de nuevo y generalo
     */
    public void abrirPdf(ResultadoBusquedaComprobanteVO vo){
        // The PDF is looked up as fileName plus .pdf in the FILES repository. If that fails, the
        // service regenerates it and one more attempt is made, and an error is shown only when
        // regeneration or that retry fails.
        try {
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            ResultadoWS rw = facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
            if(!rw.isSuccess()){
                NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
            }else{
                try{
                    FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
                }catch (StorageException se){
                    logger.error(se.getMessage(), se);
                    NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
                }

            }
        }
    }

    /**
     * Metodo para actualizar los precios de las partidas con cantidad de acuerdo a la lista de precios del cliente
     */
    public void actualizarPreciosPartidas(){
        // Product ids of lines with a quantity above zero are priced in one call for the branch
        // warehouse and the current listaPrecioId. Each such line is rebuilt from its product's
        // new data, keeping quantity and description; for example a line of product 5 with 2 units
        // plus a blank line gives ids [5] and one rebuilt line.
        List<ConceptoCapturaVO> partidas = new ArrayList<>();
        List<Integer> ids = conceptos.stream().filter(v->v.getCantidad().doubleValue() > 0.0).map(c -> new Integer(c.getProductoId())).collect(Collectors.toList());
        List<ProductoVentaVO> productos = productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), listaPrecioId.get());
        for (ConceptoCapturaVO partida : conceptos){
            if(partida.getCantidad().doubleValue() > 0.0 ){
                ConceptoCapturaVO newPartida = new ConceptoCapturaVO.ConceptoBuilder().setProducto(
                        productos.stream().filter(p->p.getIdProducto() == partida.getProductoId()).findFirst().orElse(null)
                ).setCantidad(partida.getCantidad()).setDescripcion(partida.getDescripcion()).build();
                partidas.add(newPartida);
            }
        }
        // factura's lines are removed and each rebuilt line is passed to relacionarConcepto, so
        // zero-quantity lines are not carried over.
        factura.get().eliminarPartidas();
        for (ConceptoCapturaVO c : partidas ){
            relacionarConcepto(c);
        }
    }

    /**
     * Metodo para regenerar el PDF
     */
    public void regeneraPdf(ResultadoBusquedaComprobanteVO data){
        // Asks the service to rebuild the document's PDF and, on success, offers to open fileName
        // plus .pdf from FILES; both notifications go through Platform.runLater.
        ResultadoWS rs = facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
        if(rs.isSuccess()){
            StorageRequest sr  = DownloadHelper.armaRequestFullPath(Repository.FILES,data.getFileName() + ".pdf");
            Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "La factura fue generada.\nDa click para abrir",
                    FileHelper.openFileHandler(sr.getPathForFileSystem())));
        }else{
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al regenerar el pdf", null));
        }
    }

    /**
     * When true, validarCommand sends the generated PDF to PrintHelper after a successful invoice.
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
