/*
 * Edits one line item of a vehicle service. A product base chosen from a list bound to the
 * category triggers a fetch of the product's sale data for the session branch's warehouse and the
 * session price list. That data fills price, cost, description, taxes and stock through chained
 * listeners. setEntidad loads an existing line into the properties, and getEntidad builds a new
 * PartidaServicio from them. initialize must run first, since it creates the validators,
 * listeners, price-over-cost binding and save command.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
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
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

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

public class ServicioAConceptosModel implements PaneModel<PartidaServicio> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    /**
     * Zero marks a new line. getEntidad copies the id only when it is positive.
     */
    private final LongProperty idPartida = new SimpleLongProperty();
    /**
     * Read from the session once, at construction, and never changed here. Every product fetch
     * uses it.
     */
    private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(SessionHelper.getListaPrecioSA().getIdListaPrecio());
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>(); // Este producto se usa al guardar
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> existencia = new SimpleObjectProperty<>();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
    /**
     * Filled and kept in step with categoria by the product cache binding set up in initialize.
     */
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator cantidadValidator;
    private Validator productoValidator;
    /**
     * These four are all null until initialize runs.
     */
    private BooleanBinding precioMayorCosto;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // The cache keeps productos in step with categoria, so changing the category changes the
        // pickable products.
        CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);

        // VALIDADORES
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
        // formValidation reports the combined status of the quantity rule and the product rule.
        formValidator.addValidators(cantidadValidator, productoValidator);
        // Recomputes whenever precio or costo changes.
        precioMayorCosto = BindingUtils.bigDecimalGreaterThan(precio, costo);

        // LISTENERS
        productoBase.addListener((observable, previous, current) -> {
            ProductoBasePE oldValue = previous;
            ProductoBasePE newValue = current;
            // A null selection leaves producto untouched. A different base refetches the product,
            // and setting producto then fires the listener below, which fills the remaining
            // fields.
            if (newValue != null) {
                if (oldValue != newValue) {
                    //Cada vez que se selecciona uno nuevo obtengo la info actualizada del producto
                    producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
                }
            }
        });

        producto.addListener((observable, previous, current) -> {
            ProductoVentaVO oldValue = previous;
            ProductoVentaVO newValue = current;

            // Setting producto to null changes nothing here, so price, cost and the other fields
            // keep their values. setEntidad clears them itself in that case.
            if (newValue != null) {
                if (oldValue != newValue) {
                    precio.set(newValue.getPrecio());
                    costo.set(newValue.getCostoBase());
                    // A product with code A12 named Filtro yields "[A12] Filtro".
                    descripcion.set(String.format("[%s] %s", newValue.getCodigo(), newValue.getProducto()));

                    // IMPUESTOS
                    impuestos.clear();
                    // A product with no tax list leaves impuestos empty instead of holding the
                    // previous product's taxes.
                    if (newValue.getImpuestos() != null) {
                        impuestos.addAll(newValue.getImpuestos());
                    }

                    // EXISTENCIA
                    BigDecimal pe = BigDecimal.ZERO;
                    // Missing stock is shown as zero, never as null.
                    if (newValue.getExistencia() != null) {
                        pe = newValue.getExistencia();
                    }
                    existencia.set(pe);

                }
            }
        });

        // busyProperty reports this command's running state, so the pane's busy flag follows it.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });

    }

    /**
     * Requires producto, cantidad and precio to be non-null, because the line reads all three
     * without checks. The importe is precio times cantidad: 150.00 times 2 gives 300.00.
     */
    @Override
    public PartidaServicio getEntidad() {
        PartidaServicio concepto = new PartidaServicio();
        if (this.idPartida.get() > 0) {
            // Si el id es cero no configuro para que se almacene nueva llave
            concepto.setId((int) idPartida.get());
        }
        concepto.setProducto(producto.get());
        concepto.setProductoId(producto.get().getIdProducto());
        concepto.setDescripcion(descripcion.get());
        concepto.setCantidad(cantidad.get());
        concepto.setPrecioUnitario(precio.get());
        concepto.setImporte(precio.get().multiply(cantidad.get()));

        return concepto;
    }

    /**
     * A positive product id refetches the product, and the producto listener fills price, cost,
     * description and stock. Otherwise the product and price fields are cleared.
     */
    @Override
    public void setEntidad(PartidaServicio entidad) {
        idPartida.set(entidad.getId());

        if (entidad.getProductoId() > 0L) {
            producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
        } else {
            productoBase.set(null);
            producto.set(null);
            descripcion.set(null);
            precio.set(null);
            costo.set(null);
        }

        cantidad.set(entidad.getCantidad());

        // This runs after the product load on purpose, so the captured unit price replaces the
        // price-list price the listener just set. It is also written into producto, so the saved
        // line keeps the price it was captured with. A null or zero quantity keeps the list price.
        if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
            // Actualizo el precio con el capturado de una vez
            precio.set(entidad.getPrecioUnitario());
            if (producto.get() != null) {
                producto.get().setPrecio(entidad.getPrecioUnitario());
            }
        }

        // Taxes are rebuilt here because the listener skips a null product. Without this, a line
        // with no product would keep the taxes of the previous line.
        impuestos.clear();
        if (producto.get() != null && producto.get().getImpuestos() != null) {
            impuestos.addAll(producto.get().getImpuestos());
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
     * Evaluates the quantity and product validators together.
     */
    public ValidationStatus formValidation() {
        return this.formValidator.getValidationStatus();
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

    public ObservableList<ProductoImpuestoTO> getImpuestos() {
        return impuestos;
    }

    /**
     * Uses the save command, so it must be called only after initialize.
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
     * Throws if called before initialize, because the binding does not exist until then.
     */
    public Boolean getPrecioMayorCosto() {
        return precioMayorCosto.get();
    }

    public BooleanBinding precioMayorCostoProperty() {
        return precioMayorCosto;
    }

}
