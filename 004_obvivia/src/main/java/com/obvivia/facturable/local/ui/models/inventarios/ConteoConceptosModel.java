/*
 * Backs the form for one line of an inventory count. The category, product, warehouse, counted
 * quantity, recorded stock and cost are JavaFX properties that a view binds to. initialize must
 * run first: it loads the countable products and the permitted warehouses, builds the three
 * validators and wires the listeners. setEntidad looks up the product and warehouse in those
 * lists, and busyProperty reads the command created there. Choosing a category reloads the product
 * list and clears the product, and choosing a product copies its cost and stock into the form.
 * getEntidad turns the current values into a new ConteoPartidaTO.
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
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConteoConceptosModel implements PaneModel<ConteoPartidaTO> {

    private final IProductoService productoService;
    private final IAlmacenesService almacenesService;
    /**
     * Zero means the line has no id yet, so getEntidad leaves the id unset; clearForm resets it to
     * zero.
     */
    private final IntegerProperty idPartida;
    private final ObjectProperty<TipoProductoTO> categoria;
    private final ObjectProperty<ProductoInventarioVO> producto;
    private final ObjectProperty<AlmacenTO> almacen;
    private final ObjectProperty<BigDecimal> cantidad;

    /**
     * Stock the system records for the product, sent as the theoretical quantity beside the
     * counted one.
     */
    private final ObjectProperty<BigDecimal> existencia;
    /**
     * Unit cost, taken from the selected product or from a loaded line; getEntidad falls back to 1
     * when it is null or not positive.
     */
    private final ObjectProperty<BigDecimal> costo;

    /**
     * Products offered for the current category, refilled by actualizarListaProductos; setEntidad
     * can restore a product only if it is in this list.
     */
    private final ObservableList<ProductoInventarioVO> productos;
    private final ObservableList<AlmacenTO> almacenes;

    private Command saveCommand;

    private Validator cantidadValidator;
    private Validator productoValidator;
    private Validator almacenValidator;

    /**
     * Combines the quantity, product and warehouse validators once initialize adds them;
     * formValidation reports their joint status.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public ConteoConceptosModel() {
        this.productoService = BeanUtil.getBean(IProductoService.class);
        this.almacenesService = BeanUtil.getBean(IAlmacenesService.class);
        this.productos = FXCollections.observableArrayList();
        this.almacenes = FXCollections.observableArrayList();
        this.idPartida = new SimpleIntegerProperty();
        this.categoria = new SimpleObjectProperty<>();
        this.producto = new SimpleObjectProperty<>();
        this.almacen = new SimpleObjectProperty<>();
        this.cantidad = new SimpleObjectProperty<>();
        this.existencia = new SimpleObjectProperty<>();
        this.costo = new SimpleObjectProperty<>();
    }

    public void initialize() {
        // No category is selected at this point, so the first list holds every product the service
        // returns for purchase and inventory.
        actualizarListaProductos();
        almacenes.addAll(almacenesService.getAlmacenesPermitidos());

        // For the combined status to be valid, the quantity must be above zero and both a product
        // and a warehouse must be chosen.
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
        almacenValidator = ValidationUtils.createNotNullValidator(almacen, "Debe haber un almacen seleccionado");

        formValidator.addValidators(cantidadValidator, productoValidator, almacenValidator);

        // A new category resets the selected product and reloads the product list
        categoria.addListener((observable, oldValue, newValue) -> {
            // Re-selecting the same category is ignored. Any real change, clearing included, drops
            // the product and reloads the list, because the product may not belong to the new list.
            if (oldValue != newValue) {
                producto.set(null);
                actualizarListaProductos();
            }
        });
        // A new product brings its cost and current stock into the form
        producto.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                costo.set(newValue.getCosto());
                existencia.set(newValue.getCantidad());
            }
        });
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ConteoPartidaTO getEntidad() {
        ConteoPartidaTO concepto = new ConteoPartidaTO();
        if (idPartida.get() != 0)
            concepto.setIdPartida(idPartida.get());
        concepto.setCantidadConteo(cantidad.get());
        concepto.setCantidadTeorica(existencia.get());
        // The unit id defaults to 0 and is replaced below when a product is selected.
        concepto.setIdUnidadMedida(0);
        // Example: a cost of 12.50 is sent as is, while null, 0 or -3 become a price of 1.
        if (costo.get() != null && costo.get().doubleValue() > 0)
            concepto.setPrecio(costo.get());
        else
            concepto.setPrecio(BigDecimal.ONE);

        // A warehouse must be selected before this runs; the warehouse validator reports when none
        // is.
        concepto.setIdAlmacen(almacen.get().getIdAlmacen());
        concepto.setAlmacen(almacen.get().getNombre());

        if (producto.get() != null) {
            concepto.setIdProducto(producto.get().getIdProducto());
            concepto.setProducto(producto.get().getProducto());
            concepto.setUnidadadMedida(producto.get().getUnidad().getunidad());
            concepto.setIdUnidadMedida(producto.get().getUnidad().getidUnidad());
            concepto.setCodigo(producto.get().getCodigo());
        }

        return concepto;
    }

    @Override
    public void setEntidad(ConteoPartidaTO entidad) {
        // Clearing first means any value the entity lacks shows as empty or zero, not as whatever
        // an earlier line left.
        clearForm();
        if (entidad.getIdPartida() != null)
            this.idPartida.set(entidad.getIdPartida());
        if (entidad.getProducto() != null && entidad.getIdProducto() > 0) {
            // The product is matched by both id and code against the loaded list, so it is found
            // only if the current filter includes it.
            ProductoInventarioVO productoVO =  this.productos.stream()
                    .filter(c -> c.getIdProducto() == entidad.getIdProducto().intValue() && c.getCodigo().equals(entidad.getCodigo()))
                    .findFirst().orElse(null);
            // Setting the category fires its listener, which clears the product and reloads the
            // list. The product is set afterwards so that the reload does not wipe it.
            this.categoria.set( CacheProductos.INSTANCE.getCategorias().stream()
                    .filter(c -> Objects.equals(c.getidTipoProducto(), productoVO.getTipoProducto().getidTipoProducto()))
                    .findFirst().orElse(null));
            this.producto.set(productoVO);
        }
        this.cantidad.set(entidad.getCantidadConteo());
        // With no warehouse id, or an id of 0, the warehouse stays null from clearForm.
        if (entidad.getIdAlmacen() != null && entidad.getIdAlmacen() > 0) {
            this.almacen.set(this.almacenes.stream().filter(c -> entidad.getIdAlmacen().equals(c.getIdAlmacen()))
                    .findFirst().orElse(null));
        }
        // Stock and cost are set last so that the entity's stored values replace the ones the
        // product listener just copied from the product.
        this.existencia.set(entidad.getCantidadTeorica());
        this.costo.set(entidad.getPrecio());
    }

    public void clearForm() {
        // Clearing the category also fires its listener, so the product list reloads unfiltered
        // whenever a category was selected.
        this.idPartida.set(0);
        this.producto.set(null);
        this.categoria.set(null);
        this.cantidad.set(BigDecimal.ZERO);
        this.almacen.set(null);
        this.existencia.set(BigDecimal.ZERO);
        this.costo.set(BigDecimal.ZERO);
    }

    private void actualizarListaProductos() {
        // The list is emptied before the fetch, so a view bound to it drops the old items even
        // when the result is empty.
        this.productos.clear();
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        if (this.categoria.get() != null) {
            search.setIdTipoProducto(this.categoria.get().getidTipoProducto());
        }
        // Only products flagged for both purchase and inventory are requested; the category id
        // narrows the search only when one is selected.
        search.setParaCompra(true);
        search.setParaInventario(true);
        this.productos.addAll(this.almacenesService.getProductosConteo(search));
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

    public ProductoInventarioVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoInventarioVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoInventarioVO producto) {
        this.producto.set(producto);
    }

    public BigDecimal getCosto() {
        return costo.get();
    }

    public ObjectProperty<BigDecimal> costoProperty() {
        return costo;
    }

    public void setCosto(BigDecimal precio) {
        this.costo.set(precio);
    }

    public BigDecimal getExistencia() {
        return existencia.get();
    }

    public ObjectProperty<BigDecimal> existenciaProperty() {
        return existencia;
    }

    public void setExistencia(BigDecimal existencia) {
        this.existencia.set(existencia);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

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

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }

    public ObservableList<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableValue<Boolean> busyProperty() {
        // Busy while the save command runs; the command exists only after initialize.
        return (ObservableValue<Boolean>) this.saveCommand.runningProperty();
    }

    public Validator getAlmacenValidator() {
        return almacenValidator;
    }
}
