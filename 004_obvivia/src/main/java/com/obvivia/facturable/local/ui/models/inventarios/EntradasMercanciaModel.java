/*
 * Backs a JavaFX form for capturing goods entries into a warehouse and for searching, cancelling,
 * printing and emailing saved ones. initialize() must run first: it loads the support lists from
 * the services, builds the validators, wires listeners that keep products, price and date filters
 * in step, and creates the save and search commands. Line items collect in partidas through
 * agregaPartida or agregaPartidaRapida, and recalculaSumatorias keeps a single totals row in
 * sumResult. getEntidad builds a fresh transfer object from the form properties, while setEntidad
 * copies a loaded entry back into them. The save and search commands run their service calls in
 * the background and push UI changes through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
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

public class EntradasMercanciaModel extends SimpleFormModel<EntradaMercanciasTO> {
    /**
     * Services are looked up from BeanUtil when the model is constructed, so the bean context must
     * already be available at that point.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);

    /**
     * Forma de la entrada
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    /**
     * Id 0 marks an entry that has not been stored yet; getEntidad sends 0 in that case and the
     * save command then takes the new id from the service result.
     */
    private final StringProperty folio = new SimpleStringProperty("0");
    private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
    private final StringProperty comentario = new SimpleStringProperty();
    /**
     * Quantity and price for the line being captured start at zero, so both quantity and price
     * checks in addValidator fail until the user enters positive values.
     */
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();
    /**
     * A new entry starts as BORRADOR; the save command uses this status to decide whether to only
     * notify or also fetch, print and offer the PDF.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatusEntrada = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    /**
     * Only checked after a successful save of a non-draft entry, to send the generated PDF to the
     * printer.
     */
    private final BooleanProperty imprimir = new SimpleBooleanProperty(false);

    /**
     * Lista de Partidas
     */
    private final ObservableList<EntradaMercanciasPartidaTO> partidas = FXCollections.observableArrayList();

    /**
     * listas de apoyo
     */
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
    /**
     * Holds the products offered for capture; the supplier listener replaces its contents with
     * products filtered by the chosen supplier.
     */
    private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
    private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();


    /**
     * validadores principales del formulario
     */
    private Validator almacenValidator;
    private Validator referenciaValidator;

    /**
     * validadores secundarios del formulario
     */
    private Validator cantidadValidator;
    private Validator precioValidator;
    /**
     * Groups the checks that must pass before a line is added, while formValidator holds the
     * checks for saving the whole entry; almacenValidator belongs to both.
     */
    private CompositeValidator addValidator = new CompositeValidator();

    /**
     * filtros de busqueda
     */
    private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
    /**
     * Default start is the Monday of the current week, for example three days back when today is
     * Thursday and today itself when it is Monday.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<AlmacenTO> falmacen = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
    private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();

    /**
     * sumatorias de la entrada
     */
    private final ObservableList<SumRow> sumResult = FXCollections.observableArrayList();


    /**
     * inicializa la forma
     */
    public void initialize(){
        //inicializamos las listas
        estatus.addAll(EstatusDocumentoAdmin.getEstatusBasicos());
        // Fills the support lists; each call hits a service once, so initialize should run only
        // once per model or the lists will hold duplicates.
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        usuarios.addAll(catalogosService.getUsuariosTodos().values());
        productos.addAll(almacenesService.getProductosEntradas(new FiltroBusquedaProductoVO()));
        proveedores.addAll(compraService.getProveedoresTodosActivos());

        //inicializamos las variables de la forma
        if(SessionHelper.getSucursal().getIdAlmacen() !=null ){
            // Preselects the warehouse whose id matches the session branch's warehouse; if none of
            // the permitted warehouses matches, almacen stays null and almacenValidator reports
            // it.
            almacen.set(almacenes.stream().filter(x-> x.getIdAlmacen() == SessionHelper.getSucursal().getIdAlmacen().intValue()).findFirst().orElse(null));
        }


        //inicializamos los validadores de la forma
        almacenValidator = ValidationUtils.createNotNullValidator(almacen, "Debe seleccionar el almacen");
        // The reference only needs to be non-null here, so an empty string set by clearForm is a
        // separate case from the initial null.
        referenciaValidator = ValidationUtils.createNotNullValidator(comentario, "Debe añadir una referencia");
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad,"La cantidad debe ser mayor que 0");
        precioValidator = ValidationUtils.createMayorCeroValidator(precio, "El costo debe ser mayor que 0");

        //los añadimos a los validadores
        formValidator.addValidators(almacenValidator, referenciaValidator);
        addValidator.addValidators(almacenValidator, cantidadValidator, precioValidator);
        // Seeds one zero totals row (line count, quantity, cost) so the totals table shows a row
        // before any line is added.
        sumResult.add(new SumRow("Totales", new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO }));

        // Turning the date filter on resets the range to Monday of this week through today;
        // turning it off nulls both dates so the search skips the date condition.
        usarFiltroFechas.addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue!=oldValue){
                if(newValue){
                    finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
                    ffinal.set(LocalDate.now());
                }else {
                    finicial.set(null);
                    ffinal.set(null);
                }
            }
        });

        // Choosing a supplier clears the selected product and reloads the product list filtered by
        // that supplier id; setting the supplier to null leaves the last filtered list in place.
        proveedor.addListener((observable, oldValue, newValue) -> {
            if(newValue == null || newValue==oldValue) {
                return;
            }
            productos.clear();
            producto.set(null);
            FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
            filtro.setIdProvedor(newValue.getIdProveedor());
            productos.addAll(almacenesService.getProductosEntradas(filtro));
        });

        // Picking a product copies its cost into precio as the default unit price; clearing the
        // product leaves the last price untouched.
        producto.addListener((observable, oldValue, newValue) -> {
            if(newValue == null || newValue==oldValue) {
                return;
            }
            precio.set(newValue.getCosto());
        });

        //iniciamos los comandos de la forma
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The entry is saved only when at least one line has a quantity above zero; lines
                // with zero or negative quantity alone lead to the "no lines" error.
                if(partidas.stream().filter(ep -> ep.getCantidad().doubleValue() > 0).count() >0L) {
                    EntradaMercanciasTO to = getEntidad();
                    ResultadoWS rw = almacenesService.altaEntradaMercancia(to);
                    if(rw.isSuccess()){
                        // The form is cleared on the UI thread after the entity was already built
                        // into to, so the values used below are not affected.
                        Platform.runLater(()->clearForm());
                        if(to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)){
                            Platform.runLater(()-> NotificationHelper.showConformationNotif("Entrada de Mercancía", "La entrada fue guardada exitosamente", null));
                        }else {
                            // An existing entry keeps its own id; for a new one (id 0) the id
                            // comes from the value returned by altaEntradaMercancia, e.g. 0
                            // becomes the stored id such as 57.
                            int id = to.getIdEntrada();
                            if(id==0){
                                id = rw.getValor();
                            }
                            ResultadoWS rpdf = almacenesService.getEntradaPdf(id);
                            // getEntidaPdf returns the stored file path in its message, which is
                            // turned into a full-path storage request used both for printing and
                            // for the open-file handler.
                            StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
                            // Printing errors are only printed to the stack trace, so the success
                            // notification with the open link is still shown.
                            if(imprimir.get()) {
                                try {
                                    PrintHelper.printPdf(sr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Platform.runLater(()-> NotificationHelper.showConformationNotif("Entrada de Mercancía", "La entrada fue generada.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
                        }

                    }else{
                        // On a failed save the service message is shown and the form is kept, so
                        // the user can correct and retry.
                        Platform.runLater(()-> NotificationHelper.showErrorNotif("Entrada de Mercancía", rw.getMensaje(), null));
                    }
                }else {
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Entrada de Mercancía", "La Entrada no tiene partidas.", null));
                }
            }
        }, true);

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroEntradaMercanciasVO filtro = new FiltroEntradaMercanciasVO();

                //aplicamos el filtro de fechas ?
                if(usarFiltroFechas.get() && finicial.get()!=null && ffinal.get() != null){
                    // Dates become an inclusive day range, from the start day at 00:00:00 to the
                    // end day at 23:59:59.
                    filtro.setFechaInicial(finicial.get().atStartOfDay());
                    filtro.setFechaFinal(ffinal.get().atTime(23,59,59));
                }

                //aplicamos el filtro del almacen ?
                if(falmacen.get()!=null){
                    filtro.setIdAlmacen(falmacen.get().getIdAlmacen());
                }

                //aplicamos el filtro de producto ?
                if(fproducto.get() != null){
                    filtro.setIdProducto(fproducto.get().getIdProducto());
                }

                //aplicamos el filtro de estatus ?
                if(estatusFiltro.size()>0){
                    // Selected statuses are sent as their numeric ids; with no status selected the
                    // filter carries no status list at all.
                    filtro.setEstatus(new ArrayList<>());
                    Collections.addAll(filtro.getEstatus(), estatusFiltro.stream().mapToInt(EstatusDocumentoAdmin::getId).boxed().toArray(Integer[]::new));
                }

                //realizamos la busqueda
                final List<EntradaMercanciasTO> resultados = almacenesService.searchEntradas(filtro);
                // Results replace the current list on the UI thread in one clear-and-add step.
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(resultados);
                });
            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        }, true);

        // Starts the form from an empty transfer object, which through setEntidad resets id to 0
        // and clears partidas.
        setEntidad(new EntradaMercanciasTO());
    }

    /**
     * limpia el formulario para una nueva entrada
     */
    public void clearForm(){
        // Leaves edit mode by resetting the editing index to -1 before the form fields are reset.
        setEditingIndex(-1);
        setEntidad(new EntradaMercanciasTO());
        folio.set("0");
        proveedor.set(null);
        producto.set(null);
        cantidad.set(BigDecimal.ZERO);
        precio.set(BigDecimal.ZERO);
        comentario.set("");
        partidas.clear();
        estatusEntrada.set(EstatusDocumentoAdmin.BORRADOR);
        // The totals row is rebuilt as zeros rather than recalculated, since partidas was just
        // emptied.
        sumResult.clear();
        sumResult.add(new SumRow("Totales", new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO }));
    }

    /**
     * Reruns the search with the current filters, used after a cancellation to show the updated
     * status.
     */
    private void refreshSearch(){
        searchCommand.execute();
    }

    /**
     * limpia los filtros de busqueda
     * */
    public void clearSearch(){
        falmacen.set(null);
        fproducto.set(null);
        // This reset uses the first day of the current month as start date, while the listener and
        // the field default use the Monday of the current week.
        finicial.set(LocalDate.now().withDayOfMonth(1));
        ffinal.set(LocalDate.now());
        estatusFiltro.clear();
        usarFiltroFechas.set(true);
        searchResult.clear();
    }

    /**
     * Builds a new EntradaMercanciasTO from the form properties on every call and stores it in the
     * inherited entidad field, so any earlier object is replaced. Date is stamped with the current
     * time, the reason and entry type are fixed, and warehouse and supplier travel inside each
     * line rather than on the header.
     */
    @Override
    public EntradaMercanciasTO getEntidad() {
        entidad = new EntradaMercanciasTO();
        entidad.setEstatus(estatusEntrada.get());
        if(id.get() >0 ){
            entidad.setIdEntrada(id.get());
        }else {
            entidad.setIdEntrada(0);
        }
        // A null or blank folio is sent as "0", e.g. "  " becomes "0".
        entidad.setFolio(folio.get()==null || folio.get().trim().length()<=0 ? "0" : folio.get());
        entidad.setFecha(LocalDateTime.now());
        entidad.setMotivo("Entrada de mercancía");
        entidad.setTipoEntrada(TipoEntrada.CAPTURA_MANUAL);
        entidad.setReferencia(comentario.get());
        // Copies the line list into a plain ArrayList so the object does not hold the observable
        // list; the line objects themselves are shared.
        ArrayList<EntradaMercanciasPartidaTO> tos = new ArrayList<>(partidas);
        entidad.setPartidas(tos);
        return entidad;
    }

    /**
     * Loads an entry into the form: a null or non-positive id becomes 0, a null status leaves the
     * current status in place, and the lines replace partidas. Warehouse, supplier and sumResult
     * are not touched here.
     */
    @Override
    public void setEntidad(EntradaMercanciasTO entidad) {
        //id
        if(entidad.getIdEntrada()!=null && entidad.getIdEntrada() >0 ){
            this.id.set(entidad.getIdEntrada());
        }else {
            this.id.set(0);
        }

        // Folio and reference are copied as they are, including null values.
        this.folio.set(entidad.getFolio());
        this.comentario.set(entidad.getReferencia());
        if(entidad.getEstatus()!=null){
            this.estatusEntrada.set(entidad.getEstatus());
        }

        this.partidas.clear();
        if(entidad.getPartidas()!=null){
            this.partidas.addAll(entidad.getPartidas());
        }
    }

    @Override
    public void editEntidad(EntradaMercanciasTO busquedaVo) {
        // Reloads the full entry from the service by its id before showing it, rather than using
        // the passed object's fields.
        setEntidad(findEntidad(busquedaVo));
    }

    public EntradaMercanciasTO findEntidad(EntradaMercanciasTO busquedaVO){
        return almacenesService.findEntrada(busquedaVO.getIdEntrada());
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

    public BigDecimal getCantidad() {
        return cantidad.get();
    }

    public ObjectProperty<BigDecimal> cantidadProperty() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad.set(cantidad);
    }

    public BigDecimal getPrecio() {
        return precio.get();
    }

    public ObjectProperty<BigDecimal> precioProperty() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio.set(precio);
    }

    public ObservableList<EntradaMercanciasPartidaTO> getPartidas() {
        return partidas;
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    public Validator getAlmacenValidator() {
        return almacenValidator;
    }

    public Validator getReferenciaValidator() {
        return referenciaValidator;
    }

    public Validator getCantidadValidator() {
        return cantidadValidator;
    }

    public Validator getPrecioValidator() {
        return precioValidator;
    }

    public CompositeValidator getAddValidator() {
        return addValidator;
    }

    public AlmacenTO getFalmacen() {
        return falmacen.get();
    }

    public ObjectProperty<AlmacenTO> falmacenProperty() {
        return falmacen;
    }

    public void setFalmacen(AlmacenTO falmacen) {
        this.falmacen.set(falmacen);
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

    public ProductoInventarioVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoInventarioVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoInventarioVO producto) {
        this.producto.set(producto);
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

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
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

    public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
        return estatusFiltro;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatus() {
        return estatus;
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public EstatusDocumentoAdmin getEstatusEntrada() {
        return estatusEntrada.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusEntradaProperty() {
        return estatusEntrada;
    }

    public void setEstatusEntrada(EstatusDocumentoAdmin estatusEntrada) {
        this.estatusEntrada.set(estatusEntrada);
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
     * Builds a line from the selected warehouse, product, quantity and price; warehouse, product,
     * quantity and price must all be set, which addValidator is meant to check beforehand.
     */
    public void agregaPartida(){
        EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
        entrada.setIdAlmacenEntrada(almacen.get().getIdAlmacen());
        entrada.setNombreAlmacen(almacen.get().getNombre());
        entrada.setCantidad(cantidad.get());
        entrada.setIdProducto(producto.get().getIdProducto());
        // The alternate code is preferred when present and non-empty; otherwise the product's main
        // code is shown.
        if(producto.get().getCodigoAlterno()!=null && !producto.get().getCodigoAlterno().isEmpty()){
            entrada.setCodigo(producto.get().getCodigoAlterno());
        }else {
            entrada.setCodigo(producto.get().getCodigo());
        }
        entrada.setDescripcion(producto.get().getProducto());
        entrada.setIdUnidadMedida(producto.get().getUnidad().getidUnidad());
        entrada.setUnidadMedida(producto.get().getUnidad().getunidad());
        entrada.setPrecioEntrada(precio.get());
        // Line cost is quantity times unit price, e.g. 3 units at 12.50 give 37.50.
        entrada.setCostoEntrada(cantidad.get().multiply(precio.get()));
        // Without a selected supplier the line carries supplier id 0.
        if(proveedor.get()!=null){
            entrada.setIdProveedor(proveedor.get().getIdProveedor());
        }else {
            entrada.setIdProveedor(0);
        }
        partidas.add(entrada);
        recalculaSumatorias();
    }

    /**
     * Adds a line for the given product with quantity one, its main code and its own cost,
     * bypassing the quantity and price fields; the warehouse must still be selected.
     */
    public void agregaPartidaRapida(ProductoInventarioVO vo){
        EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
        entrada.setIdAlmacenEntrada(almacen.get().getIdAlmacen());
        entrada.setNombreAlmacen(almacen.get().getNombre());
        entrada.setCantidad(BigDecimal.ONE);
        entrada.setIdProducto(vo.getIdProducto());
        entrada.setCodigo(vo.getCodigo());
        entrada.setDescripcion(vo.getProducto());
        entrada.setIdUnidadMedida(vo.getUnidad().getidUnidad());
        entrada.setUnidadMedida(vo.getUnidad().getunidad());
        // With quantity fixed at one, unit price and line cost are both the product cost, e.g.
        // 8.00 and 8.00.
        entrada.setPrecioEntrada(vo.getCosto());
        entrada.setCostoEntrada(vo.getCosto());
        if(proveedor.get()!=null){
            entrada.setIdProveedor(proveedor.get().getIdProveedor());
        }else {
            entrada.setIdProveedor(0);
        }
        partidas.add(entrada);
        recalculaSumatorias();
    }

    /**
     * Resets only the line being captured, keeping warehouse, supplier and existing lines.
     */
    public void clearProducto(){
        producto.set(null);
        cantidad.set(BigDecimal.ZERO);
        precio.set(BigDecimal.ZERO);
    }

    public ObservableList<UsuarioAdminTO> getUsuarios() {
        return usuarios;
    }

    public void cancelarEntrada(EntradaMercanciasTO to){
        ResultadoWS rw = almacenesService.cancelarEntradaMercancia(to);
        // A result code of 1 means the cancellation succeeded; then the service message is shown
        // and the search is rerun.
        if(rw.getResultado() == 1){
            NotificationHelper.showConformationNotif("Entrada de Mercancía", rw.getMensaje(), null);
            refreshSearch();
        }else{
            NotificationHelper.showErrorNotif("Entrada de Mercancía", "No se pudo cancelar la entrada", null);
        }
    }

    public void regenerarPdf(int id){
        // The PDF is first rebuilt on the service side (result code 1 on success), then its path
        // is fetched and opened from storage as a local file.
        ResultadoWS rw = almacenesService.regeneraPdfEntrada(id);
        if(rw.getResultado()==1){
            try {
                ResultadoWS rw2 = almacenesService.getEntradaPdf(id);
                if(rw2.isSuccess()){
                    // The file is opened only when the path lookup succeeds; a failed lookup shows
                    // nothing.
                    FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES, rw2.getMensaje())));
                }
            } catch (StorageException e1) {
                NotificationHelper.showErrorNotif("Entrada de Mercancía", "No se pudo abrir el pdf", null);
            }
        }else {
            NotificationHelper.showErrorNotif("Entrada de Mercancía", "No se pudo regenerar el pdf", null);
        }
    }

    /**
     * Opens the stored PDF of a saved entry; if reading it from storage fails, it falls back to
     * regenerating and opening it through regenerarPdf.
     */
    public void abrirPdf(EntradaMercanciasTO to){
        try {
            ResultadoWS rw = almacenesService.getEntradaPdf(to.getIdEntrada());
            if (rw.isSuccess()) {
                FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje())));
            }
        } catch (StorageException e) {
            regenerarPdf(to.getIdEntrada());
        }
    }

    public void enviaEmail(EntradaMercanciasTO to, List<String> emails){
        // Sends the entry PDF to the given addresses; only success produces a notification, shown
        // on the UI thread.
        ResultadoWS rw = almacenesService.enviaEntradaEmail(emails, to.getIdEntrada());
        if(rw.isSuccess()){
            Platform.runLater(()-> NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null));
        }
    }

    public List<String> getEmails(int entradaId){
        // Takes the addresses the sales service returns for this id and appends the company's own
        // email from the session.
        List<String> emails = ventasService.getEmailCliente(entradaId);
        emails.add(SessionHelper.getEmpresa().getEmail());
        return emails;
    }

    public ObservableList<SumRow> getSumResult() {
        return sumResult;
    }

    /**
     * Rebuilds the single totals row from all lines: count of lines, summed quantity and summed
     * line cost. Each line needs non-null quantity and cost.
     */
    public void recalculaSumatorias(){
        sumResult.clear();
        SumRow row = new SumRow("Totales", new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
        for (EntradaMercanciasPartidaTO p : partidas) {
            // For lines of 3 units costing 37.50 and 1 unit costing 8.00, the row ends as 2 lines,
            // 4 units and 45.50.
            row.getSums()[0] = row.getSums()[0].add(BigDecimal.ONE);
            row.getSums()[1] = row.getSums()[1].add(p.getCantidad());
            row.getSums()[2] = row.getSums()[2].add(p.getCostoEntrada());
        }
        sumResult.add(row);
    }
}
