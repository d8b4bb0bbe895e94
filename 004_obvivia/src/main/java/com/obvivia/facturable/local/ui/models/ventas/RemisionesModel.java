/*
 * Holds the state of a remission form and its search screen as JavaFX properties and lists, and
 * runs the service calls that search, save, cancel, deliver, preview and export remissions.
 * initialize loads the catalogs, registers the client and currency listeners and builds the
 * commands, so it has to run before any command, validator or default currency is used. getEntidad
 * assembles a RemisionTO from the properties, and setEntidad spreads one back into them. Most
 * edits to the rows in conceptos end by making sure one empty row sits at the end, and
 * refrescaTotales recomputes the totals from the filled rows. Commands do their service work off
 * the UI thread and post property changes back through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionRemisionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.CompositeCommand;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RemisionesModel extends ComplexFormModel<RemisionTO, ResultadoBusquedaRemisionVO> {

    /**
     * Service beans are looked up once, when the model is constructed, and are shared by every
     * command and listener below.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
    // entidad
    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
    /**
     * Price list of the selected client as reported by the sales service. The client listener
     * resets it to 0 when no price-list data comes back, and actualizarPreciosPartidas passes it
     * when repricing rows.
     */
    private final IntegerProperty listaPrecioId = new SimpleIntegerProperty(0);
    private final StringProperty folio = new SimpleStringProperty("");

    private final ObjectProperty<ClienteBase> clienteBase = new SimpleObjectProperty<>();
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * Exchange rate for the document currency. The currency listener sets 1 for MXN and the
     * session's USD rate for USD. Any other currency code keeps the rate that was here before, and
     * setEntidad overwrites it with the stored rate of a loaded document.
     */
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
    /**
     * New and cleared documents start as BORRADOR. Stock and quantity errors found by the save
     * command stop the save only when the status is AFECTADO.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    private final ObjectProperty<DireccionCargaTO> direccionEntrega = new SimpleObjectProperty<>();
    private final ObjectProperty<OperadorTO> operador = new SimpleObjectProperty<>();
    private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty();
    private final ObjectProperty<Flete> flete = new SimpleObjectProperty();

    /**
     * Delivery date and time sent by the deliver command. It starts at the moment the model is
     * built, not when the command runs.
     */
    private final ObjectProperty<LocalDateTime> entrega = new SimpleObjectProperty<>(LocalDateTime.now());

    /**
     * Amount before discount, computed as subtotal plus discount. For a subtotal of 90 and a
     * discount of 10 it holds 100.
     */
    private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    /**
     * Reference to related documents, set by relacionarRelacionados and copied into the document
     * by getEntidad when present.
     */
    private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty();
    /**
     * Turned off by relacionarRelacionados when the reference brings related documents, and turned
     * back on by clearForm.
     */
    private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
    /**
     * Drives two opposite flags on cancellation: true asks the service to cancel the related
     * orders, false asks it to revert them.
     */
    private final BooleanProperty cancelarPedidosRelacionados = new SimpleBooleanProperty(false);
    /**
     * Search filter inputs start here and are all read by preparaFiltro. fdescripcion is sent as
     * the filter's reference text.
     */
    private final StringProperty fdescripcion = new SimpleStringProperty();
    private final StringProperty frazonSocial = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> feinicial = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fefinal = new SimpleObjectProperty<>(LocalDate.now());
    private final StringProperty ffolio = new SimpleStringProperty();

    private final ObjectProperty<MonedaTO> fmoneda = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusDocumentoAdmin> festatus = new SimpleObjectProperty<>();
    /**
     * By default the search limits by creation date and not by estimated delivery date. Each range
     * is applied only while its flag is on.
     */
    private final BooleanProperty fcreacion = new SimpleBooleanProperty(true);
    private final BooleanProperty fentrega = new SimpleBooleanProperty(false);
    /**
     * Seller taken from the selected client's defaults. It is kept apart from vendedor, which is
     * the seller chosen for the document and starts as the session's seller.
     */
    private final ObjectProperty<VendedorTO> vendedorCta = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Read once from the "vendedor.editable" setting in initialize.
     */
    private final BooleanProperty vendedorEditable = new SimpleBooleanProperty(true);

    /**
     * Document rows. A row whose quantity is null or not above zero counts as empty. Only rows
     * with a positive quantity count toward totals or go into the document.
     */
    private final ObservableList<RemisionConceptoTO> conceptos = FXCollections.observableArrayList();
    /**
     * Stock and quantity messages from a blocked save. The save command replaces the whole list so
     * that listeners on this property fire.
     */
    private final ObjectProperty<List<String>> erroresValidacion = new SimpleObjectProperty<>(new ArrayList<>());

    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumentoAdmin> estatuses = FXCollections.observableArrayList();

    private final ObservableList<DireccionCargaTO> direccionesEntrega = FXCollections.observableArrayList();
    private final ObservableList<OperadorTO> operadores = FXCollections.observableArrayList();
    private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
    private final ObservableList<Flete> fletes = FXCollections.observableArrayList();
    private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();

    private final StringProperty comentarios = new SimpleStringProperty("");
    private final StringProperty referencia = new SimpleStringProperty("");
    /**
     * When true, a successful non-draft save prints the remission PDF.
     */
    private final BooleanProperty imprimir = new SimpleBooleanProperty(false);

    private Validator clienteValidator;
    private Validator referenciaValidator;
    /**
     * Company default currency, fetched in initialize and matched by id in setDefaults.
     */
    private MonedaTO monedaDefault;

    private FiltroBusquedaPedido filtroActual;

    /**
     * These four commands, like the inherited search, save and delete commands, are built in
     * initialize and stay null until it runs.
     */
    private Command cancelarCommand;
    private Command entregarCommand;
    private Command exportarCommand;
    private Command vistaPreviaCommand;

    /**
     * Selects from the loaded currencies the one whose id equals the default currency's id, or
     * null if none matches. It needs monedaDefault and monedas to be loaded first. Setting the
     * currency fires the currency listener, which sets the exchange rate.
     */
    private void setDefaults() {
        moneda.set(monedas.stream().filter(k -> k.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
    }


    /**
     * Loads every catalog from the services, then registers the listeners, then picks the default
     * currency. This order lets the currency listener set the exchange rate for the default while
     * the row list is still empty, so no row is recalculated. Validators and commands are created
     * afterwards, and the first empty row is added last.
     */
    public void initialize() {
        clientes.addAll(facturacionService.getClientesFacturacion());
        estatuses.addAll(EstatusDocumentoAdmin.getEstatusRemisones());
        operadores.addAll(comExtService.getOperadores());
        trasportes.addAll(ventasService.getTrasportes());
        fletes.addAll(ventasService.getFletes());
        zonas.addAll(catalogosService.getZonas());
        vendedores.addAll(ventasService.getAllVendedores());
        monedas.addAll(catalogosService.getMonedas());
        monedaDefault = catalogosService.getMonedaDefault();

        vendedorEditable.set(SessionHelper.getConfiguracionAsBool("vendedor.editable"));
        vendedor.set(SessionHelper.getVendedor());

        // Reacts to a new client selection: it rejects blocked clients, takes the price list and
        // default seller, reprices existing rows and reloads the delivery addresses.
        clienteBase.addListener((observable, oldValue, newValue) -> {
            // Null is ignored, which also covers the reset to null made below for a blocked
            // client. The check compares references, not equals.
            if (newValue != null && oldValue != newValue) {
                if (newValue.getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
                    NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente está bloqueado", null);
                    // Clearing the selection fires this listener again with null, which the first
                    // check skips.
                    clienteBase.set(null);
                    return;
                }
                // A null answer means there is no price-list data for the client, so the price
                // list drops to 0.
                ClienteConListaPrecioVO clp = ventasService.getClienteConListaById(newValue.getIdCliente());
                if (clp != null) {
                    if (clp.getListaPrecioId() != listaPrecioId.get()) {
                        listaPrecioId.set(clp.getListaPrecioId());
                    }
                    // A seller id of 0 or less means the client has no default seller, so the
                    // account seller is cleared.
                    if (clp.getCliente().getDefaults().getVendedorId() > 0) {

                        // A seller already chosen, such as the session's seller set in initialize,
                        // is kept. Only an empty seller takes the client's default.
                        if (vendedor.get() == null)
                            vendedor.set(ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
                        vendedorCta.set(ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
                    } else {
                        vendedorCta.set(null);
                    }

                } else {
                    listaPrecioId.set(0);
                }
                // With the usual trailing empty row, more than one row means at least one row
                // holds data to reprice. Repricing is queued with runLater, so it runs after this
                // listener returns and after the price list above is set.
                if (conceptos.size() > 1) {

                    Platform.runLater(this::actualizarPreciosPartidas);
                }
                // Delivery addresses belong to the client, so the list is replaced. setEntidad
                // relies on this reload happening before it looks up the stored address.
                direccionesEntrega.clear();
                direccionesEntrega.addAll(ventasService.getDireccionesEntrega(newValue.getIdCliente()));

            }
        });
        // Reacts to a currency change. It sets the exchange rate and, if any row has a positive
        // quantity, recalculates those rows in the new currency and rebuilds the list and the
        // totals.
        moneda.addListener((observable, oldValue, newValue) -> {
            if (newValue == null) return;
            if (newValue != oldValue) {
                // Rates are set only for the codes MXN and USD. For any other code the previous
                // rate stays and is used for the recalculation.
                if (newValue.getmoneda().equals("MXN")) {
                    tipoCambio.set(BigDecimal.ONE);
                } else if (newValue.getmoneda().equals("USD")) {
                    tipoCambio.set(SessionHelper.getTcUSD());
                }
                // With no positive-quantity rows there is nothing to convert, so the list and the
                // totals are left as they are.
                if (!conceptos.stream().filter(p -> p.getCantidad().doubleValue() > 0).collect(Collectors.toList()).isEmpty()) {
                    conceptos.stream().filter(p -> p.getCantidad().doubleValue() > 0).forEach(p -> p.recalcularPartida(moneda.get(), tipoCambio.get()));
                    // A throwaway document is set up with the session branch, sales policy
                    // parameters, currency, rate and client. It receives each recalculated row,
                    // and its partidas then replace the list.
                    RemisionTO to = new RemisionTO(SessionHelper.getSucursal());
                    to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
                    to.setMoneda(moneda.get());
                    to.setTipoCambio(tipoCambio.get());
                    if (clienteBase.get() != null) {
                        to.setIdCliente(clienteBase.get().getIdCliente());
                    }
                    conceptos.stream()
                            .filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                            .forEach(to::addPartida);
                    // The rebuilt list comes from the document's partidas. removerConceptoVacio
                    // and agregarConceptoVacio then leave a single empty row at the end before the
                    // totals are refreshed.
                    conceptos.clear();
                    conceptos.addAll(to.getPartidas());

                    removerConceptoVacio();
                    agregarConceptoVacio();
                    refrescaTotales();
                }
            }
        });
        setDefaults();
        // The form is valid only with a client selected and a reference of at most 50 characters.
        // Both validators are added to the inherited form validator.
        clienteValidator = ValidationUtils.createNotNullValidator(clienteBase, "Debe seleccionar un cliente");
        referenciaValidator = ValidationUtils.createLengthValidator(referencia, 50, "No exceder los 50 caracteres");

        formValidator.addValidators(clienteValidator, referenciaValidator);

        // The second argument runs the action in the background, so the service call stays off the
        // UI thread. The result list is then replaced on the UI thread with runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                List<ResultadoBusquedaRemisionVO> remisiones = ventasService.searchRemisiones(preparaFiltro());
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(remisiones);
                });
            }
        }, true);
        // Exports the current search results to a spreadsheet report. It does nothing when there
        // are no results.
        exportarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (!searchResult.isEmpty()) {
                    // Each column pairs a header, the key used in the row maps below and a width.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Folio", "folio", 60));
                    cols.add(new Columna("Razon Social", "cliente", 100));
                    cols.add(new Columna("Fecha", "fecha", 60));
                    cols.add(new Columna("F. Entrega", "fechaEntrega", 60));
                    cols.add(new Columna("Total", "total", 100));
                    cols.add(new Columna("Estatus", "estatus", 100));
                    cols.add(new Columna("Facturado", "facturado", 100));
                    List<Map<String, Object>> data = new ArrayList<>();
                    // One map is built per result, keyed by the column keys. The client name is
                    // upper-cased and the invoiced flag becomes "Si" or "No".
                    for (ResultadoBusquedaRemisionVO objeto : searchResult) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("folio", objeto.getFolio());
                        row.put("cliente", objeto.getCliente().toUpperCase());
                        row.put("fecha", objeto.getFecha());
                        row.put("fechaEntrega", objeto.getFechaEntrega());
                        row.put("total", objeto.getTotal());
                        row.put("estatus", objeto.getEstatus().getNombre());
                        row.put("facturado", objeto.isFacturada() ? "Si" : "No");
                        data.add(row);
                    }

                    // The report carries the company name and logo from the session, a subtitle
                    // with the current date and time, and a temporary storage file for the
                    // database session.
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Remisiones").setSubTitulos(Arrays.asList(String.format("Al: %s ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT))))
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("remisiones%d.xls"))
                            .setColumnas(cols).setData(data);
                    ExportUtils.export(reporte);
                }
            }
        }, true);
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
        // Checks stock for the filled rows, then either shows the problems or sends the document
        // to the sales service for the session warehouse.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Cantidad total requerida por producto, para validar existencias
                Map<Integer, BigDecimal> productoCantidad = new HashMap<>();
                // Only positive-quantity rows are summed, so repeated products add up. Rows of
                // product 7 with quantities 2 and 3 become one entry, 7 -> 5.
                conceptos.stream().
                        filter(partida -> partida.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                        .forEach(partida -> {
                            if (productoCantidad.containsKey(partida.getProductoId())) {
                                productoCantidad.put(partida.getProductoId(), productoCantidad.get(partida.getProductoId()).add(partida.getCantidad()));
                            } else {
                                productoCantidad.put(partida.getProductoId(), partida.getCantidad());
                            }

                        });
                // Each shortage returned by the stock check becomes one message with the existing,
                // required and missing amounts.
                ObservableList<String> errores = FXCollections.observableArrayList(
                        productoService.validaExistencia(productoCantidad, SessionHelper.getSucursal().getIdAlmacen()).stream()
                                .map(p -> String.format("El producto %s no cuenta con suficiente existencia,\n Existencia: %s Requeridas: %s Faltantes: %s \n",
                                                p.getProducto(),
                                                Formatter.DECIMAL_FORMAT.format(p.getExistencia()),
                                                Formatter.DECIMAL_FORMAT.format(p.getCantidad()),
                                                Formatter.DECIMAL_FORMAT.format(p.getPendiente()))
                                ).collect(Collectors.toList()));
                // A row that has a product but a zero or negative quantity adds a message of its
                // own.
                conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0 && x.getProductoId() > 0)
                        .forEach(x -> errores.add(String.format("La cantidad del producto %s debe ser mayor a cero", x.getDescripcion())));

                // Errors stop the save only for AFECTADO documents. Any other status, such as a
                // draft, is saved even with stock errors.
                if (!errores.isEmpty() && getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
                    Platform.runLater(() -> {
                        // The list is cleared and the property is then given a new list, so
                        // listeners bound to it are notified on the UI thread.
                        erroresValidacion.get().clear();
                        erroresValidacion.set(errores);
                    });

                } else {
                    // getEntidad also drops the empty row from the visible list as a side effect.
                    RemisionTO to = getEntidad();
                    ResultadoWS rw = ventasService.generarRemision(to, SessionHelper.getSucursal().getIdAlmacen());
                    if (rw.isSuccess()) {
                        // On success the form is reset on the UI thread, which also restores the
                        // empty row.
                        Platform.runLater(() -> clearForm());

                        if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", "La remisión fue guardada exitosamente", null));
                        } else {
                            // Printing uses the PDF fetched with the value returned by the save. A
                            // print failure is only logged and does not stop the notification
                            // below.
                            if (imprimir.get()) {
                                StorageRequest sr = ventasService.getRemisionPdf(rw.getValor());
                                try {
                                    PrintHelper.printPdf(sr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", "La remisión fue generada exitosamente", null));
                        }
                    } else {
                        // On failure the service message is shown, whatever the status.
                        if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR))
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", rw.getMensaje(), null));
                        else
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", rw.getMensaje(), null));

                    }
                }
            }
        }, true);
        // Cancels the remission built from the form. The service answers 1 on success, and its
        // message is shown otherwise.
        cancelarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                CancelacionRemisionVO cancelacionVO = new CancelacionRemisionVO();
                cancelacionVO.setRemision(getEntidad());
                // Exactly one of the two flags is true, taken from cancelarPedidosRelacionados.
                cancelacionVO.setCancelarPerdidos(cancelarPedidosRelacionados.get());
                cancelacionVO.setRevertirPerdidos(!cancelarPedidosRelacionados.get());

                ResultadoWS rw = ventasService.cancelarRemision(cancelacionVO);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", "La remisión fue cancelada exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", rw.getMensaje(), null));
                }
            }
        }, true);

        // Runs the delivery action together with the search command, so executing it also
        // refreshes the results.
        entregarCommand = new CompositeCommand(
                new DelegateCommand(() -> new Action() {
                    @Override
                    protected void action() {
                        // The document id and delivery time come from the form properties. A
                        // result of 1 means the remission was delivered.
                        ResultadoWS rw = ventasService.entregarRemision(idDoc.get(), entrega.get());
                        if (rw.getResultado() == 1) {
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", "La remisión fue entregada exitosamente", null));

                        } else {
                            Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisión", rw.getMensaje(), null));
                        }
                    }
                }, true),
                searchCommand
        );

        // Builds a preview only when at least one row has a positive quantity. Otherwise it
        // reports that the remission has no rows.
        vistaPreviaCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (conceptos.stream().anyMatch(ep -> ep.getCantidad().compareTo(BigDecimal.ZERO) > 0)) {
                    // On success the service message is used as the name of the temporary file,
                    // which is downloaded and opened when the notification is clicked.
                    ResultadoWS rw = ventasService.generaRemisionVistaPrevia(getEntidad());
                    if (rw.getResultado() == 1) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif(
                                "Remisión",
                                "Vista previa generada.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))
                        ));

                    } else {
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Remisión", "Hubo un error al generar la vista previa", null));
                    }
                    // getEntidad removed the empty row, so it is put back here.
                    agregarConceptoVacio();
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Remisión", "la Remisión no tiene partidas.", null));
                }

            }
        }, true);
        // Starts the form with a single empty row.
        agregarConceptoVacio();

    }

    /**
     * Resets the form for a new remission. The seller goes back to the session's, no row is in
     * edit, a blank document is loaded through setEntidad, the freight is cleared, one empty row
     * is added and the client becomes selectable again.
     */
    public void clearForm() {
        vendedor.set(SessionHelper.getVendedor());
        setEditingIndex(-1);
        // setEntidad clears the rows and adds none, which is why the empty row is added just
        // after.
        setEntidad(new RemisionTO(SessionHelper.getSucursal()));
        flete.set(null);
        agregarConceptoVacio();

        clienteEditable.set(true);


    }

    /**
     * Restores the search inputs to empty text, today's dates and no currency or status, and
     * clears the results. The two date-range flags keep their values.
     */
    public void clearSearch() {
        frazonSocial.set("");
        fdescripcion.set("");
        finicial.set(LocalDate.now());
        ffinal.set(LocalDate.now());
        feinicial.set(LocalDate.now());
        fefinal.set(LocalDate.now());
        ffolio.set("");
        fmoneda.set(null);
        festatus.set(null);
        searchResult.clear();
    }

    /**
     * Builds the search filter from the f-prefixed inputs. The client name and reference text are
     * sent as given.
     */
    private FiltroBusquedaPedido preparaFiltro() {
        FiltroBusquedaPedido filtro = new FiltroBusquedaPedido();
        filtro.setRazonSocial(frazonSocial.get());
        filtro.setReferencia(fdescripcion.get());
        // A non-blank folio wins: the trimmed folio is returned with the name and reference only,
        // and status, currency and date ranges are not applied.
        if (ffolio.get() != null && !ffolio.get().trim().isEmpty()) {
            filtro.setFolio(ffolio.get().trim());
            return filtro;
        }
        if (festatus.get() != null)
            filtro.setEstatus(Collections.singletonList(festatus.get()));

        if (fmoneda.get() != null) {
            filtro.setIdMoneda(fmoneda.get().getidMoneda());
        }
        // Each range spans from the start of the first day to 23:59:59 of the last. With both
        // dates on the same day, it covers that whole day.
        if (fcreacion.get()) {
            filtro.setFechaCreacion(new RangoFechasVO(finicial.get().atStartOfDay(), ffinal.get().atTime(23, 59, 59)));
        }
        if (fentrega.get()) {
            filtro.setFechaEstimada(new RangoFechasVO(feinicial.get().atStartOfDay(), fefinal.get().atTime(23, 59, 59)));
        }
        if (filtro != filtroActual) {
            if (searchResult.isEmpty())
                filtroActual = filtro;
        }

        return filtro;
    }

    /**
     * Removes the row at the index and refreshes the totals. It neither adds nor removes the empty
     * row.
     */
    public void eliminarConcepto(int index) {
        conceptos.remove(index);
        refrescaTotales();
    }

    /**
     * Moves a row one place up. The empty row is taken out first and put back at the end
     * afterwards. Index 0 cannot move, and index 2 in rows A, B, C gives A, C, B.
     */
    public void subirConcepto(int index) {
        removerConceptoVacio();
        if (index > 0) {
            RemisionConceptoTO concepto = conceptos.remove(index);
            conceptos.add(index - 1, concepto);
            refrescaTotales();
        }
        agregarConceptoVacio();

    }

    /**
     * Moves a row one place down among the filled rows. The last filled row, and any index past
     * it, stay put. In rows A, B, C, index 0 gives B, A, C, and index 2 changes nothing.
     */
    public void bajarConcepto(int index) {
        removerConceptoVacio();
        if (conceptos.size() > 1 && index < conceptos.size() - 1) {
            RemisionConceptoTO concepto = conceptos.remove(index);
            conceptos.add(index + 1, concepto);
            refrescaTotales();
        }
        agregarConceptoVacio();
    }

    /**
     * Loads the full remission chosen in the search results and fills the form with it.
     */
    @Override
    public void editEntidad(ResultadoBusquedaRemisionVO resultadoBusquedaRemisionVO) {
        setEntidad(findEntidad(resultadoBusquedaRemisionVO));
    }


    /**
     * Fetches the complete remission from the sales service by the document id of the search row.
     */
    @Override
    public RemisionTO findEntidad(ResultadoBusquedaRemisionVO vo) {
        return ventasService.getRemisionById(vo.getIdDocumento());
    }

    /**
     * Adds an empty row only when none exists. A row counts as empty when its quantity is null or
     * not greater than zero. The new row's id is the current row count and it is inserted at that
     * index, which is the end; with 3 rows it gets id 3 at index 3.
     */
    private void agregarConceptoVacio() {
        boolean hayVacio = false;
        for (RemisionConceptoTO c : conceptos) {
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }
        if (!hayVacio) {
            RemisionConceptoTO vacioTO = new RemisionConceptoTO();
            vacioTO.setIdConcepto(conceptos.size());
            conceptos.add(vacioTO.getIdConcepto(), vacioTO);
        }
    }

    /**
     * Removes the first empty row found, using the same empty test as agregarConceptoVacio.
     */
    private void removerConceptoVacio() {
        for (RemisionConceptoTO c : conceptos) {
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                // removeAll drops every element equal to that row. The loop then stops, since the
                // list was changed during its own iteration.
                conceptos.removeAll(c);
                break;
            }
        }
    }

    /**
     * Computes totals by handing the positive-quantity rows to a throwaway document, set up with
     * the session branch, sales policy parameters, currency, rate and client, and then copying its
     * figures. Empty rows add nothing.
     */
    private void refrescaTotales() {
        RemisionTO to = new RemisionTO(SessionHelper.getSucursal());
        to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
        to.setMoneda(moneda.get());
        to.setTipoCambio(tipoCambio.get());
        if (clienteBase.get() != null) {
            to.setIdCliente(clienteBase.get().getIdCliente());
        }
        to.addPartidas(conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
        importe.set(to.getSubtotal().add(to.getDescuentoTotal()));
        descuento.set(to.getDescuentoTotal());
        subtotal.set(to.getSubtotal());
        trasladados.set(to.getImpuestosTrasladados());
        retenidos.set(to.getImpuestosRetenidos());
        total.set(to.getTotal());

    }

    /**
     * Builds a new document from the form. A client must be selected, since its id and name are
     * read without a null check. The empty row is removed from the visible list, and only
     * positive-quantity rows are added. Seller, account seller, delivery address, operator,
     * transport and related documents are set only when chosen.
     */
    @Override
    public RemisionTO getEntidad() {
        RemisionTO to = new RemisionTO(SessionHelper.getSucursal());
        to.setIdRemision(idDoc.get());
        to.setFolio(folio.get());
        to.setIdCliente(clienteBase.get().getIdCliente());
        to.setCliente(clienteBase.get().getRazonSocial());
        to.setMoneda(moneda.get());
        to.setTipoCambio(tipoCambio.get());
        removerConceptoVacio();
        to.addPartidas(conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
        to.setComentarios(comentarios.get());
        to.setReferencia(referencia.get());
        to.setEstatus(estatus.get());
        if (vendedor.get() != null)
            to.setIdVendedor(vendedor.get().getIdVendedor());
        if (vendedorCta.get() != null)
            to.setIdVendedorCuenta(vendedorCta.get().getIdVendedor());
        if (direccionEntrega.get() != null)
            to.setIdDireccionEntrega(direccionEntrega.get().getIdDireccion());
        if (operador.get() != null)
            to.setIdOperador(operador.get().getIdOperador());
        // The transport id is narrowed to int for the document.
        if (trasporte.get() != null)
            to.setIdTrasporte((int) trasporte.get().getId());
        if (relacionados.get() != null)
            to.setRelaciones(relacionados.get());

        return to;
    }

    /**
     * Fills the form from a document. Ids of 0 or less load as 0, and the displayed totals are
     * copied from the document rather than recomputed. The rows are replaced at the end without
     * adding an empty row.
     */
    @Override
    public void setEntidad(RemisionTO vo) {
        if (vo.getIdRemision() > 0) {
            idDoc.set(vo.getIdRemision());
        } else {
            idDoc.set(0);
        }
        folio.set(vo.getFolio());
        // A client that is missing from the loaded catalog leaves the selection null. The rows are
        // cleared first, so its listener reprices none of the document's own rows loaded below.
        conceptos.clear();
        clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
        // Setting the currency fires its listener while the rows are still empty, so nothing is
        // recalculated. A missing or unknown currency leaves the selection null.
        moneda.set(monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
        // The stored rate is set after the currency, so it replaces the rate the currency listener
        // has just chosen.
        tipoCambio.set(vo.getTipoCambio());
        importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
        subtotal.set(vo.getSubtotal());
        descuento.set(vo.getDescuentoTotal());
        trasladados.set(vo.getImpuestosTrasladados());
        retenidos.set(vo.getImpuestosRetenidos());
        total.set(vo.getTotal());
        referencia.set(vo.getReferencia());
        comentarios.set(vo.getComentarios());
        // A document without a status loads as BORRADOR.
        if (vo.getEstatus() != null) {
            estatus.set(vo.getEstatus());
        } else {
            estatus.set(EstatusDocumentoAdmin.BORRADOR);
        }
        // The address is looked up in the list the client listener reloaded when the client was
        // set above. An id of 0 or less, or an id that is not in that list, leaves the address
        // empty.
        if (vo.getIdDireccionEntrega() > 0) {
            direccionEntrega.set(direccionesEntrega.stream().filter(x -> x.getIdDireccion().equals(vo.getIdDireccionEntrega())).findFirst().orElse(null));
        } else {
            direccionEntrega.set(null);
        }
        if (vo.getIdOperador() > 0) {
            operador.set(operadores.stream().filter(x -> x.getIdOperador() == vo.getIdOperador()).findFirst().orElse(null));
        } else {
            operador.set(null);
        }
        if (vo.getIdTrasporte() > 0) {
            trasporte.set(trasportes.stream().filter(x -> x.getId() == vo.getIdTrasporte()).findFirst().orElse(null));
        } else {
            trasporte.set(null);
        }

        // The rows are replaced only now, after the client and currency listeners have run on an
        // empty list.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
    }


    /**
     * Inserts a row at the index, then moves the empty row to the end: in A, empty, inserting X at
     * 1 gives A, X, empty. The totals are refreshed afterwards.
     */
    public void relacionarConcepto(RemisionConceptoTO to, int index) {
        conceptos.add(index, to);
        removerConceptoVacio();
        agregarConceptoVacio();
        refrescaTotales();
    }

    /**
     * Loads an existing remission as a new draft, with id 0 and status BORRADOR, and recomputes
     * the totals from its rows.
     */
    public void duplicar(ResultadoBusquedaRemisionVO vo) {
        setEntidad(findEntidad(vo));
        idDoc.set(0);
        estatus.set(EstatusDocumentoAdmin.BORRADOR);
        refrescaTotales();
    }

    // Getters y Setters

    public Validator getClienteValidator() {
        return clienteValidator;
    }

    public Validator getReferenciaValidator() {
        return referenciaValidator;
    }

    public ClienteBase getClienteBase() {
        return clienteBase.get();
    }

    public ObjectProperty<ClienteBase> clienteBaseProperty() {
        return clienteBase;
    }

    public void setClienteBase(ClienteBase clienteBase) {
        this.clienteBase.set(clienteBase);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioProperty() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio.set(tipoCambio);
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus.set(estatus);
    }

    public BigDecimal getImporte() {
        return importe.get();
    }

    public ObjectProperty<BigDecimal> importeProperty() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe.set(importe);
    }

    public BigDecimal getDescuento() {
        return descuento.get();
    }

    public ObjectProperty<BigDecimal> descuentoProperty() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento.set(descuento);
    }

    public BigDecimal getSubtotal() {
        return subtotal.get();
    }

    public ObjectProperty<BigDecimal> subtotalProperty() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal.set(subtotal);
    }

    public BigDecimal getTrasladados() {
        return trasladados.get();
    }

    public ObjectProperty<BigDecimal> trasladadosProperty() {
        return trasladados;
    }

    public void setTrasladados(BigDecimal trasladados) {
        this.trasladados.set(trasladados);
    }

    public BigDecimal getRetenidos() {
        return retenidos.get();
    }

    public ObjectProperty<BigDecimal> retenidosProperty() {
        return retenidos;
    }

    public void setRetenidos(BigDecimal retenidos) {
        this.retenidos.set(retenidos);
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public String getFdescripcion() {
        return fdescripcion.get();
    }

    public StringProperty fdescripcionProperty() {
        return fdescripcion;
    }

    public void setFdescripcion(String fdescripcion) {
        this.fdescripcion.set(fdescripcion);
    }

    public String getFrazonSocial() {
        return frazonSocial.get();
    }

    public StringProperty frazonSocialProperty() {
        return frazonSocial;
    }

    public void setFrazonSocial(String frazonSocial) {
        this.frazonSocial.set(frazonSocial);
    }

    public LocalDate getFinicial() {
        return finicial.get();
    }

    public ObjectProperty<LocalDate> finicialProperty() {
        return finicial;
    }

    public void setFinicial(LocalDate finicial) {
        this.finicial.set(finicial);
    }

    public LocalDate getFfinal() {
        return ffinal.get();
    }

    public ObjectProperty<LocalDate> ffinalProperty() {
        return ffinal;
    }

    public void setFfinal(LocalDate ffinal) {
        this.ffinal.set(ffinal);
    }

    public String getFfolio() {
        return ffolio.get();
    }

    public StringProperty ffolioProperty() {
        return ffolio;
    }

    public void setFfolio(String ffolio) {
        this.ffolio.set(ffolio);
    }

    public MonedaTO getFmoneda() {
        return fmoneda.get();
    }

    public ObjectProperty<MonedaTO> fmonedaProperty() {
        return fmoneda;
    }

    public void setFmoneda(MonedaTO fmoneda) {
        this.fmoneda.set(fmoneda);
    }

    public EstatusDocumentoAdmin getFestatus() {
        return festatus.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> festatusProperty() {
        return festatus;
    }

    public void setFestatus(EstatusDocumentoAdmin festatus) {
        this.festatus.set(festatus);
    }

    public String getComentarios() {
        return comentarios.get();
    }

    public StringProperty comentariosProperty() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios.set(comentarios);
    }

    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public ObservableList<RemisionConceptoTO> getConceptos() {
        return conceptos;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatuses() {
        return estatuses;
    }


    public Command getCancelarCommand() {
        return cancelarCommand;
    }

    public LocalDate getFeinicial() {
        return feinicial.get();
    }

    public ObjectProperty<LocalDate> feinicialProperty() {
        return feinicial;
    }

    public void setFeinicial(LocalDate feinicial) {
        this.feinicial.set(feinicial);
    }

    public LocalDate getFefinal() {
        return fefinal.get();
    }

    public ObjectProperty<LocalDate> fefinalProperty() {
        return fefinal;
    }

    public void setFefinal(LocalDate fefinal) {
        this.fefinal.set(fefinal);
    }

    public boolean isFcreacion() {
        return fcreacion.get();
    }

    public BooleanProperty fcreacionProperty() {
        return fcreacion;
    }

    public void setFcreacion(boolean fcreacion) {
        this.fcreacion.set(fcreacion);
    }

    public boolean isFentrega() {
        return fentrega.get();
    }

    public BooleanProperty fentregaProperty() {
        return fentrega;
    }

    public void setFentrega(boolean fentrega) {
        this.fentrega.set(fentrega);
    }


    public Command getEntregarCommand() {
        return entregarCommand;
    }

    public void setIdDoc(int idDoc) {
        this.idDoc.set(idDoc);
    }

    public DireccionCargaTO getDireccionEntrega() {
        return direccionEntrega.get();
    }

    public ObjectProperty<DireccionCargaTO> direccionEntregaProperty() {
        return direccionEntrega;
    }

    public void setDireccionEntrega(DireccionCargaTO direccionEntrega) {
        this.direccionEntrega.set(direccionEntrega);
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

    public VendedorTO getVendedorCta() {
        return vendedorCta.get();
    }

    public ObjectProperty<VendedorTO> vendedorCtaProperty() {
        return vendedorCta;
    }

    public void setVendedorCta(VendedorTO vendedorCta) {
        this.vendedorCta.set(vendedorCta);
    }

    public ObservableList<DireccionCargaTO> getDireccionesEntrega() {
        return direccionesEntrega;
    }


    public ObservableList<OperadorTO> getOperadores() {
        return operadores;
    }


    public ObservableList<Trasporte> getTrasportes() {
        return trasportes;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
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

    public ObservableList<Flete> getFletes() {
        return fletes;
    }

    public ObservableList<ZonaTO> getZonas() {
        return zonas;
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

    /**
     * Adds the selected freight as a row with quantity 1 and the freight's own price. With no
     * freight selected it does nothing, and a freight whose product id is 0 only shows a warning.
     */
    public void addFlete() {
        if (flete.get() != null) {
            if (flete.get().getProductoId() == 0) {
                NotificationHelper.showWarningNotif("Flete", "El flete no tiene configurado el producto a utilizar", null);
                return;
            }

            // Product data is read for the session warehouse and gives the row its description and
            // product.
            ProductoVentaVO pv = productoService.getVentaProducto(flete.get().getProductoId(), SessionHelper.getSucursal().getIdAlmacen());
            RemisionConceptoTO concepto = new RemisionConceptoTO();
            concepto.setCantidad(BigDecimal.ONE);
            concepto.setPrecio(flete.get().getPrecio());
            concepto.setDescripcion(pv.getProducto());
            concepto.setProducto(pv);
            // Inserting at size minus one places the freight before the last row, normally the
            // empty one, so A, empty becomes A, freight, empty.
            this.relacionarConcepto(concepto, conceptos.size() - 1);

        }
    }

    public LocalDateTime getEntrega() {
        return entrega.get();
    }

    public ObjectProperty<LocalDateTime> entregaProperty() {
        return entrega;
    }

    public void setEntrega(LocalDateTime entrega) {
        this.entrega.set(entrega);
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

    public boolean isCancelarPedidosRelacionados() {
        return cancelarPedidosRelacionados.get();
    }

    public BooleanProperty cancelarPedidosRelacionadosProperty() {
        return cancelarPedidosRelacionados;
    }

    public void setCancelarPedidosRelacionados(boolean cancelarPedidosRelacionados) {
        this.cancelarPedidosRelacionados.set(cancelarPedidosRelacionados);
    }

    public int getListaPrecioId() {
        return listaPrecioId.get();
    }

    public IntegerProperty listaPrecioIdProperty() {
        return listaPrecioId;
    }

    public void setListaPrecioId(int listaPrecioId) {
        this.listaPrecioId.set(listaPrecioId);
    }

    /**
     * Returns the seller-editable flag read from settings in initialize.
     */
    public boolean isVentaEditable() {
        return vendedorEditable.get();
    }

    public BooleanProperty vendedorEditableProperty() {
        return vendedorEditable;
    }

    public void setVendedorEditable(boolean vendedorEditable) {
        this.vendedorEditable.set(vendedorEditable);
    }

    public List<String> getErroresValidacion() {
        return erroresValidacion.get();
    }

    public ObjectProperty<List<String>> erroresValidacionProperty() {
        return erroresValidacion;
    }

    public void setErroresValidacion(List<String> erroresValidacion) {
        this.erroresValidacion.set(erroresValidacion);
    }

    /**
     * Reprices the positive-quantity rows from the current price list and the session warehouse.
     * Each row is rebuilt only from the product data with the same id and its old quantity, so no
     * other field of the old row carries over. Empty rows are dropped, and one is added back
     * before the totals are refreshed.
     */
    public void actualizarPreciosPartidas() {

        List<RemisionConceptoTO> partidas = new ArrayList<>();
        // All ids are sent in one request, and a product that appears in several rows is sent as
        // repeated ids.
        List<Integer> ids = conceptos.stream().filter(v -> v.getCantidad().doubleValue() > 0).map(RemisionConceptoTO::getProductoId).collect(Collectors.toList());
        List<ProductoVentaVO> productos = productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), listaPrecioId.get());
        for (RemisionConceptoTO partida : conceptos) {
            if (partida.getCantidad().doubleValue() > 0) {
                // A product missing from the service answer is passed on as null.
                RemisionConceptoTO newPartida = new RemisionConceptoTO(VentaPartidaVO.create(
                        productos.stream().filter(p -> p.getIdProducto() == partida.getProductoId()).findFirst().orElse(null),
                        partida.getCantidad()
                ));
                partidas.add(newPartida);
            }
        }
        conceptos.clear();
        conceptos.addAll(partidas);
        agregarConceptoVacio();
        refrescaTotales();
    }

    /**
     * Loads rows from a reference to other documents. The reference's currency is selected, the
     * reference is stored, the rows are replaced by the consolidated concepts the sales service
     * builds for it, and one empty row and fresh totals are added.
     */
    public void relacionarRelacionados(ReferenciaFacturacion to) {
        moneda.set(monedas.stream().filter(m -> m.getidMoneda() == to.getMonedaId()).findFirst().orElse(null));
        relacionados.set(to);
        conceptos.clear();
        // When there are related documents, the client is taken from the reference and client
        // selection is locked. It is set before the reference's rows are loaded, so its listener
        // reprices none of them.
        if (to.getDocumentos() != null && to.getDocumentos().size() > 0) {
            clienteBase.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
            clienteEditable.set(false);
        }
        // The request carries the reference, the currency and rate now in the form, and the
        // "facturacion.conceptos.historico" setting.
        ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
        data.setReferencia(to);
        data.setMoneda(moneda.get());
        data.setTipoCambio(tipoCambio.get());
        data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
        List<ConceptoCapturaVO> consolidados = ventasService.armarConceptosReferenciasFactura(data);
        // Each consolidated concept is turned into a row using the session's database session.
        conceptos.addAll(
                consolidados.stream().map(z -> RemisionConceptoTO.fromConceptoCaptura(z, SessionHelper.getDbSession())).collect(Collectors.toList())
        );

        agregarConceptoVacio();
        refrescaTotales();

    }

    /**
     * Returns the client's addresses from the sales service with the company address appended
     * last. The list the service returned is itself modified.
     */
    public List<String> getEmails(int clienteId) {
        List<String> emails = ventasService.getEmailCliente(clienteId);
        emails.add(SessionHelper.getEmpresa().getEmail());
        return emails;
    }

    /**
     * Sends the remission by e-mail using the REMISION format. The client's name and tax id are
     * fetched, and the folio, formatted total and formatted date are passed as template
     * parameters.
     */
    public void enviaEmail(RemisionTO to, List<String> emails) {
        ClienteEdicionVO cliente = ventasService.getClienteById(to.getClienteId());
        Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
        params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
        params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cliente.getRfc());
        params.put(FormatosEmail.FormatoParametro.FOLIO, to.getFolio());
        params.put(FormatosEmail.FormatoParametro.TOTAL, Formatter.MONEY_FORMAT.format(to.getTotal()));
        params.put(FormatosEmail.FormatoParametro.FECHA, Formatter.DATE_FORMAT.format(to.getFecha()));

        ResultadoWS rw = ventasService.enviaEmailFoliado(new EnviaFoliado(to, FormatosEmail.REMISION, emails, params));
        // Only success is reported, and a failed send shows nothing. Unlike the commands, this
        // notification is not posted through runLater.
        if (rw.isSuccess()) {
            NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null);
        }
    }


    public Command getExportarCommand() {
        return exportarCommand;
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

    public Command getVistaPreviaCommand() {
        return vistaPreviaCommand;
    }
}
