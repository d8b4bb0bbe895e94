/*
 * Holds the editing state for one line of a service order and converts it to and from
 * PartidaOrdenServicioVO. initialize must run first: it ties the product list to the chosen
 * category through the product cache, sets the quantity and product validators, builds the
 * price-over-cost binding and installs two chained listeners. Choosing a productoBase fetches the
 * full sale product for the session's warehouse and price list, and setting that product in turn
 * fills price, cost, description and stock. getEntidad reads the properties back into a new VO and
 * computes the line amount from price and quantity.
 */
package com.obvivia.facturable.local.ui.models.ventas.orden.servicio;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class OrdenServicioConceptoModel implements PaneModel<PartidaOrdenServicioVO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Stored id of the line; getEntidad copies it only when it is positive.
     */
    private final LongProperty idPartida = new SimpleLongProperty();
    /**
     * Read from the session's price list when the model is constructed, so that list must already
     * be available then; the value is passed to every product lookup.
     */
    private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(
        SessionHelper.getListaPrecioSA().getIdListaPrecio());
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fechaEstimada = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> existencia = new SimpleObjectProperty<>();
    private final StringProperty descripcion = new SimpleStringProperty();

    /**
     * Products offered for the current category; initialize hands this list and categoria to
     * CacheProductos, which fills it.
     */
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator cantidadValidator;
    private Validator productoValidator;
    private BooleanBinding precioMayorCosto;

    /**
     * Combines the quantity and product validators so the view can read a single status through
     * formValidation.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);

        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");

        formValidator.addValidators(cantidadValidator, productoValidator);

        // True while precio is greater than costo. Both come from the selected product, and
        // setEntidad can override precio with the line's saved price.
        precioMayorCosto = BindingUtils.bigDecimalGreaterThan(precio, costo);

        // Null is ignored here, so clearing productoBase leaves the previously loaded product,
        // price and cost in place.
        productoBase.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
            }
        });

        // Fills price, cost, description and stock from the new product. For code P-01 and name
        // Servicio the description becomes "[P-01] Servicio"; a product with no stock value gets
        // an existencia of 0 instead of null.
        producto.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                precio.set(newValue.getPrecio());
                costo.set(newValue.getCostoBase());

                descripcion.set(String.format("[%s] %s", newValue.getCodigo(), newValue.getProducto()));

                BigDecimal pe = BigDecimal.ZERO;

                if (newValue.getExistencia() != null) {
                    pe = newValue.getExistencia();
                }

                existencia.set(pe);
            }
        });

        // busyProperty reports this command's running state, so the view's busy indicator follows
        // this command.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    /**
     * Precondition: fechaEstimada, producto, precio and cantidad must all be set, since each is
     * dereferenced. The date is stored as the last second of that day, and the amount is price
     * times quantity, e.g. 150.00 times 2 gives 300.00. A positive long id is narrowed to int.
     */
    @Override
    public PartidaOrdenServicioVO getEntidad() {
        PartidaOrdenServicioVO concepto = new PartidaOrdenServicioVO();

        if (idPartida.get() > 0L) {
            concepto.setId((int) idPartida.get());
        }
        concepto.setFechaEstimada(fechaEstimada.get().atTime(23, 59, 59));
        concepto.setProducto(producto.get());
        concepto.setProductoId(producto.get().getIdProducto());
        concepto.setDescripcion(descripcion.get());
        concepto.setCantidad(cantidad.get());
        concepto.setPrecioUnitario(precio.get());
        concepto.setImporte(precio.get().multiply(cantidad.get()));
        concepto.setComision(comision.get());

        return concepto;
    }

    @Override
    public void setEntidad(PartidaOrdenServicioVO entidad) {
        idPartida.set(entidad.getId());

        if (entidad.getProductoId() > 0L) {
            // Setting producto fires its listener, which fills price, cost and description from the
            // catalogue.
            producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
        } else {
            // With no product, every product-derived field plus date and commission is cleared,
            // while cantidad, existencia and idPartida keep their current values.
            productoBase.set(null);
            producto.set(null);
            descripcion.set(null);
            precio.set(null);
            costo.set(null);
            fechaEstimada.set(null);
            comision.set(null);
        }

        // A positive quantity replaces the catalogue price with the line's saved unit price. The
        // product object is only updated when a product is loaded.
        if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
            // When this block is skipped because the quantity is null or not above zero, the
            // quantity already in the form stays.
            cantidad.set(entidad.getCantidad());
            precio.set(entidad.getPrecioUnitario());
            if (producto.get() != null) {
                producto.get().setPrecio(entidad.getPrecioUnitario());
            }
        }

        // Date and commission are only overwritten when present, so when a product is loaded and
        // the line lacks them, the values from the previously shown line remain.
        if (entidad.getFechaEstimada() != null) {
            fechaEstimada.set(entidad.getFechaEstimada().toLocalDate());
        }

        if (entidad.getComision() != null) {
            comision.set(entidad.getComision());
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


    public BigDecimal getCantidad() {
        return cantidad.get();
    }

    public ObjectProperty<BigDecimal> cantidadProperty() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad.set(cantidad);
    }

    public ProductoVentaVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoVentaVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoVentaVO producto) {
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

    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Current combined result of the quantity and product validators.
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

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }

    /**
     * Usable only after initialize, since saveCommand is created there and is null before.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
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

    public ProductoBasePE getProductoBase() {
        return productoBase.get();
    }

    public ObjectProperty<ProductoBasePE> productoBaseProperty() {
        return productoBase;
    }

    public void setProductoBase(ProductoBasePE productoBase) {
        this.productoBase.set(productoBase);
    }

    public LocalDate getFechaEstimada() {
        return fechaEstimada.get();
    }

    public ObjectProperty<LocalDate> fechaEstimadaProperty() {
        return fechaEstimada;
    }

    public void setFechaEstimada(LocalDate fechaEstimada) {
        this.fechaEstimada.set(fechaEstimada);
    }

    public BigDecimal getComision() {
        return comision.get();
    }

    public ObjectProperty<BigDecimal> comisionProperty() {
        return comision;
    }

    public void setComision(BigDecimal comision) {
        this.comision.set(comision);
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

    public int getIdListaPrecio() {
        return idListaPrecio.get();
    }

    public IntegerProperty idListaPrecioProperty() {
        return idListaPrecio;
    }

    /**
     * Current value of the price-over-cost binding, which also needs initialize to have run.
     */
    public Boolean getPrecioMayorCosto() {
        return precioMayorCosto.get();
    }

    public BooleanBinding precioMayorCostoProperty() {
        return precioMayorCosto;
    }
}
