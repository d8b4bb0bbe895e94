/*
 * Backs an inventory-count form: the user picks a warehouse and optionally a category, gets that
 * warehouse's products to count, fills in counted quantities by hand or from a spreadsheet, and
 * saves them as a count document. Choosing a warehouse or category reloads the product list
 * through listeners set up in initialize, which must run before any command or listener is used.
 * Saving turns each product with a counted quantity into a line enriched with stock, cost and unit
 * data from the product service. A separate search part filters existing counts by status, date
 * range and product. The search, export and save commands are built in background mode, so their
 * results reach the observable lists and notifications through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.reportes.XlsExporter;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.io.File;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class Conteo2Model extends SimpleFormModel<ConteoTO> {
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    /**
     * Id of the count being edited; 0 means a new count. It is also passed to getProductosConteo,
     * so editEntidad sets it before changing the warehouse.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final BooleanProperty almacenEnabled = new SimpleBooleanProperty(true);
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
    private final StringProperty comentario = new SimpleStringProperty();
    private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    private final StringProperty archivoImportado = new SimpleStringProperty();
    private final ObservableList<ProductoConteo> productos = FXCollections.observableArrayList();
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    /**
     * Start of the search range, defaulting to the Monday of the current Monday-to-Sunday week: on
     * a Thursday it goes back three days, on a Sunday back six, and on a Monday it stays the same
     * day.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When false, the search sends no date bounds, whatever finicial and ffinal hold.
     */
    private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
    private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
    private final ObservableList<EstatusDocumentoAdmin> festatusesSelected = FXCollections.observableArrayList();
    /**
     * Status options offered to the search, filled in initialize with the count statuses;
     * festatusesSelected holds the user's picks from it.
     */
    private final ObservableList<EstatusDocumentoAdmin> festatuses = FXCollections.observableArrayList();
    private final ObservableList<ProductoInventarioVO> fproductos = FXCollections.observableArrayList();
    private Validator almacenValidator;
    private DelegateCommand exportCommand;
    private DelegateCommand importCommand;

    public void initialize() {
        // Options are loaded before the listeners and the default warehouse selection below,
        // because that selection is looked up in this list.
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        festatuses.addAll(EstatusDocumentoAdmin.getEstatusConteo());
        // Any switch to a different non-null warehouse reloads the products, using the current
        // category id or 0 when none is chosen. Clearing the warehouse to null leaves the list as
        // it is.
        almacen.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                int cat = 0;
                if (categoria.get() != null) {
                    cat = categoria.get().getidTipoProducto();
                }
                actualizarProductos(newValue.getIdAlmacen(), cat);
            }
        });
        // A category change reloads only when a warehouse is already chosen; otherwise it waits
        // for the warehouse listener, which reads the category then.
        categoria.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                if (almacen.get() != null) {
                    actualizarProductos(almacen.get().getIdAlmacen(), newValue.getidTipoProducto());
                }
            }
        });
        // Pre-selects the session branch's warehouse if it is among the allowed ones. The listener
        // is already registered at this point, so this also loads that warehouse's products.
        if (SessionHelper.getSucursal().getIdAlmacen() != null) {
            almacen.set(almacenes.stream().filter(x -> x.getIdAlmacen() == SessionHelper.getSucursal().getIdAlmacen()).findFirst().orElse(null));
        }
        // The form can only validate once a warehouse is chosen.
        almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");
        formValidator.addValidators(almacenValidator);
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Product, status and supplier ids start at 0, and the status list is set only
                // when the user selected statuses, so an empty selection sends no status
                // restriction.
                FiltroConteoVO filtro = new FiltroConteoVO();
                filtro.setIdEstatus(0);
                filtro.setIdProducto(0);
                filtro.setIdProveedor(0);
                if (festatusesSelected.size() > 0) {
                    filtro.setEstatus(new ArrayList<>());
                    festatusesSelected.forEach(x -> filtro.getEstatus().add(x.getId()));
                }
                // Both bounds must be present for the date filter to apply. The range covers whole
                // days: choosing Monday to Friday sends Monday 00:00:00 through Friday 23:59:59.
                if (usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null) {
                    filtro.setFechaInicial(finicial.get().atStartOfDay());
                    filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
                }
                if (fproducto.get() != null) {
                    filtro.setIdProducto(fproducto.get().getIdProducto());
                }
                final List<ConteoTO> resultado = compraService.searchConteos(filtro);
                // The search runs off the UI thread, so the observable result list is replaced on
                // the FX thread.
                Platform.runLater(() -> searchResult.setAll(resultado));
            }
        }, true);
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Headers and property names are paired by position, and the import command reads
                // cells 0 to 6 in this same order, so an exported sheet can be filled in and read
                // back. Changing the order here means changing the import indexes too.
                List<String> cols = new ArrayList<>(Arrays.asList("Id", "Código", "Producto", "Id Categoría", "Categoría", "Ubicación", "Cantidad Contada"));
                List<String> props = new ArrayList<>(Arrays.asList("idProducto", "codigo", "producto", "idTipoProducto", "tipoProducto", "ubicacion", "cantidadContada"));
                String out = XlsExporter.simpleExport("conteo%d", LocationUtils.get("download.folder", SessionHelper.getEmpresaId()), cols, props, productos);
                // Tells the user the file is ready and passes a handler that opens the written
                // file.
                Platform.runLater(() -> NotificationHelper.showConformationNotif("",
                                RB.getInstance("mule").get("reporte.descarga"),
                                FileHelper.openFileHandler(out)
                        )
                );
            }
        }, true);
        importCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Importing replaces the current product list instead of merging with it.
                productos.clear();
                File file = new File(archivoImportado.get());
                List<ProductoConteo> leidos = XlsReader.read(file, true, row -> {
                    // A warehouse must be chosen before importing, since every row builds its item
                    // with the selected warehouse id.
                    ProductoConteo to = new ProductoConteo(almacen.get().getIdAlmacen());
                    // Columns 0 and 3 are read as numbers with no missing-cell policy, so they
                    // must hold numeric values; the text columns read empty cells as blanks.
                    to.setIdProducto((int) row.getCell(0).getNumericCellValue());
                    to.setCodigo(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setProducto(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setIdTipoProducto((int) row.getCell(3).getNumericCellValue());
                    to.setTipoProducto(row.getCell(4, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    to.setUbicacion(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                    // The counted quantity is optional: a missing or blank cell leaves it null,
                    // and getConteo later skips such products when building the save lines.
                    if (row.getCell(6) != null && row.getCell(6).getCellType() != CellType.BLANK) {
                        to.setCantidadContada(BigDecimal.valueOf(row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getNumericCellValue()));
                    }
                    return to;
                });
                productos.addAll(leidos);
            }
        });
        saveCommand = new DelegateCommand(()-> new Action() {
            @Override
            protected void action() {
                // Only products with a counted quantity become lines, so a list with no quantities
                // entered hits the "no lines" error below and nothing is sent to the service.
                ConteoTO to = getConteo();
                if(to.getPartidas().size() > 0) {
                    ResultadoWS rw = compraService.saveConteo(to);
                    // A result code of 1 counts as success; the form is then reset for a new
                    // count.
                    if(rw.getResultado() == 1) {
                        Platform.runLater(()-> clearForm());
                        Platform.runLater(()-> NotificationHelper.showConformationNotif("Conteo de inventario", "El conteo fue guardado exitosamente", null));
                    } else {
                        Platform.runLater(()-> NotificationHelper.showErrorNotif("Conteo de inventario", "Hubo un error al guardar el conteo de inventario", null));
                    }
                } else {
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Conteo de inventario", "No se agregaron partidas con conteo", null));
                }
            }
        }, true);
    }

    /**
     * Always clears first, so a warehouse id of 0 or less leaves an empty list. The current count
     * id is passed along with the warehouse and category ids.
     */
    private void actualizarProductos(int idAlmacen, int idCategoria) {
        productos.clear();
        if (idAlmacen > 0) {
            productos.addAll(almacenesService.getProductosConteo(idAlmacen, idCategoria, id.get()));
        }
    }

    /**
     * Builds the document from the form: the date is taken at start of day, and the reference is
     * "Captura " followed by the session user, who is also recorded as the person in charge.
     */
    private ConteoTO getConteo() {
        ConteoTO to = new ConteoTO();
        to.setIdConteo(id.get());
        to.setEstatus(estatus.get());
        to.setFecha(fecha.get().atStartOfDay());
        to.setReferencia("Captura " + SessionHelper.getUsuario());
        to.setEncargado(SessionHelper.getUsuario());
        to.setComentarios(comentario.get());
        List<ConteoPartidaTO> tos = new ArrayList<>();
        // Products with a null counted quantity are left out; a quantity of zero is still sent as
        // a line.
        for (ProductoConteo pe:productos) {
            if(pe.getCantidadContada() != null) {
                tos.add(armaPartida(pe));
            }
        }
        to.setPartidas(tos);
        return to;
    }

    /**
     * Makes one product-service call per counted product to get current stock and cost in the
     * selected warehouse. The counted amount comes from the form, while the theoretical amount is
     * the service's existence figure and the price is its base cost.
     */
    private ConteoPartidaTO armaPartida(ProductoConteo conteo) {
        ConteoPartidaTO concepto = new ConteoPartidaTO();
        ProductoVentaVO producto = productoService.getProductoVentaVOById(conteo.getIdProducto(), almacen.get().getIdAlmacen(), 0);
        concepto.setCantidadConteo(conteo.getCantidadContada());
        concepto.setCantidadTeorica(producto.getExistencia());
        concepto.setIdUnidadMedida(producto.getUnidad().getidUnidad());
        concepto.setPrecio(producto.getCostoBase());
        concepto.setIdAlmacen(almacen.get().getIdAlmacen());
        concepto.setAlmacen(almacen.get().getNombre());
        concepto.setIdProducto(producto.getIdProducto());
        concepto.setProducto(producto.getProducto());
        concepto.setUnidadadMedida(producto.getUnidad().getunidad());
        concepto.setIdUnidadMedida(producto.getUnidad().getidUnidad());
        concepto.setCodigo(producto.getCodigo());
        return concepto;
    }

    /**
     * Resets the form to a new draft count. Setting the warehouse to null does not trigger a
     * reload, because the listener ignores null, so the product list stays empty. The category is
     * not reset, so the next warehouse choice is still filtered by it.
     */
    public void clearForm(){
        setEditingIndex(-1);
        productos.clear();
        archivoImportado.set("");
        id.set(0);
        almacen.set(null);
        almacenEnabled.set(true);
        comentario.set("");
        fecha.set(LocalDate.now());
        estatus.set(EstatusDocumentoAdmin.BORRADOR);
    }

    /**
     * Restores the search defaults (this week's Monday to today, no product, no statuses) and
     * empties the results. The date-filter switch is left as it is.
     */
    public void clearSearch() {
        finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal.set(LocalDate.now());
        fproducto.set(null);
        festatusesSelected.clear();
        searchResult.clear();
    }

    @Override
    public ConteoTO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(ConteoTO vo) {

    }

    /**
     * Looks up the full count by id, since the given object may be a search row without its lines.
     */
    public ConteoTO findEntidad(ConteoTO conteoTO) {
        return compraService.findConteo(conteoTO.getIdConteo());
    }

    @Override
    public void editEntidad(ConteoTO to) {
        // The id is set before the warehouse so that the product reload triggered below asks the
        // service for this count's products.
        ConteoTO completo = findEntidad(to);
        id.set(completo.getIdConteo());
        if(completo.getPartidas() != null &&  completo.getPartidas().size() > 0 ) {
            // Clearing the warehouse first ensures the listener fires even when the count's
            // warehouse is already selected, since setting the same object again would not be seen
            // as a change. The warehouse is taken from the first line's warehouse id, so a count
            // without lines keeps the current warehouse and only gets a warning.
            almacen.set(null);
            almacen.set(almacenes.stream().filter(x -> completo.getPartidas().get(0).getIdAlmacen().equals(x.getIdAlmacen())).findFirst().orElse(null));
        } else {
            NotificationHelper.showWarningNotif("Conteo de inventario", "El conteo no tiene partidas todavia empieza por seleccionar un almacen", null);
        }

        comentario.set(completo.getComentarios());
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

    public ObservableList<ProductoConteo> getProductos() {
        return productos;
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    public Validator getAlmacenValidator() {
        return almacenValidator;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    public DelegateCommand getImportCommand() {
        return importCommand;
    }

    public String getArchivoImportado() {
        return archivoImportado.get();
    }

    public StringProperty archivoImportadoProperty() {
        return archivoImportado;
    }

    public void setArchivoImportado(String archivoImportado) {
        this.archivoImportado.set(archivoImportado);
    }

    public String getComentario() {
        return comentario.get();
    }

    public StringProperty comentarioProperty() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario.set(comentario);
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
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

    public boolean isUsarFiltroFechas() {
        return usarFiltroFechas.get();
    }

    public BooleanProperty usarFiltroFechasProperty() {
        return usarFiltroFechas;
    }

    public void setUsarFiltroFechas(boolean usarFiltroFechas) {
        this.usarFiltroFechas.set(usarFiltroFechas);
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

    public ObservableList<EstatusDocumentoAdmin> getFestatusesSelected() {
        return festatusesSelected;
    }

    public ObservableList<EstatusDocumentoAdmin> getFestatuses() {
        return festatuses;
    }

    public ObservableList<ProductoInventarioVO> getFproductos() {
        return fproductos;
    }

    public boolean isAlmacenEnabled() {
        return almacenEnabled.get();
    }

    public BooleanProperty almacenEnabledProperty() {
        return almacenEnabled;
    }

    public void setAlmacenEnabled(boolean almacenEnabled) {
        this.almacenEnabled.set(almacenEnabled);
    }

    /**
     * Fetches the full count again by id and sends it for posting. Success is judged by isSuccess
     * here, not by the result code the save command checks. The notification is queued for the FX
     * thread.
     */
    public void afectarConteo(ConteoTO conteoTO) {
        ResultadoWS rw = compraService.afectarConteo(compraService.findConteo(conteoTO.getIdConteo()));
        if(rw.isSuccess()) {
            Platform.runLater(()-> NotificationHelper.showConformationNotif("Conteo de inventario", "El conteo fue afectado exitosamente", null));
        } else {
            Platform.runLater(()-> NotificationHelper.showErrorNotif("Conteo de inventario", "Hubo un error al afectar el conteo de inventario", null));
        }
    }

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }
}
