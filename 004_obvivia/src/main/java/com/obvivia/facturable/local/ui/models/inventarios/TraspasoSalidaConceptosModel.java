/*
 * Backs the form for one line of a warehouse transfer-out request, holding product, category,
 * source and destination warehouse, quantity, price and description as JavaFX properties that a
 * view can bind to. initialize must run first: it loads the product and warehouse lists, creates
 * the validators and the save command, and attaches the listeners. Changing the category or source
 * warehouse reloads the product list through actualizarListaProductos, and picking a product
 * copies its cost and text into the price and description. setEntidad fills the properties from a
 * SolicitudTraspasoPartidaTO, and getEntidad builds a new one from them.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Objects;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TraspasoSalidaConceptosModel implements PaneModel<SolicitudTraspasoPartidaTO> {

    /**
     * Both services are fetched from BeanUtil when the model is constructed. The warehouse service
     * supplies the permitted warehouses and the products offered for transfer.
     */
    private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    // Propiedades principales
    private final IntegerProperty idPartida = new SimpleIntegerProperty();
    /**
     * A new non-null category clears the selected product and reloads the product list, through
     * the listener added in initialize.
     */
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<AlmacenTO> almacenEntrada = new SimpleObjectProperty<>();
    /**
     * The source warehouse's id filters the product list, and changing it reloads that list.
     */
    private final ObjectProperty<AlmacenTO> almacenSalida = new SimpleObjectProperty<>();
    /**
     * cantidad and precio are each checked by a greater-than-zero validator, and precio is
     * overwritten with the product's cost whenever a product is chosen.
     */
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    private final StringProperty descripcion = new SimpleStringProperty();
    
    // Listas de datos
    private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();    
    /**
     * Filled once in initialize. setEntidad resolves warehouse ids only against this list, so an
     * id not in it leaves the warehouse null.
     */
    private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();

    // Comandos
    private Command saveCommand;

    // Validadores
    private Validator cantidadValidator;
    /**
     * The three validators are null until initialize runs, and formValidator combines them.
     */
    private Validator productoValidator;
    private Validator precioValidator;
    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * The product list is loaded before any listener exists, with no category or warehouse filter,
     * because both are still null at this point.
     */
    public void initialize() {        
        actualizarListaProductos();        
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        
        // Configurar validadores
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
        precioValidator   = ValidationUtils.createMayorCeroValidator(precio, "El precio debe ser mayor a cero");
        
        formValidator.addValidators(cantidadValidator, productoValidator, precioValidator);         
        
        // Listeners para actualización de valores
        categoria.addListener((observable, oldValue, newValue) -> {
            // A null new value is ignored, so clearing the category, as clearForm does, neither
            // resets the product nor reloads the list. The check compares references.
            if (newValue != null && oldValue != newValue) {
                // The product is cleared before the reload, because the old selection may not
                // belong to the new category.
                producto.set(null);
                actualizarListaProductos();
            }            
        });   
        
        // Unlike a category change, a new source warehouse reloads the list but keeps the selected
        // product.
        almacenSalida.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                actualizarListaProductos();
            }            
        });  
        
        // Choosing a product overwrites any typed price and description with its cost and
        // getProducto text. Clearing the product leaves both values as they were.
        producto.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                precio.set(newValue.getCosto());
                descripcion.set(newValue.getProducto());
            }
        });
        
        // Comando de guardar
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
            }
        });
    }

    @Override
    public SolicitudTraspasoPartidaTO getEntidad() {
        // A new object is built on each call, so edits to the returned one do not reach the form.
        SolicitudTraspasoPartidaTO concepto = new SolicitudTraspasoPartidaTO();
        concepto.setIdPartida(idPartida.get());
        concepto.setCantidad(cantidad.get());
        // The pending quantity starts equal to the full quantity.
        concepto.setCantidadPendiente(cantidad.get());
        
        // Product, price and cost fields are filled only when a product is selected. Otherwise
        // they are left unset on the new object.
        if (producto.get() != null) {
            concepto.setIdProducto(producto.get().getIdProducto());
            concepto.setCodigo(producto.get().getCodigo());
            concepto.setDescripcion(producto.get().getDescripcion());
            concepto.setIdUnidadMedida(producto.get().getUnidad().getidUnidad());
            // The price comes from the selected product's cost, not from the precio property.
            concepto.setPrecio(producto.get().getCosto());
            // The line leaves and enters at this price, as the stock update and the lines table read it.
            concepto.setPrecioEntrada(concepto.getPrecio());
            concepto.setPrecioSalida(concepto.getPrecio());
            // The cost is the quantity times the entry price. For example, 3 × 12.50 gives 37.50,
            // and the same value is copied to the exit cost.
            concepto.setCosto(concepto.getCantidad().multiply(concepto.getPrecioEntrada()));
            concepto.setCostoSalida(concepto.getCosto());
        }             
        
        concepto.setIdAlmacenEntrada(almacenEntrada.get().getIdAlmacen());
        concepto.setIdAlmacenSalida(almacenSalida.get().getIdAlmacen());
        
        // This replaces the product description set above with the form's description text, which
        // the product listener pre-fills from getProducto.
        concepto.setDescripcion(descripcion.get());
        return concepto;
    }

    @Override
    public void setEntidad(SolicitudTraspasoPartidaTO entidad) {
        // The form is reset first, so no value from the previously loaded line carries over.
        // Because clearForm nulls the category and source warehouse, a reload made here runs
        // unfiltered.
        clearForm();
        
        idPartida.set(entidad.getIdPartida());
        
        // A product missing from the loaded list is looked up again in the list reloaded without
        // category or warehouse filters; if it is still not there, productoVO is null and the
        // category stays empty.
        if (entidad.getIdProducto() > 0) {
            // A product is matched on both its id and its code.
            if (productos.stream().noneMatch(c -> c.getIdProducto() == entidad.getIdProducto() && c.getCodigo().equals(entidad.getCodigo())))
                actualizarListaProductos();
            // Establecer la categoría primero
            ProductoInventarioVO productoVO = productos.stream()
                .filter(c -> c.getIdProducto() == entidad.getIdProducto() && c.getCodigo().equals(entidad.getCodigo())) 
                .findFirst().orElse(null);
            
            // The category is set before the product because its listener nulls the product and
            // reloads the list. The found productoVO reference is kept across that reload and
            // assigned afterwards.
            if (productoVO != null)
                categoria.set(CacheProductos.INSTANCE.getCategorias().stream()
                    .filter(c -> Objects.equals(c.getidTipoProducto(), productoVO.getTipoProducto().getidTipoProducto()))
                    .findFirst()
                    .orElse(null));    
            
            // Establecer el producto
            producto.set(productoVO);            
        }        
        
        // Setting the quantity here does not trigger any listener.
        cantidad.set(entidad.getCantidad());
        
        // An empty or null stored description keeps the text the product listener just copied from
        // the product.
        if (entidad.getDescripcion() != null && entidad.getDescripcion().length() > 0)
            descripcion.set(entidad.getDescripcion());
        
        // The stored price is restored only when the quantity is positive. Otherwise precio keeps
        // the product's cost, or zero if no product was found.
        if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0)
            precio.set(entidad.getPrecio()); 
        
        // Setting the source warehouse below triggers a product-list reload filtered by category
        // and warehouse, but the selected product stays.
        if (entidad.getIdAlmacenEntrada() != null && entidad.getIdAlmacenEntrada() > 0) 
            almacenEntrada.set(almacenes.stream()
                .filter(c -> entidad.getIdAlmacenEntrada().equals(c.getIdAlmacen()))
                .findFirst()
                .orElse(null));
        
        if (entidad.getIdAlmacenSalida() != null && entidad.getIdAlmacenSalida() > 0) 
            almacenSalida.set(almacenes.stream()
                .filter(c -> entidad.getIdAlmacenSalida().equals(c.getIdAlmacen()))
                .findFirst()
                .orElse(null));
        
    }
    
    /**
     * The category is set to null, which its listener ignores, so clearing does not reload the
     * product list.
     */
    public void clearForm() {
        idPartida.set(0);
        producto.set(null);
        categoria.set(null);
        cantidad.set(BigDecimal.ZERO);
        almacenEntrada.set(null);
        almacenEntrada.set(null);
        almacenSalida.set(null);
        descripcion.set("");
        precio.set(BigDecimal.ZERO);
    }        
    
    /**
     * Replaces the whole list from getProductosTraspaso. The filter carries the category id and
     * source warehouse id only when each is set, and both purchase and inventory flags are always
     * true.
     */
    private void actualizarListaProductos() {
        productos.clear();
        
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        if (categoria.get() != null)
            search.setIdTipoProducto(categoria.get().getidTipoProducto());        
        
        if (almacenSalida.get() != null)
            search.setIdAlmacen(almacenSalida.get().getIdAlmacen());
        
        search.setParaCompra(true);
        search.setParaInventario(true);
        
        productos.addAll(almacenesService.getProductosTraspaso(search));        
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
    
    public AlmacenTO getAlmacenEntrada() {
        return almacenEntrada.get();
    }
    
    public ObjectProperty<AlmacenTO> almacenEntradaProperty() {
        return almacenEntrada;
    }
    
    public void setAlmacenEntrada(AlmacenTO almacen) {
        this.almacenEntrada.set(almacen);
    }        
    
    public AlmacenTO getAlmacenSalida() {
        return almacenSalida.get();
    }
    
    public ObjectProperty<AlmacenTO> almacenSalidaProperty() {
        return almacenSalida;
    }
    
    public void setAlmacenSalida(AlmacenTO almacen) {
        this.almacenSalida.set(almacen);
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
    
    public ProductoInventarioVO getProducto() {
        return producto.get();
    }
    
    public ObjectProperty<ProductoInventarioVO> productoProperty() {
        return producto;
    }
    
    public void setProducto(ProductoInventarioVO producto) {
        this.producto.set(producto);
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
    
    public String getDescripcion() {
        return descripcion.get();
    }
    
    public StringProperty descripcionProperty() {
        return descripcion;
    }
    
    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }
    
    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Reports the combined status of the quantity, product and price validators.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }    
    
    public Validator getCantidadValidator() {
        return cantidadValidator;
    }
    
    public Validator getProductoValidator() {
        return productoValidator;
    }    

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    /**
     * This is the live list, so a view bound to it sees each clear and refill done by
     * actualizarListaProductos.
     */
    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }
    
    /**
     * Busy mirrors the save command's running state, so this must not be called before initialize
     * creates saveCommand.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public Validator getPrecioValidator() {
        return precioValidator;
    }
    
}
