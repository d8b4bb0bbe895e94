/*
 * Keeps the state and actions of a JavaFX form for receiving goods against purchase orders, plus a
 * search and export panel over saved receipts. `initialize` loads the catalogs, binds the
 * logistics-expense total and adds listeners. Changing supplier, currency or warehouse empties the
 * selected orders and rows and reloads the eligible orders. Selecting orders rebuilds the receipt
 * rows from the purchasing service. Expense spreading (`actualizarGastosPartidas`) and totals
 * (`refrescaTotales`) are recomputed after rows or expenses change. `getEntidad` and `setEntidad`
 * convert between these properties and a `ReciboMercanciasTO`; the commands, validators and
 * bindings exist only after `initialize` has run.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.domain.inventarios.ReciboPartidaMO;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * `formValidator`, `saveCommand`, `searchCommand`, `deleteCommand`, `searchResult` and
 * `setEditingIndex` are inherited from `SimpleFormModel`; this class fills them in during
 * `initialize`.
 */
public class ReciboMercanciasModel extends SimpleFormModel<ReciboMercanciasTO> {

    /**
     * Each service is fetched from `BeanUtil` in a field initializer, so the beans must be
     * available when the model is constructed.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Zero means the receipt has not been saved yet. `getEntidad` only copies the id when it is
     * positive, and the save command stores the id returned by the service here.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    /**
     * "0" marks a receipt without a folio; `setEntidad` maps both null and "0" back to this value.
     */
    private final StringProperty folio = new SimpleStringProperty("0");
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> totalGastos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final StringProperty observaciones = new SimpleStringProperty("");
    private final StringProperty referencia = new SimpleStringProperty("");
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final ObservableList<OrdenCompraTO> ordenesSelect = FXCollections.observableArrayList();

    /**
     * Starts as BORRADOR, and `clearForm` restores it. `getEntidad` and `getReciboGasto` copy its
     * value into what they build.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    /**
     * Set by `setReciboGasto` when a saved receipt has expenses, and by `getReciboGasto` when
     * expenses are related. The save command stamps the new receipt id on it and saves it whenever
     * the expense list is not empty.
     */
    private final ObjectProperty<GastosLogisticosTO> gastoLogistico = new SimpleObjectProperty<>();

    /**
     * Catalog lists, filled once in `initialize` and used as the choices for the form and the
     * filters.
     */
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<OrdenCompraTO> ordenes = FXCollections.observableArrayList();
    private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    /**
     * Cleared whenever the selected orders change and in `clearForm`.
     */
    private final ObservableList<AduanaConceptoDTO> infoAduanera = FXCollections.observableArrayList();

    /**
     * `with(DayOfWeek.MONDAY)` moves to the Monday of the current Monday-to-Sunday week: on a
     * Thursday it goes back three days, and on a Monday it stays on today.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());

    /**
     * Search-panel filter values; `getFiltro` reads them and `clearSearch` resets the first three.
     */
    private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
    private final ObjectProperty<ProveedorVO> fproveedor = new SimpleObjectProperty<>();
    private final ObjectProperty<OrdenCompraTO> forden = new SimpleObjectProperty<>();
    private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
    private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();

    /*
    Lista de detalles 
     */
    private final ObservableList<ReciboPartidaMO> partidas = FXCollections.observableArrayList(partida -> new Observable[]{partida.actualizarCostoBaseProperty()});
    /**
     * Logistics expense lines shown in the form; `gastosBinding` sums them into `totalGastos`, and
     * `actualizarGastosPartidas` spreads their sum over the rows.
     */
    private final ObservableList<GastosLogisticosGastoTO> gastos = FXCollections.observableArrayList();

    /**
     * Created in `initialize` and registered with the inherited `formValidator`; each one only
     * checks that its property is not null.
     */
    private Validator proveedorValidator;
    private Validator almacenValidator;
    private Validator monedaValidator;

    private DelegateCommand exportCommand;

    /**
     * Recomputed whenever the `gastos` list changes; `totalGastos` is bound to it.
     */
    ObjectBinding<BigDecimal> gastosBinding;

    /**
     * Must run once before the model is used. The order matters: catalogs are loaded first so the
     * warehouse preselection can find its entry, and that preselection happens before the
     * warehouse listener is added, so it does not clear anything.
     */
    public void initialize() {
        //data catalogos
        this.proveedores.addAll(compraService.getProveedoresActivos());
        // The receipt statuses are a fixed set taken from the enum, not fetched from a service.
        this.estatus.addAll(EstatusDocumentoAdmin.getEstatusReciboMercancias());
        this.monedas.addAll(catalogosService.getMonedas());
        this.productos.addAll(almacenesService.getProductosSalidas());
        this.almacenes.addAll(almacenesService.getAlmacenesPermitidos());

        // The lambda ignores its argument and walks the `gastos` field directly, skipping null
        // entries. For example, importes of 50 and 25.5 give 75.5.
        gastosBinding = BindingUtils.sumarize(this.gastos, x -> {
            BigDecimal total = BigDecimal.ZERO;
            for (GastosLogisticosGastoTO gasto : gastos) {
                if (gasto != null) {
                    total = total.add(gasto.getImporte());
                }
            }
            return total;
        });
        // Once bound, `totalGastos` only follows the list; calling `set` on a bound JavaFX
        // property throws.
        this.totalGastos.bind(gastosBinding);

        // Preselects the warehouse of the session's branch, but only if it is among the permitted
        // warehouses; otherwise the warehouse stays null.
        if (SessionHelper.getSucursal().getIdAlmacen() != null) {
            this.almacen.set(this.almacenes.stream().filter(x -> x.getIdAlmacen() == SessionHelper.getSucursal().getIdAlmacen()).findFirst().orElse(null));
        }

        // At this point supplier and currency are still null, so this call empties `ordenes` and
        // queues the notification asking the user to pick supplier, warehouse and currency.
        actualizarOrdenes();

        // Only a change to a different, non-null supplier resets the form. Setting it to null, as
        // `clearForm` does, leaves the orders and rows alone. The order reload is posted with
        // `runLater`, so it runs on the FX thread after this listener returns.
        this.proveedor.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                this.ordenesSelect.clear();
                Platform.runLater(this::actualizarOrdenes);
                this.partidas.clear();
            }
        });

        // Same reset as for the supplier: the eligible orders depend on the currency, so
        // previously selected orders and their rows are discarded.
        this.moneda.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                this.ordenesSelect.clear();
                Platform.runLater(this::actualizarOrdenes);
                this.partidas.clear();
            }
        });

        // The search panel's supplier fills the same `ordenes` list as the form, replacing its
        // contents with that supplier's orders of any status. The order filter is reset first,
        // because the old selection may not belong to the new supplier.
        this.fproveedor.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                this.forden.set(null);
                actualizarOrdenesFiltro();
            }
        });

        // Same reset as for supplier and currency, since orders are also filtered by warehouse.
        this.almacen.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                this.ordenesSelect.clear();
                Platform.runLater(this::actualizarOrdenes);
                this.partidas.clear();
            }
        });

        // Only the first change record is examined, but the rows are rebuilt from the whole
        // current selection, so adding or removing any order yields rows for exactly the orders
        // still selected. Clearing the selection leaves the rows empty.
        this.ordenesSelect.addListener((ListChangeListener<OrdenCompraTO>) c -> {
            if (c.next()) {
                this.partidas.clear();
                this.infoAduanera.clear();
                // Each order appends its rows to `partidas`, so with two orders selected the rows
                // of both end up in the list.
                c.getList().stream().forEach(x -> agregarPartidasOrdenCompra(x));
                // Rows whose `getPartida()` is null are ignored by this check; any
                // non-inventoriable row makes the confirmation dialog appear.
                if (this.partidas.stream().anyMatch(x -> {
                    return x.getPartida() != null && !x.getPartida().isInventariable();
                })) {
                    // The dialog is posted to the FX thread. The user's answer arrives through the
                    // callback, after the rows have already been built.
                    Platform.runLater(()
                            -> DialogHelper.showConfirmDialog("Productos no inventariables",
                                    "En el inventario solo se reflejaran las partidas inventariables. Desea continuar ?",
                                    result -> {
                                        if (!result.getButtonData().isDefaultButton()) { // si no se acepta, se limpia el formulario
                                            clearForm();
                                        }
                                    })
                    );
                }
            }
        });

        //escuchar los cambios en la propiedad usarFiltroFechas y establecer los valores de las fechas
        this.usarFiltroFechas.addListener((observable, oldValue, newValue) -> {
            // Switching the date filter on restores the current week, from Monday to today.
            // Switching it off nulls both dates, and `getFiltro` then sends no date range.
            if (newValue != null && newValue != oldValue) {
                if (newValue == true) {
                    this.finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
                    this.ffinal.set(LocalDate.now());
                } else {
                    this.finicial.set(null);
                    this.ffinal.set(null);
                }
            }
        });

        // The messages are shown by the view when these validators fail; together they block
        // saving without supplier, warehouse or currency.
        this.proveedorValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
        this.almacenValidator = ValidationUtils.createNotNullValidator(almacen, "Debe seleccionar un almacen");
        this.monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Debe seleccionar una moneda");

        this.formValidator.addValidators(
                this.proveedorValidator,
                this.almacenValidator,
                this.monedaValidator
        );

        // The `true` flag makes mvvmFX run the action on a background thread, which is why every
        // UI update inside it goes through `Platform.runLater`.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Saving needs at least one row with a received quantity above zero; the blank row
                // kept by `agregarConceptoVacio` does not count.
                if (partidas.stream().filter(rmp -> rmp.getCantidad().doubleValue() > 0).count() > 0) {
                    // `getEntidad` dereferences the supplier; the supplier validator is what
                    // guarantees it is set.
                    ResultadoWS resultado = compraService.saveReciboMercancias(getEntidad());
                    if (resultado.isSuccess()) {
                        id.set(resultado.getValor());
                        // Expenses are saved only after the receipt, because they need the receipt
                        // id returned by the service.
                        if (!gastos.isEmpty()) {
                            gastoLogistico.get().setIdReciboMercancias(id.get());
                            compraService.saveGastosLogisticos(gastoLogistico.get());
                        }
                        // Clearing is queued on the FX thread because it changes properties that
                        // the view is bound to.
                        Platform.runLater(() -> clearForm());
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Recibo de Mercancías", "El Recibo de Mercancias fue guardada exitosamente", null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Recibo de Mercancías", "Hubo un error al generar el recibo de mercancias", null));
                    }

                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Recibo de Mercancía", "No hay recepción en las partidas", null));
                }
            }
        }, true);

        // Runs the search in the background; the result list is replaced on the FX thread in a
        // single `setAll`.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                final List<ReciboMercanciasVO> resultado = compraService.searchReciboMercancias(getFiltro());
                Platform.runLater(() -> searchResult.setAll(resultado));
            }
        }, true);

        // Without the background flag this command runs on the calling thread. It does nothing
        // when no search has been run or the last search found nothing.
        this.exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The check uses the on-screen results, but the rows come from a new query with
                // the current filter values, so they can differ if the filters were edited after
                // the last search.
                if (searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();
                    // Each column's second argument is the map key each row must use; the third is
                    // the column width.
                    cols.add(new Columna("Folio", "folio", 200));
                    cols.add(new Columna("Fecha", "fecha", 250));
                    cols.add(new Columna("Proveedor", "proveedor", 250));
                    cols.add(new Columna("Referencia", "referencia", 150));
                    cols.add(new Columna("Estatus", "estatus", 150));
                    cols.add(new Columna("Total", "total", 150));

                    // The export runs a fresh query here instead of reusing `searchResult`.
                    List<ReciboMercanciasVO> resultados = compraService.searchReciboMercancias(getFiltro());
                    List<HashMap<String, Object>> data = new ArrayList<>();

                    resultados.forEach(res -> {
                        HashMap<String, Object> row = new HashMap<>();

                        row.put("folio", res.getFolio());
                        row.put("fecha", res.getFecha());
                        // The supplier name comes from the loaded catalog; an id not found there
                        // falls back to the name of an empty `ProveedorVO`.
                        row.put("proveedor", proveedores.stream().filter(c -> c.getIdProveedor().equals(res.getIdProveedor())).findFirst().orElse(new ProveedorVO()).getRazonSocial());
                        row.put("referencia", res.getReferencia());
                        row.put("estatus", res.getEstatus().getNombre());
                        // A present total is exported as formatted text; a missing total is
                        // exported as the number zero.
                        row.put("total", res.getTotal() != null ? Formatter.MONEY_FORMAT.format(res.getTotal()) : BigDecimal.ZERO);
                        data.add(row);
                    });

                    // The report goes to the temporary repository of the current session, with the
                    // company name and logo from the session.
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Recibo Mercancias")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                                    .setFileName("reciboMercancia%d.xls"))
                            .setColumnas(cols)
                            .setData(data);

                    ExportUtils.export(reporte);
                }
            }
        });

        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });

        // Leaves the list with one blank row ready for manual entry.
        agregarConceptoVacio();

    }

    /**
     * Builds a new filter on every call; any criterion that is unset is left out of the filter.
     */
    public FiltroReciboMercaciasVO getFiltro() {
        FiltroReciboMercaciasVO filtro = new FiltroReciboMercaciasVO();
        if (usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null) {
            // Dates are widened to whole days: a range from Monday to Thursday becomes Monday
            // 00:00:00 through Thursday 23:59:59.
            filtro.setFechaInicial(finicial.get().atStartOfDay());
            filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
        }

        if (fproveedor.get() != null) {
            filtro.setIdProveedor(fproveedor.get().getIdProveedor());
        }

        if (fproducto.get() != null) {
            filtro.setIdProducto(fproducto.get().getIdProducto());
        }

        if (forden.get() != null) {
            filtro.setIdOrdenCompra(forden.get().getIdOrdenCompra());
        }

        // The selected statuses are sent as their integer ids, in the order they were selected.
        if (!estatusFiltro.isEmpty()) {
            filtro.setEstatus(new ArrayList<>());
            Collections.addAll(filtro.getEstatus(), estatusFiltro.stream().mapToInt(EstatusDocumentoAdmin::getId).boxed().toArray(Integer[]::new));
        }

        return filtro;
    }

    /**
     * Resetting through `setEntidad` with an empty TO puts the id back to 0 and the folio to "0",
     * and selects Mexican pesos as the currency. The lines after it then clear the rows, expenses
     * and totals. The warehouse is kept, so the next receipt starts from the same one.
     */
    public void clearForm() {
        this.setEditingIndex(-1);
        this.setEntidad(new ReciboMercanciasTO());
        this.partidas.clear();
        this.gastoLogistico.set(null);
        this.gastos.clear();
        this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
        // Setting the supplier to null does not trigger the supplier listener, so this line alone
        // does not reload orders.
        this.proveedor.set(null);
        this.ordenesSelect.clear();
        this.subtotal.set(BigDecimal.ZERO);
        this.descuento.set(BigDecimal.ZERO);
        this.total.set(BigDecimal.ZERO);
        this.infoAduanera.clear();
    }

    /**
     * Only the three selection filters are reset; the dates, the date toggle and the status filter
     * keep their values.
     */
    public void clearSearch() {
        this.fproducto.set(null);
        this.fproveedor.set(null);
        this.forden.set(null);
    }

    /**
     * A row counts as empty when its quantity is null or not above zero (`compareTo < 1`). A new
     * blank row is added only if no such row exists, so at most one blank row is added per call.
     */
    private void agregarConceptoVacio() {
        boolean hayVacio = false;
        for (ReciboPartidaMO c : this.partidas) {
            if (c.getPartida().getCantidad() == null || c.getPartida().getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }

        if (!hayVacio) {
            ReciboMercanciasPartidaTO vacioTO = new ReciboMercanciasPartidaTO();
            // The blank row's id is the current list size: with three rows it gets id 3.
            vacioTO.setIdPartida(partidas.size());
            this.partidas.add(new ReciboPartidaMO(vacioTO));
        }
    }

    /**
     * Fetches the order's rows from the service and keeps only those for the selected warehouse.
     * If no warehouse with a positive id is selected, no rows are added and the error notification
     * follows.
     */
    private void agregarPartidasOrdenCompra(OrdenCompraTO ordenTO) {
        List<ReciboMercanciasPartidaTO> partidasNuevas = this.compraService.agregarOrdenCompraPartidasRecibo(ordenTO);
        if (this.almacen.get() != null && this.almacen.get().getIdAlmacen() > 0) {
            for (ReciboMercanciasPartidaTO partida : partidasNuevas) {

                // After the null checks are simplified, a row is skipped only when it already
                // names a warehouse other than the selected one. With warehouse 5 selected, rows
                // for 5 are kept, rows for 0 or none are kept, and rows for 7 are skipped.
                if ((partida.getIdAlmacenEntrada() != null && (partida.getIdAlmacenEntrada() == null || partida.getIdAlmacenEntrada().intValue() != 0))
                        && (partida.getIdAlmacenEntrada() == null || almacen.get() == null || partida.getIdAlmacenEntrada().intValue() != almacen.get().getIdAlmacen())) {
                    continue;
                }

                // A row with no warehouse, or warehouse 0, is assigned the selected warehouse and
                // its name.
                if (partida.getIdAlmacenEntrada() == null || (partida.getIdAlmacenEntrada() != null && partida.getIdAlmacenEntrada().intValue() == 0)) {
                    partida.setIdAlmacenEntrada(this.almacen.get().getIdAlmacen());
                    partida.setNombreAlmacen(this.almacen.get().getNombre());
                }

                // The received quantity, expenses and entry cost start at zero; the user fills in
                // what actually arrived.
                partida.setCantidad(BigDecimal.ZERO);
                partida.setGastos(BigDecimal.ZERO);
                partida.setCostoEntrada(BigDecimal.ZERO);

                // A missing or non-positive discount is normalised to zero, so the later sums
                // never meet a null discount.
                if (partida.getDescuento() == null || (partida.getDescuento() != null && partida.getDescuento().compareTo(BigDecimal.ZERO) <= 0)) {
                    partida.setDescuento(BigDecimal.ZERO);
                }

                // Rows with nothing pending are dropped, because the order has already been fully
                // received for them.
                if (partida.getCantidadPendiente().compareTo(BigDecimal.ZERO) > 0) {
                    this.partidas.add(new ReciboPartidaMO(partida));
                }

                // The customs list is reset on every row that passes the warehouse check,
                // including rows that were not added.
                partida.setInfoAduanera(new ArrayList<>());
            }
        }

        // This checks the whole row list, not just this order's rows, so with several orders
        // selected the message appears only while the list is still empty.
        if (this.partidas.isEmpty()) {
            NotificationHelper.showErrorNotif("Error Recibo Mercancia", "La Orden de Compra ya fue recibida, no cuenta con unidades pendientes en el almacen seleccionado", null);
        }
        refrescaTotales();
    }

    /**
     * Loads the saved expenses of the current receipt id. They are adopted only when at least one
     * expense line exists, and are appended to the current list. Spreading and totals then run
     * over the rows present at that moment.
     */
    private void setReciboGasto() {
        GastosLogisticosTO gastoTO = compraService.getGastoReciboMercancias(id.get());
        if (gastoTO != null && gastoTO.getGastos() != null && !gastoTO.getGastos().isEmpty()) {
            gastoLogistico.set(gastoTO);
            gastos.addAll(gastoTO.getGastos());
        }
        actualizarGastosPartidas();
        refrescaTotales();
    }

    /**
     * Builds a new expense document from the form header and keeps only lines with an importe
     * above zero. The supplier must already be selected. While the receipt is unsaved the id is 0;
     * the save command overwrites it with the new receipt id.
     */
    private void getReciboGasto() {
        GastosLogisticosTO gasto = new GastosLogisticosTO();
        gasto.setFecha(LocalDateTime.now());
        gasto.setReferencia(referencia.get());
        gasto.setComentarios(observaciones.get());
        gasto.setProveedor(this.proveedor.get().getRazonSocial());
        gasto.setIdProveedor(this.proveedor.get().getIdProveedor());
        gasto.setIdReciboMercancias(this.id.get());
        gasto.setIdEstatus(this.estatusOrden.get().getId());
        gasto.setGastos(new ArrayList<>());
        if (gastos != null && !gastos.isEmpty()) {
            for (GastosLogisticosGastoTO partida : gastos) {
                if (partida.getImporte() != null && partida.getImporte().doubleValue() > 0) {
                    gasto.getGastos().add(partida);
                }
            }
        }
        this.gastoLogistico.set(gasto);
        actualizarGastosPartidas();
        refrescaTotales();
    }

    /**
     * The discount sums the discounts of rows that have both a positive discount and a positive
     * quantity. The subtotal is the sum of every row's entry cost plus that discount, so the total
     * equals the sum of entry costs. For example, costs 90 and 50 with a discount of 10 give a
     * discount of 10, a subtotal of 150 and a total of 140.
     */
    public void refrescaTotales() {
        this.subtotal.set(BigDecimal.ZERO);
        this.descuento.set(BigDecimal.ZERO);
        this.total.set(BigDecimal.ZERO);

        this.descuento.set(this.partidas.stream()
                .filter(Objects::nonNull)
                .filter(partida -> partida.getPartida().getDescuento() != null && partida.getPartida().getDescuento().doubleValue() > 0 && partida.getPartida().getCantidad().compareTo(BigDecimal.ZERO) > 0)
                .map(x -> x.getPartida().getDescuento())
                .reduce(BigDecimal.ZERO, BigDecimal::add));

        this.subtotal.set(this.partidas.stream()
                .filter(Objects::nonNull)
                .map(partida -> partida.getPartida().getCostoEntrada())
                .reduce(BigDecimal.ZERO, BigDecimal::add).add(descuento.get()));

        this.total.set(subtotal.get().subtract(descuento.get()));
    }

    public void actualizarGastosPartidas() {
        // Total units received across all rows; rows with a null quantity add nothing.
        BigDecimal totalArticulos = partidas.stream()
                .filter(Objects::nonNull)
                .map(partida -> partida.getPartida().getCantidad())
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // Sums the full expense list, including lines with zero importe, which add nothing.
        BigDecimal importeGastos = gastos.stream()
                .filter(Objects::nonNull)
                .map(GastosLogisticosGastoTO::getImporte)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // Spreads the total logistics expense evenly per received unit, with 3 decimal places
        // rounded half up: 100.00 over 30 units gives 3.333 per unit. A unit total whose
        // integer part is 0, such as 0.5, yields no distribution at all.
        BigDecimal gastoUnitario = totalArticulos.intValue() > 0
                ? importeGastos.divide(totalArticulos, 3, RoundingMode.HALF_UP)
                : BigDecimal.ZERO;
        // With no expenses the rows are not touched at all, so any per-unit expense set earlier
        // stays on them.
        if (gastoUnitario.compareTo(BigDecimal.ZERO) > 0) {
            for (ReciboPartidaMO partida : partidas) {
                // Only rows with a received quantity get the per-unit expense, but every row is
                // recalculated.
                if (partida.getPartida().getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                    partida.getPartida().setGastos(gastoUnitario);
                }
                partida.getPartida().recalcularCostoPartida();
            }
        }
    }

    /**
     * Eligible orders need a supplier, warehouse and currency that are all set with positive ids.
     * If any is missing, the list stays empty and a notification is queued instead.
     */
    private void actualizarOrdenes() {
        this.ordenes.clear();
        if (this.proveedor.get() != null
                && this.almacen.get() != null
                && this.moneda.get() != null
                && this.proveedor.get().getIdProveedor().intValue() > 0
                && this.almacen.get().getIdAlmacen() > 0
                && this.moneda.get().getidMoneda() > 0) {
            FiltroOrdenCompraVO filtro = new FiltroOrdenCompraVO();

            filtro.setIdProveedor(this.proveedor.get().getIdProveedor());
            filtro.setIdAlmacen(this.almacen.get().getIdAlmacen());
            filtro.setEstatus(new ArrayList<>());
            // Only partially processed or affected orders are offered for receipt.
            filtro.getEstatus().add(EstatusDocumentoAdmin.PARCIAL.getId());
            filtro.getEstatus().add(EstatusDocumentoAdmin.AFECTADO.getId());
            filtro.setIdMoneda(this.moneda.get().getidMoneda());
            this.ordenes.addAll(compraService.searchOrdenesCompra(filtro));
        }
        else{
            Platform.runLater(()
            -> NotificationHelper.showErrorNotif("Recibo de Mercancías", "Seleccione proveedor, almacen y moneda para filtrar las oc.", null));
        }
    }

    /**
     * Used only by the search panel. It filters by supplier alone and passes an empty status list,
     * and it writes into the same `ordenes` list as `actualizarOrdenes`.
     */
    private void actualizarOrdenesFiltro() {
        this.ordenes.clear();
        if (this.fproveedor.get() != null
                && this.fproveedor.get().getIdProveedor().intValue() > 0) {
            FiltroOrdenCompraVO filtro = new FiltroOrdenCompraVO();

            filtro.setIdProveedor(this.fproveedor.get().getIdProveedor());
            filtro.setEstatus(new ArrayList<>());
            this.ordenes.addAll(compraService.searchOrdenesCompra(filtro));
        }
    }

    @Override
    public ReciboMercanciasTO getEntidad() {
        ReciboMercanciasTO to = new ReciboMercanciasTO();
        // An unsaved receipt leaves the id unset, so the service receives a TO without an id.
        if (this.id.get() > 0) {
            to.setIdReciboMercancias(id.get());
        }
        to.setEstatus(estatusOrden.get());
        to.setFolio(folio.get());
        // The date is taken at the moment the TO is built, not from any form field.
        to.setFecha(LocalDateTime.now());
        to.setReferencia(referencia.get());
        to.setComentarios(observaciones.get());
        to.setProveedor(this.proveedor.get().getRazonSocial());
        to.setIdProveedor(this.proveedor.get().getIdProveedor());
        //nota, para almacen ver que atributo se utiliza,, si entrada o a partida
        if (this.partidas != null && this.partidas.size() > 0) {
            to.setPartidas(new ArrayList<>());
            for (ReciboPartidaMO partida : this.partidas) {
                // Only rows with pending units and a received quantity above zero are sent, which
                // excludes the blank entry row and rows left at zero.
                if (partida.getPartida().getCantidadPendiente() != null && partida.getPartida().getCantidadPendiente().doubleValue() > 0
                        && partida.getCantidad() != null && partida.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                    // Copies the row model's "update base cost" flag into the TO, because the flag
                    // is kept on the model and not on the TO.
                    partida.getPartida().setActualizaCostoBase(partida.isActualizarCostoBase());
                    to.getPartidas().add(partida.getPartida());
                }
            }
        }
        return to;
    }

    /**
     * After a row is added from outside, a blank row is ensured, the expenses are spread again and
     * the totals are refreshed, in that order, so the totals include the new per-unit expense.
     */
    public void relacionarConcepto(ReciboPartidaMO to) {
        this.partidas.add(to);
        agregarConceptoVacio();
        actualizarGastosPartidas();
        refrescaTotales();
    }

    /**
     * A null list is ignored. Otherwise the expense list is replaced, which updates `totalGastos`
     * through the binding, and the expense document is rebuilt from the form header.
     */
    @SuppressWarnings("unused")
    public void relacionarGastos(List<GastosLogisticosGastoTO> data) {
        if (data == null) {
            return;
        }
        this.gastos.clear();
        this.gastos.addAll(data);
        getReciboGasto();
    }

    @Override
    public void setEntidad(ReciboMercanciasTO entidad) {
        // A positive id also loads the saved logistics expenses before anything else is set.
        if (entidad.getIdReciboMercancias() != null && entidad.getIdReciboMercancias().intValue() > 0) {
            id.set(entidad.getIdReciboMercancias());
            setReciboGasto();
        } else {
            id.set(0);
        }
        // A missing folio or "0" both reset the folio to "0".
        if (entidad.getFolio() != null && !entidad.getFolio().equalsIgnoreCase("0")) {
            folio.set(entidad.getFolio());
        } else {
            folio.set("0");
        }
        referencia.set(entidad.getReferencia());
        observaciones.set(entidad.getComentarios());
        // The currency is always set to Mexican pesos, matched by code, whatever the entity holds;
        // if no currency has that code it becomes null.
        moneda.set(monedas.stream().filter(m -> m.getmoneda().equalsIgnoreCase(Moneda.PESO_MEXICANO.getCodigo())).findFirst().orElse(null));
        // Without a positive supplier id the previous supplier stays selected.
        if (entidad.getIdProveedor() != null && entidad.getIdProveedor().intValue() > 0) {
            proveedor.set(proveedores.stream().filter(c -> c.getIdProveedor().equals(entidad.getIdProveedor())).findFirst().orElse(null));
        }

        // The warehouse is taken from the first row's entry warehouse. Supplier, currency and
        // warehouse are set before the rows on purpose: their listeners clear `partidas`
        // synchronously, so loading the rows afterwards keeps them.
        if (entidad.getPartidas() != null
                && entidad.getPartidas().size() > 0
                && entidad.getPartidas().get(0).getIdAlmacenEntrada() != null
                && entidad.getPartidas().get(0).getIdAlmacenEntrada().intValue() > 0) {
            almacen.set(almacenes.stream().filter(c -> c.getIdAlmacen() == entidad.getPartidas().get(0).getIdAlmacenEntrada().intValue()).findFirst().orElse(null));
        }
        // An entity without rows leaves the current rows in place.
        if (entidad.getPartidas() != null && entidad.getPartidas().size() > 0) {
            this.partidas.clear();
            this.partidas.addAll(entidad.getPartidas().stream().map(partida -> new ReciboPartidaMO(partida)).collect(Collectors.toList()));
        }

        // Customs data is fetched once for the whole receipt and split by row id; rows with no
        // match receive an empty list.
        if (entidad.getIdReciboMercancias() != null && entidad.getIdReciboMercancias().intValue() > 0) {
            List<ReciboMercanciasAduanaTO> info = compraService.getInfoAduanaByReciboMercancia(entidad.getIdReciboMercancias());
            if (info != null && !info.isEmpty()) {
                this.partidas.forEach(partida -> {
                    List<ReciboMercanciasAduanaTO> partidaActual = info.stream().filter(i -> Objects.equals(i.getIdPartida(), partida.getPartida().getIdPartida())).collect(Collectors.toList());
                    partida.getPartida().setInfoAduanera(partidaActual);
                });
            }
        }

        // Totals are computed from the loaded entry costs; the expenses are not spread again at
        // this point.
        refrescaTotales();

    }

    /**
     * Reloads the receipt from the service by id before showing it, instead of using the TO passed
     * in.
     */
    @Override
    public void editEntidad(ReciboMercanciasTO entidad) {
        this.setEntidad(findEntidad(entidad));
    }

    public ReciboMercanciasTO findEntidad(ReciboMercanciasTO entidad) {
        return compraService.findRecibo(entidad.getIdReciboMercancias());
    }

    /**
     * Regenerates the PDF from a freshly loaded copy of the receipt. The service's message is then
     * used as the file name in the FILES repository, which is opened locally.
     */
    public void regenerarPdf(ReciboMercanciasTO to) {
        ResultadoWS rw = compraService.regeneraReciboMercanciaPdf(findEntidad(to));
        if (rw.isSuccess()) {
            try {
                ResultadoWS rw2 = compraService.getReciboMercanciaPdf(to.getIdReciboMercancias());
                if (rw2.isSuccess()) {
                    FileHelper.openFile(Storage.getInstance().getAsFile(
                            DownloadHelper.armaRequest(
                                    Repository.FILES,
                                    rw2.getMensaje())
                    ));
                }
            } catch (StorageException e1) {
                // A failure to read the regenerated file only shows a notification; no further
                // retry is made.
                NotificationHelper.showErrorNotif("Recibo Mercancías", "No se pudo abrir el pdf", null);
            }
        } else {
            NotificationHelper.showErrorNotif("Recibo Mercancías", "No se pudo regenerar el pdf", null);
        }
    }

    /**
     * Tries to open the stored PDF first. A storage failure falls back to regenerating it, while
     * an unsuccessful service result does nothing.
     */
    public void abrirPdf(ReciboMercanciasTO to) {
        try {
            ResultadoWS rw = compraService.getReciboMercanciaPdf(to.getIdReciboMercancias());
            if (rw.isSuccess()) {
                FileHelper.openFile(Storage.getInstance().getAsFile(
                        DownloadHelper.armaRequest(
                                Repository.FILES,
                                rw.getMensaje())
                ));
            }
        } catch (StorageException e) {
            regenerarPdf(to);
        }
    }

    public void runDummy() {
        Platform.runLater(()
                -> NotificationHelper.showConformationNotif("DUMMY", "msj dummy", null));
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public BigDecimal getSubTotal() {
        return subtotal.get();
    }

    public ObjectProperty<BigDecimal> subtotalProperty() {
        return subtotal;
    }

    public void setSubTotal(BigDecimal subtotal) {
        this.subtotal.set(subtotal);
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

    public BigDecimal getTotalGastos() {
        return totalGastos.get();
    }

    public ObjectProperty<BigDecimal> totalGastosProperty() {
        return totalGastos;
    }

    /**
     * `totalGastos` is bound to the expense list in `initialize`; after that, calling this setter
     * throws.
     */
    public void setTotalGastos(BigDecimal totalGastos) {
        this.totalGastos.set(totalGastos);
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

    public String getObservaciones() {
        return observaciones.get();
    }

    public StringProperty observacionesProperty() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones.set(observaciones);
    }

    @SuppressWarnings("unused")
    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public AlmacenTO getAlmacen() {
        return almacen.get();
    }

    public ObjectProperty<AlmacenTO> almacenProperty() {
        return almacen;
    }

    public void setAlmacen(AlmacenTO almacen) {
        this.almacen.set(almacen);
    }

    public GastosLogisticosTO getGastoLogistico() {
        return this.gastoLogistico.get();
    }

    public ObjectProperty<GastosLogisticosTO> gastoLogisticoProperty() {
        return gastoLogistico;
    }

    public void setGastoLogistico(GastosLogisticosTO gastoL) {
        this.gastoLogistico.set(gastoL);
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

    public ObservableList<OrdenCompraTO> getOrdenes() {
        return ordenes;
    }

    public ObservableList<OrdenCompraTO> getOrdenesSeleccionadas() {
        return ordenesSelect;
    }

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }

    /**
     * Returns the live row list; changes made through it are not followed by a totals refresh
     * unless the caller requests one.
     */
    public ObservableList<ReciboPartidaMO> getConceptos() {
        return partidas;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatus() {
        return estatus;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
        return estatusFiltro;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public Validator getProveedorValidator() {
        return proveedorValidator;
    }

    @SuppressWarnings("unused")
    public Validator getalmacenValidator() {
        return almacenValidator;
    }

    public Validator getMonedaValidator() {
        return monedaValidator;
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

    public ProductoInventarioVO getFproducto() {
        return fproducto.get();
    }

    public ObjectProperty<ProductoInventarioVO> fproductoProperty() {
        return fproducto;
    }

    public void setFproducto(ProductoInventarioVO fproducto) {
        this.fproducto.set(fproducto);
    }

    public ProveedorVO getFproveedor() {
        return fproveedor.get();
    }

    public ObjectProperty<ProveedorVO> fproveedorProperty() {
        return fproveedor;
    }

    public void setFproveedor(ProveedorVO fproveedor) {
        this.fproveedor.set(fproveedor);
    }

    public OrdenCompraTO getOrdenF() {
        return this.forden.get();
    }

    public ObjectProperty<OrdenCompraTO> ordenFProperty() {
        return this.forden;
    }

    public void setOrdenF(OrdenCompraTO orden) {
        this.forden.set(orden);
    }

    public EstatusDocumentoAdmin getEstatusOrden() {
        return estatusOrden.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusOrdenProperty() {
        return estatusOrden;
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    public ObservableList<AduanaConceptoDTO> getInfoAduanera() {
        return infoAduanera;
    }

    /**
     * The live expense list; adding or removing items updates `totalGastos` through the binding.
     */
    public ObservableList<GastosLogisticosGastoTO> gastosProperty() {
        return gastos;
    }

    public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
        this.estatusOrden.set(estatusOrden);
    }

    public Boolean getusarFiltroFechas() {
        return usarFiltroFechas.get();
    }

    public BooleanProperty usarFiltroFechasProperty() {
        return usarFiltroFechas;
    }

    public void setusarFiltroFechas(Boolean usarFiltroFechas) {
        this.usarFiltroFechas.set(usarFiltroFechas);
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    
    /**
     * Sets each row's received quantity to its pending quantity and its entry cost to quantity ×
     * (price + per-unit expense − discount). For example, 4 pending at price 10 with 1.5 expense
     * and 0.5 discount gives 44. The per-unit expense is whatever was spread before; it is not
     * spread again here.
     */
    public void marcarTodoRecibido() {
        for (ReciboPartidaMO c : this.partidas) {
            c.getPartida().setCantidad(c.getPartida().getCantidadPendiente());
            c.getPartida().setCostoEntrada(c.getPartida().getCantidad().multiply(c.getPartida().getPrecioEntrada().add(c.getPartida().getGastos()).subtract(c.getPartida().getDescuento())));
        }
        refrescaTotales();
    }
}
