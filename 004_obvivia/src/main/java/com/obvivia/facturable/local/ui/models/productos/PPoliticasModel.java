/*
 * Edits the pricing policies of one owner, given as an id plus an assignment type, and lists the
 * clients, products, categories and suppliers that its assignments point at. initialize loads the
 * active policies, clients and suppliers from the services and builds the validators and the
 * command. setEntidad must come after initialize, because it matches assignments against those
 * loaded lists. Policies reach lista in two ways: by picking an existing policy, which a listener
 * moves into lista, or through agregarPolitica, which builds one from the form fields once
 * addValidator passes. getEntidad returns the owner data together with the asignaciones list.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.domain.ventas.PoliticaMO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Month;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PPoliticasModel implements PaneModel<PoliticaMO> {
    /**
     * Each service is resolved through BeanUtil in a field initializer, so the lookups happen when
     * the model is constructed, before initialize uses three of them.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    /**
     * Only clearForm sets this, to 0. agregarPolitica copies it into the new policy only when it
     * is positive, so a 0 leaves the policy id unset.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    /**
     * Holds a pick of an existing policy only briefly: the listener in initialize moves each
     * non-null value into lista and resets this property to null.
     */
    private final ObjectProperty<PoliticaTO> politicaExistente = new SimpleObjectProperty<>();
    private final StringProperty nombre = new SimpleStringProperty();
    private final ObjectProperty<TipoPoliticaPrecio> tipoPolitica = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoDisparadorPolitica> tipoDisparador = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> vigencia = new SimpleObjectProperty<>();
    /**
     * disparador and valor start at zero, but clearForm sets them to null, so after the first
     * clear they are empty rather than zero.
     */
    private final ObjectProperty<BigDecimal> disparador = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> valor = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<ProductoBase> producto = new SimpleObjectProperty<>();
    /**
     * Policies shown for the owner. setEntidad fills it from matching active policies, and picks
     * of politicaExistente and calls to agregarPolitica add to it.
     */
    private final ObservableList<PoliticaTO> lista = FXCollections.observableArrayList();
    /**
     * Raw assignments of the loaded owner. setEntidad replaces its contents and getEntidad returns
     * it; nothing in this class copies the policies added to lista into it.
     */
    private final ObservableList<PoliticaGrupoAsignacionTO> asignaciones = FXCollections.observableArrayList();

    /**
     * Owner id and assignment type, copied in by setEntidad and back out by getEntidad.
     */
    private final IntegerProperty ownerId = new SimpleIntegerProperty(0);
    private final ObjectProperty<TipoAsignacionPolitica> tipoOwner = new SimpleObjectProperty<>();
    private final ObservableList<PoliticaTO> politicasExistentes = FXCollections.observableArrayList();
    private final ObservableList<TipoPoliticaPrecio> tiposPoliticas = FXCollections.observableArrayList();
    private final ObservableList<TipoDisparadorPolitica> disparadores = FXCollections.observableArrayList();
    private final BooleanProperty productoDisabled = new SimpleBooleanProperty(true);
    /**
     * Starts true. setEntidad keeps it true only for product and product-type owners.
     */
    private final BooleanProperty modoDestino = new SimpleBooleanProperty(true);

    private final ObservableList<ClienteBase> clienteSelected = FXCollections.observableArrayList();
    /**
     * clientes and proveedores are full catalogues loaded in initialize. setEntidad looks up
     * assignment targets in them and copies each match into the corresponding grid list.
     */
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    /**
     * The grid lists hold only the entities referenced by the current owner's assignments, each at
     * most once.
     */
    private final ObservableList<ClienteBase> clientesGrid = FXCollections.observableArrayList();

    private final ObservableList<ProductoBase> productosSelected = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productosrid = FXCollections.observableArrayList();

    private final ObservableList<TipoProductoTO> categoriasSelected = FXCollections.observableArrayList();
    private final ObservableList<TipoProductoTO> categoriasGrid = FXCollections.observableArrayList();

    private final ObservableList<ProveedorVO> provsSelected = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> provsGrid = FXCollections.observableArrayList();
    private Command saveCommand;
    private Validator politicasValidator;
    private IntegerBinding selected;
    private Validator polValidator;
    private Validator tipoValidator;
    private Validator disparadorValidator;
    private Validator valorValidator;

    private final CompositeValidator formValidator = new CompositeValidator();
    /**
     * Groups the four field validators that agregarPolitica checks. formValidator receives none of
     * them in this class.
     */
    private final CompositeValidator addValidator = new CompositeValidator();

    public void initialize() {
        // These lists are appended to without being cleared, so each further call to initialize
        // adds the catalogues again.
        politicasExistentes.addAll(catalogosService.getPoliticasActivas());
        tiposPoliticas.addAll(TipoPoliticaPrecio.values());
        disparadores.addAll(TipoDisparadorPolitica.values());
        clientes.addAll(facturacionService.getClientesFacturacion());
        proveedores.addAll(compraService.getProveedoresTodosActivos());

        // Al elegir una politica existente se agrega a la lista y se limpia la seleccion
        this.politicaExistente.addListener((observable, oldValue, newValue) -> {
            // The null check skips the second notification caused by the reset below. There is no
            // contains check here, so picking the same policy twice lists it twice.
            if (newValue != null && oldValue != newValue) {
                this.lista.add(newValue);
                // The reset lets the same policy be picked again, since a property notifies only
                // when its value changes.
                this.politicaExistente.set(null);
            }
        });

        // selected follows the number of policies in lista as they are added or removed.
        selected = Bindings.size(lista);

        // Each validator watches its own property. By their messages, the four rules ask for a
        // policy type, a trigger type, a trigger of zero or more, and a value above zero.
        polValidator = ValidationUtils.createNotNullValidator(tipoPolitica, "La politica a aplicar es requerida");
        tipoValidator = ValidationUtils.createNotNullValidator(tipoDisparador, "El tipo de disparador es requerido");
        disparadorValidator = ValidationUtils.createMayorIgualCeroValidator(disparador, "El disparador debe ser numero positivo");
        valorValidator = ValidationUtils.createMayorCeroValidator(valor, "El valor de la politica debe ser mayor a cero");

        addValidator.addValidators(polValidator,
                tipoValidator,
                disparadorValidator,
                valorValidator);

        // The command is created only here, so before initialize runs getSaveCommand returns null
        // and busyProperty throws.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public PoliticaMO getEntidad() {
        // The owner id and type come from the properties set by setEntidad, and the asignaciones
        // list is passed to setPoliticas as is.
        PoliticaMO mo = new PoliticaMO();
        mo.setOwner(ownerId.get());
        mo.setTipo(tipoOwner.get());
        mo.setPoliticas(asignaciones);
        return mo;
    }

    @Override
    public void setEntidad(PoliticaMO entidad) {

        // entidad and its type must be non-null, since getTipo is dereferenced below.
        this.ownerId.set(entidad.getOwner());
        this.tipoOwner.set(entidad.getTipo());
        // Product-type and product owners turn destination mode on, and every other type turns it
        // off.
        this.modoDestino.set((entidad.getTipo().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO)
                        || entidad.getTipo().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO)));
        // The assignments are replaced rather than merged, so loading a second owner discards the
        // first owner's assignments.
        this.asignaciones.clear();
        this.asignaciones.addAll(entidad.getPoliticas());
        lista.clear();
        // Each assignment is matched by policy id against the active policies loaded in
        // initialize, so an assignment whose policy is not among them adds nothing. For example,
        // with assignment policy ids 5, 5 and 9 and only 5 active, lista ends with one policy.
        for(PoliticaGrupoAsignacionTO to :entidad.getPoliticas()){
            politicasExistentes.stream()
                    .filter(x -> x.getIdPolitica() == to.getIdPolitica())
                    .findFirst()
                    .ifPresent(z -> {
                        // Several assignments can share one policy, so this check keeps each
                        // policy in lista once.
                        if(!this.lista.contains(z)){
                            lista.add(z);
                        }
                    });
        }
        // The grids are cleared first, so each call shows only this owner's entries. The
        // destination type wins over the entity type. If both are null, the switch on a null enum
        // throws NullPointerException.
        clientesGrid.clear();
        productosrid.clear();
        categoriasGrid.clear();
        provsGrid.clear();
        asignaciones.forEach(rel -> {
            TipoAsignacionPolitica tipo = rel.getTipoDestino();
            if(tipo == null){
                tipo = rel.getTipoEntidad();
            }
            switch (tipo){
                case ASIGNACION_POLITICA_CLIENTE:
                    // Clients and suppliers are matched on getIdEntidad, while products and
                    // categories below are matched on getIdPadre.
                    ClienteBase c =  clientes.stream()
                            .filter(x -> x.getIdCliente() == rel.getIdEntidad())
                            .findFirst().orElse(null);
                    // An assignment whose client is not in the loaded list is skipped without
                    // notice.
                    if(c!=null && !clientesGrid.contains(c)){
                        clientesGrid.add(c);
                    }
                    break;
                case ASIGNACION_POLITICA_PRODUCTO:
                    // Products and categories come from the shared CacheProductos instance rather
                    // than from lists loaded here, and each assignment scans the full cached list.
                    ProductoBase p = CacheProductos.INSTANCE.getProductosBaseParaVenta()
                            .stream().filter(x -> x.getIdProducto() == rel.getIdPadre())
                            .findFirst().orElse(null);
                    if(p!=null && !productosrid.contains(p)){
                        productosrid.add(p);
                    }
                    break;
                case ASIGNACION_POLITICA_TIPO_PRODUCTO:
                    TipoProductoTO t = CacheProductos.INSTANCE.getCategorias()
                            .stream()
                            .filter(x -> x.getidTipoProducto().intValue() == rel.getIdPadre())
                            .findFirst().orElse(null);
                    if(t!=null && !categoriasGrid.contains(t)){
                        categoriasGrid.add(t);
                    }
                    break;
                case ASIGNACION_POLITICA_PROVEEDOR:
                    ProveedorVO r = proveedores.stream()
                            .filter(x -> x.getIdProveedor().intValue() == rel.getIdEntidad())
                            .findFirst()
                            .orElse(null);
                    if(r!=null && !provsGrid.contains(r)){
                        provsGrid.add(r);
                    }
                    break;
                // Any other assignment type adds nothing to the grids.
                default:
                    break;
            }
        });
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<TipoPoliticaPrecio> getTiposPoliticas() {
        return tiposPoliticas;
    }

    public ObservableList<TipoDisparadorPolitica> getDisparadores() {
        return disparadores;
    }

    public Validator getPolValidator() {
        return polValidator;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }

    public Validator getDisparadorValidator() {
        return disparadorValidator;
    }

    public Validator getValorValidator() {
        return valorValidator;
    }

    public TipoPoliticaPrecio getTipoPolitica() {
        return tipoPolitica.get();
    }

    public ObjectProperty<TipoPoliticaPrecio> tipoPoliticaProperty() {
        return tipoPolitica;
    }

    public void setTipoPolitica(TipoPoliticaPrecio tipoPolitica) {
        this.tipoPolitica.set(tipoPolitica);
    }

    public PoliticaTO getPoliticaExistente() {
        return politicaExistente.get();
    }

    public ObjectProperty<PoliticaTO> politicaExistenteProperty() {
        return politicaExistente;
    }

    public void setPoliticaExistente(PoliticaTO politicaExistente) {
        this.politicaExistente.set(politicaExistente);
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }

    public TipoDisparadorPolitica getTipoDisparador() {
        return tipoDisparador.get();
    }

    public ObjectProperty<TipoDisparadorPolitica> tipoDisparadorProperty() {
        return tipoDisparador;
    }

    public void setTipoDisparador(TipoDisparadorPolitica tipoDisparador) {
        this.tipoDisparador.set(tipoDisparador);
    }

    public LocalDate getVigencia() {
        return vigencia.get();
    }

    public ObjectProperty<LocalDate> vigenciaProperty() {
        return vigencia;
    }

    public void setVigencia(LocalDate vigencia) {
        this.vigencia.set(vigencia);
    }

    public BigDecimal getDisparador() {
        return disparador.get();
    }

    public ObjectProperty<BigDecimal> disparadorProperty() {
        return disparador;
    }

    public void setDisparador(BigDecimal disparador) {
        this.disparador.set(disparador);
    }

    public BigDecimal getValor() {
        return valor.get();
    }

    public ObjectProperty<BigDecimal> valorProperty() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor.set(valor);
    }

    public ObservableList<PoliticaTO> getLista() {
        return lista;
    }

    public ObservableList<PoliticaTO> getPoliticasExistentes() {
        return politicasExistentes;
    }

    public ProductoBase getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoBase> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoBase producto) {
        this.producto.set(producto);
    }

    public boolean isproductoDisabled() {
        return productoDisabled.get();
    }

    public BooleanProperty productoDisabledProperty() {
        return productoDisabled;
    }

    public void setProductoDisabled(boolean productoEditable) {
        this.productoDisabled.set(productoEditable);
    }

    /**
     * Builds a new active policy from the form fields, appends it to lista only, then clears the
     * form. If addValidator reports any failure, nothing is added and a warning is shown.
     */
    public void agregarPolitica(){
        if(addValidator.getValidationStatus().isValid()) {
            PoliticaTO pp = new PoliticaTO();
            // After clearForm, id is 0, so setIdPolitica is not called for a freshly entered
            // policy.
            if (id.get() > 0) {
                pp.setIdPolitica(id.get());
            }
            pp.setNombre(nombre.get());
            pp.setTipoPolitica(tipoPolitica.get());
            pp.setTipoDisparador(tipoDisparador.get());
            pp.setDisparador(disparador.get());
            pp.setValor(valor.get());
            // Sin vigencia indicada se usa una fecha lejana como vigencia abierta
            if (vigencia.get() != null) {
                // Setting the time to 23:59:59 keeps the policy in force through the whole chosen
                // day.
                pp.setVigencia(vigencia.get().atTime(23, 59, 59));
            } else {
                pp.setVigencia(LocalDate.of(2100, Month.DECEMBER, 31).atTime(23, 59, 59));
            }

            if(producto.get() != null){
                // The selected product's id goes into valor2. Without a product, valor2 is not
                // set.
                pp.setValor2(producto.get().getIdProducto());
            }

            pp.setActivo(true);

            this.lista.add(pp);
            // The form is cleared only after the policy is built, so the values read above are
            // kept. Clearing also empties the validated properties, so the next add has to fill
            // them again.
            clearForm();
        }else{
            // Nothing is added, and the form keeps its values for correction.
            NotificationHelper.showWarningNotif("Validaci\u00f3n", "Favor de revisar los campos marcados en rojo", null);
        }
    }

    /**
     * Resets the add form only; lista, politicaExistente and the owner data keep their values.
     * nombre becomes an empty string, while the other fields become null, including disparador and
     * valor, which started at zero.
     */
    public void clearForm(){
        this.id.set(0);
        this.nombre.set("");
        this.tipoPolitica.set(null);
        this.tipoDisparador.set(null);
        this.disparador.set(null);
        this.valor.set(null);
        this.vigencia.set(null);
        this.producto.set(null);
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports busy while saveCommand runs, and it needs initialize to have built the command
        // first.
        return saveCommand.runningProperty();
    }

    public boolean isModoDestino() {
        return modoDestino.get();
    }

    public BooleanProperty modoDestinoProperty() {
        return modoDestino;
    }

    public void setModoDestino(boolean modoDestino) {
        this.modoDestino.set(modoDestino);
    }

    public ObservableList<ClienteBase> getClienteSelected() {
        return clienteSelected;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<ClienteBase> getClientesGrid() {
        return clientesGrid;
    }

    public ObservableList<ProductoBase> getProductosSelected() {
        return productosSelected;
    }

    public ObservableList<ProductoBase> getProductosrid() {
        return productosrid;
    }

    public ObservableList<TipoProductoTO> getCategoriasSelected() {
        return categoriasSelected;
    }

    public ObservableList<TipoProductoTO> getCategoriasGrid() {
        return categoriasGrid;
    }

    public ObservableList<ProveedorVO> getProvsSelected() {
        return provsSelected;
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<ProveedorVO> getProvsGrid() {
        return provsGrid;
    }

    public ObservableList<PoliticaGrupoAsignacionTO> getAsignaciones() {
        return asignaciones;
    }
}
